/*
 * Tests the evaluation screens after a job is done. In the first test, server calls take a job to
 * completion: the publisher posts a type 2 job with headcount 1, the worker applies, the publisher
 * reads the one apply_id and puts it, the worker ends his apply, and the publisher ends the post
 * with that id. Each side then evaluates through the screens, awaitEstimate polls the server after
 * each submit, and the worker reaches his evaluation list from his own card. The other two tests
 * seed an evaluation with a server call and open ServiceEvaluationRecyclerActivity directly: one
 * under a locale that writes decimals with a comma, one after the screen is made again.
 */
package com.bravevel.bravevel.circle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ContactDetailActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.live.ApplicantEstimateActivity;
import com.bravevel.bravevel.activity.live.EvaluateActivity;
import com.bravevel.bravevel.activity.live.EvaluateMoreActivity;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;
import com.bravevel.bravevel.activity.live.ServiceEvaluationRecyclerActivity;
import com.bravevel.bravevel.activity.live.widget.CommonRatingBar;
import com.bravevel.bravevel.fragment.live.ServiceEvaluationFragment;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Once a job is completed both sides evaluate from the job's detail page (the
 * publisher her staff through ApplicantEstimateActivity and EvaluateMoreActivity, the worker the
 * publisher through EvaluateActivity), and the worker finds the publisher's words among his
 * service evaluations (ServiceEvaluationRecyclerActivity, from his own card).
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {

    /**
     * A new Phone for each test. It provides registration, tokens, login, the activity stack and
     * polling.
     */
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void bothSidesEvaluateAndTheWorkerSeesIt() throws Exception {
        // register returns the user id. awaitEstimate later compares it with the estimate list's
        // user_id.
        final String alice = Phone.register("13940000001", "Alice");
        final String bob = Phone.register("13940000002", "Bob");
        // the job up to completion, as JobWorkflowTest runs it through the screens
        final long postId = Screens.buss("POST", "/post", "{\"post_type\":2,\"title\":\"Paint a fence\","
                + "\"content\":\"Sunday\",\"pictures\":[],\"headcount\":1,\"announce\":1}",
                Phone.TOKENS.get(alice)).getJSONObject("data").getLongValue("post_id");
        Screens.buss("POST", "/post/" + postId + "/apply", "{}", Phone.TOKENS.get(bob));
        // The job has one applicant, so element 0 of data is the worker's apply.
        long applyId = Screens.buss("GET", "/post/" + postId + "/apply", null, Phone.TOKENS.get(alice))
                .getJSONArray("data").getJSONObject(0).getLongValue("apply_id");
        Screens.buss("PUT", "/post/" + postId + "/apply/" + applyId, "{}", Phone.TOKENS.get(alice));
        Screens.buss("POST", "/post/" + postId + "/apply/" + applyId + "/end", "{}", Phone.TOKENS.get(bob));
        // The body names the same apply_id with over 0.
        Screens.buss("PUT", "/post/" + postId + "/end", "{\"apply_ids\":[" + applyId + "],\"over\":0}", Phone.TOKENS.get(alice));

        // Alice evaluates Bob: detail page, pick him, stars and words
        PostDetailRecyclerActivity detail = Screens.openJob(phone, "13940000001", postId);
        detail.findViewById(R.id.layout_one).performClick();
        ApplicantEstimateActivity staff = phone.runUntil(ApplicantEstimateActivity.class, Duration.ofSeconds(10));
        ListView rows = (ListView) staff.findViewById(R.id.activity_applicant_list_view);
        // Row 0 is built straight from the adapter, not taken from the list's children, and its
        // select button is clicked to pick the worker.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.applicant_list_item_select_btn).performClick();
        staff.findViewById(R.id.activity_applicant_list_ok_btn).performClick();
        EvaluateMoreActivity more = phone.runUntil(EvaluateMoreActivity.class, Duration.ofSeconds(10));
        ((CommonRatingBar) more.findViewById(R.id.evaluate_more_activity_ColoredRatingBar)).setRating(5);
        ((android.widget.EditText) more.findViewById(R.id.evaluate_content)).setText("Neat and on time");
        more.findViewById(R.id.submit_evaluate).performClick();
        // Waits until the server lists the publisher among the worker's evaluators.
        awaitEstimate(alice, bob);

        // Bob evaluates Alice from the same page
        detail = Screens.openJob(phone, "13940000002", postId);
        detail.findViewById(R.id.layout_one).performClick();
        EvaluateActivity one = phone.runUntil(EvaluateActivity.class, Duration.ofSeconds(10));
        // Gives the screen a second of run time before its rating and text are set.
        phone.run(Duration.ofSeconds(1));
        ((CommonRatingBar) one.findViewById(R.id.evaluate_activity_ColoredRatingBar)).setRating(4);
        ((android.widget.EditText) one.findViewById(R.id.evaluate_content)).setText("Clear brief");
        one.findViewById(R.id.evaluate_activity_submit_evaluate).performClick();
        // Waits until the server lists the worker among the publisher's evaluators.
        awaitEstimate(bob, alice);

        // Bob's own card shows Alice's evaluation among his service evaluations
        phone.backTo(MainActivity.class);
        MainActivity main = (MainActivity) phone.top();
        // Tab 4 holds the worker's own card entry.
        Screens.tab(phone, main, 4);
        main.findViewById(R.id.fragment_cloud_guest_contact_info).performClick();
        ContactDetailActivity card = phone.runUntil(ContactDetailActivity.class, Duration.ofSeconds(10));
        // A second of run time before the memo area is clicked.
        phone.run(Duration.ofSeconds(1));
        card.findViewById(R.id.activity_contact_detail_contact_memo_area).performClick();
        final ServiceEvaluationRecyclerActivity shown =
                phone.runUntil(ServiceEvaluationRecyclerActivity.class, Duration.ofSeconds(10));
        // "全部 1" is the all-tab label once it counts one evaluation.
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return textsOf(shown).contains("全部 1");
            }
        }, Duration.ofSeconds(15));
        // the first tab (all) lists it with its words
        View all = Screens.fragment(shown, ServiceEvaluationFragment.class).getView();
        String words = Screens.texts(all.findViewById(R.id.recycler_view));
        assertTrue(words, words.contains("Neat and on time"));
    }

    /** On a phone whose language writes decimals with a comma, the screen shows the average. */
    @Test
    public void theServiceEvaluationsShowUnderACommaDecimalLanguage() throws Exception {
        String alice = Phone.register("13940000003", "Alice");
        String bob = Phone.register("13940000004", "Bob");
        // Seeds one evaluation of score 4 straight on the server, skipping the job flow.
        Screens.buss("POST", "/user/" + bob + "/estimate", "{\"post_id\":\"1\",\"score\":\"4\","
                + "\"content\":\"Clear brief\",\"party\":\"1\"}", Phone.TOKENS.get(alice));
        phone.logIn("13940000004");
        Locale language = Locale.getDefault();
        // GERMANY writes decimals with a comma, so default formatting would give "4,0".
        Locale.setDefault(Locale.GERMANY);
        try {
            final Activity shown = phone.open(new Intent(Phone.app(), ServiceEvaluationRecyclerActivity.class)
                    .putExtra("user_id", bob));
            phone.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The average must still read "4.0" with a dot, next to the all-tab count of
                    // one.
                    return textsOf(shown).contains("全部 1") && textsOf(shown).contains("4.0");
                }
            }, Duration.ofSeconds(15));
        } finally {
            // Restored in finally, so later tests get the original locale even when the wait
            // fails.
            Locale.setDefault(language);
        }
    }

    /** The screen made again (after a rotation) lists the evaluations in the tab it shows. */
    @Test
    public void theServiceEvaluationsShowOnTheScreenMadeAgain() throws Exception {
        String alice = Phone.register("13940000005", "Alice");
        String bob = Phone.register("13940000006", "Bob");
        // The same seeded evaluation as the previous test, content "Clear brief".
        Screens.buss("POST", "/user/" + bob + "/estimate", "{\"post_id\":\"1\",\"score\":\"4\","
                + "\"content\":\"Clear brief\",\"party\":\"1\"}", Phone.TOKENS.get(alice));
        phone.logIn("13940000006");
        final Activity first = phone.open(new Intent(Phone.app(), ServiceEvaluationRecyclerActivity.class)
                .putExtra("user_id", bob));
        // Waits on the first instance so that the data loaded once before recreation.
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return textsOf(first).contains("Clear brief");
            }
        }, Duration.ofSeconds(15));
        // Recreates the top entry of phone.stack and takes the new activity, which must list the
        // evaluations again.
        final ServiceEvaluationRecyclerActivity shown =
                (ServiceEvaluationRecyclerActivity) phone.stack.get(phone.stack.size() - 1).recreate().get();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fragment is looked up on every poll, on the recreated screen rather than the
                // first one.
                View all = Screens.fragment(shown, ServiceEvaluationFragment.class).getView();
                return Screens.texts(all.findViewById(R.id.recycler_view)).contains("Clear brief");
            }
        }, Duration.ofSeconds(15));
    }

    /** Waits until the server holds an evaluation by one user of the other. */
    private void awaitEstimate(String by, final String of) throws Exception {
        // Taken once, from the user logged in when the wait starts, and reused on every poll.
        final String token = Screens.token();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONArray list = Screens.buss("GET", "/user/" + of + "/estimate", null, token)
                        .getJSONObject("data").getJSONArray("estimateInfo");
                // Passes once any element of estimateInfo has user_id equal to by. Other
                // evaluators are ignored.
                for (Object o : list) {
                    if (by.equals(((JSONObject) o).getString("user_id"))) {
                        return true;
                    }
                }
                return false;
            }
        }, Duration.ofSeconds(15));
    }

    /**
     * Collects the texts under the whole decor view, so tab labels and list rows are searched
     * together.
     */
    private static String textsOf(Activity screen) {
        return Screens.texts(screen.getWindow().getDecorView());
    }
}
