/*
 * Shows the meetings stored in the local database as a list. Each row gives the topic, start and
 * end time, attendee avatars and the actions that fit the meeting's status and whether the current
 * user created it. onCreate reads the user id and screen width, registers on the event bus, then
 * loads rows through MeetingLogic into a MeetingAdapter, which queries members and people for each
 * row as it binds it. Row buttons carry the meeting id as their tag, and the shared listeners read
 * it back to send a DELETE request, to fetch a join signature and open the voice screen, or to
 * open the edit screen. A successful sync event reloads the list, and onDestroy unregisters from
 * the bus.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Meeting;
import com.bravevel.bravevel.base.orm.dto.MeetingMember;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.MeetingLogic;
import com.bravevel.bravevel.base.orm.logic.MeetingMemberLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.job.signal.SigSyncResultJob;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.Calendar;
import java.util.List;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class MeetingListActivity extends BaseDbActivity {

	private PullToRefreshSwipeListView listView;
	private Context context;
	/**
	 * Replaced together with a new adapter in initData, so getCount and getView read the latest
	 * query result.
	 */
	private List<Meeting> list;
	/**
	 * Compared with the user_id inside each meeting's createuser JSON to decide which action rows
	 * a meeting shows.
	 */
	private String userId;
	
	private int cellWidth = 0;// 成员头像单元格宽度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_list);
		this.context = this.getApplicationContext();
		this.userId = AgentSharedPreferences.getUserInfo(this.getApplicationContext()).getUser_id();
		WindowManager wm = this.getWindowManager();
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// Six avatar cells share the screen width less 100 pixels. On a 1080-pixel-wide display
		// this gives (1080 - 100) / 6 = 163, so each avatar is 148 pixels square and each name
		// label is 169 pixels wide.
		cellWidth = (screenWidth - 100) / 6;
		// The isRegistered check keeps the same instance from being registered twice; onDestroy
		// undoes the registration.
		if (!YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().register(this);
		}
		// Views must be looked up before initData, because initData sets the adapter on listView.
		this.initView();
		this.initData();
	}

	private void initView() {
		this.listView = (PullToRefreshSwipeListView) this
				.findViewById(R.id.meeting_list);
		TextView backBtn = (TextView)  this.findViewById(R.id.activity_meeting_btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MeetingListActivity.this.finish();
			}
		});
	}

	/**
	 * Reloads every meeting from the database and installs a fresh adapter; the sync event handler
	 * also calls it to refresh the screen.
	 */
	private void initData() {
		MeetingLogic logic = new MeetingLogic(getHelper());
		this.list = logic.selectAll();
		this.listView.setAdapter(new MeetingAdapter());
	}

	/**
	 * Binds one row per element of list, building avatar views and running database lookups for
	 * the members and their people each time a row is bound.
	 */
	public class MeetingAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		public MeetingAdapter() {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {

			ViewHolder holder = null;

			// New rows are inflated and their child views cached in a ViewHolder stored as the
			// view's tag; recycled rows reuse that holder, so findViewById runs once per row view.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.meeting_list_item, null);

				holder.meetingTopicTxt = (TextView) view
						.findViewById(R.id.textView_meeting_topic);
				holder.meetingStartTimeTxt = (TextView) view
						.findViewById(R.id.textView_meet_start_time);
				holder.meetingEndTimeTxt = (TextView) view
						.findViewById(R.id.textView_meet_end_time);
				holder.grid_meet_member_avart = (GridLayout) view
						.findViewById(R.id.grid_meet_member_avart);

				holder.button_meet_edit = (Button) view
						.findViewById(R.id.button_meet_edit);
				holder.button_meet_cancel = (Button) view
						.findViewById(R.id.button_meet_cancel);
				holder.button_meet_enter = (Button) view
						.findViewById(R.id.button_meet_enter);

				holder.linearlayout_meet_edit = (LinearLayout) view
						.findViewById(R.id.linearlayout_meet_edit);
				holder.linearlayout_meet_enter = (LinearLayout) view
						.findViewById(R.id.linearlayout_meet_enter);
				holder.linearlayout_meet_finish = (LinearLayout) view
						.findViewById(R.id.linearlayout_meet_finish);
				holder.linearlayout_meet_not_start = (LinearLayout) view
						.findViewById(R.id.linearlayout_meet_not_start);
				
				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();
			}
			Meeting meeting = list.get(position);
			// A blank topic is shown as a fixed placeholder text.
			if(AgentUtils.isBlank(meeting.getTopic())){
				holder.meetingTopicTxt.setText("未命名");
			}else{
				holder.meetingTopicTxt.setText(meeting.getTopic());
			}
			
			// 设置会议时间
			long startLong = Long.parseLong(meeting.getStarttime());
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(startLong);
			// starttime holds epoch milliseconds as a string. Calendar.MONTH counts from 0, hence
			// the +1. Month and day are not zero-padded while hour and minute are, so a 9:07 start
			// ends in 09:07 after the weekday.
			int monthStart = c.get(Calendar.MONTH) + 1;
			holder.meetingStartTimeTxt.setText(c.get(Calendar.YEAR) + "."
					+ monthStart + "." + c.get(Calendar.DAY_OF_MONTH) + " 周"
					+ AgentUtils.intWeekToStrWeek(c.get(Calendar.DAY_OF_WEEK)) + " "
					+ String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));

			// The end time reuses the same Calendar. Like starttime, endtime must be a millisecond
			// count in string form, or parseLong throws NumberFormatException.
			c.setTimeInMillis(Long.parseLong(meeting.getEndtime()));
			int monthEnd = c.get(Calendar.MONTH) + 1;
			holder.meetingEndTimeTxt.setText(c.get(Calendar.YEAR) + "."
					+ monthEnd + "." + c.get(Calendar.DAY_OF_MONTH) + " 周"
					+ AgentUtils.intWeekToStrWeek(c.get(Calendar.DAY_OF_WEEK)) + " "
					+ String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));

			// All four action rows are hidden first because a recycled row keeps the visibility
			// set for its previous meeting; the status checks below turn on only the rows that
			// apply.
			holder.linearlayout_meet_edit.setVisibility(View.GONE);
			holder.linearlayout_meet_enter.setVisibility(View.GONE);
			holder.linearlayout_meet_finish.setVisibility(View.GONE);
			holder.linearlayout_meet_not_start.setVisibility(View.GONE);

			// Each button gets the current meeting id as its tag, so the shared listeners know
			// which meeting was tapped, even on a recycled row.
			holder.button_meet_cancel.setTag(meeting.getMeetingid());
			holder.button_meet_cancel
					.setOnClickListener(cancelOnClickListener);
			
			holder.button_meet_enter.setTag(meeting.getMeetingid());
			holder.button_meet_enter
					.setOnClickListener(enterOnClickListener);
			
			holder.button_meet_edit.setTag(meeting.getMeetingid());
			holder.button_meet_edit
					.setOnClickListener(editOnClickListener);
			
			// 参会成员头像
			holder.grid_meet_member_avart.removeAllViews();
			// The grid is emptied above for the same recycling reason, then refilled with one
			// avatar-and-name cell per member returned for this meeting id.
			MeetingMemberLogic logic = new MeetingMemberLogic(getHelper());
			MeetingMember dto = new MeetingMember();
			dto.setMeetingid(meeting.getMeetingid());
			List<MeetingMember> listItem = logic.selectByMid(dto);
			for (MeetingMember mem : listItem) {
				PersonLogic personLogic = new PersonLogic(getHelper());
				// The member's profile comes from the local person table; its photo URL and name
				// fill the cell.
				Person person = personLogic.getByUserId(mem.getUserid());
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.CENTER);
				
				ImageView image = new ImageView(context);
				ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(cellWidth-15, cellWidth-15);
				image.setLayoutParams(para);
				// ImageLoader loads the photo into the view asynchronously, so the row is returned
				// before the image arrives.
				ImageLoader.getInstance().displayImage(person.getProfilephoto(),image);
				
				TextView textView = new TextView(context);
				ViewGroup.LayoutParams paraText = new ViewGroup.LayoutParams(cellWidth+6,ViewGroup.LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(paraText);
				textView.setGravity(Gravity.CENTER);
				textView.setSingleLine();
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setTextColor(getResources().getColor(R.color.black));
				textView.setText(person.getName());
				
				layout.addView(image);
				layout.addView(textView);
				holder.grid_meet_member_avart.addView(layout);
			}
			// 组织者设置
			
			JSONObject obj = JSONObject.parseObject(meeting.getCreateuser());
			
			
			// createuser holds a JSON object, and the meeting counts as the user's own when its
			// user_id equals the logged-in id. Status 0 shows edit and enter for the creator but
			// only enter for others, 1 shows enter for everyone, 2 shows the finished row, and any
			// other value leaves all action rows hidden.
			if (userId.equals(obj.getString("user_id"))) {
				if (meeting.getStatus() == 0) {
					holder.linearlayout_meet_edit.setVisibility(View.VISIBLE);
					holder.linearlayout_meet_enter.setVisibility(View.VISIBLE);

				} else if (meeting.getStatus() == 1) {
					holder.linearlayout_meet_enter.setVisibility(View.VISIBLE);

				} else if (meeting.getStatus() == 2) {
					holder.linearlayout_meet_finish.setVisibility(View.VISIBLE);
				}
			} else {
				if (meeting.getStatus() == 0) {
					holder.linearlayout_meet_enter.setVisibility(View.VISIBLE);

				} else if (meeting.getStatus() == 1) {
					holder.linearlayout_meet_enter.setVisibility(View.VISIBLE);

				} else if (meeting.getStatus() == 2) {
					holder.linearlayout_meet_finish.setVisibility(View.VISIBLE);
				}
			}
			return view;
		}

		class ViewHolder {
			ImageView meetingFaceImage;
			TextView meetingTopicTxt;
			TextView meetingStartTimeTxt;
			TextView meetingEndTimeTxt;
			GridLayout grid_meet_member_avart;
			Button button_meet_edit, button_meet_cancel, button_meet_enter;
			LinearLayout linearlayout_meet_edit, linearlayout_meet_enter,
					linearlayout_meet_finish, linearlayout_meet_not_start;

		}

	}

	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			
			return false;
		}
	};

	/**
	 * Sends a DELETE for the tagged meeting id, appended to the meeting path built by
	 * ServerConstants.
	 */
	View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String meetingId=(String)v.getTag();
			
			String url = ServerConstants.Path.CREATE_MEETING_INFO(me)+"/"+meetingId;
			JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.DELETE, url,cancleMeeting);
			YHApplication.get().getRequestQueue().add(request);
		}
	};

	Response.Listener<JSONObject> cancleMeeting = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject result) {
		}
	};

	/**
	 * Requests a join signature at the meeting path plus the id and /signature; success goes to
	 * meetingListener and failure to erroListener.
	 */
	View.OnClickListener enterOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String meetingId=(String)v.getTag();
			String url = ServerConstants.Path.CREATE_MEETING_INFO(me)+"/"+meetingId+"/signature";
			JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.GET, url,meetingListener,erroListener);
			YHApplication.get().getRequestQueue().add(request);
		}
	};

	Response.Listener<JSONObject> meetingListener = new Response.Listener<JSONObject>() {
		
		@Override
		public void onResponse(JSONObject response) {
			// The payload sits under data and must contain meeting_id, signature and im_group_id;
			// if one is absent, toString on the null value throws before the voice screen opens.
			JSONObject result = JSONObject.parseObject( response.get("data").toString());
			String channel = result.get("meeting_id").toString();
			String key = result.get("signature").toString();
			String groupId = result.get("im_group_id").toString();
			
			// The voice screen receives the meeting id as channel, the signature as key, the chat
			// group id, and a from marker naming this screen.
			Intent intent = new Intent();
			intent.setClass(context, AgoraVoiceActivity.class);
			intent.putExtra("channel", channel);
			intent.putExtra("key", key);
			intent.putExtra("groupId", groupId);
			intent.putExtra("from", "MeetingListActivity");
			MeetingListActivity.this.startActivity(intent);
			
		}
	};

	Response.ErrorListener erroListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError erro) {
			Log.i(erro.toString());
			// If the error text is JSON whose error object has a description, that is shown to
			// the user; otherwise a generic failure text is shown.
			try {
				JSONObject mssageObj = JSONObject.parseObject(
						JSONObject.parseObject(erro.toString()).getString("error"));
				showToastLongTime(mssageObj.getString("description"));
			} catch (RuntimeException e) {
				showToastLongTime("无法进入会议，请稍后再试");
			}
		}
	};

	View.OnClickListener editOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the appointment screen with the tagged meeting id as the meetingId extra.
			String meetingId=(String)v.getTag();
			Intent intent = new Intent();
			intent.putExtra("meetingId", meetingId);   
			intent.setClass(context,AppointmentMeetingActivity.class);//打开新的
			MeetingListActivity.this.startActivity(intent);
		}
	};

	/**
	 * Called by the event bus on the main thread. Only a success result reloads the list from the
	 * database; other results leave it unchanged.
	 */
	public void onEventMainThread(SigSyncResultJob.AlertJobReceiveEvent ev) {
		if (ev.getType() == ReceiveEvent.EventType.success) {
			this.initData();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the bus stops delivering events to the finished activity.
		if (YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().unregister(this);
		}
	}
}
