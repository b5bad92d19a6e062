/*
 * The view is a vertical LinearLayout: a 44dp tab row above a container that takes the rest of the
 * height and holds a dimming mask plus one view per menu. setMenuAdapter has to run before any tab
 * exists, and it makes one tab and one hidden menu view for each adapter position. currentPosition
 * is the shared state: -1 means no menu is open, and open and close keep the tab colours, the
 * visible menu view and the container's visibility in step with it. OnShow fires only on the
 * change from closed to open, not when switching between menus.
 */
package com.baiiu.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.interfaces.OnDropDownMenuChangeListener;
import com.baiiu.filter.util.UIUtil;

/**
 * Row of menu tabs ("nearby", "sort", "filter") with a drop-down panel under it. Tapping a tab
 * opens that menu's view (from the MenuAdapter) over a dimmed area; tapping the same tab or the
 * dimmed area closes it. The listener hears when a menu opens and when it closes.
 */
public class DropDownMenu extends LinearLayout {

    private static final int TAB_TEXT_COLOR = 0xFF333333;
    private static final int TAB_SELECTED_COLOR = 0xFFFF6600;

    private final LinearLayout tabRow;
    private final FrameLayout frameLayoutContainer;
    private final View maskView;
    private MenuAdapter menuAdapter;
    /**
     * These stay empty arrays until an adapter is set, so close loops over nothing and open
     * rejects every position.
     */
    private View[] menuViews = new View[0];
    private TextView[] tabs = new TextView[0];
    /**
     * This is -1 while closed; otherwise it is the index of the visible menu view and the
     * highlighted tab, and isShowing reads only this field.
     */
    private int currentPosition = -1;
    private OnDropDownMenuChangeListener onDropDownMenuChangeListener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        tabRow = new LinearLayout(context);
        tabRow.setOrientation(HORIZONTAL);
        tabRow.setBackgroundColor(Color.WHITE);
        addView(tabRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dp(context, 44)));

        frameLayoutContainer = new FrameLayout(context);
        maskView = new View(context);
        // The 0x88 alpha gives a half-transparent black over the content below the menus.
        maskView.setBackgroundColor(0x88000000);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        frameLayoutContainer.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The container starts hidden, and only open shows it.
        frameLayoutContainer.setVisibility(GONE);
        // A height of 0 with weight 1 lets the container fill whatever height the tab row leaves.
        addView(frameLayoutContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setOnDropDownMenuChangeListener(OnDropDownMenuChangeListener listener) {
        this.onDropDownMenuChangeListener = listener;
    }

    /** Rebuilds the tabs and menu views from the adapter, with every menu closed. */
    public void setMenuAdapter(MenuAdapter adapter) {
        // Closing first resets currentPosition and fires OnDismiss while the old views are still
        // in the arrays, so no stale open index survives the rebuild.
        close();
        this.menuAdapter = adapter;
        tabRow.removeAllViews();
        // Only the old menu views are removed; the mask from the constructor stays first in the
        // container, so later menu views draw above it.
        for (View old : menuViews) {
            frameLayoutContainer.removeView(old);
        }
        int count = adapter.getMenuCount();
        tabs = new TextView[count];
        menuViews = new View[count];
        for (int i = 0; i < count; i++) {
            // The index is copied into a final local so that each click listener keeps its own
            // position.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(TAB_TEXT_COLOR);
            tab.setText(adapter.getMenuTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMenu(position);
                }
            });
            tabs[i] = tab;
            // A width of 0 with weight 1 gives every tab an equal share of the row.
            tabRow.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

            View view = adapter.getView(i, frameLayoutContainer);
            // The menu view's height is the adapter's getMaxHeight for that position (pixels or
            // WRAP_CONTENT), and the bottom margin comes from getBottomMargin.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adapter.getMaxHeight(i));
            lp.bottomMargin = adapter.getBottomMargin(i);
            view.setVisibility(GONE);
            frameLayoutContainer.addView(view, lp);
            menuViews[i] = view;
        }
    }

    private void switchMenu(int position) {
        // Tapping the open tab closes it; tapping another tab switches straight to that menu with
        // no close in between, so no OnDismiss fires.
        if (position == currentPosition) {
            close();
        } else {
            open(position);
        }
    }

    /** Opens menu position (closing any other). */
    public void open(int position) {
        // Out-of-range positions, including every position before an adapter is set, are ignored.
        if (position < 0 || position >= menuViews.length) {
            return;
        }
        // This is read before currentPosition changes, so OnShow fires only on the change from
        // closed to open; for example, open(0) then open(1) fires it once.
        boolean wasShowing = isShowing();
        for (int i = 0; i < menuViews.length; i++) {
            menuViews[i].setVisibility(i == position ? VISIBLE : GONE);
            tabs[i].setTextColor(i == position ? TAB_SELECTED_COLOR : TAB_TEXT_COLOR);
        }
        currentPosition = position;
        frameLayoutContainer.setVisibility(VISIBLE);
        if (!wasShowing && onDropDownMenuChangeListener != null) {
            onDropDownMenuChangeListener.OnShow();
        }
    }

    /** Closes the open menu, if any. */
    public void close() {
        // The early return means close does nothing while already closed, so calls such as the one
        // in setMenuAdapter fire no OnDismiss.
        if (!isShowing()) {
            return;
        }
        for (int i = 0; i < menuViews.length; i++) {
            menuViews[i].setVisibility(GONE);
            tabs[i].setTextColor(TAB_TEXT_COLOR);
        }
        currentPosition = -1;
        frameLayoutContainer.setVisibility(GONE);
        if (onDropDownMenuChangeListener != null) {
            onDropDownMenuChangeListener.OnDismiss();
        }
    }

    public boolean isShowing() {
        return currentPosition != -1;
    }

    /** Shows text as the title of tab position. */
    public void setPositionIndicatorText(int position, String text) {
        // Positions outside the current tabs are ignored.
        if (position >= 0 && position < tabs.length) {
            tabs[position].setText(text);
        }
    }

    public MenuAdapter getMenuAdapter() {
        return menuAdapter;
    }
}
