package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ContactAddContactActivity;
import com.bravevel.bravevel.activity.ContactAddSetMsgActivity;
import com.bravevel.bravevel.activity.ContactDetailActivity;
import com.bravevel.bravevel.activity.ContactListActivity;
import com.bravevel.bravevel.activity.ContactNewFriendActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.model.ContactModel;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

/**
 * Job 4: Alice finds Bob by his phone number (ContactAddContactActivity → ContactDetailActivity),
 * sends a friend request with a message (ContactAddSetMsgActivity); Bob gets it under new friends
 * (ContactNewFriendActivity) and accepts; each then has the other in ContactListActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ImContactsTest {

    private final ImDevice phone = new ImDevice();

    @Before
    public void setUp() throws Exception {
        phone.start();
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    @Test
    public void requestByPhoneAcceptedPutsEachInTheOthersList() throws Exception {
        String alice = ImDevice.register("13900000021", "Alice");
        String bob = ImDevice.register("13900000022", "Bob");
        phone.logIn("13900000022");
        ImScreens.awaitSynced(phone);

        MainActivity main = phone.logIn("13900000021");
        invite(phone, main, "13900000022", "I am Alice");

        main = phone.logIn("13900000022");
        accept(phone, main, alice);
        assertTrue("Bob's list lacks Alice", listsContact(phone, alice));

        phone.logIn("13900000021");
        ImScreens.awaitSynced(phone);
        assertTrue("Alice's list lacks Bob", listsContact(phone, bob));
    }

    /** From the IM tab: add friend, search the phone, the found user's detail page, add with a message. */
    static void invite(ImDevice phone, MainActivity main, String phoneNumber, String message) throws Exception {
        ContactAddContactActivity add = (ContactAddContactActivity) ImScreens.clickTo(phone,
                ImScreens.sessions(main).getView().findViewById(R.id.fragment_chat_session_add_friend));
        EditText search = (EditText) add.findViewById(R.id.activity_contact_add_contact_edit_search);
        search.setText(phoneNumber);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ContactDetailActivity detail = phone.runUntil(ContactDetailActivity.class, Duration.ofSeconds(10));
        phone.run(Duration.ofSeconds(1));
        ContactAddSetMsgActivity setMsg = (ContactAddSetMsgActivity) ImScreens.clickTo(phone,
                detail.findViewById(R.id.activity_contact_detail_contact_add_area));
        ((EditText) setMsg.findViewById(R.id.activity_contact_set_msg_edit_view_text)).setText(message);
        setMsg.findViewById(R.id.activity_contact_set_msg_btn).performClick();
        phone.run(Duration.ofSeconds(2));
    }

    /** From the IM tab: the new friends row, then the accept button of the request from this user. */
    static void accept(ImDevice phone, MainActivity main, String fromId) throws Exception {
        ImScreens.awaitSessionRows(phone, main, 1);
        ListView sessions = ImScreens.sessionList(main);
        ContactNewFriendActivity requests = (ContactNewFriendActivity) ImScreens.click(phone, sessions,
                ImScreens.awaitSession(phone, sessions, "newFriend"));
        ListView list = ((PullToRefreshSwipeListView) requests.findViewById(R.id.activity_contact_new_friend_list))
                .getRefreshableView();
        for (int i = 0; i < ImScreens.rows(list); i++) {
            ContactModel m = (ContactModel) ImScreens.row(list, i);
            if (fromId.equals(m.getContactId())) {
                int position = list.getHeaderViewsCount() + i;
                list.getAdapter().getView(position, null, list)
                        .findViewById(R.id.list_item_contact_new_friend_btn).performClick();
                phone.run(Duration.ofSeconds(2));
                return;
            }
        }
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
                    ExpandableListAdapter a = ((ExpandableListView) contacts.findViewById(R.id.elist))
                            .getExpandableListAdapter();
                    for (int g = 0; a != null && g < a.getGroupCount(); g++) {
                        for (int c = 0; c < a.getChildrenCount(g); c++) {
                            if (userId.equals(((ContactModel) a.getChild(g, c)).getContactId())) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            }, Duration.ofSeconds(10));
        } finally {
            phone.back();
        }
    }
}
