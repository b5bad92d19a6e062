/*
 * Reuses the parent holder's view lookup and binding unchanged, then hides a bottom divider and a
 * red tip line on every bind. Both views are looked up once, right after the parent's own lookup.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

public class CardExtendVarietyPostHoler extends CardVarietyPostHolder {
    private View bottom_divider;
    private View layout_card_variety_post_red_tip_line;


    public CardExtendVarietyPostHoler(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createItemView(View itemView) {
        super.createItemView(itemView);

        bottom_divider = itemView.findViewById(R.id.bottom_divider);
        layout_card_variety_post_red_tip_line = itemView.findViewById(R.id.layout_card_variety_post_red_tip_line);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel recyclerDataModel, int position) {
        // The hiding runs after the super bind, so the two views end up gone whatever that bind
        // did with them.
        super.onBindViewHolder(recyclerDataModel, position);
        bottom_divider.setVisibility(View.GONE);

        layout_card_variety_post_red_tip_line.setVisibility(View.GONE);

    }
}
