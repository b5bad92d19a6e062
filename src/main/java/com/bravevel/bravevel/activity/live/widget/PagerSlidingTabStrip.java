/*
 * Keeps a horizontally scrolling row of tab views in step with a ViewPager. setViewPager puts the
 * internal PageListener on the pager and builds the tabs through notifyDataSetChanged. Pager
 * callbacks then update the position fields onDraw uses for the sliding indicator, scroll the row
 * to keep the current tab centred, restyle the selected tab, and forward each call to the delegate
 * listener. Style setters store a value and redraw, or rebuild the tabs when each tab's layout
 * depends on the value. No tabs appear until setViewPager is called, because notifyDataSetChanged
 * does nothing without a pager.
 */
package com.bravevel.bravevel.activity.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager, one per page: the page title, or the page's icon when the adapter
 * is an IconTabProvider (with a separate icon for unselected pages). A line under the tabs (over
 * them when opposite) follows the pager as it scrolls; the selected tab's text is highlighted. A
 * tap on a tab opens its page unless tabs are made unclickable. Page changes are passed on to the
 * listener set with setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * When the pager's adapter implements this, the tabs are icons instead of titles. Every style
     * update reads the selected or unselected id for each position.
     */
    public interface IconTabProvider {
        int getPageIconResId(int position);

        int getUnselectPageIconResId(int position);
    }

    private static final int TEXT_COLOR = 0xFF666666;
    private static final int SELECTED_TEXT_COLOR = 0xFFFF6600;

    /**
     * The only child of this scroll view; tab i is child i.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Outside listener that gets every pager callback after the strip has handled it, because the
     * strip takes the pager's own listener slot.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private final PageListener pageListener = new PageListener();

    private int tabCount;
    /**
     * currentPosition and currentPositionOffset follow the pager while it scrolls and place the
     * indicator; selectedPosition changes only when a page is selected and decides the tab
     * colours.
     */
    private int currentPosition = 0;
    private int selectedPosition = 0;
    private float currentPositionOffset = 0f;

    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorColor = 0xFFFF6600;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private boolean shouldExpand = false;
    private boolean opposite = false;
    private boolean tabClickable = true;
    private int tabBackgroundResId = 0;
    /**
     * The last x given to scrollTo, so a repeat scroll to the same x is skipped.
     */
    private int lastScrollX = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the tab row to at least the strip's width, so expanded tabs can
        // share it. setWillNotDraw(false) is needed because a view group otherwise skips onDraw,
        // where the lines are painted.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        tabPadding = dp(16);
        dividerPaint.setStrokeWidth(dp(1));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The pager must already have an adapter; otherwise an IllegalStateException is thrown.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // This takes the pager's listener slot, so callers hear page changes through this strip's
        // setOnPageChangeListener.
        pager.setOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Tabs cannot be built before a pager is set.
        if (pager == null) {
            return;
        }
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            View tab;
            // Icon tabs start without an image; updateTabStyles below sets it.
            if (adapter instanceof IconTabProvider) {
                ImageView icon = new ImageView(getContext());
                icon.setScaleType(ImageView.ScaleType.CENTER);
                tab = icon;
            } else {
                TextView text = new TextView(getContext());
                CharSequence title = adapter.getPageTitle(i);
                text.setText(title);
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tab = text;
            }
            addTab(i, tab);
        }
        // Both positions restart at the pager's current page, so the indicator and colours match
        // it at once.
        currentPosition = selectedPosition = pager.getCurrentItem();
        updateTabStyles();
        invalidate();
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        // Each listener keeps its tab's index and opens that page, but only while tabs are
        // clickable and a pager is set.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabClickable && pager != null) {
                    pager.setCurrentItem(position);
                }
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        if (tabBackgroundResId != 0) {
            tab.setBackgroundResource(tabBackgroundResId);
        }
        // Expanded tabs split the row equally by weight; otherwise each tab is as wide as its
        // content.
        LinearLayout.LayoutParams lp = shouldExpand
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, lp);
    }

    /**
     * The selected tab gets its selected icon or the highlight text colour, and every other tab
     * gets its unselected icon or gray.
     */
    private void updateTabStyles() {
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            boolean selected = i == selectedPosition;
            if (v instanceof ImageView && adapter instanceof IconTabProvider) {
                IconTabProvider provider = (IconTabProvider) adapter;
                ((ImageView) v).setImageResource(selected ? provider.getPageIconResId(i) : provider.getUnselectPageIconResId(i));
            } else if (v instanceof TextView) {
                ((TextView) v).setTextColor(selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            }
        }
    }

    /**
     * The target is the tab's left edge plus the partial offset, moved back by half the strip
     * width less half the tab width, which centres the tab. For a tab at 300 that is 100 wide in a
     * 400 strip: 300 - (200 - 50) = 150. The first tab with no offset stays at x 0.
     */
    private void scrollToChild(int position, int offset) {
        // Nothing happens before tabs exist or for a position past the last tab.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= getWidth() / 2 - tabsContainer.getChildAt(position).getWidth() / 2;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing is skipped in the layout editor, when there are no tabs, or while
        // currentPosition is past the built tabs.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        int height = getHeight();
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // At offset 0.25, with the current tab spanning 0..100 and the next 100..220, left =
            // 0.25*100 + 0.75*0 = 25 and right = 0.25*220 + 0.75*100 = 130.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        // Opposite puts the full-width underline and the indicator at the top edge, otherwise at
        // the bottom; the indicator is drawn second so it covers the underline.
        if (opposite) {
            rectPaint.setColor(underlineColor);
            canvas.drawRect(0, 0, tabsContainer.getWidth(), underlineHeight, rectPaint);
            rectPaint.setColor(indicatorColor);
            canvas.drawRect(lineLeft, 0, lineRight, indicatorHeight, rectPaint);
        } else {
            rectPaint.setColor(underlineColor);
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
            rectPaint.setColor(indicatorColor);
            canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
        }
        dividerPaint.setColor(dividerColor);
        // A divider goes at the right edge of every tab but the last, inset by dividerPadding at
        // top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left of the visible area and positionOffset the fraction
            // of it scrolled away; onDraw uses both.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                // Half-way past a 100px tab gives offset 50, so the row scrolls along with the
                // pager.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling settles, the row snaps so the current page's tab is centred with no
            // offset.
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Colours change only on selection, not during a drag.
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /**
     * Layout params are set only when a tab is added, so the tabs are rebuilt to apply the new
     * mode.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    /** Draws the indicator line at the top edge instead of the bottom. */
    public void setOpposite(boolean opposite) {
        this.opposite = opposite;
        invalidate();
    }

    /**
     * This blocks tab taps only; swiping the pager still changes pages, and the strip follows.
     */
    public void setTabClickable(boolean tabClickable) {
        this.tabClickable = tabClickable;
    }

    /**
     * Applied to the current tabs at once and stored for tabs built later; addTab applies the
     * stored value only when it is not 0.
     */
    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setBackgroundResource(resId);
        }
    }
}
