package com.bravevel.bravevel.messaging;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.dto.SyncKey;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.base.orm.logic.SyncKeyLogic;
import com.bravevel.bravevel.activity.TempChatMessageListActivity;
import com.bravevel.bravevel.fragment.ChatSessionListFragment;
import com.bravevel.bravevel.model.ChatSessionModel;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

import org.robolectric.shadows.ShadowAudioRecord;

/** Where the messaging tests look on the app's screens and in its per-user database. */
final class ImScreens {

    private ImScreens() {
    }

    /** Waits until the login sync has stored the own chat key (MessageService's getkey/sync chain). */
    static void awaitSynced(ImDevice phone) throws Exception {
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                SyncKey param = new SyncKey();
                param.setType(SyncKeyLogic.TYPE_PERSION);
                param.setJid(phone.me + "@im.example");
                List<SyncKey> keys = new SyncKeyLogic(ImDevice.db()).queryByJid(param);
                return !keys.isEmpty() && keys.get(0).getSynckey() != null;
            }
        }, Duration.ofSeconds(20));
        phone.run(Duration.ofSeconds(1));
    }

    /** Opens the chat with a user (chatType 0) or a group (1) as the session list does. */
    static SingleChatActivity openChat(ImDevice phone, String jid, int chatType) {
        Intent intent = new Intent(ImDevice.app(), SingleChatActivity.class);
        intent.putExtra("fromJid", jid);
        intent.putExtra("chatType", chatType);
        return (SingleChatActivity) phone.open(intent);
    }

    /** The newest stored message of a chat in the logged-in user's database. */
    static ChatMsg lastMessage(String chatId) {
        return new ChatMsgLogic(ImDevice.db()).getLastMsg(chatId);
    }

    /** Waits until the newest stored message of the chat is acknowledged by the server, and of this type (any for -1). */
    static ChatMsg awaitSent(ImDevice phone, final String chatId, final int type) throws Exception {
        return phone.await(new Callable<ChatMsg>() {
            @Override
            public ChatMsg call() {
                ChatMsg m = lastMessage(chatId);
                return m != null && (type < 0 || m.getMsgType() == type) && m.getMsgstatus() == 1 ? m : null;
            }
        }, Duration.ofSeconds(20));
    }

    /** The receiver logs in and opens the sender's chat from the sessions: the sent message, once it is there. */
    static ChatMsg receive(ImDevice phone, String receiverPhone, final String senderId, final ChatMsg sent) throws Exception {
        MainActivity main = phone.logIn(receiverPhone);
        awaitSessionRows(phone, main, 1);
        openChatFromSessions(phone, main, senderId);
        return phone.await(new Callable<ChatMsg>() {
            @Override
            public ChatMsg call() {
                ChatMsg m = lastMessage(senderId);
                return m != null && m.getMsgId().equals(sent.getMsgId()) ? m : null;
            }
        }, Duration.ofSeconds(15));
    }

    /** The user logs in, the favourites sync, and MyFavoriteActivity opens listing that many: its list. */
    static ListView openFavorites(ImDevice phone, String phoneNumber, final int count) throws Exception {
        phone.logIn(phoneNumber);
        awaitSynced(phone);
        Activity favorites = phone.open(new Intent(ImDevice.app(), com.bravevel.bravevel.activity.MyFavoriteActivity.class));
        final ListView list = ((PullToRefreshSwipeListView) favorites.findViewById(R.id.activity_favorite_list))
                .getRefreshableView();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == count;
            }
        }, Duration.ofSeconds(15));
        return list;
    }

    /** The chat's picture button, the picker's grid (tile 0 is the camera), the gallery's picture ticked, OK: the sent message. */
    static ChatMsg sendGalleryPicture(ImDevice phone, SingleChatActivity chat, String chatId) throws Exception {
        Activity picker = clickTo(phone, panelButton(phone, chat, R.id.btn_picture));
        android.widget.GridView grid = (android.widget.GridView) picker.findViewById(R.id.activity_image_picker_grid);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_item_image_picker_llyt).performClick();
        picker.findViewById(R.id.activity_image_picker_btn_ok).performClick();
        phone.runUntil(SingleChatActivity.class, Duration.ofSeconds(15));
        return awaitSent(phone, chatId, 1);
    }

    /** The chat's place button: the map screen lists the places around the fix, the first is ticked; OK: the sent message. */
    static ChatMsg sendPlace(ImDevice phone, SingleChatActivity chat, String chatId) throws Exception {
        Activity map = clickTo(phone, panelButton(phone, chat, R.id.btn_location));
        final ListView places = (ListView) map.findViewById(R.id.activity_map_location_list);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return places.getAdapter() != null && places.getAdapter().getCount() > 0;
            }
        }, Duration.ofSeconds(15));
        map.findViewById(R.id.activity_map_location_btn_ok).performClick();
        phone.runUntil(SingleChatActivity.class, Duration.ofSeconds(15));
        return awaitSent(phone, chatId, 11);
    }

    /** The chat's file button: the storage root's row, the named file's row, confirm: the sent message. */
    static ChatMsg sendStoredFile(ImDevice phone, SingleChatActivity chat, String chatId, String name) throws Exception {
        Activity files = clickTo(phone, panelButton(phone, chat, R.id.btn_file_image));
        android.support.v7.widget.RecyclerView rows =
                (android.support.v7.widget.RecyclerView) files.findViewById(R.id.my_recycler_view);
        clickFileRow(phone, rows, 0);
        clickFileRow(phone, rows, fileRowNamed(phone, rows, name));
        files.findViewById(R.id.ActivitySelectFile_note_type).performClick();
        phone.runUntil(SingleChatActivity.class, Duration.ofSeconds(15));
        return awaitSent(phone, chatId, 6);
    }

    /** The chat's more button opens its panel on the buttons, whose page is built as the panel is laid out: one of its buttons. */
    static View panelButton(ImDevice phone, SingleChatActivity chat, int id) throws Exception {
        if (!chat.findViewById(R.id.ll_btn_container).isShown()) {
            chat.findViewById(R.id.btn_more).performClick();
            phone.run(Duration.ofMillis(200));
        }
        View button = chat.findViewById(id);
        org.junit.Assert.assertTrue("the panel shows its button " + button.getWidth() + "x" + button.getHeight(),
                button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
        return button;
    }

    /**
     * Lays the chat screen out at this size (0: its window's): it opens in keyboard mode, its list
     * showing this message in a row and a text box wide enough to type in; 按住说话, 发送 and the panel hidden.
     * The screen is laid out at its window's size again afterwards.
     */
    static void assertReadyToType(SingleChatActivity chat, int width, int height, String message) {
        View root = chat.getWindow().getDecorView();
        int windowWidth = root.getWidth();
        int windowHeight = root.getHeight();
        width = width > 0 ? width : windowWidth;
        height = height > 0 ? height : windowHeight;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        org.junit.Assert.assertTrue("a row shows " + message, showsText(chat.findViewById(R.id.activity_single_chat_list), message));
        View box = chat.findViewById(R.id.et_sendmessage);
        org.junit.Assert.assertTrue("text box " + box.getWidth() + " of " + width, box.isShown() && box.getWidth() >= width / 4);
        for (int id : new int[] {R.id.btn_press_to_speak, R.id.btn_send, R.id.more}) {
            org.junit.Assert.assertFalse(chat.getResources().getResourceEntryName(id), chat.findViewById(id).isShown());
        }
        org.junit.Assert.assertTrue(chat.findViewById(R.id.btn_set_mode_voice).isShown() && chat.findViewById(R.id.btn_more).isShown());
        root.measure(View.MeasureSpec.makeMeasureSpec(windowWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(windowHeight, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, windowWidth, windowHeight);
    }

    private static boolean showsText(View v, String text) {
        if (v instanceof android.widget.TextView && v.isShown() && v.getHeight() > 0
                && ((android.widget.TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (showsText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Types a text into a text box key by key, as the keyboard does. */
    static void type(android.widget.EditText box, String text) {
        box.requestFocus();
        for (android.view.KeyEvent key : android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD)
                .getEvents(text.toCharArray())) {
            box.dispatchKeyEvent(key);
        }
    }

    private static int fileRowNamed(ImDevice phone, final android.support.v7.widget.RecyclerView rows, final String name)
            throws Exception {
        return phone.await(new Callable<Integer>() {
            @Override
            public Integer call() {
                layOut(rows);
                for (int i = 0; i < rows.getChildCount(); i++) {
                    android.widget.TextView t = (android.widget.TextView) rows.getChildAt(i).findViewById(R.id.filedialogitem_name);
                    if (t != null && name.contentEquals(t.getText())) {
                        return i;
                    }
                }
                return null;
            }
        }, Duration.ofSeconds(10));
    }

    private static void clickFileRow(ImDevice phone, android.support.v7.widget.RecyclerView rows, int index) throws Exception {
        layOut(rows);
        rows.getChildAt(index).performClick();
        phone.run(Duration.ofMillis(500));
    }

    private static void layOut(View rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
    }

    static ChatSessionListFragment sessions(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatSessionListFragment) {
                return (ChatSessionListFragment) f;
            }
        }
        throw new AssertionError("no IM tab");
    }

    static ListView sessionList(MainActivity main) {
        View root = sessions(main).getView();
        return ((PullToRefreshSwipeListView) root.findViewById(R.id.fragment_chat_session_list)).getRefreshableView();
    }

    /** Data rows of a list (less header and footer views). */
    static int rows(ListView list) {
        Adapter a = list.getAdapter();
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static Object row(ListView list, int index) {
        return list.getAdapter().getItem(list.getHeaderViewsCount() + index);
    }

    /** Waits (reloading the IM tab as its sync events do) until it lists this many sessions. */
    static void awaitSessionRows(ImDevice phone, final MainActivity main, final int count) throws Exception {
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(sessionList(main)) >= count;
            }
        }, Duration.ofSeconds(20));
    }

    /** Clicks a data row of a list and returns the screen it opens. */
    static Activity click(ImDevice phone, ListView list, int index) throws Exception {
        final Activity before = phone.top();
        int position = list.getHeaderViewsCount() + index;
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        return awaitOpened(phone, before);
    }

    static Activity clickSession(ImDevice phone, MainActivity main, int index) throws Exception {
        return click(phone, sessionList(main), index);
    }

    /** The index of the session row for a chat id in a session list, or -1. */
    static int sessionIndex(ListView list, String chatId) {
        for (int i = 0; i < rows(list); i++) {
            Object item = row(list, i);
            if (item instanceof ChatSessionModel && chatId.equals(((ChatSessionModel) item).getChatid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens the chat with a user from the IM tab: its own row, or (for a user who is not a friend)
     * the temp chats row and then its row in TempChatMessageListActivity.
     */
    static SingleChatActivity openChatFromSessions(ImDevice phone, MainActivity main, String userId) throws Exception {
        ListView list = sessionList(main);
        int i = sessionIndex(list, userId);
        if (i < 0 && sessionIndex(list, "tempchat") < 0) {
            i = awaitSession(phone, list, userId);
        }
        if (i >= 0) {
            return (SingleChatActivity) click(phone, list, i);
        }
        int temp = sessionIndex(list, "tempchat");
        if (temp < 0) {
            throw new AssertionError("no session for " + userId);
        }
        TempChatMessageListActivity temps = (TempChatMessageListActivity) click(phone, list, temp);
        final ListView tempList = ((PullToRefreshSwipeListView) temps.findViewById(R.id.fragment_chat_session_list))
                .getRefreshableView();
        int row = awaitSession(phone, tempList, userId);
        return (SingleChatActivity) click(phone, tempList, row);
    }

    /** Waits until a session list (loaded off the main thread) has the row of this chat id; returns its index. */
    static int awaitSession(ImDevice phone, final ListView list, final String chatId) throws Exception {
        try {
            return phone.await(new Callable<Integer>() {
                @Override
                public Integer call() {
                    int i = sessionIndex(list, chatId);
                    return i >= 0 ? i : null;
                }
            }, Duration.ofSeconds(10));
        } catch (AssertionError e) {
            StringBuilder rows = new StringBuilder();
            for (int i = 0; i < rows(list); i++) {
                Object item = row(list, i);
                rows.append(item instanceof ChatSessionModel ? ((ChatSessionModel) item).getChatid() + "/"
                        + ((ChatSessionModel) item).getType() : String.valueOf(item)).append(' ');
            }
            throw new AssertionError("no session " + chatId + " among: " + rows);
        }
    }

    /** Opens the IM tab's "+" menu and clicks one of its rows; returns the screen it opens. */
    static Activity plusMenu(ImDevice phone, MainActivity main, int rowId) throws Exception {
        sessions(main).getView().findViewById(R.id.fragment_chat_session_layout_create).performClick();
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(ImDevice.app()).getLatestPopupWindow();
        return clickTo(phone, menu.getContentView().findViewById(rowId));
    }

    /** Clicks the positive button of the CustomDialog shown last (BaseActivity.showConfirmDialog). */
    static void confirm() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.findViewById(R.id.view_custom_dialog_postive).performClick();
    }

    /** Long-presses the newest text message of a chat screen and picks a row of its menu by name. */
    static void messageMenu(SingleChatActivity chat, String item) {
        ListView list = (ListView) chat.findViewById(R.id.activity_single_chat_list);
        int last = list.getAdapter().getCount() - 1;
        View row = list.getAdapter().getView(last, null, list);
        View bubble = row.findViewById(R.id.list_item_chat_right_text_content);
        if (bubble == null) {
            bubble = row.findViewById(R.id.list_item_chat_left_text_content);
        }
        bubble.performLongClick();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        clickText(menu.getWindow().getDecorView(), item);
    }

    /** Clicks the first TextView under a view that shows this text. */
    static boolean clickText(View v, String text) {
        return com.bravevel.bravevel.Device.clickText(v, text, false);
    }

    /** Sends a text from a chat screen and waits until the server has acknowledged it. */
    static void sendText(ImDevice phone, SingleChatActivity chat, String chatId, String text) throws Exception {
        ((android.widget.EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        awaitSentText(phone, chatId, text);
    }

    /** Waits until the newest stored message of the chat holds this text and is acknowledged by the server. */
    static void awaitSentText(ImDevice phone, final String chatId, final String text) throws Exception {
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ChatMsg m = lastMessage(chatId);
                return m != null && m.getMsgstatus() == 1 && String.valueOf(m.getMessage()).contains(text);
            }
        }, Duration.ofSeconds(15));
    }

    /** Waits for a toast with this text. */
    static void awaitToast(ImDevice phone, final String text) throws Exception {
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String t = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
                return t != null && t.contains(text);
            }
        }, Duration.ofSeconds(15));
    }

    /** Clicks the row of a session list (any header layout) whose session has this chat id. */
    static void clickSessionRow(ListView list, String chatId) {
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            Object item = list.getAdapter().getItem(p);
            if (item instanceof ChatSessionModel && chatId.equals(((ChatSessionModel) item).getChatid())) {
                list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getAdapter().getItemId(p));
                return;
            }
        }
        throw new AssertionError("no session " + chatId + " in the list");
    }

    /** Clicks a view and returns the screen it opens. */
    static Activity clickTo(ImDevice phone, View view) throws Exception {
        final Activity before = phone.top();
        view.performClick();
        return awaitOpened(phone, before);
    }

    /** Waits until another screen than this one is on top, and returns it. */
    private static Activity awaitOpened(final ImDevice phone, final Activity before) throws Exception {
        return phone.await(new Callable<Activity>() {
            @Override
            public Activity call() {
                Activity top = phone.top();
                return top != before ? top : null;
            }
        }, Duration.ofSeconds(10));
    }

    /** The messages a chat screen shows, one a line. */
    static String shownTexts(SingleChatActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.activity_single_chat_list);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ChatMsg) {
                all.append(((ChatMsg) item).getMessage()).append('\n');
            }
        }
        return all.toString();
    }

    /** The microphone: a tone, delivered in real time (8000 samples a second). */
    static final class Tone implements ShadowAudioRecord.AudioRecordSource {
        private int t;

        @Override
        public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
            for (int i = 0; i < sizeInShorts; i++) {
                audioData[offsetInShorts + i] = (short) (8000 * Math.sin(t++ * 2 * Math.PI * 440 / 8000));
            }
            try {
                Thread.sleep(sizeInShorts / 8);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return sizeInShorts;
        }
    }
}
