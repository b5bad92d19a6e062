/*
 * Lets the user pick industry tags in a TagSelectView and returns the picks to the caller through
 * the launching intent. onCreate reads the max count, binds the grid and OK button, then seeds the
 * selection from the incoming extras before it wires the item listener. Each grid click adds or
 * removes an IndustryModel in two lists that are kept the same length and order: single mode
 * replaces the choice, and multi mode stops at the max count. The static InitIndustry helper loads
 * the industry catalogue from industry.json through CommonUtils.getFromAssets and splits it into
 * parent and child entries.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.event.BaseEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.widget.TagSelectView;
import com.bravevel.bravevel.adapter.TagChildSelectAdapter;
import com.bravevel.bravevel.model.IndustryModel;
import com.bravevel.bravevel.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TagSelectActivity extends LiveBaseActivity {

    /**
     * Current selection. Both lists get the same add, remove and clear calls, so index i is the
     * same tag in each, and the remove-by-index in resolveTagIsSelect stays aligned.
     */
    private ArrayList<IndustryModel> selectIndustryDataList = new ArrayList<IndustryModel>();
    private ArrayList<IndustryModel> selectIndustryParentDataList = new ArrayList<IndustryModel>();
    /**
     * Overwritten from the TagSelectSingle extra, which also falls back to true when absent.
     */
    private boolean isSingleSelected = true;
    /**
     * Zero or less means no limit, and only the multi-select add path checks it.
     */
    private int maxCount = 0;

    public static final String TagSelectSingle = "TagSelectSingle";
    /**
     * Key for both the incoming preselected list and the outgoing result list. TagSelectParentData
     * is only written on the way back.
     */
    public static final String TagSelectData = "Industry";
    public static final String TagSelectParentData = "IndustryParent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_select);
        // Read before initData, which passes a positive value on to the grid.
        maxCount = getIntent().getIntExtra("maxcount", 0);
        setAppToolbar();
        initViews();
        setListeners();
        // Must run after initViews, because it calls into tagSelectView and looks up the scroll
        // view.
        initData();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private TagSelectView tagSelectView;
    private Button activity_tag_select_ok_btn;

    private void initViews() {
        tagSelectView = (TagSelectView) findViewById(R.id.activity_tag_select_grid);
        activity_tag_select_ok_btn = (Button) findViewById(R.id.activity_tag_select_ok_btn);
    }

    private void setListeners() {
        activity_tag_select_ok_btn.setOnClickListener(new SelectedOnClick());
    }

    private void initData() {
        recIntentData();

        // recIntentData has already run, so the grid is built from the incoming preselection and
        // mode.
        tagSelectView.initView(selectIndustryDataList, isSingleSelected);
        if (maxCount > 0) {
            tagSelectView.setMaxCount(maxCount);
        }


        tagSelectView.setOnItemClick(new TagSelectView.tagSelectOnClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id, IndustryModel industryModel, boolean isSelect) {

                resolveTagIsSelect(industryModel, isSelect);
            }
        });
        ScrollView scrollView = (ScrollView) findViewById(R.id.activity_tag_select_scrollView);
        // Resets the page to the top once the grid has been filled.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * 打标签布局选择标签
     *
     * @param industryModel
     * @param isSelect
     */
    private void resolveTagIsSelect(IndustryModel industryModel, boolean isSelect) {
        // Removes the first entry whose code and parent code both match, at the same index in both
        // lists. If nothing matches, both lists stay unchanged.
        if (!isSelect) {
            //取消选中标签
            for (int i = 0; i < selectIndustryDataList.size(); i++) {
                IndustryModel tmp = selectIndustryDataList.get(i);
                if (industryModel.getCode() == tmp.getCode()
                        && industryModel.getParent_Code() == tmp.getParent_Code()
                        ) {
                    selectIndustryDataList.remove(i);
                    selectIndustryParentDataList.remove(i);
                    return;
                }
            }
        } else {
            //选中标签
            resolveTagIsSelect(industryModel);
        }
    }

    private void recIntentData() {
        Intent intent = getIntent();
        // A missing extra becomes an empty list, so a caller that sends no preselection starts
        // with nothing chosen.
        ArrayList<IndustryModel> dataList = (ArrayList<IndustryModel>) intent.getSerializableExtra(TagSelectData);
        isSingleSelected = intent.getBooleanExtra(TagSelectSingle, true);
        if (dataList == null) {
            dataList = new ArrayList<IndustryModel>();
        }
        selectIndustryDataList.addAll(dataList);
        // The same preselected models seed the parent list, so the two lists begin equal.
        selectIndustryParentDataList.addAll(dataList);
    }

    private class SelectedOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // With nothing chosen, the fields are set to null before they are put, so the caller
            // receives null for both keys instead of empty lists.
            if (selectIndustryDataList.size() == 0) {
                Intent intent = getIntent();
                selectIndustryDataList = null;
                selectIndustryParentDataList = null;
                intent.putExtra(TagSelectData, selectIndustryDataList);
                intent.putExtra(TagSelectParentData, selectIndustryParentDataList);
                // The launching intent is reused as the result, so its other extras go back too.
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Intent intent = getIntent();

                intent.putExtra(TagSelectData, selectIndustryDataList);
                intent.putExtra(TagSelectParentData, selectIndustryParentDataList);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Adds a tag. In single mode the lists are cleared first, so each ends with exactly one entry.
     * In multi mode with maxCount 3 and three tags already chosen, it returns before adding, so a
     * fourth pick is not stored.
     */
    private void resolveTagIsSelect(IndustryModel industryModel) {
        /* 单选：清空已选后只保留当前标签 */
        if (isSingleSelected) {
            selectIndustryDataList.clear();
            selectIndustryParentDataList.clear();
        } else if (maxCount > 0 && selectIndustryDataList.size() >= maxCount) {
            return;
        }
        selectIndustryDataList.add(industryModel);
        selectIndustryParentDataList.add(industryModel);
    }

    /**
     * Takes the "list" array under "industry" and parses it with fastjson. Entries with rate 1 are
     * appended to parentList and all others to childList, in file order. The caller must pass
     * lists that accept additions. An org.json JSONException can only come from the lookups before
     * the loop; it is printed and swallowed, and the lists are left as they were.
     */
    public static void InitIndustry(Context context, List<IndustryModel> parentList, List<IndustryModel> childList) {
        String fileName = "industry.json";
        String industryJS = CommonUtils.getFromAssets(context, fileName);
        try {
            JSONObject object = new JSONObject(industryJS);

            JSONObject object2 = object.getJSONObject("industry");
            List<IndustryModel> list = JSON.parseArray(object2.get("list").toString(), IndustryModel.class);
            for (int i = 0; i < list.size(); i++) {
                IndustryModel industryModel = list.get(i);
                if (industryModel.getRate() == 1) {
                    //父
                    parentList.add(industryModel);
                } else {
                    //子
                    childList.add(industryModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //第一个参数 是否为单选 true为单选   false为多选
    @Deprecated
    public static class UpdateTagSelectedEvent extends BaseEvent {
        private boolean type;
        /**
         * The child item that the select flag applies to.
         */
        private TagChildSelectAdapter.TagSelectChildItemData data;
        private boolean select;

        public boolean isType() {
            return type;
        }

        public void setType(boolean type) {
            this.type = type;
        }

        public TagChildSelectAdapter.TagSelectChildItemData getData() {
            return data;
        }

        public void setData(TagChildSelectAdapter.TagSelectChildItemData data) {
            this.data = data;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public UpdateTagSelectedEvent(boolean type
                , TagChildSelectAdapter.TagSelectChildItemData data
                , boolean select) {
            this.type = type;
            this.data = data;
            this.select = select;
        }
    }
}
