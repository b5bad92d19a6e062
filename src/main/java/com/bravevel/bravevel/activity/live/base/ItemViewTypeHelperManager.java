/*
 * Keeps an ordered registry of item view type helpers for a list adapter, in which each helper's
 * view type number is its position in the list. A helper inflates its own layout and fills a row
 * through updateData, and each row model points at its helper through ItemViewModel. onDestroy
 * passes teardown to every registered helper in order.
 */
package com.bravevel.bravevel.activity.live.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ItemViewTypeHelperManager {

    private List<ItemViewTypeHelper> typeList = new ArrayList<>();

    public void addType(ItemViewTypeHelper type) {
        typeList.add(type);
    }

    /**
     * Returns the first helper whose layoutId matches, or null when none does; later helpers with
     * the same layoutId are never found.
     */
    public ItemViewTypeHelper getViewTypeHelper(int layoutId){
        ItemViewTypeHelper itemViewTypeHelper=null;
        for (int i = 0; i < typeList.size(); i++) {
            ItemViewTypeHelper helper = typeList.get(i);
            if(helper.getLayoutId()==layoutId){
                itemViewTypeHelper=helper;
                break;
            }
        }
        return itemViewTypeHelper;
    }

    public boolean hasType(ItemViewTypeHelper type) {
        return typeList.contains(type);
    }

    public void removeType(ItemViewTypeHelper type) {
        typeList.remove(type);
    }

    public int getTypesCount() {
        return typeList.size();
    }

    /**
     * Returns -1 for an unregistered helper. Removing a helper shifts the numbers of all helpers
     * after it, so view type numbers already handed out would then point at different helpers.
     */
    public int getViewType(ItemViewTypeHelper type) {
        return typeList.indexOf(type);
    }
    public ItemViewTypeHelper getViewTypeHelperAt(int index) {
        return typeList.get(index);
    }

    public void onDestroy() {
        for (int i = 0; i < typeList.size(); i++) {
            ItemViewTypeHelper type = typeList.get(i);
            type.onDestroy();
        }
    }

    /**
     * Row data carries the helper that creates and fills its row.
     */
    public static class ItemViewModel{
        private ItemViewTypeHelper itemViewTypeHelper=null;

        public void setItemViewType(ItemViewTypeHelper itemViewTypeHelper) {
            this.itemViewTypeHelper = itemViewTypeHelper;
        }
        public ItemViewTypeHelper getItemViewType() {
            return itemViewTypeHelper;
        }
    }


    public static abstract class ItemViewTypeHelper {
        protected int layoutId=-1;
        protected Context context=null;
        protected BaseTypeAdapter baseAdapter=null;
        protected LayoutInflater layoutInflater;

        public ItemViewTypeHelper(Context context,int layoutId) {
            layoutInflater=LayoutInflater.from(context);
            this.layoutId=layoutId;
            this.context=context;
        }
        protected void onDestroy(){
        }

        public Context getContext() {
            return context;
        }

        public int getLayoutId() {
            return layoutId;
        }

        /**
         * Inflates with no parent, so the layout-parameter attributes on the XML root are not
         * applied here.
         */
        public View createItemView() {
            return layoutInflater.inflate(layoutId, null);
        }

        public void setAdapter(BaseTypeAdapter adapter) {
            this.baseAdapter=adapter;
        }

        /**
         * Records the adapter before delegating, so the subclass's updateData can reach it through
         * baseAdapter.
         */
        public void updateData(BaseTypeAdapter baseAdapter, View view, ItemViewModel itemData, int position) {
            this.baseAdapter=baseAdapter;
            updateData(view,itemData, position);
        }

        public abstract void updateData(View view, ItemViewModel itemData, int position);

    }
}
