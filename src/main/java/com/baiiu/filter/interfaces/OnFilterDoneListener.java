package com.baiiu.filter.interfaces;

/**
 * A choice was made in menu position: the title to show for it and the request parameter and
 * value it stands for. isClose says whether the menu should close (false when only the initial
 * choice is reported).
 */
public interface OnFilterDoneListener {
    void onFilterDone(boolean isClose, int position, String positionTitle, String keyName, String urlValue);
}
