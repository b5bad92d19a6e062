/*
 * Registers per-platform app keys with the Umeng social SDK and opens a share panel whose content
 * differs by platform. initPlatformConfig reads the keys from AgentConstants.SNS and passes them
 * to PlatformConfig; ShowShare does not call it. ShowShare sets a progress dialog on the SDK's
 * static Config.dialog and lets initShareContent build one ShareContent per entry of displaylist.
 * It then hands the SDK the display list and the content list, which match by index. A listener
 * reports each outcome with a toast, and a successful share also logs an analytics event.
 */
package com.bravevel.bravevel.activity.live.base;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.share.bravevel.AnalyticsEvent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;

import net.velbelix.android.views.CustomProgressDialog;

public class UMShareUtils {

    /**
     * Order matters: initShareContent fills shareContents[i] from displaylist[i], so reordering
     * here changes which content goes to which platform.
     */
    static final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.ALIPAY, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS};

    /**
     * Each platform gets the id and secret read from the given context, QQ's pair goes to
     * setQQZone, and Alipay takes only an app id.
     */
    public static void initPlatformConfig(Context context) {
        String qqappid = AgentConstants.SNS.QQ_APPID(context);
        String qqappsecret = AgentConstants.SNS.QQ_APPSECRET(context);
        String weixinappid = AgentConstants.SNS.WX_APPID(context);
        String weixinappsecret = AgentConstants.SNS.WX_APPSECRET(context);
        String sinaappid = AgentConstants.SNS.SINA_APPID(context);
        String sinaappsecret = AgentConstants.SNS.SINA_APPSECRET(context);
        String alipyappid = AgentConstants.SNS.ALIPAY_APPID(context);

        PlatformConfig.setWeixin(weixinappid, weixinappsecret);
        PlatformConfig.setSinaWeibo(sinaappid, sinaappsecret);
        PlatformConfig.setQQZone(qqappid, qqappsecret);
        PlatformConfig.setAlipay(alipyappid);
    }

    /**
     * If image_url is non-null it becomes the one image shared to every platform except
     * WEIXIN_CIRCLE, which always uses image_square_path. If it is null, each platform builds its
     * image from image_rect_path.
     */
    public static void ShowShare(final Activity context, String title_content, String str_content, String QRcode_url, String image_url, String image_rect_path, String image_square_path) {
        UMImage uMImage;
        if (image_url == null) {
            uMImage = null;
        } else {
            uMImage = new UMImage(context, image_url);
        }

        CustomProgressDialog dlg = new CustomProgressDialog(context);
        dlg.setMessage("分享中");
        // Config.dialog is a static SDK field, so each call replaces the dialog used for any share
        // in progress.
        Config.dialog = dlg;

        ShareAction share = new ShareAction(context);
        // Sized from displaylist so the content array and the display list stay the same length
        // when passed to the SDK.
        ShareContent[] shareContents = new ShareContent[displaylist.length];
        initShareContent(context, title_content, str_content, QRcode_url, uMImage, image_rect_path, image_square_path, shareContents);
        share.setDisplayList(displaylist);
        share.setContentList(shareContents);
        share.setListenerList(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                // Each displayed platform maps to a label sent as the analytics event value. A
                // platform matching none of the checks sends an empty string.
                String sh = "";
                if (platform.equals(SHARE_MEDIA.SINA)) {
                    sh = "微博";
                }
                if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    sh = "微信好友";
                }
                if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    sh = "朋友圈";
                }
                if (platform.equals(SHARE_MEDIA.QQ)) {
                    sh = "QQ";
                }
                if (platform.equals(SHARE_MEDIA.ALIPAY)) {
                    sh = "支付宝";
                }
                if (platform.equals(SHARE_MEDIA.EMAIL)) {
                    sh = "邮件";
                }
                if (platform.equals(SHARE_MEDIA.DOUBAN)) {
                    sh = "豆瓣";
                }
                if (platform.equals(SHARE_MEDIA.SMS)) {
                    sh = "短信";
                }
                AnalyticsBaseUtil.captureEvent(context, AnalyticsEvent.YUNQUAN2_SHARE_TO_X, sh);
                // SMS and EMAIL successes are logged but show no success toast.
                if (!platform.equals(SHARE_MEDIA.SMS) && !platform.equals(SHARE_MEDIA.EMAIL))
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
            }
        }).open();
    }

    /**
     * Builds one ShareContent per displaylist index. str_content must not be null, since the
     * WEIXIN and WEIXIN_CIRCLE branches call equals on it.
     */
    private static void initShareContent(Activity context, String title_content, String str_content, String QRcode_url, UMImage uMImage, String image_rect_path, String image_square_path, ShareContent[] shareContents) {
        for (int i = 0; i < shareContents.length; i++) {
            SHARE_MEDIA platform = displaylist[i];
            ShareContent mShareContent = new ShareContent();
            if (SHARE_MEDIA.SINA.equals(platform)) {
                // Sina gets only a text made of the content, a space and the URL, plus an image,
                // with no title or target URL.
                mShareContent.mText = str_content + " " + QRcode_url;
                if (uMImage == null) {
                    mShareContent.mMedia = new UMImage(context, image_rect_path);
                } else {
                    mShareContent.mMedia = uMImage;
                }
            } else if (SHARE_MEDIA.WEIXIN.equals(platform)) {

                // This reassigns the parameter, so when the text is the QR marker every later
                // platform sees an empty string. For example EMAIL (index 5) then gets " "
                // followed by the URL.
                if (str_content.equals("分享二维码")) {
                    str_content = "";
                }
                mShareContent.mText = str_content;
                mShareContent.mTitle = title_content;
                mShareContent.mTargetUrl = QRcode_url;
                if (uMImage == null) {
                    mShareContent.mMedia = new UMImage(context, image_rect_path);
                } else {
                    mShareContent.mMedia = uMImage;
                }
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
                if (str_content.equals("分享二维码")) {
                    str_content = "";
                }
                mShareContent.mText = str_content;
                // The title here is the content text, not title_content, and the image is always
                // the square one.
                mShareContent.mTitle = str_content;
                mShareContent.mTargetUrl = QRcode_url;
                mShareContent.mMedia = new UMImage(context, image_square_path);
            } else if (SHARE_MEDIA.QQ.equals(platform)) {
                mShareContent.mTitle = title_content;
                // QQ clears only its own text and leaves str_content unchanged.
                if (str_content.equals("分享二维码")) {
                    mShareContent.mText = "";
                } else {
                    mShareContent.mText = str_content;
                }
                mShareContent.mTargetUrl = QRcode_url;
                if (uMImage == null) {
                    mShareContent.mMedia = new UMImage(context, image_rect_path);
                } else {
                    mShareContent.mMedia = uMImage;
                }
            } else if (SHARE_MEDIA.ALIPAY.equals(platform)) {
                mShareContent.mText = str_content;
                mShareContent.mTitle = title_content;
                mShareContent.mTargetUrl = QRcode_url;
                if (uMImage == null) {
                    mShareContent.mMedia = new UMImage(context, image_rect_path);
                } else {
                    mShareContent.mMedia = uMImage;
                }
            } else if (SHARE_MEDIA.EMAIL.equals(platform)) {
                // The URL is both appended to the body text and set as the target URL.
                mShareContent.mText = str_content + " " + QRcode_url;
                mShareContent.mTitle = title_content;
                mShareContent.mTargetUrl = QRcode_url;
                if (uMImage == null) {
                    mShareContent.mMedia = new UMImage(context, image_rect_path);
                } else {
                    mShareContent.mMedia = uMImage;
                }
            } else if (SHARE_MEDIA.DOUBAN.equals(platform)) {
                mShareContent.mText = str_content;
                mShareContent.mTitle = title_content;
                mShareContent.mTargetUrl = QRcode_url;
                if (uMImage == null) {
                    mShareContent.mMedia = new UMImage(context, image_rect_path);
                } else {
                    mShareContent.mMedia = uMImage;
                }
            } else if (SHARE_MEDIA.SMS.equals(platform)) {
                // SMS text gets a fixed prefix, then the content, a space and the URL.
                mShareContent.mText = "[来自云活] " + str_content + " " + QRcode_url;
                mShareContent.mTitle = title_content;
                if (uMImage == null) {
                    mShareContent.mMedia = new UMImage(context, image_rect_path);
                } else {
                    mShareContent.mMedia = uMImage;
                }
                mShareContent.mTargetUrl = QRcode_url;
            }
            // A platform matching no branch still gets an empty ShareContent, so no slot is left
            // null.
            shareContents[i] = mShareContent;
        }
    }
}
