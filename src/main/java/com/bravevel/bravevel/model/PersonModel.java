/*
 * Wraps an array of UserEditModel entries, null until set; the array is stored and returned as
 * given.
 */
package com.bravevel.bravevel.model;

/**
 * @功能: 个人信息
 */
public class PersonModel {
    private UserEditModel[] data = null;

    public UserEditModel[] getData() {
        return data;
    }

    public void setData(UserEditModel[] data) {
        this.data = data;
    }
}
