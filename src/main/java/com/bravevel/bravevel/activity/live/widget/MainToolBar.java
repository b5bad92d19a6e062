/*
 * Bottom toolbar whose plus button opens four option panels and turns into a close button. Tapping
 * plus while closed marks the bar open, calls an optional outside listener, slides the panels up
 * one after another and swaps in the close button. It also tints an outside overlay and shows an
 * outside logo layout. Close reverses this, while tapping a panel grows and fades it, shrinks the
 * others away, then opens the matching screen and clears the overlay. The overlay and logo layouts
 * must be supplied before the first open or close, the host context must be an Activity for the
 * jumps, and isOpen gates both buttons.
 */
package com.bravevel.bravevel.activity.live.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.yunhuoer.base.YHApplication;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.UserServiceActivity;
import com.bravevel.bravevel.activity.live.ActivityRegisterBang;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页底部的工具栏
 */
public class MainToolBar extends RelativeLayout implements View.OnClickListener{

    /**
     * Inflated with this view as root, so this is the toolbar itself; its height is also the slide
     * distance for the panels.
     */
    private View mainView;

    /**
     * 初始状态下的展开展示
     */
    private View main_tool_bar_layout;

    /**
     * 点击加号后展示的四个层级布局
     */
    private View main_tool_bar_layout_sent_huo;
    private View main_tool_bar_layout_sent_service;
    private View main_tool_bar_layout_sent_promotion;
    private View main_tool_bar_layout_sent_note;


    /**
     * The plus and close buttons; the end callbacks of OnButtonShow and OffButtonShow swap their
     * visibility so that only one is meant to show.
     */
    private ImageView main_tool_bar_on;
    private ImageView main_tool_bar_off;


    /**
     * Holds the four panels in the fixed order huo, service, promotion, note; a panel's index sets
     * its start delay in the open and close animations.
     */
    private List<View> list = new ArrayList<>();

    /**
     * 标记是否被打开
     */
    private boolean isOpen = false;

    /**
     * 外部接管的处理view 用于退出动画
     */
    private RelativeLayout touchLayout;

    /**
     * btn点击时需要控制 显示隐藏的布局
     */
    private RelativeLayout layoutLogo;


    /**
     * 外部实现的监听
     */
    private View.OnClickListener listener;


    public MainToolBar(Context context) {
        super(context);
        init(context);
    }

    public MainToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }






    private void init(Context context){
        mainView = LayoutInflater.from(context).inflate(R.layout.layout_main_tool_bar, this);

        main_tool_bar_layout = mainView.findViewById(R.id.main_tool_bar_layout);
        main_tool_bar_layout_sent_huo = mainView.findViewById(R.id.main_tool_bar_layout_sent_huo);
        main_tool_bar_layout_sent_service = mainView.findViewById(R.id.main_tool_bar_layout_sent_service);
        main_tool_bar_layout_sent_promotion = mainView.findViewById(R.id.main_tool_bar_layout_sent_promotion);
        main_tool_bar_layout_sent_note = mainView.findViewById(R.id.main_tool_bar_layout_sent_note);

        main_tool_bar_on = (ImageView) mainView.findViewById(R.id.main_tool_bar_on);
        main_tool_bar_off = (ImageView) mainView.findViewById(R.id.main_tool_bar_off);


        list.add(main_tool_bar_layout_sent_huo);
        list.add(main_tool_bar_layout_sent_service);
        list.add(main_tool_bar_layout_sent_promotion);
        list.add(main_tool_bar_layout_sent_note);

        // The view lookups and the list are built even in the editor, but listeners are attached
        // only on a device.
        if(!isInEditMode()) {
            setListener();
            initData();
        }
    }


    private void setListener(){
        // 增加点击事件
        main_tool_bar_layout_sent_huo.setOnClickListener(this);
        // All four panels share this view's onClick, which tells them apart by view id.
        main_tool_bar_layout_sent_service.setOnClickListener(this);
        main_tool_bar_layout_sent_promotion.setOnClickListener(this);
        main_tool_bar_layout_sent_note.setOnClickListener(this);

        // 展开动画监听
        main_tool_bar_on.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!isOpen) {//防止多次点击开启
                    // The flag is set before any animation starts, so taps during the opening
                    // animation are ignored.
                    isOpen = true;
                    // The outside listener gets the plus button as its view, and it runs before
                    // the panels appear.
                    if(listener != null)
                     listener.onClick(v);
                    expand();//开启动画
                }
            }
        });

        // 关闭动画监听
        main_tool_bar_off.setOnClickListener(new  OnClickListener() {
            public void onClick(View v) {
                // Only acts while open, so repeated taps on close do nothing after the first.
                if(isOpen){
                    isOpen = false;
                    collapse();
                }
            }
        });

    }


    private void initData(){}


    @Override
    public void onClick(View view) {
        // 被点击的按钮放大消失，其余按钮缩小消失
        for (int i = 0; i < list.size(); i++) {
            // Panels are matched by view id, so each of the four needs a distinct id in the
            // layout.
            View animationView = list.get(i);
            if (view.getId() == animationView.getId()) {
                // The jump, the overlay reset and the reset of isOpen all wait for this panel's
                // 200 ms animation to end; none of them happens in this loop.
                resolveButtonClickAnimationIn(animationView);
            }else{
                resolveButtonClickAnimationOut(animationView);
            }
        }

        // 恢复展开按钮
        OnButtonShow();
    }

    /**
     * 获取是否被打开
     */
    public boolean isOpen(){return isOpen;}




    /**
     *  入场动画
     */
    public void startAnimationsIn() {
        // Each panel is made visible first, because closing and panel taps leave the panels GONE.
        for (int i = 0; i < list.size(); i++) {
            final View view = list.get(i);
            view.setVisibility(View.VISIBLE);
            final AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillAfter(false);
            TranslateAnimation translateAnimation;
            // The slide starts one toolbar height below the panel's place (mainView.getHeight()
            // pixels, 0 before layout) and ends at its place.
            translateAnimation = new  TranslateAnimation( 0, 0, mainView.getHeight(),  0f);
            translateAnimation.setFillAfter(false);
            animationSet.addAnimation(translateAnimation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            animationSet.addAnimation(alphaAnimation);
            // An overshoot tension of 1 lets each panel move slightly past its place before it
            // settles.
            animationSet.setInterpolator(new OvershootInterpolator(1f));
            // Starts are staggered by 60 ms: panel 0 starts at 0 ms and panel 3 at 180 ms, so with
            // 300 ms each the last one settles at 480 ms.
            animationSet.setStartOffset((i * 60));
            animationSet.setDuration(300);
            view.startAnimation(animationSet);
        }
    }

    /**
     * 出场动画
     */
    public void startAnimationsOut() {
        for (int i = 0; i < list.size() ; i++) {
            final View view =  list.get(i);
            final AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation;
            translateAnimation = new  TranslateAnimation( 0,0 ,0,
                    mainView.getHeight());
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillAfter( false);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            animationSet.addAnimation(alphaAnimation);
            // The delay order is reversed: panel 3 starts at 0 ms and panel 0 at 180 ms, so with
            // 400 ms each the last panel leaves at 580 ms.
            animationSet.setStartOffset((list.size() - 1 - i) * 60);
            animationSet.setDuration(400);
            animationSet.setInterpolator(new OvershootInterpolator(1f));
            animationSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Fill-after is false, so without GONE the panel would jump back into view
                    // when its animation ends.
                    view.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animationSet);

        }
    }


    /**
     * 关闭动画
     */
    public void collapse(){
        // The panels slide out, the close button turns back into plus, and the overlay and logo
        // are cleared with isOpen reset.
        startAnimationsOut();
        OnButtonShow();
        resolveOtherOut();
    }

    /**
     * 展开动画
     */
    public void expand(){
        startAnimationsIn();
        OffButtonShow();
        // Tints the overlay white at alpha 242 of 255, about 95% opaque; touchLayout must have
        // been set, or this throws NullPointerException.
        touchLayout.setBackgroundColor(Color.argb(242,255,255,255));
        layoutLogo.setBackgroundColor(Color.argb(0,255,255,255));
        layoutLogo.setVisibility(View.VISIBLE);
        AlphaAnimation anim_in = new AlphaAnimation(0.0f,1.0f);
        layoutLogo.setAnimation(anim_in);
        // Repeats the flag set by the plus listener so that direct callers of expand also leave
        // the bar marked open.
        isOpen=true;
    }


    /**
     * 透明动画和气泡动画消失
     */
    private void resolveOtherOut() {
        // This reverses expand's overlay and logo changes; both collapse and a finished panel tap
        // use it, and its reset of isOpen lets the plus button open the bar again.
        touchLayout.setBackgroundColor(Color.argb(0,255,255,255));
        layoutLogo.setBackgroundColor(Color.argb(0,255,255,255));
        AlphaAnimation anim = new AlphaAnimation( 1.0f, 0.0f);
        anim.setDuration(500);
        layoutLogo.setAnimation(anim);
        anim.start();
        layoutLogo.setVisibility(View.GONE);
        isOpen=false;;
    }



    /**
     *  btn按钮缩小旋转
     */
    private void OnButtonShow() {
        // Shrinks the close button to half size and turns it back from 135 to 0 degrees over 200
        // ms, then hides it and shows plus; fill-after false restores its size before it is
        // hidden.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scanleAnimation = new ScaleAnimation( 1f, 0.5f, 1f, 0.5f,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
                .5f);
        Animation rotateAnimation = getRotateAnimation( 135, 0);
        animationSet.setInterpolator( new AccelerateInterpolator());
        animationSet.addAnimation(scanleAnimation);
        animationSet.addAnimation(rotateAnimation);
        animationSet.setDuration(200);
        animationSet.setFillAfter( false);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                main_tool_bar_off.setVisibility(View.GONE);
                main_tool_bar_on.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        main_tool_bar_off.startAnimation(animationSet);
    }

    /**
     * Turns plus through 135 degrees while it grows to 1.5 times and fades out over 200 ms, then
     * shows close in its place.
     */
    private void OffButtonShow() {
        AnimationSet animationSet = new AnimationSet(true);
        Animation rotateAnimation = getRotateAnimation(0 , 135);
        ScaleAnimation scanleAnimation = new ScaleAnimation( 1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        animationSet.setInterpolator( new AccelerateInterpolator());
        animationSet.setDuration(200);
        animationSet.setFillAfter( false);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                main_tool_bar_off.setVisibility(View.VISIBLE);
                main_tool_bar_on.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(scanleAnimation);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        animationSet.addAnimation(alpha);
        main_tool_bar_on.startAnimation(animationSet);
    }




    /**
     * 被点击按钮的放大消失动画，结束后跳转
     */
    private void resolveButtonClickAnimationIn(View view) {
        final AnimationSet animationSet = new AnimationSet(true);
        // Scales about the panel's center, from normal size to twice its size, while it fades out.
        ScaleAnimation animation = new ScaleAnimation( 1f, 2f, 1f,  2f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
                .5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1,  0);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator( new AccelerateInterpolator());
        animationSet.setDuration(200);
        animationSet.setFillAfter( false);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is hidden first, then the target screen opens, and only after that are
                // the overlay and isOpen reset.
                view.setVisibility(View.GONE);
                resolveButtonClickJump(view);

                // 动画结束后，开始透明动画
                resolveOtherOut();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animationSet);
    }



    //未被点击按钮的退出动画
    private void resolveButtonClickAnimationOut(View view) {
        //添加动画
        final AnimationSet animationSet = new AnimationSet(true);
        // Shrinks the other panels to nothing about their centers, in the same 200 ms as the
        // tapped one.
        ScaleAnimation animation;
        animation = new ScaleAnimation( 1f, 0f, 1f,  0f,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator( new AccelerateInterpolator());
        animationSet.setDuration(200);
        animationSet.setFillAfter( false);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animationSet);
    }


    /**
     *  按钮的点击跳转
     */
    private void resolveButtonClickJump(View view) {
        // Every case casts the context to Activity, so the toolbar must be hosted in an Activity
        // or these casts throw ClassCastException.
        switch (view.getId()){
            // Request codes 9613 here and 9614 for the note case come back to the hosting
            // Activity's onActivityResult.
            case R.id.main_tool_bar_layout_sent_huo:
                // 活 ---> 发活动
                JumpUtils.gotoPublishHuo((Activity) getContext(), 9613);
                AnalyticsBaseUtil.captureEvent(getContext(), AnalyticsEvent.YUNQUAN2_CREATE_JOR_OR_POST, R.string.create_job);
                break;
            case R.id.main_tool_bar_layout_sent_service:
                // 手机号没有  跳转补充界面
                DatabaseHelper helper;
                // Each getHelper is paired with the releaseHelper in finally, so the helper is
                // released even if the lookup throws.
                helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
                PersonLogic mPersonLogic = new PersonLogic(helper);
                Person me;
                try {
                    me = mPersonLogic.selectByUserId(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id());
                } finally {
                    OpenHelperManager.releaseHelper();
                }
                // The registration screen opens only when the current user's record exists and has
                // a blank phone; a missing record (null) goes straight to the service screen.
                if (me != null && AgentUtils.isBlank(me.getPhone())) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(getContext(), ActivityRegisterBang.class);
                    mIntent.putExtra("type", "6");
                    ((Activity)getContext()).startActivityForResult(mIntent, MainActivity.UNIQUE_SERVICE);
                    // Returning here skips the service screen; the registration result arrives
                    // under MainActivity.UNIQUE_SERVICE.
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getContext(), UserServiceActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.main_tool_bar_layout_sent_promotion:
                // 发优惠
                AnalyticsBaseUtil.captureEvent(getContext(), AnalyticsEvent.PUBLISH_PROMOTION);
                // The promotion screen opens with argument 1 and no request code of its own.
                JumpUtils.gotoCampaignActivity((Activity) getContext(), 1);
                break;
            case R.id.main_tool_bar_layout_sent_note:
                // 记动态
                JumpUtils.gotoPublishSpreadNote((Activity) getContext(), 9614);
                AnalyticsBaseUtil.captureEvent(getContext(), AnalyticsEvent.YUNQUAN2_CREATE_JOR_OR_POST, R.string.create_post);
                break;
        }
    }



    /**
     * 生成旋转动画
     */
    private Animation getRotateAnimation(float fromDegrees, float toDegrees) {
        // Rotates about the view's center, half its width and half its height from its own origin.
        return new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
    }


    /**
     * 外部接管的处理view 用于退出动画
     */
    public void setTouchLayout(RelativeLayout touchLayout) {
        // Must be set before expand, collapse or any panel tap, because expand and resolveOtherOut
        // use it without a null check.
        this.touchLayout = touchLayout;
    }


    /**
     * btn点击时需要控制 显示隐藏的布局
     */
    public void setLayoutLogo(RelativeLayout layoutLogo) {
        // Must be set before the same calls, for the same reason: expand and resolveOtherOut
        // change it directly.
        this.layoutLogo = layoutLogo;
    }


    /**
     * 外部接管的监听事件
     */
    public void setGuideOnClickListener(View.OnClickListener onClickListener) {
        // Called with the plus button view each time that button opens the bar; null means no
        // callback.
        this.listener = onClickListener;
    }
}
