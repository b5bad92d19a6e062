/*
 * Draws a three-tab bar (spread, huo, people) that keeps one tab highlighted and reports taps to
 * an OnTabClickListener. Construction inflates the tab layout into this view and wires a click
 * handler on each tab. A tap first restyles the tabs through the matching resolveTab method and
 * only then calls the listener. Tab switching is gated by isNoChangeTabEnable, which starts true,
 * so until setNoChangeTabEnable(false) is called every tap just shows a loading toast. The
 * resolveTab methods can also be called directly to set the highlighted tab without notifying the
 * listener, and each of them logs an analytics event.
 */
package com.bravevel.bravevel.activity.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;

/**
 * 云圈tab 自定义
 *
 */
public class CloudTopTab extends LinearLayout {
    /**
     * Callback for user taps; each method fires only after the tapped tab has been restyled, and
     * only while tab switching is enabled.
     */
    public interface OnTabClickListener {
        void onButtonSpread();

        void onButtonHuo();

        void onButtonPeople();
    }

    /**
     * Inflating with this view as the root attaches the layout's children here and returns the
     * root, so this field refers to this view itself.
     */
    private LinearLayout wholeLayout;
    /**
     * True blocks tab changes; it starts true, so taps are refused with a toast until the owner
     * calls setNoChangeTabEnable(false).
     */
    private boolean isNoChangeTabEnable = true;
    private TextView fragment_cloud_search_map_find_spread;
    private TextView fragment_cloud_search_map_find_huo;
    private TextView fragment_cloud_search_map_find_people;
    private OnTabClickListener onTabClickListener;

    /**
     * This constructor inflates the layout without attributes, so the three tab views are set.
     * The resolveTab methods work with any of the constructors.
     */
    public CloudTopTab(Context context) {
        super(context);
        initView(null, context);
    }

    public CloudTopTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, context);
    }

    public CloudTopTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, context);
    }

    /**
     * Neither attrs nor context is read here; the inflater uses getContext(). The three tab ids
     * must exist in layout_cloud_top_tap, since the later casts and calls depend on them.
     */
    private void initView(AttributeSet attrs, Context context) {
        wholeLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_cloud_top_tap, this);
        fragment_cloud_search_map_find_spread = (TextView) wholeLayout.findViewById(R.id.fragment_cloud_search_map_find_spread);
        fragment_cloud_search_map_find_huo = (TextView) wholeLayout.findViewById(R.id.fragment_cloud_search_map_find_huo);
        fragment_cloud_search_map_find_people = (TextView) wholeLayout.findViewById(R.id.fragment_cloud_search_map_find_people);
        // In the layout editor preview no click listeners are attached, so the tabs render but do
        // nothing when tapped.
        if(!isInEditMode()) {
            fragment_cloud_search_map_find_spread.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Restyling comes before notifying, so the listener runs with the new
                    // selection already drawn; while switching is blocked the listener is never
                    // called.
                    if (!isNoChangeTabEnable) {
                        resolveTabSpread();
                        if (onTabClickListener != null) {
                            onTabClickListener.onButtonSpread();
                        }
                    } else {
                        CustomToast.showToast(getContext(), getContext().getString(R.string.cloud_search_loading), 0);
                    }
                }
            });
            fragment_cloud_search_map_find_huo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isNoChangeTabEnable) {
                        resolveTabHuo();
                        if (onTabClickListener != null) {
                            onTabClickListener.onButtonHuo();
                        }
                    } else {
                        CustomToast.showToast(getContext(), getContext().getString(R.string.cloud_search_loading), 0);
                    }
                }
            });
            fragment_cloud_search_map_find_people.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isNoChangeTabEnable) {
                        resolveTabPerson();
                        if (onTabClickListener != null) {
                            onTabClickListener.onButtonPeople();
                        }
                    } else {
                        CustomToast.showToast(getContext(), getContext().getString(R.string.cloud_search_loading), 0);
                    }
                }
            });
        }
    }

    /**
     * Highlights the left tab with white text and the left active drawable, and gives the other
     * two tabs yellow_light text and the empty drawable. Logs the find_service label on every
     * call, including direct calls that no tap caused.
     */
    public void resolveTabSpread(){
        AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YUNQUAN2_FIND_JOB_OR_SERVICE, R.string.find_service);
        fragment_cloud_search_map_find_spread.setTextColor(Color.WHITE);
        fragment_cloud_search_map_find_huo.setTextColor(getResources().getColor(R.color.yellow_light));
        fragment_cloud_search_map_find_people.setTextColor(getResources().getColor(R.color.yellow_light));
        fragment_cloud_search_map_find_spread.setBackgroundResource(R.drawable.active_tab_left_);
        fragment_cloud_search_map_find_huo.setBackgroundResource(R.drawable.empty);
        fragment_cloud_search_map_find_people.setBackgroundResource(R.drawable.empty);
    }

    /**
     * Highlights the middle tab with a solid yellow_light background colour instead of a drawable,
     * plus white text, and logs the find_job label. The other tabs are reset to the empty
     * drawable, so switching away later clears this colour.
     */
    public void resolveTabHuo(){
        AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YUNQUAN2_FIND_JOB_OR_SERVICE, R.string.find_job);
        fragment_cloud_search_map_find_spread.setTextColor(getResources().getColor(R.color.yellow_light));
        fragment_cloud_search_map_find_huo.setTextColor(Color.WHITE);
        fragment_cloud_search_map_find_people.setTextColor(getResources().getColor(R.color.yellow_light));
        fragment_cloud_search_map_find_spread.setBackgroundResource(R.drawable.empty);
        fragment_cloud_search_map_find_huo.setBackgroundColor(getResources().getColor(R.color.yellow_light));
        fragment_cloud_search_map_find_people.setBackgroundResource(R.drawable.empty);
    }

    /**
     * Highlights the right tab with the right active drawable and white text, and logs the same
     * find_service label as resolveTabSpread.
     */
    public void resolveTabPerson(){
        AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YUNQUAN2_FIND_JOB_OR_SERVICE, R.string.find_service);
        fragment_cloud_search_map_find_spread.setTextColor(getResources().getColor(R.color.yellow_light));
        fragment_cloud_search_map_find_huo.setTextColor(getResources().getColor(R.color.yellow_light));
        fragment_cloud_search_map_find_people.setTextColor(Color.WHITE);
        fragment_cloud_search_map_find_spread.setBackgroundResource(R.drawable.empty);
        fragment_cloud_search_map_find_huo.setBackgroundResource(R.drawable.empty);
        fragment_cloud_search_map_find_people.setBackgroundResource(R.drawable.active_tab_right_);
    }

    public OnTabClickListener getOnTabClickListener() {
        return onTabClickListener;
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public boolean isNoChangeTabEnable() {
        return isNoChangeTabEnable;
    }

    /**
     * Passing false lets taps switch tabs and reach the listener; passing true blocks them and
     * shows the cloud_search_loading toast instead.
     */
    public void setNoChangeTabEnable(boolean noChangeTabEnable) {
        isNoChangeTabEnable = noChangeTabEnable;
    }
}
