/*
 * Holds one recharge's details as the server sends them: trade number, account type, amount and
 * trade time. All four are text with a getter and setter each, and the class is Serializable so it
 * can travel whole in an Intent or Bundle.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;

/**
 * A recharge as /wallet/recharge/{trade_no} returns it.
 */
public class WalletRechargeDetailModel implements Serializable {

    private String trade_no;
    private String account_type;
    private String amount;
    private String trade_time;

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTrade_time() {
        return trade_time;
    }

    public void setTrade_time(String trade_time) {
        this.trade_time = trade_time;
    }
}
