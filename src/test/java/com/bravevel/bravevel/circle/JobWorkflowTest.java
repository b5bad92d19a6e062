package com.bravevel.bravevel.circle;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.live.ApplicantCompleteActivity;
import com.bravevel.bravevel.activity.live.ApplicantListActivity;
import com.bravevel.bravevel.activity.live.HuoStatusActivity;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;
import com.bravevel.bravevel.fragment.live.LiveMainFragment;
import com.bravevel.bravevel.fragment.live.MyHuoNewFragment;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: the other user applies to a job from its detail page; the publisher sees the applicant
 * under "my jobs" and picks them, then completes the job from its detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class JobWorkflowTest {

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
    public void applicantAppliesThePublisherPicksAndCompletes() throws Exception {
        String alice = Phone.register("13930000001", "Alice");
        final String bob = Phone.register("13930000002", "Bob");
        final long postId = Screens.buss("POST", "/post", "{\"post_type\":2,\"title\":\"Move boxes\","
                + "\"content\":\"Saturday morning\",\"pictures\":[],\"headcount\":1,\"announce\":1}",
                Phone.TOKENS.get(alice)).getJSONObject("data").getLongValue("post_id");

        // Bob applies from the post's detail page
        MainActivity main = phone.logIn("13930000002");
        Screens.tab(phone, main, 1);
        final RecyclerView feed = (RecyclerView) Screens.fragment(main, LiveMainFragment.class).getView()
                .findViewById(R.id.recycler_view);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.rowOf(feed, postId) >= 0;
            }
        }, Duration.ofSeconds(20));
        Screens.clickRow(feed, Screens.rowOf(feed, postId));
        PostDetailRecyclerActivity detail = phone.runUntil(PostDetailRecyclerActivity.class, Duration.ofSeconds(10));
        phone.run(Duration.ofSeconds(2));
        detail.findViewById(R.id.layout_one).performClick();
        final String bobToken = Screens.token();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONArray a = Screens.buss("GET", "/post/" + postId + "/apply", null, bobToken).getJSONArray("data");
                return a != null && a.size() == 1;
            }
        }, Duration.ofSeconds(15));

        // Alice sees him under my jobs, published tab, and picks him
        main = phone.logIn("13930000001");
        Screens.tab(phone, main, 4);
        main.findViewById(R.id.fragment_cloud_guest_to_my_huo).performClick();
        phone.run(Duration.ofSeconds(1));
        android.support.v4.app.FragmentActivity holder = (android.support.v4.app.FragmentActivity) phone.top();
        View jobs = Screens.fragment(holder, MyHuoNewFragment.class).getView();
        jobs.findViewById(R.id.type_tab_publish_job).performClick();
        final RecyclerView mine = (RecyclerView) jobs.findViewById(R.id.recycler_view);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.rowOf(mine, postId) >= 0;
            }
        }, Duration.ofSeconds(15));
        Screens.clickRow(mine, -1);
        // her card opens the job's status under the job's own card: who stands at each step
        mine.findViewHolderForAdapterPosition(Screens.rowOf(mine, postId)).itemView
                .findViewById(R.id.layout_card_btn_two).performClick();
        final HuoStatusActivity status = phone.runUntil(HuoStatusActivity.class, Duration.ofSeconds(10));
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) status.findViewById(R.id.step_list)).getAdapter().getItemCount() == 8;
            }
        }, Duration.ofSeconds(15));
        assertEquals("Move boxes", ((TextView) status.findViewById(R.id.layout_card_variety_post_title)).getText().toString());
        phone.back();
        mine.findViewHolderForAdapterPosition(Screens.rowOf(mine, postId)).itemView
                .findViewById(R.id.layout_card_btn_three).performClick();
        ApplicantListActivity applicants = phone.runUntil(ApplicantListActivity.class, Duration.ofSeconds(15));
        ListView rows = (ListView) applicants.findViewById(R.id.activity_applicant_list_view);
        assertEquals(1, rows.getAdapter().getCount());
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.applicant_list_item_select_btn).performClick();
        applicants.findViewById(R.id.activity_applicant_list_ok_btn).performClick();
        Screens.positive();
        final String aliceToken = Screens.token();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONArray a = Screens.buss("GET", "/post/" + postId + "/apply", null, aliceToken).getJSONArray("data");
                return a.getJSONObject(0).getIntValue("apply_status") >= 1
                        && bob.equals(a.getJSONObject(0).getString("user_id"));
            }
        }, Duration.ofSeconds(15));

        // she completes it from the post's detail page
        phone.backTo(MainActivity.class);
        Screens.tab(phone, main, 1);
        final RecyclerView circle = (RecyclerView) Screens.fragment(main, LiveMainFragment.class).getView()
                .findViewById(R.id.recycler_view);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.rowOf(circle, postId) >= 0;
            }
        }, Duration.ofSeconds(20));
        Screens.clickRow(circle, Screens.rowOf(circle, postId));
        detail = phone.runUntil(PostDetailRecyclerActivity.class, Duration.ofSeconds(10));
        phone.run(Duration.ofSeconds(2));
        detail.findViewById(R.id.layout_one).performClick();
        ApplicantCompleteActivity complete = phone.runUntil(ApplicantCompleteActivity.class, Duration.ofSeconds(10));
        RecyclerView workers = (RecyclerView) complete.findViewById(R.id.activity_applicant_complete_recycler);
        Screens.clickRow(workers, -1);
        // rows: the job's card, the finished workers, then each worker still at work
        assertEquals(3, workers.getAdapter().getItemCount());
        workers.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.applicant_list_item_select_btn).performClick();
        complete.findViewById(R.id.activity_applicant_complete_ok_btn).performClick();
        Screens.positive();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONArray a = Screens.buss("GET", "/post/" + postId + "/apply", null, aliceToken).getJSONArray("data");
                return a.getJSONObject(0).getIntValue("end_status") == 1;
            }
        }, Duration.ofSeconds(15));
    }
}
