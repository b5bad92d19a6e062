package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MyFavoriteActivity;
import com.bravevel.bravevel.activity.NoteYunJianActivity;
import com.bravevel.bravevel.activity.NoteYunjianCreateActivity;
import com.bravevel.bravevel.activity.NoteYunjianDetailActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

/**
 * Job 8: a chat message kept with the message menu's "收藏" is in MyFavoriteActivity after the
 * favourites sync and shows its text; a note written in NoteYunjianCreateActivity is listed in
 * NoteYunJianActivity, opens in NoteYunjianDetailActivity with today's date and is held by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ImFavoritesNotesTest {

    private final ImDevice phone = new ImDevice();

    @Before
    public void setUp() throws Exception {
        phone.start();
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    @Test
    public void keptMessageIsListedAmongFavorites() throws Exception {
        ImDevice.register("13900000051", "Alice");
        String bob = ImDevice.register("13900000052", "Bob");
        phone.logIn("13900000051");
        SingleChatActivity chat = ImScreens.openChat(phone, bob, 0);
        phone.run(Duration.ofSeconds(1)); // the screen's first load of the chat comes back
        ImScreens.sendText(phone, chat, bob, "keep this");
        final SingleChatActivity shown = chat;
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImScreens.shownTexts(shown).contains("keep this");
            }
        }, Duration.ofSeconds(10));
        ImScreens.messageMenu(chat, "收藏");
        ImScreens.awaitToast(phone, "收藏成功");

        phone.logIn("13900000051");
        ImScreens.awaitSynced(phone);
        MyFavoriteActivity favorites = (MyFavoriteActivity) phone.open(
                new Intent(ImDevice.app(), MyFavoriteActivity.class));
        final ListView list = ((PullToRefreshSwipeListView) favorites.findViewById(R.id.activity_favorite_list))
                .getRefreshableView();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImScreens.rows(list) == 1;
            }
        }, Duration.ofSeconds(15));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("keep this", ((TextView) row.findViewById(R.id.list_item_favorite_text_content)).getText().toString());
    }

    @Test
    public void writtenNoteIsListedAndKeptByTheServer() throws Exception {
        ImDevice.register("13900000053", "Alice");
        phone.logIn("13900000053");
        NoteYunjianDetailActivity detail = writeNoteAndOpenIt(phone, "Shopping", "milk\neggs");
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Shopping")
                && shown.contains(new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date())));
        String held = ImDevice.call(ImDevice.BUSS, "GET", "/note", null,
                com.app.yunhuoer.base.YHApplication.get().getToken()).toJSONString();
        assertTrue(held, held.contains("Shopping") && held.contains("milk"));
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Notes (云笺) → new: the note is written, saved, listed alone and opened in its detail screen. */
    static NoteYunjianDetailActivity writeNoteAndOpenIt(ImDevice phone, String title, String contents) throws Exception {
        NoteYunJianActivity notes = (NoteYunJianActivity) phone.open(
                new Intent(ImDevice.app(), NoteYunJianActivity.class));
        NoteYunjianCreateActivity create = (NoteYunjianCreateActivity) ImScreens.clickTo(phone,
                notes.findViewById(R.id.add_new_note_yunjian));
        ((EditText) create.findViewById(R.id.editText_create_note_yunjin_title)).setText(title);
        ((EditText) create.findViewById(R.id.editText_create_note_yunjian_contents)).setText(contents);
        create.findViewById(R.id.note_yunjian_create_confirm).performClick();
        phone.runUntil(NoteYunJianActivity.class, Duration.ofSeconds(15));
        final ListView list = ((PullToRefreshSwipeListView) notes.findViewById(R.id.activity_note_chat_list))
                .getRefreshableView();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImScreens.rows(list) == 1;
            }
        }, Duration.ofSeconds(15));
        return (NoteYunjianDetailActivity) ImScreens.clickTo(phone,
                list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
    }
}
