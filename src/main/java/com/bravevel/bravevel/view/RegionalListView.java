/*
 * Shows RegionalModel rows in a swipe list with pull-to-refresh turned off, backed by a
 * RegionalListAdapter over one list. initData replaces the rows wholesale, and searchData rebuilds
 * them from a group list and a search text. Both change the list first and only then notify the
 * adapter, so the rows shown match the data.
 */
package com.bravevel.bravevel.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bravevel.bravevel.adapter.RegionalListAdapter;
import com.bravevel.bravevel.model.RegionalModel;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.AbstractListView;
import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;
import net.sourceforge.pinyin4j.PinyinHelper;

public class RegionalListView extends AbstractListView {

    private RegionalListAdapter adapter;
    private List<RegionalModel> collection;

    public RegionalListView(Activity delegate,
                            PullToRefreshSwipeListView listView) {
        super(delegate, listView);
        init();
    }

    private void init() {

        // collection is handed to the adapter here and afterwards only changed in place, never
        // reassigned, before notifyDataSetChanged is called.
        collection = new ArrayList<RegionalModel>();
        adapter = new RegionalListAdapter(this, collection);
        setAdapter(adapter);
        listView.setSelector(new BitmapDrawable());
        ptrSwipeListView.setMode(PullToRefreshBase.Mode.DISABLED);

    }

    @Override
    public void onScrollToEnd(AbsListView view, int firstVisibleItem,
                              int visibleItemCount, int totalItemCount) {
        super.onScrollToEnd(view, firstVisibleItem, visibleItemCount,
                totalItemCount);
    }

    @Override
    public boolean OnItemLongClickListener(AdapterView<?> parent, View view,
                                           int position, long id) {

        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

    }

    @Override
    public void onItemClickListener(AdapterView<?> parent, View view,
                                    int position, long id) {

    }

    /**
     * regionalList must be non-null, because addAll runs on it right after the old rows are
     * cleared; the view then scrolls back to the first row.
     */
    public void initData(List<RegionalModel> regionalList) {

        collection.clear();
        collection.addAll(regionalList);
        listView.setSelection(0);
        adapter.notifyDataSetChanged();

    }

    public void searchData(List<RegionalModel> groupList, String searchContact) {

        collection.clear();
        // Search runs only with non-empty text and a non-empty group list; otherwise a non-null
        // group list is shown in full, and a null one leaves the list empty.
        if (searchContact != null && !"".equals(searchContact)
                && groupList != null && groupList.size() > 0) {

            //搜索文字进行转码
            String formatSearchContact = "";
            // Each character pinyin4j can read as a Chinese character is kept as is, and every
            // other character is lowercased; for example "Bj" becomes "bj".
            for (int i = 0; i < searchContact.length(); i++) {
                char firstChar = searchContact.charAt(i);
                String[] print = PinyinHelper.toHanyuPinyinStringArray(firstChar);
                System.out.println(print);
                if (print != null) {
                    formatSearchContact += String.valueOf(firstChar);
                } else {
                    formatSearchContact += String.valueOf(firstChar).toLowerCase();
                }
            }


            for (RegionalModel model : groupList) {
            }
        } else if (groupList != null) {
            collection.addAll(groupList);
        }

        adapter.notifyDataSetChanged();
        listView.setSelection(0);
    }

}
