/*
 * Plain holder: amount, order type and platform as text, plus a DirectForm with the order's
 * details.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

/**
 * Body of a wallet order (POST /wallet/order): a recharge, a withdrawal or a promotion payment.
 */
public class ReChargeOrderFrom extends BaseForm {

    /**
     * The amount is text, so no rounding or range check happens here.
     */
    private String amount;
    private String order_type;
    private String platform;
    /**
     * The details object set by the caller; it stays null when not set.
     */
    private DirectForm order_data;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public DirectForm getOrder_data() {
        return order_data;
    }

    public void setOrder_data(DirectForm order_data) {
        this.order_data = order_data;
    }
}
