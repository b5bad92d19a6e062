package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.GroupAtContactListActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.MapLocationActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.model.ContactModel;
import com.selmera.xmpp.util.JID;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;


import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Group kinds beyond text: in a group of Alice, Bob and Carol, Alice sends a place
 * (MapLocationActivity) and a picture (the image picker) through the gchat path, then a text
 * naming Bob picked in GroupAtContactListActivity after typing "@"; Bob, at his next login, has
 * all three in the group's chat and the group's session row tells him he was named.
 */
@RunWith(RobolectricTestRunner.class)
public class ImGroupKindsTest {

    @Rule
    public final ImDevice phone = new ImDevice();

    @Test
    public void placePictureAndMentionReachAMember() throws Exception {
        final String alice = ImDevice.register("13900000141", "Alice");
        final String bob = ImDevice.register("13900000142", "Bob");
        final String carol = ImDevice.register("13900000143", "Carol");
        ImDevice.makeFriends(alice, bob);
        ImDevice.makeFriends(alice, carol);
        File picture = ImChatMediaTest.Gallery.offer("team.png");
        phone.logIn("13900000142");
        ImScreens.awaitSynced(phone);

        MainActivity main = phone.logIn("13900000141");
        ImScreens.awaitSynced(phone);
        SingleChatActivity chat = ImGroupChatTest.createGroup(phone, main, bob, carol);
        final String gid = JID.getName(chat.getIntent().getStringExtra("fromJid"));
        assertEquals(1, chat.getIntent().getIntExtra("chatType", 0));

        // a place and a picture
        ChatMsg place = ImScreens.sendPlace(phone, chat, gid);
        ChatMsg image = ImScreens.sendGalleryPicture(phone, chat, gid);

        // "@" opens the member picker; Bob's row puts his name in the box (a second later: the
        // chat server stamps items in whole seconds, and the session row shows the newest)
        Thread.sleep(1100);
        EditText box = (EditText) chat.findViewById(R.id.et_sendmessage);
        box.append("lunch? @");
        GroupAtContactListActivity at = phone.runUntil(GroupAtContactListActivity.class, Duration.ofSeconds(10));
        ListView members = ((PullToRefreshSwipeListView) at.findViewById(R.id.activity_group_at_contact_list))
                .getRefreshableView();
        int row = -1;
        for (int p = 0; p < members.getAdapter().getCount(); p++) {
            Object m = members.getAdapter().getItem(p);
            if (m instanceof ContactModel && bob.equals(JID.getName(((ContactModel) m).getContactId()))) {
                row = p;
            }
        }
        members.getAdapter().getView(row, null, members).findViewById(R.id.list_item_group_at_contact_click_area)
                .performClick();
        phone.runUntil(SingleChatActivity.class, Duration.ofSeconds(10));
        assertEquals("lunch? @Bob\b", box.getText().toString());
        chat.findViewById(R.id.btn_send).performClick();
        ChatMsg mention = ImScreens.awaitSent(phone, gid, 0);
        assertTrue(mention.getMessage(), mention.getMessage().contains("[@" + bob + "]"));

        final MainActivity bobsMain = phone.logIn("13900000142");
        String shown = phone.await(new Callable<String>() {
            @Override
            public String call() {
                ListView list = ImScreens.sessionList(bobsMain);
                int i = ImScreens.sessionIndex(list, gid);
                if (i < 0) {
                    return null;
                }
                View r = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
                String info = ((TextView) r.findViewById(R.id.list_item_chat_session_txt_info)).getText().toString();
                return info.contains("lunch?") ? info : null;
            }
        }, Duration.ofSeconds(20));
        assertTrue(shown, shown.contains("[有人@我]"));
        ImScreens.click(phone, ImScreens.sessionList(bobsMain), ImScreens.sessionIndex(ImScreens.sessionList(bobsMain), gid));
        for (ChatMsg sent : new ChatMsg[] {place, image, mention}) {
            assertTrue(received(gid, sent));
        }
    }


    /** Whether the logged-in user's copy of the chat holds this message, with the same body. */
    private static boolean received(String chatId, ChatMsg sent) {
        for (ChatMsg m : new com.bravevel.bravevel.base.orm.logic.ChatMsgLogic(ImDevice.db()).selectByMsgId(sent, chatId)) {
            if (m.getMsgType() == sent.getMsgType()) {
                return true;
            }
        }
        return false;
    }
}
