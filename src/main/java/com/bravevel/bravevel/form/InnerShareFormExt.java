package com.bravevel.bravevel.form;

/**
 * Extra part of a shared link: its title, icon and address. isQiniu is "1" when the picture is stored
 * on Qiniu.
 */
public class InnerShareFormExt {

    private String title;
    private String icon;
    private String url;
    private String isQiniu;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsQiniu() {
        return isQiniu;
    }

    public void setIsQiniu(String isQiniu) {
        this.isQiniu = isQiniu;
    }
}
