/*
 * Tests friend requests and the blacklist under Robolectric on one phone, switching between users
 * with phone.logIn. The static helpers invite, accept, listsContact, lists and befriend are shared
 * by the tests. befriend chains invite and accept and leaves the first user logged in and synced.
 * PhoneBook stands in for the contacts provider, so the phone-book screen sees one address-book
 * entry set through its static fields. chatKey reads the newest stored sync key, which lets the
 * blacklist test wait until a sync after Bob's text has run.
 */
package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ContactAddContactActivity;
import com.bravevel.bravevel.activity.ContactAddSetMsgActivity;
import com.bravevel.bravevel.activity.ContactBlackListActivity;
import com.bravevel.bravevel.activity.ContactDetailActivity;
import com.bravevel.bravevel.activity.ContactListActivity;
import com.bravevel.bravevel.activity.ContactNewFriendActivity;
import com.bravevel.bravevel.activity.ContactPhoneAddListActivity;
import com.bravevel.bravevel.activity.ContactSetUpDetailActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.SingleChatInfoActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.dto.SyncKey;
import com.bravevel.bravevel.base.orm.logic.SyncKeyLogic;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.model.PhoneContactModel;
import com.selmera.xmpp.util.JID;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

/**
 * Alice finds Bob by his phone number (ContactAddContactActivity → ContactDetailActivity),
 * sends a friend request with a message (ContactAddSetMsgActivity); Bob gets it under new friends
 * (ContactNewFriendActivity) and accepts; each then has the other in ContactListActivity. A user
 * in the phone's address book is found and asked from ContactPhoneAddListActivity. A friend
 * put on the blacklist (ContactSetUpDetailActivity) is listed in ContactBlackListActivity, and his
 * texts are dropped at the next sync.
 */
@RunWith(RobolectricTestRunner.class)
public class ImContactsTest {

    @Rule
    public final ImDevice phone = new ImDevice();

    @Test
    public void requestByPhoneAcceptedPutsEachInTheOthersList() throws Exception {
        String alice = ImDevice.register("13900000021", "Alice");
        String bob = ImDevice.register("13900000022", "Bob");
        // Bob logs in and syncs once first, the same order befriend uses, before Alice sends the
        // request.
        phone.logIn("13900000022");
        ImScreens.awaitSynced(phone);

        MainActivity main = phone.logIn("13900000021");
        invite(phone, main, "13900000022", "I am Alice");

        // Logging in as Bob again brings the request into his sessions for accept.
        main = phone.logIn("13900000022");
        accept(phone, main, alice);
        assertTrue("Bob's list lacks Alice", listsContact(phone, alice));

        // Alice must log in and sync again before Bob appears in her list.
        phone.logIn("13900000021");
        ImScreens.awaitSynced(phone);
        assertTrue("Alice's list lacks Bob", listsContact(phone, bob));
    }

    /** The phone's address book: one person with a mobile number, as the contacts provider lists it. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Set by the test before the provider is registered. Every query returns them as one row
         * with contact id 1.
         */
        static String name;
        static String number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Projection and selection are ignored, so every phone query gets this same row.
            MatrixCursor c = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID});
            c.addRow(new Object[] {name, number, 1});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void userFoundInThePhoneBookIsAskedFromIt() throws Exception {
        String alice = ImDevice.register("13900000025", "Alice");
        final String bob = ImDevice.register("13900000026", "Bob");
        phone.logIn("13900000026");
        ImScreens.awaitSynced(phone);
        PhoneBook.name = "Bob B";
        // The number has a country code and spaces, unlike the registered 13900000026. The wait
        // below expects the app to match it to Bob anyway.
        PhoneBook.number = "+86 139 0000 0026";
        // Registered for the contacts authority before Alice logs in, so the phone-book screen
        // reads PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);

        MainActivity main = phone.logIn("13900000025");
        ContactAddContactActivity add = (ContactAddContactActivity) ImScreens.clickTo(phone,
                ImScreens.sessions(main).getView().findViewById(R.id.fragment_chat_session_add_friend));
        ContactPhoneAddListActivity book = (ContactPhoneAddListActivity) ImScreens.clickTo(phone,
                add.findViewById(R.id.activity_add_contact_phone_book));
        final ExpandableListView list = (ExpandableListView) book.findViewById(R.id.activity_contact_phone_add_list);
        // the number is looked up on the server: Bob is a user, not yet a friend ("1": add)
        int[] row = phone.await(new Callable<int[]>() {
            @Override
            public int[] call() {
                ExpandableListAdapter a = list.getExpandableListAdapter();
                for (int g = 0; g < a.getGroupCount(); g++) {
                    for (int c = 0; c < a.getChildrenCount(g); c++) {
                        PhoneContactModel m = (PhoneContactModel) a.getChild(g, c);
                        if ("1".equals(m.getFirendType()) && bob.equals(JID.getName(m.getContactId()))) {
                            return new int[] {g, c};
                        }
                    }
                }
                return null;
            }
        }, Duration.ofSeconds(10));
        // getChildView builds the found row fresh to reach its add button, which is expected to
        // open the request screen.
        ContactAddSetMsgActivity setMsg = (ContactAddSetMsgActivity) ImScreens.clickTo(phone,
                list.getExpandableListAdapter().getChildView(row[0], row[1], false, null, list)
                        .findViewById(R.id.list_item_contact_phone_add_btn));
        ((EditText) setMsg.findViewById(R.id.activity_contact_set_msg_edit_view_text)).setText("from my phone book");
        setMsg.findViewById(R.id.activity_contact_set_msg_btn).performClick();
        phone.run(Duration.ofSeconds(2));

        // Bob accepts from his own login, as in the first test.
        accept(phone, phone.logIn("13900000026"), alice);
        assertTrue("Bob's list lacks Alice", listsContact(phone, alice));
    }

    @Test
    public void blacklistedFriendsTextsAreDropped() throws Exception {
        String alice = ImDevice.register("13900000023", "Alice");
        final String bob = ImDevice.register("13900000024", "Bob");
        // befriend ends with Alice logged in and synced.
        befriend(phone, alice, "13900000023", "13900000024");
        SingleChatInfoActivity info = (SingleChatInfoActivity) ImScreens.clickTo(phone,
                ImScreens.openChat(phone, bob, 0).findViewById(R.id.activity_single_chat_btn_info));
        ContactDetailActivity detail = (ContactDetailActivity) ImScreens.clickTo(phone,
                info.findViewById(R.id.activity_single_chat_img_avatar));
        ContactSetUpDetailActivity setUp = (ContactSetUpDetailActivity) ImScreens.clickTo(phone,
                detail.findViewById(R.id.activity_contact_detail_top_more));
        // The radio button puts Bob on the blacklist. Two seconds pass before the blacklist screen
        // is opened.
        setUp.findViewById(R.id.activity_contact_set_up_radion_join_black_list).performClick();
        phone.run(Duration.ofSeconds(2));
        ContactBlackListActivity black = (ContactBlackListActivity) phone.open(
                new Intent(ImDevice.app(), ContactBlackListActivity.class));
        assertTrue("the blacklist lacks Bob",
                lists((ExpandableListView) black.findViewById(R.id.activity_contact_black_list_elist), bob));
        // 黑名单为空 shows for a search that finds no one, not over a listed friend
        View empty = black.findViewById(R.id.activity_contact_black_list_empty_prompt);
        assertFalse("黑名单为空 shows with Bob listed", empty.isShown());
        ImScreens.type((EditText) black.findViewById(R.id.activity_contact_black_list_search), "zzz");
        assertTrue("a search for no one shows no 黑名单为空", empty.isShown());
        // The sync key before Bob's text. A later change in it is the sign used here that another
        // sync has run.
        final String before = chatKey(phone);

        phone.logIn("13900000024");
        // Bob sends the text to Alice from his own login.
        ImScreens.sendText(phone, ImScreens.openChat(phone, alice, 0), alice, "are you there");
        phone.logIn("13900000023");
        // Waits up to 20 seconds for Alice's stored sync key to differ from the one saved before
        // Bob sent.
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !before.equals(chatKey(phone));
            }
        }, Duration.ofSeconds(20));
        // One more second so the synced messages are stored before the last one is read.
        phone.run(Duration.ofSeconds(1));
        ChatMsg last = ImScreens.lastMessage(bob);
        // Passes if Bob's chat has no message, or if its last one lacks the text. The failure
        // message shows that last message.
        assertFalse(last == null ? "" : last.getMessage(), last != null && last.getMessage().contains("are you there"));
    }

    /** From the IM tab: add friend, search the phone, the found user's detail page, add with a message. */
    static void invite(ImDevice phone, MainActivity main, String phoneNumber, String message) throws Exception {
        ContactAddContactActivity add = (ContactAddContactActivity) ImScreens.clickTo(phone,
                ImScreens.sessions(main).getView().findViewById(R.id.fragment_chat_session_add_friend));
        EditText search = (EditText) add.findViewById(R.id.activity_contact_add_contact_edit_search);
        search.setText(phoneNumber);
        // onEditorAction with the search action starts the search, as the keyboard's search key
        // would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search is expected to open the found user's detail page within ten seconds.
        ContactDetailActivity detail = phone.runUntil(ContactDetailActivity.class, Duration.ofSeconds(10));
        // A second for the page to load before its add row is clicked.
        phone.run(Duration.ofSeconds(1));
        ContactAddSetMsgActivity setMsg = (ContactAddSetMsgActivity) ImScreens.clickTo(phone,
                detail.findViewById(R.id.activity_contact_detail_contact_add_area));
        ((EditText) setMsg.findViewById(R.id.activity_contact_set_msg_edit_view_text)).setText(message);
        setMsg.findViewById(R.id.activity_contact_set_msg_btn).performClick();
        // Two seconds for the request to go out before the caller switches user.
        phone.run(Duration.ofSeconds(2));
    }

    /** From the IM tab: the new friends row, then the accept button of the request from this user. */
    static void accept(ImDevice phone, MainActivity main, String fromId) throws Exception {
        // The sessions must be listed before the new friends row can be found among them.
        ImScreens.awaitSessionRows(phone, main, 1);
        ListView sessions = ImScreens.sessionList(main);
        ContactNewFriendActivity requests = (ContactNewFriendActivity) ImScreens.click(phone, sessions,
                ImScreens.awaitSession(phone, sessions, "newFriend"));
        ListView list = ((PullToRefreshSwipeListView) requests.findViewById(R.id.activity_contact_new_friend_list))
                .getRefreshableView();
        for (int i = 0; i < ImScreens.rows(list); i++) {
            ContactModel m = (ContactModel) ImScreens.row(list, i);
            if (m.getContactId() != null && fromId.equals(JID.getName(m.getContactId()))) {
                // The adapter counts header views before the data rows, so the data index is
                // shifted by the header count to reach the right row's button.
                int position = list.getHeaderViewsCount() + i;
                list.getAdapter().getView(position, null, list)
                        .findViewById(R.id.list_item_contact_new_friend_btn).performClick();
                // Two seconds for the accept to take effect. Only the first request from this user
                // is accepted.
                phone.run(Duration.ofSeconds(2));
                return;
            }
        }
        // No request from this user fails the test.
        throw new AssertionError("no request from " + fromId);
    }

    /** Opens ContactListActivity (the IM tab's contacts button) and looks for the user there. */
    static boolean listsContact(final ImDevice phone, final String userId) throws Exception {
        final ContactListActivity contacts = (ContactListActivity) phone.open(
                new Intent(ImDevice.app(), ContactListActivity.class));
        try {
            return phone.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return lists((ExpandableListView) contacts.findViewById(R.id.elist), userId);
                }
            }, Duration.ofSeconds(10));
        } finally {
            // The screen is closed in finally, so the caller is back where it was whether the user
            // is found or the wait fails.
            phone.back();
        }
    }

    /** Whether a contacts list (grouped by letter) has a row for this user. */
    static boolean lists(ExpandableListView list, String userId) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // A null adapter ends the loop at once, giving false.
        for (int g = 0; a != null && g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                if (userId.equals(JID.getName(((ContactModel) a.getChild(g, c)).getContactId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Makes two users friends (request and accept through the app); the first is logged in again at the end. */
    static void befriend(ImDevice phone, String userId, String phoneNumber, String friendsPhone) throws Exception {
        // The friend logs in and syncs first, and the user then sends the request from their own
        // login.
        phone.logIn(friendsPhone);
        ImScreens.awaitSynced(phone);
        invite(phone, phone.logIn(phoneNumber), friendsPhone, "hi");
        accept(phone, phone.logIn(friendsPhone), userId);
        // The user logs in and syncs last, so the caller continues from the user's screens.
        phone.logIn(phoneNumber);
        ImScreens.awaitSynced(phone);
    }

    /** The newest chat key the logged-in user has stored (what its last sync reached). */
    private static String chatKey(ImDevice phone) {
        SyncKey param = new SyncKey();
        // Only sync keys of the person type, for the logged-in user's JID.
        param.setType(SyncKeyLogic.TYPE_PERSION);
        param.setJid(phone.me + "@im.example");
        List<SyncKey> keys = new SyncKeyLogic(ImDevice.db()).queryByJid(param);
        // The first key returned is taken. With none stored, the result is null.
        return keys.isEmpty() ? null : keys.get(0).getSynckey();
    }
}
