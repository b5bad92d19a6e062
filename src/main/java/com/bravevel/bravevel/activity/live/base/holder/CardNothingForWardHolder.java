/*
 * Holder for the empty forward card. The constructor and createItemView both store the root view,
 * and each bind looks up the btn_img image inside it and attaches a click listener to that image.
 * The same layout resource is also exposed as a constant on CardNothingHolder.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

public class CardNothingForWardHolder extends BaseCardHolder {
    public static final int VIEW_CARD_NOTHING_FORWARD = R.layout.layout_card_nothing_forward;
    View view;
    Context context;
    public CardNothingForWardHolder(Context context, View view) {
        super(context, view);
        // The root view is stored here as well, so the field is set even when the base constructor
        // does not call createItemView.
        this.view = view;
        this.context = context;
    }

    @Override
    public void createItemView(View v) {
        this.view = v;
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {
        // The button is looked up on every bind rather than being cached in createItemView.
        ImageView btnImg = (ImageView) view.findViewById(R.id.btn_img);
        btnImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }
}
