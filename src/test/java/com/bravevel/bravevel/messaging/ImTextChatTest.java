package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.view.ChatListAdapter;
import com.bravevel.bravevel.view.ChatListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A text typed in SingleChatActivity goes out over the chat IQ, is stored on the sender's
 * side (acknowledged by the server) and reaches the other user, who finds it stored and shown in
 * the chat opened from the session list, which opens ready to type and sends the typed reply.
 * A message whose row is long-pressed is deleted from the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ImTextChatTest {

    @Rule
    public final ImDevice phone = new ImDevice();

    @Test
    public void textReachesTheOtherUserAndIsStoredOnBothSides() throws Exception {
        final String alice = ImDevice.register("13900000001", "Alice");
        final String bob = ImDevice.register("13900000002", "Bob");
        phone.logIn("13900000002");
        ImScreens.awaitSynced(phone);

        phone.logIn("13900000001");
        SingleChatActivity chat = ImScreens.openChat(phone, bob, 0);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("hello Bob");
        chat.findViewById(R.id.btn_send).performClick();
        ChatMsg sent = ImScreens.awaitSent(phone, bob, -1);
        assertTrue(sent.getMessage(), sent.getMessage().contains("hello Bob"));
        assertTrue(sent.getFromId().startsWith(alice + "@"));

        MainActivity main = phone.logIn("13900000002");
        ImScreens.awaitSessionRows(phone, main, 1);
        SingleChatActivity bobsChat = ImScreens.openChatFromSessions(phone, main, alice);
        ChatMsg received = ImScreens.lastMessage(alice);
        assertTrue(received.getMessage(), received.getMessage().contains("hello Bob"));
        assertTrue(received.getFromId().startsWith(alice + "@"));
        assertTrue(ImScreens.shownTexts(bobsChat).contains("hello Bob"));
        assertEquals(SingleChatActivity.class, phone.top().getClass());

        // the chat opened from the session is ready to type, at the window's size and at 720x1280; a typed reply goes out
        ImScreens.assertReadyToType(bobsChat, 0, 0, "hello Bob");
        ImScreens.assertReadyToType(bobsChat, 720, 1280, "hello Bob");
        ImScreens.type((EditText) bobsChat.findViewById(R.id.et_sendmessage), "hi Alice");
        assertTrue("发送 shows", bobsChat.findViewById(R.id.btn_send).isShown());
        bobsChat.findViewById(R.id.btn_send).performClick();
        ImScreens.awaitSentText(phone, alice, "hi Alice");
    }

    @Test
    public void aLongPressedMessageIsDeleted() throws Exception {
        ImDevice.register("13900000003", "Alice");
        String bob = ImDevice.register("13900000004", "Bob");
        phone.logIn("13900000003");
        SingleChatActivity chat = ImScreens.openChat(phone, bob, 0);
        ImScreens.sendText(phone, chat, bob, "hello Bob");

        final ListView list = (ListView) chat.findViewById(R.id.activity_single_chat_list);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        }, Duration.ofSeconds(10));
        int last = list.getAdapter().getCount() - 1;
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(last, null, list), last,
                list.getAdapter().getItemId(last));
        ((ChatListView) ((ChatListAdapter) list.getAdapter()).getListView()).deleteMsg();
        assertNull(ImScreens.lastMessage(bob));
    }
}
