/*
 * Table-versioned model that carries received and sent amounts and a miss count, all kept as
 * strings.
 */
package com.bravevel.bravevel.model;

public class CampaignModel extends BaseModel {
    private String receive_amount;//收到的金额
    private String send_amount;//发出的金额
    /**
     * This is held as a String like the amounts, so callers parse it before any arithmetic; it is
     * null until set.
     */
    private String miss_count;

    public String getReceive_amount() {
        return receive_amount;
    }

    public void setReceive_amount(String receive_amount) {
        this.receive_amount = receive_amount;
    }

    public String getSend_amount() {
        return send_amount;
    }

    public void setSend_amount(String send_amount) {
        this.send_amount = send_amount;
    }

    public String getMiss_count() {
        return miss_count;
    }

    public void setMiss_count(String miss_count) {
        this.miss_count = miss_count;
    }
}
