package com.bravevel.bravevel.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.live.DraftsNoteActivity;
import com.bravevel.bravevel.activity.live.FragmentBackHolderActivity;
import com.bravevel.bravevel.fragment.live.DraftsNoteFragment;
import com.bravevel.bravevel.fragment.live.LiveMainFragment;
import com.bravevel.bravevel.fragment.live.PublishHuoFragment;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: a job filled in from the centre button's publish form is saved as a draft, reopened from
 * the drafts box and published; it then shows in the other user's circle.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    private final Phone phone = new Phone();

    @Before
    public void setUp() throws Exception {
        phone.start();
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    @Test
    public void jobSavedAsDraftReopenedAndPublishedShowsInTheOtherUsersCircle() throws Exception {
        Phone.register("13920000001", "Alice");
        Phone.register("13920000002", "Bob");
        MainActivity main = phone.logIn("13920000001");

        View v = Screens.fillJobForm(phone, main, "Paint the fence", "Two afternoons, paint provided", "2", "painting");

        // saved as a draft
        v.findViewById(R.id.btn_one).performClick();
        final String token = Screens.token();
        final long postId = phone.await(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                JSONArray mine = Screens.buss("GET", "/post/user?draft=1", null, token).getJSONArray("data");
                return mine == null || mine.isEmpty() ? null : mine.getJSONObject(0).getLong("post_id");
            }
        }, Duration.ofSeconds(15));
        phone.backTo(MainActivity.class);

        // reopened from the drafts box of the Me tab and published
        Screens.tab(phone, main, 4);
        main.findViewById(R.id.fragment_cloud_guest_to_drafts_mail).performClick();
        DraftsNoteActivity drafts = phone.runUntil(DraftsNoteActivity.class, Duration.ofSeconds(10));
        final RecyclerView list = (RecyclerView) Screens.fragment(drafts, DraftsNoteFragment.class).getView()
                .findViewById(R.id.recycler_view);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.rowOf(list, postId) >= 0;
            }
        }, Duration.ofSeconds(15));
        Screens.clickRow(list, Screens.rowOf(list, postId));
        FragmentBackHolderActivity form = phone.runUntil(FragmentBackHolderActivity.class, Duration.ofSeconds(10));
        phone.run(Duration.ofSeconds(1));
        View edit = Screens.fragment(form, PublishHuoFragment.class).getView();
        assertEquals("Paint the fence", ((EditText) edit.findViewById(R.id.title)).getText().toString());
        edit.findViewById(R.id.btn_two).performClick();
        JSONObject post = phone.await(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                JSONObject p = Screens.buss("GET", "/post/" + postId, null, token).getJSONObject("data");
                return p != null && p.getIntValue("post_status") >= 1 ? p : null;
            }
        }, Duration.ofSeconds(15));
        assertEquals(2, post.getIntValue("post_type"));
        assertEquals(2, post.getIntValue("headcount"));

        // Bob's circle lists it
        main = phone.logIn("13920000002");
        Screens.tab(phone, main, 1);
        final RecyclerView feed = (RecyclerView) Screens.fragment(main, LiveMainFragment.class).getView()
                .findViewById(R.id.recycler_view);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.postIds(feed).contains(postId);
            }
        }, Duration.ofSeconds(20));
        assertTrue(Screens.texts(feed).contains("Paint the fence"));
    }
}
