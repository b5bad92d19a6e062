/*
 * Opens the Umeng library's own share panel from static helpers, independent of the custom board
 * in UMShareAgent. A static block creates one service with the SOCIAL request type; each ShowShare
 * call first registers the WeChat, circle, QQ and QZone handlers with the given title and link and
 * sets the Sina SSO handler, then sets the platform list, the text and an optional image. It then
 * opens the panel and shows the result code as a plain toast on the calling activity.
 */
package com.share.bravevel;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.File;

public class UMShareUtils {
    /**
     * Created once when the class loads; every ShowShare call changes the same service's config
     * and content.
     */
    private static final UMSocialService mController;

    static {

        //初始化 开放平台控制
        mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    }

    /**
     * 初始化数据
     *
     * @param context
     * @param title
     */
    private static void init(Activity context, String title, String url) {
        //微信
        String WXappID = UMKEYUtils.getWXAPPKEY(context);
        // The WeChat and QQ keys are read from the activity on every call.
        String WXappSecret = UMKEYUtils.getWXAPPSECRET(context);
        //QQ
        String QQappID = UMKEYUtils.getQQAPPKEY(context);
        String QQappSecret = UMKEYUtils.getQQAPPSECRET(context);

        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(context, WXappID, WXappSecret);
        wxHandler.setTitle(title);
        // A null url leaves that handler's target link unset.
        if (url != null) {
            wxHandler.setTargetUrl(url);
        }
        wxHandler.addToSocialSDK();

// 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context, WXappID, WXappSecret);
        wxCircleHandler.setTitle(title);
        wxCircleHandler.setToCircle(true);
        if (url != null) {
            wxCircleHandler.setTargetUrl(url);
        }
        wxCircleHandler.addToSocialSDK();

//QQ
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, QQappID, QQappSecret);
        qqSsoHandler.setTitle(title);
        if (url != null) {
            qqSsoHandler.setTargetUrl(url);
        }
        qqSsoHandler.addToSocialSDK();
        //空间
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, QQappID, QQappSecret);
        // QZone gets only the link; no title is set on it.
        if (url != null) {
            qZoneSsoHandler.setTargetUrl(url);
        }

        qZoneSsoHandler.addToSocialSDK();
        //微博集成SSO登录功能
        SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
        // Sina gets only the SSO handler here; its text and link come from the shared content set
        // in ShowShare.
        mController.getConfig().setSsoHandler(sinaSsoHandler);
    }

    /**
     * 图文分享
     *
     * @param context
     * @param title   分享标题
     * @param content 分享内容
     * @param url     跳转链接
     * @param img     分享图片url 或者本地文件绝对路径
     */
    public static void ShowShare(final Activity context, String title, String content, String url, String img, boolean isImgUrl) {
        // Handlers must be registered before the platform list and content are set and the panel
        // opened.
        init(context, title, url);
        final SocializeConfig config = mController.getConfig();
        // The panel lists four targets; the QZONE handler registered by init is not in this list.
        config.setPlatforms(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ);
        // Text and link are joined with three spaces, so content "Hi" with url "u" gives "Hi   u";
        // a null url adds the word null through string concatenation.
        mController.setShareContent(content + "   " + url);
        // isImgUrl chooses between treating img as a URL string and as a local file path; a null
        // img sets no image.
        if (isImgUrl && img != null) {
            mController.setShareMedia(new UMImage(context, img));
        } else if (!isImgUrl && img != null) {
            mController.setShareMedia(new UMImage(context, new File(img)));
        }
        mController.openShare(context, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity socializeEntity) {
                String showText = "";
                // 200 maps to the success message, 40000 to the cancel message, -101 to the
                // authorization message, and any other code to a general message with the number
                // appended.
                if (eCode == 200) {
                    showText = "分享成功";
                    if (SHARE_MEDIA.SINA.toString().equals(share_media.toString())) {
                    } else if (SHARE_MEDIA.WEIXIN.toString().equals(share_media.toString())) {
                    } else if (SHARE_MEDIA.WEIXIN_CIRCLE.toString().equals(share_media.toString())) {
                    } else if (SHARE_MEDIA.QQ.toString().equals(share_media.toString())) {
                    } else if (SHARE_MEDIA.QZONE.toString().equals(share_media.toString())) {
                    } else {
                    }
                } else if (eCode == 40000) {
                    showText = "取消分享";
                } else if (eCode == -101) {
                    showText = "授权失败出现问题";
                } else {
                    showText = "分享出现问题 " + eCode;
                }
                // A new toast is made for every result on the calling activity, without the
                // shared-toast reuse that UMShareAgent uses.
                Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
