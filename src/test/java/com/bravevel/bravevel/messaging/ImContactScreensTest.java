/*
 * Checks a friend's detail screens under Robolectric, after Alice and Bob are registered and made
 * friends and Alice has synced. The test walks from the chat through the info screen to Bob's
 * detail page. There it checks the bar title against the scroll position and reads Bob's phone
 * number two screens deeper. It then backs out to the detail page to set a remark. shownName reads
 * the contacts list group by group for the name shown on Bob's row, and the final wait repeats it
 * until the row exists.
 */
package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ContactDetailActivity;
import com.bravevel.bravevel.activity.ContactDetailItemViewActivity;
import com.bravevel.bravevel.activity.ContactDetailOtherActivity;
import com.bravevel.bravevel.activity.ContactListActivity;
import com.bravevel.bravevel.activity.ContactSetUpDetailActivity;
import com.bravevel.bravevel.activity.SingleChatInfoActivity;
import com.bravevel.bravevel.activity.UpdateContactRemarkNameActivity;
import com.bravevel.bravevel.model.ContactModel;
import com.selmera.xmpp.util.JID;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A friend's page: from the chat with Bob, Alice opens his detail page; its "other data"
 * row (ContactDetailOtherActivity) opens his phone number in ContactDetailItemViewActivity, and
 * the remark she gives him in UpdateContactRemarkNameActivity (from ContactSetUpDetailActivity)
 * is the name ContactListActivity shows for him.
 */
@RunWith(RobolectricTestRunner.class)
public class ImContactScreensTest {

    @Rule
    public final ImDevice phone = new ImDevice();

    @Test
    public void friendsPhoneOpensAndHisRemarkNamesHimInTheList() throws Exception {
        String alice = ImDevice.register("13900000061", "Alice");
        final String bob = ImDevice.register("13900000062", "Bob");
        ImDevice.makeFriends(alice, bob);
        phone.logIn("13900000061");
        ImScreens.awaitSynced(phone);

        SingleChatInfoActivity info = (SingleChatInfoActivity) ImScreens.clickTo(phone,
                ImScreens.openChat(phone, bob, 0).findViewById(R.id.activity_single_chat_btn_info));
        ContactDetailActivity detail = (ContactDetailActivity) ImScreens.clickTo(phone,
                info.findViewById(R.id.activity_single_chat_img_avatar));
        // A second of phone time so the detail page loads Bob's data before its views are checked.
        phone.run(Duration.ofSeconds(1));
        // the bar's title (Ta的主页) fades in once the page is scrolled up, not before
        View title = detail.findViewById(R.id.activity_contact_detail_title);
        assertFalse("the title shows before the page is scrolled", title.isShown());
        ScrollView page = (ScrollView) detail.findViewById(R.id.activity_contact_detail_alphaTitleScrollView);
        // ScrollView keeps the offset within the scrollable range, so scrolling by the content's
        // full height reaches the bottom.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        assertTrue("the title does not show on the scrolled page", title.isShown());
        // Back to the top before the other-data row is clicked.
        page.scrollTo(0, 0);
        ContactDetailOtherActivity other = (ContactDetailOtherActivity) ImScreens.clickTo(phone,
                detail.findViewById(R.id.activity_contact_detail_contact_other_area));
        ContactDetailItemViewActivity item = (ContactDetailItemViewActivity) ImScreens.clickTo(phone,
                other.findViewById(R.id.activity_contact_detail_other_phone_area));
        assertEquals("13900000062",
                ((TextView) item.findViewById(R.id.common_contact_item_view_txt_value)).getText().toString());
        // backTo leaves the item and other-data screens and returns to the detail page the remark
        // is reached from.
        phone.backTo(ContactDetailActivity.class);

        ContactSetUpDetailActivity setUp = (ContactSetUpDetailActivity) ImScreens.clickTo(phone,
                detail.findViewById(R.id.activity_contact_detail_top_more));
        UpdateContactRemarkNameActivity remark = (UpdateContactRemarkNameActivity) ImScreens.clickTo(phone,
                setUp.findViewById(R.id.activity_contact_set_up_memo_area));
        ((EditText) remark.findViewById(R.id.contact_update_remark_text)).setText("Bobby");
        remark.findViewById(R.id.update_contact_remark_btn_save).performClick();
        // Saving is expected to close the remark screen. The extra two seconds let the save finish
        // before the progress dialog is checked.
        phone.runUntil(ContactSetUpDetailActivity.class, Duration.ofSeconds(5));
        phone.run(Duration.ofSeconds(2));
        assertFalse("the remark's progress dialog stays up", ShadowDialog.getLatestDialog().isShowing());

        final ContactListActivity contacts = (ContactListActivity) phone.open(
                new Intent(ImDevice.app(), ContactListActivity.class));
        // The list is filled asynchronously, and shownName gives null until Bob's row exists, so
        // the wait repeats it.
        String shown = phone.await(new Callable<String>() {
            @Override
            public String call() {
                return shownName((ExpandableListView) contacts.findViewById(R.id.elist), bob);
            }
        }, Duration.ofSeconds(10));
        assertEquals("Bobby", shown);
    }

    /** The name a contacts list row shows for this user, or null without a row. */
    private static String shownName(ExpandableListView list, String userId) {
        // A null adapter ends the loop at once, giving null.
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; a != null && g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                // Rows are matched by the user part of the contact's JID, which is compared with
                // the bare user id.
                if (userId.equals(JID.getName(((ContactModel) a.getChild(g, c)).getContactId()))) {
                    // getChildView with no recycled view builds a fresh row, whose name view holds
                    // the shown text.
                    return ((TextView) a.getChildView(g, c, false, null, list).findViewById(R.id.name))
                            .getText().toString();
                }
            }
        }
        return null;
    }
}
