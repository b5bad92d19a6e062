/*
 * Shows the user's contacts as a letter-grouped expandable list, with fixed function entries, and
 * filters them by name or pinyin as the user types. Each resume registers the activity on the app
 * event bus and runs GetDataTask, which off the UI thread clears contactList, adds function
 * entries (selectProject), loads accepted contacts (seleteAllContact) and groups them (sort);
 * onPostExecute hands the grouped assort to the adapter and expands every group. Search edits
 * rerun searchContactList on the UI thread, which rebuilds the same contactList and assort, so
 * both paths lock on the activity. Child clicks route by contact id to feature screens, a chat, or
 * contact details.
 */
package com.bravevel.bravevel.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.http.async.DefaultProessHandle;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.share.bravevel.AnalyticsEvent;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.adapter.ContactListAdapter;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.Hello;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.HelloLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.job.notify.SyncResultJob;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.ContactComparator_CN;
import com.bravevel.bravevel.utils.ContactTitleComparator_EN;
import com.bravevel.bravevel.view.CustomEditText;
import com.bravevel.bravevel.view.SideBar;
import com.bravevel.bravevel.view.SortContactList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 通讯录列表
 */
public class ContactListActivity extends BaseDbActivity
{
    // 声明组件
    private SideBar        assortView;             // 中间放大显示字母选择的视图
    private ExpandableListView eListView;
    private ContactListAdapter adapter;
    private CustomEditText searchEditText;       // 搜索
    /**
     * Grouped view of contactList, replaced by every sort() call; the adapter only sees it after
     * setAssort is called with it.
     */
    private SortContactList       assort           = null;
    /**
     * Orders the group keys of assort in sort().
     */
    private ContactTitleComparator_EN    cnSort           = new ContactTitleComparator_EN();
    /**
     * Orders the contacts inside each group of assort in sort().
     */
    private ContactComparator_CN  contactSort = new ContactComparator_CN();
    private String              searchContact;                                       // 搜索文本框内容
    private TextView fragment_contact_empty_prompt;      // 显示空列表文字信息
    /**
     * Shared working list that the load task and the search both clear and refill; the adapter is
     * built over this same list in initData.
     */
    private List<ContactModel>  contactList;
    private ImageView        fragment_contact_add_contact;              // 添加好友
    private TextView fragment_contact_list_btn_back;                 // 返回按钮
    private ContactLogic contactLogic;
    private PersonLogic personLogic;
    /**
     * Created lazily, both for the new-friend badge count and for marking greetings read on click.
     */
    HelloLogic                    helloLogic;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initViews must run before setListeners and initData, because both attach listeners or
        // the adapter to the views it looks up.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_contact_list);
        // 获取控件
        initViews();
        // 设置监听器
        setListeners();
        initData();
    }
    
    /**
     * 获取控件
     */
    private void initViews()
    {
        // Looks up every widget once; the later methods assume these fields are non-null.
        this.eListView = (ExpandableListView) findViewById(R.id.elist);
        this.assortView = (SideBar) findViewById(R.id.assort);
        searchEditText = (CustomEditText) findViewById(R.id.fragment_contact_edit_search);
        searchEditText.setHint("搜索下面云活的好友");
        fragment_contact_add_contact = (ImageView) findViewById(R.id.fragment_contact_add_contact);
        fragment_contact_empty_prompt = (TextView) findViewById(R.id.fragment_contact_empty_prompt);
        // 设置空列表的显示文字
        eListView.setEmptyView(fragment_contact_empty_prompt);
        fragment_contact_list_btn_back = (TextView) findViewById(R.id.fragment_contact_list_btn_back);
        fragment_contact_list_btn_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
    
    /**
     * 初始化数据
     */
    private void initData()
    {
        // Logic objects are kept across repeated calls from onActivityResult; the list and adapter
        // below are always replaced.
        if(contactLogic == null) {
            contactLogic = new ContactLogic(getHelper());
        }
        if(personLogic == null) {
            personLogic = new PersonLogic(getHelper());
        }
        // Starts empty; nothing appears until GetDataTask or a search fills it and the adapter is
        // refreshed.
        contactList = new ArrayList<ContactModel>();
        adapter = new ContactListAdapter(me, contactList);
        eListView.setAdapter(adapter);
        eListView.setOnChildClickListener(new OnChildClickListener());
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        // Unregisters while hidden so event handlers do not trigger reloads for a stopped screen;
        // the isRegistered check keeps register and unregister paired.
        if(YHApplication.get().getEventBus().isRegistered(this))
        {
            YHApplication.get().getEventBus().unregister(this);
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // onResume can run many times per instance, so registration happens only when not already
        // registered.
        if(!YHApplication.get().getEventBus().isRegistered(this))
        {
            YHApplication.get().getEventBus().register(this);
        }
        // Reloads on every resume so changes made in other screens, such as added or removed
        // friends, show up.
        refreshData();
    }
    
    public void refreshData()
    {
        // Clearing a non-empty box notifies the TextWatcher, which runs searchContactList with an
        // empty keyword before the full reload below.
        if(!AgentUtils.isBlank(searchEditText.getText().toString()))
        {
            searchEditText.setText("");
        }
        updateContactList();
    }
    
    /**
     * Public alias that triggers the same background reload as updateContactList.
     */
    public void updateListData()
    {
        updateContactList();
    }
    
    /**
     * 添加listener
     */
    private void setListeners()
    {
        // 为分组字母条添加触摸监听器
        assortView.setOnTouchAssortListener(new SideBar.OnTouchAssortListener()
        {
            // Created on the first touch of a drag and set back to null on release, so one drag
            // shows one popup.
            PopupWindow      popupWindow;
            // 中间展示字母的view
            View             layoutView = LayoutInflater.from(me)
                                                .inflate(R.layout.popup_letter, null);

            // 中间展示的字母
            TextView         text       = (TextView) layoutView.findViewById(R.id.content);
            
            public void onTouchAssortListener(String str)
            {
                // Position of the touched letter among the adapter's groups; -1 means no contact
                // sits under that letter, and the list then stays where it is.
                int index = adapter.getAssort().getHashList().indexOfKey(str);
                if(index != -1)
                {
                    eListView.setSelectedGroup(index);
                }
                // An open popup only needs its letter changed; otherwise a new non-focusable popup
                // is shown centred over the window.
                if(popupWindow != null)
                {
                    text.setText(str);
                } else
                {
                    // 中间展示字母的popupWindow
                    popupWindow = new PopupWindow(layoutView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                text.setText(str);
            }
            
            public void onTouchAssortUP()
            {
                // Nulling the reference makes the next touch create and show a fresh popup.
                if(popupWindow != null) popupWindow.dismiss();
                popupWindow = null;
            }
        });
        // 为搜素框添加监听器
        searchEditText.addTextChangedListener(watcher);
        // 为搜素框软键盘Go按钮添加监听
        searchEditText.setOnEditorActionListener(new SearchEditor());
        // 设置监听器
        fragment_contact_add_contact.setOnClickListener(new OnBtnClickListener());
        // Any touch on the list hides the keyboard; returning false leaves scrolling and clicks to
        // the list itself.
        eListView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {
                collapseSoftInputMethod();
                return false;
            }
        });
    }
    
    /**
     * 刷新列表数据
     */
    public void updateContactList()
    {
        // Every call starts a new task; overlapping tasks are serialized by the lock inside
        // doInBackground.
        new GetDataTask().execute();
    }
    
    /**
     * Builds the extra entry for a starred contact: only id, name, photo and remark name are
     * copied, status and starred keep their defaults, and mark flag "1" tells this copy apart from
     * the original.
     */
    private void copyContactModel(ContactModel resultModel, ContactModel contactModel)
    {
        contactModel.setContactId(resultModel.getContactId());
        contactModel.setContactName(resultModel.getContactName());
        contactModel.setProfilephoto(resultModel.getProfilephoto());
        contactModel.setRemarkname(resultModel.getRemarkname());
        contactModel.setMarkFlag("1");
    }
    
    /**
     * 数据排序
     */
    private void sort()
    {
        // Each contact is added once; a contact with starred 1 and status 2 gets a second, marked
        // copy, so three contacts with one starred give four entries.
        assort = new SortContactList();
        for(ContactModel resultModel : contactList)
        {
            assort.getHashList().add(resultModel);
            if(resultModel.getStarred() == 1 && resultModel.getStatus() == 2)
            {
                ContactModel contactModel = new ContactModel();
                copyContactModel(resultModel, contactModel);
                assort.getHashList().add(contactModel);
            }
        }
        // Group keys are ordered first, then each group's contact list is ordered in place.
        assort.getHashList().sortKeyComparator(this.cnSort);
        for(int i = 0; i < assort.getHashList().size(); i++)
        {
            Collections.sort(assort.getHashList().getValueListIndex(i), contactSort);
        }
    }
    
    /**
     * 查找并显示列表
     * 
     * @param keyWord
     */
    public synchronized void searchContactList(String keyWord)
    {
        // Reloads contacts from the database on every call instead of filtering the current list,
        // so an earlier search never narrows a later one.
        contactList.clear();
        seleteAllContact();
       List<ContactModel> showList = new ArrayList<ContactModel>();
        String strName;
        // An empty keyword shows every contact plus the function entries.
        if(keyWord == null || "".equals(keyWord))
        {
            selectProject();
            showList.addAll(contactList);
        } else
        {
            if(contactList != null && contactList.size() > 0)
            {
                String localString = "";
                // Characters that pinyin4j recognises as Chinese are kept as typed and all others
                // are lowercased, so "Zhang王" becomes "zhang王" before matching.
                for(int i = 0; i < keyWord.length(); i++)
                {
                    char cc = keyWord.charAt(i);
                    // pinyin4j returns null for characters it has no Chinese reading for.
                    String[] print = PinyinHelper.toHanyuPinyinStringArray(cc);
                    System.out.println(print);
                    if(print != null)
                    {
                        localString += String.valueOf(cc);
                    }
                    else {
                        localString += String.valueOf(cc).toLowerCase();
                    }
                }
                strName = localString;
                for(ContactModel contactModel : contactList)
                {
                    // Each && pairs a non-blank check with its own substring test, so a match in
                    // any of name, pinyin, remark name or remark pinyin selects the contact,
                    // ignoring case on the stored side.
                    if(!AgentUtils.isBlank(contactModel.getContactName()) && contactModel.getContactName().toLowerCase().indexOf(strName) != -1
                            || !AgentUtils.isBlank(contactModel.getPinyin()) && contactModel.getPinyin().toLowerCase().indexOf(strName) != -1
                            || !AgentUtils.isBlank(contactModel.getRemarkname()) && contactModel.getRemarkname().toLowerCase().indexOf(strName) != -1
                            || !AgentUtils.isBlank(contactModel.getRemarkpinyin()) && contactModel.getRemarkpinyin().toLowerCase().indexOf(strName) != -1)
                    {
                        // Clearing starred on this fresh in-memory model keeps sort() from adding
                        // a second copy of matches; the database row is untouched.
                        contactModel.setStarred(0);
                        showList.add(contactModel);
                    }
                }
            }else {
                // With no contacts in the database the search falls back to showing only the
                // function entries.
                selectProject();
                showList.addAll(contactList);
            }
        }
        // contactList now holds only the entries to display; sort() groups exactly these.
        contactList.clear();
        contactList.addAll(showList);
        sort();
        adapter.setAssort(assort);
        adapter.updateList();
        // Every group is expanded so the grouped list never shows collapsed headers.
        int length = adapter.getGroupCount();
        for(int i = 0; i < length; i++)
        {
            eListView.expandGroup(i);
        }
    }
    
    
    @Override
    public void onActivityResult(int actCode, int resultCode, Intent data)
    {
        super.onActivityResult(actCode, resultCode, data);
        // 11100 is the request code used for the add-contact, phone-contact and contact-detail
        // screens.
        switch(actCode)
        {
        case 11100:
            // Clearing the box fires the TextWatcher, which rebuilds the list with an empty
            // keyword.
            searchEditText.setText("");
            break;
        default:
            // Any other request code replaces the list and adapter with empty ones; onResume,
            // which follows this callback, then reloads them.
            initData();
        }
    }
    
    /**
     * 查询所有好友并添加到通讯录列表
     */
    private void seleteAllContact()
    {
        // The helper here only builds contactLogic when it is still null, and it is released right
        // after the query.
        DatabaseHelper dbh = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        if(this.contactLogic == null)
        {
            this.contactLogic = new ContactLogic(dbh);
        }
        List<Contacts> contactsList = contactLogic.queryAll();
        OpenHelperManager.releaseHelper();
        if(contactsList!=null && contactsList.size()>0) {
            Person queryPerson = new Person();
            for(Contacts info:contactsList) {
                // Only contacts whose status is 2 and whose black flag is not 1 pass; everything
                // else is skipped.
                if(4 == info.getStatus() || 2 != info.getStatus() || 1 == info.getBlack()) {
                    continue;
                }
                List<Person> resultList = new ArrayList<Person>();
                String contactId = info.getContactid();
                // The stored id is reduced with JID.getName for the Person lookup, while the model
                // keeps the full stored id.
                contactId = JID.getName(contactId);
                queryPerson.setUserId(contactId);
                ContactModel contactModel = new ContactModel();
                contactModel.setContactId(info.getContactid());
                contactModel.setStatus(info.getStatus());
                contactModel.setMute(info.getMute());
                contactModel.setStarred(info.getStarred());
                // A blank name is the default, so a contact with no matching Person row is dropped
                // by the check at the end of the loop.
                contactModel.setContactName("");
                resultList = this.personLogic.selectByUserid(queryPerson);
                // When several Person rows share the user id, only the first one fills the model.
                if(resultList!=null && resultList.size()>0) {
                    Person resutnPerson = new Person();
                    resutnPerson = resultList.get(0);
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
                }
                // Contacts without a display name are never listed.
                if(!AgentUtils.isBlank(contactModel.getContactName())) {
                    this.contactList.add(contactModel);
                }
            }
        }
    }
    
    /**
     * 通讯录更新
     * 
     * @param ev
     */
    public void onEventMainThread(SyncResultJob.InviteNotifyEvent ev)
    {
        // A successful invite sync result means the friend list may have changed, so it is
        // reloaded.
        if(ev.getType() == ReceiveEvent.EventType.success)
        {
            updateContactList();
        }
    }
    
    // 更新联系人列表
    public void onEventMainThread(UIUpdateEvent ev)
    {
        // Only dcontact update events trigger a reload; other UI update types are ignored.
        if(ev.getType() == UIUpdateEvent.EventType.dcontact)
        {
            updateContactList();
        }
    }
    
    /**
     * Adds one entry per key of the function map, with the key as contact id, the map value as
     * name and contact type "0"; the new-friend entry also carries the unread greeting count.
     */
    private void selectProject() {
        for(Map.Entry<String, String> entry : AgentConstants.YUN_CONTACT_FUNCTION_MAP.entrySet()) {
            ContactModel contactModel = new ContactModel();
            if("YUN_CONTACT_NEW_FRIEND".equals(entry.getKey())) {
                int count = setNewFirendNotify();
                contactModel.setNotifyCount(count);
            }
            contactModel.setContactId(entry.getKey());
            contactModel.setContactName(entry.getValue());
            contactModel.setContactType("0");
            contactList.add(contactModel);
        }
        // Uses a local PersonLogic built on this activity's helper, separate from the personLogic
        // field.
        PersonLogic personLogic = new PersonLogic(getHelper());
        // The entry with id "10000" takes its name and photo from that user's Person row when one
        // exists, otherwise a fixed name and an empty photo.
        Person person = personLogic.getByUserId("10000");
        ContactModel modelYunMi = new ContactModel();
        modelYunMi.setContactId("10000");
        if(person!=null) {
            modelYunMi.setContactName(person.getName());
            modelYunMi.setProfilephoto(person.getProfilephoto());
        }else {
            modelYunMi.setContactName("云秘书");
            modelYunMi.setProfilephoto("");
        }
        modelYunMi.setContactType("0");
        this.contactList.add(modelYunMi);
    }
    
    /**
     * Counts greetings that are not deleted, not read, and not sent by the current user, comparing
     * JID.getName forms of both ids.
     */
    private int setNewFirendNotify() {
        if(helloLogic==null){
            helloLogic = new HelloLogic(this.getHelper());
        }
        int allCount = 0;
        List<Hello> helloLost = helloLogic.queryAll();
        if(helloLost!=null && helloLost.size()>0){
            // The logged-in user is read only when there are greetings to check.
            UserModel userModel = AgentSharedPreferences.getUserInfo(me);
            for(Hello info:helloLost) {
                if(info.getDelFlg()==0 && info.getReadFlg()==0 && !JID.getName(info.getFromId()).equals(JID.getName(userModel.getUser_id()))) {
                    allCount++;
                }
            }
            // The badge is capped, so 130 unread greetings report 99.
            if(allCount>99){
                allCount = 99;
            }
        }
        return allCount;
    }
    
    /**
     * 添加好友按钮的监听器
     */
    private class OnBtnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Only the add-contact button is wired to this listener; any other id does nothing.
            switch(v.getId())
            {
            case R.id.fragment_contact_add_contact:
                Intent addContactCntent = new Intent();
                addContactCntent.setClass(ContactListActivity.this, ContactAddContactActivity.class);
                // Returning with 11100 clears the search box in onActivityResult.
                startActivityForResult(addContactCntent, 11100);
                break;
            default:
                break;
            }
        }
    }
    
    // 为搜索框软键盘键盘样式Go添加监听
    private class SearchEditor implements TextView.OnEditorActionListener
    {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // The analytics event is logged for every editor action, before the action type is
            // checked.
            AnalyticsBaseUtil.captureEvent(me, AnalyticsEvent.YH_TONGXUNLU_CLICKSEARCHCOUNT, R.string.maidian_contact_list_search);
            boolean flag = false;
            // Only the search action hides the keyboard and consumes the event; other actions
            // return false and get the default handling.
            if(actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
            {
                collapseSoftInputMethod();
                flag = true;
            }
            return flag;
        }
    }
    
    /**
     * 搜索的监听器
     */
    private TextWatcher watcher = new TextWatcher()
    {
        // Each change to the box reruns the full database reload and filter on the UI thread.
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            searchContact = searchEditText.getText().toString();
            searchContactList(searchContact);
        }
        
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }
        
        public void afterTextChanged(Editable s)
        {
        }
    };
    
private class OnChildClickListener implements ExpandableListView.OnChildClickListener{
        
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                int groupPosition, int childPosition, long ids) {
            // Routing uses the entry's contact id: function-map keys open feature screens, "10000"
            // opens a chat, and any other id opens contact details.
            ContactModel contactModel = adapter.getItemData(groupPosition, childPosition);
            String itemName = contactModel.getContactId();
            switch(itemName) {
            case "YUN_CONTACT_ADD_PHONE_CONTACT":
                // 点击手机通讯录添加联系人,统计点击手机通讯录次数
                AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YH_TONGXUNLU_GONGNENG, R.string.maidian_yunhui_contact_add);
                new DefaultProessHandle(me);
                Intent phoneContact = new Intent();
                phoneContact.setClass(ContactListActivity.this,ContactPhoneAddListActivity.class);
                startActivityForResult(phoneContact, 11100);
                break;
            case "YUN_CONTACT_SWEEP":
                AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YH_TONGXUNLU_GONGNENG, R.string.maidian_yunhui_contact_scan);
                Intent intent = new Intent();
                intent.setClass(ContactListActivity.this, ScanLocationActivity.class);
                startActivity(intent);
                break;
            case "YUN_CONTACT_NEW_FRIEND":
                AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YH_TONGXUNLU_GONGNENG, R.string.maidian_yunhui_contact_new);
                if(helloLogic==null) {
                    helloLogic = new HelloLogic(getHelper());
                }
                 // Called with 1 before opening the new-friend screen; the badge only counts
                 // greetings whose read flag is 0, so the next reload can show a lower count.
                 helloLogic.updateReadyFlag(1);
                Intent friendIntent = new Intent();
                friendIntent.setClass(ContactListActivity.this, ContactNewFriendActivity.class);
                startActivity(friendIntent);
                break;
            case "YUN_CONTACT_MY_GROUP":
                AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YH_TONGXUNLU_GONGNENG, R.string.maidian_yunhui_contact_group);
                Intent intent3 = new Intent();
                intent3.setClass(ContactListActivity.this, ContactGroupListActivity.class);
                startActivity(intent3);
                break;
            case "YUN_CONTACT_MY_TEAM":
                showToast("紧张而有序的开发中");
                break;
            // The fixed entry opens a single chat keyed by its id as fromJid.
            case "10000":
                AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YH_TONGXUNLU_GONGNENG, R.string.maidian_yunhui_contact_yunmi);
                Intent  secIntent = new Intent();
                secIntent.setClass(ContactListActivity.this, SingleChatActivity.class);
                secIntent.putExtra("fromJid", contactModel.getContactId());
                startActivity(secIntent);
                break;
            default:
                AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YH_TONGXUNLU_GONGNENG, R.string.maidian_yunhui_contact_other);
                Intent singleIntent = new Intent();
                singleIntent.setClass(ContactListActivity.this, ContactDetailActivity.class);
                // Details come back with 11100, which clears the search box when this screen
                // returns.
                singleIntent.putExtra("contactId", contactModel.getContactId());
                startActivityForResult(singleIntent, 11100);
                break;
            }
            // Returning false reports the click as not handled.
            return false;
        }
    }
    
    /**
     * Loads and groups data off the UI thread; only onPostExecute touches the adapter and the list
     * view.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... arg0)
        {
            // Locks the same monitor as searchContactList, so a search and a load never interleave
            // clearing and refilling contactList and assort.
            synchronized(ContactListActivity.this)
            {
                contactList.clear();
                // Function entries are added before the contacts in this path; sort() then decides
                // the final order within groups.
                selectProject();
                seleteAllContact();
                sort();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Runs on the UI thread and publishes the assort built by this task's sort() to the
            // adapter.
            adapter.setAssort(assort);
            adapter.updateList();
            int length = adapter.getGroupCount();
            for(int i = 0; i < length; i++)
            {
                eListView.expandGroup(i);
            }
        }
        
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
    }
}
