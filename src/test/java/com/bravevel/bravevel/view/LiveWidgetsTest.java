/*
 * Robolectric tests that build the live screens' widgets in code and drive them as their screens
 * do. Each test gets a fresh Activity from setUp, and listeners record calls into lists so the
 * order and arguments of callbacks can be compared whole. The filter menu test resets the shared
 * FilterUtil singleton before use. The tab-layout test sets a static selected position before
 * construction. Both of these hold state beyond a single instance. findList, findTextView and
 * containsText search view trees depth-first.
 */
package com.bravevel.bravevel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baiiu.dropdownmenu.DropMenuAdapter;
import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnDropDownMenuChangeListener;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.FilterUtil;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.widget.CloudTopTab;
import com.bravevel.bravevel.activity.live.widget.LiveTabLayout;
import com.bravevel.bravevel.activity.live.widget.PagerSlidingTabStrip;
import com.bravevel.bravevel.activity.live.widget.VerticalScrollBanner;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.model.VerticalScrollBannerModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The live screens' widgets as the screens use them: the find screen's filter menu reports the
 * choice made, and the tab strip follows and drives its pager.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWidgetsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Fresh for each test and used as the context for every widget built here.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void findFilterMenuReportsTheChoiceAndCloses() {
        // FilterUtil.instance() is shared across tests, so it is released and its lists rebuilt
        // before the menu reads them.
        FilterUtil.instance().release();
        FilterUtil.instance().initAllList();
        final List<String> done = new ArrayList<String>();
        OnFilterDoneListener listener = new OnFilterDoneListener() {
            @Override
            public void onFilterDone(boolean isClose, int position, String positionTitle, String keyName, String urlValue) {
                // Each call becomes one string of all five arguments, so one assertion checks
                // close flag, position, title, key and value together.
                done.add(isClose + " " + position + " " + positionTitle + " " + keyName + "=" + urlValue);
            }
        };
        String[] titles = {"附近", "智能排序", "筛选"};
        DropMenuAdapter adapter = new DropMenuAdapter(activity, titles, listener,
                FilterUtil.instance().getFirstList(2), FilterUtil.instance().getSecondList(2), FilterUtil.instance().getThirdMap(2));
        final DropDownMenu menu = new DropDownMenu(activity);
        final List<String> changes = new ArrayList<String>();
        menu.setOnDropDownMenuChangeListener(new OnDropDownMenuChangeListener() {
            @Override
            public void OnShow() {
                changes.add("show");
            }

            @Override
            public void OnDismiss() {
                changes.add("dismiss");
            }
        });
        // Setting the adapter alone must already have produced a report: done is read before the
        // menu is ever opened.
        menu.setMenuAdapter(adapter);
        // The two lists report their initial choice without closing.
        assertEquals("false 0 附近 radius=30000", done.get(0));

        menu.open(0);
        assertTrue(menu.isShowing());
        // Measuring and laying out the open menu makes its ListView create child rows;
        // getChildAt(2) would otherwise return null.
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 480, 800);
        // The first visible ListView found is the panel opened for tab 0.
        ListView list = findList(menu);
        // Clicks the third row with position and id both 2; the report must close the menu and
        // carry that row's title, key and value.
        list.performItemClick(list.getChildAt(2), 2, 2);
        // Read from the end of the list because the reports made during setup come first.
        assertEquals("true 0 3km radius=3000", done.get(done.size() - 1));

        // The screen shows the choice on the tab and closes the menu.
        menu.setPositionIndicatorText(0, "3km");
        menu.close();
        assertFalse(menu.isShowing());
        // One show and one dismiss, in that order, from the open and close calls.
        assertEquals(Arrays.asList("show", "dismiss"), changes);
        assertTrue(containsText(menu, "3km"));
    }

    @Test
    public void codeBuiltTopTabSelectsAndAnEmptiedBannerKeepsTurning() {
        // Built in code, as a screen may: the tabs are there to select.
        CloudTopTab tab = new CloudTopTab(activity);
        tab.resolveTabHuo();
        // resolveTabHuo alone must turn the huo tab's text white on a tab built with no attribute
        // set.
        assertEquals(Color.WHITE, ((TextView) tab.findViewById(R.id.fragment_cloud_search_map_find_huo)).getCurrentTextColor());

        // The banner is emptied while it turns, then filled again.
        VerticalScrollBanner banner = new VerticalScrollBanner(activity);
        banner.setList(new ArrayList<VerticalScrollBannerModel>(Arrays.asList(bannerItem("优惠"))));
        banner.startScroll();
        // The list is emptied after startScroll, so scroll ticks run against an empty list during
        // the seven idle seconds below and must not fail.
        banner.setList(new ArrayList<VerticalScrollBannerModel>());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        banner.setList(new ArrayList<VerticalScrollBannerModel>(Arrays.asList(bannerItem("新品"))));
        // Four more simulated seconds for the refilled list's message to scroll into view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(containsText(banner, "新品"));
        // Stops the scrolling begun by startScroll above.
        banner.stopScroll();
    }

    @Test
    public void circleTabTappedTakesTheHighlight() {
        // selectedPosition is static, so it is set before the layout is built and holds for every
        // instance.
        LiveTabLayout.selectedPosition = 1;
        LiveTabLayout tabs = new LiveTabLayout(activity);
        tabs.findViewById(R.id.action_huo).performClick();
        assertEquals(activity.getResources().getColor(R.color.yellow_light),
                ((TextView) tabs.findViewById(R.id.action_huo)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.light_one_gray),
                ((TextView) tabs.findViewById(R.id.action_all)).getCurrentTextColor());
    }

    @Test
    public void forwardDialogListsTheCardsHandedIn() {
        // The same checks run on both BaseForwardDialog classes, written with full names because
        // their simple names clash.
        for (boolean widgetCopy : new boolean[] {false, true}) {
            List<RecyclerDataModel> cards = new ArrayList<RecyclerDataModel>();
            PostsInfoModel card = new PostsInfoModel();
            card.setLayoutId(R.layout.layout_card_notice);
            cards.add(card);
            android.app.Dialog dialog = widgetCopy
                    ? new com.bravevel.bravevel.activity.live.widget.BaseForwardDialog(activity, cards)
                    : new com.bravevel.bravevel.activity.live.BaseForwardDialog(activity, cards);
            dialog.show();
            // Showing the dialog must leave the handed-in list as it was, holding just the one
            // card.
            assertEquals(Arrays.asList(card), cards);
            // One card handed in gives one row in the dialog's list.
            assertEquals(1, ((RecyclerView) dialog.findViewById(R.id.forward_dialog_list)).getAdapter().getItemCount());
            dialog.dismiss();
        }
    }

    private static VerticalScrollBannerModel bannerItem(String message) {
        VerticalScrollBannerModel item = new VerticalScrollBannerModel();
        item.setMessage(message);
        return item;
    }

    @Test
    public void tabStripFollowsThePagerAndOpensTheTappedPage() {
        ViewPager pager = new ViewPager(activity);
        final String[] titles = {"全部", "好评", "差评"};
        // Minimal pager adapter: each page is an empty FrameLayout, and getPageTitle supplies the
        // texts the strip turns into tabs.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new FrameLayout(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity);
        strip.setShouldExpand(true);
        strip.setViewPager(pager);
        final List<Integer> selected = new ArrayList<Integer>();
        // Set after setViewPager; the strip is expected to pass the pager's page changes on to
        // this listener.
        strip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        assertTrue(containsText(strip, "好评"));

        findTextView(strip, "差评").performClick();
        // Tapping the third tab moves the pager to page 2, and the listener hears it once.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Arrays.asList(2), selected);

        strip.setTabClickable(false);
        findTextView(strip, "全部").performClick();
        // With tab clicks turned off, the tap on the first tab is ignored and the pager stays on
        // page 2.
        assertEquals(2, pager.getCurrentItem());
    }

    /**
     * Invisible ListViews are skipped, so a list in a closed panel is not returned.
     */
    private static ListView findList(View root) {
        if (root instanceof ListView && root.getVisibility() == View.VISIBLE) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first, returning the first TextView whose whole text equals the string, or null when
     * none does.
     */
    private static TextView findTextView(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findTextView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean containsText(View root, String text) {
        return findTextView(root, text) != null;
    }
}
