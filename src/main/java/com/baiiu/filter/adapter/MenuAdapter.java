package com.baiiu.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Supplies the menus of a DropDownMenu: how many, their tab titles, and for each the view shown
 * when its tab is opened, its maximum height (px or WRAP_CONTENT) and the margin left under it.
 */
public interface MenuAdapter {

    int getMenuCount();

    String getMenuTitle(int position);

    int getBottomMargin(int position);

    int getMaxHeight(int position);

    View getView(int position, FrameLayout parentContainer);
}
