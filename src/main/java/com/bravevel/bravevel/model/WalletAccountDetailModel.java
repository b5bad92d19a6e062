/*
 * Represents one wallet transaction record with nine string fields, and can be passed between
 * Android components as a Parcelable. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor reads them back in that same order. CREATOR lets the platform rebuild
 * instances from that constructor. copy gives a separate object with the same field values.
 */
package com.bravevel.bravevel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WalletAccountDetailModel implements Parcelable {

    private String trade_no;

    private String amount;

    /**
     * Stored as raw text; this class does not interpret it.
     */
    private String crdr;

    private String trade_type;

    private String trade_desc;

    private String trade_time;

    private String trade_category;

    private String trade_code;

    private String data_type;

    public String getTrade_category() {
        return trade_category;
    }

    public void setTrade_category(String trade_category) {
        this.trade_category = trade_category;
    }

    public String getTrade_code() {
        return trade_code;
    }

    public void setTrade_code(String trade_code) {
        this.trade_code = trade_code;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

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

    public String getCrdr() {
        return crdr;
    }

    public void setCrdr(String crdr) {
        this.crdr = crdr;
    }

    public String getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }

    public String getTrade_desc() {
        return trade_desc;
    }

    public void setTrade_desc(String trade_desc) {
        this.trade_desc = trade_desc;
    }

    public String getTrade_time() {
        return trade_time;
    }

    public void setTrade_time(String trade_time) {
        this.trade_time = trade_time;
    }

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the format: it must match the reads in the Parcel
        // constructor one for one. If a field is added or moved on one side only, every later
        // field is read into the wrong slot.
        dest.writeString(this.trade_no);
        dest.writeString(this.amount);
        dest.writeString(this.crdr);
        dest.writeString(this.trade_type);
        dest.writeString(this.trade_desc);
        dest.writeString(this.trade_time);
        dest.writeString(this.trade_category);
        dest.writeString(this.trade_code);
        dest.writeString(this.data_type);
    }

    /**
     * Used by copy and by callers that fill the fields through setters.
     */
    public WalletAccountDetailModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; readString gives back null
     * for any field that was written as null.
     */
    protected WalletAccountDetailModel(Parcel in) {
        this.trade_no = in.readString();
        this.amount = in.readString();
        this.crdr = in.readString();
        this.trade_type = in.readString();
        this.trade_desc = in.readString();
        this.trade_time = in.readString();
        this.trade_category = in.readString();
        this.trade_code = in.readString();
        this.data_type = in.readString();
    }

    /**
     * The platform uses this to rebuild instances: createFromParcel hands off to the Parcel
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<WalletAccountDetailModel> CREATOR = new Parcelable.Creator<WalletAccountDetailModel>() {
        @Override
        public WalletAccountDetailModel createFromParcel(Parcel source) {
            return new WalletAccountDetailModel(source);
        }

        @Override
        public WalletAccountDetailModel[] newArray(int size) {
            return new WalletAccountDetailModel[size];
        }
    };

    /**
     * Copies the field references one by one. Strings cannot be changed, so later setter calls on
     * either object do not affect the other.
     */
    public WalletAccountDetailModel copy() {
        WalletAccountDetailModel model = new WalletAccountDetailModel();
        model.trade_no = this.trade_no;
        model.amount = this.amount;
        model.crdr = this.crdr;
        model.trade_type = this.trade_type;
        model.trade_desc = this.trade_desc;
        model.trade_time = this.trade_time;
        model.trade_category = this.trade_category;
        model.trade_code = this.trade_code;
        model.data_type = this.data_type;
        return model;
    }
}
