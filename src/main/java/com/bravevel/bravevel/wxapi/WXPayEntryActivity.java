/*
 * Receives results sent back through the WXAPI SDK. onCreate and onNewIntent both hand the current
 * intent to api.handleIntent, which calls onReq or onResp on this activity. Only pay responses are
 * acted on: success opens WalletRechargSuccessActivity, and each listed error code shows a toast,
 * with the activity finished in every one of those cases.
 */
package com.bravevel.bravevel.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.WalletRechargSuccessActivity;
import com.bravevel.bravevel.activity.live.base.ClusterBaiduItem;
import com.bravevel.bravevel.base.activity.BaseDbActivity;

public class WXPayEntryActivity extends BaseDbActivity  implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        // The api must exist before handleIntent runs, so it is built from
        // ClusterBaiduItem.WX_APPID first.
        api = WXAPIFactory.createWXAPI(this, ClusterBaiduItem.WX_APPID(me));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest delivery rather than the intent that created the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Incoming requests are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        Bundle bundle = new Bundle();
        baseResp.toBundle(bundle);

        // 5: pay response
        if(baseResp.getType() == 5){
            switch (baseResp.errCode)
            {
                // errCode 0 means success: the success screen opens and this activity closes.
                case 0: {
                    Intent mIntent = new Intent();
                    mIntent.setClass(this, WalletRechargSuccessActivity.class);
                    startActivity(mIntent);
                    this.finish();
                    break;
                }
                case -1: {
                    showToast("微信支付失败:一般错误");
                    this.finish();
                    break;
                }
                case -2: {
                    showToast("用户已取消");
                    this.finish();
                    break;
                }
                case -3: {
                    showToast("微信支付失败:发送失败");
                    this.finish();
                    break;
                }
                case -4: {
                    showToast("微信支付失败:认证被否决");
                    this.finish();
                    break;
                }
                case -5: {
                    showToast("微信支付失败:不支持错误");
                    this.finish();
                    break;
                }
                // Unlisted codes, like responses of any other type, leave the activity open with
                // no toast.
                default: {
                    break;
                }

            }
        }

    }
}
