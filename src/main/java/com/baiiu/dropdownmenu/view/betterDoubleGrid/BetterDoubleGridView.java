/*
 * Shows three groups of FilterModel items as one four-column grid, in which FilterTitle entries
 * fill a whole row. Clicks flip the isSelected flags in the caller's lists and move the current
 * indexes, while the pre indexes hold the last confirmed choice. Confirm commits the current
 * indexes and reports the three values joined by commas. Hiding without confirm restores the
 * confirmed state. When the first group has more than three items, its item at index 2 is the link
 * item, and second-group items can be chosen only while it is selected. All three lists must be
 * set and build called before the view is shown.
 */
package com.baiiu.dropdownmenu.view.betterDoubleGrid;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiiu.dropdownmenu.entity.FilterModel;
import com.baiiu.dropdownmenu.entity.FilterTitle;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.mirinix.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 三组网格筛选视图，第一组的联动项控制第二组的选择。
 */
public class BetterDoubleGridView extends LinearLayout implements View.OnClickListener {

    private List<FilterModel> mFirstGridData;
    private List<FilterModel> mSecondGridList;
    private List<FilterModel> mThirdGridList;

    /**
     * Current chosen index per group. 1 is the default, and -1 marks no choice.
     */
    private int firstPos = 1;
    private int secondPos = 1;
    private int thirdPos = 1;
    /**
     * Indexes confirmed by the last clickDone or taken at build; they are restored when the panel
     * closes without confirm.
     */
    private int preFirstPos = 1;
    private int preSecondPos = 1;
    private int preThirdPos = 1;
    private OnFilterDoneListener mOnFilterDoneListener;
    private int mTabPosition;
    private DoubleGridAdapter mDoubleGridAdapter;
    /**
     * Index of the link item in the first group, either 2 or -1. The first group leads the
     * combined list, so the same index works in the adapter.
     */
    private int linkPos = -1;
    private RecyclerView recyclerView;

    public BetterDoubleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BetterDoubleGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public BetterDoubleGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public BetterDoubleGridView(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        setBackgroundColor(Color.WHITE);

        inflate(context, R.layout.merge_filter_double_grid, this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        View btConfirm = findViewById(R.id.bt_confirm);
        btConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDone();
            }
        });

        View btReset = findViewById(R.id.bt_reset);
        btReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets every group back to index 1 and clears all flags, then initPosList reflags
                // item 1 in each group of more than two items. The pre indexes are left alone, so
                // closing without confirm still restores the last confirmed choice.
                firstPos = 1;
                secondPos = 1;
                thirdPos = 1;
                resolveReset();
                initPosList();
                mDoubleGridAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 扫描已选中项；位置仍为1时默认选中第二项
     */
    private void initPosList() {
        // In each group the last flagged index wins; with no flag the index keeps its current
        // value.
        for (int i = 0; i < mFirstGridData.size(); i++) {
            if (mFirstGridData.get(i).isSelected()) {
                firstPos = i;
            }
        }
        for (int i = 0; i < mSecondGridList.size(); i++) {
            if (mSecondGridList.get(i).isSelected()) {
                secondPos = i;
            }
        }
        for (int i = 0; i < mThirdGridList.size(); i++) {
            if (mThirdGridList.get(i).isSelected()) {
                thirdPos = i;
            }
        }

        // An index still at 1 gets item 1 flagged in groups of more than two items. For example, a
        // fresh first group of five with no flags ends with firstPos 1 and item 1 selected.
        if (firstPos == 1 && mFirstGridData.size() > 2) {
            mFirstGridData.get(1).setSelected(true);
        }
        if (secondPos == 1 && mSecondGridList.size() > 2) {
            mSecondGridList.get(1).setSelected(true);
        }
        if (thirdPos == 1 && mThirdGridList.size() > 2) {
            mThirdGridList.get(1).setSelected(true);
        }

    }

    /**
     * 扫描选中项，并记录为上次确认的位置
     */
    private void initPos() {
        // Copying the scanned indexes into pre makes the starting choice the one restored on an
        // unconfirmed close.
        this.initPosList();
        preFirstPos = firstPos;
        preSecondPos = secondPos;
        preThirdPos = thirdPos;
    }

    /**
     * The setters return this so they can be chained before build.
     */
    public BetterDoubleGridView setFirstGridData(List<FilterModel> firstGridData) {
        mFirstGridData = firstGridData;
        return this;
    }

    public BetterDoubleGridView setSecondGridList(List<FilterModel> secondGridList) {
        mSecondGridList = secondGridList;
        return this;
    }

    public BetterDoubleGridView setThirdGridList(List<FilterModel> thirdGridList) {
        mThirdGridList = thirdGridList;
        return this;
    }

    public BetterDoubleGridView setTabPosition(int tabPosition) {
        mTabPosition = tabPosition;
        return this;
    }

    public BetterDoubleGridView build() {

        // Joins the groups in the order first, second, third, and adapter positions depend on that
        // order. For example, group sizes 5 and 4 put the second group at positions 5 to 8.
        final List<FilterModel> allDataList = new ArrayList<>();
        allDataList.addAll(mFirstGridData);
        allDataList.addAll(mSecondGridList);
        allDataList.addAll(mThirdGridList);
        //设置选中项
        this.initPos();

        //规划四列表格显示，标题占满一行。
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        // Titles take all 4 spans and other items take 1, so each title starts its own row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return allDataList.get(position) instanceof FilterTitle ? 4 : 1;
            }
        });

        //联动位置
        linkPos = mFirstGridData.size() > 3 ? 2 : -1;

        //联动起始位置
        int startLinkSize = -1;
        // startLinkSize is where the second group begins, and endLinkSize is the first plus second
        // group sizes. Sizes 5 and 4 give 5 and 9. An empty group leaves its bound at -1, and any
        // -1 turns linking off in the adapter.
        if (mFirstGridData.size() > 0) {
            startLinkSize = mFirstGridData.size();
        }
        //联动终止位置
        int endLinkSize = -1;
        if (mSecondGridList.size() > 0) {
            endLinkSize = mFirstGridData.size() + mSecondGridList.size();
        }

        recyclerView.setLayoutManager(gridLayoutManager);
        mDoubleGridAdapter = new DoubleGridAdapter(getContext(), allDataList, linkPos, startLinkSize, endLinkSize, this);
        recyclerView.setAdapter(mDoubleGridAdapter);
        return this;
    }

    private void resolveReset() {
        resetList(mFirstGridData);
        resetList(mSecondGridList);
        resetList(mThirdGridList);
    }

    private void resetList(List<FilterModel> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The tapped view's tag is read as its FilterModel, and the group is found by list
        // membership. A model found in two groups is handled as part of the earlier one.
        TextView textView = (TextView) v;
        FilterModel text = (FilterModel) textView.getTag();
        if (mFirstGridData.contains(text)) {
            if (firstPos != -1) {
                mFirstGridData.get(firstPos).setSelected(false);
            }

            firstPos = mFirstGridData.indexOf(text);
            text.setSelected(true);

            // Any first-group click clears the second group, and clicking the link item also flags
            // that group's item 1. With linkPos 2, clicking index 2 leaves secondPos at 1, while
            // clicking index 3 leaves it at -1.
            if (mSecondGridList.size() > 0) {
                resetList(mSecondGridList);
                //点击联动项时默认选中第二组的第二项，否则取消第二组所有选择。
                if (mFirstGridData.indexOf(text) == linkPos) {
                    mSecondGridList.get(1).setSelected(true);
                }
            }

            secondPos = mFirstGridData.indexOf(text) == linkPos ? 1 : -1;
        } else if (mSecondGridList.contains(text)) {
            // A tapped second-group item is flagged only while the link item is selected;
            // otherwise the whole group stays cleared. The size check keeps linkPos at 2 before it
            // is used as an index.
            resetList(mSecondGridList);

            //取消上次选中
            if (secondPos != -1) {
                mSecondGridList.get(secondPos).setSelected(false);
            }

            secondPos = mSecondGridList.indexOf(text);
            //只有联动项被选中时才可以选中第二组
            if (mFirstGridData.size() > 3 && mFirstGridData.get(linkPos).isSelected()) {
                text.setSelected(true);
            } else {
                text.setSelected(false);
            }

        } else if (mThirdGridList.contains(text)) {
            if (thirdPos != -1) {
                mThirdGridList.get(thirdPos).setSelected(false);
            }

            thirdPos = mThirdGridList.indexOf(text);
            text.setSelected(true);
        }

        // Redraws every item, since one click can change flags in two groups and the linked state
        // of the second group.
        mDoubleGridAdapter.notifyDataSetChanged();
    }

    public BetterDoubleGridView setOnFilterDoneListener(OnFilterDoneListener onFilterDoneListener) {
        mOnFilterDoneListener = onFilterDoneListener;
        return this;
    }

    /**
     * 该 view 显示隐藏都会回调
     *
     * @param changedView view
     * @param visibility  显示与隐藏
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == GONE) {

            // Hiding without confirm undoes this visit: it clears the current flags, restores the
            // pre flags and copies the indexes back. Groups of two or fewer items are skipped, as
            // in clickDone.
            if (isSelectClick) {
                //点击了完成，不进行操作
                //值在clickDone();里。
            } else {
                //如果是点击空白处关闭,以及在本界面进行操作后点击顶部标签关闭。
                //执行下一步操作取消该层选中状态，并进行回显
                if (firstPos != -1 && mFirstGridData.size() > 2) {
                    mFirstGridData.get(firstPos).setSelected(false);
                }
                if (secondPos != -1 && mSecondGridList.size() > 2) {
                    mSecondGridList.get(secondPos).setSelected(false);
                }
                if (thirdPos != -1 && mThirdGridList.size() > 2) {
                    mThirdGridList.get(thirdPos).setSelected(false);
                }

                if (preFirstPos != -1 && mFirstGridData.size() > 2) {
                    mFirstGridData.get(preFirstPos).setSelected(true);
                }
                if (preSecondPos != -1 && mSecondGridList.size() > 2) {
                    mSecondGridList.get(preSecondPos).setSelected(true);
                }
                if (preThirdPos != -1 && mThirdGridList.size() > 2) {
                    mThirdGridList.get(preThirdPos).setSelected(true);
                }

                firstPos = preFirstPos;
                secondPos = preSecondPos;
                thirdPos = preThirdPos;
            }
        } else {
            // Showing the view again clears the confirm mark, so the next hide restores unless
            // confirm is pressed. It also redraws to show any restored flags.
            isSelectClick = false;
            //点击顶部其他Tab后，在重新点击本界面，取消未点击完成的效果
            mDoubleGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set by clickDone and cleared each time the view is shown; tells the hide handler to keep the
     * changes.
     */
    private boolean isSelectClick;

    public void clickDone() {
        isSelectClick = true;
        preFirstPos = firstPos;
        preSecondPos = secondPos;
        preThirdPos = thirdPos;

        // Each group contributes the value of its chosen item, or a single space when it has no
        // choice or at most two items. For example, values a and c with secondPos -1 give "a, ,c".
        String value1 = " ";
        if (firstPos != -1 && mFirstGridData.size() > 2) {
            FilterModel firstFilterModel = mFirstGridData.get(firstPos);
            value1 = firstFilterModel.getValue();
        }

        String value2 = " ";
        if (secondPos != -1 && mSecondGridList.size() > 2) {
            FilterModel secondFilterModel = mSecondGridList.get(secondPos);
            value2 = secondFilterModel.getValue();
        }

        String value3 = " ";
        if (thirdPos != -1 && mThirdGridList.size() > 2) {
            FilterModel thirdFilterModel = mThirdGridList.get(thirdPos);
            value3 = thirdFilterModel.getValue();
        }

        if (mOnFilterDoneListener != null) {
            // Reports with isClose true, the grid's tab index, an empty title and the key filter.
            mOnFilterDoneListener.onFilterDone(true, mTabPosition, "","filter",value1 + "," + value2 + "," + value3);
        }
    }
}
