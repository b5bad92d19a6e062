/*
 * Holds one red packet payment: its trade number, amount and time, the id and title of the post it
 * paid for, and the id of the promotion. All are text with a getter and setter each. Because it is
 * Serializable it can be passed whole in an Intent or Bundle.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;

/**
 * A red packet payment and the post and promotion it was for.
 */
public class WalletRedPacketDetailModel implements Serializable {

    private String trade_no;
    private String amount;
    private String trade_time;
    /**
     * Post and promotion ids arrive as text; code that needs numbers has to parse them.
     */
    private String post_id;
    private String post_title;
    private String dpromotion_id;

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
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

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getDpromotion_id() {
        return dpromotion_id;
    }

    public void setDpromotion_id(String dpromotion_id) {
        this.dpromotion_id = dpromotion_id;
    }
}
