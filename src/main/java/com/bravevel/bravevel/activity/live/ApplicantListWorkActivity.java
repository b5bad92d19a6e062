/*
 * Lists the applicants currently working on one post and lets the user either mark the work
 * complete or open the evaluation screen for an applicant. The post arrives as an intent extra.
 * initList reads the working applicants for its id from the local database into dataList and sorts
 * them. ApplicantListAdapter renders that list and reports button taps back through clickListener.
 * After a successful completion call, or an evaluation returning RESULT_OK, updateUi reloads the
 * list from the database and refreshes the adapter and the count text.
 */
package com.bravevel.bravevel.activity.live;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.adapter.ApplicantListAdapter;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ApplyPerson;
import com.bravevel.bravevel.base.orm.logic.ApplyPersonLogic;
import com.bravevel.bravevel.model.ApplyPersonModel;
import com.bravevel.bravevel.model.PostsInfoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.velbelix.android.views.CustomProgressDialog;

public class ApplicantListWorkActivity extends LiveBaseActivity
{
    private ListView activity_applicant_work_list_view;


    /**
     * The one list instance used for display: initList clears and refills it in place, and
     * updateUi hands the same object back to the adapter.
     */
    private ArrayList<ApplyPersonModel> dataList = new ArrayList<ApplyPersonModel>();

    /**
     * Intent extra key for the PostsInfoModel; initList reads its post id, so the extra must be
     * present before initData runs.
     */
    public static final String POST_DATA = "POST_DATA";

    private ApplicantListAdapter applicantListAdapter;

    private PostsInfoModel postsInfoModel;

    private ApplicantListAdapter.onStateClickListener clickListener;


    public final static String ApplicantData = "ApplicantData";

    private CustomProgressDialog customProgressDialog;

    /**
     * Request code for the evaluation screen; onActivityResult refreshes only for this code.
     */
    public static final int REQUESTID = 9907;

    private TextView activity_applicant_work_selec_tip;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applicant_work_list);

        setAppToolbar();


        // The order matters: initData passes clickListener to the adapter and sets it on the list
        // view, so the views and listener must exist first.
        initViews();
        setListeners();
        initData();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        dismissLoadingDialog();
    }

    private void initViews()
    {
        activity_applicant_work_list_view = (ListView) findViewById(R.id.activity_applicant_work_list_view);
        activity_applicant_work_selec_tip = (TextView) findViewById(R.id.activity_applicant_work_select_tip);
    }

    private void setListeners()
    {

        // Callback from the adapter: type 1 confirms and submits completion, type 2 opens
        // evaluation, and any other type is ignored.
        clickListener = new ApplicantListAdapter.onStateClickListener()
        {
            @Override
            public void update(int type, final long postId, final long[] applyId, final long[] userId, ApplyPersonModel applyPersonModel)
            {
                switch (type)
                {
                    case 1:
                        // Completion goes to the server only after the user confirms the positive
                        // button; other buttons do nothing.
                        PostHelper.showCustomDialog(ApplicantListWorkActivity.this, "是否确定完成活？确认后不可修改。", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    showLoadingDialog();
                                    // On success the list is reloaded from the database before the
                                    // loading dialog closes. On failure only the dialog closes and
                                    // the list stays as it was.
                                    PostApi.completionHuo(applyId, userId, postsInfoModel.getPost_id(), 0, new PostApi.PostApiRespostListener() {
                                        @Override
                                        public void OnSuccess() {
                                            updateUi();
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
                        break;
                    case 2://评价
                        // Only the first entry of userId is used; the result comes back through
                        // onActivityResult with REQUESTID.
                        JumpUtils.gotoEvaluateActivity(ApplicantListWorkActivity.this,String.valueOf(postsInfoModel.getPost_id()),String.valueOf(userId[0]),"B",REQUESTID,postsInfoModel);
                        break;
                    default:
                        break;
                }

            }
        };
    }


    private void initData()
    {
        // Must run before initList, which dereferences postsInfoModel to query by post id.
        postsInfoModel = (PostsInfoModel) getIntent().getSerializableExtra(POST_DATA);

        initList();
        if (null == dataList)
        {
            finish();
            return;
        }

        Collections.sort(dataList, new ApplicantListActivity.ApplyPersonModelSortComparator());

        applicantListAdapter = new ApplicantListAdapter(this, dataList, false, 2);
        applicantListAdapter.setPostsInfoModel(postsInfoModel);
        applicantListAdapter.setClickListener(clickListener);
        activity_applicant_work_list_view.setAdapter(applicantListAdapter);
        //根据dataList的数量 修改显示文字
        initWorkText();


    }

    private void initWorkText() {

        // An empty list hides the tip view, but the text below is still set, so it reads zero.
        if(dataList.size() == 0){
            activity_applicant_work_selec_tip.setVisibility(View.GONE);
        }
        // The count is wrapped in a coloured font tag and rendered through Html.fromHtml; for 3
        // applicants the tip shows the number 3 coloured inside the sentence.
        String isChoiceTip = String.format("<font color=\'#EE7800\'>%d</font>", dataList.size());
        String tip = String.format("已与%s人进行合作",isChoiceTip);
        activity_applicant_work_selec_tip.setText(Html.fromHtml(tip));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUESTID){
            // Cancelled or failed evaluations leave the list untouched.
            if (resultCode == Activity.RESULT_OK) {
                updateUi();
            }
        }
    }


    private void updateUi() {
        initList();
        // initList runs first so the adapter and initWorkText both see the freshly loaded and
        // sorted rows.
        applicantListAdapter.setDateList(dataList);
        applicantListAdapter.notifyDataSetChanged();
        initWorkText();
    }

    /**
     * 从数据库读取该活中正在合作的申请人，并排序
     */
    private void initList() {
        dataList.clear();
        // The helper is obtained with the application context, so it is not tied to this
        // activity's lifetime.
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        ApplyPersonLogic applyPersonLogic = new ApplyPersonLogic(helper);
        // The post id is queried as a String; a null result leaves dataList empty rather than
        // failing.
        List<ApplyPerson> list = applyPersonLogic.selectWorkingByPostId(String.valueOf(postsInfoModel.getPost_id()));
        if (list != null)
        {
            for (ApplyPerson applyPerson : list)
            {
                ApplyPersonModel applyPersonModel = new ApplyPersonModel(applyPerson);
                dataList.add(applyPersonModel);
            }
        }
        Collections.sort(dataList, new ApplicantListActivity.ApplyPersonModelSortComparator());

    }









    private void showLoadingDialog()
    {

        // A new dialog is created only when none is showing and the activity is not finishing; if
        // one is already visible the call returns, so repeated taps don't stack dialogs.
        if (customProgressDialog == null || !customProgressDialog.isShowing())
        {
            if (isFinishing())
            {
                return;
            }
        } else
        {
            return;
        }
        customProgressDialog = new CustomProgressDialog(this);
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.setCancelable(false);
        customProgressDialog.setMessage(getString(R.string.loading_page));
        customProgressDialog.show();
    }

    private void dismissLoadingDialog()
    {
        if (customProgressDialog != null && customProgressDialog.isShowing())
        {
            customProgressDialog.dismiss();
            // Clearing the field means the next showLoadingDialog builds a fresh dialog instead of
            // reusing a dismissed one.
            customProgressDialog = null;
        }
    }
}
