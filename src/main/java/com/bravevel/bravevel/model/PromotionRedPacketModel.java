/*
 * Holds the state of one promotion red packet as a row item for a recycler list, extending
 * RecyclerDataModel. It keeps the packet's identifiers, its amounts, its counters and its status
 * codes. The class only stores values: every method is a plain getter or setter, so any rules
 * about these values are applied by whoever fills and reads it.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

public class PromotionRedPacketModel extends RecyclerDataModel {

    private long promotionId;
    private String tip;
    private double amount;
    private int fromType;

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    /**
     * Declared after its accessors; field order has no effect on behaviour.
     */
    private long postId;
    /**
     * Stored separately from amount, so the two values can differ.
     */
    private double receiveAmount;
    private int receiveCount;
    /**
     * Starts at 3 instead of 0, so a new instance reports 3 from getCountStatus until
     * setCountStatus is called.
     */
    private int countStatus = 3;
    private int receiveStatus;
    /**
     * Kept as an int rather than a boolean, so it can carry any numeric code, not only 0 and 1.
     */
    private int is_empty;

    /**
     * Read through isOut() and written through setOut(), following the usual bean naming for
     * boolean properties.
     */
    private boolean isOut;

    public long getPromotionTime() {
        return promotionTime;
    }

    public void setPromotionTime(long promotionTime) {
        this.promotionTime = promotionTime;
    }

    private long promotionTime;

    public int getCountStatus() {
        return countStatus;
    }

    public void setCountStatus(int countStatus) {
        this.countStatus = countStatus;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(int receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public int getReceiveCount() {
        return receiveCount;
    }

    public void setReceiveCount(int receiveCount) {
        this.receiveCount = receiveCount;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public double getReceiveAmount() {
        return receiveAmount;
    }

    public void setReceiveAmount(double receiveAmount) {
        this.receiveAmount = receiveAmount;
    }

    public long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(long promotionId) {
        this.promotionId = promotionId;
    }

    public int getIs_empty() {
        return is_empty;
    }

    public void setIs_empty(int is_empty) {
        this.is_empty = is_empty;
    }

    public boolean isOut() {
        return isOut;
    }

    public void setOut(boolean out) {
        isOut = out;
    }
}
