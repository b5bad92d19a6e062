package com.bravevel.bravevel.wallet;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import standin.http.StandInHttp;

/**
 * Test-only switch of the billing side to "paid" (the build's billing stand-ins answer unpaid):
 * the WeChat answer that a paid order brings back to WXPayEntryActivity, and the payment
 * platform's notice to the server, which marks the order paid and credits the recharge to the
 * payer's balance in the HTTP stand-in.
 */
final class PaidBilling {

    /** WeChat's pay response with errCode 0 (paid), as WeChat opens WXPayEntryActivity with it. */
    static Intent paidWeChatAnswer() {
        PayResp resp = new PayResp();
        resp.errCode = 0;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        return new Intent(YHApplication.get(), WXPayEntryActivity.class).putExtras(answer);
    }

    /** The platform reports the order paid: order_status "1", and the amount goes to the payer. */
    static void notifyPaid(String orderId) throws Exception {
        StandInHttp server = StandInHttp.get();
        Object state = field(server, "state");
        synchronized (state) {
            @SuppressWarnings("unchecked")
            Map<String, JSONObject> orders = (Map<String, JSONObject>) field(state, "orders");
            JSONObject order = orders.get(orderId);
            long now = System.currentTimeMillis();
            order.put("order_status", "1");
            order.put("pay_time", now);
            long userId = order.getLongValue("user_id");
            Method userById = state.getClass().getDeclaredMethod("userById", long.class);
            userById.setAccessible(true);
            Object user = userById.invoke(state, userId);
            Field balance = user.getClass().getDeclaredField("balance");
            balance.setAccessible(true);
            Class<?> routes = Class.forName("standin.http.WalletRoutes");
            Method cents = routes.getDeclaredMethod("cents", String.class);
            cents.setAccessible(true);
            long amount = (Long) cents.invoke(null, order.getString("amount"));
            balance.setLong(user, balance.getLong(user) + amount);
            Method trade = routes.getDeclaredMethod("trade", state.getClass(), long.class, String.class,
                    String.class, long.class, String.class, String.class, long.class);
            trade.setAccessible(true);
            trade.invoke(null, state, userId, "recharge", "in", amount, "充值", orderId, now);
        }
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private PaidBilling() {
    }
}
