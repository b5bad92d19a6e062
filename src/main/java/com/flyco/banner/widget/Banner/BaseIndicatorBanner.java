/*
 * Adds to the base banner a bottom strip built in code: a single-line white title that takes the
 * spare width, and a row of 6 dp dots rebuilt to match the item count each time startScroll runs.
 * Page changes from the base class recolour the dots, the current one solid white and the rest
 * translucent, and ask the subclass to fill the title. The choice made in setIndicatorShow is
 * remembered, so startScroll keeps the strip hidden; startScroll also hides it when there are no
 * items.
 */
package com.flyco.banner.widget.Banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.banner.widget.Banner.base.BaseBanner;

/**
 * Banner with a bar along its bottom edge: a title (filled by the subclass in onTitleSlect) and a
 * row of dots marking the current page. The bar can be hidden.
 */
public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends BaseBanner<E, T> {

    private final LinearLayout bottomBar;
    private final TextView titleView;
    private final LinearLayout indicatorRow;
    private boolean indicatorShow = true;

    public BaseIndicatorBanner(Context context) {
        this(context, null, 0);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // pad is 6 dp, so the strip gets twice that on the left and right and once on the top and
        // bottom, for example 12 px and 6 px at density 1.
        int pad = dp(6);
        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setPadding(pad * 2, pad, pad * 2, pad);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setSingleLine(true);
        // Width 0 with weight 1 gives the title all the width the dot row does not need, so a long
        // title is cut short instead of pushing the dots off.
        bottomBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        indicatorRow = new LinearLayout(context);
        indicatorRow.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.addView(indicatorRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(bottomBar, lp);
    }

    private int dp(float value) {
        // The cast truncates the float from applyDimension: 6 dp at density 2.25 is 13.5, which
        // becomes 13 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Fills the title for page position. */
    public abstract void onTitleSlect(TextView tv, int position);

    @SuppressWarnings("unchecked")
    public T setIndicatorShow(boolean show) {
        indicatorShow = show;
        bottomBar.setVisibility(show ? View.VISIBLE : View.GONE);
        return (T) this;
    }

    @Override
    public void startScroll() {
        // The dots are rebuilt from scratch, so their number matches list.size() after a
        // setSource. They have no background until onPageChanged runs, which super.startScroll
        // triggers for page 0.
        indicatorRow.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(4);
            indicatorRow.addView(dot, lp);
        }
        // A strip hidden through setIndicatorShow stays hidden after a refill, and an empty list
        // hides it too.
        bottomBar.setVisibility(indicatorShow && list.size() > 0 ? View.VISIBLE : View.GONE);
        super.startScroll();
    }

    @Override
    protected void onPageChanged(int position) {
        // Each dot gets its own new oval drawable. A position with no matching dot leaves every
        // dot translucent.
        for (int i = 0; i < indicatorRow.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            indicatorRow.getChildAt(i).setBackgroundDrawable(dot);
        }
        // The title callback only runs for a position the current list actually has.
        if (position >= 0 && position < list.size()) {
            onTitleSlect(titleView, position);
        }
    }
}
