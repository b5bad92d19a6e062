/*
 * Checks that actions taken with no network are queued on the phone and sent later. openOffline
 * sets up Alice's post and opens it as Bob. It then sets the shadow ConnectivityManager's active
 * network to null, keeping the previous NetworkInfo in a field so it can be restored. The first
 * test likes and comments offline, confirms the server still has zero of each while the comment
 * shows locally, then restores the network and waits for both counts to reach one. The second
 * queues one comment and deletes the post on the server, then restores the network and waits for
 * PostSocialInfoLogic's pending list to empty while the server's comment count stays zero.
 */
package com.bravevel.bravevel.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;
import com.bravevel.bravevel.base.orm.logic.PostSocialInfoLogic;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Offline: a like and a comment made while the phone has no network are kept on the phone
 * (the comment shows at once) and RequestThread sends them when the network is back.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineResendTest {

    @Rule
    public final Phone phone = new Phone();

    /**
     * Set by openOffline and read by the tests afterwards, so every test calls it first.
     */
    private String alice;
    private long postId;
    private ConnectivityManager cm;
    private NetworkInfo online;

    /** Alice publishes a post; Bob opens it, and then his phone loses its network. */
    private PostDetailRecyclerActivity openOffline(String alicePhone, String bobPhone) throws Exception {
        alice = Phone.register(alicePhone, "Alice");
        Phone.register(bobPhone, "Bob");
        postId = Screens.publish(Phone.TOKENS.get(alice), "Garden day");
        PostDetailRecyclerActivity detail = Screens.openPost(phone, phone.logIn(bobPhone), postId);
        // The page gets a second online before the network is removed.
        phone.run(Duration.ofSeconds(1));
        cm = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network info from while the phone was online; setting it back brings the phone
        // online again.
        online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        return detail;
    }

    @Test
    public void aLikeAndACommentMadeOfflineReachTheServerWhenTheNetworkIsBack() throws Exception {
        PostDetailRecyclerActivity detail = openOffline("13950000001", "13950000002");

        detail.findViewById(R.id.layout_three).performClick();
        detail.findViewById(R.id.layout_two).performClick();
        ((EditText) detail.findViewById(R.id.edittext_bar_et_sendmessage)).setText("count me in");
        detail.findViewById(R.id.edittext_bar_btn_send).performClick();
        // Five seconds offline give any send a chance to happen, and the server counts read next
        // must still be zero.
        phone.run(Duration.ofSeconds(5));
        final String token = Screens.token();
        JSONObject held = Screens.buss("GET", "/post/" + postId, null, token).getJSONObject("data");
        assertEquals(0, held.getIntValue("like_count"));
        assertEquals(0, held.getIntValue("comment_count"));
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.activity_post_detail_recycler);
        assertTrue(Screens.texts(rows).contains("count me in"));

        shadowOf(cm).setActiveNetworkInfo(online);
        JSONObject sent = phone.await(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                JSONObject p = Screens.buss("GET", "/post/" + postId, null, token).getJSONObject("data");
                return p.getIntValue("like_count") == 1 && p.getIntValue("comment_count") == 1 ? p : null;
            }
        }, Duration.ofSeconds(20));
        // The comment's text must be in the post's comment_list, not only in its count.
        assertTrue(String.valueOf(sent.get("comment_list")).contains("count me in"));
    }

    @Test
    public void aCommentHeldForAPostDeletedMeanwhileIsDroppedNotRetried() throws Exception {
        PostDetailRecyclerActivity detail = openOffline("13950000003", "13950000004");
        detail.findViewById(R.id.layout_two).performClick();
        ((EditText) detail.findViewById(R.id.edittext_bar_et_sendmessage)).setText("count me in");
        detail.findViewById(R.id.edittext_bar_btn_send).performClick();
        // Reads the pending social actions through Phone.db(); exactly one, the comment, is
        // expected.
        final PostSocialInfoLogic queue = new PostSocialInfoLogic(Phone.db());
        assertEquals(1, queue.selectByNeedRequest().size());
        // Alice deletes the post with delete=1 while Bob's phone is still offline.
        Screens.buss("POST", "/post/" + postId + "/cancel?delete=1", null, Phone.TOKENS.get(alice));

        shadowOf(cm).setActiveNetworkInfo(online);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty pending list shows the held comment left the queue, and the count
                // checked after shows it was not posted.
                return queue.selectByNeedRequest().isEmpty();
            }
        }, Duration.ofSeconds(15));
        assertEquals(0, Screens.buss("GET", "/post/" + postId, null, Screens.token()).getJSONObject("data")
                .getIntValue("comment_count"));
    }
}
