/*
 * Holds one withdrawal's details as the server sends them, every field as text with a getter and
 * setter. Because it is Serializable it can be put whole into an Intent or Bundle.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;

/**
 * A withdrawal as /wallet/cash/{trade_no} returns it.
 */
public class WalletCashOutDetailModel implements Serializable {

    private String trade_no;
    private String trade_type;
    private String account_type;
    /**
     * Kept as the server's text; AgentUtils.getDecimalFormat can show it with two decimals, so
     * "12.5" becomes "12.50".
     */
    private String amount;
    private String status;
    /**
     * A string, so it must be parsed before any of AgentUtils' time formatters, which take a long.
     */
    private String create_time;

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
