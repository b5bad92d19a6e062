/*
 * Groups two red-packet list item types as static nested classes: TradeDetail for one trade line
 * and General for a user's send and receive summary. The outer class holds no state of its own and
 * acts only as a namespace. Its Serializable marker does not reach the nested classes, which are
 * separate types extending RecyclerDataModel.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

import java.io.Serializable;

/**
 * 红包通用实体
 */
public class PromotionGeneralModel implements Serializable {

    /**
     * One trade line: number, amount, description, time and a last-position flag.
     */
    public static class TradeDetail extends RecyclerDataModel {
        private String trade_no;
        private double amount;
        private String trade_desc;
        private long trade_time;
        /**
         * Set by the caller; nothing in this class works it out.
         */
        private boolean lastPosition;

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getTrade_desc() {
            return trade_desc;
        }

        public void setTrade_desc(String trade_desc) {
            this.trade_desc = trade_desc;
        }

        public long getTrade_time() {
            return trade_time;
        }

        public void setTrade_time(long trade_time) {
            this.trade_time = trade_time;
        }

        public boolean isLastPosition() {
            return lastPosition;
        }

        public void setLastPosition(boolean lastPosition) {
            this.lastPosition = lastPosition;
        }
    }

    /**
     * A user's red-packet summary: send and receive totals, display name, avatar and packet type.
     */
    public static class General extends RecyclerDataModel{

        /**
         * TYPE_RECEIVED and TYPE_SENT name the values for redPacketType; nothing here enforces
         * them, and the field defaults to 0, which matches neither.
         */
        public static final int TYPE_RECEIVED = 1;
        public static final int TYPE_SENT = 2;

        /**
         * Send and receive totals are each a count and amount pair; nothing here keeps a count and
         * its amount consistent.
         */
        private int send_count;
        private double send_amount;
        private int receive_count;
        private double receive_amount;
        private String userName;
        private String userAvatar;
        /**
         * Stays 0 until setRedPacketType is called.
         */
        private int redPacketType;

        public int getSend_count() {
            return send_count;
        }

        public void setSend_count(int send_count) {
            this.send_count = send_count;
        }

        public double getSend_amount() {
            return send_amount;
        }

        public void setSend_amount(double send_amount) {
            this.send_amount = send_amount;
        }

        public int getReceive_count() {
            return receive_count;
        }

        public void setReceive_count(int receive_count) {
            this.receive_count = receive_count;
        }

        public double getReceive_amount() {
            return receive_amount;
        }

        public void setReceive_amount(double receive_amount) {
            this.receive_amount = receive_amount;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public void setUserAvatar(String userAvatar) {
            this.userAvatar = userAvatar;
        }

        public int getRedPacketType() {
            return redPacketType;
        }

        public void setRedPacketType(int redPacketType) {
            this.redPacketType = redPacketType;
        }
    }

}
