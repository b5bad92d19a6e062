/*
 * Wraps a single UserEditModel in a data field that starts as null until setData is called.
 */
package com.bravevel.bravevel.model;

public class StrangerModel {
    private UserEditModel data=null;

    public UserEditModel getData() {
        return data;
    }

    public void setData(UserEditModel data) {
        this.data = data;
    }
}
