/*
 * Lets a post's owner mark accepted applicants as finished. initData splits the applicant list
 * passed in the launching Intent into finished and pending people. updateAllUiData lays them out
 * in one RecyclerView: a post card, then a horizontal strip of finished people, then one
 * selectable row per pending person. The confirm button collects the selected rows and asks for
 * confirmation, and completeHuo then sends them to PostApi. On success, changeUi moves them from
 * pending to finished and rebuilds the list, while SelectEvent arrivals on the event bus keep the
 * count on the button current.
 */
package com.bravevel.bravevel.activity.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.PostDB;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.activity.live.base.holder.CardApplyPeopleHolder;
import com.bravevel.bravevel.activity.live.base.holder.CardExtendVarietyPostHoler;
import com.bravevel.bravevel.activity.live.base.holder.CardHozApplyPeolpeHolder;
import com.bravevel.bravevel.model.ApplyPersonModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.model.VarietyPostModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import net.velbelix.android.views.CustomProgressDialog;

public class ApplicantCompleteActivity extends LiveBaseActivity {
    public static final int REQUEST_ID = 2298;
    public static final String POST_ID = "post_id";
    public static final String POSTINFO = "Postinfo";
    public static final String APPLICANTLIST = "Applicant";
    public static final String ISUPDATE = "newUpdate";
    /**
     * Backing list shared with recyclerBaseAdapter; updateAllUiData only appends to it, so it has
     * to be cleared before every rebuild.
     */
    private ArrayList<RecyclerDataModel> allDataList = new ArrayList();
    private RecyclerView activity_applicant_complete_recycler;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerBaseAdapter recyclerBaseAdapter;
    private VarietyPostModel cardSelectModel;

    private PostsInfoModel postsInfoModel;
    /**
     * Finished applicants, shown in the horizontal strip card.
     */
    private ArrayList<ApplyPersonModel> completeList = new ArrayList();
    /**
     * Pending applicants, shown as selectable rows; people leave it only through changeUi.
     */
    private ArrayList<ApplyPersonModel> applyList = new ArrayList();
    /**
     * Snapshot of the selected pending rows taken when the button is clicked, then read by
     * completeHuo and consumed by changeUi.
     */
    private ArrayList<ApplyPersonModel> applySelect = new ArrayList();
    private Button activity_applicant_complete_ok_btn;
    /**
     * Total of pending plus finished people, recomputed after each change and handed to the strip
     * card; for example, 3 finished and 2 pending give 5.
     */
    private int completeSize;
    private CustomProgressDialog customProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applicant_complete);
        setAppToolbar();
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs each time the activity comes back to the foreground, so the isRegistered
        // check avoids a second registration; unregistering happens only in onDestroy, so events
        // still arrive while paused.
        if(!YHApplication.get().getEventBus().isRegistered(this)){
            YHApplication.get().getEventBus().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog that is still open if the activity is destroyed while a PostApi
        // request is running.
        dismissLoadingDialog();
        if(YHApplication.get().getEventBus().isRegistered(this)){
            YHApplication.get().getEventBus().unregister(this);
        }
    }

    @Override
    protected void navigation() {
        returnData();
        finish();
    }

    @Override
    public void onBackPressed() {
        returnData();
        finish();
    }

    private void returnData(){
        Intent data = new Intent();
        // completeSize always equals pending plus finished, so this is true only when no pending
        // applicants remain; for example, 2 finished and 1 pending give 3 against 2, so false.
        data.putExtra(ISUPDATE, (completeSize == completeList.size())? true: false);
        data.putExtra(POST_ID, postsInfoModel.getPost_id());
        setResult(RESULT_OK, data);
    }

    private void initViews(){
        activity_applicant_complete_ok_btn = (Button) findViewById(R.id.activity_applicant_complete_ok_btn);
        activity_applicant_complete_recycler = (RecyclerView) findViewById(R.id.activity_applicant_complete_recycler);

        linearLayoutManager = new LinearLayoutManager(this);
        activity_applicant_complete_recycler.setLayoutManager(linearLayoutManager);
        // The adapter is built on the same allDataList instance that updateAllUiData later fills
        // and passes back through setListData.
        recyclerBaseAdapter = new RecyclerBaseAdapter(this
                ,getRecyclerManager(),allDataList);
        activity_applicant_complete_recycler.setAdapter(recyclerBaseAdapter);
    }

    private void setListeners(){
        activity_applicant_complete_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is rebuilt from scratch on each click, so rows deselected since an
                // earlier click are not carried over.
                applySelect.clear();
                int size = applyList.size();
                for(int i = 0; i < size; i++){
                    ApplyPersonModel model = applyList.get(i);
                    if(model.isSelected()){
                        applySelect.add(model);
                    }
                }

                // With nothing selected, a toast is shown and no dialog opens.
                if(applySelect.size() == 0){
                    showToast("请选择需要确认完成的人");
                } else {
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button goes on to send the request; any other
                            // button just closes the dialog.
                            if(which == DialogInterface.BUTTON_POSITIVE){
                                completeHuo();
                            }
                        }
                    };
                    PostHelper.showCustomDialog(ApplicantCompleteActivity.this,"是否确认完成活？确认后不可修改。",onClickListener);
                }
            }
        });
    }

    private void initData(){
        Intent intent = getIntent();
        postsInfoModel = (PostsInfoModel) intent.getSerializableExtra(POSTINFO);
        ArrayList<ApplyPersonModel> dataList = (ArrayList) intent.getSerializableExtra(APPLICANTLIST);
        // A missing post, a missing list or an empty list closes the screen, and the return keeps
        // the rest from running on that data.
        if(postsInfoModel == null
                || dataList == null
                || dataList.size() == 0){
            finish();
            return;
        }

        ArrayList<ApplyPersonModel> completeLastList = new ArrayList<>();
        ArrayList<ApplyPersonModel> applyLastList = new ArrayList<>();

        int size = dataList.size();
        for(int i = 0; i < size; i++){
            ApplyPersonModel model = dataList.get(i);
            // Only entries with apply_status 1 are kept; end_status 1 goes to completeList, and of
            // the rest, those with apply_end_status 1 are placed ahead of the others in applyList.
            if(model.getApply_status() == 1){
                if(model.getEnd_status() == 1){
                    completeList.add(model);
                } else if(model.getApply_end_status() == 1){
                    // The layout id selects the CardApplyPeopleHolder row through the mapping in
                    // getRecyclerManager.
                    model.setLayoutId(R.layout.applicant_list_item);
                    completeLastList.add(model);
                } else {
                    model.setLayoutId(R.layout.applicant_list_item);
                    applyLastList.add(model);
                }
            }
        }
        applyList.addAll(completeLastList);
        applyList.addAll(applyLastList);
        completeSize = applyList.size() + completeList.size();
        cardSelectModel = resolveData(postsInfoModel);
        updateAllUiData();
    }

    private VarietyPostModel resolveData(PostsInfoModel postsInfoModel){
        cardSelectModel = new VarietyPostModel(postsInfoModel);
        cardSelectModel.setLayoutId(R.layout.layout_card_variety_post);
        return cardSelectModel;
    }

    /**
     * Registers each layout id with the holder class name the adapter uses for models carrying
     * that id; it is static, so the same mapping can be built without an instance.
     */
    public static RecyclerItemManager getRecyclerManager(){
        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        recyclerItemManager.addType(R.layout.layout_card_variety_post, CardExtendVarietyPostHoler.class.getName());
        recyclerItemManager.addType(R.layout.applicant_list_item, CardApplyPeopleHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_hoz_applicant, CardHozApplyPeolpeHolder.class.getName());
        return recyclerItemManager;
    }

    private void updateAllUiData(){
        // The post card always comes first in the list.
        allDataList.add(cardSelectModel);

        // Finished people are sorted with the ApplicantListActivity comparator before going into
        // the strip card, which also receives completeSize.
        Collections.sort(completeList, new ApplicantListActivity.ApplyPersonModelCompleteSortComparator());
        CardHozApplyPeolpeHolder.CardHozApplyModel cardHozApplyModel = new CardHozApplyPeolpeHolder.CardHozApplyModel();
        cardHozApplyModel.setLayoutId(R.layout.layout_hoz_applicant);
        cardHozApplyModel.setList(completeList);
        cardHozApplyModel.setCompleteSize(completeSize);
        allDataList.add(cardHozApplyModel);

        // Collections.sort is stable, so pending rows that compare equal keep the order initData
        // gave them.
        Collections.sort(applyList, new ApplicantListActivity.ApplyPersonModelToCompleteListSortComparator());
        allDataList.addAll(applyList);
        recyclerBaseAdapter.setListData(allDataList);
    }

    private void completeHuo(){
        int size = applySelect.size();
        if(size == 0){
            showToast("请选择需要确认完成的人");
        } else {
            // Parallel arrays: index i in both refers to the same applicant; for example, two
            // selected people give two arrays of length 2.
            long[] applyId = new long[size];
            long[] applyUserId = new long[size];
            for(int i = 0; i < applySelect.size(); i++){
                ApplyPersonModel model = applySelect.get(i);
                applyId[i] = model.getApply_id();
                applyUserId[i] = model.getUser_id();
            }

            // The dialog is shown before the request, and both callbacks dismiss it.
            showLoadingDialog();
            PostApi.completionHuo(applyId
                    , applyUserId
                    , postsInfoModel.getPost_id()
                    , 0
                    , new PostApi.PostApiRespostListener() {
                @Override
                public void OnSuccess() {
                    dismissLoadingDialog();
                    // changeUi runs before the emptiness check, so applyList already excludes the
                    // people just confirmed.
                    changeUi();
                    // nobody left to confirm: store the post's new status and leave
                    if(applyList.size() == 0){
                        PostDB.updatePostStatus(postsInfoModel.getPost_id()
                                , postsInfoModel.getCreater().getUser_id()
                                , 6);
                        returnData();
                        finish();
                    }
                }

                @Override
                public void OnFailure() {
                    // On failure, the lists and the selection are left untouched, so the user can
                    // confirm again.
                    dismissLoadingDialog();
                    showToast("操作失败，请重试");
                }
            });
        }
    }

    private void changeUi(){
        // Resets the label, because every selected row is about to leave the pending list.
        activity_applicant_complete_ok_btn.setText("确认完成");

        // Runs before applySelect is cleared below, so only the just-confirmed entries are stamped.
        if(applySelect != null){
            for (ApplyPersonModel applyPerson: applySelect) {
                applyPerson.setEnd_time(new Date().getTime());
            }
        }

        // The order matters: add to finished, remove from pending, then clear the selection;
        // clearing first would move nobody.
        completeList.addAll(applySelect);
        this.applyList.removeAll(applySelect);
        this.applySelect.clear();
        // Cleared because updateAllUiData only appends.
        this.allDataList.clear();
        completeSize = applyList.size() + completeList.size();
        updateAllUiData();
    }

    /**
     * Called on the main thread for each SelectEvent; it counts the selected pending rows and
     * shows the count in the label, for example 3 selected gives the label with "(3)" appended.
     */
    public void onEventMainThread(SelectEvent event){
        int size = applyList.size();
        int applySize = 0;
        for(int i = 0; i < size; i++){
            ApplyPersonModel model = applyList.get(i);
            if(model.isSelected()){
                applySize++;
            }
        }

        if(applySize == 0) {
            activity_applicant_complete_ok_btn.setText("确认完成");
        } else {
            activity_applicant_complete_ok_btn.setText("确认完成("+ applySize + ")");
        }
    }
    private void showLoadingDialog(){
        // A dialog is created only if none is showing and the activity is not finishing, so
        // dialogs don't stack; it cannot be cancelled, so it stays up until a callback dismisses
        // it.
        if((customProgressDialog == null || !customProgressDialog.isShowing()) && !isFinishing()) {
            customProgressDialog = new CustomProgressDialog(ApplicantCompleteActivity.this);
            customProgressDialog.setCanceledOnTouchOutside(false);
            customProgressDialog.setCancelable(false);
            customProgressDialog.setMessage(getString(R.string.loading_page));
            customProgressDialog.show();
        }
    }

    private void dismissLoadingDialog(){
        if(customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            // Set to null so the next showLoadingDialog builds a fresh dialog.
            customProgressDialog = null;
        }
    }

    /**
     * Marker event with no data; only its type routes it to onEventMainThread.
     */
    public static class SelectEvent extends BaseEvent {}
}
