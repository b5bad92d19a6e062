/*
 * Sends note and post cards from Alice to Bob through the real screens and checks them on Bob's
 * side, plus one direct check of a meeting card job with no connection. Each card test registers
 * two users, makes them friends and logs in as each in turn, Bob first, waiting for the sync each
 * time. Alice then sends a plain text and waits over a second, so the card is stamped later and
 * becomes the chat's last message. sendToSession picks Bob's session, confirms and waits until the
 * card is stored as sent. Logging in as Bob again, the test polls the last message from Alice
 * until it has the card's type.
 */
package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.chat.ChatMCardEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.NoteYunjianDetailActivity;
import com.bravevel.bravevel.activity.SelectChatSessionActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.circle.Screens;
import com.bravevel.bravevel.fragment.live.LiveMainFragment;
import com.bravevel.bravevel.job.chat.ChatMCardJob;
import com.bravevel.bravevel.view.ItemDLayout;
import com.selmera.xmpp.msg.body.YHMsgMCard;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

/**
 * Note and post cards: a note Alice wrote is sent from NoteYunjianDetailActivity's menu
 * ("send to a friend"), and a post of Bob's from its detail's repost button ("to a chat"), through
 * SelectChatSessionActivity into her chat with Bob; Bob's chat then holds the card (message type
 * 10, 16) with the note's or the post's title.
 */
@RunWith(RobolectricTestRunner.class)
public class ImCardsTest {

    @Rule
    public final ImDevice phone = new ImDevice();

    @Test
    public void noteCardReachesTheFriend() throws Exception {
        final String alice = ImDevice.register("13900000091", "Alice");
        final String bob = ImDevice.register("13900000092", "Bob");
        // Friendship is set up through the server before either user logs in.
        ImDevice.makeFriends(alice, bob);
        phone.logIn("13900000092");
        ImScreens.awaitSynced(phone);
        phone.logIn("13900000091");
        ImScreens.awaitSynced(phone);
        SingleChatActivity chat = ImScreens.openChat(phone, bob, 0);
        phone.run(Duration.ofSeconds(1));
        // The text comes before the card so the chat already exists and the card's ordering can be
        // checked by message type.
        ImScreens.sendText(phone, chat, bob, "a note follows");
        Thread.sleep(1100); // the chat server stamps whole seconds: the card must come after the text
        phone.back();

        // The note gets one picture, which is why the card later shows a picture count of "1".
        NoteYunjianDetailActivity detail = ImFavoritesNotesTest.writeNoteAndOpenIt(phone, "Picnic", "bread\nplums", "picnic.png");
        detail.findViewById(R.id.btn_detail_edit_note).performClick();
        // The edit button opens a popup; its share entry must lead to SelectChatSessionActivity,
        // otherwise the cast fails.
        sendToSession((SelectChatSessionActivity) ImScreens.clickTo(phone,
                shadowOf(ImDevice.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_share_note)),
                bob, 10);

        MainActivity main = phone.logIn("13900000092");
        // Bob's session list must show one row before his stored messages are read.
        ImScreens.awaitSessionRows(phone, main, 1);
        ChatMsg card = phone.await(new Callable<ChatMsg>() {
            @Override
            public ChatMsg call() {
                ChatMsg m = ImScreens.lastMessage(alice);
                // Until the card arrives the last message from Alice is her text, so returning
                // null on any other type keeps await polling.
                return m != null && m.getMsgType() == 10 ? m : null;
            }
        }, Duration.ofSeconds(20));
        assertTrue(card.getMessage(), card.getMessage().contains("Picnic"));
        // the card in Bob's chat shows the note's picture count
        SingleChatActivity bobsChat = ImScreens.openChatFromSessions(phone, main, alice);
        ListView rows = (ListView) bobsChat.findViewById(R.id.activity_single_chat_list);
        // getView builds the row from the adapter directly, so the card's text can be read without
        // scrolling the list.
        TextView pictures = (TextView) rows.getAdapter().getView(ImChatMediaTest.rowOfType(rows, 10), null, rows)
                .findViewById(R.id.textView_left_note_images);
        String one = ImDevice.app().getString(R.string.list_item_chat_msg_note_images, "1");
        // Ensures the formatted string really contains the count, so the equality below cannot
        // pass on a string that ignores its argument.
        assertTrue(one, one.contains("1"));
        assertEquals(one, pictures.getText().toString());

        // the card opens the note for Bob, fetched from the server
        final TextView title = (TextView) ImScreens.clickTo(phone, rows.getAdapter()
                .getView(ImChatMediaTest.rowOfType(rows, 10), null, rows).findViewById(R.id.list_item_chat_left_message_area))
                .findViewById(R.id.text_detail_note_yunjin_title);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The title starts empty or different and turns to "Picnic" only once the note
                // arrives from the server.
                return "Picnic".equals(title.getText().toString());
            }
        }, Duration.ofSeconds(15));
    }

    /** Collects the ids the chat screen is told to mark as failed. */
    public static class Failed {
        final List<String> ids = new ArrayList<String>();

        /**
         * Only notconnected events are kept; other update types on the bus are ignored.
         */
        public void onEvent(UIUpdateEvent ev) {
            if (ev.getType() == UIUpdateEvent.EventType.notconnected) {
                ids.add(ev.getMessageId());
            }
        }
    }

    @Test
    public void meetingCardSentWithNoConnectionIsShownAsFailed() throws Throwable {
        // The message id compared at the end comes from this event, so the job must report this id
        // and no other.
        ChatMCardEvent ev = new ChatMCardEvent(new YHMsgMCard(), "7@im.example");
        Failed failed = new Failed();
        // The collector is registered on the application's event bus before the job runs, so
        // events posted during onRun reach it.
        YHApplication.get().getEventBus().register(failed);
        try {
            // with no connection MessageService hands the job no chat manager
            new ChatMCardJob(null, ev, null).onRun();
        } finally {
            // Unregistered in finally, so a failing job cannot leave the collector on the bus for
            // later tests.
            YHApplication.get().getEventBus().unregister(failed);
        }
        // Exactly one notconnected event, carrying the event's own message id.
        assertEquals(Arrays.asList(ev.getMessageId()), failed.ids);
    }

    @Test
    public void postCardReachesTheFriend() throws Exception {
        final String alice = ImDevice.register("13900000093", "Alice");
        final String bob = ImDevice.register("13900000094", "Bob");
        ImDevice.makeFriends(alice, bob);
        // The post is created directly on the server as Bob; its id is read from data.post_id to
        // find its row in Alice's feed.
        final long postId = ImDevice.call(ImDevice.BUSS, "POST", "/post", "{\"post_type\":1,\"title\":\"Garden day\","
                + "\"content\":\"Garden day text\",\"pictures\":[],\"announce\":1}", ImDevice.TOKENS.get(bob))
                .getJSONObject("data").getLongValue("post_id");
        phone.logIn("13900000094");
        ImScreens.awaitSynced(phone);
        MainActivity main = phone.logIn("13900000093");
        ImScreens.awaitSynced(phone);
        ImScreens.sendText(phone, ImScreens.openChat(phone, bob, 0), bob, "a post follows");
        Thread.sleep(1100); // the chat server stamps whole seconds: the card must come after the text
        phone.back();

        // the circle tab, the post's row, its detail, repost to a chat
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.activity_main_viewPager)).setCurrentItem(1);
        phone.run(Duration.ofMillis(500));
        final RecyclerView feed = (RecyclerView) Screens.fragment(main, LiveMainFragment.class).getView()
                .findViewById(R.id.recycler_view);
        int row = phone.await(new Callable<Integer>() {
            @Override
            public Integer call() {
                // rowOf gives a negative index while the post is not in the feed yet; null keeps
                // await polling.
                int i = Screens.rowOf(feed, postId);
                return i >= 0 ? i : null;
            }
        }, Duration.ofSeconds(20));
        Screens.clickRow(feed, row);
        PostDetailRecyclerActivity detail = phone.runUntil(PostDetailRecyclerActivity.class, Duration.ofSeconds(10));
        phone.run(Duration.ofSeconds(1));
        ItemDLayout buttons = (ItemDLayout) detail.findViewById(R.id.activity_post_detail_button_layout);
        // performClick would work on a hidden or zero-height view, so this check makes sure the
        // repost button is actually laid out and shown.
        assertTrue("转发 shows", buttons.getLayoutFour().isShown() && buttons.getLayoutFour().getHeight() > 0);
        buttons.getLayoutFour().performClick();
        // items01 of the dialog the repost button opens leads to SelectChatSessionActivity,
        // awaited on the next line.
        ShadowDialog.getLatestDialog().findViewById(R.id.items01).performClick();
        sendToSession(phone.runUntil(SelectChatSessionActivity.class, Duration.ofSeconds(10)), bob, 16);

        MainActivity bobsMain = phone.logIn("13900000094");
        ImScreens.awaitSessionRows(phone, bobsMain, 1);
        ChatMsg card = phone.await(new Callable<ChatMsg>() {
            @Override
            public ChatMsg call() {
                ChatMsg m = ImScreens.lastMessage(alice);
                // As in the note test, the text stays last until the type 16 card replaces it.
                return m != null && m.getMsgType() == 16 ? m : null;
            }
        }, Duration.ofSeconds(20));
        assertTrue(card.getMessage(), card.getMessage().contains("Garden day"));
    }

    /** Picks a user's session in SelectChatSessionActivity, confirms, and waits until the card is sent. */
    private void sendToSession(SelectChatSessionActivity select, final String chatId, final int type) throws Exception {
        // The pull-to-refresh wrapper holds the real ListView that carries the session rows.
        final ListView sessions = ((PullToRefreshSwipeListView) select.findViewById(R.id.activity_select_chat_session_list))
                .getRefreshableView();
        // The session must be listed before clicking, as the list can still be loading.
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listed(sessions, chatId);
            }
        }, Duration.ofSeconds(10));
        ImScreens.clickSessionRow(sessions, chatId);
        ImScreens.confirm();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ChatMsg m = ImScreens.lastMessage(chatId);
                // Both type and status 1 are required, so an earlier text or a card not yet marked
                // sent does not end the wait.
                return m != null && m.getMsgType() == type && m.getMsgstatus() == 1;
            }
        }, Duration.ofSeconds(15));
    }

    private static boolean listed(ListView list, String chatId) {
        // The adapter is checked on each pass, so a list with no adapter yet returns false instead
        // of throwing.
        for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
            Object item = list.getAdapter().getItem(p);
            // Items of other types are skipped; only a ChatSessionModel with a matching chat id
            // counts.
            if (item instanceof com.bravevel.bravevel.model.ChatSessionModel
                    && chatId.equals(((com.bravevel.bravevel.model.ChatSessionModel) item).getChatid())) {
                return true;
            }
        }
        return false;
    }
}
