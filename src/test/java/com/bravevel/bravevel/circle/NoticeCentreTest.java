/*
 * Tests the notice card on the circle list. In each test Alice publishes a post and logs in once.
 * Bob then logs in on the same phone and likes the post from its detail page, and in the first
 * test also comments on it. Server counts are polled until they show his actions. Alice then logs
 * in again, the circle tab is opened and awaitNoticeRow finds the row holding a NoticeModel. The
 * first test checks the card's count and text, then opens the notice centre and waits for Bob's
 * name and comment. The second taps the card twice in a row and checks that the filter-tab row is
 * still in the list.
 */
package com.bravevel.bravevel.circle;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.live.CardNoticeInfoActivity;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;
import com.bravevel.bravevel.fragment.live.LiveMainFragment;
import com.bravevel.bravevel.model.NoticeModel;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The notice centre: Bob likes and comments on Alice's post while she is away; when she
 * is back on her phone the circle shows a notice card that leads to CardNoticeInfoActivity, which
 * shows who did what. (A phone that never had her logged in starts from the server's newest
 * signal, so she logs in once first.)
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeCentreTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void theAuthorFindsALikeAndACommentInTheNoticeCentre() throws Exception {
        String alice = Phone.register("13940000001", "Alice");
        Phone.register("13940000002", "Bob");
        final long postId = Screens.publish(Phone.TOKENS.get(alice), "Garden day");
        // The returned activity is not needed; this login only has to happen before Bob acts.
        phone.logIn("13940000001");

        MainActivity main = phone.logIn("13940000002");
        PostDetailRecyclerActivity detail = Screens.openPost(phone, main, postId);
        // The like counter checked below rises after layout_three, and layout_two opens the bar
        // whose text field and send button follow.
        detail.findViewById(R.id.layout_three).performClick();
        detail.findViewById(R.id.layout_two).performClick();
        ((EditText) detail.findViewById(R.id.edittext_bar_et_sendmessage)).setText("count me in");
        detail.findViewById(R.id.edittext_bar_btn_send).performClick();
        final String token = Screens.token();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                com.alibaba.fastjson.JSONObject p = Screens.buss("GET", "/post/" + postId, null, token).getJSONObject("data");
                // Both counts must be exactly 1 before Alice returns, so the card is built from
                // both actions.
                return p.getIntValue("like_count") == 1 && p.getIntValue("comment_count") == 1;
            }
        }, Duration.ofSeconds(15));

        main = phone.logIn("13940000001");
        // Tab 1 holds LiveMainFragment, whose recycler is the circle list.
        Screens.tab(phone, main, 1);
        final RecyclerView list = (RecyclerView) Screens.fragment(main, LiveMainFragment.class).getView()
                .findViewById(R.id.recycler_view);
        int notice = awaitNoticeRow(list);
        // the card shows how many notices wait: the like and the comment
        int count = ((NoticeModel) Screens.row(list, notice)).getMessageCount();
        // The expected text is card_notice_num filled with the count, 2 here, and it must appear
        // in the list as shown.
        String waiting = Phone.app().getString(R.string.card_notice_num, String.valueOf(count));
        // The message carries both the count and the text, so a failure shows what was found.
        assertTrue(count + " " + waiting, count == 2 && waiting.contains("2"));
        assertTrue(Screens.texts(list).contains(waiting));
        Screens.clickRow(list, notice);
        CardNoticeInfoActivity centre = phone.runUntil(CardNoticeInfoActivity.class, Duration.ofSeconds(10));
        final RecyclerView rows = (RecyclerView) centre.findViewById(R.id.my_recycler_view);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String shown = Screens.texts(rows);
                return shown.contains("Bob") && shown.contains("count me in");
            }
        }, Duration.ofSeconds(10));
    }

    @Test
    public void aQuickDoubleTapOnTheNoticeCardKeepsTheFilterTabs() throws Exception {
        String alice = Phone.register("13940000003", "Alice");
        Phone.register("13940000004", "Bob");
        final long postId = Screens.publish(Phone.TOKENS.get(alice), "Garden day");
        phone.logIn("13940000003");

        MainActivity main = phone.logIn("13940000004");
        PostDetailRecyclerActivity detail = Screens.openPost(phone, main, postId);
        detail.findViewById(R.id.layout_three).performClick();
        final String token = Screens.token();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Screens.buss("GET", "/post/" + postId, null, token).getJSONObject("data")
                        .getIntValue("like_count") == 1;
            }
        }, Duration.ofSeconds(15));

        main = phone.logIn("13940000003");
        Screens.tab(phone, main, 1);
        final RecyclerView list = (RecyclerView) Screens.fragment(main, LiveMainFragment.class).getView()
                .findViewById(R.id.recycler_view);
        int notice = awaitNoticeRow(list);
        // Two taps with no run between them; the half second after lets any resulting list change
        // take place.
        Screens.clickRow(list, notice);
        Screens.clickRow(list, notice);
        phone.run(Duration.ofMillis(500));
        // the card row below the notice, the filter tabs, stays
        boolean tabs = false;
        // Scans every adapter position, not only attached children, for a model whose layout id is
        // layout_card_live_tab, skipping null models.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            Object row = Screens.row(list, i);
            tabs |= row != null && ((RecyclerDataModel) row).getLayoutId() == R.layout.layout_card_live_tab;
        }
        assertTrue(tabs);
    }

    /** The circle list's row that holds the notice card, once it shows. */
    private int awaitNoticeRow(final RecyclerView list) throws Exception {
        return phone.await(new Callable<Integer>() {
            @Override
            public Integer call() {
                // The adapter check covers the time before the list has one.
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                    if (Screens.row(list, i) instanceof NoticeModel) {
                        // Shifted by one here and back after the wait: a notice at row 0 comes out
                        // of the poll as 1 and the trailing minus one makes it 0 again.
                        return i + 1;
                    }
                }
                return null;
            }
        }, Duration.ofSeconds(20)) - 1;
    }
}
