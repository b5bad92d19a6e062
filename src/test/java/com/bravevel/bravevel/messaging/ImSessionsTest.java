/*
 * Runs three Robolectric scenarios on one emulated phone that logs in as different numbers in
 * turn: an offline message from a non-friend, operator announcements, and text search inside a
 * chat. Each test registers fresh numbers through ImDevice, drives real activities by clicking
 * views, and polls with phone.await until the expected list rows, toast or notification appear.
 * ImScreens does the opening, sending, clicking and row reading, while openTextSearch chains the
 * chat's info screen to SearchActivity for the two search tests.
 */
package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.SearchActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.activity.SingleChatInfoActivity;
import com.bravevel.bravevel.activity.TempChatMessageListActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.model.ChatSessionModel;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

import standin.http.StandInHttp;

/**
 * Messages sent while the other user is away are synced at that user's next login into a
 * session with its unread count (a user who is no friend lands under the temp chats, in
 * TempChatMessageListActivity; a second text waits for the answer), and an announcement the
 * operator sends shows as a system notification; the sender finds a sent message by its text through the chat's
 * info screen and SearchActivity, which opens the chat at it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSessionsTest {

    /**
     * A JUnit rule, so each test gets its own device; logIn switches the account on that device
     * rather than creating another one.
     */
    @Rule
    public final ImDevice phone = new ImDevice();

    @Test
    public void offlineMessageFromAStrangerMakesAnUnreadTempSession() throws Exception {
        // The value register returns is what openChat, awaitSession and the "fromJid" intent extra
        // are compared against.
        final String alice = ImDevice.register("13900000011", "Alice");
        final String bob = ImDevice.register("13900000012", "Bob");
        // Bob logs in and syncs first, and then the device switches to Alice, so Bob is away while
        // she sends.
        phone.logIn("13900000012");
        ImScreens.awaitSynced(phone);

        phone.logIn("13900000011");
        final SingleChatActivity chat = ImScreens.openChat(phone, bob, 0);
        ImScreens.sendText(phone, chat, bob, "lunch at noon");
        // a temp chat goes one question, one answer: a second text waits for Bob's reply
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("see you there");
        chat.findViewById(R.id.btn_send).performClick();
        // Blocks until the toast with exactly this text is shown, which proves the second send was
        // refused.
        ImScreens.awaitToast(phone, "对方回复后，才能继续发送");

        // Logging back in as Bob is what pulls the offline message down; the main list must then
        // reach one session row.
        MainActivity main = phone.logIn("13900000012");
        ImScreens.awaitSessionRows(phone, main, 1);
        ListView sessions = ImScreens.sessionList(main);
        // The non-friend's chat is not a row of its own in the main list; it sits behind the
        // "tempchat" row, and clicking that row opens the temp chat list.
        TempChatMessageListActivity temps = (TempChatMessageListActivity) ImScreens.click(phone, sessions,
                ImScreens.awaitSession(phone, sessions, "tempchat"));
        // The pull-to-refresh widget wraps the ListView, so rows are read from its inner
        // refreshable view.
        ListView tempList = ((PullToRefreshSwipeListView) temps.findViewById(R.id.fragment_chat_session_list))
                .getRefreshableView();
        int row = ImScreens.awaitSession(phone, tempList, alice);
        // Each row's item is a ChatSessionModel, and a count above zero is the unread badge for
        // Alice's message.
        assertTrue("no unread count", ((ChatSessionModel) ImScreens.row(tempList, row)).getCount() > 0);
        SingleChatActivity bobsChat = (SingleChatActivity) ImScreens.click(phone, tempList, row);
        ChatMsg last = ImScreens.lastMessage(alice);
        assertTrue(last.getMessage(), last.getMessage().contains("lunch at noon"));
        // The chat opened from the temp list must be keyed to Alice, the sender.
        assertEquals(alice, bobsChat.getIntent().getStringExtra("fromJid"));

        // StandInHttp pushes an operator announcement addressed to Bob while his chat is open.
        StandInHttp.get().announce(bob, "今晚系统维护");
        final NotificationManager notices = (NotificationManager) bobsChat.getSystemService(Context.NOTIFICATION_SERVICE);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Notification n : Shadows.shadowOf(notices).getAllNotifications()) {
                    // The notification uses a custom content view, so it is inflated into a
                    // throwaway FrameLayout to read its text view; any notification with the exact
                    // text passes.
                    View shown = n.contentView.apply(bobsChat, new FrameLayout(bobsChat));
                    if ("今晚系统维护".equals(((TextView) shown.findViewById(R.id.textView_notification_context)).getText().toString())) {
                        return true;
                    }
                }
                return false;
            }
        }, Duration.ofSeconds(10));
    }

    @Test
    public void sentTextsAreFoundByTheirWords() throws Exception {
        String alice = ImDevice.register("13900000013", "Alice");
        final String bob = ImDevice.register("13900000014", "Bob");
        // ImContactsTest.befriend makes the two numbers friends; the test then opens Bob's chat
        // without another logIn.
        ImContactsTest.befriend(phone, alice, "13900000013", "13900000014");

        SingleChatActivity chat = ImScreens.openChat(phone, bob, 0);
        ImScreens.sendText(phone, chat, bob, "lunch at noon");
        // Both texts contain "lunch", so the search below must give exactly two hits.
        ImScreens.sendText(phone, chat, bob, "lunch moved to one");
        SearchActivity search = openTextSearch(chat);
        // nothing searched yet: no "no results" line
        assertFalse(search.findViewById(R.id.activity_search_nodata).isShown());
        ((EditText) search.findViewById(R.id.activity_search_edit_search)).setText("lunch");
        final ListView hits = (ListView) search.findViewById(R.id.activity_search_msg_list);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls because the results fill in after the text changes, with no search button
                // pressed.
                return ImScreens.rows(hits) == 2;
            }
        }, Duration.ofSeconds(10));
        // The message result area must be visible once there are hits.
        assertEquals(View.VISIBLE, search.findViewById(R.id.activity_search_llyt_msg_area).getVisibility());
        // Clicking the second hit must open the chat with Bob at that message.
        SingleChatActivity atHit = (SingleChatActivity) ImScreens.click(phone, hits, 1);
        assertEquals(bob, atHit.getIntent().getStringExtra("fromJid"));
        assertTrue(ImScreens.shownTexts(atHit).contains("lunch"));
    }

    @Test
    public void aFoundTextAPageBackIsShown() throws Exception {
        String alice = ImDevice.register("13900000017", "Alice");
        String bob = ImDevice.register("13900000018", "Bob");
        ImDevice.makeFriends(alice, bob);
        phone.logIn("13900000017");
        ImScreens.awaitSynced(phone);

        // a found text with exactly one page (20) of newer ones after it
        SingleChatActivity chat = ImScreens.openChat(phone, bob, 0);
        ImScreens.sendText(phone, chat, bob, "lunch at noon");
        // Sends "ok 1" to "ok 20" after the found text, so the twenty newest messages are all
        // newer than it.
        for (int i = 1; i <= 20; i++) {
            ImScreens.sendText(phone, chat, bob, "ok " + i);
        }
        SearchActivity search = openTextSearch(chat);
        ((EditText) search.findViewById(R.id.activity_search_edit_search)).setText("lunch");
        final ListView hits = (ListView) search.findViewById(R.id.activity_search_msg_list);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only "lunch at noon" matches, so exactly one hit.
                return ImScreens.rows(hits) == 1;
            }
        }, Duration.ofSeconds(10));
        SingleChatActivity atHit = (SingleChatActivity) ImScreens.click(phone, hits, 0);
        // The chat opened at the hit must show the found text even though twenty newer texts fill
        // the newest page.
        assertTrue(ImScreens.shownTexts(atHit).contains("lunch at noon"));
    }

    /** The chat's info screen, then its search of the chat's texts. */
    private SearchActivity openTextSearch(SingleChatActivity chat) throws Exception {
        // clickTo clicks the view and returns the activity it starts, so the two casts follow the
        // info button and then the chat texts entry.
        SingleChatInfoActivity info = (SingleChatInfoActivity) ImScreens.clickTo(phone,
                chat.findViewById(R.id.activity_single_chat_btn_info));
        return (SearchActivity) ImScreens.clickTo(phone, info.findViewById(R.id.activity_single_chat_info_llyt_chat_texts));
    }
}
