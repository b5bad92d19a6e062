package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The emoji bar: an emoji picked from the chat's face panel goes into the text box and,
 * sent, reaches the other user as the same message.
 */
@RunWith(RobolectricTestRunner.class)
public class ImEmojiTest {

    @Rule
    public final ImDevice phone = new ImDevice();

    @Test
    public void emojiFromTheBarReachesTheOtherUser() throws Exception {
        final String alice = ImDevice.register("13900000101", "Alice");
        final String bob = ImDevice.register("13900000102", "Bob");
        // Bob is logged in and synced before Alice takes over the phone, so his account has been
        // on this device once before the message reaches him.
        phone.logIn("13900000102");
        ImScreens.awaitSynced(phone);

        phone.logIn("13900000101");
        SingleChatActivity chat = ImScreens.openChat(phone, bob, 0);
        // Lets the chat screen's first load come back before the emoji panel is touched.
        phone.run(Duration.ofSeconds(1));
        chat.findViewById(R.id.iv_emoticons_normal).performClick();
        phone.run(Duration.ofMillis(200));
        ViewPager pages = (ViewPager) chat.findViewById(R.id.vPager);
        View first = pages.getChildAt(0);
        // A zero width or a hidden page would mean the panel never opened, and the grid click
        // below would land on a view nobody sees.
        assertTrue("the opened panel shows its first page", first.isShown() && first.getWidth() > 0);
        GridView emoji = (GridView) first.findViewById(R.id.gridview);
        // Clicks position 0 with the adapter's own row view, which stands for tapping the first
        // emoji.
        emoji.performItemClick(emoji.getAdapter().getView(0, null, emoji), 0, 0);
        EditText box = (EditText) chat.findViewById(R.id.et_sendmessage);
        // A non-empty box shows that the pick put the emoji into the text box.
        assertNotEquals("", box.getText().toString());
        chat.findViewById(R.id.btn_send).performClick();
        final ChatMsg sent = ImScreens.awaitSent(phone, bob, -1);

        // Logs the phone in as Bob and takes the message from Alice that matches sent; only the
        // message bodies are compared.
        ChatMsg received = ImScreens.receive(phone, "13900000102", alice, sent);
        assertEquals(sent.getMessage(), received.getMessage());
    }
}
