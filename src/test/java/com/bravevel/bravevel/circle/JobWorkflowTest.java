package com.bravevel.bravevel.circle;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.live.ApplicantCompleteActivity;
import com.bravevel.bravevel.activity.live.ApplicantListActivity;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;
import com.bravevel.bravevel.fragment.live.MyHuoNewFragment;
import com.bravevel.bravevel.model.ApplyPersonModel;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Two users apply to a job, one from its detail page; the publisher opens it from "my
 * jobs" and picks one of the applicants on its card; he asks her to accept his work from the
 * detail page, and she completes him there, which ends the job.
 */
@RunWith(RobolectricTestRunner.class)
public class JobWorkflowTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void workerAsksForAcceptanceThePublisherPicksAndCompletesHim() throws Exception {
        String alice = Phone.register("13930000001", "Alice");
        final String bob = Phone.register("13930000002", "Bob");
        String carol = Phone.register("13930000003", "Carol");
        final long postId = Screens.buss("POST", "/post", "{\"post_type\":2,\"title\":\"Move boxes\","
                + "\"content\":\"Saturday morning\",\"pictures\":[],\"headcount\":1,\"announce\":1}",
                Phone.TOKENS.get(alice)).getJSONObject("data").getLongValue("post_id");

        // Bob applies from the post's detail page, Carol as well
        Screens.openJob(phone, "13930000002", postId).findViewById(R.id.layout_one).performClick();
        final String bobToken = Screens.token();
        Screens.buss("POST", "/post/" + postId + "/apply", "{}", Phone.TOKENS.get(carol));
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONArray a = Screens.buss("GET", "/post/" + postId + "/apply", null, bobToken).getJSONArray("data");
                return a != null && a.size() == 2;
            }
        }, Duration.ofSeconds(15));

        // Alice finds her job under my jobs, published tab, opens it and picks Bob only from the
        // applicants on its card
        MainActivity main = phone.logIn("13930000001");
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
        Screens.clickRow(mine, Screens.rowOf(mine, postId));
        final RecyclerView card = (RecyclerView) phone.runUntil(PostDetailRecyclerActivity.class, Duration.ofSeconds(10))
                .findViewById(R.id.activity_post_detail_recycler);
        View applied = phone.await(new Callable<View>() {
            @Override
            public View call() {
                Screens.clickRow(card, -1);
                View v = card.findViewById(R.id.apply_member);
                return v != null && v.isShown() && Screens.texts(v).contains("2") ? v : null;
            }
        }, Duration.ofSeconds(15));
        applied.performClick();
        ApplicantListActivity applicants = phone.runUntil(ApplicantListActivity.class, Duration.ofSeconds(15));
        ListView rows = (ListView) applicants.findViewById(R.id.activity_applicant_list_view);
        assertEquals(2, rows.getAdapter().getCount());
        int bobsRow = bob.equals(String.valueOf(((ApplyPersonModel) rows.getAdapter().getItem(0)).getUser_id())) ? 0 : 1;
        rows.getAdapter().getView(bobsRow, null, rows).findViewById(R.id.applicant_list_item_select_btn).performClick();
        applicants.findViewById(R.id.activity_applicant_list_ok_btn).performClick();
        Screens.positive();
        awaitApplicant(postId, bob, "apply_status", 1);
        awaitApplicant(postId, carol, "apply_status", 0);

        // Bob asks her to accept his work, from the post's detail page
        Screens.openJob(phone, "13930000002", postId).findViewById(R.id.layout_one).performClick();
        awaitApplicant(postId, bob, "apply_end_status", 1);

        // she completes him from the post's detail page, which ends the job
        PostDetailRecyclerActivity detail = Screens.openJob(phone, "13930000001", postId);
        detail.findViewById(R.id.layout_one).performClick();
        ApplicantCompleteActivity complete = phone.runUntil(ApplicantCompleteActivity.class, Duration.ofSeconds(10));
        RecyclerView workers = (RecyclerView) complete.findViewById(R.id.activity_applicant_complete_recycler);
        Screens.clickRow(workers, -1);
        // rows: the job's card, the finished workers, then each worker still at work
        assertEquals(3, workers.getAdapter().getItemCount());
        workers.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.applicant_list_item_select_btn).performClick();
        complete.findViewById(R.id.activity_applicant_complete_ok_btn).performClick();
        Screens.positive();
        awaitApplicant(postId, bob, "end_status", 1);
        assertEquals(6, Screens.buss("GET", "/post/" + postId, null, Screens.token()).getJSONObject("data").getIntValue("post_status"));
    }

    /** Logs a user in and opens the job's detail page from the circle. */
    /** Waits until the server holds a value of one applicant's field (asked as the user logged in now). */
    private void awaitApplicant(final long postId, final String user, final String key,
            final int value) throws Exception {
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (Object o : Screens.buss("GET", "/post/" + postId + "/apply", null, Screens.token()).getJSONArray("data")) {
                    JSONObject a = (JSONObject) o;
                    if (user.equals(a.getString("user_id"))) {
                        return a.getIntValue(key) == value;
                    }
                }
                return false;
            }
        }, Duration.ofSeconds(15));
    }
}
