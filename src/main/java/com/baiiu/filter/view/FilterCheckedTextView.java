package com.baiiu.filter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.baiiu.dropdownmenu.entity.FilterModel;

/**
 * Checkable text row of a filter menu; it carries the choice it shows and is checked when that
 * choice is selected.
 */
public class FilterCheckedTextView extends CheckedTextView {

    private FilterModel filterModel;

    public FilterCheckedTextView(Context context) {
        super(context);
    }

    public FilterCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FilterModel getFilterModel() {
        return filterModel;
    }

    public void setFilterModel(FilterModel filterModel) {
        this.filterModel = filterModel;
        if (filterModel != null) {
            setChecked(filterModel.isSelected());
        }
    }
}
