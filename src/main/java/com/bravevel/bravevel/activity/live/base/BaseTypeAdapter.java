/*
 * Serves list rows whose layout and binding are decided per item: each ItemViewModel carries an
 * ItemViewTypeHelper that creates and fills its view. ItemViewTypeHelperManager maps those helpers
 * to view type numbers and reports how many types exist, which lets the list recycle rows only
 * among items of the same type. getView hands the adapter, a recycled or newly created view, the
 * item and its position to the helper. Items or helpers that are null are logged and yield a null
 * view.
 */
package com.bravevel.bravevel.activity.live.base;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class BaseTypeAdapter extends BaseAdapter {
    private static final String TAG = "BaseTypeAdapter";
    private LayoutInflater layoutInflater = null;
    private List<ItemViewTypeHelperManager.ItemViewModel> itemDataList = null;
    private ItemViewTypeHelperManager typeHelperManager = null;
    private Context context = null;

    public BaseTypeAdapter(Context context, ItemViewTypeHelperManager typeHelperManager, List<ItemViewTypeHelperManager.ItemViewModel> itemDataList) {
        this.itemDataList = itemDataList;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.typeHelperManager = typeHelperManager;
    }

    /**
     * Appends to the current list in place and refreshes the list; setListData, by contrast, swaps
     * the list reference without notifying, so callers must refresh themselves.
     */
    public synchronized void addListData(List<ItemViewTypeHelperManager.ItemViewModel> data) {
        this.itemDataList.addAll(data);
        notifyDataSetChanged();
    }

    public void setListData(List<ItemViewTypeHelperManager.ItemViewModel> data) {
        this.itemDataList = data;
    }

    public synchronized List<ItemViewTypeHelperManager.ItemViewModel> getListData() {
        return this.itemDataList;
    }

    @Override
    public int getCount() {
        return itemDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = 0;
        ItemViewTypeHelperManager.ItemViewModel data = itemDataList.get(position);
        try {
            // If the item or manager is null the NullPointerException is caught and the row falls
            // back to type 0.
            itemViewType = typeHelperManager.getViewType(data.getItemViewType());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        // Every value returned by getItemViewType must be below this count for the list's view
        // recycling to work.
        return typeHelperManager.getTypesCount();
    }

    /**
     * Logs the position of each null item to help trace which entries are missing.
     */
    private void printfListData() {
        for (int i = 0; i < itemDataList.size(); i++) {
            ItemViewTypeHelperManager.ItemViewModel data = itemDataList.get(i);
            if (data == null) {
                Log.w(TAG, String.format(">>> pos : %d", i) + "data == null");
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View ret = null;
        ItemViewTypeHelperManager.ItemViewModel itemData = itemDataList.get(position);
        if (itemData == null) {
            printfListData();
        } else {
            ItemViewTypeHelperManager.ItemViewTypeHelper helper = itemData.getItemViewType();
            if (helper == null) {
                try {
                    throw new Exception("ItemViewType = null. position = " + position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    helper.setAdapter(this);
                    // A recycled view comes from a row of the same view type, so the helper only
                    // creates a new view when none is offered.
                    if (convertView == null) {
                        convertView = helper.createItemView();
                    }

                    helper.updateData(this, convertView, itemData, position);
                } catch (Exception e) {
                    // Creation or binding failures are rethrown with the position attached, so a
                    // bad row stops the list instead of showing blank.
                    throw new RuntimeException("Failed to create or bind item view. position = " + position, e);
                }
                ret = convertView;
            }
        }

        return ret;

    }
}
