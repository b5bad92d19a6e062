/*
 * Holds four text values as a recycler row item: all, haoping, zhongping and chaping. Each one
 * starts as an empty string rather than null and is read and written through plain accessors.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

public class ServiceEvaluationbarModel extends RecyclerDataModel{
    /**
     * Initialised to "" so a getter call before any setter returns an empty string, not null.
     */
    String all="";

    String haoping="";

    String zhongping="";

    String chaping="";

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public String getHaoping() {
        return haoping;
    }

    public void setHaoping(String haoping) {
        this.haoping = haoping;
    }

    public String getZhongping() {
        return zhongping;
    }

    public void setZhongping(String zhongping) {
        this.zhongping = zhongping;
    }

    public String getChaping() {
        return chaping;
    }

    public void setChaping(String chaping) {
        this.chaping = chaping;
    }
}
