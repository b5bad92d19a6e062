/*
 * Drives Alice through the chat background screens under Robolectric and checks the result in two
 * places: the background value saved in Bob's contact row in the local database, and the drawable
 * on the chat page itself. Alice and Bob are registered and made friends before Alice logs in.
 * Alice waits for her first sync before the chat with Bob is opened, so the chat opens with Bob
 * already synced. The grid pick is expected to end back on the chat that was opened first, which
 * is why that same activity object is checked at the end.
 */
package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ChangeBackGroupActivity;
import com.bravevel.bravevel.activity.ChatBackgroundGridActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.activity.SingleChatInfoActivity;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat background: from a friend's chat, its info screen's background row
 * (ChangeBackGroupActivity), "select" and a picture of ChatBackgroundGridActivity; the choice is
 * kept in the friend's contact row and the chat shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatBackgroundTest {

    @Rule
    public final ImDevice phone = new ImDevice();

    @Test
    public void pickedBackgroundIsKeptAndShown() throws Exception {
        String alice = ImDevice.register("13900000121", "Alice");
        String bob = ImDevice.register("13900000122", "Bob");
        ImDevice.makeFriends(alice, bob);
        phone.logIn("13900000121");
        ImScreens.awaitSynced(phone);
        SingleChatActivity chat = ImScreens.openChat(phone, bob, 0);
        // Gives the new chat a second of phone time before its info button is clicked.
        phone.run(Duration.ofSeconds(1));

        SingleChatInfoActivity info = (SingleChatInfoActivity) ImScreens.clickTo(phone,
                chat.findViewById(R.id.activity_single_chat_btn_info));
        ChangeBackGroupActivity change = (ChangeBackGroupActivity) ImScreens.clickTo(phone,
                info.findViewById(R.id.activity_single_chat_info_llyt_chat_bg));
        ChatBackgroundGridActivity pictures = (ChatBackgroundGridActivity) ImScreens.clickTo(phone,
                change.findViewById(R.id.activity_change_back_group_by_select));
        GridView grid = (GridView) pictures.findViewById(R.id.activity_chat_background_grid);
        // Grid position 2 is clicked. The checks below expect this to select chat_back2.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        // Picking a picture is expected to lead back to the chat, so this waits up to ten seconds
        // for SingleChatActivity to come up again.
        phone.runUntil(SingleChatActivity.class, Duration.ofSeconds(10));

        // The contact keeps the background as the decimal string of the drawable's resource id,
        // not as the id number itself.
        assertEquals(String.valueOf(R.drawable.chat_back2),
                new ContactLogic(ImDevice.db()).selectByJid(bob + "@im.example").getBackground());
        View list = chat.findViewById(R.id.activity_single_chat_list);
        // The background is set two levels above the message list, on the chat's page view, so the
        // check walks up from the list to reach it.
        View page = (View) list.getParent().getParent();
        // shadowOf tells which resource the drawable was created from, so the check compares
        // resource ids rather than pixels.
        assertEquals(R.drawable.chat_back2, shadowOf(page.getBackground()).getCreatedFromResId());
    }
}
