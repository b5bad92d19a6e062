/*
 * Reuses the ApplicantListActivity screen to pick finished applicants to evaluate. resolveData
 * loads the post's finished applicants from the local database through ApplyPersonLogic. It splits
 * them into those already evaluated (selectedList, shown as a horizontal strip) and those still to
 * evaluate (dateList, shown as selectable rows). The button gathers the selected rows and hands
 * them to the evaluate screen through JumpUtils, and a RESULT_OK under REQUESTID reloads
 * everything from the database.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Intent;
import android.text.Html;
import android.view.View;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.adapter.ApplicantListAdapter;
import com.bravevel.bravevel.base.orm.dto.ApplyPerson;
import com.bravevel.bravevel.base.orm.logic.ApplyPersonLogic;
import com.bravevel.bravevel.model.ApplyPersonModel;
import com.bravevel.bravevel.model.PostsInfoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApplicantEstimateActivity extends ApplicantListActivity {
    public static final int REQUESTID = 9987;
    public static final String POST_ID = "postid";
    private int screenWidth;
    private int width;
    private String postId;
    /**
     * People chosen for evaluation; rebuilt from dateList on each button click.
     */
    private ArrayList<ApplyPersonModel> selected = new ArrayList();

    @Override
    protected void initViews() {
        super.initViews();
        activity_applicant_list_ok_btn.setText(getString(R.string.cloud_ring_activity_applicant_estimate));
        activity_applicant_list_ok_view.setVisibility(View.VISIBLE);
        setTitle(getString(R.string.select_staff));

        // Hides views of the parent layout that this screen does not use.
        activity_applicant_select_wrok_tip.setVisibility(View.GONE);
        activity_applicant_list_work_list.setVisibility(View.GONE);
        activity_applicant_select_tip.setVisibility(View.GONE);
    }

    @Override
    protected void setListeners() {

        activity_applicant_list_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared on each click so earlier selections don't carry over.
                selected.clear();
                int size = dateList.size();
                for(int i = 0; i < size; i++){
                    ApplyPersonModel model = dateList.get(i);
                    if(model.isSelected()){
                        selected.add(model);
                    }
                }

                if(selected.size() == 0){
                    showToast("请选择需要评价的人");
                } else {
                    JumpUtils.gotoEvaluateActivity(ApplicantEstimateActivity.this, postsInfoModel,postId, selected);
                }
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        postId = intent.getStringExtra(POST_ID);
        // postStatus falls back to 1 when the extra is absent.
        postStatus = intent.getIntExtra("postStatus", 1);
        postsInfoModel = (PostsInfoModel) getIntent().getSerializableExtra("POST_DATA");
        resolveData();
    }

    private void resolveData(){
        // All three lists are cleared so a reload after evaluating starts fresh instead of adding
        // duplicates.
        selectedList.clear();//已评论的人
        dateList.clear();//未评论的人
        selected.clear();

        ApplyPersonLogic applyPersonLogic = new ApplyPersonLogic(getHelper());
        List<ApplyPerson> list = applyPersonLogic.selectEndByPostId(postId);
        // With no finished applicants stored for the post, the screen closes, and the return keeps
        // the rest from running.
        if(list == null || list.size() == 0){
            finish();
            return;
        }

        for(int i = 0; i < list.size(); i++){
            ApplyPerson applyPerson = list.get(i);
            ApplyPersonModel model = new ApplyPersonModel(applyPerson);
            // estimate 1 marks someone already evaluated.
            if(applyPerson.getEstimate() == 1){
                selectedList.add(model);
            } else {
                dateList.add(model);
            }
        }

        // maxCount counts everyone loaded, evaluated or not; initEstimateText compares it with
        // selectedList to tell when everyone is done.
        maxCount = list.size();
        activity_applicant_select_estimate_tip.setVisibility(View.VISIBLE);
        // With nobody left to evaluate, the button and the tip are hidden.
        if(dateList.size() == 0) {
            activity_applicant_list_ok_btn_view.setVisibility(View.GONE);
            activity_applicant_select_estimate_tip.setVisibility(View.GONE);
        }

        Collections.sort(selectedList, new ApplicantListActivity.ApplyPersonModelCompleteSortComparator());
        Collections.sort(dateList, new ApplicantListActivity.ApplyPersonModelCompleteSortComparator());
        // A new adapter is built on each load, so it reflects the freshly reloaded lists.
        applicantListAdapter = new ApplicantListAdapter(this,dateList, true, 3);
        applicantListAdapter.setMaxCount(maxCount);
        applicantListAdapter.setSelectedList(selectedList);
        applicantListAdapter.setOkBtn(activity_applicant_list_ok_btn);
        applicantListAdapter.setPostsInfoModel(postsInfoModel);
        activity_applicant_list_view.setAdapter(applicantListAdapter);
        initEstimateList();
        initEstimateText();
    }

    private void initEstimateList(){
        int size = selectedList.size();
        if(size > 0){
            activity_applicant_top_hoz_layout.setVisibility(View.VISIBLE);
            activity_applicant_work_tip.setVisibility(View.VISIBLE);
            initEstimatedText();
            activity_applicant_top_hoz_layout.initByApplyPersonModelList(this
                    ,selectedList
                    ,"已评价");
        }else {
            activity_applicant_top_hoz_layout.setVisibility(View.GONE);
            activity_applicant_work_tip.setVisibility(View.GONE);
        }
    }

    private void initEstimateText(){
        // For example, 4 loaded and 4 evaluated hides the tip; the text is still set either way.
        if(maxCount == selectedList.size()) {
            activity_applicant_select_estimate_tip.setVisibility(View.GONE);
        }

        String text = "可选择多人进行批量评价";
        activity_applicant_select_estimate_tip.setText(Html.fromHtml(text));
    }

    private void initEstimatedText(){
        if(selectedList.size() == 0){
            activity_applicant_work_tip.setVisibility(View.GONE);
        }

        // Only the count is wrapped in a font tag, so Html.fromHtml colours just the number; for
        // example, 2 evaluated renders the 2 in orange inside the sentence.
        String color = String.format("<font color='#EE7800'>%s</font>", selectedList.size());
        String text = String.format("已评价%s人", color);
        activity_applicant_work_tip.setText(Html.fromHtml(text));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for REQUESTID with RESULT_OK; any other result leaves the screen as it is.
        if(requestCode == REQUESTID
                && resultCode == RESULT_OK){
            resolveData();
            // Restores the button label; the adapter was given this button through setOkBtn.
            activity_applicant_list_ok_btn.setText(getString(R.string.cloud_ring_activity_applicant_estimate));
        }
    }

}
