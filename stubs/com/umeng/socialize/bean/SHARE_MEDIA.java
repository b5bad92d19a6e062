// Stand-in for the Umeng Social platform list (com.umeng.socialize.bean.SHARE_MEDIA).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, TENCENT, ALIPAY, EMAIL, SMS, DOUBAN
}
