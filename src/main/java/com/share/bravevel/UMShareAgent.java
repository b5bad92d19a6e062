/*
 * Shows a full-screen share board as a PopupWindow and sends one shared set of title, text, image
 * and link to the WEIXIN, WEIXIN_CIRCLE, QQ, QZONE and SINA targets through the Umeng social
 * service. getInstance holds one instance in a static field; building it gets or reuses the static
 * service and registers the platform handlers with the current activity. oneKeyShare stores the
 * share values, rebuilds the board's views and hands one content object per platform to the
 * service, but does not show the board itself. Tapping a platform button plays a 200 ms
 * fade-and-shrink animation, then posts the share; the result callback shows a reused static toast
 * and dismisses the board, and dismiss clears the static instance so the next getInstance builds a
 * fresh one.
 */
package com.share.bravevel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;

/**
 * 分享菜单封装
 *
 */
public class UMShareAgent extends PopupWindow implements View.OnClickListener {
    /**
     * Key passed to UMServiceFactory when the shared service is first created.
     */
    public static final String DESCRIPTOR = "com.umeng.share";
    /**
     * Set by getInstance and cleared by dismiss only when it still points at the dismissed board.
     */
    private static UMShareAgent mUMShareAgent = null;
    private UMImageButtonShareItem myImageButtonWeChat;
    private UMImageButtonShareItem myImageButtonCircle;
    private UMImageButtonShareItem myImageButtonSina;
    private UMImageButtonShareItem myImageButtonQZone;
    private UMImageButtonShareItem myImageButtonQQ;
    private Activity activity = null;
    /**
     * Kept as a Boolean object so that oneKeyShare can treat a null argument as keeping the
     * earlier value.
     */
    private Boolean isShowBtn = false;
    /**
     * Static and created once in initUMService, so it outlives any single board; each new instance
     * still reruns configPlatforms on it with its own activity.
     */
    private static UMSocialService mController = null;
    private RelativeLayout rl_share;
    /**
     * Single toast shared by every showToast call; it is created only on the first call.
     */
    private static Toast mToast;
    /**
     * new Handler() binds to the Looper of the thread that loads this class, so hideToastTask runs
     * on that thread.
     */
    private static Handler mHandler = new Handler();
    private static final Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            // Runs only after a showToast call has posted it, and showToast assigns mToast before
            // posting, so the field is set by then.
            mToast.cancel();
        }
    };


    /**
     * These start empty and are replaced only by non-null arguments to oneKeyShare, so values from
     * an earlier call carry over to the next.
     */
    private String title = "";  //分享标题
    private String content = "";//分享内容
    private String imgUrl = "";//分享图像
    private String shareUrl = "";//分享地址

    /**
     * Stored so setShareContent can tell the Sina content apart from the other four by equals.
     */
    private SinaShareContent sinaShareContent;

    /**
     * 分享背景图片
     */
    private int ImageLocation;
    /**
     * 是否有分享背景图片，true为有
     */
    private boolean isLocation;

    /**
     * 获取初始化实例
     *
     * @param activity
     * @return
     */
    public static UMShareAgent getInstance(Activity activity) {
        // The activity argument is used only when no instance is held; later calls return the
        // existing instance unchanged until its board is dismissed, and the target Activity can
        // meanwhile be changed only through oneKeyShare.
        if (mUMShareAgent == null) {
            mUMShareAgent = new UMShareAgent(activity);

        }
        return mUMShareAgent;
    }

    /*
     初始化分享
     */
    private UMShareAgent(Activity activity2) {
        // The activity must be set before initUMService, because configPlatforms passes it to
        // every platform handler.
        activity = activity2;
        initUMService();
    }

    private void initUMService() {
        // The service and its toast setting are created only while no service is held; later
        // instances reuse both.
        if (mController == null) {
            mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);

            //设置吐司不显示
            mController.getConfig().closeToast();
        }
        // Runs for every new instance, so the handlers are registered again with the newest
        // activity.
        configPlatforms();
    }

    /**
     * 分享图文
     *
     * @param a
     * @param isShowBtn
     * @param title
     * @param content
     * @param imgUrl
     * @param shareUrl
     * @param ImageLocation 分享背景图片资源
     * @param isLocation    是否使用分享背景图片
     */
    public void oneKeyShare(Activity a, Boolean isShowBtn, String title, String content, String imgUrl, String shareUrl, int ImageLocation, boolean isLocation) {
        // A null argument keeps the stored value; for example, passing only title "T" and nulls
        // elsewhere changes the title and leaves content, image and link as before.
        if (a != null) this.activity = a;
        if (title != null) this.title = title;
        if (content != null) this.content = content;
        if (imgUrl != null) this.imgUrl = imgUrl;
        if (shareUrl != null) this.shareUrl = shareUrl;
        if (isShowBtn != null) this.isShowBtn = isShowBtn;

        // The primitive image settings cannot be null, so they are always overwritten.
        this.ImageLocation = ImageLocation;
        this.isLocation = isLocation;

        // Views are rebuilt before the content is set, and each call replaces the board's content
        // view.
        initView(this.activity, this.isShowBtn);
        setSharePlateform();
    }


    /**
     * 配置分享平台参数</br>
     */
    private void configPlatforms() {
        // Sina gets only an SSO handler here; QQ, QZone and WeChat handlers are added next, then
        // TENCENT is removed and the five remaining targets are ordered.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        addQQQZonePlatform();
        addWXPlatform();
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
    }

    /**
     * 添加QQ和QZone平台</br>
     */
    private void addQQQZonePlatform() {
        // QQ and QZone are registered with the same app id and key.
        String APPID = UMKEYUtils.getQQAPPKEY(activity);
        String APPKEY = UMKEYUtils.getQQAPPSECRET(activity);
        //参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, APPID, APPKEY);
        qqSsoHandler.addToSocialSDK();
        //参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, APPID, APPKEY);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * 添加微信平台分享</br>
     */
    private void addWXPlatform() {

        String appID = UMKEYUtils.getWXAPPKEY(activity);
        String appSecret = UMKEYUtils.getWXAPPSECRET(activity);
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(activity, appID, appSecret);
        wxHandler.showCompressToast(false);

        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(activity, appID, appSecret);
        wxCircleHandler.showCompressToast(false);
        // A second handler with the same keys, marked for the circle target, registers
        // WEIXIN_CIRCLE separately from WEIXIN.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * 根据不同的平台设置不同的分享内容</br>
     */
    private void setSharePlateform() {
        // The new Sina object is stored in the field before setShareContent runs, so the equals
        // check there picks the Sina branch for this object only.
        SinaShareContent mSina = new SinaShareContent();
        sinaShareContent = mSina;
        setShareContent(sinaShareContent);
        QZoneShareContent qzone = new QZoneShareContent();
        setShareContent(qzone);

        QQShareContent qqShareContent = new QQShareContent();
        setShareContent(qqShareContent);

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        setShareContent(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        setShareContent(circleMedia);


    }

    /**
     * 根据不同的平台设置不同的分享内容</br>
     */
    private void setShareContent(BaseShareContent baseShareContent) {
        // Sina text carries the link inline after a space: content "Hi" with shareUrl "u" gives
        // "Hi u".
        if (baseShareContent.equals(sinaShareContent)) {
            baseShareContent.setTitle(this.title);
            baseShareContent.setShareContent(this.content + " " + this.shareUrl);

            // With isLocation true the image comes from the resource id in ImageLocation;
            // otherwise imgUrl is used, even when it is empty.
            if (isLocation) {
                baseShareContent.setShareImage(new UMImage(activity, ImageLocation));
            } else {
                baseShareContent.setShareImage(new UMImage(activity, this.imgUrl));
            }

            baseShareContent.setTargetUrl(this.shareUrl);
            // Each of the five calls in setSharePlateform passes one platform's content object to
            // the service in turn.
            mController.setShareMedia(baseShareContent);
        } else if (baseShareContent instanceof CircleShareContent) {
            baseShareContent.setTitle(this.content);
            baseShareContent.setShareContent(this.content);
            if (isLocation) {
                baseShareContent.setShareImage(new UMImage(activity, ImageLocation));
            } else {
                baseShareContent.setShareImage(new UMImage(activity, this.imgUrl));
            }

            baseShareContent.setTargetUrl(this.shareUrl);
            mController.setShareMedia(baseShareContent);
        } else {
            baseShareContent.setTitle(this.title);
            baseShareContent.setShareContent(this.content);

            if (isLocation) {
                baseShareContent.setShareImage(new UMImage(activity, ImageLocation));
            } else {
                baseShareContent.setShareImage(new UMImage(activity, this.imgUrl));
            }

            baseShareContent.setTargetUrl(this.shareUrl);
            mController.setShareMedia(baseShareContent);
        }
    }


    private void initView(Context context, Boolean isShowBtn) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the board's layout size comes from the width and height
        // set below.
        View myShareBoard = inflater.inflate(R.layout.umeng_share_custom_board, null);
        rl_share = (RelativeLayout) myShareBoard.findViewById(R.id.rl_share);
        rl_share.setOnClickListener(this);

        myImageButtonWeChat = (UMImageButtonShareItem) myShareBoard.findViewById(R.id.wechat);
        myImageButtonWeChat.setOnClickListener(this);
        myImageButtonCircle = (UMImageButtonShareItem) myShareBoard.findViewById(R.id.wechat_circle);
        myImageButtonCircle.setOnClickListener(this);
        myImageButtonQQ = (UMImageButtonShareItem) myShareBoard.findViewById(R.id.qq);
        myImageButtonQQ.setOnClickListener(this);
        myImageButtonQZone = (UMImageButtonShareItem) myShareBoard.findViewById(R.id.qzone);
        myImageButtonQZone.setOnClickListener(this);
        myImageButtonSina = (UMImageButtonShareItem) myShareBoard.findViewById(R.id.sina);
        myImageButtonSina.setOnClickListener(this);

        setContentView(myShareBoard);
        // Drawable alpha runs from 0 to 255, so 100 leaves the backdrop partly see-through.
        myShareBoard.getBackground().setAlpha(100);

        // Filling the screen means a tap outside the five buttons lands on rl_share, which onClick
        // treats as a request to close.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());//这个不行 按钮就点击不了

        setTouchable(true);
    }


    /**
     * Closing the board releases the instance, so the static field no longer keeps its Activity.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // The identity check stops a board that was dismissed late from clearing a newer instance.
        if (mUMShareAgent == this) {
            mUMShareAgent = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        // The id checks are separate ifs, but a view has one id, so each click matches at most one
        // branch.
        if (v.getId() == R.id.wechat) {
            setAnimationAndSharePlates(SHARE_MEDIA.WEIXIN, myImageButtonWeChat.getImageViewbutton(), true);

            // The analytics event is sent at tap time, before the animation ends and before the
            // share is posted.
            captureEvent(activity, AnalyticsEvent.YUNQUAN2_SHARE_TO_X, "分享-到微信");
        }

        if (v.getId() == R.id.wechat_circle) {

            setAnimationAndSharePlates(SHARE_MEDIA.WEIXIN_CIRCLE, myImageButtonCircle.getImageViewbutton(), true);

            captureEvent(activity, AnalyticsEvent.YUNQUAN2_SHARE_TO_X, "分享-到朋友圈");
        }

        if (v.getId() == R.id.qq) {

            String APPID = UMKEYUtils.getQQAPPKEY(activity);
            String APPKEY = UMKEYUtils.getQQAPPSECRET(activity);
            //参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, APPID, APPKEY);
            // QQ alone is checked for an installed client; when it is missing, a toast appears and
            // the method returns with no animation and no event, leaving the board open.
            boolean isInstall = qqSsoHandler.isClientInstalled();
            if (!isInstall) {
                Toast.makeText(activity, "您没有安装QQ客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            setAnimationAndSharePlates(SHARE_MEDIA.QQ, myImageButtonQQ.getImageViewbutton(), true);

            captureEvent(activity, AnalyticsEvent.YUNQUAN2_SHARE_TO_X, "分享-到QQ");
        }

        if (v.getId() == R.id.qzone) {

            setAnimationAndSharePlates(SHARE_MEDIA.QZONE, myImageButtonQZone.getImageViewbutton(), true);

            captureEvent(activity, AnalyticsEvent.YUNQUAN2_SHARE_TO_X, "分享-到空间");
        }

        if (v.getId() == R.id.sina) {

            setAnimationAndSharePlates(SHARE_MEDIA.SINA, myImageButtonSina.getImageViewbutton(), true);

            captureEvent(activity, AnalyticsEvent.YUNQUAN2_SHARE_TO_X, "分享-到微博");
        }


        // Tapping the backdrop closes the board, which also releases the static instance.
        if (v.getId() == R.id.rl_share) {
            if (this.isShowing()) {
                this.dismiss();
            }
        }
    }


    /**
     * Wraps the label into a one-entry map under the key "name" before passing it on.
     */
    public static void captureEvent(Context context, AnalyticsEvent event, String name) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("name", name);
        AnalyticsUtil.captureEvent(context, event, properties);
    }

    /**
     * Alpha and both scales go 1 to 0 to 1 over 200 ms, and the share starts only in
     * onAnimationEnd, so the button visibly finishes pulsing first.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setAnimationAndSharePlates(final SHARE_MEDIA media, ImageView imbutton, final boolean isUMengShare) {
        //创建三个PropertyValuesHolder对象
        PropertyValuesHolder pvhX1 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 1f);
        PropertyValuesHolder pvhY1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f, 1f);
        PropertyValuesHolder pvhZ1 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f, 1f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(imbutton, pvhX1, pvhY1, pvhZ1);
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isUMengShare) {
                    performShare(media);
                } else {

                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, UMShareAgent.this.title + " " + content);
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(Intent.createChooser(sendIntent, "分享"));
                    dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        objectAnimator.start();
    }

    /**
     * 根据不同的平台添加不同的平台特有的分享内容</br>
     */
    private void performShare(SHARE_MEDIA platform) {
        // Posts to the chosen target using the content objects setSharePlateform passed to the
        // service and the activity stored last.
        mController.postShare(activity, platform,
                new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode,
                                           SocializeEntity entity) {
                        String showText = "";

                        // The code decides the text: 200 gives the success message, 40000 the
                        // cancel message, -101 the authorization message, and any other code a
                        // general message followed by the number.
                        if (eCode == 200) {
                            showText = "分享成功";
                            if (SHARE_MEDIA.SINA.toString().equals(platform.toString())) {
                            } else if (SHARE_MEDIA.WEIXIN.toString().equals(platform.toString())) {
                            } else if (SHARE_MEDIA.WEIXIN_CIRCLE.toString().equals(platform.toString())) {
                            } else if (SHARE_MEDIA.QQ.toString().equals(platform.toString())) {
                            } else if (SHARE_MEDIA.QZONE.toString().equals(platform.toString())) {
                            } else {
                            }
                        } else if (eCode == 40000) {
                            showText = "取消分享";
                        } else if (eCode == -101) {
                            showText = "授权失败出现问题";
                        } else {
                            showText = "分享出现问题 " + eCode;
                        }

                        // When the activity is gone or finishing, neither the toast nor dismiss
                        // runs, so the board stays and getInstance keeps returning it.
                        if (activity != null && !activity.isFinishing()) {
                            showToast(activity, showText, Toast.LENGTH_SHORT);
                            dismiss();
                        }
                    }
                });
    }

    public static void showToast(Context mContext, String text, int duration) {
        // A single Toast is reused. Each call drops the pending hide and posts a new one, so the
        // toast is cancelled 1000 ms after the latest call, whatever duration says.
        mHandler.removeCallbacks(hideToastTask);
        if (mToast != null) {
            mToast.setText(text);
        } else {
            // mContext and duration take effect only when the Toast is first created; later calls
            // change just the text.
            mToast = Toast.makeText(mContext.getApplicationContext(), text, duration);
        }
        mHandler.postDelayed(hideToastTask, 1000);
        // Gravity is set again on every call, so the toast always appears centred.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * Here textResId is a string resource id, resolved through mContext.
     */
    public static void showToast(Context mContext, int textResId, int duration) {
        // The resource is resolved with the caller's context before delegating to the text
        // version.
        showToast(mContext, mContext.getResources().getString(textResId), duration);
    }

}
