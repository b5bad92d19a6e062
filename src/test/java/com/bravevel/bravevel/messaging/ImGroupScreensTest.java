/*
 * Drives one test user through a group's screens under Robolectric with native graphics, so the
 * group's QR code is drawn into a real bitmap that can be saved and decoded later. State builds up
 * in order: four users are registered, two are befriended with the first, the first logs in and
 * syncs, then creates the group and sends a text. The avatar menu, member list, QR code and
 * contacts' group list are walked next, and finally the fourth user logs in on the same phone to
 * scan the saved code. save, clickChild and texts drive or read views that the ImScreens helpers
 * do not cover.
 */
package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ContactGroupListActivity;
import com.bravevel.bravevel.activity.ContactListActivity;
import com.bravevel.bravevel.activity.GroupChatInfoActivity;
import com.bravevel.bravevel.activity.GroupJoinConfirmActivity;
import com.bravevel.bravevel.activity.GroupMemberListActivity;
import com.bravevel.bravevel.activity.GroupQRCodeActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.MessageCollectionActivity;
import com.bravevel.bravevel.activity.ScanLocationActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.model.ContactGroupModel;
import com.bravevel.bravevel.model.ContactModel;
import com.selmera.xmpp.util.JID;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

/**
 * A group's screens: Alice makes a group with two friends and says hello in it; tapping her
 * own avatar there lists her messages under her name in MessageCollectionActivity, the group's info lists its
 * three members in GroupMemberListActivity, her contacts' "my groups" row lists the group in
 * ContactGroupListActivity and opens its chat; Dave, no member, scans the code GroupQRCodeActivity
 * draws, joins in GroupJoinConfirmActivity and lands in the group's chat as its fourth member.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImGroupScreensTest {

    /**
     * A fresh simulated phone for the test; logIn switches which registered user it runs as, so
     * Alice and Dave take turns on it.
     */
    @Rule
    public final ImDevice phone = new ImDevice();

    @Test
    public void groupIsListedShowsMembersAndIsJoinedByItsCode() throws Exception {
        // register returns the user's id, used below as friend id and chat id; Dave is never
        // befriended, so he can reach the group only through its code.
        String alice = ImDevice.register("13900000071", "Alice");
        final String bob = ImDevice.register("13900000072", "Bob");
        final String carol = ImDevice.register("13900000073", "Carol");
        ImDevice.register("13900000074", "Dave");
        // Bob and Carol become Alice's friends, the two users createGroup is given as members
        // besides her.
        ImDevice.makeFriends(alice, bob);
        ImDevice.makeFriends(alice, carol);
        MainActivity main = phone.logIn("13900000071");
        ImScreens.awaitSynced(phone);

        SingleChatActivity chat = ImGroupChatTest.createGroup(phone, main, bob, carol);
        // JID.getName reduces the chat's fromJid extra to the form that sendText, the group list
        // check and awaitMembers use as the group's chat id.
        final String gid = JID.getName(chat.getIntent().getStringExtra("fromJid"));
        ImScreens.sendText(phone, chat, gid, "hello group");

        // her own avatar in the group chat: the first icon of its menu lists her messages there
        ListView rows = (ListView) chat.findViewById(R.id.activity_single_chat_list);
        // The newest row is the text Alice just sent, so its right-hand avatar is hers; the
        // adapter builds that row's view directly instead of reading an on-screen child.
        View last = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        last.findViewById(R.id.list_item_chat_right_img_avatar).performClick();
        // The avatar click shows a PopupWindow; the application shadow hands back the latest one,
        // and child 0 of its content is the row that opens the collection.
        android.widget.PopupWindow menu = shadowOf(ImDevice.app()).getLatestPopupWindow();
        MessageCollectionActivity mine = (MessageCollectionActivity) ImScreens.clickTo(phone,
                ((ViewGroup) menu.getContentView()).getChildAt(0));
        // The collection screen's title is the sender's name, "Alice" from her registration.
        assertEquals("Alice", ((TextView) mine.findViewById(R.id.activity_message_collection_text_title)).getText().toString());
        final ListView said = ((PullToRefreshSwipeListView) mine.findViewById(R.id.activity_message_collection_list))
                .getRefreshableView();
        // The collection loads asynchronously, so the list is polled for up to ten seconds until
        // some row's text contains the sent line.
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(said).contains("hello group");
            }
        }, Duration.ofSeconds(10));
        // Goes back to the group chat so its info button can be clicked next.
        phone.backTo(SingleChatActivity.class);

        GroupChatInfoActivity info = (GroupChatInfoActivity) ImScreens.clickTo(phone,
                chat.findViewById(R.id.activity_single_chat_btn_info));
        GroupMemberListActivity members = (GroupMemberListActivity) ImScreens.clickTo(phone,
                info.findViewById(R.id.activity_group_chat_info_llyt_all_member));
        // rows leaves out header and footer views, so 3 means exactly Alice, Bob and Carol.
        final ListView memberRows = ((PullToRefreshSwipeListView) members.findViewById(R.id.activity_group_member_list))
                .getRefreshableView();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImScreens.rows(memberRows) == 3;
            }
        }, Duration.ofSeconds(10));
        // Back lands on the group info screen, whose QR code row is clicked next.
        phone.back();

        GroupQRCodeActivity qr = (GroupQRCodeActivity) ImScreens.clickTo(phone,
                info.findViewById(R.id.activity_group_chat_info_llyt_group_qrcode));
        final ImageView code = (ImageView) qr.findViewById(R.id.activity_group_edit_qr_img);
        // The code may not be drawn when the screen opens, so the test waits until the ImageView
        // has a drawable before taking its bitmap.
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code.getDrawable() != null;
            }
        }, Duration.ofSeconds(10));
        // The code is written out while Alice's session shows it; this file is what Dave picks
        // from the album later.
        File picture = save(((BitmapDrawable) code.getDrawable()).getBitmap());
        phone.backTo(MainActivity.class);

        // "my groups" in the contacts list
        ContactListActivity contacts = (ContactListActivity) phone.open(
                new Intent(ImDevice.app(), ContactListActivity.class));
        // YUN_CONTACT_MY_GROUP is the contact id of the "my groups" row; clickChild finds it in
        // whichever group of the list holds it.
        ContactGroupListActivity groups = (ContactGroupListActivity) clickChild(phone,
                (ExpandableListView) contacts.findViewById(R.id.elist), "YUN_CONTACT_MY_GROUP");
        ListView groupRows = ((PullToRefreshSwipeListView) groups.findViewById(R.id.activity_contact_group_list))
                .getRefreshableView();
        // Alice belongs to exactly one group, the one just created.
        assertEquals(1, ImScreens.rows(groupRows));
        assertEquals(gid, JID.getName(((ContactGroupModel) ImScreens.row(groupRows, 0)).getGroupId()));
        // Clicking the group's row opens its chat, whose fromJid must name the same group.
        SingleChatActivity opened = (SingleChatActivity) ImScreens.click(phone, groupRows, 0);
        assertEquals(gid, JID.getName(opened.getIntent().getStringExtra("fromJid")));

        // Dave scans the group's code and joins
        main = phone.logIn("13900000074");
        // Dave replaces Alice on the same phone; the sync wait keeps the scan from starting before
        // his session has stored its key.
        ImScreens.awaitSynced(phone);
        ScanLocationActivity scan = (ScanLocationActivity) ImScreens.plusMenu(phone, main,
                R.id.pop_chat_session_llyt_create_scan);
        scan.findViewById(R.id.activity_scan_location_btn_album).performClick();
        // The album button starts a picker for a result; sending back RESULT_OK with the saved
        // PNG's file URI hands that picture to the scanner.
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // A decoded group code first opens the join confirmation, not the chat itself.
        GroupJoinConfirmActivity join = phone.runUntil(GroupJoinConfirmActivity.class, Duration.ofSeconds(10));
        join.findViewById(R.id.activity_confirm_join_btn).performClick();
        SingleChatActivity joined = phone.runUntil(SingleChatActivity.class, Duration.ofSeconds(10));
        assertEquals(gid, JID.getName(joined.getIntent().getStringExtra("fromJid")));
        // Dave's join makes four members; awaitMembers polls until the group reports that count.
        ImGroupChatTest.awaitMembers(phone, gid, 4);
    }

    /**
     * Compresses at PNG quality 100, which keeps every pixel, and writes group.png at the external
     * storage root; Files.write replaces any earlier file of that name.
     */
    private static File save(Bitmap code) throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "group.png");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        code.compress(Bitmap.CompressFormat.PNG, 100, png);
        java.nio.file.Files.write(picture.toPath(), png.toByteArray());
        return picture;
    }

    /** Clicks the contacts list row with this id (a function row or a contact); returns the screen it opens. */
    private static Activity clickChild(ImDevice phone, final ExpandableListView list, final String id) throws Exception {
        // The contacts list fills asynchronously, so this polls: null keeps await trying until the
        // adapter exists and some child's contact id matches, then yields its group and child
        // indices.
        int[] at = phone.await(new Callable<int[]>() {
            @Override
            public int[] call() {
                ExpandableListAdapter a = list.getExpandableListAdapter();
                for (int g = 0; a != null && g < a.getGroupCount(); g++) {
                    for (int c = 0; c < a.getChildrenCount(g); c++) {
                        if (id.equals(((ContactModel) a.getChild(g, c)).getContactId())) {
                            return new int[] {g, c};
                        }
                    }
                }
                return null;
            }
        }, Duration.ofSeconds(10));
        // The group must be expanded before its child has a flat position; e.g. child 2 of an
        // expanded group 0 sits at flat 3, after the group header at 0.
        list.expandGroup(at[0]);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(at[0], at[1]));
        // Taken before the click, so the wait below returns only once a different activity is on
        // top.
        final Activity before = phone.top();
        list.performItemClick(list.getExpandableListAdapter().getChildView(at[0], at[1], false, null, list), flat,
                list.getExpandableListAdapter().getChildId(at[0], at[1]));
        return phone.await(new Callable<Activity>() {
            @Override
            public Activity call() {
                Activity top = phone.top();
                return top != before ? top : null;
            }
        }, Duration.ofSeconds(10));
    }

    /** The texts of the messages a message list shows. */
    private static String texts(ListView list) {
        // Joins the texts one per line so contains can search all rows at once.
        StringBuilder all = new StringBuilder();
        // A missing adapter stops the loop at once and yields an empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ChatMsg) {
                all.append(((ChatMsg) item).getMessage()).append('\n');
            } else if (item != null) {
                // Rows that are not ChatMsg are serialized whole with fastjson, so their fields
                // still take part in the search; null rows add nothing.
                all.append(com.alibaba.fastjson.JSON.toJSONString(item)).append('\n');
            }
        }
        return all.toString();
    }
}
