/*
 * Holds a row view without touching it: createItemView looks up no children and onBindViewHolder
 * ignores its data and position, so the row shows its layout as inflated.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;

public class PostDetailContentTestHolder extends RecyclerItemViewHolder {

    public PostDetailContentTestHolder(Context context,View convertView) {
        super(context, convertView);


    }

    @Override
    public void createItemView(View convertView) {

    }

    @Override
    public void onBindViewHolder(RecyclerDataModel data, int position) {
    }
}
