/*
 * Request form holding a group ID string and a boxed officer value.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

/**
 * 加入群form
 *
 */
public class JoinGroupForm extends BaseForm {

    private String groupId;

    /**
     * A Long, so it is null until set; unboxing the getter's result into a long before setting it
     * throws NullPointerException.
     */
    private Long officer;

    public Long getOfficer() {
        return officer;
    }

    public void setOfficer(Long officer) {
        this.officer = officer;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
