/*
 * Tests the pull-to-refresh list and the swipe-menu list by building them as the app's list
 * screens do, through RowsView and RowsAdapter. It then lays them out at a fixed 480x800 and feeds
 * them synthetic touch sequences. drag and tap send MotionEvents straight to dispatchTouchEvent,
 * so each gesture is handled synchronously by the views' own touch code. Each test sets the
 * adapter before laying out, so the children it reads by index already exist. withDeleteButton
 * supplies the shared one-button menu, the listener that records taps, and the layout.
 */
package net.velbelix.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshListView;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;
import net.velbelix.android.views.swipeview.SwipeMenu;
import net.velbelix.android.views.swipeview.SwipeMenuCreator;
import net.velbelix.android.views.swipeview.SwipeMenuItem;
import net.velbelix.android.views.swipeview.SwipeMenuListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pull-to-refresh lists call their refresh listener when pulled far enough, and the swipe
 * menu list shows the buttons its creator makes and reports the one tapped; both are driven as
 * the list screens drive them, through AbstractListView and AbstractListAdapter.
 */
@RunWith(RobolectricTestRunner.class)
public class PullAndSwipeListTest {

    /**
     * A fresh Activity for each test. It is built through setup(), so it is resumed and can host
     * setContentView.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Measures and lays out at exactly 480x800 px without waiting for a layout pass, so children
     * and their top and bottom can be read at once. All x values used in the tests (60 to 420)
     * fall inside this width.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * Sends a DOWN at (x0, y0), ten MOVEs at even steps 10 ms apart, and an UP at the end point
     * 120 ms after the DOWN. For example, from y 100 to 500 each MOVE is 40 px further down.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            float x = x0 + (x1 - x0) * i / 10f;
            float y = y0 + (y1 - y0) * i / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Sends a DOWN and an UP at the same point 50 ms apart with no MOVE between them, so the
     * finger does not travel at all.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Gives each row a red 120-wide delete button, shows the list and lays it out; the menu taps land in the list returned. */
    private List<int[]> withDeleteButton(PullToRefreshSwipeListView list) {
        // With pulling disabled, the sideways drags in the swipe tests can only act on the swipe
        // menu.
        list.setMode(PullToRefreshBase.Mode.DISABLED);
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem delete = new SwipeMenuItem(menu.getContext());
                delete.setBackground(new ColorDrawable(Color.RED));
                // 120 px wide, so a fully opened row is translated by -120, the value the swipe
                // test checks.
                delete.setWidth(120);
                delete.setTitle("delete");
                menu.addMenuItem(delete);
            }
        });
        final List<int[]> clicks = new ArrayList<int[]>();
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Records the row position, the index of the tapped button, and the menu's button
                // count, which is 1 with this creator.
                clicks.add(new int[] {position, index, menu.getMenuItems().size()});
            }
        });
        // Laid out here, so callers can read children as soon as this returns.
        activity.setContentView(list);
        layout(list);
        return clicks;
    }

    /** A list screen of the app: rows are strings, taps and long presses ignored. */
    private static class RowsView extends AbstractListView {
        /**
         * Two constructors let the same screen wrap either list type, since AbstractListView's
         * constructor takes both.
         */
        RowsView(Activity activity, PullToRefreshSwipeListView list) {
            super(activity, list);
        }

        RowsView(Activity activity, PullToRefreshListView list) {
            super(activity, list);
        }

        @Override
        public void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        }

        @Override
        public boolean OnItemLongClickListener(AdapterView<?> parent, View view, int position, long id) {
            return false;
        }
    }

    private static class RowsAdapter extends AbstractListAdapter<String> {
        RowsAdapter(AbstractListView listView, List<String> rows) {
            super(listView, rows);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView on every call; convertView is not reused.
            TextView row = new TextView(parent.getContext());
            row.setText(getItem(position));
            // At 100 px per row, the header and all two or three rows fit within 800 px, so every
            // row is a laid-out child that can be read by index.
            row.setMinHeight(100);
            return row;
        }
    }

    @Test
    public void pullingTheListDownFarEnoughCallsTheRefreshListenerOnce() {
        PullToRefreshListView list = new PullToRefreshListView(activity);
        RowsView rowsView = new RowsView(activity, list);
        // The adapter is set through the screen wrapper, as the app's screens do, rather than on
        // the ListView directly.
        rowsView.setAdapter(new RowsAdapter(rowsView, new ArrayList<String>(Arrays.asList("a", "b"))));
        // A one-element array, so the anonymous listener can change a count that the test then
        // reads.
        final int[] refreshes = {0};
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshes[0]++;
            }
        });
        activity.setContentView(list);
        layout(list);

        // A short pull (less than the header) only springs back.
        drag(list, 200, 100, 200, 140);
        assertEquals(0, refreshes[0]);
        assertFalse(list.isRefreshing());

        // 400 px of travel, from y 100 to 500, passes the threshold. The listener runs once, and
        // the list stays in the refreshing state until onRefreshComplete.
        drag(list, 200, 100, 200, 500);
        assertEquals(1, refreshes[0]);
        assertTrue(list.isRefreshing());

        // Clears the refreshing state, so the next drag starts from an idle list.
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());

        // The list screens switch pulling off; then nothing is reported.
        list.setMode(PullToRefreshBase.Mode.DISABLED);
        // The same 400 px drag as before now leaves the count at 1.
        drag(list, 200, 100, 200, 500);
        assertEquals(1, refreshes[0]);
    }

    @Test
    public void swipedRowShowsTheCreatorsButtonAndReportsTheTap() {
        PullToRefreshSwipeListView list = new PullToRefreshSwipeListView(activity);
        RowsView rowsView = new RowsView(activity, list);
        RowsAdapter adapter = new RowsAdapter(rowsView, new ArrayList<String>(Arrays.asList("a", "b", "c")));
        rowsView.setAdapter(adapter);
        // The screens read their adapter back through AbstractListView, unwrapped.
        assertSame(adapter, rowsView.getAdapter());

        List<int[]> clicks = withDeleteButton(list);
        // The inner SwipeMenuListView. Touches are sent to it and children are read from it, not
        // from the pull wrapper around it.
        SwipeMenuListView listView = list.getRefreshableView();
        // child 0 is the header row; the second item is child 2, and menu positions skip the header
        View row = listView.getChildAt(2);
        // The row's vertical middle, so both the drag and the tap stay inside this row.
        float y = (row.getTop() + row.getBottom()) / 2f;

        // Drags 200 px to the left, from x 400 to 200. The menu is only 120 wide, so the row ends
        // fully open at -120.
        drag(listView, 400, y, 200, y);
        assertTrue(listView.isMenuOpen());
        assertEquals(-120f, row.getTranslationX(), 0.01f);

        // x 420 lands on the button, which covers the rightmost 120 px of a 480 px row, from x 360
        // to 480.
        tap(listView, 420, y);
        assertEquals(1, clicks.size());
        // Position 1 is the second data item, "b", and index 0 is its first and only button.
        assertEquals(1, clicks.get(0)[0]);
        assertEquals(0, clicks.get(0)[1]);
        // Tapping a button also closes the menu and moves the row back to 0.
        assertFalse(listView.isMenuOpen());
        assertEquals(0f, row.getTranslationX(), 0.01f);
    }

    @Test
    public void dragAcrossTheListEndingOnAnOpenButtonOnlyClosesTheMenu() {
        PullToRefreshSwipeListView list = new PullToRefreshSwipeListView(activity);
        RowsView rowsView = new RowsView(activity, list);
        rowsView.setAdapter(new RowsAdapter(rowsView, new ArrayList<String>(Arrays.asList("a", "b", "c"))));
        List<int[]> clicks = withDeleteButton(list);
        SwipeMenuListView listView = list.getRefreshableView();
        View row = listView.getChildAt(2);
        float y = (row.getTop() + row.getBottom()) / 2f;
        drag(listView, 400, y, 200, y);
        assertTrue(listView.isMenuOpen());

        // From the third row's left side up to the open row's button.
        View below = listView.getChildAt(3);
        // The DOWN lands on another row at x 60, and only the UP reaches the open button at x 420.
        // The list must treat this as a drag: no click is recorded and the menu closes.
        drag(listView, 60, (below.getTop() + below.getBottom()) / 2f, 420, y);
        assertTrue(clicks.isEmpty());
        assertFalse(listView.isMenuOpen());
    }

    @Test
    public void creatorThatAddsNoButtonLeavesRowsUnswipeable() {
        // As in the new-friend list, whose creator only reads the view type.
        PullToRefreshSwipeListView list = new PullToRefreshSwipeListView(activity);
        RowsView rowsView = new RowsView(activity, list);
        rowsView.setAdapter(new RowsAdapter(rowsView, new ArrayList<String>(Arrays.asList("a", "b"))));
        list.setMode(PullToRefreshBase.Mode.DISABLED);
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Reads the view type but adds no item, so every menu stays empty.
                menu.getViewType();
            }
        });
        activity.setContentView(list);
        layout(list);
        SwipeMenuListView listView = list.getRefreshableView();
        // Child 1 is the first data row, just after the header at child 0.
        View row = listView.getChildAt(1);
        float y = (row.getTop() + row.getBottom()) / 2f;
        // Drags 300 px to the left. With no buttons there is nothing to open, so the row stays at
        // 0.
        drag(listView, 400, y, 100, y);
        assertFalse(listView.isMenuOpen());
        assertEquals(0f, row.getTranslationX(), 0.01f);
    }
}
