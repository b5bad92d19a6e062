/*
 * Runs the Circle tab end to end. Server calls through Screens.buss first seed a post, a comment,
 * a repost, a read and two banners; only then does the second user log in, so the feed's first
 * load can hold all of it. Each later check polls with phone.await, passing a Callable that
 * returns null or false until the wanted state is reached and then returns the value the test
 * keeps, within the given Duration. The flow moves from the feed to the banner to the post's
 * detail, and ends by reading the post back from the server.
 */
package com.bravevel.bravevel.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.WebViewYHActivity;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;
import com.bravevel.bravevel.fragment.live.LiveMainFragment;
import com.flyco.banner.widget.Banner.base.BaseBanner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.http.StandInHttp;

/**
 * The Circle tab lists the post the server holds and a repost of it, under the banner
 * of the two pictures the operator put up, which turns from one to the other and each opens its
 * link; the post's detail shows the comment it has; a like and a comment made there reach the
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleFeedTest {

    /**
     * A new Phone for each test. register, TOKENS, logIn, await and runUntil all come from it.
     */
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void feedShowsTheServersPostAndItsDetailTakesALikeAndAComment() throws Exception {
        // register returns the new user's id, and TOKENS maps that id to its token for later
        // server calls.
        String alice = Phone.register("13910000001", "Alice");
        Phone.register("13910000002", "Bob");
        String aliceToken = Phone.TOKENS.get(alice);
        // The new post's id is read from data.post_id, both to find its row and to fetch it again
        // at the end.
        final long postId = Screens.buss("POST", "/post", "{\"post_type\":1,\"title\":\"Garden day\","
                + "\"content\":\"Bring chairs\",\"pictures\":[],\"announce\":1}", aliceToken).getJSONObject("data").getLongValue("post_id");
        Screens.buss("POST", "/post/" + postId + "/comment", "{\"comment\":\"see you there\"}", aliceToken);
        // The repost gets its own post_id. The feed must show both ids.
        final long repostId = Screens.buss("POST", "/post/" + postId + "/repost", "{\"commented\":\"0\","
                + "\"content\":\"转发帖\",\"summary\":\"\"}", aliceToken).getJSONObject("data").getLongValue("post_id");
        // This single read by the poster is the 1 the card's read count must show.
        Screens.buss("POST", "/post/" + postId + "/read", null, aliceToken);
        // Two banners with different bytes and distinct links, so clicking through the pager later
        // should collect two different URLs.
        StandInHttp.get().putBanner(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3}, 0, "http://127.0.0.1:18082/help");
        StandInHttp.get().putBanner(new byte[] {(byte) 0x89, 'P', 'N', 'G', 4, 5, 6}, 0, "http://127.0.0.1:18082/news");

        // The viewer made none of the seeded content, so the counts and comments seen come from
        // the server.
        MainActivity main = phone.logIn("13910000002");
        Screens.tab(phone, main, 1);
        final LiveMainFragment circle = Screens.fragment(main, LiveMainFragment.class);
        final RecyclerView list = (RecyclerView) circle.getView().findViewById(R.id.recycler_view);
        // Both the post and the repost must be listed before the card texts are checked.
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.postIds(list).contains(postId) && Screens.postIds(list).contains(repostId);
            }
        }, Duration.ofSeconds(20));
        // the card shows its read and forward counts: one read (Alice's), one repost
        String read = Phone.app().getString(R.string.card_read_num, 1);
        String forward = Phone.app().getString(R.string.card_forward_num, 1);
        // Guards the format strings themselves: if they dropped the number, the next check would
        // not prove the counts.
        assertTrue(read, read.contains("1") && forward.contains("1"));
        String shown = Screens.texts(list);
        assertTrue(shown, shown.contains(read) && shown.contains(forward));
        // the header's banner, once the list is laid out with the operator's pictures
        final BaseBanner<?, ?> banner = phone.await(new Callable<BaseBanner<?, ?>>() {
            @Override
            public BaseBanner<?, ?> call() {
                Screens.clickRow(list, -1);
                BaseBanner<?, ?> b = (BaseBanner<?, ?>) list.findViewById(R.id.sib_simple_usage);
                return b != null && b.getSource().size() == 2 && b.getViewPager().getChildCount() > 0 ? b : null;
            }
        }, Duration.ofSeconds(15));
        // it turns to the other picture by itself, and each picture opens its own link
        final int first = banner.getViewPager().getCurrentItem();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getViewPager().getCurrentItem() != first;
            }
        }, Duration.ofSeconds(15));
        Set<String> links = new HashSet<String>();
        // Each pager child is clicked and the url extra of the web screen it opens is collected.
        // backTo returns to the main screen before the next child.
        for (int i = 0; i < banner.getViewPager().getChildCount(); i++) {
            banner.getViewPager().getChildAt(i).performClick();
            links.add(phone.runUntil(WebViewYHActivity.class, Duration.ofSeconds(10)).getIntent().getStringExtra("url"));
            phone.backTo(MainActivity.class);
        }
        // A set, so the order of the pages does not matter. But both links must be reached through
        // the pager's children.
        assertEquals(new HashSet<String>(Arrays.asList("http://127.0.0.1:18082/help", "http://127.0.0.1:18082/news")), links);

        // The row is found by the original post's id, not the repost's.
        Screens.clickRow(list, Screens.rowOf(list, postId));
        final PostDetailRecyclerActivity detail = phone.runUntil(PostDetailRecyclerActivity.class, Duration.ofSeconds(10));
        final RecyclerView rows = (RecyclerView) detail.findViewById(R.id.activity_post_detail_recycler);
        // The seeded comment must be listed before anything is posted.
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(rows).contains("see you there");
            }
        }, Duration.ofSeconds(15));

        // Together with the send below, these two clicks must end in one like and a second comment
        // on the server.
        detail.findViewById(R.id.layout_three).performClick();
        detail.findViewById(R.id.layout_two).performClick();
        // 发送 shows once there is text to send
        assertFalse(detail.findViewById(R.id.edittext_bar_btn_send).isShown());
        ((EditText) detail.findViewById(R.id.edittext_bar_et_sendmessage)).setText("count me in");
        // Typing text makes the send button show.
        assertTrue(detail.findViewById(R.id.edittext_bar_btn_send).isShown());
        detail.findViewById(R.id.edittext_bar_btn_send).performClick();
        // The token of the user now logged in, used to read the post back.
        final String token = Screens.token();
        JSONObject post = phone.await(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                JSONObject p = Screens.buss("GET", "/post/" + postId, null, token).getJSONObject("data");
                // comment_count 2 is the seeded comment plus the one just sent.
                return p.getIntValue("like_count") == 1 && p.getIntValue("comment_count") == 2 ? p : null;
            }
        }, Duration.ofSeconds(15));
        // like is 1 for the viewer whose token made the request.
        assertEquals(1, post.getIntValue("like"));
        JSONArray comments = post.getJSONArray("comment_list");
        assertTrue(String.valueOf(comments), String.valueOf(comments).contains("count me in"));
        // The new comment also shows in the detail list, not only on the server.
        assertTrue(Screens.texts(rows).contains("count me in"));
    }
}
