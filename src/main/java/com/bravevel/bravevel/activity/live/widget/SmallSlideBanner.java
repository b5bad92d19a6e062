/*
 * An auto-scrolling banner that shows one card per RecyclerDataModel, choosing a post card or a
 * service card by the item's type. Page indicators are hidden and pages change with an alpha-only
 * transition. The constructor reads two timing values from the system parameter table: the normal
 * period and the stay time after a card is picked. setShowItem jumps to a card and pauses
 * scrolling, and a handler runnable later restores the period and resumes.
 * resolveStopToNormalRunnable cancels a pending resume.
 */
package com.bravevel.bravevel.activity.live.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.flyco.banner.transform.AlphaOnlyTransformer;
import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.flyco.banner.widget.LoopViewPager.LoopViewPager;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.holder.CardBannerPost;
import com.bravevel.bravevel.activity.live.base.holder.CardBannerService;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.SysParam;
import com.bravevel.bravevel.base.orm.logic.SysParamLogic;
import com.bravevel.bravevel.model.VarietyPostModel;

public class SmallSlideBanner extends BaseIndicatorBanner<RecyclerDataModel, SmallSlideBanner> {
    /**
     * Tied to the looper of the thread that constructs the view; it is used only to post
     * ToNormalRunnable.
     */
    private Handler handler = new Handler();
    //播放间隔时间
    private int map_postInfo_interval_time = 5;
    //点击后停留时间
    private int map_postInfo_click_show_time = 8;

    private ToNormalRunnable toNormalRunnable;

    public SmallSlideBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LiveDatabaseHelper liveDatabaseHelper = LiveDatabaseHelper.getHelper(YHApplication.get());
        SysParamLogic sysParamLogic = new SysParamLogic(liveDatabaseHelper, SysParamLogic.getSaveTimeStampString());
        SysParam sysParam = sysParamLogic.getSysParamByName("map_postInfo_interval_time");

        // A missing, empty or zero parameter keeps the default; any other value has 2 added, so a
        // stored 3 becomes 5. A value that is not an integer makes parseInt throw from the
        // constructor.
        if (sysParam != null && !TextUtils.isEmpty(sysParam.getValue()) && Integer.parseInt(sysParam.getValue()) != 0) {
            int count = Integer.parseInt(sysParam.getValue());
            map_postInfo_interval_time = count + 2;
            Debuger.printfError("map_postInfo_interval_time " + count);
        }

        sysParam = sysParamLogic.getSysParamByName("map_postInfo_click_show_time");
        if (sysParam != null && !TextUtils.isEmpty(sysParam.getValue()) && Integer.parseInt(sysParam.getValue()) != 0) {
            int count = Integer.parseInt(sysParam.getValue());
            map_postInfo_click_show_time = count + 2;
            Debuger.printfError("map_postInfo_click_show_time " + count);
        }


        setPeriod(map_postInfo_interval_time);
        // With the defaults, the period is 5 and the delay is 3.
        setDelay(map_postInfo_interval_time - 2);    //增加滑动项时的延时
        setIndicatorShow(false);
        getViewPager().setPageTransformer(true, new AlphaOnlyTransformer());
        setScrollSpeed(2000,true);
        ((LoopViewPager)getViewPager()).setBoundaryCaching(true);
    }

    public SmallSlideBanner(Context context) {
        this(context, null, 0);
    }

    public SmallSlideBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onTitleSlect(TextView tv, int position) {

    }

    @Override
    public View onCreateItemView(int position) {
        View inflate = null;
        // list is the data set held by the base banner; position indexes into it.
        RecyclerDataModel recyclerDataModel = list.get(position);
        if (recyclerDataModel instanceof VarietyPostModel) {
            inflate = View.inflate(getContext(), R.layout.small_slide_banner_post_item, null);
            CardBannerPost cardBannerPost = new CardBannerPost(getContext(), inflate);
            cardBannerPost.createItemView(inflate);
            cardBannerPost.onBindViewHolder(recyclerDataModel, position);
        } else {
            inflate = View.inflate(getContext(), R.layout.small_slide_banner_service_item, null);
            CardBannerService cardBannerPost = new CardBannerService(getContext(), inflate);
            cardBannerPost.createItemView(inflate);
            cardBannerPost.onBindViewHolder(recyclerDataModel, position);
        }
        return inflate;
    }

    public int getCurPosition() {
        return getViewPager().getCurrentItem();
    }

    public void setShowItem(int position) {
        // Removes the earlier pending resume, so repeated taps restart the wait instead of
        // stacking several resumes.
        if(toNormalRunnable != null) {
            handler.removeCallbacks(toNormalRunnable);
        }
        toNormalRunnable = new ToNormalRunnable();
        // The delay is the stay time minus the period, in seconds, converted to milliseconds. The
        // defaults give (8 - 5) * 1000 = 3000 ms.
        handler.postDelayed(toNormalRunnable, (map_postInfo_click_show_time - map_postInfo_interval_time) * 1000);
        getViewPager().setCurrentItem(position);
        pauseScroll();
    }

    /**
     * Cancels a pending resume without resuming, so the banner stays paused until goOnScroll is
     * called again.
     */
    public void resolveStopToNormalRunnable() {
        if(toNormalRunnable != null) {
            handler.removeCallbacks(toNormalRunnable);
        }
    }

    private class ToNormalRunnable implements Runnable {

        public ToNormalRunnable() {
        }

        @Override
        public void run() {
            // Reapplies the normal period before restarting the automatic scroll.
            setPeriod(map_postInfo_interval_time);
            goOnScroll();
        }
    }
}
