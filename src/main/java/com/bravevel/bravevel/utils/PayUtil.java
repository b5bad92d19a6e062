package com.bravevel.bravevel.utils;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.bravevel.bravevel.activity.live.base.ClusterBaiduItem;
import com.bravevel.bravevel.form.DirectForm;
import com.bravevel.bravevel.form.ReChargeOrderFrom;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Pays an amount: makes the order on the server (POST /wallet/order), then pays it from the
 * wallet, by WeChat or by Alipay. The result comes back through {@link RechaegeCallBack}:
 * status 0 when the order is paid (subCode 3000) or waits for the wallet password (with its
 * orderId), status 1 when it failed, with the server's code as subCode and its message.
 * <p>
 * A WeChat order is handed to the WeChat SDK as its pay request; WeChat's answer comes back to
 * wxapi.WXPayEntryActivity, not through the callback. Alipay has no payment app to hand the order
 * to, so it ends unpaid (status 1), as does a WeChat order the SDK did not take.
 */
public class PayUtil {

    public static final int PAY_TYPE_WALLET = 0;
    public static final int PAY_TYPE_WX = 1;
    public static final int PAY_TYPE_ALIPAY = 2;

    public interface RechaegeCallBack {
        void requestResult(PayResultAll result);
    }

    public static class PayResultAll {
        private int status;
        private int subCode;
        private String message;
        private String orderId;

        public int getStatus() {
            return status;
        }

        public int getSubCode() {
            return subCode;
        }

        public String getMessage() {
            return message;
        }

        public String getOrderId() {
            return orderId;
        }
    }

    /**
     * @param payType   0 wallet, 1 WeChat, 2 Alipay (the order's platform)
     * @param orderType the order's type: 0 recharge, 2 promotion
     * @param amount    in yuan, e.g. "10.0"
     * @param orderData the promotion paid for, or null
     */
    public void PayMoney(Activity activity, Context context, int payType, int orderType, String amount,
            DirectForm orderData, RechaegeCallBack callBack) {
        AgentSharedPreferences.setOrderAmount(context, amount);
        ReChargeOrderFrom form = new ReChargeOrderFrom();
        form.setPlatform(String.valueOf(payType));
        form.setOrder_type(String.valueOf(orderType));
        form.setAmount(amount);
        form.setOrder_data(orderData);
        HttpUtils.post(ServerConstants.Path.GET_RECHARGE_WALLET_ORDER(context), form,
                new OrderListener(activity, context, payType, callBack));
    }

    private static class OrderListener extends JsonAsyncRespoListener {
        private final Context context;
        private final int payType;
        private final RechaegeCallBack callBack;

        /** The progress dialog shows on activity; context keeps the order. */
        OrderListener(Activity activity, Context context, int payType, RechaegeCallBack callBack) {
            super(activity, true);
            this.context = context;
            this.payType = payType;
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
            PayResultAll result = new PayResultAll();
            com.alibaba.fastjson.JSONObject data = response == null ? null
                    : JSON.parseObject(response.toString()).getJSONObject("data");
            if (data == null || AgentUtils.isBlank(data.getString("order_id"))) {
                result.status = 1;
                callBack.requestResult(result);
                return;
            }
            result.orderId = data.getString("order_id");
            AgentSharedPreferences.setOrderId(context, result.orderId);
            if (payType == PAY_TYPE_WALLET) {
                result.status = 0;
                result.subCode = data.getIntValue("code");
            } else if (payType == PAY_TYPE_WX && sendToWeChat(data, result.orderId)) {
                return;
            } else {
                result.status = 1;
                result.message = "支付未完成";
            }
            callBack.requestResult(result);
        }

        /** The order's pay request, with the fields the order answer carries, handed to WeChat. */
        private boolean sendToWeChat(com.alibaba.fastjson.JSONObject data, String orderId) {
            PayReq req = new PayReq();
            req.appId = ClusterBaiduItem.WX_APPID(context);
            req.partnerId = data.getString("partnerid");
            req.prepayId = data.getString("prepayid");
            req.nonceStr = data.getString("noncestr");
            req.timeStamp = data.getString("timestamp");
            req.packageValue = data.getString("package");
            req.sign = data.getString("sign");
            req.extData = orderId;
            return WXAPIFactory.createWXAPI(context, req.appId).sendReq(req);
        }

        @Override
        public void onFailure(Throwable e, JSONObject response) {
            super.onFailure(e, response);
            PayResultAll result = new PayResultAll();
            result.status = 1;
            if (response != null) {
                com.alibaba.fastjson.JSONObject error = JSON.parseObject(response.toString()).getJSONObject("error");
                if (error != null) {
                    result.subCode = error.getIntValue("code");
                    result.message = error.getString("description");
                }
            }
            callBack.requestResult(result);
        }
    }
}
