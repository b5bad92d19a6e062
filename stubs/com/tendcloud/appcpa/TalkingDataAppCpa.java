// Stand-in for TalkingData ad tracking (com.tendcloud.appcpa.TalkingDataAppCpa): every call does nothing; no data leaves the device.
package com.tendcloud.appcpa;

public class TalkingDataAppCpa {

    public static void onLogin(String accountId) {
    }

    public static void onRegister(String accountId) {
    }

    public static void onPay(String accountId, String orderId, int amount, String currency, String payType) {
    }
}
