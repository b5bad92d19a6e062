/*
 * Holder for empty-state cards shared by five layout resources. The constructor stretches the row
 * to the screen height less 45 dp, so the empty message fills the visible area. Each bind shows
 * the model's extra value as grey text and makes the row consume all touches. It also hides the
 * button of any layout that has one.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.utils.AgentUtils;

public class CardNothingHolder extends BaseCardHolder {
    public static final int VIEW_CARD_NOTHING = R.layout.layout_card_nothing;
    /**
     * Any of these layouts may lack txt_nothing or button_nothing, which is why the bind checks
     * each lookup for null.
     */
    public static final int LAYOUT_CARD_NOTHING4SELECT = R.layout.layout_card_nothing4select;
    public static final int VIEW_CARD_NOTHING_TOP = R.layout.layout_card_nothing_top;
    public static final int VIEW_CARD_NOTHING_FORWARD = R.layout.layout_card_nothing_forward;
    public static final int VIEW_CARD_NOTHING_TOP_GRAY = R.layout.layout_card_nothing_top_gray;

    View v;

    public CardNothingHolder(Context context, View v) {
        super(context, v);
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // The context must be an Activity for the screen-height call; for example, a 1920 px
        // screen where 45 dp converts to 135 px gives a 1785 px row.
        layoutParams.height = AgentUtils.getScreenHeight((Activity) context) - AgentUtils.dip2px(context, 45);
        v.setLayoutParams(layoutParams);
    }

    @Override
    public void createItemView(View v) {
        this.v = v;
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {
        TextView tv = (TextView) v.findViewById(R.id.txt_nothing);
        if (tv != null) {
            tv.setTextColor(Color.rgb(153,153,153));
            // String concatenation turns whatever getExtra returns into text, whatever its type.
            tv.setText(model.getExtra() + "");
        }

        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, and the request stops the parent from
                // intercepting it. Scrolling that starts on this card therefore does not reach the
                // parent list.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });

        Button button = (Button) v.findViewById(R.id.button_nothing);
        if (button != null) {
            if (model.getTag() == 11) {
                button.setVisibility(View.GONE);
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }

}
