package com.bravevel.bravevel.activity.live.base;

import java.io.Serializable;

/**
 * Base of every row model shown by RecyclerBaseAdapter. layoutId is the row's layout and also its
 * view type (RecyclerItemManager makes the matching holder); tag is a small state number (e.g.
 * the load-more state), extra a free value such as the empty-state text.
 */
public class RecyclerDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int layoutId = 0;
    private int tag = 0;
    private Object extra;
    private int position = 0;

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{layoutId=" + layoutId + ", tag=" + tag + "}";
    }
}
