/*
 * Shows the applicants for one post in two lists, those with apply status 1 and the rest, and lets
 * the post's owner accept, complete or evaluate them. initData reads the applicant list, post
 * model and limits from the launching intent, splits and sorts the applicants and binds two
 * ApplicantListAdapter instances that report row actions through one shared listener. Each action
 * asks for confirmation, calls PostApi behind a non-cancelable loading dialog, and on success
 * moves or reloads the row from the local ORM database and may raise the stored post status. On
 * back or toolbar navigation the selected count, head count and a derived status go back to the
 * caller as the activity result.
 */
package com.bravevel.bravevel.activity.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.util.ImageUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.PostDB;
import com.bravevel.bravevel.activity.live.base.PostDetailRecyclerHelper;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.widget.HorizontalScrollViewByIcon;
import com.bravevel.bravevel.adapter.ApplicantListAdapter;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ApplyPerson;
import com.bravevel.bravevel.base.orm.logic.ApplyPersonLogic;
import com.bravevel.bravevel.model.ApplyPersonModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.velbelix.android.views.CustomProgressDialog;

/**
 * Subclasses can reach the lists, views and adapters through the protected fields and can override
 * initViews, setListeners and initData.
 */
public class ApplicantListActivity extends LiveBaseActivity {
    /**
     * Intent extra keys read in initData and written in gotoWorking and returnData; a caller
     * launching this screen has to use the same keys.
     */
    public static final String ApplicantData = "ApplicantData";
    public static final String POST_DATA = "POST_DATA";
    public static final String MAX_COUNT = "maxcount";
    public static final String STATUS = "postStatus";
    public static final String COUNT = "count";
    public static final String HEAD_COUNT = "headCount";
    public static final String CUR_STATUS = "headCount";
    /**
     * Request code for the evaluation screen; onActivityResult only acts on results carrying this
     * code.
     */
    public static final int ESTIMATE_REQUESTID = 6907;
    /**
     * Applicants whose apply status is not 1, sorted by create time with the newest first; these
     * are the rows that can still be picked.
     */
    protected ArrayList<ApplyPersonModel> dateList = new ArrayList<>();
    /**
     * Applicants with apply status 1, sorted by handled time with the newest first; its size is
     * compared with maxCount to decide whether selection stays open.
     */
    protected ArrayList<ApplyPersonModel> selectedList = new ArrayList<>();
    protected ListView activity_applicant_list_view;
    protected ListView activity_applicant_list_work_list;
    protected Button activity_applicant_list_ok_btn;
    protected View activity_applicant_list_ok_view;
    protected TextView activity_applicant_select_tip;
    protected TextView activity_applicant_work_tip;
    protected TextView activity_applicant_select_estimate_tip;
    protected View activity_applicant_list_ok_btn_view;
    protected TextView activity_applicant_select_wrok_tip;
    /**
     * Upper bound on the number of applicants in selectedList; taken from the MAX_COUNT extra, and
     * 1 when that extra is absent.
     */
    protected int maxCount = 1;
    protected HorizontalScrollViewByIcon activity_applicant_top_hoz_layout;
    /**
     * Turned off in initData when the quota is already full or postStatus is 3 or 6, and then
     * passed to the main adapter.
     */
    protected boolean selectEnable = true;
    protected CustomProgressDialog customProgressDialog;
    protected ApplicantListAdapter applicantListAdapter;
    protected ApplicantListAdapter applicantWorkListAdapter;
    protected int postStatus;
    protected DisplayImageOptions options;
    protected PostsInfoModel postsInfoModel;
    /**
     * Row sent to the evaluation screen, kept so onActivityResult can reload it from the database
     * when that screen returns RESULT_OK.
     */
    private ApplyPersonModel resolveApplyPersonModel;
    /**
     * Copied from the post model's headcount in initData, left at 0 when no post model was passed,
     * and only handed back in returnData.
     */
    private int headCount;
    /**
     * Shared by both adapters; the status argument picks the action, and applyId and applyUserIds
     * carry the ids sent to PostApi.
     */
    private ApplicantListAdapter.onStateClickListener clickListener = new ApplicantListAdapter.onStateClickListener() {
        @Override
        public void update(int status, long postId, long[] applyId, long[] applyUserIds, final ApplyPersonModel applyPersonModel) {
            // Status 3 accepts the applicant, 1 marks the work complete and 2 opens the evaluation
            // screen; other values are ignored.
            switch (status) {
                case 3:
                    resolveApply(postId, applyId, applyUserIds, applyPersonModel);
                    break;
                case 1:
                    resolveComplete(postId, applyId, applyUserIds, applyPersonModel);
                    break;
                case 2:
                    resolveApplyPersonModel = applyPersonModel;
                    // Only the first user id is used, so each evaluation targets one applicant;
                    // the result comes back through onActivityResult under ESTIMATE_REQUESTID.
                    JumpUtils.gotoEvaluateActivity(
                            ApplicantListActivity.this,
                            String.valueOf(postsInfoModel.getPost_id()),
                            String.valueOf(applyUserIds[0]),
                            "B",
                            ESTIMATE_REQUESTID,
                            postsInfoModel);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applicant_list);
        setAppToolbar();
        // Order matters: the views must exist before setListeners attaches the button handler and
        // before initData sets adapters and visibilities.
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog that is still showing, so it is not left attached to the
        // destroyed activity.
        dismissLoadingDialog();
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super finishes the activity, or the caller would not
        // receive it.
        returnData();
        super.onBackPressed();
    }

    @Override
    protected void navigation() {
        returnData();
        finish();
    }

    /**
     * Builds the result for the caller; both back paths call it before the activity finishes.
     */
    private void returnData() {
        Intent intent = new Intent();
        intent.putExtra(COUNT, selectedList.size());
        intent.putExtra(HEAD_COUNT, headCount);
        // The status comes from PostDetailRecyclerHelper using the post, the current selected list
        // and maxCount, so it reflects any accepts made on this screen.
        intent.putExtra(CUR_STATUS, PostDetailRecyclerHelper.resolveApplyStatus(postsInfoModel, selectedList, maxCount));
        setResult(RESULT_OK, intent);
    }


    protected void initViews() {
        activity_applicant_list_view = (ListView) findViewById(R.id.activity_applicant_list_view);
        activity_applicant_top_hoz_layout = (HorizontalScrollViewByIcon) findViewById(R.id.activity_applicant_top_hoz_layout);
        activity_applicant_list_ok_btn = (Button) findViewById(R.id.activity_applicant_list_ok_btn);
        activity_applicant_list_ok_view = findViewById(R.id.activity_applicant_list_ok_view);
        activity_applicant_select_tip = (TextView) findViewById(R.id.activity_applicant_select_tip);
        activity_applicant_work_tip = (TextView) findViewById(R.id.activity_applicant_work_tip);
        activity_applicant_select_estimate_tip = (TextView) findViewById(R.id.activity_applicant_select_estimate_tip);
        activity_applicant_list_ok_btn_view = findViewById(R.id.activity_applicant_list_ok_view);
        activity_applicant_select_wrok_tip = (TextView) findViewById(R.id.activity_applicant_select_wrok_tip);
        activity_applicant_list_work_list = (ListView) findViewById(R.id.activity_applicant_list_work_list);

        // Avatars fall back to default_avatar for empty or failing URIs, get 5 dp rounded corners,
        // are cached in memory and on disk, and decode as RGB_565, which uses two bytes per pixel
        // instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(this, 5)))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    protected void setListeners() {

        activity_applicant_list_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmButtonOnClick();
            }
        });
    }

    /**
     * Passes the selected applicants and the post to ApplicantListWorkActivity under the same
     * extra keys this screen reads.
     */
    private void gotoWorking() {
        Intent intent = new Intent(this, ApplicantListWorkActivity.class);
        intent.putExtra(ApplicantData, selectedList);
        intent.putExtra(POST_DATA, postsInfoModel);
        startActivity(intent);
    }

    /**
     * Reads the launch extras, splits the applicants by apply status and wires both lists; without
     * the ApplicantData extra the activity just finishes.
     */
    protected void initData() {
        Intent intent = getIntent();

        ArrayList<ApplyPersonModel> dataList = (ArrayList<ApplyPersonModel>) intent.getSerializableExtra(ApplicantData);
        // When the extras are missing, maxCount defaults to 1 and postStatus to 1.
        maxCount = intent.getIntExtra(MAX_COUNT, 1);
        postStatus = intent.getIntExtra(STATUS, 1);

        postsInfoModel = (PostsInfoModel) intent.getSerializableExtra(POST_DATA);
        if (postsInfoModel != null) {
            headCount = postsInfoModel.getHeadcount();
        }
        // finish() does not end this method, so the else branch is what keeps the view setup from
        // running on a null list.
        if (dataList == null) {
            finish();
        } else {
            // Each applicant goes into exactly one list: apply status 1 into selectedList, any
            // other value into dateList.
            for (int i = 0; i < dataList.size(); i++) {
                ApplyPersonModel model = dataList.get(i);
                if (model.getApply_status() == 1) {
                    selectedList.add(model);
                } else {
                    dateList.add(model);
                }
            }
            // Example: with maxCount 2 and two applicants already at status 1, 2 >= 2, so
            // selection is switched off and the confirm button area is hidden; posts with status 3
            // or 6 are locked the same way whatever the count.
            if (selectedList.size() >= maxCount || postStatus == 3 || postStatus == 6) {
                selectEnable = false;
                activity_applicant_list_ok_btn_view.setVisibility(View.GONE);
            }
            // With nobody at status 1 the work-list tip is hidden; initWorkText applies the same
            // rule again right after.
            if (selectedList.size() == 0) {
                activity_applicant_select_wrok_tip.setVisibility(View.GONE);
            }
            // Both comparators order by descending time: the selected rows by handled time, the
            // others by create time.
            Collections.sort(selectedList, new ApplyPersonModelSortComparator());
            Collections.sort(dateList, new ApplyPersonModelCreatSortComparator());
            // The main list shows dateList and also gets selectedList, maxCount and the confirm
            // button, so it can limit picks and update the button.
            applicantListAdapter = new ApplicantListAdapter(this, dateList, selectEnable);
            applicantListAdapter.setMaxCount(maxCount);
            applicantListAdapter.setSelectedList(selectedList);
            applicantListAdapter.setOkBtn(activity_applicant_list_ok_btn);
            applicantListAdapter.setPostsInfoModel(postsInfoModel);
            applicantListAdapter.setClickListener(clickListener);

            // The second adapter shows selectedList with selection disabled; it is given the size
            // of the other list, which has to be set again whenever dateList changes, as
            // updateApplyModel does.
            applicantWorkListAdapter = new ApplicantListAdapter(this, selectedList, false, 2);
            applicantWorkListAdapter.setPostsInfoModel(postsInfoModel);
            applicantWorkListAdapter.setClickListener(clickListener);
            applicantWorkListAdapter.setOtherListCount(dateList.size());

            initSelectText();
            initWorkText();
            // The icon strip and activity_applicant_work_tip stay hidden;
            // activity_applicant_select_wrok_tip is the cooperation tip that initWorkText makes
            // visible.
            activity_applicant_top_hoz_layout.setVisibility(View.GONE);
            activity_applicant_work_tip.setVisibility(View.GONE);
            activity_applicant_list_work_list.setAdapter(applicantWorkListAdapter);
            activity_applicant_list_view.setAdapter(applicantListAdapter);
        }
    }


    /**
     * Moves every row the main adapter marked as selected from dateList into selectedList with
     * apply status 1, then re-sorts both lists and refreshes the adapter, button label and quota
     * tip.
     */
    @Deprecated
    private void changeUiStare() {
        int size = dateList.size();
        ArrayList<ApplyPersonModel> tmp = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ApplyPersonModel applyPersonModelSelect = dateList.get(i);
            if (applyPersonModelSelect.isSelected()) {
                applyPersonModelSelect.setApply_status(1);
                tmp.add(applyPersonModelSelect);
            }
        }
        // The rows are collected first and moved after the loop, because removing from dateList
        // while indexing it would skip rows.
        dateList.removeAll(tmp);
        selectedList.addAll(tmp);

        // Clearing the adapter's pick set after the move keeps the moved rows from being counted
        // as pending picks.
        applicantListAdapter.getCountSelect().clear();
        if (selectedList.size() >= maxCount) {
            applicantListAdapter.setIsSelectEnable(false);
            activity_applicant_list_ok_btn_view.setVisibility(View.GONE);
        }

        // Re-sorted because addAll appended the moved rows at the end.
        Collections.sort(selectedList, new ApplyPersonModelSortComparator());
        Collections.sort(dateList, new ApplyPersonModelCreatSortComparator());

        applicantListAdapter.notifyDataSetChanged();
        if (applicantListAdapter.getCountSelect().size() == 0) {
            activity_applicant_list_ok_btn.setText(getString(R.string.cloud_ring_activity_applicant_list_ok));
        } else {
            activity_applicant_list_ok_btn.setText(getString(R.string.cloud_ring_activity_applicant_list_ok) + "(" + applicantListAdapter.getCountSelect().size() + ")");
        }
        initSelectText();
    }

    /**
     * Handler of the confirm button: with at least one pick in the adapter it asks for
     * confirmation, otherwise it only shows a toast.
     */
    private void ConfirmButtonOnClick() {
        if (applicantListAdapter.getCountSelect().size() > 0) {
            String tip = getString(R.string.cloud_ring_activity_applicant_list_tip);
            showConfirmDialog(tip, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Only the positive button proceeds; any other button closes the dialog
                    // without a request.
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        ConfirmApply();
                    }
                }
            });
        } else {
            showToast(getString(R.string.cloud_ring_activity_applicant_list_tip_no_select));
        }
    }


    /**
     * Sends the picked rows of dateList in one sendOrEndHuo request and, on success, moves them
     * across with changeUiStare.
     */
    @Deprecated
    private void ConfirmApply() {
        AnalyticsBaseUtil.captureEvent(this, AnalyticsEvent.YUNQUAN2_HUO_OPERATE, R.string.YUNQUAN2_HUO_OPERATE_2);
        int size = dateList.size();
        long apply_ids[] = new long[size];
        long applyUserId[] = new long[size];
        for (int i = 0; i < size; i++) {
            ApplyPersonModel applyPersonModel = dateList.get(i);
            if (applyPersonModel.isSelected()) {
                apply_ids[i] = applyPersonModel.getApply_id();
                applyUserId[i] = applyPersonModel.getUser_id();
            }
        }
        showLoadingDialog();
        PostApi.PostApiRespostListener listener = null;
        // Both branches build the same listener: on success the loading dialog closes and
        // changeUiStare moves the rows; on failure only the dialog closes.
        if (selectedList.size() + apply_ids.length >= maxCount) {
            listener = new PostApi.PostApiRespostListener() {
                @Override
                public void OnSuccess() {
                    dismissLoadingDialog();
                    changeUiStare();
                }

                @Override
                public void OnFailure() {
                    dismissLoadingDialog();
                }
            };
        } else {
            listener = new PostApi.PostApiRespostListener() {
                @Override
                public void OnSuccess() {
                    dismissLoadingDialog();
                    changeUiStare();
                }

                @Override
                public void OnFailure() {
                    dismissLoadingDialog();
                }
            };
        }
        // The post id is read from the first row of dateList, so this relies on dateList holding
        // at least one row when the confirm button is used.
        PostApi.sendOrEndHuo(apply_ids, applyUserId, dateList.get(0).getPost_id(), 0, listener);
    }


    /**
     * Shows how many more applicants can be accepted, maxCount minus the size of selectedList,
     * e.g. 3 minus 1 gives 2; the tip is hidden when dateList is empty.
     */
    private void initSelectText() {
        String text = "";
        if (maxCount - selectedList.size() == 0) {
        }
        // The count is wrapped in a font tag so that Html.fromHtml renders it in a different
        // colour from the surrounding text.
        String count = String.format("<font color='#333333'>%s</font>", maxCount - selectedList.size());
        text = String.format("可选%s人发活", count);
        activity_applicant_select_tip.setText(Html.fromHtml(text));

        if (dateList.size() == 0) {
            activity_applicant_select_tip.setVisibility(View.GONE);
        } else {
            activity_applicant_select_tip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the number of applicants in selectedList in both cooperation tips, with the count
     * coloured through Html.fromHtml; with none, both tips are hidden.
     */
    private void initWorkText() {
        if (selectedList.size() == 0) {
            activity_applicant_work_tip.setVisibility(View.GONE);
            activity_applicant_select_wrok_tip.setVisibility(View.GONE);
        } else {
            activity_applicant_select_wrok_tip.setVisibility(View.VISIBLE);
        }
        String count = String.format("<font color='#EE7800'>%s</font>", selectedList.size());
        String text = String.format("已与%s人进行合作", count);
        activity_applicant_work_tip.setText(Html.fromHtml(text));
        activity_applicant_select_wrok_tip.setText(Html.fromHtml(text));
    }


    /**
     * Does nothing if a dialog is already showing, so overlapping requests share one dialog, and
     * shows nothing once the activity is finishing.
     */
    private void showLoadingDialog() {
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            return;
        }
        if (!isFinishing()) {
            customProgressDialog = new CustomProgressDialog(this);
            customProgressDialog.setCanceledOnTouchOutside(false);
            // Not cancelable by back or outside touch, so it closes only through
            // dismissLoadingDialog when the request reports back or the activity is destroyed.
            customProgressDialog.setCancelable(false);
            customProgressDialog.setMessage(this.getString(R.string.loading_page));
            customProgressDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            // Cleared after dismissing so that the next showLoadingDialog builds a fresh dialog.
            customProgressDialog = null;
        }
    }

    /*接受申请*/
    private void resolveApply(final long postId, final long[] applyId, final long[] userId, final ApplyPersonModel applyPersonModel) {
        // Asks for confirmation and then sends the accept request; the tip text is the same one
        // the confirm button uses.
        String tip = getString(R.string.cloud_ring_activity_applicant_list_tip);
        PostHelper.showCustomDialog(this, tip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {

                    AnalyticsBaseUtil.captureEvent(ApplicantListActivity.this, AnalyticsEvent.YUNQUAN2_HUO_OPERATE, R.string.YUNQUAN2_HUO_OPERATE_2);
                    showLoadingDialog();
                    PostApi.PostApiRespostListener listener = null;
                    // Both branches build the same listener; on failure the only step is closing
                    // the loading dialog, so the lists stay unchanged.
                    if (selectedList.size() + applyId.length >= maxCount) {
                        listener = new PostApi.PostApiRespostListener() {
                            @Override
                            public void OnSuccess() {
                                // Inserted at index 0 rather than re-sorted, and it has to be in
                                // selectedList before updateApplyModel runs, since that method
                                // only reloads rows it finds there.
                                selectedList.add(0, applyPersonModel);
                                dateList.remove(applyPersonModel);
                                updateApplyModel(applyPersonModel);
                                // When this accept fills the quota, further picks are disabled and
                                // the post status becomes 3, both in the local database and in the
                                // in-memory model that returnData and resolveCompleteResult read.
                                if (selectedList.size() >= maxCount) {
                                    applicantListAdapter.setIsSelectEnable(false);
                                    PostDB.updatePostStatus(postsInfoModel.getPost_id(), postsInfoModel.getCreater().getUser_id(), 3);
                                    postsInfoModel.setPost_status(3);
                                }
                                dismissLoadingDialog();
                            }

                            @Override
                            public void OnFailure() {
                                dismissLoadingDialog();
                            }
                        };
                    } else {
                        listener = new PostApi.PostApiRespostListener() {
                            @Override
                            public void OnSuccess() {
                                selectedList.add(0, applyPersonModel);
                                dateList.remove(applyPersonModel);
                                updateApplyModel(applyPersonModel);
                                if (selectedList.size() >= maxCount) {
                                    applicantListAdapter.setIsSelectEnable(false);
                                    PostDB.updatePostStatus(postsInfoModel.getPost_id(), postsInfoModel.getCreater().getUser_id(), 3);
                                    postsInfoModel.setPost_status(3);
                                }
                                dismissLoadingDialog();
                            }

                            @Override
                            public void OnFailure() {
                                dismissLoadingDialog();
                            }
                        };
                    }
                    PostApi.sendOrEndHuo(applyId, userId, postId, 0, listener);
                }
            }
        });
    }

    /*完成活接口*/
    private void resolveComplete(final long postId, final long[] applyId, final long[] userId, final ApplyPersonModel applyPersonModel) {
        // The user confirms first; the request then uses the post id from postsInfoModel rather
        // than the postId argument.
        PostHelper.showCustomDialog(this, "是否确认完成活？确认后不可修改。", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showLoadingDialog();
                    PostApi.completionHuo(applyId, userId, postsInfoModel.getPost_id(), 0, new PostApi.PostApiRespostListener() {
                        @Override
                        public void OnSuccess() {
                            //改变本界面中cell状态
                            updateApplyModel(applyPersonModel);
                            // Order matters: the row is reloaded from the database first, so
                            // resolveCompleteResult inspects the refreshed row when it is in
                            // selectedList.
                            resolveCompleteResult();
                            dismissLoadingDialog();
                        }

                        @Override
                        public void OnFailure() {
                            dismissLoadingDialog();
                        }
                    });
                }
            }
        });
    }

    /*解析完成活中，结果状态{全部完成，未完成}
  * */
    private void resolveCompleteResult() {
        ApplyPersonModel applyPersonData;
        // Only a post in status 3 can move on; if every row in selectedList has end status 1, the
        // post becomes status 6 in memory and in the local database.
        if (postsInfoModel.getPost_status() == 3) {
            // Starts as true, and an empty selectedList leaves it true, so a status-3 post with no
            // rows in selectedList also becomes status 6.
            boolean isAllComplete = true;
            for (int i = 0; i < selectedList.size(); i++) {
                applyPersonData = selectedList.get(i);
                if (applyPersonData.getEnd_status() != 1) {
                    isAllComplete = false;
                    break;
                }
            }
            if (isAllComplete) {
                postsInfoModel.setPost_status(6);
                //数据库修改
                PostDB.updatePostStatus(postsInfoModel.getPost_id(), postsInfoModel.getCreater().getUser_id(), 6);
            }
        }
    }

    private void updateApplyModel(final ApplyPersonModel applyPersonModel) {
        // The helper comes from OrmLite's OpenHelperManager with the application context and is
        // released right after the query, keeping the getHelper and releaseHelper calls paired.
        DatabaseHelper databaseHelper =
                OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        ApplyPersonLogic applyPersonLogic = new ApplyPersonLogic(databaseHelper);
        // The lookup key is the post id and the apply id, both passed as strings.
        ApplyPerson applyPerson = applyPersonLogic.selectByApplyId(String.valueOf(postsInfoModel.getPost_id()), String.valueOf(applyPersonModel.getApply_id()));
        OpenHelperManager.releaseHelper();
        // When no database record matches, the lists are left as they are, but the tips are still
        // refreshed below.
        if (applyPerson != null) {
            // Only rows already in selectedList are replaced; resolveApply adds the row there
            // before calling this method.
            int index = selectedList.indexOf(applyPersonModel);
            if (index >= 0) {
                if (dateList.contains(applyPersonModel)) {
                    dateList.remove(applyPersonModel);
                }
                ApplyPersonModel applyPersonModel1 = new ApplyPersonModel(applyPerson);
                // Replaced in place by a new model built from the database record, so the row
                // keeps its position, and the old model object is no longer in the list.
                selectedList.set(index, applyPersonModel1);
                // The work adapter's count of the other list is refreshed because a row may have
                // just been removed from dateList.
                applicantWorkListAdapter.setOtherListCount(dateList.size());
                applicantWorkListAdapter.notifyDataSetChanged();
                applicantListAdapter.notifyDataSetChanged();
            }
        }
        initSelectText();
        initWorkText();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the evaluation screen opened by the listener reloads the
        // evaluated row.
        if (requestCode == ESTIMATE_REQUESTID) {
            if (resultCode == RESULT_OK) {
                if (resolveApplyPersonModel != null) {
                    updateApplyModel(resolveApplyPersonModel);
                }
            }
        }
    }

    /**
     * Sorts by handled time with the newest first: for handled times 100 and 200, compare(100,
     * 200) returns 1, so 200 comes first; equal times compare as 0.
     */
    public static class ApplyPersonModelSortComparator implements Comparator<ApplyPersonModel> {
        @Override
        public int compare(ApplyPersonModel lhs, ApplyPersonModel rhs) {
            return lhs.getHandled_time() == rhs.getHandled_time() ? 0 : ((lhs.getHandled_time() < rhs.getHandled_time()) ? 1 : -1);
        }
    }


    /*按完成申请时间倒序，相同时再按处理时间倒序
    * */
    public static class ApplyPersonModelToCompleteListSortComparator implements Comparator<ApplyPersonModel> {
        @Override
        public int compare(ApplyPersonModel lhs, ApplyPersonModel rhs) {
            // Example: for (end 5, handled 1) and (end 5, handled 9) the end times tie, so 1 < 9
            // returns 1 and the second row sorts first.
            return lhs.getApply_end_time() < rhs.getApply_end_time() ? 1 :
                    (lhs.getApply_end_time() > rhs.getApply_end_time() ? -1 :
                            (lhs.getHandled_time() == rhs.getHandled_time() ? 0 : (lhs.getHandled_time() < rhs.getHandled_time() ? 1 : -1)));
        }
    }

    /**
     * Orders by end time with the largest first; equal end times compare as 0.
     */
    public static class ApplyPersonModelCompleteSortComparator implements Comparator<ApplyPersonModel> {
        @Override
        public int compare(ApplyPersonModel lhs, ApplyPersonModel rhs) {
            return lhs.getEnd_time() == rhs.getEnd_time() ? 0 : ((lhs.getEnd_time() < rhs.getEnd_time()) ? 1 : -1);
        }
    }

    /**
     * Orders by create time with the largest first; initData and changeUiStare use it to sort
     * dateList.
     */
    public static class ApplyPersonModelCreatSortComparator implements Comparator<ApplyPersonModel> {
        @Override
        public int compare(ApplyPersonModel lhs, ApplyPersonModel rhs) {
            return lhs.getCreate_time() == rhs.getCreate_time() ? 0 : ((lhs.getCreate_time() < rhs.getCreate_time()) ? 1 : -1);
        }
    }
}
