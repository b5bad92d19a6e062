/*
 * Extends the stored group member record with display data (avatar, name, remark name) and three
 * UI flags for add-button, delete-button and selected entries. The copy constructor fills only the
 * inherited record fields, so display fields stay null and flags stay false until their setters
 * run.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.base.orm.dto.GroupMember;

/**
 * 群组成员model
 */
public class GroupMemberModel extends GroupMember {
    private String   avatar       = null;
    private String   name         = null;
    /**
     * Kept apart from the inherited remark_name; the copy constructor fills remark_name but never
     * this field.
     */
    private String   remarkName   = null;
    
    /**
     * All three flags start false and change only through their setters.
     */
    private boolean  isAddButton    = false;
    private boolean  isDeleteButton = false;
    private boolean  isSelected     = false;
    
    public GroupMemberModel() {
    }
    
    /**
     * Copies group id, id, remark name, table version and user id from the given record; a null
     * argument throws NullPointerException on the first getter.
     */
    public GroupMemberModel(GroupMember groupMember) {
        setGroupid(groupMember.getGroupid());
        setId(groupMember.getId());
        setRemark_name(groupMember.getRemark_name());
        setTableVer(groupMember.getTableVer());
        setUserId(groupMember.getUserId());
    }
    
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public boolean isAddButton() {
        return isAddButton;
    }

    public void setAddButton(boolean isAddButton) {
        this.isAddButton = isAddButton;
    }

    public boolean isDeleteButton() {
        return isDeleteButton;
    }

    public void setDeleteButton(boolean isDeleteButton) {
        this.isDeleteButton = isDeleteButton;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
    
}
