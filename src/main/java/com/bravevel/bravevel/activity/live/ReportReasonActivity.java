/*
 * Lets the user report content. The user marks one of five fixed reason rows and presses the
 * submit button, or uses the "other" row to type a reason in a dialog that posts at once. post
 * fills the report URL with the "type" and "id" intent extras and sends info as the reason and
 * qita as the comment. On success it sets result code 1 with extra type=success and shows a
 * success dialog that cannot be dismissed. The activity registers with the application event bus
 * while resumed and unregisters in onDestroy.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.widget.ReportReasonDialog;
import com.bravevel.bravevel.activity.live.widget.ReportReasonSuccessDialog;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.ItemButtonLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportReasonActivity extends BaseDbActivity {
    /**
     * The row ids are kept in fields so the click listener can compare them with the clicked
     * view's id.
     */
    private int activity_contact_set_seqing= R.id.activity_contact_set_seqing;
    private int activity_contact_set_xuexing= R.id.activity_contact_set_xuexing;
    private int activity_contact_set_zhengzhi= R.id.activity_contact_set_zhengzhi;
    private int activity_contact_set_yaoyan= R.id.activity_contact_set_yaoyan;
    private int activity_contact_set_weifa= R.id.activity_contact_set_weifa;
    private int activity_contact_set_qita= R.id.activity_contact_set_qita;

    LinearLayout linear_seqing = null;
    LinearLayout linear_xuexing = null;
    LinearLayout linear_zhengzhi = null;
    LinearLayout linear_yaoyan = null;
    LinearLayout linear_weifa = null;
    LinearLayout linear_qita = null;

    /**
     * The "other" row is left out. Selecting it clears every check and leaves rowSelected false.
     */
    List<View> viewlist = new ArrayList<>();

    ItemButtonLayout itemBtn = null;

    /**
     * True only while one of the five listed rows is checked. The submit button checks it before
     * posting.
     */
    boolean rowSelected = false;

    /**
     * Reason sent to the server. It comes from the chosen row's text or from the text typed in the
     * dialog.
     */
    String info = "";
    /**
     * Comment sent to the server. It is empty for the listed rows and a fixed label when the
     * reason comes from the dialog.
     */
    String qita = "";

    /**
     * Draft text from the dialog. It is handed back when the dialog opens again, so a typed reason
     * is kept between openings.
     */
    String temp = "";

    View.OnClickListener onClicks = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.left_back) {
                finish();
            }else if(v.getId() == activity_contact_set_qita) {
                // changeView clears the other selections first. The dialog then posts on its own,
                // without the rowSelected check.
                changeView(v);
                openDialog();
            }else
                changeView(v);
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportreason_view);
        initView();
    }

    private void initView() {
        itemBtn = (ItemButtonLayout) findViewById(R.id.button_layout);
        itemBtn.setOnButtonListener(new ItemButtonLayout.OnButtonListener() {
            @Override public void onButtonOne() {
                // Without a checked row, the tap only shows a hint toast and nothing is sent.
                if(rowSelected)
                    post();
                else
                    Toast.makeText(ReportReasonActivity.this, getString(R.string.activity_contact_set_up_info2), Toast.LENGTH_LONG).show();
            }

            // The layout's other three buttons have no action here.
            @Override public void onButtonTwo() {}

            @Override public void onButtonThree() {}
            @Override public void onButtonFour() {}
        });

        findViewById(R.id.left_back).setOnClickListener(onClicks);

        linear_seqing = (LinearLayout) findViewById(activity_contact_set_seqing);
        linear_seqing.setOnClickListener(onClicks);
        linear_xuexing = (LinearLayout) findViewById(activity_contact_set_xuexing);
        linear_xuexing.setOnClickListener(onClicks);
        linear_zhengzhi = (LinearLayout) findViewById(activity_contact_set_zhengzhi);
        linear_zhengzhi.setOnClickListener(onClicks);
        linear_yaoyan = (LinearLayout) findViewById(activity_contact_set_yaoyan);
        linear_yaoyan.setOnClickListener(onClicks);
        linear_weifa = (LinearLayout) findViewById(activity_contact_set_weifa);
        linear_weifa.setOnClickListener(onClicks);
        linear_qita = (LinearLayout) findViewById(activity_contact_set_qita);
        linear_qita.setOnClickListener(onClicks);

        viewlist.add(linear_seqing);
        viewlist.add(linear_xuexing);
        viewlist.add(linear_zhengzhi);
        viewlist.add(linear_yaoyan);
        viewlist.add(linear_weifa);
    }

    public void post(){
        // The two intent extras fill the path pattern in order: type first, then id.
        String url = String.format(ServerConstants.Path.POST_REPORT(me),getIntent().getStringExtra("type"),getIntent().getStringExtra("id"));
        ReportForm form = new ReportForm();
        form.setComment(qita);
        form.setReason(info);
        HttpUtils.post(url, form, new JsonAsyncRespoListener(this, true) {
            @Override public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Intent intent = new Intent();
                intent.putExtra("type", "success");
                // The caller sees result code 1, not RESULT_OK, with the extra type=success.
                setResult(1, intent);
                ReportReasonSuccessDialog successDialog = new ReportReasonSuccessDialog(ReportReasonActivity.this);
                // The success dialog cannot be closed by touching outside it or by pressing back.
                successDialog.setCanceledOnTouchOutside(false);
                successDialog.setCancelable(false);
                successDialog.show();
            }

            @Override public void onFailure(Throwable error, JSONObject errorResponse) {
                super.onFailure(error, errorResponse);
                showToast(R.string.load_net_fail);
            }
        });
    }

    private void changeView(View v) {
        // rowSelected is reset here and becomes true only when v is one of the listed rows.
        rowSelected = false;
        qita = "";

        for(int i = 0;i<viewlist.size();i++) {
            LinearLayout linear = (LinearLayout) viewlist.get(i);
            for(int j = 0; j<linear.getChildCount();j++) {
                View view = linear.getChildAt(j);
                if(view instanceof ImageView) {
                    // The match is by view identity, so only the clicked row gets the checked
                    // icon. Every other listed row is reset to unchecked.
                    if(linear.equals(v)){
                        ((ImageView) view).setBackgroundResource(R.drawable.checked);
                        rowSelected = true;
                    }else {
                        ((ImageView) view).setBackgroundResource(R.drawable.uncheck);
                    }
                }
                if(view instanceof TextView) {
                    if(linear.equals(v)){
                        // The reason is the row's TextView text. If a row has more than one
                        // TextView, the last one wins.
                        info = ""+((TextView)view).getText();
                    }
                }
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // The guard keeps repeated resumes from registering the activity twice.
        if (!YHApplication.get().getEventBus().isRegistered(this))
            YHApplication.get().getEventBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (YHApplication.get().getEventBus().isRegistered(this))
            YHApplication.get().getEventBus().unregister(this);
    }

    public void onEventMainThread(int integer) {

    }

    public void openDialog() {
        // setText fills info and the fixed comment label and posts at once. setTemp only stores
        // the draft for the next opening.
        ReportReasonDialog.showInputDialog(ReportReasonActivity.this, new IReportReason() {
            @Override public void setText(String text) {
                info = text;
                qita = "其他";
                post();
            }

            @Override public void setTemp(String text) {
                temp = text;
            }
        },temp);
    }

    /**
     * Carries the comment and reason values that post sends as the request form.
     */
    private class ReportForm extends BaseForm {
        String comment;
        String reason;

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }

    /**
     * Callback from the input dialog. setText delivers the final reason, and setTemp delivers the
     * current draft.
     */
    public interface IReportReason {
         void setText(String text);
         void setTemp(String temp);
    }
}
