/*
 * Drives a retract and a read receipt between two friends on one phone by logging each in turn.
 * Alice sends two texts and retracts the newer one through the message menu; Bob then opens her
 * chat, where the retract and the first text must both appear, and gives the read receipts time to
 * go out; Alice logs back in and waits for the first text's status to change. send and stored work
 * on the logged-in user's database.
 */
package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Read receipt and retract (between friends): a message retracted from the chat's message
 * menu becomes the retract tip on both sides; the other user opening the chat sends read
 * receipts, and the sender finds the message that was read marked read.
 */
@RunWith(RobolectricTestRunner.class)
public class ImReadRetractTest {

    @Rule
    public final ImDevice phone = new ImDevice();

    @Test
    public void retractedMessageIsGoneOnBothSidesAndTheReadOneIsMarkedRead() throws Exception {
        final String alice = ImDevice.register("13900000071", "Alice");
        final String bob = ImDevice.register("13900000072", "Bob");
        ImDevice.makeFriends(alice, bob);
        // Bob logs in and syncs first, so his account is set up before Alice sends.
        phone.logIn("13900000072");
        ImScreens.awaitSynced(phone);

        phone.logIn("13900000071");
        SingleChatActivity chat = ImScreens.openChat(phone, bob, 0);
        phone.run(Duration.ofSeconds(1));
        // send returns only after the server has acknowledged each text, so first and oops are ids
        // of stored messages.
        final String first = send(chat, bob, "see you at six");
        final String oops = send(chat, bob, "wrong chat, sorry");
        phone.run(Duration.ofSeconds(1));
        // messageMenu long-presses the newest row, which is oops, and picks the 撤回 row of its
        // menu.
        ImScreens.messageMenu(chat, "撤回");
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls Alice's copy of oops until its type becomes 4, the value checked again on
                // Bob's side and at the end.
                return stored(bob, oops).getMsgType() == 4;
            }
        }, Duration.ofSeconds(15));

        MainActivity main = phone.logIn("13900000072");
        ImScreens.awaitSessionRows(phone, main, 1);
        SingleChatActivity bobsChat = ImScreens.openChatFromSessions(phone, main, alice);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Bob's copy may not have arrived yet, so a missing row counts as not done.
                ChatMsg m = stored(alice, oops);
                return m != null && m.getMsgType() == 4;
            }
        }, Duration.ofSeconds(15));
        assertTrue(ImScreens.shownTexts(bobsChat).contains("see you at six"));
        // Run time for the receipts that Bob's opened chat sends.
        phone.run(Duration.ofSeconds(2)); // the read receipts go out

        phone.logIn("13900000071");
        ImScreens.awaitSynced(phone);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Status 3 on the first message is the state this test awaits on Alice's side
                // after Bob read it.
                return stored(bob, first).getMsgstatus() == 3;
            }
        }, Duration.ofSeconds(15));
        assertEquals(4, stored(bob, oops).getMsgType());
    }

    /** Sends a text and waits until the server has acknowledged it; returns its message id. */
    private String send(SingleChatActivity chat, final String chatId, final String text) throws Exception {
        ((android.widget.EditText) chat.findViewById(com.bravevel.bravevel.R.id.et_sendmessage)).setText(text);
        chat.findViewById(com.bravevel.bravevel.R.id.btn_send).performClick();
        return phone.await(new Callable<String>() {
            @Override
            public String call() {
                ChatMsg m = ImScreens.lastMessage(chatId);
                // Only the newest message is checked: it must contain the text and have status 1,
                // the state ImScreens' send helpers also wait for; null keeps the wait going.
                return m != null && m.getMessage().contains(text) && m.getMsgstatus() == 1 ? m.getMsgId() : null;
            }
        }, Duration.ofSeconds(15));
    }

    private static ChatMsg stored(String chatId, String msgId) {
        ChatMsg q = new ChatMsg();
        q.setMsgId(msgId);
        // The lookup is by message id within this chat of the logged-in user's database; an empty
        // result gives null.
        List<ChatMsg> found = new ChatMsgLogic(ImDevice.db()).selectByMsgId(q, chatId);
        return found.isEmpty() ? null : found.get(0);
    }
}
