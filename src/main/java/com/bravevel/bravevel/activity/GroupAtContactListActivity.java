/*
 * Lets the user pick a group member to mention, built from the local database. onCreate runs
 * initView, setListener and initData in that order; initData reads the group id from the intent
 * and fills contactList once in seleteGroupContact. The list holds a synthetic "all" entry
 * followed by every other member who has a stored Person record. Each edit in the search field
 * passes the whole contactList and the current text to the list view's searchData. Touching the
 * list or its empty view only hides the soft keyboard.
 */
package com.bravevel.bravevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.GroupMember;
import com.bravevel.bravevel.base.orm.dto.Groups;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.GroupLogic;
import com.bravevel.bravevel.base.orm.logic.GroupMemberLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.view.CustomEditText;
import com.bravevel.bravevel.view.GroupAtContactListView;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class GroupAtContactListActivity extends BaseDbActivity
{

    public static final int           UNIQUE_CODE = 10111;

    private PullToRefreshSwipeListView activity_group_at_contact_list;

    private GroupAtContactListView     regionalListView;

    /**
     * Built once in seleteGroupContact; every search passes this whole list to the view together
     * with the current query.
     */
    private List<ContactModel>       contactList;

    private CustomEditText            searchEditText;

    private TextView                  activity_group_at_contact_btn_back;
    /**
     * Bare group id from the intent; the domain suffix is appended before each database lookup.
     */
    private String                    groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_at_contact_list);

        initView();

        setListener();

        initData();

    }

    private void initView()
    {
        activity_group_at_contact_list = (PullToRefreshSwipeListView)findViewById(R.id.activity_group_at_contact_list);
        activity_group_at_contact_btn_back = (TextView)findViewById(R.id.activity_group_at_contact_btn_back);
        searchEditText = (CustomEditText)findViewById(R.id.activity_group_at_contact_edit_search);
    }

    private void setListener()
    {

        setBackButton(activity_group_at_contact_btn_back);
        searchEditText.addTextChangedListener(watcher);
        searchEditText.setOnEditorActionListener(new SearchEditor());

    }

    private void initData()
    {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        
        
        // The view wrapper must be created before the list is handed to it and before its inner
        // list and empty view get touch listeners.
        regionalListView = new GroupAtContactListView(me,activity_group_at_contact_list);
        
       
        // Must exist before seleteGroupContact adds entries to it.
        contactList = new ArrayList<ContactModel>();
        
        seleteGroupContact();
        regionalListView.initData(contactList);
        // Returning false leaves the touch unconsumed, so scrolling and item clicks still work;
        // the listener only hides the keyboard.
        regionalListView.getRealListView().setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                collapseSoftInputMethod();
                return false;
            }
        });

        regionalListView.getEmptyView().setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                collapseSoftInputMethod();
                return false;
            }
        });

    }

    /**
     * Rebuilds nothing: it appends to contactList, first the "all" entry, then one entry per
     * qualifying member, keeping the database order of members.
     */
    private void seleteGroupContact()
    {
         
        // The "all" entry is always first, with id "all" and label "@全体成员" (everyone); it gets the
        // group's photo only when the group row exists.
        ContactModel groupContactModel = new ContactModel();
        groupContactModel.setContactName("@全体成员");
        groupContactModel.setContactId("all");
        GroupLogic groupLogic = new GroupLogic(this.getHelper());
        Groups groups = groupLogic.selectByJid(groupId+"@im.example");
        if (groups!=null) {
            groupContactModel.setProfilephoto(groups.getProfilephoto());
		}
        contactList.add(groupContactModel);
        
        
        GroupMemberLogic bGroupMember = new GroupMemberLogic(this.getHelper());
        PersonLogic contactDBUtil = new PersonLogic(this.getHelper());
        List<GroupMember> mList = bGroupMember.selectByGroupId(groupId+"@im.example");
        // A null or empty member list leaves only the "all" entry.
        if (mList != null && mList.size() > 0)
        {
            // Read once outside the loop; its user_id is compared with the local part of each
            // member JID so the current user is left out.
            UserModel userInfo = AgentSharedPreferences.getUserInfo(this);
            
            for (GroupMember bGroupMember2 : mList)
            {
                if (!userInfo.getUser_id().equals(JID.getName(bGroupMember2.getUserId())))
                {
                    String remarkName = bGroupMember2.getRemark_name();
                    Person bContact = contactDBUtil.selectByUserId(JID.getName(bGroupMember2.getUserId()));
                    // Members with no Person row are skipped entirely, so they cannot be picked.
                    if (bContact != null)
                    {
                        ContactModel model = new ContactModel();

                        // Name and remark are set first because getShowName, used just below, is
                        // computed from this model.
                        model.setContactName(bContact.getName());
                        model.setRemarkname(bContact.getRemarkname());

                        // The member's remark name from the group row wins; only when it is blank
                        // does the contact's show name take its place.
                        if (AgentUtils.isBlank(remarkName))
                            remarkName = model.getShowName();

                        // Overwrites the name set above, so the displayed name is the group remark
                        // or the fallback show name.
                        model.setContactName(remarkName);

                        model.setContactId(bContact.getUserId());
                        
                        model.setProfilephoto(bContact.getProfilephoto());

                        contactList.add(model);

                    }
                }
            }
        }
    }

    /**
     * Reads the field's full text rather than the changed span, so every keystroke filters again
     * from the full contactList.
     */
    private TextWatcher watcher = new TextWatcher()
                                {

                                    @Override
                                    public void onTextChanged(CharSequence s,
                                            int start, int before, int count)
                                    {
                                        String searchContact = searchEditText.getText()
                                                                             .toString();
                                        regionalListView.searchData(contactList, searchContact);
                                    }

                                    @Override
                                    public void beforeTextChanged(
                                            CharSequence s, int start,
                                            int count, int after)
                                    {
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s)
                                    {
                                    }

                                };

    /**
     * Consumes only the search action, hiding the keyboard; any other action returns false so the
     * default editor handling still runs.
     */
    private class SearchEditor implements TextView.OnEditorActionListener
                                {

                                    @Override
                                    public boolean onEditorAction(
                                            TextView v, int actionId,
                                            KeyEvent event)
                                    {
                                        boolean result = false;
                                        if (actionId == EditorInfo.IME_ACTION_SEARCH)
                                        {
                                            result = true;
                                            // 隐藏软键盘
                                            collapseSoftInputMethod();
                                        }
                                        return result;
                                    }
                                }

}
