/*
 * Shows a searchable member list for a group whose id comes from the intent. GroupMemberListView
 * is created over the pull-to-refresh list, given the group id and then asked to load its data.
 * Each edit in the search field passes the full current text to filterData. Unlike the delete
 * screen, it offers no selection or result.
 */
package com.bravevel.bravevel.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.view.CustomEditText;
import com.bravevel.bravevel.view.GroupMemberListView;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class GroupMemberListActivity extends BaseDbActivity
{

    private PullToRefreshSwipeListView activity_group_member_list;

    private CustomEditText            activity_group_member_search_edit_search;

    private TextView                  activity_group_member_btn_back;

    /**
     * Read from the "groupId" extra in initData; it stays null when that extra is missing.
     */
    private String                    groupId = null;
    private GroupMemberListView groupMemberListView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_list);

        initViews();
        setListeners();
        initData();

    }

    private void initViews()
    {
        activity_group_member_list = (PullToRefreshSwipeListView)findViewById(R.id.activity_group_member_list);
        activity_group_member_search_edit_search = (CustomEditText)findViewById(R.id.activity_group_member_list_search_edit_search);
        activity_group_member_btn_back = (TextView)findViewById(R.id.activity_group_member_list_btn_back);
        
    }

    private void setListeners()
    {
        setBackButton(activity_group_member_btn_back);

        activity_group_member_search_edit_search.addTextChangedListener(watcher);
    }

    private void initData()
    {
        groupId = getIntent().getStringExtra("groupId");

        // setGroupId must come before getData so the load uses this group.
        groupMemberListView = new GroupMemberListView(me, activity_group_member_list);
        groupMemberListView.setGroupId(groupId);
        
        groupMemberListView.getData();
    
    }

    /**
     * Reads the field's full text rather than the changed span, so each keystroke filters again
     * with the complete query, including an empty one.
     */
    private TextWatcher watcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            String searchContact = activity_group_member_search_edit_search.getText().toString();
            groupMemberListView.filterData(searchContact);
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
   
}
