/*
 * Request form carrying a list of user ID strings, empty rather than null on a new instance.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

import java.util.ArrayList;
import java.util.List;

public class AssignNoteForm extends BaseForm {

    private List<String> push_user_ids = new ArrayList<String>();

    public List<String> getPush_user_ids() {
        return push_user_ids;
    }

    /**
     * Keeps the caller's list itself, not a copy; passing null makes the getter return null.
     */
    public void setPush_user_ids(List<String> push_user_ids) {
        this.push_user_ids = push_user_ids;
    }

}
