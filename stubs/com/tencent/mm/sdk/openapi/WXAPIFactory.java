// Stand-in for the old WeChat SDK factory (com.tencent.mm.sdk.openapi.WXAPIFactory). There is no WeChat client
// here, so no payment is ever made: every intent handed to handleIntent is answered with a payment response
// (type 5) that failed as unsupported (errCode -5). Billing always answers unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    static final int TYPE_PAY = 5;
    static final int ERR_UNSUPPORT = -5;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return TYPE_PAY;
                    }
                };
                resp.errCode = ERR_UNSUPPORT;
                resp.errStr = "WeChat is not available";
                handler.onResp(resp);
                return true;
            }
        };
    }
}
