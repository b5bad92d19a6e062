/*
 * Lets the user select members of a group and remove them. GroupMemberDeleteListView loads and
 * filters the members for the group id from the intent, and the search field filters it on each
 * edit. The OK control collects the selected user ids, asks for confirmation, posts a GRemoveEvent
 * on the application event bus and shows a progress dialog. The outcome arrives later as a
 * GRemoveJob.JobPostEvent in onEventMainThread, which closes the dialog and finishes with
 * RESULT_OK on success. The activity registers with the bus in onCreate and unregisters in
 * onDestroy, so results only reach it while it exists.
 */
package com.bravevel.bravevel.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.group.GRemoveEvent;
import com.selmera.xmpp.group.body.YHGroupRemove;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.job.group.GRemoveJob;
import com.bravevel.bravevel.view.CustomEditText;
import com.bravevel.bravevel.view.GroupMemberDeleteListView;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomProgressDialog;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class GroupMemberDeleteActivity extends BaseDbActivity
{

    public static final int           UNIQUE_CODE = 10222;

    private PullToRefreshSwipeListView activity_group_member_delete_list;
    
    private CustomEditText            activity_group_member_delete_edit_search;

    private TextView                  activity_group_member_delete_btn_back;
    private TextView            activity_group_member_delete_btn_ok;

    private String                    groupId     = null;
    private GroupMemberDeleteListView groupMemberDeleteListView;

    /**
     * Created on the first confirmed submission and reused afterwards; dismissed when the job
     * result event arrives.
     */
    private CustomProgressDialog loadingProgress;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_delete);
        
        initViews();
        setListeners();
        initData();

        // The isRegistered check keeps the bus from registering this activity twice.
        if (!YHApplication.get().getEventBus().isRegistered(this))
        {
            YHApplication.get().getEventBus().register(this);
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Unregistering stops the bus from delivering results to, and keeping a reference to, a
        // destroyed activity.
        if (YHApplication.get().getEventBus().isRegistered(this))
        {
            YHApplication.get().getEventBus().unregister(this);
        }
    }
    
    private void initViews()
    {
        activity_group_member_delete_list = (PullToRefreshSwipeListView)findViewById(R.id.activity_group_member_delete_list);
        activity_group_member_delete_edit_search = (CustomEditText)findViewById(R.id.activity_group_member_delete_search_edit_search);
        activity_group_member_delete_btn_back = (TextView)findViewById(R.id.activity_group_member_delete_btn_back);
        activity_group_member_delete_btn_ok = (TextView)findViewById(R.id.activity_group_member_delete_btn_ok);
    }

    private void setListeners()
    {
        setBackButton(activity_group_member_delete_btn_back);

        activity_group_member_delete_edit_search.addTextChangedListener(watcher);
        activity_group_member_delete_btn_ok.setOnClickListener(new OnBtnOKClickListener());
    }
    
    private class OnBtnOKClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
        	// Final so the dialog callback can read it; holds the user id of every entry in
        	// getAllCollection() whose isSelected() is true.
        	final List<String> selectedMembers = new ArrayList<String>();
        	for (int i = 0; i < groupMemberDeleteListView.getAllCollection().size(); i++)
            {
                if (groupMemberDeleteListView.getAllCollection().get(i).isSelected())
                {
                	selectedMembers.add(groupMemberDeleteListView.getAllCollection().get(i).getUserId());
                }
            }
            // With nothing selected, no dialog or event is produced, only the toast below.
            if (selectedMembers.size() > 0)
            {

                showConfirmDialog("确定变更群成员吗？", new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Only the positive button submits; any other button just closes the
						// dialog.
						if (which == DialogInterface.BUTTON_POSITIVE)
						{
						    YHGroupRemove body = new YHGroupRemove();
		                    body.setMembers(selectedMembers.toArray(new String[selectedMembers.size()]));
		                    // The group JID is the local part of groupId plus the domain suffix;
		                    // the removal itself runs elsewhere, after the bus delivers this
		                    // event.
		                    GRemoveEvent removeEvent = new GRemoveEvent(body,JID.getName(groupId) +"@im.example");
		                    
		                    YHApplication.get().getEventBus().post(removeEvent);
		                    // "提交中..." means submitting.
		                    if (loadingProgress == null)
		                    {
		                        loadingProgress = new CustomProgressDialog(me);
		                        loadingProgress.setMessage("提交中...");
		                    }

		                    loadingProgress.show();
						    
						}
					}
				});
            }
            else
            {
                // "请选择至少一个成员" asks the user to select at least one member.
                showToast("请选择至少一个成员");

            }            
        }
        
    }

    private void initData()
    {
        groupId = getIntent().getStringExtra("groupId");

        groupMemberDeleteListView = new GroupMemberDeleteListView(me, activity_group_member_delete_list);
        groupMemberDeleteListView.setGroupId(groupId);
        // The list view gets the OK control as well as the group id, and both are set before
        // getData loads the members.
        groupMemberDeleteListView.setBtnOK(activity_group_member_delete_btn_ok);

        groupMemberDeleteListView.getData();

    }

    private TextWatcher watcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            String searchContact = activity_group_member_delete_edit_search.getText().toString();
            groupMemberDeleteListView.filterData(searchContact);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };
   
    /**
     * Dismisses the dialog for every event type; only result_ok closes the screen with RESULT_OK,
     * notconnected shows a retry message, and any other type changes nothing else.
     */
    public void onEventMainThread(GRemoveJob.JobPostEvent ev)
    {
        if (loadingProgress != null && loadingProgress.isShowing())
        {
            loadingProgress.dismiss();
        }

        if (ev.getType() == PostEvent.EventType.result_ok)
        {
            // "移除成功" means removed successfully.
            showToast("移除成功");
            setResult(RESULT_OK);
            finish();
        }
        else if (ev.getType() == PostEvent.EventType.notconnected)
        {
            // Asks the user to retry later; the screen stays open with the current selection.
            showToast("移除成员失败，请稍后重试。");
        }
    }
}
