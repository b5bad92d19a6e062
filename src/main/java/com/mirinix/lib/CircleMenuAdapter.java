package com.mirinix.lib;

import android.view.ViewGroup;

import java.util.List;

/**
 * The items of a CircleMenuGroup, each shown as a CircleMenuItemView.
 */
public class CircleMenuAdapter {

    private final List<CircleMenuItem> mMenuItems;

    public CircleMenuAdapter(List<CircleMenuItem> menuItems) {
        mMenuItems = menuItems;
    }

    public int getCount() {
        return mMenuItems == null ? 0 : mMenuItems.size();
    }

    public CircleMenuItem getItem(int position) {
        return mMenuItems.get(position);
    }

    /** A new item view showing item position. */
    public CircleMenuItemView getView(int position, ViewGroup parent) {
        CircleMenuItemView view = new CircleMenuItemView(parent.getContext(), null);
        view.setItemData(getItem(position));
        return view;
    }
}
