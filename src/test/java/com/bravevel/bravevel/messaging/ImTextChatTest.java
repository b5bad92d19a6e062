package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A text typed in SingleChatActivity goes out over the chat IQ, is stored on the sender's
 * side (acknowledged by the server) and reaches the other user, who finds it stored and shown in
 * the chat opened from the session list, which opens ready to type and sends the typed reply.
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
}
