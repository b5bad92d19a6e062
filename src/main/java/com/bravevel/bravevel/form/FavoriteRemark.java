/*
 * Request form holding two strings, dpromotion and promotion, each null until set.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

public class FavoriteRemark extends BaseForm {
    private String dpromotion;

    public String getDpromotion() {
        return dpromotion;
    }

    public void setDpromotion(String dpromotion) {
        this.dpromotion = dpromotion;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    /**
     * Declared below its accessors and, like dpromotion, starts as null.
     */
    private String promotion;
}
