/*
 * Shows one CircleMenuItem as an image, a title and a red badge. Each constructor inflates
 * circle_menu_item into this layout and looks up the three children. setItemData then copies the
 * item's image, title and tip count in, with setDotNum deciding the badge's visibility and text.
 */
package com.mirinix.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CircleMenuItemView extends RelativeLayout {
    private RelativeLayout mWholeLayout;
    private ImageView iv;
    private TextView tv;
    private TextView redDot;

    /**
     * Every constructor inflates the children, so iv, tv and redDot are set when built in code too.
     */
    public CircleMenuItemView(Context context) {
        super(context);
        initView(null);
    }

    public CircleMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public CircleMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Inflating with this as root attaches the layout and returns this view, so the cast holds
        // and the lookups below search the attached children.
        mWholeLayout = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.circle_menu_item, this);

        iv = (ImageView) mWholeLayout.findViewById(R.id.img_item);

        tv = (TextView) mWholeLayout.findViewById(R.id.txt_item);

        redDot = (TextView) mWholeLayout.findViewById(R.id.red_dot);

    }

    public void setItemData(CircleMenuItem item) {
        iv.setImageResource(item.getImageId());
        tv.setText(item.getTitle());
        // Only the count drives the badge; the item's tip text is not shown.
        setDotNum(item.getTipCount());

    }

    public void setDotNum(int count) {
        // Only exactly zero hides the badge; a negative count still shows it.
        if (count == 0) {
            redDot.setVisibility(View.GONE);
        } else {
            redDot.setVisibility(View.VISIBLE);
        }
        // Counts above 99 are capped in the text, so 150 shows 99+ while 99 shows 99; the text is
        // set even when the badge is hidden.
        if (count > 99) {
            redDot.setText("99" + "+");
        } else {
            redDot.setText(count + "");
        }
    }
}
