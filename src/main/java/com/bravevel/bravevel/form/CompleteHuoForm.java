/*
 * Request form pairing an array of apply IDs with an int over value that is 0 until set.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

public class CompleteHuoForm extends BaseForm {

    private long[] apply_ids;
    private int over;

    public long[] getApply_ids() {
        return apply_ids;
    }

    /**
     * Stores the array reference, so later edits to the caller's array show through this form.
     */
    public void setApply_ids(long[] apply_ids) {
        this.apply_ids = apply_ids;
    }

    public int getOver() {
        return over;
    }

    public void setOver(int over) {
        this.over = over;
    }
}
