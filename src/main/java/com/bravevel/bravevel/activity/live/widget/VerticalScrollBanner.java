/*
 * Rotates a list of messages through two stacked TextViews, sliding one in and the other out on
 * each step. setList resets the rotation and shows the first message at once. startScroll then
 * posts a Runnable on the view's Handler that advances one message per interval and re-posts
 * itself until stopScroll removes it. The interval is 3 seconds unless the
 * "broadcast_interval_time" system parameter, read in seconds, is set and non-zero. In the layout
 * editor no database read or Runnable is set up, so the scroll calls do nothing.
 */
package com.bravevel.bravevel.activity.live.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.SysParam;
import com.bravevel.bravevel.base.orm.logic.SysParamLogic;
import com.bravevel.bravevel.model.VerticalScrollBannerModel;

import java.util.List;

public class VerticalScrollBanner extends LinearLayout {
    private TextView layout_vertical_scroll_tv_banner1;
    private TextView layout_vertical_scroll_tv_banner2;
    private Handler handler;
    private List<VerticalScrollBannerModel> list;

    private boolean isShow; // 标记当前是哪个view显示着
    private int position = 0;   // 数据索引
    private int offsetY = 100;  // 滚动动画的位移量

    private int startY1;
    private int endY1;
    private int startY2;
    private int endY2;
    private Runnable runnable;

    /**
     * Milliseconds between steps; 3000 unless init overrides it.
     */
    private int broadcast_interval_time = 3000;
    private VerticalScrollBannerModel verticalScrollBannerModel;

    public VerticalScrollBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public VerticalScrollBanner(Context context) {
        this(context, null);
    }

    public VerticalScrollBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_vertical_scroll_banner, this);
        layout_vertical_scroll_tv_banner1 = (TextView) view.findViewById(R.id.layout_vertical_scroll_tv_banner1);
        layout_vertical_scroll_tv_banner2 = (TextView) view.findViewById(R.id.layout_vertical_scroll_tv_banner2);
        handler = new Handler();


        if(!isInEditMode()){
            LiveDatabaseHelper helper = LiveDatabaseHelper.getHelper(YHApplication.get());
            SysParamLogic sysParamLogic=new SysParamLogic(helper, SysParamLogic.getSaveTimeStampString());
            SysParam param = sysParamLogic.getSysParamByName("broadcast_interval_time");
            // The parameter is in seconds, so a value of 5 gives 5000 ms; a missing, empty or zero
            // value keeps the default.
            if (param != null && !TextUtils.isEmpty(param.getValue()) && Integer.parseInt(param.getValue()) != 0) {
                int broadcast_interval_time_second = Integer.parseInt(param.getValue());
                broadcast_interval_time = broadcast_interval_time_second * 1000;
                Debuger.printfError("broadcast_interval_time "+broadcast_interval_time_second);
            }

            runnable =  new Runnable() {
                @Override
                public void run() {
                    if (list != null && list.size() > 0) {
                        resolveText();
                    }

                    // Re-posts itself even while the list is empty, so the loop keeps ticking and
                    // picks up a list set later; only stopScroll ends it.
                    handler.postDelayed(runnable, broadcast_interval_time);
                }
            };
        }
    }


    private void resolveText() {
        // 标记当前哪个view显示着,以便开启动画
        isShow = !isShow;
        // Wraps around: with three messages, positions 0, 1 and 2 are shown, then position equals
        // 3 and goes back to 0.
        if(position == list.size()){
            position = 0;
        }
        verticalScrollBannerModel = list.get(position++);

        // The message goes into the view about to slide in, which is banner1 when isShow is true
        // and banner2 otherwise.
        if(isShow){
            layout_vertical_scroll_tv_banner1.setText(Html.fromHtml(verticalScrollBannerModel.getMessage()));
        }else{
            layout_vertical_scroll_tv_banner2.setText(Html.fromHtml(verticalScrollBannerModel.getMessage()));
        }


        // With isShow true, banner1 moves from -100 to 0 (into place from above) while banner2
        // moves from 0 to 100 (out below); with it false the roles swap. Both run for 300 ms, so
        // they move together.
        endY1 = isShow ? 0 : offsetY;
        startY1 = isShow ? -offsetY : 0;
        ObjectAnimator.ofFloat(layout_vertical_scroll_tv_banner1, "translationY", startY1, endY1).setDuration(300).start();

        endY2 = isShow ? offsetY : 0;
        startY2 = isShow ? 0 : -offsetY;
        ObjectAnimator.ofFloat(layout_vertical_scroll_tv_banner2, "translationY", startY2, endY2).setDuration(300).start();

    }


    public List<VerticalScrollBannerModel> getList() {
        return list;
    }

    public void setList(List<VerticalScrollBannerModel> list) {
        // Setting isShow to false means the resolveText call below flips it to true, so the first
        // message always lands in banner1.
        position=0;
        isShow=false;
        this.list = list;
        if (list != null && list.size() > 0) {
            resolveText();
        } else {
            resetText();
        }
    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        // Removing any pending post first keeps only one Runnable chain running when startScroll
        // is called more than once.
        stopScroll();
        if (list != null && list.size() > 0) {
            if (runnable != null) {
                // The first step waits a full interval, since setList has already shown the first
                // message.
                handler.postDelayed(runnable,broadcast_interval_time);
            }
        }else {
            resetText();
        }

    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        // runnable is null in edit mode, where nothing was ever posted.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }

    }

    public void resetText() {
        layout_vertical_scroll_tv_banner1.setText("");
        layout_vertical_scroll_tv_banner2.setText("");
    }

    /**
     * Returns the message shown last; it is null until a message is first shown, and an empty
     * setList leaves it unchanged.
     */
    public VerticalScrollBannerModel getCurModel(){
        return verticalScrollBannerModel;
    }
}
