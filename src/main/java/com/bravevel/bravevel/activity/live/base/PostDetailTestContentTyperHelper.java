/*
 * Row helper that only inflates the base item view and tags it with an empty ViewHolder.
 * updateData binds nothing, so the row always shows its layout unchanged, whatever model is
 * passed.
 */
package com.bravevel.bravevel.activity.live.base;

import android.content.Context;
import android.view.View;

public class PostDetailTestContentTyperHelper  extends ItemViewTypeHelperManager.ItemViewTypeHelper {

    private class ViewHolder {
    }

    public PostDetailTestContentTyperHelper(Context context, int viewType) {
        super(context, viewType);
    }

    @Override
    public View createItemView() {
        View convertView = super.createItemView();

        final ViewHolder holder = new ViewHolder();
        convertView.setTag(holder);

        return convertView;
    }

    @Override
    public void updateData(View convertView, ItemViewTypeHelperManager.ItemViewModel data, int position) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
    }
}
