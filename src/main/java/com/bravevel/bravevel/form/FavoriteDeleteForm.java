package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

/**
 * Body of a favorite deletion: the ids of the favorites to delete.
 */
public class FavoriteDeleteForm extends BaseForm {

    private String[] favorite;

    public String[] getFavorite() {
        return favorite;
    }

    public void setFavorite(String[] favorite) {
        this.favorite = favorite;
    }
}
