/*
 * Group-chat test plus helpers that ImGroupKindsTest also calls. Friendships are made through real
 * invite and accept flows, switching logins on one simulated phone. createGroup then picks
 * contacts and lands in the new group chat. awaitMembers polls the logged-in user's
 * GroupMemberLogic rows until the member count matches. Because select is re-run inside await, it
 * clicks rows only on the pass where every wanted contact is listed, and that pass is also the one
 * that ends the wait.
 */
package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.CreatContactGroupActivity;
import com.bravevel.bravevel.activity.GroupChatInfoActivity;
import com.bravevel.bravevel.activity.GroupMemberDeleteActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.logic.GroupMemberLogic;
import com.bravevel.bravevel.model.ChatSessionModel;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.model.GroupMemberModel;
import com.selmera.xmpp.util.JID;

import java.time.Duration;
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
 * Alice, a friend of Bob and Carol, creates a group of the three from the IM tab's
 * "+" menu (CreatContactGroupActivity), lands in its chat and sends a text through the gchat path,
 * then renames the group, takes Carol out with the delete tile of GroupChatInfoActivity
 * (GroupMemberDeleteActivity) and brings her back with its add tile; Bob, at his next login, has
 * the renamed group's session with the text in it and the three members.
 */
@RunWith(RobolectricTestRunner.class)
public class ImGroupChatTest {

    @Rule
    public final ImDevice phone = new ImDevice();

    @Test
    public void groupMadeWithTwoFriendsCarriesATextToThem() throws Exception {
        String alice = ImDevice.register("13900000031", "Alice");
        final String bob = ImDevice.register("13900000032", "Bob");
        final String carol = ImDevice.register("13900000033", "Carol");
        // Bob and Carol each log in and finish a sync before Alice sends them invites.
        for (String p : new String[] {"13900000032", "13900000033"}) {
            phone.logIn(p);
            ImScreens.awaitSynced(phone);
        }
        MainActivity main = phone.logIn("13900000031");
        ImContactsTest.invite(phone, main, "13900000032", "hi");
        // The second invite is started from the main screen again, as the first one was.
        phone.backTo(MainActivity.class);
        ImContactsTest.invite(phone, main, "13900000033", "hi");
        for (String p : new String[] {"13900000032", "13900000033"}) {
            ImContactsTest.accept(phone, phone.logIn(p), alice);
        }

        // Alice logs back in and syncs, so the accepted friendships are present before the group
        // picker is opened.
        main = phone.logIn("13900000031");
        ImScreens.awaitSynced(phone);
        final SingleChatActivity chat = createGroup(phone, main, bob, carol);
        // The group id is the name part of the chat's fromJid extra, and chatType 1 is the value
        // this test requires of the group chat.
        final String gid = com.selmera.xmpp.util.JID.getName(chat.getIntent().getStringExtra("fromJid"));
        assertEquals(1, chat.getIntent().getIntExtra("chatType", 0));

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("hello group");
        chat.findViewById(R.id.btn_send).performClick();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The text counts as sent once the group's newest stored message has msgstatus 1.
                ChatMsg m = ImScreens.lastMessage(gid);
                return m != null && m.getMsgstatus() == 1;
            }
        }, Duration.ofSeconds(15));

        // Alice renames the group and takes Carol out through the delete tile of the group's info
        GroupChatInfoActivity info = (GroupChatInfoActivity) ImScreens.clickTo(phone,
                chat.findViewById(R.id.activity_single_chat_btn_info));
        info.findViewById(R.id.activity_group_chat_info_llyt_group_name).performClick();
        // The rename dialog is the latest dialog shown; editText finds its input box by searching
        // the decor view.
        View rename = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        editText(rename).setText("Lunch club");
        assertTrue(ImScreens.clickText(rename, info.getString(R.string.common_label_ok)));
        GridView tiles = (GridView) info.findViewById(R.id.activity_group_chat_info_grid_members);
        // Tiles run members, then add, then delete: with three members the grid has 5 tiles, index
        // 4 is delete and index 3 is add.
        int last = tiles.getAdapter().getCount() - 1;
        GroupMemberDeleteActivity delete = (GroupMemberDeleteActivity) ImScreens.clickTo(phone,
                tiles.getAdapter().getView(last, null, tiles).findViewById(R.id.grid_item_group_member_img_avatar));
        final ListView members = ((PullToRefreshSwipeListView) delete.findViewById(R.id.activity_group_member_delete_list))
                .getRefreshableView();
        int carolsRow = phone.await(new Callable<Integer>() {
            @Override
            public Integer call() {
                // The search starts past the header views because the list's adapter positions
                // include them. Returning null keeps the wait going until Carol's row exists.
                for (int p = members.getHeaderViewsCount(); p < members.getAdapter().getCount(); p++) {
                    Object m = members.getAdapter().getItem(p);
                    if (m instanceof GroupMemberModel && carol.equals(JID.getName(((GroupMemberModel) m).getUserId()))) {
                        return p;
                    }
                }
                return null;
            }
        }, Duration.ofSeconds(10));
        // The position and id passed are both Carol's adapter index, marking her row for removal.
        members.performItemClick(members.getAdapter().getView(carolsRow, null, members), carolsRow, carolsRow);
        delete.findViewById(R.id.activity_group_member_delete_btn_ok).performClick();
        ImScreens.confirm();
        phone.runUntil(GroupChatInfoActivity.class, Duration.ofSeconds(15));
        // The member table must drop to two, and one more second lets the info screen update its
        // grid.
        awaitMembers(phone, gid, 2);
        phone.run(Duration.ofSeconds(1));

        // and brings her back with the add tile (the contact picker in its add mode)
        tiles = (GridView) info.findViewById(R.id.activity_group_chat_info_grid_members);
        // With two members the grid has 4 tiles, so count - 2 = 2 is the add tile.
        final CreatContactGroupActivity add = (CreatContactGroupActivity) ImScreens.clickTo(phone,
                tiles.getAdapter().getView(tiles.getAdapter().getCount() - 2, null, tiles)
                        .findViewById(R.id.grid_item_group_member_img_avatar));
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Carol may not be listed yet; select clicks her only once she appears, so the
                // wait can retry without double clicks.
                return select(add, Arrays.asList(carol)) == 1;
            }
        }, Duration.ofSeconds(10));
        phone.run(Duration.ofMillis(500));
        add.findViewById(R.id.creat_group_button_addcon_confirm).performClick();
        ImScreens.confirm();
        phone.runUntil(GroupChatInfoActivity.class, Duration.ofSeconds(15));
        // The creator's copy of the group must be back to three members before the test switches
        // to Bob.
        awaitMembers(phone, gid, 3);

        final MainActivity bobsMain = phone.logIn("13900000032");
        // Now the local table belongs to Bob's login, so this checks that Bob's copy holds all
        // three members.
        awaitMembers(phone, gid, 3);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = ImScreens.sessionList(bobsMain);
                int i = ImScreens.sessionIndex(list, gid);
                // The wait ends only when Bob's session row for the group carries the new name,
                // not merely when the row exists.
                return i >= 0 && "Lunch club".equals(((ChatSessionModel) ImScreens.row(list, i)).getNickName());
            }
        }, Duration.ofSeconds(15));
        SingleChatActivity bobsChat = (SingleChatActivity) ImScreens.click(phone, ImScreens.sessionList(bobsMain),
                ImScreens.sessionIndex(ImScreens.sessionList(bobsMain), gid));
        assertTrue(ImScreens.shownTexts(bobsChat).contains("hello group"));
    }

    /**
     * "+" → create group: picks these friends, confirms, and waits in the new group chat until the
     * group's members (with me) have come with its invite notice (sync, then the group's data).
     */
    static SingleChatActivity createGroup(ImDevice phone, MainActivity main, final String... userIds) throws Exception {
        // The "+" popup item opens the contact picker in its create mode.
        final CreatContactGroupActivity create = (CreatContactGroupActivity) ImScreens.plusMenu(phone, main,
                R.id.pop_chat_session_llyt_create_group);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return select(create, Arrays.asList(userIds)) == userIds.length;
            }
        }, Duration.ofSeconds(10));
        phone.run(Duration.ofMillis(500));
        create.findViewById(R.id.creat_group_button_addcon_confirm).performClick();
        ImScreens.confirm();
        // The new group chat must be members plus creator: picking two friends waits for 3 member
        // rows.
        SingleChatActivity chat = phone.runUntil(SingleChatActivity.class, Duration.ofSeconds(15));
        awaitMembers(phone, com.selmera.xmpp.util.JID.getName(chat.getIntent().getStringExtra("fromJid")),
                userIds.length + 1);
        return chat;
    }

    /** Clicks the rows of these users in the contact picker; returns how many were found. */
    private static int select(CreatContactGroupActivity create, List<String> userIds) {
        ExpandableListView list = (ExpandableListView) create.findViewById(R.id.creat_group_elist);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        int found = 0;
        // The first pass only counts; while the adapter is still null it finds 0 and the caller
        // retries.
        for (int g = 0; a != null && g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                ContactModel m = (ContactModel) a.getChild(g, c);
                if (userIds.contains(com.selmera.xmpp.util.JID.getName(m.getContactId()))) {
                    found++;
                }
            }
        }
        // Nothing is clicked until every wanted user is present, so a partial pass leaves no
        // half-made selection behind.
        if (found < userIds.size()) {
            return found;
        }
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                ContactModel m = (ContactModel) a.getChild(g, c);
                if (userIds.contains(com.selmera.xmpp.util.JID.getName(m.getContactId()))) {
                    // A fresh child view is built from the adapter, with no convertView, and its
                    // click area is clicked; the on-screen list rows are not used.
                    View row = a.getChildView(g, c, false, null, list);
                    row.findViewById(R.id.creat_group_contract_list_click_area).performClick();
                }
            }
        }
        return found;
    }

    /** Waits until the logged-in user's copy of the group has this many members. */
    static void awaitMembers(ImDevice phone, final String gid, final int count) throws Exception {
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A new query runs on each poll; the match must be exact, so a count above the
                // target also keeps waiting.
                return new GroupMemberLogic(ImDevice.db()).selectByGroupId(gid).size() == count;
            }
        }, Duration.ofSeconds(15));
    }

    /**
     * Depth-first search that returns the first EditText found, or null when the tree has none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }
}
