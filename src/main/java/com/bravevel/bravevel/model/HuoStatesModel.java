/*
 * Describes one row of a recycler step list, with nested rows of the same type in dataList. The
 * constructor sets the row layout through RecyclerDataModel.setLayoutId, so every instance, nested
 * ones included, carries the same layout id.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import java.util.List;

/**
 * One step of the job progress list (a layout_step_item row): its title, who did it and when, and
 * the per-person entries under it.
 */
public class HuoStatesModel extends RecyclerDataModel {

    private String title;
    private String name;
    private String time;
    /**
     * finish, lastFinish and lastData are plain flags set from outside. All three default to
     * false, and nothing here keeps them consistent with each other.
     */
    private boolean finish;
    private boolean lastFinish;
    private boolean lastData;
    /**
     * Items are of this same type, so rows can nest; the list is null until set.
     */
    private List<HuoStatesModel> dataList;

    public HuoStatesModel() {
        setLayoutId(R.layout.layout_step_item);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public boolean isLastFinish() {
        return lastFinish;
    }

    public void setLastFinish(boolean lastFinish) {
        this.lastFinish = lastFinish;
    }

    public boolean isLastData() {
        return lastData;
    }

    public void setLastData(boolean lastData) {
        this.lastData = lastData;
    }

    public List<HuoStatesModel> getDataList() {
        return dataList;
    }

    public void setDataList(List<HuoStatesModel> dataList) {
        this.dataList = dataList;
    }
}
