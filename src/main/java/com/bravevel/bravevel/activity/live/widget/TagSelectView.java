/*
 * Shows a grid of industry tags read from the local database and tracks which ones are selected.
 * Callers first run initView(selectedList, isSingle[, isOnlyShowSelect]). That call rebuilds
 * dataList from the rate-1 industries, marks those that match the passed selection, builds a new
 * adapter and sizes the grid to the adapter's height. setOnItemClick has to come after initView
 * because it wraps the adapter created there; each accepted click toggles an item, applies
 * single-choice and the maxCount cap, then tells the caller's listener. In show-only mode the grid
 * lists just the passed selection and ignores clicks.
 */
package com.bravevel.bravevel.activity.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.TagSelectActivity;
import com.bravevel.bravevel.adapter.TagChildSelectAdapter.TagSelectChildItemData;
import com.bravevel.bravevel.adapter.TagFindSelectAdapter;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Industry;
import com.bravevel.bravevel.base.orm.logic.IndustryLogic;
import com.bravevel.bravevel.model.IndustryModel;

import java.util.ArrayList;
import java.util.List;

public class TagSelectView extends RelativeLayout {
    private View layout_tag_select_view_layout;
    private TagSelectGridView layout_tag_select_view_grid;

    private Context context;
    /**
     * Backs the adapter built in initView and is what click handling and getSelectSize read; it is
     * cleared and refilled on every initView.
     */
    private ArrayList<TagSelectChildItemData> dataList = new ArrayList<TagSelectChildItemData>();
    /**
     * Replaced by the caller's list in initView; it pre-marks grid items and, in show-only mode,
     * becomes the grid's whole content.
     */
    private ArrayList<IndustryModel> selectedList = new ArrayList<IndustryModel>();

    private TagFindSelectAdapter tagFindSelectAdapter;

    public TagSelectView(Context context) {
        super(context);
        initView(context);
    }

    public TagSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TagSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    /**
     * When true, a click clears every selection before toggling the clicked item, so at most one
     * item stays selected.
     */
    private boolean isSingle;

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the parent attaches the layout's views directly under this
        // RelativeLayout.
        View rootView = inflater.inflate(R.layout.layout_tag_select_view, this);
        layout_tag_select_view_grid = (TagSelectGridView) rootView.findViewById(R.id.layout_tag_select_view_grid);
    }

    private void initData(Context context, boolean isOnlyShowSelect) {
            LiveDatabaseHelper helper = LiveDatabaseHelper.getHelper(YHApplication.get());
            IndustryLogic industryLogic = new IndustryLogic(helper, IndustryLogic.getSaveTimeStampString());

            List<IndustryModel> parentItemDatas = new ArrayList<IndustryModel>();
            List<IndustryModel> childItemDatas = new ArrayList<IndustryModel>();

            List<Industry> industryList = industryLogic.selectAll();
            // A missing or empty industry table falls back to TagSelectActivity.InitIndustry,
            // which is handed both empty lists.
            if (industryList == null || industryList.size() == 0) {
                TagSelectActivity.InitIndustry(context, parentItemDatas, childItemDatas);
            } else {
                for (int i = 0; i < industryList.size(); i++) {
                    Industry industry = industryList.get(i);

                    IndustryModel industryModel = new IndustryModel(industry);
                    // Rate 1 marks a top-level industry; only these become grid items below, and
                    // every other row goes into childItemDatas.
                    if (industry.getRate()==1){
                        parentItemDatas.add(industryModel);
                    }else {
                        childItemDatas.add(industryModel);
                    }
                }
            }

            for (int i = 0; i < parentItemDatas.size(); i++) {
                //父节点处理
                IndustryModel parentData = parentItemDatas.get(i);
                TagSelectChildItemData itemData = new TagSelectChildItemData();
                itemData.industry = parentData;

                // Pre-selects the item when it matches an entry of selectedList.
                initChildSelectStatus(itemData);

                dataList.add(itemData);
            }

            //只显示已经选中的数据，不显示选择点
            if(isOnlyShowSelect){
                isClickEnable = false;
                dataList.clear();

            for (int i = 0; i < selectedList.size(); i++){
                IndustryModel industry = selectedList.get(i);

                TagSelectChildItemData selectChildItemData = new TagSelectChildItemData();
                selectChildItemData.industry = industry;
                selectChildItemData.selected = true;
                dataList.add(selectChildItemData);
            }
            }

    }

    /**
     * 初始化选中状态(Parent_Code 与 Code 都和某个已选项相同即表示选中)
     */
    private void initChildSelectStatus(TagSelectChildItemData parent) {
        // An item counts as selected when both its parent code and code equal those of some
        // non-null entry; an item with parent code 3 and code 12 matches only an entry carrying 3
        // and 12, and null entries are skipped.
        if (selectedList != null && selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                IndustryModel data = selectedList.get(i);
                if (data != null) {
                    //父编码和编码都相同即视为同一项
                    if (parent.industry.getParent_Code()==data.getParent_Code() && parent.industry.getCode()==data.getCode()) {
                        parent.selected = true;
                    }
                }
            }
        }
    }

    public void initView(ArrayList<IndustryModel> selectedList, boolean isSingle) {
        initView(selectedList, isSingle, false);
    }


    public void initView(ArrayList<IndustryModel> selectedList, boolean isSingle, boolean isOnlyShowSelect) {
        // Clearing first stops repeated calls from appending a second copy of every item.
        dataList.clear();

        this.isSingle = isSingle;
        this.selectedList = selectedList;
        initData(context, isOnlyShowSelect);
        // A new adapter is made on each call, so a listener attached through setOnItemClick before
        // this call sits on the old adapter and has to be set again.
        tagFindSelectAdapter = new TagFindSelectAdapter(dataList, context);
        layout_tag_select_view_grid.setAdapter(tagFindSelectAdapter);
        // The grid's height is set from the adapter's computed height before the data change is
        // announced.
        setListViewHeightBasedOnChildren(layout_tag_select_view_grid);
        tagFindSelectAdapter.notifyDataSetChanged();
    }


    /**
     * Used both for the adapter's callback and for the caller's listener; isSelect carries the
     * item's state after the click.
     */
    public interface tagSelectOnClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, IndustryModel info, boolean isSelect);
    }

    public void setOnItemClick(final tagSelectOnClickListener listener) {
        tagFindSelectAdapter.setOnItemClick(new tagSelectOnClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id, IndustryModel info, boolean isSelect) {
                if(isClickEnable){
                    // State before the click, read before single mode clears every flag.
                    boolean isChecked = dataList.get(position).selected;
                    if (isSingle) {
                        for (TagSelectChildItemData data : dataList) {
                            data.selected = false;
                        }
                    }
                    info = dataList.get(position).industry;
                    // Toggles from the pre-click state, so in single mode clicking the already
                    // selected item leaves nothing selected.
                    dataList.get(position).selected = !isChecked;
                    // The cap is checked after toggling: with maxCount 10 and ten items selected,
                    // clicking an unselected one gives 11, which is over 10, so the flip is undone
                    // and a toast shows; picking the tenth gives 10 and is allowed.
                    if (dataList.get(position).selected && getSelectSize() > maxCount) {
                        dataList.get(position).selected = !dataList.get(position).selected;
                        CustomToast.showToast(context, String.format("最多只能选择%s个", maxCount), Toast.LENGTH_SHORT);
                    } else {
                        // The listener hears only about accepted changes and gets the model from
                        // dataList instead of the one the adapter passed in.
                        if (listener != null) {
                            listener.onItemClick(parent, view, position, id, info, dataList.get(position).selected);
                        }

                        // The grid is resized before the adapter is told to redraw.
                        setListViewHeightBasedOnChildren(layout_tag_select_view_grid);
                        tagFindSelectAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 获取选中的item数量
     *
     * @return
     */
    public int getSelectSize() {
        // Counts the selected flags in the current dataList; in show-only mode this equals the
        // number of items passed in.
        int size = 0;
        for (TagSelectChildItemData item : dataList) {
            if (item.selected) {
                size++;
            }
        }
        return size;
    }

    public void notifyChangeData() {
        setListViewHeightBasedOnChildren(layout_tag_select_view_grid);
        tagFindSelectAdapter.notifyDataSetChanged();
    }

    private void setListViewHeightBasedOnChildren(GridView listview) {
        // 获取listview的adapter
        ListAdapter listAdapter = listview.getAdapter();
        // Before initView has set an adapter there is nothing to measure, so the call does
        // nothing.
        if (listAdapter == null) {
            return;
        }

        ViewGroup.LayoutParams params = listview.getLayoutParams();
        // The height, in pixels, comes from the adapter's getGridHeight.
        params.height = tagFindSelectAdapter.getGridHeight();

        listview.setLayoutParams(params);
    }

    /**
     * Set to false by show-only mode; while it is false the click wrapper ignores every click.
     */
    private boolean isClickEnable = true;

    public boolean isClickEnable() {
        return isClickEnable;
    }

    public void setIsClickEnable(boolean isClickEnable) {
        this.isClickEnable = isClickEnable;
    }

    private boolean isOnlyShowSelect = false;

    public boolean isOnlyShowSelect() {
        return isOnlyShowSelect;
    }

    public void setIsOnlyShowSelect(boolean isOnlyShowSelect) {
        this.isOnlyShowSelect = isOnlyShowSelect;
    }

    /**
     * Cap on selected items, checked only when a click adds a selection, so items passed into
     * initView are not limited by it; defaults to 10.
     */
    private int maxCount = 10;

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
