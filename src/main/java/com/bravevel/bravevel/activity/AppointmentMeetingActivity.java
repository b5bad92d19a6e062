/*
 * Lets the user create a new meeting or edit a stored one by choosing a topic, a start and end
 * time and a set of member contacts. onCreate picks the mode from the meetingId extra. With an id,
 * initEditData fills the form from the local Meeting and MeetingMember tables; without one,
 * initData and initView seed the form with the current user and a one-hour slot starting now. The
 * chosen contacts live in listSelectData, which ContantsToMembers turns into listSelectMember, the
 * cell list the GridListAdapter draws, so every change to the contacts must be followed by that
 * rebuild and notifyDataSetChanged. Creating sends one POST; editing compares the form with the
 * stored rows, sends only the update, add and delete requests that are needed, and closes once all
 * of them have answered.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.utils.Log;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Meeting;
import com.bravevel.bravevel.base.orm.dto.MeetingMember;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.MeetingLogic;
import com.bravevel.bravevel.base.orm.logic.MeetingMemberLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.datepicker.DateTimePick;
import com.bravevel.bravevel.form.MCardForm;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 创建会议界面
 */
public class AppointmentMeetingActivity extends BaseDbActivity {

    /**
     * Start and end are each shown as three text views: the date as yyyy.MM.dd, the time as HH:mm
     * and a week label. The confirm handlers and the pickers read these texts back, so their
     * formats must stay in step with the parsers below.
     */
    private TextView startTimeTxt;
    private TextView startDateTxt;
    private TextView startWeekTxt;
    private TextView endTimeTxt;
    private TextView endDateTxt;
    private TextView endWeekTxt;
    private EditText textTopic;
    private GridView gridView;

    /**
     * Created anew on every tap of a date row and seeded with the text shown at that moment.
     */
    DateTimePick mDateTimePick;

    /**
     * The selected contacts in display order. The create request sends all of them and the edit
     * diff compares them with the stored members.
     */
    List<ContactModel> listSelectData = new ArrayList<ContactModel>();
    /**
     * Grid cells derived from listSelectData by ContantsToMembers. Don't edit it on its own,
     * because a cell's position is also used as an index into listSelectData.
     */
    List<Memeber> listSelectMember = new ArrayList<Memeber>();
    /**
     * The current user as a contact, filled in initData or initEditData; its id marks the one
     * member cell that never gets a delete badge.
     */
    ContactModel modelPer = new ContactModel();
    /**
     * 0 draws the grid normally; 1 shows a delete badge on every member cell except the current
     * user's.
     */
    int startDelModel = 0;//启动删除模式
    /**
     * Values stored in Memeber.type that tell the grid which kind of cell it is drawing: the add
     * button, a member, or the delete-mode button.
     */
    public static final int ADD_NEW_PHOTO = 13101;
    public static final int ACT_NEW_PHOTO = 13102;
    public static final int DEL_NEW_PHOTO = 13103;

    /**
     * Request code passed to startActivityForResult when the contact picker is opened.
     */
    public static final int APPO_MEETING_UNIQUE_CODE = 12100; //新建日程add联系人唯一码

    private GridListAdapter gridListAdapter;

    /**
     * Avatar display settings, built in initData or initEditData before the adapter draws its
     * first member.
     */
    private DisplayImageOptions options;

    /**
     * Read from the launching intent. A non-blank value switches the screen to edit mode and is
     * part of every edit request URL.
     */
    String meetingId = "";
    /**
     * Changed to ACTIVITY_MODE_EDIT in onCreate when a meeting id is given; the two constants
     * below are its possible values.
     */
    int activityMode = ACTIVITY_MODE_NEW;
    public static final int ACTIVITY_MODE_EDIT = 14101;
    public static final int ACTIVITY_MODE_NEW = 14102;

    /**
     * Chooses edit or create mode from the meetingId extra. Each branch finds its own views, so
     * fields such as startDateTxt and gridView are assigned in either initEditData or initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_meeting);

        meetingId = getIntent().getStringExtra("meetingId");
        if(!AgentUtils.isBlank(meetingId)) {
            activityMode = ACTIVITY_MODE_EDIT;
            initEditData();
        }
        else {
            initData();
            initView();
        }
    }

    /**
     * Loads the first Meeting row matching meetingId and fills the same views initView uses, but
     * with the stored times and topic. It wires the confirm button to the edit handler instead of
     * the create one, and fills the member grid from the stored MeetingMember rows.
     */
    private void initEditData(){

        MeetingLogic logic = new MeetingLogic(getHelper());
        Meeting dto = new Meeting();
        dto.setMeetingid(meetingId);
        List<Meeting> list = logic.selectByMid(dto);
        Meeting meeting = new Meeting();
        if(list.size()>0){
            meeting = list.get(0);
        }

        LinearLayout startDateBtn = (LinearLayout) findViewById(R.id.linearlayout_start_date);
        startDateBtn.setOnClickListener(startDateOnClickListener);

        startDateTxt = (TextView) findViewById(R.id.textView_start_date);
        startTimeTxt = (TextView) findViewById(R.id.textView_start_time);
        startWeekTxt = (TextView) findViewById(R.id.textview_start_week);

        // Stored start and end times are millisecond strings. One Calendar is reused, first for
        // the start and then reset to the end, so each week label is read right after its
        // setTimeInMillis.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(meeting.getStarttime()));
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
        Date startDate = calendar.getTime();
        String dateStart = formatDate.format(startDate);
        String timeStart = formatTime.format(startDate);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; intWeekToStrWeek turns
        // that number into the text shown after the week prefix.
        String weekStart = "周" + AgentUtils.intWeekToStrWeek(calendar.get(Calendar.DAY_OF_WEEK));

        startDateTxt.setText(dateStart);
        startTimeTxt.setText(timeStart);
        startWeekTxt.setText(weekStart);

        LinearLayout endDateBtn = (LinearLayout) findViewById(R.id.linearlayout_end_date);
        endDateBtn.setOnClickListener(endDateOnClickListener);
        endTimeTxt = (TextView) findViewById(R.id.textView_end_time);
        endDateTxt = (TextView) findViewById(R.id.textView_end_date);
        endWeekTxt = (TextView) findViewById(R.id.textView_end_week);

        calendar.setTimeInMillis(Long.parseLong(meeting.getEndtime()));
        Date endDate = calendar.getTime();
        String dateEnd = formatDate.format(endDate);
        String timeEnd = formatTime.format(endDate);
        String weekEnd = "周" + AgentUtils.intWeekToStrWeek(calendar.get(Calendar.DAY_OF_WEEK));

        endDateTxt.setText(dateEnd);
        endTimeTxt.setText(timeEnd);
        endWeekTxt.setText(weekEnd);

        Button confirm = (Button) findViewById(R.id.btn_comfirm_create);
        // Edit mode uses confirmForEidtOnClickListener, which diffs the form against the database
        // instead of posting a new meeting.
        confirm.setOnClickListener(confirmForEidtOnClickListener);

        TextView backBtn = (TextView) findViewById(R.id.activity_appointment_btn_back);
        backBtn.setOnClickListener(backOnClickListener);

        TextView textTitle = (TextView) findViewById(R.id.activity_appointment_title);
        textTitle.setText("修改会议");

        textTopic = (EditText) findViewById(R.id.editText_topic);
        textTopic.setText(meeting.getTopic());

        // Unlike initData, this branch does not add the current user. The list holds exactly the
        // stored members, each looked up as a Person for its name and photo.
        listSelectData.clear();

        String myCid = AgentSharedPreferences.getUserInfo(getApplicationContext()).getUser_id();
        PersonLogic personLogic = new PersonLogic(getHelper());
        Person me = personLogic.getByUserId(myCid);

        // modelPer is filled even though it is not added here, because the grid uses its id to
        // hide the user's own delete badge and onActivityResult may insert it.
        modelPer.setContactId(String.valueOf(me.getUserId()));
        modelPer.setContactName(me.getName());
        modelPer.setProfilephoto(me.getProfilephoto());

        MeetingMemberLogic memberlogic = new MeetingMemberLogic(getHelper());
        MeetingMember memberDto = new MeetingMember();
        memberDto.setMeetingid(meetingId);
        List<MeetingMember> meetingMemberList = memberlogic.selectByMid(memberDto);

        for(MeetingMember member : meetingMemberList){

            Person person = personLogic.getByUserId(member.getUserid());
            ContactModel model = new ContactModel();

            model.setContactId(String.valueOf(person.getUserId()));
            model.setContactName(person.getName());
            model.setProfilephoto(person.getProfilephoto());

            listSelectData.add(model);
        }


        // The grid cells are built before the adapter is created, so its first getCount already
        // sees the members plus the add and delete cells.
        ContantsToMembers();

        gridView = (GridView) findViewById(R.id.gridView_meeting_person);
        gridListAdapter = new GridListAdapter(getApplicationContext());
        gridView.setAdapter(gridListAdapter);

        // Missing, loading and failed avatars all show default_avatar. Corners are rounded by 5
        // dp, and RGB_565 drops alpha, using half the bitmap memory of ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar).showImageOnLoading(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(this, 5))).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    /**
     * Create-mode data: starts the selection with only the current user, then builds the grid
     * cells and the avatar options. Must run before initView, which creates the adapter over
     * listSelectMember.
     */
    private void initData(){

        String myCid = AgentSharedPreferences.getUserInfo(getApplicationContext()).getUser_id();
        PersonLogic logic = new PersonLogic(getHelper());
        Person person = logic.getByUserId(myCid);

        modelPer.setContactId(String.valueOf(person.getUserId()));
        modelPer.setContactName(person.getName());
        modelPer.setProfilephoto(person.getProfilephoto());

        //将自己排在第一位
        listSelectData.add(modelPer);
        ContantsToMembers();

        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar).showImageOnLoading(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(this, 5))).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Create-mode view setup: shows now as the start and one hour later as the end, and wires the
     * date pickers, the create confirm button and the member grid.
     */
    private void initView(){
        LinearLayout startDateBtn = (LinearLayout) findViewById(R.id.linearlayout_start_date);
        startDateBtn.setOnClickListener(startDateOnClickListener);

        startDateTxt = (TextView) findViewById(R.id.textView_start_date);
        startTimeTxt = (TextView) findViewById(R.id.textView_start_time);
        startWeekTxt = (TextView) findViewById(R.id.textview_start_week);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
        Date startDate = calendar.getTime();
        String dateStart = formatDate.format(startDate);
        String timeStart = formatTime.format(startDate);
        String weekStart = "周" + AgentUtils.intWeekToStrWeek(calendar.get(Calendar.DAY_OF_WEEK));

        startDateTxt.setText(dateStart);
        startTimeTxt.setText(timeStart);
        startWeekTxt.setText(weekStart);

        LinearLayout endDateBtn = (LinearLayout) findViewById(R.id.linearlayout_end_date);
        endDateBtn.setOnClickListener(endDateOnClickListener);
        endTimeTxt = (TextView) findViewById(R.id.textView_end_time);
        endDateTxt = (TextView) findViewById(R.id.textView_end_date);
        endWeekTxt = (TextView) findViewById(R.id.textView_end_week);

        // Adding one to HOUR_OF_DAY relies on the lenient Calendar rolling over. A start of 23:30
        // gives an end of 00:30 on the next day, and the end date and week label follow.
        calendar.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY)+1);
        Date endDate = calendar.getTime();
        String dateEnd = formatDate.format(endDate);
        String timeEnd = formatTime.format(endDate);
        String weekEnd = "周" + AgentUtils.intWeekToStrWeek(calendar.get(Calendar.DAY_OF_WEEK));

        endDateTxt.setText(dateEnd);
        endTimeTxt.setText(timeEnd);
        endWeekTxt.setText(weekEnd);

        Button confirm = (Button) findViewById(R.id.btn_comfirm_create);
        confirm.setOnClickListener(confirmOnClickListener);

        TextView backBtn = (TextView) findViewById(R.id.activity_appointment_btn_back);
        backBtn.setOnClickListener(backOnClickListener);

        textTopic = (EditText) findViewById(R.id.editText_topic);

        gridView = (GridView) findViewById(R.id.gridView_meeting_person);
        gridListAdapter = new GridListAdapter(getApplicationContext());
        gridView.setAdapter(gridListAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picker closed without an answer can return no intent; the current selection is then
        // kept. Any result that carries data is treated as the picker's answer, whatever its
        // request code.
        if(data == null){
            return;
        }

        // The picker's list replaces listSelectData outright. If its first entry is not the
        // current user, the user is inserted at index 0; if the user is already first, no copy is
        // added. An empty returned list stays empty.
        listSelectData = (List<ContactModel>) data.getSerializableExtra("membersInfo");

        if(listSelectData.size() > 0){
            ContactModel temp = listSelectData.get(0);
            if(!temp.getContactId().equals(modelPer.getContactId())){
                listSelectData.add(0,modelPer);
            }
        }

        // The cells must be rebuilt from the new list before redrawing, or the grid would still
        // show the old selection.
        ContantsToMembers();

        gridListAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds listSelectMember from listSelectData: one member cell per contact up to 12, then an
     * add cell only when fewer than 12 members fit, then always a delete cell. For example, 3
     * contacts give 5 cells, 11 give 13 (11, add, delete), and 15 give 13 (the first 12 and
     * delete, with no add cell).
     */
    private void ContantsToMembers(){
        listSelectMember.clear();
        for(ContactModel model : listSelectData){
            Memeber member = new Memeber();
            member.setPersonId(model.getContactId());
            member.setPersonName(model.getContactName());
            member.setPhoto(model.getProfilephoto());
            member.setType(ACT_NEW_PHOTO);

            // The check runs before the add, so at most 12 contact cells are kept; later contacts
            // stay in listSelectData but get no cell.
            if(listSelectMember.size() == 12){
                break;
            }

            listSelectMember.add(member);
        }

        // With 12 member cells the add cell is left out, so the grid offers no way to pick more
        // members.
        if(listSelectMember.size() != 12){
            Memeber memberAdd = new Memeber();
            memberAdd.setType(ADD_NEW_PHOTO);
            memberAdd.setPersonName("");
            listSelectMember.add(memberAdd);
        }
        Memeber memberDel = new Memeber();
        memberDel.setType(DEL_NEW_PHOTO);
        memberDel.setPersonName("");
        listSelectMember.add(memberDel);
    }

    /**
     * Create mode: posts a new meeting and closes the screen when the server answers. The body is
     * built in getBody when Volley sends the request, from whatever the views show at that moment.
     */
    View.OnClickListener confirmOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String url = ServerConstants.Path.CREATE_MEETING_INFO(me);
            JsonObjectRequest jsonObjectRequest = new YHJsonObjectRequest(Request.Method.POST, url,  new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // The response is only logged before the screen closes; nothing from it is
                    // written to the local tables here.
                    Log.i(response.toJSONString());
                    AppointmentMeetingActivity.this.finish();
                }
            }){
                @Override
                public byte[] getBody() {

                    // The date text is yyyy.MM.dd, so the dots become dashes and ":00" seconds are
                    // appended to match this pattern; a start time of 09:30 becomes the time part
                    // 09:30:00. If parsing fails, the dates keep the current time they were
                    // created with.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date dateStart = new Date();
                    Date dateEnd = new Date();
                    try {
                        String dateStartStr = startDateTxt.getText().toString().replace(".","-");
                        String dateEndStr = endDateTxt.getText().toString().replace(".","-");
                        dateStart = df.parse(dateStartStr +" "+startTimeTxt.getText().toString()+":00");
                        dateEnd = df.parse(dateEndStr +" "+endTimeTxt.getText().toString()+":00");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    MCardForm from = new MCardForm();

                    from.setTopic(textTopic.getText().toString());
                    from.setType("0");
                    // Times are sent as epoch milliseconds written as strings.
                    from.setStart_time(String.valueOf(dateStart.getTime()));
                    from.setEnd_time(String.valueOf(dateEnd.getTime()));
                    // Every selected contact is sent, including the current user. JID.getName
                    // takes the name part of each contact id, and Long.parseLong needs it to be
                    // all digits, or a NumberFormatException ends getBody.
                    long [] members = new long[listSelectData.size()];
                    for(int i=0;i<listSelectData.size();i++){
                        members[i] = Long.parseLong(JID.getName(listSelectData.get(i).getContactId()));
                    }
                    from.setMembers(members);

                    // getBytes() with no argument encodes the form text in the platform default
                    // charset.
                    return from.toString().getBytes();
                }
            };

            YHApplication.get().getRequestQueue().add(jsonObjectRequest);


        }
    };


    View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };


    /**
     * Opens the picker seeded with the current start as yyyy-MM-dd HH:mm. A new start also moves
     * the end to one hour later, replacing any end chosen before.
     */
    View.OnClickListener startDateOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            String initDate = startDateTxt.getText() + " " + startTimeTxt.getText().toString();
            initDate = initDate.replace(".","-");
            mDateTimePick=new DateTimePick(me,initDate);

            mDateTimePick.showDateTimePicKDialog(new DateTimePick.DateTimePickerCallBack() {
                @Override
                public void update(String timeStr) {

                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat formatDate = new SimpleDateFormat("yyyy.MM.dd");
                    SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // The callback text must match yyyy-MM-dd HH:mm. Otherwise date stays null and
                    // the following setTime throws.
                    Date date = null;
                    try {
                        date = sdf.parse(timeStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    calendar.setTime(date);

                    String dateStart = formatDate.format(date);
                    String timeStart = formatTime.format(date);
                    String weekStart = "周" + AgentUtils.intWeekToStrWeek(calendar.get(Calendar.DAY_OF_WEEK));

                    startDateTxt.setText(dateStart);
                    startTimeTxt.setText(timeStart);
                    startWeekTxt.setText(weekStart);


                    // Same one-hour rule as initView, with day rollover: choosing 23:15 sets the
                    // end to 00:15 on the next day.
                    calendar.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY)+1);
                    Date endDate = calendar.getTime();
                    String dateEnd = formatDate.format(endDate);
                    String timeEnd = formatTime.format(endDate);
                    String weekEnd = "周" + AgentUtils.intWeekToStrWeek(calendar.get(Calendar.DAY_OF_WEEK));

                    endDateTxt.setText(dateEnd);
                    endTimeTxt.setText(timeEnd);
                    endWeekTxt.setText(weekEnd);
                }

            });


        }
    };


    /**
     * Only the end row is updated; the start row keeps its value.
     */
    View.OnClickListener endDateOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String initDate = endDateTxt.getText() + " " + endTimeTxt.getText().toString();
            initDate = initDate.replace(".","-");
            mDateTimePick=new DateTimePick(me,initDate);

            mDateTimePick.showDateTimePicKDialog(new DateTimePick.DateTimePickerCallBack() {
                @Override
                public void update(String timeStr) {
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat formatDate = new SimpleDateFormat("yyyy.MM.dd");
                    SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date = null;
                    try {
                        date = sdf.parse(timeStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    calendar.setTime(date);

                    String dateStart = formatDate.format(date);
                    String timeStart = formatTime.format(date);
                    String weekStart = "周" + AgentUtils.intWeekToStrWeek(calendar.get(Calendar.DAY_OF_WEEK));

                    endDateTxt.setText(dateStart);
                    endTimeTxt.setText(timeStart);
                    endWeekTxt.setText(weekStart);
                }

            });
        }
    };


    /**
     * Opens AddUserFromContactActivity with the current selection so it can show who is already
     * chosen. Its answer arrives in onActivityResult.
     */
    View.OnClickListener selectMemberOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Intent intent = new Intent();
            intent.setClass(AppointmentMeetingActivity.this,AddUserFromContactActivity.class);
            intent.putExtra("membersInfo", (Serializable) listSelectData);
            intent.putExtra("type","AppointmentMeetingActivity");
            startActivityForResult(intent, APPO_MEETING_UNIQUE_CODE);
        }
    };

    /**
     * Flips delete mode and redraws, so member cells other than the current user's show or hide
     * their delete badge.
     */
    View.OnClickListener startDelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(startDelModel == 1){
                startDelModel = 0;
            }else{
                startDelModel = 1;
            }

            gridListAdapter.notifyDataSetChanged();

        }
    };


    /**
     * The badge's tag holds its grid position. Member cells come first and in the same order as
     * listSelectData, so the same index removes the contact from both lists. ContantsToMembers
     * then rebuilds the cells, which brings the add cell back if the grid had been full.
     */
    View.OnClickListener delPhotoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int position = (Integer) view.getTag();

            listSelectMember.remove(position);
            listSelectData.remove(position);

            ContantsToMembers();


            gridListAdapter.notifyDataSetChanged();

        }
    };


    /**
     * Edit mode: compares the form with the stored meeting and sends only what differs. That is a
     * PUT when the topic or either time changed, a DELETE for stored members no longer selected
     * and a POST for newly selected ones.
     */
    View.OnClickListener confirmForEidtOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final String topic = textTopic.getText().toString();

            MeetingLogic meetingLogic = new MeetingLogic(getHelper());
            Meeting meetingDto = new Meeting();
            meetingDto.setMeetingid(meetingId);
            List<Meeting> meetingList = meetingLogic.selectByMid(meetingDto);
            // Needs the meeting row to still exist; an empty result makes get(0) throw.
            Meeting meetingInfo = meetingList.get(0);

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dateStart = new Date();
            Date dateEnd = new Date();
            try {
                String dateStartStr = startDateTxt.getText().toString().replace(".","-");
                String dateEndStr = endDateTxt.getText().toString().replace(".","-");
                dateStart = df.parse(dateStartStr +" "+startTimeTxt.getText().toString()+":00");
                dateEnd = df.parse(dateEndStr +" "+endTimeTxt.getText().toString()+":00");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Stored times are millisecond strings, so the parsed dates are compared through
            // String.valueOf of their millis. A change in any of topic, start or end sends one PUT
            // carrying all three.
            if(!meetingInfo.getTopic().equals(topic)||!meetingInfo.getStarttime().equals(String.valueOf(dateStart.getTime()))||!meetingInfo.getEndtime().equals(String.valueOf(dateEnd.getTime()))){

                topicFlag = false;
                updateMeetingInfoRequest(topic,dateStart.getTime(),dateEnd.getTime());
            }

            MeetingMemberLogic memberLogic = new MeetingMemberLogic(getHelper());
            MeetingMember meetingMemberDto = new MeetingMember();
            meetingMemberDto.setMeetingid(meetingId);
            List<MeetingMember> memberList = memberLogic.selectByMid(meetingMemberDto);

            // deleteMembers starts as every stored member and addMembers as every selected
            // contact. The loop below removes the matches from both, leaving stored-only users to
            // delete and selected-only users to add.
            List<MeetingMember> deleteMembers = new ArrayList<MeetingMember>();
            deleteMembers.addAll(memberList);
            List<MeetingMember> addMembers = new ArrayList<MeetingMember>();

            for(ContactModel tempModel : listSelectData){
                MeetingMember mem = new MeetingMember();
                // Members are matched by user id alone, so JID.getName of the contact id must give
                // the same text that MeetingMember stores.
                mem.setUserid(JID.getName(tempModel.getContactId()));
                addMembers.add(mem);
            }

            // members present on both sides need neither adding nor deleting
            for(int k=0;k<addMembers.size();k++){
                // Example: stored A, B, C and selected A, D. A matches at i=0, so both copies are
                // removed and i and k step back. The inner loop goes on over B and C, and the
                // outer loop next reads D at index 0. The result is addMembers=[D] and
                // deleteMembers=[B, C].
                MeetingMember selectMember = addMembers.get(k);
                for(int i=0;i<deleteMembers.size();i++){
                    MeetingMember temp = deleteMembers.get(i);
                    if(selectMember.getUserid().equals(temp.getUserid())){
                        deleteMembers.remove(temp);
                        addMembers.remove(selectMember);
                        // Stepping back keeps each loop on the element that shifted into the
                        // removed slot, so none is skipped.
                        i--;
                        k--;
                    }
                }
            }

            // Only non-empty diffs are sent. Each flag is cleared just before its request is
            // queued, so finishForEdit waits for it.
            if(deleteMembers.size()>0){
                delMemeberFlag = false;
                delMeetingMemberRequest(deleteMembers);
            }

            if(addMembers.size()>0){
                addMemeberFlag = false;
                addMeetingMemberRequest(addMembers);
            }

        }
    };

    /**
     * True means no request of that kind is outstanding. All start true, so a request that is
     * never sent does not hold back finishForEdit.
     */
    boolean topicFlag = true;
    boolean addMemeberFlag = true;
    boolean delMemeberFlag = true;

    /**
     * PUTs the new topic and times to the meeting's own URL (the create URL plus "/" and
     * meetingId), then marks the topic part done and tries to finish.
     */
    private void updateMeetingInfoRequest(final String topic,final long startTime,final long endTime) {
        String url = ServerConstants.Path.CREATE_MEETING_INFO(me)+"/" + meetingId;
        JsonObjectRequest jsonObjectRequest = new YHJsonObjectRequest(Request.Method.PUT, url,  new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                topicFlag = true;
                finishForEdit();
            }

        }){
            @Override
            public byte[] getBody() {

                MeetingInfoForm form = new MeetingInfoForm();
                form.setTopic(topic);
                form.setStart_time(startTime);
                form.setEnd_time(endTime);

                return form.toString().getBytes();
            }
        };
        YHApplication.get().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * POSTs the listed user ids to the meeting's member URL. The DELETE below uses the same URL
     * and body shape with the ids to remove.
     */
    private void addMeetingMemberRequest(final List<MeetingMember> list){

        String url = ServerConstants.Path.CREATE_MEETING_INFO(me)+"/"+meetingId+"/member";
        JsonObjectRequest jsonObjectRequest = new YHJsonObjectRequest(Request.Method.POST, url,  new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                addMemeberFlag = true;
                finishForEdit();
            }

        }){
            @Override
            public byte[] getBody() {

                MeetingMemberIdForm form = new MeetingMemberIdForm();
                String[] members = new String[list.size()];
                for(int i=0;i<list.size();i++){
                    members[i] = list.get(i).getUserid();
                }
                form.setMembers(members);

                return form.toString().getBytes();
            }
        };

        YHApplication.get().getRequestQueue().add(jsonObjectRequest);

    }

    /**
     * Sends the removed user ids to the same member URL as addMeetingMemberRequest, using DELETE,
     * then marks the delete part done and tries to finish.
     */
    private void delMeetingMemberRequest(final List<MeetingMember> list){

        String url = ServerConstants.Path.CREATE_MEETING_INFO(me)+"/"+meetingId+"/member";
        JsonObjectRequest jsonObjectRequest = new YHJsonObjectRequest(Request.Method.DELETE, url,  new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                delMemeberFlag = true;
                finishForEdit();
            }

        }){
            @Override
            public byte[] getBody() {

                MeetingMemberIdForm form = new MeetingMemberIdForm();
                String[] members = new String[list.size()];
                for(int i=0;i<list.size();i++){
                    members[i] = list.get(i).getUserid();
                }
                form.setMembers(members);

                return form.toString().getBytes();
            }
        };

        YHApplication.get().getRequestQueue().add(jsonObjectRequest);

    }


    /**
     * Called from each edit response. Closes the screen only when all three flags are true, that
     * is once every request started by the last confirm has answered, in whatever order the
     * answers arrive.
     */
    private void finishForEdit(){
        if(topicFlag&&addMemeberFlag&&delMemeberFlag){
            finish();
        }
    }


    /**
     * Request body for the member add and delete calls: the user ids as strings.
     */
    private class MeetingMemberIdForm extends BaseForm {

        String[] members;

        public String[] getMembers() {
            return members;
        }

        public void setMembers(String[] members) {
            this.members = members;
        }
    }


    /**
     * Request body for the meeting update. It carries the times as epoch-millisecond longs, unlike
     * the create form, which sends them as strings.
     */
    public class MeetingInfoForm extends BaseForm{

        String topic;
        long start_time;
        long end_time;

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }
    }



    /**
     * One grid cell. type is ADD_NEW_PHOTO, ACT_NEW_PHOTO or DEL_NEW_PHOTO, and only member cells
     * carry an id, name and photo.
     */
    private class Memeber{
        String personId;
        String personName;
        String photo;
        int type;

        public String getPersonId() {
            return personId;
        }

        public void setPersonId(String personId) {
            this.personId = personId;
        }

        public String getPersonName() {
            return personName;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }



    /**
     * Draws listSelectMember. The add and delete cells are fixed images with click handlers;
     * member cells show the avatar and name, plus a delete badge while delete mode is on.
     */
    private class GridListAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public GridListAdapter(Context context){
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Includes the always-present delete cell and, when shown, the add cell, so the count
            // is at least one more than the number of member cells.
            return listSelectMember.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // every item is inflated anew
            View view = inflater.inflate(R.layout.meeting_person_grid_item, null);
            holder = new ViewHolder();
            holder.imageView_meeting_person_avator = (ImageView) view.findViewById(R.id.imageView_meeting_person_avator);
            holder.imageView_add_del_btn = (ImageView) view.findViewById(R.id.imageView_add_del_btn);
            holder.textView_meeting_person_name = (TextView) view.findViewById(R.id.textView_meeting_person_name);
            view.setTag(holder);

            // position indexes listSelectMember directly; getItem is not used for this.
            Memeber model = listSelectMember.get(position);


            if(model.getType() == ADD_NEW_PHOTO){

                holder.imageView_meeting_person_avator.setImageResource(R.drawable.btn_add_user_bg);
                holder.imageView_add_del_btn.setVisibility(View.GONE);
                holder.textView_meeting_person_name.setVisibility(View.GONE);
                holder.imageView_meeting_person_avator.setOnClickListener(selectMemberOnClickListener);

            }else if(model.getType() == DEL_NEW_PHOTO){

                holder.imageView_meeting_person_avator.setImageResource(R.drawable.btn_delete_user_bg);
                holder.imageView_add_del_btn.setVisibility(View.GONE);
                holder.textView_meeting_person_name.setVisibility(View.GONE);
                holder.imageView_meeting_person_avator.setOnClickListener(startDelOnClickListener);

            }else{

                // A null or empty photo shows default_avatar through the options' empty-URI
                // setting.
                ImageLoader.getInstance().displayImage(model.getPhoto(), holder.imageView_meeting_person_avator, options);

                holder.textView_meeting_person_name.setText(model.getPersonName());
                holder.imageView_meeting_person_avator.setOnClickListener(null);

                if(startDelModel == 0 || modelPer.getContactId().equals(model.getPersonId())){  //模式选择和是否是自己
                    holder.imageView_add_del_btn.setVisibility(View.GONE);

                }else{

                    holder.imageView_add_del_btn.setVisibility(View.VISIBLE);
                    // delPhotoOnClickListener reads this tag back as the index to remove.
                    holder.imageView_add_del_btn.setTag(position);
                    holder.imageView_add_del_btn.setOnClickListener(delPhotoOnClickListener);
                }

                holder.textView_meeting_person_name.setVisibility(View.VISIBLE);
            }

            return view;
        }

        /**
         * Holds the views found in one inflated cell; it is stored as that cell's tag.
         */
        class ViewHolder{
            ImageView imageView_meeting_person_avator,imageView_add_del_btn;
            TextView textView_meeting_person_name;
        }
    }

}
