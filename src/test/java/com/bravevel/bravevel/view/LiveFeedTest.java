/*
 * Robolectric tests that drive the feed's adapters and row holders by hand, and check the map
 * search request builder. Each test gets a fresh Activity from setUp as its context. Adapter tests
 * register layout ids with a RecyclerItemManager, then create and bind holders through
 * RecyclerBaseAdapter or LiveAdapter. Holder tests inflate a row, bind it twice and check that the
 * second bind replaced what the first left behind. The layOut helper measures a list attached to
 * the window and runs the main looper so rows appear, and containsText searches a view tree for an
 * exact text.
 */
package com.bravevel.bravevel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.ClusterBaiduItem;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.activity.live.base.holder.CardHeaderHolder;
import com.bravevel.bravevel.activity.live.base.holder.CardHuoForwardHolder;
import com.bravevel.bravevel.activity.live.base.holder.CardSelectNoteHolder;
import com.bravevel.bravevel.activity.live.base.holder.TextImageHolder;
import com.bravevel.bravevel.adapter.LiveAdapter;
import com.bravevel.bravevel.model.CardSelectModel;
import com.bravevel.bravevel.model.CoverModel;
import com.bravevel.bravevel.model.HeaderModel;
import com.bravevel.bravevel.model.PostsInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The feed and the Find map: the feed adapter gets its row holders from the item manager, and the
 * map search request is signed over exactly what is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFeedTest {

    /**
     * Rebuilt before every test by setUp, so no view state carries over between tests; it serves
     * as context, inflater source and string-resource lookup.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through creation to resume, so later tests can attach views
        // to it with setContentView.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void feedAdapterBuildsAndBindsTheHolderRegisteredForARowsLayout() {
        // The manager maps a layout id to the class name of the holder that shows it; the adapter
        // is expected to resolve a row's holder through this map.
        RecyclerItemManager manager = new RecyclerItemManager();
        manager.addType(R.layout.layout_text_image, TextImageHolder.class.getName());
        TextImageHolder.TextImageModel model = new TextImageHolder.TextImageModel();
        model.setLayoutId(R.layout.layout_text_image);
        model.setText("第一段");
        List<RecyclerDataModel> rows = new ArrayList<RecyclerDataModel>();
        rows.add(model);
        RecyclerBaseAdapter adapter = new RecyclerBaseAdapter(activity, manager, rows);
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));

        // The view type reported for row 0 is handed straight to onCreateViewHolder, so this
        // checks that the type leads from the row's layout id to the registered holder class; a
        // direct create and bind needs no window or layout pass.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        assertTrue(holder instanceof TextImageHolder);
        adapter.onBindViewHolder(holder, 0);
        // containsText walks the whole row, so the check holds whichever TextView in the layout
        // receives the text.
        assertTrue(containsText(holder.itemView, "第一段"));

        try {
            // No holder was registered for this layout, so the call must throw
            // IllegalStateException; if it returns instead, the AssertionError on the next line
            // fails the test, and the empty catch is the passing path.
            manager.getViewTypeHolder(activity, parent, R.layout.layout_card_nothing_top);
            throw new AssertionError("a layout without a registered holder must be refused");
        } catch (IllegalStateException expected) {
        }
    }

    /** An empty list shows one placeholder row; adding the first row and removing the last swap it. */
    @Test
    public void placeholderRowGivesWayToTheFirstRowAndComesBackAfterTheLast() {
        RecyclerItemManager manager = new RecyclerItemManager();
        manager.addType(R.layout.layout_text_image, TextImageHolder.class.getName());
        RecyclerBaseAdapter adapter = new RecyclerBaseAdapter(activity, manager, new ArrayList<RecyclerDataModel>());
        // Turns on the placeholder row for an empty list, which the first assertion finds by its
        // string resource rather than by a row count.
        adapter.setShowNoting(true);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Attaching the list to the window lets the layout pass create child views; without it
        // getChildCount would stay at zero.
        activity.setContentView(list);
        layOut(list);
        assertTrue(containsText(list, activity.getString(R.string.layout_button_button_nothing)));

        TextImageHolder.TextImageModel model = new TextImageHolder.TextImageModel();
        model.setLayoutId(R.layout.layout_text_image);
        model.setText("第一段");
        adapter.add(model, 0);
        layOut(list);
        assertTrue(containsText(list, "第一段"));
        // Exactly one child means the placeholder went away when the real row arrived, instead of
        // being shown beside it.
        assertEquals(1, list.getChildCount());

        adapter.remove(0);
        layOut(list);
        // After the only row is removed the list again has one child that is not the removed row,
        // which is the placeholder returning.
        assertEquals(1, list.getChildCount());
        assertFalse(containsText(list, "第一段"));
    }

    /** The circle's header is bound again once its covers have come: the banner shows, and a text now empty is cleared. */
    @Test
    public void feedHeaderBoundAgainShowsItsBannerAndClearsATextNowEmpty() {
        RecyclerItemManager manager = new RecyclerItemManager();
        // The same constant serves as the registration key and as the model's layout id, so the
        // adapter finds this holder for the row.
        manager.addType(CardHeaderHolder.VIEW_CARD_HEADER, CardHeaderHolder.class.getName());
        HeaderModel before = new HeaderModel();
        before.setLayoutId(CardHeaderHolder.VIEW_CARD_HEADER);
        before.setComment("first words");
        // An empty cover list is what leaves the banner INVISIBLE at the first bind.
        before.setCoverModelList(new ArrayList<CoverModel>());
        List<RecyclerDataModel> rows = new ArrayList<RecyclerDataModel>();
        rows.add(before);
        RecyclerBaseAdapter adapter = new RecyclerBaseAdapter(activity, manager, rows);
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        // The cast holds only because the manager created the class registered for this layout id.
        CardHeaderHolder holder = (CardHeaderHolder) adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.INVISIBLE, holder.sib.getVisibility());
        assertEquals("first words", holder.comment.getText().toString());

        HeaderModel after = new HeaderModel();
        // The second model sets no comment, so the rebind must clear the earlier "first words" to
        // an empty text rather than keep it.
        after.setLayoutId(CardHeaderHolder.VIEW_CARD_HEADER);
        CoverModel cover = new CoverModel();
        cover.setCover("http://127.0.0.1/cover.jpg");
        after.setCoverModelList(new ArrayList<CoverModel>(Arrays.asList(cover)));
        // Replaces row 0 in the list given to the adapter and rebinds the same holder; the
        // assertions depend on the adapter reading the row from this list.
        rows.set(0, after);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.sib.getVisibility());
        assertEquals("", holder.comment.getText().toString());
    }

    /** The card adapter behind the drafts and released lists shows each post in the card of its kind, not all as notes. */
    @Test
    public void cardAdapterShowsEachPostInTheCardOfItsKind() {
        // kinds and holders are parallel arrays: holders[i] is the class expected for kinds[i], so
        // both must keep six entries in the same order.
        int[] kinds = {LiveAdapter.VIEW_CARD_HEADER, LiveAdapter.VIEW_CARD_NOTICE, LiveAdapter.VIEW_CARD_HUO,
                LiveAdapter.VIEW_CARD_NOTE_PIC, LiveAdapter.VIEW_CARD_NOTE_FORWARD, LiveAdapter.VIEW_CARD_LOAD_MORE};
        Class<?>[] holders = {LiveAdapter.CardHeaderViewHolder.class, LiveAdapter.CardNoticeViewHolder.class,
                LiveAdapter.CardHuoViewHolder.class, LiveAdapter.CardNotePicViewHolder.class,
                LiveAdapter.CardNoteForwardViewHolder.class, LiveAdapter.CardLoadMoreViewHolder.class};
        List<PostsInfoModel> posts = new ArrayList<PostsInfoModel>();
        for (int kind : kinds) {
            PostsInfoModel post = new PostsInfoModel();
            // Only the layout id is set, so each bind below must cope with a post whose other
            // fields keep their defaults.
            post.setLayoutId(kind);
            posts.add(post);
        }
        LiveAdapter adapter = new LiveAdapter(activity, posts);
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        for (int i = 0; i < kinds.length; i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            // Binding comes before the class check, so a bind that throws for any kind fails the
            // test too.
            adapter.onBindViewHolder(holder, i);
            assertEquals(holders[i], holder.getClass());
        }
    }

    /** A select row that showed a card with its creator hidden shows the next card's own title. */
    @Test
    public void selectRowBoundAgainShowsTheTitleOfACardWithItsCreator() {
        // Inflated without a parent because the holder is built by hand here, not by an adapter.
        View row = LayoutInflater.from(activity).inflate(CardSelectNoteHolder.VIEW_CARD_SELECT_NOTE, null);
        CardSelectNoteHolder holder = new CardSelectNoteHolder(activity, row);
        holder.onBindViewHolder(selectCard("Hidden job", true), 0);
        // The second card shows its creator; the check after it searches the whole row, so no view
        // may still show the first title.
        holder.onBindViewHolder(selectCard("Shown job", false), 1);
        assertEquals(View.VISIBLE, holder.title.getVisibility());
        assertEquals("Shown job", holder.title.getText().toString());
        assertFalse(containsText(row, "Hidden job"));
    }

    /** A select row that showed a card without its icon, then one with the arrow, shows the next card's check box as it was laid out. */
    @Test
    public void selectRowBoundAgainShowsTheCheckBoxOfTheNextCard() {
        View row = LayoutInflater.from(activity).inflate(CardSelectNoteHolder.VIEW_CARD_SELECT_NOTE, null);
        CardSelectNoteHolder holder = new CardSelectNoteHolder(activity, row);
        CardSelectModel card = selectCard("Job", false);
        // The three tag values are set on one model object between binds, so only the tag differs
        // from bind to bind; the final bind with tag 0 must undo whatever the two before it
        // changed on the check view.
        card.setTag(111);
        holder.onBindViewHolder(card, 0);
        card.setTag(1);
        holder.onBindViewHolder(card, 0);
        card.setTag(0);
        holder.onBindViewHolder(card, 0);
        assertEquals(View.VISIBLE, holder.check.getVisibility());
        // No drawable and a WRAP_CONTENT height are what the row has as inflated, so any image or
        // size set by an earlier bind must be reset.
        assertNull(holder.check.getDrawable());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, holder.check.getLayoutParams().height);
    }

    /** A forward card that showed a reposted job, bound again for a post whose reposted one is missing, shows none of it. */
    @Test
    public void forwardCardBoundAgainWithoutARepostedPostShowsNoneOfTheOneBefore() {
        View row = LayoutInflater.from(activity).inflate(CardHuoForwardHolder.VIEW_CARD_HUO_FORWARD, null);
        // isShown is true only for a view attached to a window with every ancestor visible, so the
        // row is attached here for the two isShown checks to mean anything.
        activity.setContentView(row);
        CardHuoForwardHolder holder = new CardHuoForwardHolder(activity, row);
        PostsInfoModel reposted = new PostsInfoModel();
        reposted.setTitle("Paint a fence");
        PostsInfoModel forward = new PostsInfoModel();
        // An empty picture list, so the only content this post has to show is its reposted post.
        forward.setPictures(new ArrayList<PostsInfoModel.PostPicture>());
        forward.setRepost_post_content(reposted);
        holder.onBindViewHolder(forward, 0);
        assertTrue(holder.forwardContent.isShown());
        // The same forward model is rebound with its repost removed; the reposted content and
        // picture views must both end up not shown.
        forward.setRepost_post_content(null);
        holder.onBindViewHolder(forward, 0);
        assertFalse(holder.forwardContent.isShown());
        assertFalse(holder.forwardPic.isShown());
    }

    /**
     * Every card gets the same price text, so cards built here differ only in the title and the
     * hideCreater flag.
     */
    private static CardSelectModel selectCard(String title, boolean hideCreater) {
        CardSelectModel card = new CardSelectModel();
        card.setTitle(title);
        card.setHideCreater(hideCreater);
        card.setPrice("未设置");
        return card;
    }

    /** Lays the list out and lets its row animations finish. */
    private static void layOut(RecyclerView list) {
        // Runs posted main-looper work for two seconds of simulated time before the pass, so
        // adapter changes queued by add or remove are applied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Exact 480 by 800 specs give the list a fixed size so it lays out and attaches its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Idles again so item animations started by the layout finish before the caller counts
        // children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void mapSearchQueryIsEncodedAndSignedOverWhatIsSent() {
        // LinkedHashMap keeps insertion order, which fixes the order ak, q, filter expected in the
        // query string below.
        Map<String, String> params = new LinkedHashMap<String, String>();
        // The key is read through the same call the expected string uses, so the test needs no
        // literal key.
        params.put("ak", ClusterBaiduItem.TABLE_AK(activity));
        params.put("q", "设计 翻译");
        params.put("filter", "post_status:[1]");
        String query = ClusterBaiduItem.UrltoQueryString(params);
        // Form-style encoding: the space between the two words becomes +, and the colon and
        // brackets of the filter become %3A, %5B and %5D.
        assertEquals("ak=" + ClusterBaiduItem.TABLE_AK(activity) + "&q=%E8%AE%BE%E8%AE%A1+%E7%BF%BB%E8%AF%91&filter=post_status%3A%5B1%5D", query);

        String sn = ClusterBaiduItem.SnSign("/geosearch/v3/nearby?", params, activity);
        // Thirty-two lowercase hex digits, 128 bits, is the only shape accepted.
        assertTrue(sn.matches("[0-9a-f]{32}"));
        // Signing the same path and parameters twice must give the same value.
        assertEquals(sn, ClusterBaiduItem.SnSign("/geosearch/v3/nearby?", params, activity));
        // Path and values are both part of what is signed.
        assertNotEquals(sn, ClusterBaiduItem.SnSign("/geosearch/v2/local?", params, activity));
        // Mutates the shared map, so the next SnSign call signs the shortened q under the original
        // path.
        params.put("q", "设计");
        assertNotEquals(sn, ClusterBaiduItem.SnSign("/geosearch/v3/nearby?", params, activity));
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given string; contentEquals
     * compares any CharSequence, styled text included, and a partial match does not count.
     */
    private static boolean containsText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (containsText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
