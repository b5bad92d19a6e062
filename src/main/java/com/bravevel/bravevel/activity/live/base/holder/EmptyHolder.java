/*
 * A placeholder list item that inflates empty_holder_layout and leaves it untouched. Both
 * createItemView and onBindViewHolder do nothing, so any model passed in is ignored.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;

public class EmptyHolder extends RecyclerItemViewHolder{

	/** Holder LAYOUT_ID */
	public static final int EMPTY_HOLDER = R.layout.empty_holder_layout;
	
	public EmptyHolder(Context context, View itemView) {
		super(context, itemView);
	}

	@Override
	public void createItemView(View convertView) {
	}

	@Override
	public void onBindViewHolder(RecyclerDataModel recyclerModel, int position) {
	}

}
