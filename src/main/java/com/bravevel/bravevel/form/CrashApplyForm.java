/*
 * Request form carrying an amount and a cash type, both as strings that are null until set.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

public class CrashApplyForm extends BaseForm {

    /**
     * A String rather than a number, so parsing and format checks fall to the reader.
     */
    private String amount;
    private String cash_type;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCash_type() {
        return cash_type;
    }

    public void setCash_type(String cash_type) {
        this.cash_type = cash_type;
    }
}
