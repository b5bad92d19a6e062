/*
 * Lists the locally stored groups so the user can pick one, optionally while forwarding a chat
 * message or a favorite. onCreate finds the views, attaches the listeners, then loads data.
 * initData reads the forwarded items from the intent and passes them to ContactGroupListView. It
 * turns the stored Groups rows into ContactGroupModel entries and gives that list to the same
 * view. Each change to the search text asks the view to filter that list, and the keyboard's
 * search action only hides the keyboard.
 */
package com.bravevel.bravevel.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Groups;
import com.bravevel.bravevel.base.orm.logic.GroupLogic;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.model.ContactGroupModel;
import com.bravevel.bravevel.model.FavoriteModel;
import com.bravevel.bravevel.view.ContactGroupListView;
import com.bravevel.bravevel.view.CustomEditText;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class ContactGroupListActivity extends BaseDbActivity {

    public static final int UNIQUE_CODE = 0x2BC1;

    private TextView activity_contact_group_btn_back;
    private PullToRefreshSwipeListView activity_contact_group_list;
    private CustomEditText activity_contact_group_search_edit_search;

    /**
     * Built once in initData and never changed afterwards, so every search is run against the same
     * set of groups.
     */
    private List<ContactGroupModel> groupList;

    private ContactGroupListView contactGroupListView;

    /**
     * Stays null when the intent has no "resendMessage" extra, because getSerializableExtra
     * returns null for a missing key.
     */
    private ChatMsgModel resendMessage = null;

    private FavoriteModel resendFavorite = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_contact_group_list);

        // The order matters: setListeners needs the views found by initViews, and the watcher uses
        // groupList and contactGroupListView, which initData sets.
        initViews();
        setListeners();
        initData();
    }

    private void initViews() {
        activity_contact_group_list = (PullToRefreshSwipeListView) findViewById(R.id.activity_contact_group_list);
        activity_contact_group_search_edit_search = (CustomEditText) findViewById(R.id.activity_contact_group_search_edit_search);
        activity_contact_group_btn_back = (TextView) findViewById(R.id.activity_contact_group_btn_back);
    }

    private void setListeners() {
        this.setBackButton(activity_contact_group_btn_back);
        // The watcher is a field initializer, so it exists once the activity object is
        // constructed, before onCreate registers it here.
        activity_contact_group_search_edit_search.addTextChangedListener(watcher);
        activity_contact_group_search_edit_search.setOnEditorActionListener(new SearchEditor());
    }

    private void initData() {
        resendMessage = (ChatMsgModel) getIntent().getSerializableExtra("resendMessage");
        resendFavorite = (FavoriteModel) getIntent().getSerializableExtra("resendFavorite");

        contactGroupListView = new ContactGroupListView(me, activity_contact_group_list, getHelper());
        contactGroupListView.setResendMessage(resendMessage);
        contactGroupListView.setResendFavorite(resendFavorite);

        groupList = new ArrayList<ContactGroupModel>();
        GroupLogic logic = new GroupLogic(getHelper());
        List<Groups> list = logic.selectAll();
        // If selectAll returns null or an empty list, groupList stays empty and the view is still
        // initialised with it.
        if (list != null && list.size() > 0) {
            for (Groups group : list) {
                // only groups of type "0" are listed
                if ("0".equals(group.getType())) {
                    ContactGroupModel contactGroupModel = new ContactGroupModel();
                    contactGroupModel.setGroupId(group.getGroupid());
                    contactGroupModel.setGroupName(group.getName());
                    contactGroupModel.setImgURI(group.getProfilephoto());
                    groupList.add(contactGroupModel);
                }
            }
        }
        // The view receives the filtered list even when it is empty, along with the resend items
        // set above.
        contactGroupListView.initData(groupList);
    }

    /**
     * Filters the group list whenever the search text changes.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the whole current text from the field rather than using the changed range, so
            // the filter always runs on the complete query.
            String searchContact = activity_contact_group_search_edit_search.getText().toString();
            contactGroupListView.searchData(groupList, searchContact);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Hides the soft keyboard when the search action is pressed.
     */
    private class SearchEditor implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the search action is consumed. Returning false for other actions leaves them to
            // the default editor handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                collapseSoftInputMethod();
                handled = true;
            }
            return handled;
        }

    }
}
