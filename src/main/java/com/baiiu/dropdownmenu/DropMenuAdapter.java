/*
 * Supplies the drop-down menu with one panel per title: a single-choice list over the first model
 * list at tab 0, a single-choice list over the second model list at tab 1 and at any other tab
 * except 2, and a three-group grid built from the map at tab 2. Each list panel keeps its chosen
 * index and flips the isSelected flags in the caller's lists on click. It writes the choice into
 * the FilterUrl singleton and forwards it to the done listener. When a list panel is built, it
 * reports its current choice once with isClose false, so the listener gets the default before any
 * click.
 */
package com.baiiu.dropdownmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baiiu.dropdownmenu.entity.FilterEntity;
import com.baiiu.dropdownmenu.entity.FilterModel;
import com.baiiu.dropdownmenu.entity.FilterUrl;
import com.baiiu.dropdownmenu.view.betterDoubleGrid.BetterDoubleGridView;
import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.adapter.SingleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;
import com.baiiu.filter.typeview.SingleListView;
import com.baiiu.filter.util.UIUtil;
import com.baiiu.filter.view.FilterCheckedTextView;
import com.mirinix.lib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DESC：Simplest implementation example of adapter
 */
public class DropMenuAdapter implements MenuAdapter {

    private final Context mContext;

    private String[] titles;
    private OnFilterDoneListener onFilterDoneListener;
    private BetterDoubleGridView betterDoubleGridView;
    /**
     * Reassigned by every tab that goes through the second list builder, so it holds the one
     * created last.
     */
    private SingleListView<FilterModel> singleListView;
    private SingleListView<FilterModel> singleFirstListView;

    /**
     * Chosen indexes of the second and first lists. Both start at 0, so with nothing flagged the
     * first item counts as chosen. The second index is shared by tab 1 and the default tabs, which
     * all read secondList.
     */
    private int secondClickPos = 0;
    private int firstClickPos = 0;
    private int firstChildClickPos = 0;
    private int tmpFirstClickPost = 0;
    private List<FilterModel> firstList = new ArrayList<>();
    private List<FilterModel> secondList = new ArrayList<>();
    private Map<String, Object> thirdMap = new HashMap<>();


    /**
     * Keeps the given lists and map by reference, so isSelected changes made by clicks reach the
     * caller's objects and are still there when a panel is rebuilt.
     */
    public DropMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener,
                           List<FilterModel> list, List<FilterModel> secondList,Map<String, Object> thirdMap) {
        this.mContext = context;
        this.titles = titles;
        this.onFilterDoneListener = onFilterDoneListener;
        this.firstList = list;
        this.secondList = secondList;
        this.thirdMap = thirdMap;
    }

    @Override
    public int getMenuCount() {
        // One tab per title; getMenuTitle indexes the same array, so positions must stay below
        // titles.length.
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // The grid panel at tab 2 sits flush at the bottom and may grow to its content height,
        // while list panels keep a 140 dp bottom margin and are capped at 225 dp.
        if (position == 2) {
            return 0;
        }
        return UIUtil.dp(mContext, 140);
    }

    @Override
    public int getMaxHeight(int position) {
        if (position == 2) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        int screenPer = 225;
        return UIUtil.dp(mContext, screenPer);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        View view;
        switch (position) {
            case 0:
                view = createFirstSingleListView(position);
                break;
            case 1:
                view = createSecondSingleListView(position);
                break;
            case 2:
                view = createBetterDoubleGrid(position);
                break;
            // Positions other than 0, 1 and 2 reuse the second list builder, so they share
            // secondList and secondClickPos with tab 1.
            default:
                view = createSecondSingleListView(position);
                break;
        }
        return view;
    }

    /**
     * pos is captured by the click handler and by the initial report, so every report names the
     * tab it came from.
     */
    private View createFirstSingleListView(final int pos) {
        singleFirstListView = new SingleListView<FilterModel>(mContext)
                .adapter(new SingleTextAdapter<FilterModel>(null,mContext) {
                    @Override
                    public String provideText(FilterModel filterModel) {
                        return filterModel.getDesc();
                    }

                    @Override
                    public void initCheckedTextView(final FilterCheckedTextView checkedTextView, FilterModel filterModel) {
                        int padding = UIUtil.dp(mContext, 15);
                        checkedTextView.setPadding(padding, 0, 0, 0);
                        checkedTextView.setFilterModel(filterModel);
                        checkedTextView.setHeight(UIUtil.dp(context, 45));
                        checkedTextView.setBackgroundResource(R.drawable.layer_filter_checked);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<FilterModel>() {
                    @Override
                    public void onItemClick(FilterModel item, int position) {
                        //反选前一项
                        if (firstClickPos != -1) {
                            // Unflags the previous choice first, so it does not stay selected
                            // alongside the new one.
                            firstList.get(firstClickPos).setSelected(false);
                        }
                        // Stores the choice in the shared FilterUrl singleton; singleListPosition
                        // and positionTitle both get the item's description.
                        FilterUrl.instance().singleListPosition = item.getDesc();
                        FilterUrl.instance().position = pos;
                        FilterUrl.instance().positionTitle = item.getDesc();

                        firstList.get(position).setSelected(true); //选中当前点击位置
                        firstClickPos = position;
                        // Item 0 reports the menu's own title instead of its description. For
                        // example, picking item 2 with description X reports X with that item's
                        // key and value, and isClose true closes the panel.
                        onFilterDone(true, pos,
                                position == 0 ? titles[0] : item.getDesc(), item.getKeyName(), item.getValue());
                    }
                });

        //找到已选中项，并且调用完成回调，初始化默认值
        for(int i = 0; i < firstList.size(); i++){
            // When several items are flagged, the last one wins: flags on items 1 and 3 leave
            // firstClickPos at 3. With none flagged it keeps its earlier value, which is 0 on the
            // first build.
            if(firstList.get(i).isSelected()){
                firstClickPos = i;
            }
        }

        // Reports the starting choice with isClose false so the listener can show it without
        // closing anything. This reads firstList at firstClickPos, so the list needs at least one
        // item.
        if (firstClickPos >= 0) {
            FilterModel filterModel = firstList.get(firstClickPos);
            onFilterDone(false, pos,
                    firstClickPos == 0 ? titles[0] : filterModel.getDesc(), filterModel.getKeyName(), filterModel.getValue());
        }

        singleFirstListView.setList(firstList, firstClickPos);
        return singleFirstListView;
    }
  /**
   * Same flow as the first list builder, but over secondList and secondClickPos. Item 0 reports
   * titles[1] whatever pos is.
   */
  private View createSecondSingleListView(final int pos) {
        singleListView = new SingleListView<FilterModel>(mContext)
                .adapter(new SingleTextAdapter<FilterModel>(null,mContext) {
                    @Override
                    public String provideText(FilterModel filterModel) {
                        return filterModel.getDesc();
                    }

                    @Override
                    public void initCheckedTextView(final FilterCheckedTextView checkedTextView, FilterModel filterModel) {
                        int padding = UIUtil.dp(mContext, 15);
                        checkedTextView.setPadding(padding, 0, 0, 0);
                        checkedTextView.setFilterModel(filterModel);
                        checkedTextView.setHeight(UIUtil.dp(context, 45));
                        checkedTextView.setBackgroundResource(R.drawable.layer_filter_checked);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<FilterModel>() {
                    @Override
                    public void onItemClick(FilterModel item, int position) {
                        //反选前一项
                        if (secondClickPos != -1) {
                            secondList.get(secondClickPos).setSelected(false);
                        }
                        FilterUrl.instance().singleListPosition = item.getDesc();
                        FilterUrl.instance().position = pos;
                        FilterUrl.instance().positionTitle = item.getDesc();

                        secondList.get(position).setSelected(true); //选中当前点击位置
                        secondClickPos = position;
                        onFilterDone(true, pos,
                                position == 0 ? titles[1] : item.getDesc(), item.getKeyName(), item.getValue());
                    }
                });

        //找到已选中项，并且调用完成回调，初始化默认值
        for(int i = 0; i < secondList.size(); i++){
            // As in the first list, the last flagged item wins.
            if(secondList.get(i).isSelected()){
                secondClickPos = i;
            }
        }

        if (secondClickPos >= 0) {
            FilterModel filterModel = secondList.get(secondClickPos);
            onFilterDone(false, pos,
                    secondClickPos == 0 ? titles[1] : filterModel.getDesc(), filterModel.getKeyName(), filterModel.getValue());
        }

        singleListView.setList(secondList,secondClickPos);
        return singleListView;
    }


    /**
     * Reads the grid's three groups from thirdMap by the FilterEntity keys. Status falls back to
     * an empty list when its key is absent. The type and sex entries are used as stored and must
     * be lists of FilterModel, because build reads their sizes. The outer listener goes straight
     * to the grid, so confirm reports bypass onFilterDone.
     */
    private View createBetterDoubleGrid(int position) {
        List<FilterModel> status = new ArrayList<>();
        if (thirdMap.containsKey(FilterEntity.THIRD_STATUS)) {
            status = (List<FilterModel>) thirdMap.get(FilterEntity.THIRD_STATUS);
        }
        betterDoubleGridView = new BetterDoubleGridView(mContext)
                .setFirstGridData((List<FilterModel>) thirdMap.get(FilterEntity.THIRD_TYPE))
                .setSecondGridList((List<FilterModel>) thirdMap.get(FilterEntity.THIRD_SEX))
                .setThirdGridList(status)
                .setOnFilterDoneListener(onFilterDoneListener)
                .setTabPosition(position)
                .build();
        return betterDoubleGridView;
    }

    /**
     * Drops the report when no listener was given.
     */
    private void onFilterDone(boolean isClose, int position, String positionTitle, String keyName, String urlValue) {
        if (onFilterDoneListener != null) {
            onFilterDoneListener.onFilterDone(isClose, position, positionTitle, keyName,urlValue);
        }
    }

    public void notifyChangePosition(int position) {
    }

}
