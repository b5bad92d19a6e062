package com.baiiu.dropdownmenu.entity;

/**
 * The last filter choice made in the drop-down menu, shared app-wide: which menu (position), the
 * text of the choice and the title shown for it.
 */
public class FilterUrl {

    private static volatile FilterUrl filterUrl;

    public String singleListPosition;
    public int position;
    public String positionTitle;

    private FilterUrl() {
    }

    public static FilterUrl instance() {
        if (filterUrl == null) {
            synchronized (FilterUrl.class) {
                if (filterUrl == null) {
                    filterUrl = new FilterUrl();
                }
            }
        }
        return filterUrl;
    }

    public void clear() {
        singleListPosition = null;
        position = 0;
        positionTitle = null;
    }
}
