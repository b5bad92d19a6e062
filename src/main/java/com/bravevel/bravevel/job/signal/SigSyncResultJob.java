/*
 * Processes one signal-sync result packet in the background. onRun parses the packet and stores
 * the last item's sync key under type 2 for the current user. It then sends each item, by its
 * sigtype, to a local database delete, a status update, a server fetch or an event-bus post.
 * Meeting add and modify signals queue a GET whose listener, meetingInfo, upserts the meeting and
 * its members and then fetches those members' person records through getPersonsInfo and
 * updateOrCreatePersonInfo. After the batch, onRun clears the per-JID sync-run flag and may post a
 * new sync request, which locks the flag again. Each database access takes the shared
 * OpenHelperManager helper and releases it in a finally block.
 */
package com.bravevel.bravevel.job.signal;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.event.signal.SigSyncEvent;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.job.BaseJob;
import com.app.yunhuoer.base.util.PinyinUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.signal.body.YHSigSync;
import com.selmera.xmpp.signal.body.YHSigSyncResult;
import com.selmera.xmpp.signal.body.YHSigSyncResultData;
import com.selmera.xmpp.signal.body.YHSigSyncSignal;
import com.selmera.xmpp.signal.packet.YHSigSyncResultIQ;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Meeting;
import com.bravevel.bravevel.base.orm.dto.MeetingMember;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.SyncKey;
import com.bravevel.bravevel.base.orm.logic.FavoriteLogic;
import com.bravevel.bravevel.base.orm.logic.MeetingLogic;
import com.bravevel.bravevel.base.orm.logic.MeetingMemberLogic;
import com.bravevel.bravevel.base.orm.logic.NoteAttachmentLogic;
import com.bravevel.bravevel.base.orm.logic.NoteLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.SyncKeyLogic;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;
import com.bravevel.bravevel.xmpp.live.LiveNoticeEvent;
import com.bravevel.bravevel.xmpp.live.LiveSignalHelper;

import java.util.List;

public class SigSyncResultJob extends BaseJob {

	/**
	 * Set only by the IQ constructor; a job built from Params alone has null here, so onRun fails
	 * inside its try block and posts an error event.
	 */
	private YHSigSyncResultIQ iq = null;

	public SigSyncResultJob(Params pJobParams) {
		super(pJobParams);
	}

	public SigSyncResultJob(YHSigSyncResultIQ iq) {
		super(null);
		this.iq = iq;
	}

	@Override
	public void onAdded() {
		super.onAdded();
		// Lets listeners know the job has been queued, before it runs.
		YHApplication.get().getEventBus()
				.post(new JobReceiveEvent(ReceiveEvent.EventType.queue));
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();
		String myBareJid = null;
		try {
			String myId = AgentSharedPreferences.getUserInfo(
					YHApplication.get()).getUser_id();
			// The bare JID keys both the stored sync key and the application's sync-run flag and
			// counter for this user.
			myBareJid = myId + "@" + "im.example";
			DatabaseHelper helper = OpenHelperManager.getHelper(
					YHApplication.get(), DatabaseHelper.class);
			YHSigSyncResult result = iq.parseJsonBody();
			SyncKeyLogic syncKeyLogic = new SyncKeyLogic(helper);
			YHSigSyncResultData[] pDatas = result.getSignal().getData();

			// A missing data array is treated as empty so that the length checks below and the
			// count comparison at the end still work; with zero items no key is stored and no
			// per-item events are posted.
			if (pDatas == null) {
				pDatas = new YHSigSyncResultData[0];
			}
			if (pDatas.length > 0) {
				// The last item's key is taken as the newest position and is stored before any
				// item is handled, so a failure while handling items leaves the new key in place.
				YHSigSyncResultData lastedData = pDatas[pDatas.length - 1];
				SyncKey pKeyDto = new SyncKey();
				// Type 2 marks the signal-sync key; postSigSyncEvent reads it back with the same
				// type.
				pKeyDto.setType(2);
				pKeyDto.setJid(myBareJid);
				pKeyDto.setSynckey(lastedData.getSynckey());
				syncKeyLogic.createOrUpdate(pKeyDto);
				for (YHSigSyncResultData data : pDatas) {
					// Each item body is a JSON string whose sigtype selects the branch; sigbody is
					// itself a JSON string and is parsed a second time.
					JSONObject obj = JSONObject.parseObject(data.getBody());
					if ("meeting".equals(obj.getString("sigtype"))) {
						JSONObject sigBody = JSONObject.parseObject(obj
								.getString("sigbody"));
						String signalType = sigBody.getString("signalType");
						// Adding a meeting, modifying members and modifying a meeting all fetch
						// the full meeting by id; the local write happens later, in meetingInfo,
						// when Volley delivers the response.
						if ("addMeetingInfo".equals(signalType)) {
							String url = ServerConstants.Path
									.CREATE_MEETING_INFO(YHApplication.get())
									+ "/" + sigBody.getString("id");
							JsonObjectRequest request = new YHJsonObjectRequest(
									Request.Method.GET, url, this.meetingInfo);
							YHApplication.get().getRequestQueue().add(request);
						} else if ("removeMeetingInfo".equals(signalType)) {
							// Removal is done locally with no server call: the meeting row and its
							// member rows are deleted, then an alert event carries the meeting id.
							MeetingLogic meetingLogic = new MeetingLogic(helper);
							meetingLogic.deleteById(sigBody.getString("id"));
							MeetingMemberLogic meetingMemberLogic = new MeetingMemberLogic(
									helper);
							meetingMemberLogic.deleteByMid(sigBody
									.getString("id"));
							YHApplication
									.get()
									.getEventBus()
									.post(new AlertJobReceiveEvent(
											ReceiveEvent.EventType.success,
											sigBody.getString("id")));
						} else if ("modifyMember".equals(signalType)) {
							String url = ServerConstants.Path
									.CREATE_MEETING_INFO(YHApplication.get())
									+ "/" + sigBody.getString("id");
							JsonObjectRequest request = new YHJsonObjectRequest(
									Request.Method.GET, url, this.meetingInfo);
							YHApplication.get().getRequestQueue().add(request);
						} else if ("modifyMeetingInfo".equals(signalType)) {
							String url = ServerConstants.Path
									.CREATE_MEETING_INFO(YHApplication.get())
									+ "/" + sigBody.getString("id");
							JsonObjectRequest request = new YHJsonObjectRequest(
									Request.Method.GET, url, this.meetingInfo);
							YHApplication.get().getRequestQueue().add(request);
						} else if ("modifyMeetingStatus".equals(signalType)) {
							// Status is updated in place without a fetch; fastjson's getIntValue
							// gives 0 when status is absent.
							MeetingLogic meetingLogic = new MeetingLogic(helper);
							meetingLogic.updateStatusByMeetingId(
									sigBody.getString("id"),
									sigBody.getIntValue("status"));
							String meetingId = sigBody.getString("id");
							YHApplication
									.get()
									.getEventBus()
									.post(new AlertJobReceiveEvent(
											ReceiveEvent.EventType.success,
											meetingId));
						} else if ("alertMeetingStart".equals(signalType)) {
							// Only notifies listeners; nothing is written to the database.
							String meetingId = sigBody.getString("id");
							YHApplication
									.get()
									.getEventBus()
									.post(new AlertJobReceiveEvent(
											ReceiveEvent.EventType.success,
											meetingId));
						} else if ("yunke_delete".equals(signalType)) {
							// type is compared as a string, and fastjson's getString turns a
							// numeric 1 into "1", so both forms match.
							String type = sigBody.getString("type");
							if ("1".equals(type)) {// 收藏
								FavoriteLogic favoritLogic = new FavoriteLogic(
										helper);
								// The id field holds a JSON array of ids, e.g. ["a","b"] deletes
								// two favorites.
								JSONArray array = JSONObject
										.parseArray(sigBody.getString("id"));
								for (int i = 0; i < array.size(); i++) {
									String id = array.get(i).toString();
									favoritLogic.deleteByFavoriteId(id);
								}
							} else if ("2".equals(type)) {// 记事
								NoteLogic noteLogic = new NoteLogic(helper);
								NoteAttachmentLogic noteAttaLogic = new NoteAttachmentLogic(
										helper);
								JSONArray array = JSONObject
										.parseArray(sigBody.getString("id"));
								for (int i = 0; i < array.size(); i++) {
									String id = array.get(i).toString();
									noteLogic.deleteById(id);
									// Attachments are deleted by the same id, so a note never
									// leaves orphaned attachment rows behind.
									noteAttaLogic.deleteByNoteId(id);
								}
							}
						}
					} else if ("mn_yunquan_my".equals(obj.getString("sigtype"))
							|| "mn_yunquan_huo".equals(obj
									.getString("sigtype"))) {
						// Both circle sigtypes are handed whole, still unparsed, to
						// LiveSignalHelper.
						LiveSignalHelper.handleData(obj);
					} else if ("wallet".equals(obj.getString("sigtype"))) {
						JSONObject sigBody = JSONObject.parseObject(obj
								.getString("sigbody"));
						// The wallet sigbody carries an order id, which is forwarded as a recharge
						// success event.
						String orderId = sigBody.getString("order_id");
						YHApplication
								.get()
								.getEventBus()
								.post(new ReChargeReceiveEvent(
										ReceiveEvent.EventType.success, orderId));
					}
					// Posted for every item whatever its sigtype, including ones no branch
					// recognises.
					YHApplication
							.get()
							.getEventBus()
							.post(new JobReceiveEvent(
									ReceiveEvent.EventType.success, data));
				}

				// One notice for the whole batch, sent only when the batch had items.
				YHApplication.get().getEventBus().post(new LiveNoticeEvent());

			}
			// The run flag is cleared before the follow-up decision because postSigSyncEvent sets
			// it again.
			YHApplication.get().releaseSigSyncRun(myBareJid);
			int arc = YHApplication.get().getSigSyncArc(myBareJid);
			// Example: count "250" with 100 items delivered triggers another sync at once from the
			// key just stored; count is parsed as an int, so a non-numeric count throws into the
			// catch block.
			if (pDatas.length < Integer.parseInt(result.getSignal().getCount())) {
				// 处理有新消息同步SIGSYNC
				postSigSyncEvent(helper);
			} else if (arc > 0) {
				// 处理有新消息同步SIGSYNC
				postSigSyncEvent(helper);
				// The counter is reset only in this branch; when a short batch triggers the sync
				// above, the counter is left unchanged.
				YHApplication.get().releaseSigSyncArc(myBareJid);
			}
		} catch (Exception e) {
			// Any failure, parse errors included, ends here. The run flag is cleared so a later
			// sync can start, unless the failure came before the JID was built. An error event is
			// posted.
			e.printStackTrace();
			if (myBareJid != null) {
				YHApplication.get().releaseSigSyncRun(myBareJid);
			}
			YHApplication.get()
					.getEventBus()
					.post(new JobReceiveEvent(ReceiveEvent.EventType.error));
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	/**
	 * Builds a sync request that starts from the stored type-2 key for the connection's bare JID
	 * and asks for at most 100 items. It posts the request on the event bus to be sent, then locks
	 * the run flag for that JID.
	 */
	private void postSigSyncEvent(DatabaseHelper helper) {
		AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
		YHSigSync sigSyncBody = new YHSigSync();
		String self = YHApplication.get().getXMPPConnection().getUser();
		String sigSync_sig = querySyncKey(2, JID.getBareJid(self), helper);
		// A blank stored key falls back to "0", the same value querySyncKey returns when no row
		// matches.
		if (AgentUtils.isBlank(sigSync_sig)) {
			sigSync_sig = "0";
		}
		YHSigSyncSignal signal = new YHSigSyncSignal(sigSync_sig);
		signal.setLimitCount(100);
		sigSyncBody.setSignal(signal);
		SigSyncEvent sigSyncEvent = new SigSyncEvent(sigSyncBody,
				"im.example");
		YHApplication.get().getEventBus().post(sigSyncEvent);
		Log.e(TAG, "sync post");
		YHApplication.get().lockSigSyncRun(JID.getBareJid(self));
	}

	/**
	 * Returns the key of the first row that matches the type and JID, or "0" when there is none.
	 */
	private String querySyncKey(int type, String jid, DatabaseHelper helper) {
		SyncKeyLogic logic = new SyncKeyLogic(helper);
		SyncKey param = new SyncKey();
		param.setType(type);
		param.setJid(jid);
		List<SyncKey> list = logic.queryByJid(param);
		return list.size() > 0 ? list.get(0).getSynckey() : "0";
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		// Tells listeners the job was withdrawn from the queue.
		YHApplication
				.get()
				.getEventBus()
				.post(new JobReceiveEvent(ReceiveEvent.EventType.withdraw));
	}

	/**
	 * Receive event for the job's queue, success, error and withdraw states; data holds the synced
	 * item on per-item success, and the group fields are set only through the four-argument
	 * constructor or the setters.
	 */
	public static class JobReceiveEvent extends ReceiveEvent {

		private YHSigSyncResultData data = null;

		public JobReceiveEvent(EventType type) {
			super(type);
		}

		public JobReceiveEvent(EventType type, YHSigSyncResultData data) {
			super(type);
			this.data = data;
		}

		public JobReceiveEvent(EventType type, YHSigSyncResultData data,
				boolean isGroup, String gid) {
			super(type);
			this.data = data;
			this.isGroup = isGroup;
			this.gid = gid;
		}

		private boolean isGroup = false;

		private String gid = null;

		public YHSigSyncResultData getData() {
			return data;
		}

		public void setData(YHSigSyncResultData data) {
			this.data = data;
		}

		public boolean isGroup() {
			return isGroup;
		}

		public void setGroup(boolean isGroup) {
			this.isGroup = isGroup;
		}

		public String getGid() {
			return gid;
		}

		public void setGid(String gid) {
			this.gid = gid;
		}

	}

	/**
	 * Carries a meeting id: success after removal, a status change or a start alert, and withdraw
	 * after meetingInfo stores a meeting.
	 */
	public static class AlertJobReceiveEvent extends ReceiveEvent {

		public AlertJobReceiveEvent(EventType type, String meetingId) {
			super(type);
			this.meetingId = meetingId;
		}

		public AlertJobReceiveEvent(EventType type) {
			super(type);
		}

		private String meetingId;

		public String getMeetingId() {
			return meetingId;
		}

		public void setMeetingId(String meetingId) {
			this.meetingId = meetingId;
		}

	}

	/**
	 * Carries the order id taken from a wallet signal.
	 */
	public static class ReChargeReceiveEvent extends ReceiveEvent {

		public ReChargeReceiveEvent(EventType type) {
			super(type);
		}

		private String orderId;

		public ReChargeReceiveEvent(EventType type, String orderId) {
			super(type);
			this.orderId = orderId;
		}

		public String getOrderId() {
			return orderId;
		}

	}

	/**
	 * Shared by all three meeting fetches; it runs when Volley delivers the response, possibly
	 * after onRun has finished, so it takes its own helper.
	 */
	Response.Listener<JSONObject> meetingInfo = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			DatabaseHelper helper = OpenHelperManager.getHelper(
					YHApplication.get(), DatabaseHelper.class);
			try {
			// A missing data field or an empty object leaves the database unchanged and posts
			// nothing.
			if (response.get("data") != null) {
				JSONObject jsonObj = JSONObject.parseObject(response.get("data")
						.toString());
				if (jsonObj.size() != 0) {
					MeetingLogic logic = new MeetingLogic(helper);
					Meeting meetingDto = new Meeting();
					meetingDto.setMeetingid(jsonObj.getString("meeting_id"));
					meetingDto.setTopic(jsonObj.getString("topic"));
					meetingDto.setStarttime(jsonObj.getString("start_time"));
					meetingDto.setEndtime(jsonObj.getString("end_time"));
					meetingDto.setStatus(jsonObj.getInteger("status"));
					meetingDto.setCreateuser(jsonObj.getString("create_user"));
					logic.createOrUpdate(meetingDto);
					JSONArray jsonArry = JSONArray.parseArray(jsonObj
							.getString("members"));
					// Collects member user ids as longs in member order, e.g. members
					// [{user_id:"7"},{user_id:"9"}] give [7, 9], for the person lookup.
					long userId[] = new long[jsonArry.size()];
					for (int i = 0; i < jsonArry.size(); i++) {
						JSONObject temp = jsonArry.getJSONObject(i);
						MeetingMemberLogic memberLogic = new MeetingMemberLogic(
								helper);
						MeetingMember memberDto = new MeetingMember();
						memberDto.setMeetingid(jsonObj.getString("meeting_id"));
						memberDto.setUserid(temp.getString("user_id"));
						memberDto.setCid(temp.getInteger("cid"));
						memberLogic.createOrUpdate(memberDto);
						userId[i] = temp.getLongValue("user_id");
					}
					// Listeners are told of a plain success and of a withdraw for this meeting id,
					// after the meeting and member rows are written.
					YHApplication
							.get()
							.getEventBus()
							.post(new JobReceiveEvent(
									ReceiveEvent.EventType.success));
					YHApplication
							.get()
							.getEventBus()
							.post(new AlertJobReceiveEvent(
									ReceiveEvent.EventType.withdraw, jsonObj
											.getString("meeting_id")));

					// Person records are fetched only after the member rows are stored.
					SigSyncResultJob.this.getPersonsInfo(userId);
				}
			}
			} finally {
				OpenHelperManager.releaseHelper();
			}

		}
	};

	@SuppressWarnings("unchecked")
	private void getPersonsInfo(long[] userIds) {

		// POSTs the ids and hands the response's data string to updateOrCreatePersonInfo.
		JsonObjectRequest request = new YHJsonObjectRequest(
				Request.Method.POST, ServerConstants.Path
						.GET_PERSON_INFO(YHApplication.get()),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						updateOrCreatePersonInfo(response.getString("data"));
					}
				}) {
			@Override
			public byte[] getBody() {
				MemberInfo info = new MemberInfo();
				info.setUser(userIds);
				// The body is whatever BaseForm's toString produces for the id array, encoded with
				// the platform default charset.
				return info.toString().getBytes();
			}
		};
		YHApplication.get().getRequestQueue().add(request);
	}

	/**
	 * Upserts one Person per JSON object. Numeric fields are parsed only when non-blank, so absent
	 * values keep the DTO defaults. A non-numeric value throws NumberFormatException out of the
	 * response listener, after the helper is released.
	 */
	private void updateOrCreatePersonInfo(String jsonPersons) {
		JSONArray array = JSONArray.parseArray(jsonPersons);
		DatabaseHelper helper = OpenHelperManager.getHelper(
				YHApplication.get(), DatabaseHelper.class);
		try {
		PersonLogic logic = new PersonLogic(helper);
		for (int i = 0; i < array.size(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Person dto = new Person();
			dto.setCompany(obj.getString("company"));
			dto.setDegrees(obj.getString("degrees"));
			dto.setEmail(obj.getString("email"));
			if (obj.getString("gender") != null
					&& !obj.getString("gender").isEmpty()) {
				dto.setGender(Integer.parseInt(obj.getString("gender")));
			}
			dto.setName(obj.getString("user_name"));
			dto.setPhone(obj.getString("phone"));
			if (!AgentUtils.isBlank(obj.getString("user_name"))) {
				// Pinyin is derived from the name only when the name is non-blank.
				dto.setPinyin(PinyinUtil.getPinYin(obj.getString("user_name")));
			}
			dto.setPosition(obj.getString("position"));
			dto.setProfilephoto(obj.getString("profile_photo"));
			dto.setQq(obj.getString("qq"));
			// The QR code link is built from the user id and is not read from the response.
			dto.setQRCode("http://www.profile.example/qr_code/person_"
					+ obj.getString("user_id"));
			dto.setSalary(obj.getString("salary"));
			dto.setSignature(obj.getString("signature"));
			dto.setUserId(obj.getString("user_id"));
			dto.setWeixin(obj.getString("weixin"));
			dto.setWorkaddress(obj.getString("work_address"));
			dto.setWorkyear(obj.getString("work_year"));
			dto.setYuke(obj.getString("yuke"));
			if (!AgentUtils.isBlank(obj.getString("user_type"))) {
				dto.setUserType(Integer.parseInt(obj.getString("user_type")));
			}
			dto.setEducation(obj.getString("education"));
			dto.setExperience(obj.getString("experience"));
			dto.setIntroduction(obj.getString("introduction"));
			dto.setBackground(obj.getString("background"));
			if (!AgentUtils.isBlank(obj.getString("broadcast_flag"))) {
				dto.setBroadcastflag(Integer.parseInt(obj
						.getString("broadcast_flag")));
			}
			if (!AgentUtils.isBlank(obj.getString("message_flag"))) {
				dto.setMessageflag(Integer.parseInt(obj
						.getString("message_flag")));
			}
			if (!AgentUtils.isBlank(obj.getString("notice_flag"))) {
				dto.setNoticeflag(Integer.parseInt(obj
						.getString("notice_flag")));
			}
			dto.setLongitude(obj.getString("longitude"));
			dto.setLatitude(obj.getString("latitude"));
			dto.setAddress(obj.getString("address"));
			if (!AgentUtils.isBlank(obj.getString("focustag"))) {
				dto.setFocustag(obj.getString("focustag"));
			}
			if (!AgentUtils.isBlank(obj.getString("isFocus"))) {
				dto.setIsFocus(Integer.parseInt(obj.getString("isFocus")));
			}

			if (!AgentUtils.isBlank(obj.getString("isFocus"))) {
				dto.setIsFocus(Integer.parseInt(obj.getString("isFocus")));
			}
			if (!AgentUtils.isBlank(obj.getString("fans_count"))) {
				dto.setFans_count(Integer.parseInt(obj.getString("fans_count")));
			}
			if (!AgentUtils.isBlank(obj.getString("follow_count"))) {
				dto.setFollow_count(Integer.parseInt(obj
						.getString("follow_count")));
			}

			if (!AgentUtils.isBlank(obj.getString("publish_job_count"))) {
				dto.setPublish_job_count(Integer.parseInt(obj
						.getString("publish_job_count")));
			}
			if (!AgentUtils.isBlank(obj.getString("receive_job_count"))) {
				dto.setRecevie_job_count(Integer.parseInt(obj
						.getString("receive_job_count")));
			}
			if (!AgentUtils.isBlank(obj.getString("grade_score"))) {
				dto.setGrade_score(Integer.parseInt(obj
						.getString("grade_score")));
			}

			if (!AgentUtils.isBlank(obj.getString("estimate_score"))) {
				dto.setEstimate_score(obj.getString("estimate_score"));
			}

			logic.createOrUpdate(dto);
		}
		} finally {
			OpenHelperManager.releaseHelper();
		}

	}

	/**
	 * 创建人员信息实体类
	 */
	public class MemberInfo extends BaseForm {
		/**
		 * Filled by getPersonsInfo with the ids collected in meetingInfo.
		 */
		long[] user = null;

		public long[] getUser() {
			return user;
		}

		public void setUser(long[] user) {
			this.user = user;
		}
	}

}
