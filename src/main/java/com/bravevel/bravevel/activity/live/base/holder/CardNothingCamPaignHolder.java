/*
 * Holder for the empty campaign card; it keeps the root view from createItemView and reads nothing
 * from the model when bound.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

public class CardNothingCamPaignHolder extends BaseCardHolder {
    /**
     * Layout resource used to select this holder for empty campaign rows.
     */
    public static final int VIEW_CARD_NOTHING_CAMPAIGN = R.layout.layout_card_nothing_campaign;
    View v;

    public CardNothingCamPaignHolder(Context context, View v) {
        super(context, v);
    }

    @Override
    public void createItemView(View v) {
        this.v = v;
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {

    }

}
