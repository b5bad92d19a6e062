/*
 * Shows one list row that hosts the live tab strip. The tab layout is looked up once when the item
 * view is created. On every bind it is handed the adapter inherited from RecyclerItemViewHolder
 * and asked to rebuild its tab items.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.activity.live.widget.LiveTabLayout;

public class CardLiveTabHolder extends RecyclerItemViewHolder {
    public final static int VIEW_CARD_LIVE_TAB = R.layout.layout_card_live_tab;
    private LiveTabLayout layout_card_live_tab;
    private Context context;

    public CardLiveTabHolder(Context context, View itemView) {
        super(context, itemView);
        this.context = context;
    }

    @Override
    public void createItemView(View itemView) {
        // The cast assumes the view with this id is a LiveTabLayout; any other widget type fails
        // with a ClassCastException here.
        this.layout_card_live_tab = (LiveTabLayout) itemView.findViewById(R.id.layout_card_live_tab);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel self, int position) {
        // The bound model and position are ignored, so every bind rebuilds the tabs from the
        // adapter alone.
        resolveTabItem();
    }

    private void resolveTabItem() {
        layout_card_live_tab.setRecyclerBaseAdapter(this.recyclerBaseAdapter);
        layout_card_live_tab.resolveTabItem();
    }

}
