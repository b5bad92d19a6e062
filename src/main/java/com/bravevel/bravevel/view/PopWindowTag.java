/*
 * Shows a full-screen popup holding a TagSelectView, filled from the given selected industry list
 * in single- or multi-select mode. It starts neither focusable nor closed by outside touches;
 * setFocus switches both together, and item clicks are handed straight to the tag view.
 */
package com.bravevel.bravevel.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.widget.TagSelectView;
import com.bravevel.bravevel.model.IndustryModel;

import java.util.ArrayList;

public class PopWindowTag extends PopupWindow {

    private TagSelectView tagSelectView;

    public PopWindowTag(Activity context, ArrayList<IndustryModel> selectedList, boolean isSingle) {

        super(context);

        View mainView = LayoutInflater.from(context).inflate(R.layout.tag_select_find_item, null);
        setContentView(mainView);
        tagSelectView = (TagSelectView) mainView.findViewById(R.id.tag_select_find_item_tagselect);
        tagSelectView.initView(selectedList, isSingle);
        setOutsideTouchable(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(false);
        // An empty drawable background is set so the outside-touch and focus settings made later
        // through setFocus can take effect.
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void setFocus(boolean isFocus) {
        this.setOutsideTouchable(isFocus);
        this.setFocusable(isFocus);
    }

    public void setOnItemClick(TagSelectView.tagSelectOnClickListener listener) {

        tagSelectView.setOnItemClick(listener);
    }

}
