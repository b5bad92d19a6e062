/*
 * Drives two registered users through the app on one phone. First Bob, logged in, opens the author
 * card from the feed row of Alice's post, follows her and opens her page. Then Alice, logged in on
 * the same phone, pins the post from its detail screen and opens her fans list. Each UI step is
 * followed by a server read through Screens.buss, using the token of whoever is logged in at that
 * moment, or by a wait on what the screen shows. The steps must run in this order: the follow has
 * to be kept before Alice's fan list can show Bob.
 */
package com.bravevel.bravevel.circle;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ContactDetailActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.live.FragmentHolderActivity;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;
import com.bravevel.bravevel.activity.live.UserFansActivity;
import com.bravevel.bravevel.fragment.live.HomePageFragment;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * People: Bob opens the card of a post's author from the circle, follows her and opens her
 * page (HomePageFragment), which lists her post; Alice then pins that post on her own page and
 * finds Bob among her fans (UserFansActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class FollowPageTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void aFollowerSeesTheAuthorsPageAndTheAuthorPinsAndSeesHerFan() throws Exception {
        // The string register returns is used as the key into Phone.TOKENS and as the uid of the
        // pinned-post query below, so only Alice's is kept.
        final String alice = Phone.register("13930000001", "Alice");
        Phone.register("13930000002", "Bob");
        // The post is made directly with Alice's token, before anyone logs in on the phone.
        final long postId = Screens.publish(Phone.TOKENS.get(alice), "Garden day");

        MainActivity main = phone.logIn("13930000002");
        final RecyclerView list = Screens.feedWith(phone, main, postId);
        Screens.clickRow(list, -1);
        // Taps the card_head view inside the post's own row, whose adapter position rowOf finds by
        // post id, rather than the row as a whole.
        list.findViewHolderForAdapterPosition(Screens.rowOf(list, postId)).itemView
                .findViewById(R.id.card_head).performClick();
        ContactDetailActivity card = phone.runUntil(ContactDetailActivity.class, Duration.ofSeconds(10));
        phone.run(Duration.ofSeconds(1));
        card.findViewById(R.id.fragment_contact_user_name_follow).performClick();
        // Read after the click while Bob is logged in, so the follow list below is read as him.
        final String token = Screens.token();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The follower array is turned into text and searched for Alice's name, so any
                // entry whose text contains "Alice" passes.
                return String.valueOf(Screens.buss("GET", "/user/follow", null, token).getJSONObject("data")
                        .getJSONArray("follower")).contains("Alice");
            }
        }, Duration.ofSeconds(10));

        card.findViewById(R.id.activity_contact_detail_contact_home_area).performClick();
        FragmentHolderActivity page = phone.runUntil(FragmentHolderActivity.class, Duration.ofSeconds(10));
        final RecyclerView posts = (RecyclerView) Screens.fragment(page, HomePageFragment.class).getView()
                .findViewById(R.id.recycler_view);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits up to 15 seconds for the post id to be among the ids Screens.postIds reads
                // from her page's list.
                return Screens.postIds(posts).contains(postId);
            }
        }, Duration.ofSeconds(15));

        main = phone.logIn("13930000001");
        // Tab index 4 is the one whose view holds the home-area button clicked next.
        Screens.tab(phone, main, 4);
        main.findViewById(R.id.fragment_cloud_guest_to_home_area).performClick();
        page = phone.runUntil(FragmentHolderActivity.class, Duration.ofSeconds(10));
        final RecyclerView mine = (RecyclerView) Screens.fragment(page, HomePageFragment.class).getView()
                .findViewById(R.id.recycler_view);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.postIds(mine).contains(postId);
            }
        }, Duration.ofSeconds(15));
        Screens.clickRow(mine, Screens.rowOf(mine, postId));
        PostDetailRecyclerActivity detail = phone.runUntil(PostDetailRecyclerActivity.class, Duration.ofSeconds(10));
        phone.run(Duration.ofSeconds(1));
        detail.findViewById(R.id.activity_post_detail_button_more).performClick();
        // Picks the action_stick entry from the menu that the more button opened.
        Screens.menuItem(detail, R.string.action_stick);
        // Read after Alice's login, so the pin check and the fan count run as her.
        final String aliceToken = Screens.token();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The reply's data is read as an array of ids, each compared as a long; with data
                // [12, 40] and postId 40 the loop returns true at i = 1.
                JSONArray top = Screens.buss("GET", "/post/top?uid=" + alice, null, aliceToken).getJSONArray("data");
                for (int i = 0; i < top.size(); i++) {
                    if (top.getLongValue(i) == postId) {
                        return true;
                    }
                }
                return false;
            }
        }, Duration.ofSeconds(10));

        // Returns to MainActivity so the fans area is clicked on the instance still held in main.
        phone.backTo(MainActivity.class);
        main.findViewById(R.id.cloud_guest_fans_area).performClick();
        final UserFansActivity fans = phone.runUntil(UserFansActivity.class, Duration.ofSeconds(10));
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(fans.getWindow().getDecorView()).contains("Bob");
            }
        }, Duration.ofSeconds(10));
        // Only Bob followed her, so exactly one fan is expected.
        assertEquals(1, Screens.buss("GET", "/user/fans", null, aliceToken).getJSONObject("data").getJSONArray("fans").size());
    }
}
