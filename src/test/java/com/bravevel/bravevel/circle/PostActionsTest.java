/*
 * Drives another user's actions on a post through the app under Robolectric. Each test registers
 * users on the BUSS server, logs one in through LoginActivity and opens a screen. It then polls
 * the server through Screens.buss, or the dialogs on show, until the expected outcome appears. In
 * the first test, the share, repost and report steps run in order on one detail activity, so each
 * later step relies on the earlier one having left that detail on top. Report outcomes are read
 * from StandInHttp's recorded reports, which the assertions expect to hold only the reports made
 * in the current test.
 */
package com.bravevel.bravevel.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.live.ForWardActivity;
import com.bravevel.bravevel.activity.live.PostDetailH5Activity;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;
import com.bravevel.bravevel.activity.live.ReportReasonActivity;
import com.bravevel.bravevel.activity.live.widget.ActivityForWardDialog;
import com.bravevel.bravevel.activity.live.widget.ReportReasonDialog;
import com.bravevel.bravevel.activity.live.widget.ReportReasonSuccessDialog;
import com.bravevel.bravevel.view.ItemDLayout;

import net.velbelix.android.views.CustomDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import standin.http.StandInHttp;

/**
 * What another user does with a post from its detail: share it (the server gives the link,
 * the share panel opens and the stand-in share service cancels), repost it into the circle with a
 * comment on the original (the feed it was opened from then lists the repost), and report it (a listed reason, or one typed in the other-reason
 * dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {

    /**
     * The one Phone every test uses for logIn, open, run, runUntil, await and backTo; JUnit drives
     * it as a rule around each test.
     */
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void anotherUserSharesRepostsAndReportsAPost() throws Exception {
        // Alice's id is kept because her token in Phone.TOKENS authors the post; Bob's
        // registration only has to exist so he can log in and act on it.
        String alice = Phone.register("13920000001", "Alice");
        Phone.register("13920000002", "Bob");
        // in post mode (model_type 1), whose detail lays out its card as its own
        final long postId = Screens.buss("POST", "/post", "{\"post_type\":1,\"model_type\":1,\"title\":\"Garden day\","
                + "\"contentList\":[{\"text\":\"Garden day text\"}],\"pictures\":[],\"announce\":1}", Phone.TOKENS.get(alice))
                .getJSONObject("data").getLongValue("post_id");

        // Bob logs in through the app itself, so every later screen acts as him.
        MainActivity main = phone.logIn("13920000002");
        final PostDetailRecyclerActivity detail = Screens.openPost(phone, main, postId);
        // Read only after logging in, because the app's own login replaces the token made at
        // registration; the later server polls then see the post as Bob does.
        final String token = Screens.token();

        // The more button builds the popup menu that menuItem then finds by reflection, so the
        // click must come first.
        detail.findViewById(R.id.activity_post_detail_button_more).performClick();
        Screens.menuItem(detail, R.string.action_share);
        // Polls for up to ten seconds until the server counts exactly one share and the latest
        // toast is the expected cancel text; returning null keeps await polling.
        phone.await(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                JSONObject p = Screens.buss("GET", "/post/" + postId, null, token).getJSONObject("data");
                return p.getIntValue("share_count") == 1 && "取消分享".equals(ShadowToast.getTextOfLatestToast()) ? p : null;
            }
        }, Duration.ofSeconds(10));

        ((ItemDLayout) detail.findViewById(R.id.activity_post_detail_button_layout)).getLayoutFour().performClick();
        // The newest repost dialog still showing; null here means the fourth button of the layout
        // did not open it.
        ActivityForWardDialog how = Screens.dialog(ActivityForWardDialog.class);
        assertNotNull("the repost dialog", how);
        // This choice of the dialog leads to ForWardActivity, which the next line waits for.
        how.findViewById(R.id.items02).performClick();
        ForWardActivity repost = phone.runUntil(ForWardActivity.class, Duration.ofSeconds(5));
        ((EditText) repost.findViewById(R.id.smileEditText)).setText("worth a look");
        repost.findViewById(R.id.sendBtn).performClick();
        // Waits until the original counts one repost, then keeps that copy of the post for the
        // checks below.
        JSONObject original = phone.await(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                JSONObject p = Screens.buss("GET", "/post/" + postId, null, token).getJSONObject("data");
                return p.getIntValue("repost_count") == 1 ? p : null;
            }
        }, Duration.ofSeconds(10));
        // The typed comment is looked for on the original's comment list with its spaces gone; on
        // failure the message prints the whole list.
        assertTrue(String.valueOf(original.get("comment_list")), String.valueOf(original.get("comment_list")).contains("worthalook"));
        // The first of Bob's reposted posts must point back at the original through
        // repost_post_content; its own post_id is used again at the end to find the repost in the
        // feed.
        JSONObject mine = Screens.buss("GET", "/post/user?reposted=1", null, token).getJSONArray("data").getJSONObject(0);
        assertEquals(postId, mine.getJSONObject("repost_post_content").getLongValue("post_id"));
        // The repost screen has closed once the detail is on top again, and the detail's more
        // button is used next.
        phone.runUntil(PostDetailRecyclerActivity.class, Duration.ofSeconds(5));

        detail.findViewById(R.id.activity_post_detail_button_more).performClick();
        Screens.menuItem(detail, R.string.action_report);
        ReportReasonActivity report = phone.runUntil(ReportReasonActivity.class, Duration.ofSeconds(5));
        // Picks one of the listed reasons; btn_one of the button layout then sends the report.
        report.findViewById(R.id.activity_contact_set_seqing).performClick();
        report.findViewById(R.id.button_layout).findViewById(R.id.btn_one).performClick();
        // The success dialog appearing is the only sign, on screen, that the report was accepted.
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.dialog(ReportReasonSuccessDialog.class) != null;
            }
        }, Duration.ofSeconds(10));
        // Exactly one report must be recorded, so this report is the only one made in the test.
        List<JSONObject> reports = StandInHttp.get().reports();
        assertEquals(1, reports.size());
        assertEquals("post", reports.get(0).getString("type"));
        assertEquals(String.valueOf(postId), reports.get(0).getString("target"));
        // The reason is only required to be non-empty, so the test does not depend on the wording
        // of the listed reason.
        assertTrue(reports.get(0).getString("reason").length() > 0);

        // back on the feed the post was opened from, the repost is listed and its rows lay out
        RecyclerView feed = Screens.feedWith(phone, phone.backTo(MainActivity.class), mine.getLongValue("post_id"));
        // A position of -1 only lays the list out, so every visible row binds its data; an error
        // while binding fails the test without any row being clicked.
        Screens.clickRow(feed, -1);
    }

    @Test
    public void aReasonOfOnesOwnIsTypedInTheOtherReasonDialog() throws Exception {
        String alice = Phone.register("13920000003", "Alice");
        Phone.register("13920000004", "Bob");
        // Published straight on the server, as the publish screen would send it, so this test
        // starts at the post's detail.
        final long postId = Screens.publish(Phone.TOKENS.get(alice), "Garden day");

        MainActivity main = phone.logIn("13920000004");
        PostDetailRecyclerActivity detail = Screens.openPost(phone, main, postId);
        detail.findViewById(R.id.activity_post_detail_button_more).performClick();
        Screens.menuItem(detail, R.string.action_report);
        ReportReasonActivity report = phone.runUntil(ReportReasonActivity.class, Duration.ofSeconds(5));
        // The other-reason entry opens ReportReasonDialog rather than sending a report directly.
        report.findViewById(R.id.activity_contact_set_qita).performClick();
        ReportReasonDialog own = Screens.dialog(ReportReasonDialog.class);
        assertNotNull("the other-reason dialog", own);
        ((EditText) own.findViewById(R.id.editText)).setText("copied from my page");
        // btn_two of the dialog sends the typed text.
        own.findViewById(R.id.button_layout).findViewById(R.id.btn_two).performClick();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.dialog(ReportReasonSuccessDialog.class) != null;
            }
        }, Duration.ofSeconds(10));
        // The typed text must go as the reason, while the comment field carries the other-reason
        // label.
        JSONObject sent = StandInHttp.get().reports().get(0);
        assertEquals("copied from my page", sent.getString("reason"));
        assertEquals("其他", sent.getString("comment"));
    }

    @Test
    public void thePostPageWithItsBridgeLoadsOverHttps() throws Exception {
        Phone.register("13920000007", "Bob");
        MainActivity main = phone.logIn("13920000007");
        // Opens the H5 detail directly with post id 1; no post is created, because only the loaded
        // address is checked.
        Activity page = phone.open(new Intent(main, PostDetailH5Activity.class).putExtra(PostDetailH5Activity.PostId, 1));
        WebView web = (WebView) page.findViewById(R.id.activity_post_detail_h5_webview);
        // Robolectric's WebView shadow records the last address handed to loadUrl, without
        // fetching it.
        String loaded = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://"));
    }

    @Test
    public void aPostTakenDownMeanwhileSaysSoWhenItsDetailIsRefreshed() throws Exception {
        String alice = Phone.register("13920000005", "Alice");
        Phone.register("13920000006", "Bob");
        long postId = Screens.publish(Phone.TOKENS.get(alice), "Garden day");
        PostDetailRecyclerActivity detail = Screens.openPost(phone, phone.logIn("13920000006"), postId);
        // One second lets the detail finish its first load before the author takes the post down.
        phone.run(Duration.ofSeconds(1));
        // Alice takes her own post down with delete=0 while Bob's detail is still open.
        Screens.buss("POST", "/post/" + postId + "/cancel?delete=0", null, Phone.TOKENS.get(alice));

        // pulled down to refresh
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) detail.findViewById(R.id.activity_post_detail_swipe_refresh_layout);
        // SwipeRefreshLayout keeps its refresh listener in a private field, so any field of the
        // listener's type is read by reflection and called, as a pull-down would call it.
        for (java.lang.reflect.Field f : SwipeRefreshLayout.class.getDeclaredFields()) {
            if (f.getType() == SwipeRefreshLayout.OnRefreshListener.class) {
                f.setAccessible(true);
                ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
            }
        }
        // Waits for the app's CustomDialog, newest first, for up to ten seconds.
        CustomDialog said = phone.await(new Callable<CustomDialog>() {
            @Override
            public CustomDialog call() {
                return Screens.dialog(CustomDialog.class);
            }
        }, Duration.ofSeconds(10));
        // Collects every text in the dialog's window, so the check does not depend on which view
        // holds the message.
        String shown = Screens.texts(said.getWindow().getDecorView());
        assertTrue(shown, shown.contains(Phone.app().getString(R.string.cloud_ring_post_detail_had_beback)));
    }
}
