/*
 * Lets the user choose a contact from the local database to send as a business card. selectAll
 * builds ContactModel entries from ContactLogic and PersonLogic, and searchContactList narrows
 * them by name, pinyin, remark name or remark pinyin. sort then groups the result into a
 * SortContactList that the adapter shows with every group expanded. The side bar jumps to a letter
 * group and shows a popup with that letter. Tapping a contact fetches its person info over HTTP to
 * refresh tag and yuke, then returns the contact to the caller as the "ContactModel" result extra,
 * whether the request succeeds or fails.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.adapter.ContactListAdapter;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.model.StrangerModel;
import com.bravevel.bravevel.model.UserEditModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ContactComparator_CN;
import com.bravevel.bravevel.utils.ContactTitleComparator_EN;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.CustomEditText;
import com.bravevel.bravevel.view.SideBar;
import com.bravevel.bravevel.view.SortContactList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONObject;

/**
 * @描述 名片管理
 * */
public class SelectUserCardActivity extends BaseDbActivity {

    private ExpandableListView activity_select_user_card_list;
    private SideBar activity_select_user_card_sidebar;
    private CustomEditText activity_select_user_card_edit_search;
    private TextView activity_select_user_card_btn_back;

    private ContactListAdapter adapter;
    private ContactLogic contactLogic;
    private PersonLogic personLogic;
    /**
     * This is the shared working list: selectAll appends to it, searchContactList replaces it with
     * the matches, and sort reads it.
     */
    private List<ContactModel> contactList;
    /**
     * Rebuilt on every sort and handed to the adapter; TouchAssortListener reads it back through
     * adapter.getAssort().
     */
    private SortContactList assort = null;
    private TextView activity_select_user_card_empty_prompt;
    private View selfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_card);
        // The decor view is kept as the anchor for the letter popup in TouchAssortListener.
        selfView = this.getWindow().getDecorView();
        initViews();
        setListeners();
        initData();
    }

    private void initData() {
        contactLogic = new ContactLogic(getHelper());
        personLogic = new PersonLogic(getHelper());
        contactList = new ArrayList<ContactModel>();
        adapter = new ContactListAdapter(me, contactList);
        // The list starts empty here and is first filled by the search that onResume runs.
        activity_select_user_card_list.setAdapter(adapter);
    }

    private void initViews() {
        activity_select_user_card_list = (ExpandableListView) findViewById(R.id.activity_select_user_card_list);
        activity_select_user_card_sidebar = (SideBar) findViewById(R.id.activity_select_user_card_sidebar);
        activity_select_user_card_edit_search = (CustomEditText) findViewById(R.id.activity_select_user_card_edit_search);
        activity_select_user_card_btn_back = (TextView) findViewById(R.id.activity_select_user_card_btn_back);
        activity_select_user_card_empty_prompt = (TextView) findViewById(R.id.activity_select_user_card_empty_prompt);
    }

    private void setListeners() {
        setBackButton(activity_select_user_card_btn_back);
        activity_select_user_card_edit_search.addTextChangedListener(watcher);
        // 搜索框点击搜索
        activity_select_user_card_edit_search.setOnEditorActionListener(new SearchEditor());
        // 字母分类定位
        activity_select_user_card_sidebar.setOnTouchAssortListener(new TouchAssortListener());
        // 联系人点击
        activity_select_user_card_list.setOnChildClickListener(new SelectUserCardActivity.OnContactClickListener());
        // 点击其他区域Soft 隐藏
        activity_select_user_card_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                collapseSoftInputMethod();
                // Returning false lets the list still scroll and take clicks after the keyboard is
                // hidden.
                return false;
            }
        });
    }

    /** 列表一条点击 */
    private class OnContactClickListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            final ContactModel contactModel = adapter.getItemData(groupPosition, childPosition);
            // The request path is the person-info URL plus "/" plus the name part of the contact's
            // JID. A progress indicator is shown, and the screen only closes once the listener
            // gets a response.
            HttpUtils.get(ServerConstants.Path.GET_PERSON_INFO(me) + "/" + JID.getName(contactModel.getContactId()), new SelectUserCardActivity.PersonInfoRespoListener(SelectUserCardActivity.this, true, contactModel));
            // Returning true marks the click as handled.
            return true;
        };

    }

    /** 查询联系人的Tag和yuke标签 */
    private class PersonInfoRespoListener extends JsonAsyncRespoListener {

        private ContactModel contactModel;

        public PersonInfoRespoListener(Context context, boolean isShowProgress, ContactModel contactModel) {
            super(context, isShowProgress);
            this.contactModel = contactModel;
        }

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
            StrangerModel info = JSON.parseObject(response.toString(), StrangerModel.class);
            UserEditModel data = info.getData();
            // If the response has no data, the contact is returned with the tag and yuke already
            // loaded from the local database.
            if (data != null) {
                contactModel.setTag(data.getTag());
                contactModel.setYuke(data.getYuke());
            }
            gobackSingleActivity(contactModel);
        }

        @Override
        public void onFailure(Throwable e, JSONObject response) {
            super.onFailure(e, response);
            // A failed request still returns the contact, so a network error does not block the
            // choice; only the server refresh of tag and yuke is lost.
            gobackSingleActivity(contactModel);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String searchContact = activity_select_user_card_edit_search.getText().toString();
        // The search is rerun with the current box text on every resume, so the list reflects
        // database changes and keeps the active filter.
        searchContactList(searchContact);
    }

    /**
     * 字母分类排序
     * */
    private ContactTitleComparator_EN cnSort = new ContactTitleComparator_EN();
    private ContactComparator_CN contactSort = new ContactComparator_CN();
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text is read from the edit box rather than from s; both hold the same content.
            String searchContact = activity_select_user_card_edit_search.getText().toString();
            searchContactList(searchContact);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /** 复制常用联系人数据 */
    private void copyContactModel(ContactModel fromData, ContactModel toData) {
        toData.setContactId(fromData.getContactId());
        toData.setContactName(fromData.getContactName());
        toData.setProfilephoto(fromData.getProfilephoto());
        toData.setRemarkname(fromData.getRemarkname());
        toData.setYuke(fromData.getYuke());
        toData.setMarkFlag("1");
    }

    private void sort() {
        assort = new SortContactList();
        for (ContactModel contact : contactList) {
            assort.getHashList().add(contact);
            // A contact with starred 1 and status 2 is added twice: once as itself and once as a
            // copy marked by copyContactModel.
            if (contact.getStarred() == 1 && contact.getStatus() == 2) {
                ContactModel markModel = new ContactModel();
                copyContactModel(contact, markModel);// 常用数据取出
                assort.getHashList().add(markModel);
            }
        }

        // Group keys are ordered with cnSort first, then the contacts inside each group are
        // ordered with contactSort.
        assort.getHashList().sortKeyComparator(cnSort);
        for (int j = 0; j < assort.getHashList().size(); j++) {
            Collections.sort(assort.getHashList().getValueListIndex(j), contactSort);
        }
    }

    /**
     * 刷新联系人列表
     * */
    public void updateContactList() {
        // Works like searchContactList with no filter: it reloads from the database, toggles the
        // empty prompt, regroups and expands every group.
        contactList.clear();
        selectAll();
        if (contactList.isEmpty()) {
            activity_select_user_card_empty_prompt.setVisibility(View.VISIBLE);
        } else {
            activity_select_user_card_empty_prompt.setVisibility(View.GONE);

        }
        sort();
        adapter.setAssort(assort);
        adapter.updateList();
        int groupSize = adapter.getGroupCount();
        for (int i = 0; i < groupSize; i++) {
            activity_select_user_card_list.expandGroup(i);
        }
    }

    /**
     * 查找联系人
     * */
    public void searchContactList(String searchContact) {
        // The list is reloaded from the database on every call, so each search starts from all
        // contacts rather than from the previous matches.
        contactList.clear();
        selectAll();
        List<ContactModel> showList = new ArrayList<ContactModel>();
        // A null or empty search text, or no contacts at all, shows the full list.
        if (searchContact != null && !"".equals(searchContact) && contactList != null && contactList.size() > 0) {
            String data = "";
            // Builds the search needle one character at a time. Characters for which PinyinHelper
            // returns readings are kept as they are, and all others are lowercased; for example,
            // "Li王" becomes "li王".
            for (int i = 0; i < searchContact.length(); i++) {
                char arr = searchContact.charAt(i);
                String[] print = PinyinHelper.toHanyuPinyinStringArray(arr);
                System.out.println(print);
                if (print != null) {
                    data = data + String.valueOf(arr);
                } else {
                    data = data + String.valueOf(arr).toLowerCase();
                }
            }
            // A contact matches if the needle is a substring of its lowercased name, pinyin,
            // remark name or remark pinyin, with blank fields skipped. For example, "Zhang"
            // becomes "zhang" and matches a pinyin of "zhangsan".
            for (ContactModel contactModel : contactList) {
                // 如果显示名称不为空
                if ((!AgentUtils.isBlank(contactModel.getContactName()) && contactModel.getContactName().toLowerCase().indexOf(data) != -1) ||
                // 如果拼音不为空
                        (!AgentUtils.isBlank(contactModel.getPinyin()) && contactModel.getPinyin().toLowerCase().indexOf(data) != -1) ||
                        // 如果备注名不为空
                        (!AgentUtils.isBlank(contactModel.getRemarkname()) && contactModel.getRemarkname().toLowerCase().indexOf(data) != -1) ||
                        // 备注名拼音不为空
                        (!AgentUtils.isBlank(contactModel.getRemarkpinyin()) && contactModel.getRemarkpinyin().toLowerCase().indexOf(data) != -1)) {
                    showList.add(contactModel);
                }
            }
        } else {
            showList.addAll(contactList);
        }
        // contactList is overwritten with the matches so that sort groups only what is shown.
        contactList.clear();
        contactList.addAll(showList);
        // The empty prompt appears both when nothing matches and when there are no contacts.
        if (contactList.isEmpty()) {
            activity_select_user_card_empty_prompt.setVisibility(View.VISIBLE);
        } else {
            activity_select_user_card_empty_prompt.setVisibility(View.GONE);
        }
        sort();
        adapter.setAssort(assort);
        adapter.updateList();
        // 已分好组
        int groupSize = adapter.getGroupCount();
        for (int i = 0; i < groupSize; i++) {
            activity_select_user_card_list.expandGroup(i);
        }
    }

    /**
     * 查询所有
     * */
    private void selectAll() {
        // This appends to contactList without clearing it; both callers clear the list first.
        List<Contacts> list = contactLogic.queryAll();
        if (list != null && list.size() > 0) {
            // One Person object serves as the query for every contact, and only its userId changes
            // between queries.
            Person person = new Person();
            // 个人信息
            for (Contacts contacts : list) {
                // 未接受邀请,被过滤。被拒绝被过滤
                if (4 != contacts.getStatus() && 2 == contacts.getStatus() && 1 != contacts.getBlack()) {
                    List<Person> resutnList = new ArrayList<Person>();
                    Person resutnPerson;
                    String contactId = contacts.getContactid();
                    // The person lookup uses the name part of the JID, while the model keeps the
                    // full contact id.
                    contactId = JID.getName(contactId);
                    person.setUserId(contactId);
                    ContactModel contactModel = new ContactModel();
                    contactModel.setContactId(contacts.getContactid());
                    contactModel.setStatus(contacts.getStatus());
                    contactModel.setMute(contacts.getMute());
                    contactModel.setStarred(contacts.getStarred());
                    // The name defaults to "" so a contact with no matching person row still has a
                    // non-null name for display and search.
                    contactModel.setContactName("");
                    resutnList = personLogic.selectByUserid(person);
                    if (resutnList != null && resutnList.size() > 0) {
                        resutnPerson = new Person();
                        // When several person rows match, the first one is used.
                        resutnPerson = resutnList.get(0);
                        contactModel.setContactName(resutnPerson.getName());
                        contactModel.setPinyin(resutnPerson.getPinyin());
                        contactModel.setRemarkname(resutnPerson.getRemarkname());
                        contactModel.setRemarkpinyin(resutnPerson.getRemarkpinyin());
                        contactModel.setEmail(resutnPerson.getEmail());
                        contactModel.setRegion(resutnPerson.getRegion());
                        contactModel.setSignature(resutnPerson.getSignature());
                        contactModel.setProfilephoto(resutnPerson.getProfilephoto());
                        contactModel.setUseralias(resutnPerson.getUseralias());
                        contactModel.setYuke(resutnPerson.getYuke());
                        contactModel.setUserType(String.valueOf(resutnPerson.getUserType()));
                        contactModel.setTag(resutnPerson.getTag());
                    }
                    contactList.add(contactModel);
                }
            }
        }
    }

    /**
     * 顶部搜索框点击搜索
     * */
    private class SearchEditor implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean flag = false;
            // Only the search action is consumed, and it just hides the keyboard, since the text
            // watcher has already filtered. Other actions return false and get default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                collapseSoftInputMethod();
                flag = true;
            }
            return flag;
        }

    }

    private class TouchAssortListener implements SideBar.OnTouchAssortListener {

        /**
         * The popup layout is inflated once per listener and reused for every touch.
         */
        View layoutView = LayoutInflater.from(me).inflate(R.layout.popup_letter, null);
        TextView text = (TextView) layoutView.findViewById(R.id.content);
        PopupWindow popupWindow;

        @Override
        public void onTouchAssortListener(String str) {
            // indexOfKey gives the group holding the touched letter, or -1 when no group has it,
            // in which case the list stays where it is.
            int position = adapter.getAssort().getHashList().indexOfKey(str);
            if (position != -1) {
                activity_select_user_card_list.setSelectedGroup(position);
            }
            // The popup is created and shown on the first touch of a gesture; later touches only
            // change its text.
            if (popupWindow != null) {
                text.setText(str);
            } else {
                popupWindow = new PopupWindow(layoutView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
                popupWindow.showAtLocation(selfView, Gravity.CENTER, 0, 0);
            }
            text.setText(str);
        }

        @Override
        public void onTouchAssortUP() {
            // On release the popup is dismissed and the reference cleared, so the next touch
            // creates a new one.
            if (popupWindow != null)

                popupWindow.dismiss();
            popupWindow = null;
        }

    }

    /**
     * 
     * 发送个人名片给个人
     * */
    private void gobackSingleActivity(ContactModel contactModel) {
        // The caller receives the contact under the extra "ContactModel", with RESULT_OK.
        final Intent data = new Intent();
        data.putExtra("ContactModel", contactModel);
        setResult(RESULT_OK, data);
        finish();
    }

}
