/*
 * Plain mutable holder for one nine-grid menu entry: an image resource, a title, a string resource
 * id, a tip count and tip text. All fields are public and are also reachable through getters and
 * setters.
 */
package com.mirinix.lib;

/**
 * 九宫格菜单条目
 */

public class CircleMenuItem {

    //设置图片
    public int imageId;

    //设置标题
    public String title;

    //菜单文字
    public int stringId;

    //设置提示
    public int tipCount = 0;

    //设置提示文字
    public String tip = "";

    /**
     * Leaves title null and both ids 0, with tipCount at its default of 0.
     */
    public CircleMenuItem() {

    }


    /**
     * tipCount is not taken here and stays 0, so a view showing this item hides its badge until
     * setTipCount is called.
     */
    public CircleMenuItem(int imageId, String title, int stringId, String tip) {
        this.imageId = imageId;
        this.title = title;
        this.stringId = stringId;
        this.tip = tip;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStringId() {
        return stringId;
    }

    public void setStringId(int stringId) {
        this.stringId = stringId;
    }

    public int getTipCount() {
        return tipCount;
    }

    public void setTipCount(int tipCount) {
        this.tipCount = tipCount;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }


}
