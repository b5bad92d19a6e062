/*
 * Shows the contacts stored in the local database in an expandable list, grouped by index key,
 * together with fixed function entries, a side bar for jumping between letters, and a live search
 * box. Rows are built by joining each Contacts record with its Person record, then grouped and
 * sorted by sort(). GetDataTask does this work in the background on resume and on successful
 * invite-sync events, while typing in the search box rebuilds the list on the calling thread. Both
 * paths rebuild the shared contactList and assort under listLock, then give assort to the adapter
 * and expand every group. Child clicks go to an activity chosen by the row's contact id, and the
 * unread new-friend count is recomputed and posted on the event bus.
 */
package com.bravevel.bravevel.fragment;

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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.http.async.DefaultProessHandle;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.share.bravevel.AnalyticsEvent;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ContactAddContactActivity;
import com.bravevel.bravevel.activity.ContactDetailActivity;
import com.bravevel.bravevel.activity.ContactGroupListActivity;
import com.bravevel.bravevel.activity.ContactNewFriendActivity;
import com.bravevel.bravevel.activity.ContactPhoneAddListActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.ScanLocationActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.adapter.ContactListAdapter;
import com.bravevel.bravevel.base.activity.BaseDbFragment;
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
 * The fragment is registered on the event bus from onResume until onStop, so InviteNotifyEvent is
 * handled only during that window.
 */
public class ContactListFragment extends BaseDbFragment {
    /**
     * Grouped view of contactList built by sort(). Each rebuild replaces it with a new instance
     * and hands it to the adapter; the side-bar listener reads it back through
     * adapter.getAssort().
     */
    private SortContactList assort = null;
    private ContactListAdapter adapter;
    private ExpandableListView eListView;
    private SideBar assortView;
    /**
     * Working list that both the reload task and the search clear and refill: function entries and
     * database contacts go in, then sort() groups them. The adapter is built around this same list
     * instance.
     */
    private List<ContactModel> contactList;
    // the view of search
    private CustomEditText searchEditText;

    private ImageView fragment_contact_add_contact;
    private TextView fragment_contact_empty_prompt;

    // the search text
    private String searchContact ;
    /**
     * Orders the group keys in sort().
     */
    private ContactTitleComparator_EN cnSort = new ContactTitleComparator_EN();
    /**
     * Orders the contacts inside each group in sort().
     */
    private ContactComparator_CN contactSort = new ContactComparator_CN();
    // guards contactList and assort between the reload task and the search
    private final Object listLock = new Object();

    /**
     * the unique code
     */
    public static final int UNIQUE_CODE = 11100;

    /**
     * Created lazily by initData or seleteAllContact, whichever runs first.
     */
    private ContactLogic contactLogic;

    /**
     * Created lazily by initData or seleteAllContact, whichever runs first.
     */
    private PersonLogic personLogic;

    /**
     * Created on the first click of the new-friend entry. setNewFirendNotify builds its own local
     * HelloLogic instead of using this one.
     */
    HelloLogic helloLogic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, so layout params on the layout's root are not
        // resolved against container. initViews must run before setListeners and initData, because
        // both use the views it looks up.
        View view = inflater.inflate(R.layout.fragment_contact_list,null);

        // init view
        initViews(view);

        // set listener
        setListeners();

        // initialization data
        initData();

        return view;
    }

    /**
     * Looks up every view used later. With setEmptyView, the list shows the prompt text whenever
     * the adapter has no items.
     */
    private void initViews(View view){
        eListView = (ExpandableListView)view.findViewById(R.id.elist);
        assortView = (SideBar)view.findViewById(R.id.assort);
        searchEditText = (CustomEditText)view.findViewById(R.id.fragment_contact_edit_search);
        searchEditText.setHint("搜索下面云活的好友");

        fragment_contact_add_contact = (ImageView)view.findViewById(R.id.fragment_contact_add_contact);
        fragment_contact_empty_prompt = (TextView)view.findViewById(R.id.fragment_contact_empty_prompt);
        eListView.setEmptyView(fragment_contact_empty_prompt);
    }

    private void initData(){
        // to get data
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        if(contactLogic==null){
            contactLogic = new ContactLogic(helper);
        }

        if(personLogic==null){
            personLogic = new PersonLogic(helper);
        }

        // Each call creates a new, empty list and adapter. The list stays empty until refreshData
        // or a search fills it, and onResume triggers that.
        contactList = new ArrayList<ContactModel>();
        adapter = new ContactListAdapter(getActivity(), contactList);
        eListView.setAdapter(adapter);

        // set the new & sundries friend notify text
        setNotify();

        // set on child click listener
        eListView.setOnChildClickListener(new OnChildClickListener());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().unregister(this);
        }
    }

    /**
     * Registers before refreshing, so an invite event posted while the reload runs is still
     * delivered. The isRegistered check prevents a second registration on repeated resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().register(this);
        }

        refreshData();
    }

    /**
     * Clearing a non-blank search box fires the TextWatcher, which runs a full synchronous search
     * with empty text before updateContactList starts the background reload. The blank check skips
     * that extra rebuild when the box is already empty. The null check makes the call a no-op
     * before onCreateView has run.
     */
    public void refreshData(){
        // refresh only after view is created
        if(searchEditText != null) {
            if(!AgentUtils.isBlank(searchEditText.getText().toString())){
                searchEditText.setText("");
            }

            // refresh the data
            updateContactList();

            // set the new & sundries friend notify text
            setNotify();
        }
    }

    /**
     * Reloads only the list. Unlike refreshData, it leaves the search text and the new-friend
     * badge count untouched.
     */
    public void updateListData(){
        // reload the contact list
        updateContactList();
    }

    private void setListeners(){
        assotListener();
        // to register search notify
        searchEditText.addTextChangedListener(watcher);
        searchEditText.setOnEditorActionListener(new SearchEditor());
        fragment_contact_add_contact.setOnClickListener(new OnBtnClickListener());
        // Hides the keyboard on any touch of the list. Returning false lets the list still scroll
        // and receive clicks.
        eListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                collapseSoftInputMethod();
                return false;
            }
        });
    }

    /**
     * to update contact list
     */
    public void updateContactList(){
        // A new task instance is needed on each call, because an AsyncTask can be executed only
        // once.
        new GetDataTask().execute();
    }

    /**
     * The list is already filtered on every keystroke, so the search action only hides the
     * keyboard. Returning true consumes that action; any other action is left to the default
     * handling.
     */
    private class SearchEditor implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                collapseSoftInputMethod();
                handled = true;
            }
            return handled;
        }
    }

    /**
     * Runs clear, function entries, database contacts, then sort, all inside listLock so a search
     * typed meanwhile cannot interleave with the rebuild. onPostExecute runs on the UI thread and
     * publishes the new assort to the adapter.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            synchronized (listLock) {

            contactList.clear();

            // to add contact project list
            selectProject();

            // to select contact from database
            seleteAllContact();

            sort();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Skips the UI update when the fragment has no activity or its activity is finishing.
            if(getActivity()!=null && !getActivity().isFinishing()) {
                adapter.setAssort(assort);
                adapter.updateList();

                // expandable all
                int length = adapter.getGroupCount();
                for(int i=0;i<length;i++){
                    eListView.expandGroup(i);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * A touch on the side bar jumps to the group whose key matches the touched letter and shows
     * that letter in a centred popup. The popup is created on the first touch event, then
     * dismissed and dropped on release, so the next touch creates a new one.
     */
    private void assotListener(){
        // to listen for touches on the side bar
        assortView.setOnTouchAssortListener(new SideBar.OnTouchAssortListener() {
            // The popup content is inflated once, when the listener is created, and reused for
            // every popup window.
            View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_letter, null);
            TextView text = (TextView) layoutView
                    .findViewById(R.id.content);
            PopupWindow popupWindow;
            @Override
            public void onTouchAssortListener(String str) {
                // the mapping id
                int index = adapter.getAssort().getHashList().indexOfKey(str);
                // set select
                if (index != -1) {
                    eListView.setSelectedGroup(index);
                }
                // pop up the window;
                if (popupWindow != null) {
                    text.setText(str);
                } else {
                    popupWindow = new PopupWindow(layoutView,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    popupWindow.showAtLocation(
                            getActivity().getWindow().getDecorView(),
                            Gravity.CENTER, 0, 0);
                }
                text.setText(str);
            }

            @Override
            public void onTouchAssortUP() {
                // get rid of the prompt window
                if (popupWindow != null)
                    popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }

    /**
     * Runs a full search on every text change, including the programmatic clears in refreshData
     * and onActivityResult. It reads the text from searchEditText, which holds the same current
     * text as s.
     */
    private TextWatcher watcher=new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            searchContact=searchEditText.getText().toString();
            searchContactList(searchContact);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Copy model
     * @param model
     * @param copyModel
     */
    private void copyContactModel(ContactModel model,ContactModel copyModel){
        // Only id, name, photo and remark name are carried over. Pinyin, status and starred keep
        // the new model's defaults, and the copy gets mark flag "1".
        copyModel.setContactId(model.getContactId());
        copyModel.setContactName(model.getContactName());
        copyModel.setProfilephoto(model.getProfilephoto());
        copyModel.setRemarkname(model.getRemarkname());
        copyModel.setMarkFlag("1");
    }

    /**
     * to sort contact list
     */
    private void sort(){
        // Rebuilds assort from contactList. Each model is added to the hash list, which groups it
        // under its key; keys are then ordered with cnSort and each group's values with
        // contactSort. Example: a contact with starred 1 and status 2 gives the hash list two
        // entries, itself and its marked copy, while any other contact gives one.
        assort = new SortContactList();
        for (ContactModel contactModel : contactList) {
            assort.getHashList().add(contactModel);
            // starred active contacts also get a marked copy
            if(contactModel.getStarred()==1&&contactModel.getStatus()==2){
                ContactModel markContact = new ContactModel();
                copyContactModel(contactModel,markContact);
                assort.getHashList().add(markContact);
            }
        }
        assort.getHashList().sortKeyComparator(cnSort);
        // Iterates over the group count as it stands after all adds, sorting each group's value
        // list in place.
        for (int i = 0; i < assort.getHashList().size(); i++) {
            Collections.sort(assort.getHashList().getValueListIndex(i),contactSort);
        }
    }

    /**
     * Search contact
     * @param search
     */
    public void searchContactList(String search){
        // Runs on the caller's thread, which is the UI thread when called from the TextWatcher,
        // and reads the database synchronously. Holding listLock makes it wait for any GetDataTask
        // in progress. A null or empty search shows the function entries plus all contacts. A
        // non-empty search shows only matching contacts, with no function entries, unless there
        // are no contacts at all.
        synchronized (listLock) {
        // clear the data
        contactList.clear();

        // to get all the data and set the contact list
        seleteAllContact();
        List<ContactModel> showList = new ArrayList<ContactModel>();
        if(search != null && !"".equals(search)){
            if(contactList != null && contactList.size()>0){
                String formatSearchContact = "";
                // Builds the query one character at a time. Characters for which pinyin4j returns
                // readings (Chinese characters) are kept as they are, and all others are
                // lowercased. Example: "Ab张" becomes "ab张".
                for(int i=0;i<search.length();i++){
                    char searchChar = search.charAt(i);
                    // if the search char is Chinese
                    String[] print = PinyinHelper.toHanyuPinyinStringArray(searchChar);
                    System.out.println(print);

                    if (null!=print){
                        // to concat all the search char
                        formatSearchContact = formatSearchContact + String.valueOf(searchChar);
                    } else{
                        formatSearchContact = formatSearchContact + String.valueOf(searchChar).toLowerCase();
                    }
                }

                // search the contact
                for(ContactModel contactModel:contactList){
                    // to avoid the search blank value
                    if(!AgentUtils.isBlank(contactModel.getContactName())&&contactModel.getContactName().toLowerCase().indexOf(formatSearchContact)!=-1
                            ||!AgentUtils.isBlank(contactModel.getPinyin())&&contactModel.getPinyin().toLowerCase().indexOf(formatSearchContact)!=-1
                            ||!AgentUtils.isBlank(contactModel.getRemarkname())&&contactModel.getRemarkname().toLowerCase().indexOf(formatSearchContact)!=-1
                            ||!AgentUtils.isBlank(contactModel.getRemarkpinyin())&&contactModel.getRemarkpinyin().toLowerCase().indexOf(formatSearchContact)!=-1){
                        // set the model star to 0
                        contactModel.setStarred(0);
                        // Because matches are unstarred first, sort() adds no marked copies, and
                        // each match appears once in the results.
                        showList.add(contactModel);
                    }
                }
            }
            else{
                // add the contact project
                selectProject();
                // With no stored contacts, contactList is empty here, so a non-empty search falls
                // back to showing only the function entries.
                showList.addAll(contactList);
            }
        }else{
            // add the contact project
            selectProject();
            showList.addAll(contactList);
        }

        // resort the list
        contactList.clear();

        // contactList now holds only the rows to show, so sort() groups exactly those.
        contactList.addAll(showList);

        // sort
        sort();
        }
        // The adapter update and group expansion run after listLock is released, still on the
        // calling thread.
        adapter.setAssort(assort);
        adapter.updateList();

        // expandable all
        int length = adapter.getGroupCount();
        for(int i=0;i<length;i++){
            eListView.expandGroup(i);
        }
    }

    /**
     * show click on item detail user
     */
    private class OnChildClickListener implements ExpandableListView.OnChildClickListener{
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long ids) {


            // the child is project
            ContactModel model = adapter.getItemData(groupPosition, childPosition);
            // The contact id chooses the action. Fixed function keys open their own screens,
            // "10000" opens a single chat with that id, and any other id opens the contact's
            // detail screen. The phone-contact and detail screens are started with UNIQUE_CODE, so
            // onActivityResult clears the search box when they return.
            String id = model.getContactId();
            switch (id){
                case "YUN_CONTACT_NEW_FRIEND":
                    AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YH_TONGXUNLU_GONGNENG, R.string.maidian_yunhui_contact_new);
                    if (helloLogic == null) {
                        helloLogic = new HelloLogic(getHelper());
                    }
                    // Calls updateReadyFlag(1) on the hello records before opening the new-friend
                    // screen. The badge count is recomputed by refreshData when this fragment
                    // resumes.
                    helloLogic.updateReadyFlag(1);
                    Intent friendIntent = new Intent();
                    friendIntent.setClass(getActivity(), ContactNewFriendActivity.class);
                    startActivity(friendIntent);
                    break;

                case "YUN_CONTACT_MY_GROUP":
                    AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YH_TONGXUNLU_GONGNENG, R.string.maidian_yunhui_contact_group);

                    Intent intent3 = new Intent();
                    intent3.setClass(getActivity(), ContactGroupListActivity.class);
                    startActivity(intent3);
                    break;
                case "YUN_CONTACT_ADD_PHONE_CONTACT":
                    AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YH_TONGXUNLU_GONGNENG, R.string.maidian_yunhui_contact_add);
                    new DefaultProessHandle(getActivity());
                    Intent phoneContact = new Intent();
                    phoneContact.setClass(getActivity(), ContactPhoneAddListActivity.class);
                    startActivityForResult(phoneContact, UNIQUE_CODE);

                    break;
                // my team
                case "YUN_CONTACT_MY_TEAM":
                    showToast("紧张而有序的开发中");
                    break;
                // scan
                case "YUN_CONTACT_SWEEP":
                    AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YH_TONGXUNLU_GONGNENG, R.string.maidian_yunhui_contact_scan);
                    Intent intent5 = new Intent();
                    intent5.setClass(getActivity(), ScanLocationActivity.class);
                    startActivity(intent5);
                    break;
                case "10000":
                    AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YH_TONGXUNLU_GONGNENG, R.string.maidian_yunhui_contact_yunmi);
                    Intent secIntent = new Intent();
                    secIntent.setClass(getActivity(), SingleChatActivity.class);
                    secIntent.putExtra("fromJid", model.getContactId());
                    startActivity(secIntent);
                    break;

                default:
                    AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YH_TONGXUNLU_GONGNENG, R.string.maidian_yunhui_contact_other);
                    // the child is contact
                    Intent singleIntent = new Intent();
                    singleIntent.setClass(getActivity(), ContactDetailActivity.class);
                    singleIntent.putExtra("contactId", model.getContactId());
                    startActivityForResult(singleIntent, UNIQUE_CODE);
                    break;
            }
            // Returning false leaves the click unconsumed.
            return false;
        }
    }

    /**
     * to set the search edit text null
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // A result with UNIQUE_CODE clears the search box, and through the TextWatcher that
        // rebuilds the full list. Any other request code reruns initData, which replaces
        // contactList and the adapter with new, empty ones until the next refresh.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case UNIQUE_CODE:
                // clear the string
                searchEditText.setText("");
                break;
            default:
                // let the fragment initData again
                initData();
                break;
        }
    }
    /**
     * Appends one ContactModel for each stored contact with status 2 whose black flag is not 1.
     * Status 4 and every other status are skipped. Name, pinyin, remark and profile fields come
     * from the first Person row found for the contact. Each getHelper call is paired with the
     * releaseHelper at the end.
     */
    private void seleteAllContact(){
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        if(contactLogic==null){
            contactLogic = new ContactLogic(helper);
        }
        // select all contact
        List<Contacts> list = contactLogic.queryAll();
        if(list!=null&&list.size()>0){

            // to select person for contact
            Person person = new Person();
            for(Contacts contacts:list){
                // if 4 ,should not show
                if(4 == contacts.getStatus()){
                }

                // if 2 ,show
                else if(2 == contacts.getStatus()
                        && 1 != contacts.getBlack()){
                    List<Person> personList = new ArrayList<>();
                    String contactId = contacts.getContactid();
                    // The Person lookup uses the name part of the JID, while the model keeps the
                    // full contact id that click routing and chats use.
                    contactId = JID.getName(contactId);
                    person.setUserId(contactId);
                    ContactModel contactModel = new ContactModel();
                    contactModel.setContactId(contacts.getContactid());
                    contactModel.setStatus(contacts.getStatus());
                    contactModel.setMute(contacts.getMute());
                    contactModel.setStarred(contacts.getStarred());
                    // Gives a contact with no Person row a blank, non-null name, which the
                    // search's blank check then skips.
                    contactModel.setContactName("");

                    if(personLogic==null){
                        personLogic = new PersonLogic(helper);
                    }
                    personList = personLogic.selectByUserid(person);
                    if(personList!=null&&personList.size()>0){
                        Person resutnPerson = new Person();
                        resutnPerson = personList.get(0);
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
                    contactList.add(contactModel);
                }
            }
        }
        OpenHelperManager.releaseHelper();
    }


    /**
     * Delivered on the main thread while the fragment is registered. Only successful invite syncs
     * trigger a background reload and a new badge count; other event types are ignored.
     */
    public void onEventMainThread(SyncResultJob.InviteNotifyEvent ev) {
        if (ev.getType() == ReceiveEvent.EventType.success) {
            updateContactList();
            setNotify();
        }
    }

    /**
     * Appends one function entry for each entry in AgentConstants.YUN_CONTACT_FUNCTION_MAP, using
     * the key as contact id and the value as name. It then appends a fixed entry with id "10000",
     * taking its name and photo from that user's Person row when one exists, or else a fixed name
     * and an empty photo. All of these entries get contact type "0", and their order follows the
     * map's iteration order.
     */
    private void selectProject(){
        for(Map.Entry<String, String> entry:AgentConstants.YUN_CONTACT_FUNCTION_MAP.entrySet()){
            ContactModel contactModel = new ContactModel();

            if("YUN_CONTACT_NEW_FRIEND".equals(entry.getKey())){
                // to set new friend
                int count = setNewFirendNotify();
                contactModel.setNotifyCount(count);
            }
            contactModel.setContactId(entry.getKey());
            contactModel.setContactName(entry.getValue());
            // the module or project
            contactModel.setContactType("0");
            contactList.add(contactModel);
        }

        // The helper is obtained and released around this single lookup.
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        Person person = new PersonLogic(helper).getByUserId("10000");
        OpenHelperManager.releaseHelper();

        ContactModel modelYunMi = new ContactModel();
        modelYunMi.setContactId("10000");
        if (person != null) {
            modelYunMi.setContactName(person.getName());
            modelYunMi.setProfilephoto(person.getProfilephoto());
        } else {
            modelYunMi.setContactName("云秘书");
            modelYunMi.setProfilephoto("");
        }
        modelYunMi.setContactType("0");

        // add yunmi to list
        contactList.add(modelYunMi);
    }

    /**
     * Recomputes the unread new-friend count and posts it as a MainActivity.UpdateMenuCountEvent
     * with 2 as the first argument. A count of zero is posted too.
     */
    private void setNotify(){
        // to set new friend
        int count = setNewFirendNotify();
        // send the event
        YHApplication.get().getEventBus().post(new MainActivity.UpdateMenuCountEvent(2, count));
    }

    /**
     * to count the unread new friend requests
     */
    private int setNewFirendNotify(){
        // Counts hello records whose delete and read flags are both 0 and whose sender is not the
        // current user, comparing the name parts of both JIDs. The count is capped at 99: 120
        // qualifying records give 99, and no records give 0. The method writes nothing and only
        // returns the count.
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        int allCount = 0;
        HelloLogic helloLogic = new HelloLogic(helper);
        // select all
        List<Hello> helloList = helloLogic.queryAll();
        if(helloList!=null&&helloList.size()>0){
            // User info is read once per call, and only when there are records to compare.
            UserModel userModel = AgentSharedPreferences.getUserInfo(getActivity());
            for(Hello hello:helloList){
                if(hello.getDelFlg()==0&&hello.getReadFlg()==0
                        &&!JID.getName(hello.getFromId()).equals(JID.getName(userModel.getUser_id()))){
                    allCount++;
                }
            }

            // if the value more than 99
            if(allCount>99){
                allCount = 99;
            }
        }
        OpenHelperManager.releaseHelper();
        return allCount;
    }

    /**
     * handles the add contact button click
     */
    private  class OnBtnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Only the add-contact image uses this listener; any other view id does nothing.
            switch (v.getId()){
                case R.id.fragment_contact_add_contact:
                    Intent addContactCntent = new Intent();
                    addContactCntent.setClass(getActivity(), ContactAddContactActivity.class);
                    // Started through the hosting activity rather than the fragment, so the result
                    // goes to the activity's onActivityResult.
                    getActivity().startActivityForResult(addContactCntent, UNIQUE_CODE);
                    break;
            }
        }
    }
}
