/*
 * Holds service rating statistics as a recycler row item. It has two count strings and one
 * percentage string for each of the levels 5 down to 1. Every value is kept as a String and starts
 * as an empty string, not null, so a caller that reads before anything is set gets "".
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

public class ServiceEvaluationModel extends RecyclerDataModel{
    /**
     * Kept as text, so callers must parse it before doing arithmetic with it.
     */
    String count="";

    String pcount="";

    /**
     * The five percent fields are numbered from 5 down to 1 and are kept separately; nothing here
     * checks that they add up to anything.
     */
    String percent5="";

    String percent4="";

    String percent3="";

    String percent2="";

    String percent1="";

    public String getPcount() {
        return pcount;
    }

    public void setPcount(String pcount) {
        this.pcount = pcount;
    }

    public String getPercent5() {
        return percent5;
    }

    public void setPercent5(String percent5) {
        this.percent5 = percent5;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPercent4() {
        return percent4;
    }

    public void setPercent4(String percent4) {
        this.percent4 = percent4;
    }

    public String getPercent3() {
        return percent3;
    }

    public void setPercent3(String percent3) {
        this.percent3 = percent3;
    }

    public String getPercent2() {
        return percent2;
    }

    public void setPercent2(String percent2) {
        this.percent2 = percent2;
    }

    public String getPercent1() {
        return percent1;
    }

    public void setPercent1(String percent1) {
        this.percent1 = percent1;
    }
}
