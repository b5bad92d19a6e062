/*
 * Runs as an Android service that connects the app's event bus to the XMPP protocol managers. Each
 * onEventAsync handler takes a request event and makes sure the matching manager exists for the
 * current connection. It then wraps the event and a result listener in a job and queues that job
 * on the post job manager. Result listeners update the local database, post success events back on
 * the bus, or queue a result job on the receive job manager. After a connection status event,
 * login runs as a chain of events: a roster request, a sync key fetch when no chat key is stored,
 * then chat, group chat and signal syncs plus a favorites sync. Notify, gnotify and signotify
 * stanzas start further syncs through listeners attached in addMessageListeners, which check
 * per-JID run flags on the application object before posting.
 */
package com.bravevel.bravevel.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.Spannable;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.LogoutEvent;
import com.app.yunhuoer.base.event.LogoutResultEvent;
import com.app.yunhuoer.base.event.PostErrorEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.event.UIParamEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.chat.ChatAudioEvent;
import com.app.yunhuoer.base.event.chat.ChatCardEvent;
import com.app.yunhuoer.base.event.chat.ChatEvaluateEvent;
import com.app.yunhuoer.base.event.chat.ChatFaceEvent;
import com.app.yunhuoer.base.event.chat.ChatFileEvent;
import com.app.yunhuoer.base.event.chat.ChatImageEvent;
import com.app.yunhuoer.base.event.chat.ChatLocationEvent;
import com.app.yunhuoer.base.event.chat.ChatMCardEvent;
import com.app.yunhuoer.base.event.chat.ChatNoteEvent;
import com.app.yunhuoer.base.event.chat.ChatPostEvent;
import com.app.yunhuoer.base.event.chat.ChatReadEvent;
import com.app.yunhuoer.base.event.chat.ChatRetractEvent;
import com.app.yunhuoer.base.event.chat.ChatTextEvent;
import com.app.yunhuoer.base.event.chat.ChatWorkEvent;
import com.app.yunhuoer.base.event.chat.GChatAudioEvent;
import com.app.yunhuoer.base.event.chat.GChatCardEvent;
import com.app.yunhuoer.base.event.chat.GChatEvaluateEvent;
import com.app.yunhuoer.base.event.chat.GChatFaceEvent;
import com.app.yunhuoer.base.event.chat.GChatFileEvent;
import com.app.yunhuoer.base.event.chat.GChatImageEvent;
import com.app.yunhuoer.base.event.chat.GChatLocationEvent;
import com.app.yunhuoer.base.event.chat.GChatMCardEvent;
import com.app.yunhuoer.base.event.chat.GChatNoteEvent;
import com.app.yunhuoer.base.event.chat.GChatPostEvent;
import com.app.yunhuoer.base.event.chat.GChatReadEvent;
import com.app.yunhuoer.base.event.chat.GChatRetractEvent;
import com.app.yunhuoer.base.event.chat.GChatTextEvent;
import com.app.yunhuoer.base.event.chat.GChatWorkEvent;
import com.app.yunhuoer.base.event.contact.DContactEvent;
import com.app.yunhuoer.base.event.contact.InviteAcceptEvent;
import com.app.yunhuoer.base.event.contact.InviteEvent;
import com.app.yunhuoer.base.event.contact.InviteRejectEvent;
import com.app.yunhuoer.base.event.contact.RosterEvent;
import com.app.yunhuoer.base.event.contact.UContactEvent;
import com.app.yunhuoer.base.event.contact.UGContactEvent;
import com.app.yunhuoer.base.event.group.GAddRosterEvent;
import com.app.yunhuoer.base.event.group.GCreateEvent;
import com.app.yunhuoer.base.event.group.GDeleteRosterEvent;
import com.app.yunhuoer.base.event.group.GGetEvent;
import com.app.yunhuoer.base.event.group.GInviteEvent;
import com.app.yunhuoer.base.event.group.GJoinEvent;
import com.app.yunhuoer.base.event.group.GOwnerEvent;
import com.app.yunhuoer.base.event.group.GRemoveEvent;
import com.app.yunhuoer.base.event.group.GUpdateEvent;
import com.app.yunhuoer.base.event.notify.GetKeyEvent;
import com.app.yunhuoer.base.event.notify.SyncEvent;
import com.app.yunhuoer.base.event.signal.GSignalEvent;
import com.app.yunhuoer.base.event.signal.SigSyncEvent;
import com.app.yunhuoer.base.event.signal.SignalEvent;
import com.app.yunhuoer.base.service.BaseService;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.contact.YHContactManager;
import com.selmera.xmpp.contact.body.YHRoster;
import com.selmera.xmpp.contact.callback.YHDContactResultListener;
import com.selmera.xmpp.contact.callback.YHInviteResultListener;
import com.selmera.xmpp.contact.callback.YHRInviteResultListener;
import com.selmera.xmpp.contact.callback.YHRosterResultListener;
import com.selmera.xmpp.contact.callback.YHUContactResultListener;
import com.selmera.xmpp.contact.packet.YHRosterResultIQ;
import com.selmera.xmpp.error.YHErrorIQ;
import com.selmera.xmpp.error.YHErrorManager;
import com.selmera.xmpp.error.YHErrorResultListener;
import com.selmera.xmpp.group.YHGroupManager;
import com.selmera.xmpp.group.body.YHGroupGet;
import com.selmera.xmpp.group.body.YHGroupRemove;
import com.selmera.xmpp.group.callback.YHGAddRosterResultListener;
import com.selmera.xmpp.group.callback.YHGCreateResultListener;
import com.selmera.xmpp.group.callback.YHGDeleteRosterResultListener;
import com.selmera.xmpp.group.callback.YHGGetResultListener;
import com.selmera.xmpp.group.callback.YHGInviteResultListener;
import com.selmera.xmpp.group.callback.YHGJoinResultListener;
import com.selmera.xmpp.group.callback.YHGOwnerResultListener;
import com.selmera.xmpp.group.callback.YHGRemoveResultListener;
import com.selmera.xmpp.group.callback.YHGUpdateResultListener;
import com.selmera.xmpp.group.packet.YHGCreateResultIQ;
import com.selmera.xmpp.group.packet.YHGGetResultIQ;
import com.selmera.xmpp.msg.YHChatManager;
import com.selmera.xmpp.msg.callback.YHChatResultListener;
import com.selmera.xmpp.msg.callback.YHDevLogoutResultListener;
import com.selmera.xmpp.msg.callback.YHGChatResultListener;
import com.selmera.xmpp.notify.YHNotification;
import com.selmera.xmpp.notify.YHNotificationManager;
import com.selmera.xmpp.notify.YHSyncManager;
import com.selmera.xmpp.notify.body.YHGetKey;
import com.selmera.xmpp.notify.body.YHSync;
import com.selmera.xmpp.notify.body.YHSyncChat;
import com.selmera.xmpp.notify.body.YHSyncGChat;
import com.selmera.xmpp.notify.callback.YHGetKeyResultListener;
import com.selmera.xmpp.notify.callback.YHNotificationListener;
import com.selmera.xmpp.notify.callback.YHSyncResultListener;
import com.selmera.xmpp.notify.packet.YHGetKeyResultIQ;
import com.selmera.xmpp.notify.packet.YHSyncResultIQ;
import com.selmera.xmpp.signal.YHSignalManager;
import com.selmera.xmpp.signal.YHSignalNotify;
import com.selmera.xmpp.signal.YHSignalNotifyManager;
import com.selmera.xmpp.signal.body.YHSigSync;
import com.selmera.xmpp.signal.body.YHSigSyncSignal;
import com.selmera.xmpp.signal.callback.YHGSignalResultListener;
import com.selmera.xmpp.signal.callback.YHSigSyncResultListener;
import com.selmera.xmpp.signal.callback.YHSignalNotificationListener;
import com.selmera.xmpp.signal.callback.YHSignalResultListener;
import com.selmera.xmpp.signal.packet.YHSigSyncResultIQ;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.dto.ChatSession;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.Groups;
import com.bravevel.bravevel.base.orm.dto.SyncKey;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.base.orm.logic.ChatSessionLogic;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.GroupLogic;
import com.bravevel.bravevel.base.orm.logic.GroupMemberLogic;
import com.bravevel.bravevel.base.orm.logic.PersonParamLogic;
import com.bravevel.bravevel.base.orm.logic.SyncKeyLogic;
import com.bravevel.bravevel.job.chat.ChatAudioJob;
import com.bravevel.bravevel.job.chat.ChatCardJob;
import com.bravevel.bravevel.job.chat.ChatEvaluateJob;
import com.bravevel.bravevel.job.chat.ChatFaceJob;
import com.bravevel.bravevel.job.chat.ChatFileJob;
import com.bravevel.bravevel.job.chat.ChatImageJob;
import com.bravevel.bravevel.job.chat.ChatLocationJob;
import com.bravevel.bravevel.job.chat.ChatMCardJob;
import com.bravevel.bravevel.job.chat.ChatNoteJob;
import com.bravevel.bravevel.job.chat.ChatPostJob;
import com.bravevel.bravevel.job.chat.ChatReadJob;
import com.bravevel.bravevel.job.chat.ChatRetractJob;
import com.bravevel.bravevel.job.chat.ChatTextJob;
import com.bravevel.bravevel.job.chat.ChatWorkJob;
import com.bravevel.bravevel.job.chat.GChatAudioJob;
import com.bravevel.bravevel.job.chat.GChatCardJob;
import com.bravevel.bravevel.job.chat.GChatEvaluateJob;
import com.bravevel.bravevel.job.chat.GChatFaceJob;
import com.bravevel.bravevel.job.chat.GChatFileJob;
import com.bravevel.bravevel.job.chat.GChatImageJob;
import com.bravevel.bravevel.job.chat.GChatLocationJob;
import com.bravevel.bravevel.job.chat.GChatMCardJob;
import com.bravevel.bravevel.job.chat.GChatNoteJob;
import com.bravevel.bravevel.job.chat.GChatPostJob;
import com.bravevel.bravevel.job.chat.GChatReadJob;
import com.bravevel.bravevel.job.chat.GChatRetractJob;
import com.bravevel.bravevel.job.chat.GChatTextJob;
import com.bravevel.bravevel.job.chat.GChatWorkJob;
import com.bravevel.bravevel.job.contact.DContactJob;
import com.bravevel.bravevel.job.contact.InviteAcceptJob;
import com.bravevel.bravevel.job.contact.InviteJob;
import com.bravevel.bravevel.job.contact.InviteRejectJob;
import com.bravevel.bravevel.job.contact.RosterJob;
import com.bravevel.bravevel.job.contact.RosterResultJob;
import com.bravevel.bravevel.job.contact.UContactJob;
import com.bravevel.bravevel.job.contact.UGContactJob;
import com.bravevel.bravevel.job.group.GAddRosterJob;
import com.bravevel.bravevel.job.group.GCreateJob;
import com.bravevel.bravevel.job.group.GCreateResultJob;
import com.bravevel.bravevel.job.group.GDeleteRosterJob;
import com.bravevel.bravevel.job.group.GGetJob;
import com.bravevel.bravevel.job.group.GGetResultJob;
import com.bravevel.bravevel.job.group.GInviteJob;
import com.bravevel.bravevel.job.group.GJoinJob;
import com.bravevel.bravevel.job.group.GOwnerJob;
import com.bravevel.bravevel.job.group.GRemoveJob;
import com.bravevel.bravevel.job.group.GUpdateJob;
import com.bravevel.bravevel.job.notify.FavoriteSyncJob;
import com.bravevel.bravevel.job.notify.GetKeyJob;
import com.bravevel.bravevel.job.notify.GetKeyResultJob;
import com.bravevel.bravevel.job.notify.SyncJob;
import com.bravevel.bravevel.job.notify.SyncResultJob;
import com.bravevel.bravevel.job.signal.GSignalJob;
import com.bravevel.bravevel.job.signal.SigSyncJob;
import com.bravevel.bravevel.job.signal.SigSyncResultJob;
import com.bravevel.bravevel.job.signal.SignalJob;
import com.bravevel.bravevel.job.storage.LogoutJob;
import com.bravevel.bravevel.job.storage.MessageStatusJob;
import com.bravevel.bravevel.receiver.ConnectionChangeReceiver;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.NotifiCationIdUtil;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.utils.SmileUtils;
import com.bravevel.bravevel.utils.UIControlParameter;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * Started but not bound, because onBind returns null. Work reaches it only through onStartCommand
 * and through the events it receives once init has registered it on the bus. The manager fields
 * and the database helper below are shared by all handlers and by the listeners built in
 * addMessageListeners.
 */
public class MessageService extends BaseService  {
    private static final String TAG = "MessageService";
	//false为不请求
	public static boolean isSyncRoster = true;

	/**
	 * contactLogic, groupLogic and personParamLogic are created lazily from helper inside the
	 * notify listener and reused after that. Other handlers build their own short-lived GroupLogic
	 * or ChatMsgLogic objects from helper instead of using these fields.
	 */
	ContactLogic contactLogic;
	GroupLogic groupLogic;
    /**
     * Shared ORMLite helper behind every logic object in this class. It is fetched in init,
     * querySyncKey and addMessageListeners whenever it is null, and releaseHelper sets it back to
     * null. The field is volatile so that a value set on one event bus thread is seen by handlers
     * running on other threads.
     */
    private volatile DatabaseHelper helper;
    /**
     * Set by registerNetworkStateReceiver. A non-null value there makes the old receiver get
     * unregistered before a new one replaces it, so repeated starts keep one registration.
     */
    private ConnectionChangeReceiver mNetworkStateReceiver;
	PersonParamLogic personParamLogic;

	/**
	 * Protocol managers cached for the current connection. Each handler refreshes its manager when
	 * the field is null or when the library's getManager reports no manager for the current
	 * connection, for example after a new connection object replaces the old one. A null
	 * connection leaves the field as it was, and the job receives that value.
	 */
	private YHContactManager contactManager = null;
	private YHGroupManager groupManager = null;
	private YHChatManager chatManager = null;
	private YHSyncManager syncManager = null;
	private YHSignalManager signalManager = null;
	/**
	 * notifyManager, sigNotifyManager and errorManager also serve addMessageListeners as identity
	 * markers. A listener is attached only when one of these instances changes, so onDestroy sets
	 * them to null to force reattachment the next time.
	 */
	private YHNotificationManager notifyManager = null;
	private YHSignalNotifyManager sigNotifyManager = null;
	private YHErrorManager errorManager = null;

	/**
	 * Response listener for the one-shot greeting GET sent from
	 * onEventAsync(ConnectionStatusEvent). The JSON response it receives is not read.
	 */
	Response.Listener<JSONObject> loginListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {

		}
	};

	/**
	 * Only delegates to the base class. Helper, bus and receiver setup happen in onStartCommand
	 * through init, so a created but not yet started service receives no events.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

    /**
     * OpenHelperManager hands out one shared helper and counts references to it. Each call here is
     * paired with one OpenHelperManager.releaseHelper call in releaseHelper.
     */
    protected DatabaseHelper getHelperInternal(Context context) {
        return OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    /**
     * Drops one reference to the shared helper and sets the field to null, so init, querySyncKey
     * and addMessageListeners fetch a new one the next time. The parameter is ignored because
     * OpenHelperManager tracks the helper itself.
     */
    protected void releaseHelper(DatabaseHelper helper) {
        OpenHelperManager.releaseHelper();
        this.helper = null;
    }

	/**
	 * Runs on every start command and can be repeated. The helper is fetched only when missing.
	 * The isRegistered check keeps a second start from registering this service on the bus twice.
	 * The network receiver is always re-registered.
	 */
	private void init() {
        if (helper == null)
            helper = getHelperInternal(this);
		if (!YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().register(this);
		}
		// Replaces any earlier receiver, so each start leaves exactly one ConnectionChangeReceiver
		// registered.
		registerNetworkStateReceiver();
	}

	/**
	 * START_NOT_STICKY means the system does not recreate the service on its own after killing it.
	 * It runs again only when something calls startService, and init then runs again.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        init();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
        // The helper is released in every case. Bus unregistration, receiver removal and manager
        // clearing are skipped while UIControlParameter reports that a file is being selected. In
        // that state the service stays subscribed and the handlers keep their cached managers.
        releaseHelper(helper);
        super.onDestroy();
		if (!UIControlParameter.getInstance().isSelectFile()) {
			unregisterNetworkStateReceiver();
			if (YHApplication.get().getEventBus().isRegistered(this)) {
				YHApplication.get().getEventBus().unregister(this);
			}
			// Clearing the managers makes each handler and addMessageListeners fetch fresh
			// instances. The identity checks in addMessageListeners then see new objects and
			// attach the listeners again.
			contactManager = null;
			groupManager = null;
			chatManager = null;
			syncManager = null;
			signalManager = null;
			notifyManager = null;
			sigNotifyManager = null;
			errorManager = null;
		}
	}

	/**
	 * Binding is not supported. Clients talk to this service only by posting events.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onEventAsync(ConnectionStatusEvent ev) {
		// Listeners are checked on every ConnectionStatusEvent, whatever its status value is, and
		// attached once per manager before any sync starts. This way notifications that arrive
		// during the sync are caught.
		addMessageListeners();
		// With isSyncRoster set, the roster request goes first and the sync key decision runs
		// later from RosterResultJob's success event. Otherwise syncChat starts at once, but only
		// when the connection reports itself authenticated; an unauthenticated connection gets
		// listeners but no sync.
		if (isSyncRoster) {
            doAfterLoginTask();
		} else if (YHApplication.get().getXMPPConnection().isAuthenticated()) {
			syncChat();
		}
		// One-shot greeting. When the stored flag is "show", a GET goes to the SAY_HELLO path. The
		// flag is set to "no" straight away, without waiting for a response, so later connection
		// events never send the request again, even if this one fails.
		String issay = AgentSharedPreferences.getSayHello(getApplicationContext());
		if ("show".equals(issay)) {
			String url = ServerConstants.Path.SAY_HELLO(YHApplication.get());

			YHJsonObjectRequest request = new YHJsonObjectRequest(Request.Method.GET, url, loginListener);
			YHApplication.get().getRequestQueue().add(request);

			AgentSharedPreferences.setSayHello(getApplicationContext(), "no");
		}

	}

	//登陆时的SYNC
	public void syncChat() {
		// Chooses between a full key fetch and a direct sync, based on the chat sync key stored
		// for the user's bare JID. "0" means no usable key, so a GetKeyEvent listing all stored
		// group ids is posted. Any other key skips the fetch by posting a synthetic
		// GetKeyResultJob success, which drives onEventAsync(GetKeyResultJob.JobReceiveEvent). For
		// example, a stored "57" goes straight to the sync step, while a blank key becomes "0" and
		// triggers the fetch.
		String self = YHApplication.get().getXMPPConnection().getUser();
		String synckey_chat = querySyncKey(0,
                JID.getBareJid(self));
		// querySyncKey already returns "0" when no row exists. This check covers a stored row
		// whose key is blank, so both cases end in the same key fetch branch.
		if (AgentUtils.isBlank(synckey_chat))
			synckey_chat = "0";
		if ("0".equals(synckey_chat)) {
			YHGetKey body = new YHGetKey();
			GroupLogic gLogic = new GroupLogic(helper);

			List<Groups> groupList = gLogic.selectAll();
			// The array is sized to the number of stored groups, one id per group in selectAll
			// order. With no groups, an empty array is sent and the key request covers only
			// one-to-one chat.
			String[] groups = new String[groupList.size()];
			for (int i = 0; i < groupList.size(); i++) {
				groups[i] = groupList.get(i).getGroupid();
			}
			body.setGchat(groups);
			GetKeyEvent keyEv = new GetKeyEvent(body, "chat.example");
			YHApplication.get().getEventBus().post(keyEv);
			Log.d(TAG, "GetKeyEvent POSTED" + keyEv.getBody().toString());
			// Reset each time a fresh key fetch is requested. The direct-sync branch below leaves
			// this flag unchanged.
			AgentSharedPreferences.setIsGetMaxSyncKey(YHApplication.get(), false);
		} else {
			YHApplication.get().getEventBus().post(new GetKeyResultJob.JobReceiveEvent(ReceiveEvent.EventType.success));
		}

	}

	/**
	 * Posts an empty roster request. onEventAsync(RosterEvent) sends it, and its result listener
	 * queues RosterResultJob, whose success event continues the login chain in the handler below.
	 */
	public void doAfterLoginTask() {
		YHRoster body = new YHRoster();
		RosterEvent rosterEv = new RosterEvent(body, "chat.example");
		YHApplication.get().getEventBus().post(rosterEv);
		Log.d(TAG, "RosterEvent POSTED");

	}

	/**
	 * Second entry into the sync key decision, reached after the roster reply has been processed.
	 * Only a success type continues, so a failed roster load ends the login chain here. The body
	 * repeats syncChat step for step, so any change to the key rule has to be made in both places.
	 */
	public void onEventAsync(RosterResultJob.JobReceiveEvent ev) {
		if (ev.getType() == ReceiveEvent.EventType.success) {
			String self = YHApplication.get().getXMPPConnection().getUser();
			String synckey_chat = querySyncKey(0,
                    JID.getBareJid(self));
			if (AgentUtils.isBlank(synckey_chat))
				synckey_chat = "0";
			// Same rule as syncChat. A "0" key requests keys for the chat and for every stored
			// group; any other key jumps straight to the sync step through a synthetic success
			// event.
			if ("0".equals(synckey_chat)) {
				YHGetKey body = new YHGetKey();
				GroupLogic gLogic = new GroupLogic(helper);

				List<Groups> groupList = gLogic.selectAll();
				String[] groups = new String[groupList.size()];
				for (int i = 0; i < groupList.size(); i++) {
					groups[i] = groupList.get(i).getGroupid();
				}
				body.setGchat(groups);
				GetKeyEvent keyEv = new GetKeyEvent(body, "chat.example");
				YHApplication.get().getEventBus().post(keyEv);
				Log.d(TAG, "GetKeyEvent POSTED" + keyEv.getBody().toString());
				AgentSharedPreferences.setIsGetMaxSyncKey(YHApplication.get(), false);
			} else {
				YHApplication.get().getEventBus().post(new GetKeyResultJob.JobReceiveEvent(ReceiveEvent.EventType.success));
			}
		}
	}

	/**
	 * Last step of the login chain. On success it posts one chat sync, one group sync covering
	 * every stored group, and one signal sync built from the type-2 key, then queues a favorites
	 * sync on the net job manager. The three sync requests go out as separate events and jobs, so
	 * nothing here orders their replies.
	 */
	public void onEventAsync(GetKeyResultJob.JobReceiveEvent ev) {
		if (ev.getType() == ReceiveEvent.EventType.success) {
			postChatSyncEvent();
			GroupLogic gLogic = new GroupLogic(helper);
			List<String> groups = new ArrayList<>();
			List<Groups> groupList = gLogic.selectAll();
			for (Groups group : groupList) {
				groups.add(group.getGroupid());
			}
			// No group sync is posted when no groups are stored. With zero groups, only the chat
			// and signal syncs run.
			if (groups.size() > 0) {
				postSyncGChatEvent(groups);
			}
			String sigSynckey = querySyncKey(2,
                    JID.getBareJid(YHApplication.get().getXMPPConnection().getUser()));
			// Same normalisation as the chat key: a blank stored signal key becomes "0" before it
			// goes into YHSigSyncSignal.
			if (AgentUtils.isBlank(sigSynckey))
				sigSynckey = "0";
			YHSigSync body = new YHSigSync();
			YHSigSyncSignal signal = new YHSigSyncSignal(sigSynckey);
			body.setSignal(signal);
			SigSyncEvent sigEv = new SigSyncEvent(body,
                    "chat.example");
			YHApplication.get().getEventBus().post(sigEv);
			// 发起收藏
            YHApplication.get().getNetJobManager().addJob(new FavoriteSyncJob());

		}
	}

	/**
	 * Builds a chat sync request from the type-0 key for the user's bare JID and caps each reply
	 * at 100 messages. After posting, it marks that JID as having a sync running, so the notify
	 * listener stops starting new chat syncs for it. Nothing in this class ever clears that flag.
	 */
	private void postChatSyncEvent() {
		YHSync syncBody = new YHSync();
		String self = YHApplication.get().getXMPPConnection().getUser();
		String synckey_chat = querySyncKey(0,
                JID.getBareJid(self));
		if (AgentUtils.isBlank(synckey_chat))
			synckey_chat = "0";
		YHSyncChat chat = new YHSyncChat(synckey_chat);
		// The 100-message cap applies only to login syncs. The incremental syncs started by notify
		// stanzas set no limit.
		chat.setLimitCount(100);
		syncBody.setChat(chat);
		SyncEvent syncEvent = new SyncEvent(syncBody,
                "chat.example");
		YHApplication.get().getEventBus().post(syncEvent);
		YHApplication.get().lockSyncRun(JID.getBareJid(self));
	}

	/**
	 * One SyncEvent carries an entry for each group. Each entry has its own type-1 key, looked up
	 * by the group's bare JID, and a 100-message limit. Each group's run flag is set while its
	 * entry is built, before the event is posted. The group key is not checked for blanks;
	 * querySyncKey still yields "0" when a group has no stored row, so such a group syncs from key
	 * 0.
	 */
	private void postSyncGChatEvent(List<String> groups) {
		YHSyncGChat[] gchats = new YHSyncGChat[groups.size()];
		for (int i = 0; i < groups.size(); i++) {
			String synckey_gchat = querySyncKey(1,
                    JID.getBareJid(groups.get(i)));
			YHSyncGChat gchat = new YHSyncGChat(groups.get(i), synckey_gchat);
			gchat.setLimitCount(100);
			gchats[i] = gchat;
			YHApplication.get().lockSyncRun(JID.getBareJid(groups.get(i)));
		}
		YHSync syncBody = new YHSync();
		syncBody.setGchat(gchats);
		SyncEvent syncEvent = new SyncEvent(syncBody,
                "chat.example");
		YHApplication.get().getEventBus().post(syncEvent);
		Log.d(TAG, "SyncEvent POSTED" + syncEvent.getBody().toString());
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// contact
	//////////////////////////////////////////////////////////////////////////////////////

	public void onEventAsync(UContactEvent ev) {
		// Refreshes the contact manager only when it is missing or the library holds none for this
		// connection. The listener posts UContactJob.JobPostEvent with result_ok once the reply
		// has passed through the base listener's processMessage.
		if (contactManager == null
				|| YHContactManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				contactManager = YHContactManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        UContactJob job = new UContactJob(contactManager, ev,
                new YHUContactResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        YHApplication.get().getEventBus().post(new UContactJob.JobPostEvent(PostEvent.EventType.result_ok));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	/**
	 * Same flow as the UContactEvent handler, but it queues a UGContactJob and posts that job's
	 * post event. The listener type is still YHUContactResultListener.
	 */
	public void onEventAsync(UGContactEvent ev) {
		if (contactManager == null
				|| YHContactManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				contactManager = YHContactManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
		UGContactJob job = new UGContactJob(contactManager, ev,
				new YHUContactResultListener() {
					@Override
					public void processMessage(YHJsonIQBase message) {
						super.processMessage(message);
						YHApplication.get().getEventBus().post(new UGContactJob.JobPostEvent(PostEvent.EventType.result_ok));
					}
				});
		YHApplication.get().getPostJobManager().addJob(job);

	}

	/**
	 * Contact deletion request. A reply posts DContactJob.JobPostEvent with result_ok; no local
	 * contact row is changed in this listener.
	 */
	public void onEventAsync(DContactEvent ev) {
		if (contactManager == null
				|| YHContactManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				contactManager = YHContactManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
		DContactJob job = new DContactJob(contactManager, ev,
				new YHDContactResultListener() {
					@Override
					public void processMessage(YHJsonIQBase message) {
						super.processMessage(message);
						YHApplication.get().getEventBus().post(new DContactJob.JobPostEvent(PostEvent.EventType.result_ok));
					}
				});
		YHApplication.get().getPostJobManager().addJob(job);

	}

	/**
	 * Sends a contact invite through the contact manager. The reply posts only
	 * InviteJob.JobPostEvent with result_ok and stores nothing locally.
	 */
	public void onEventAsync(InviteEvent ev) {
		if (contactManager == null
				|| YHContactManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				contactManager = YHContactManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
		InviteJob job = new InviteJob(contactManager, ev,
				new YHInviteResultListener() {
					@Override
					public void processMessage(YHJsonIQBase message) {
						super.processMessage(message);
						YHApplication.get().getEventBus().post(new InviteJob.JobPostEvent(PostEvent.EventType.result_ok));
					}
				});
		YHApplication.get().getPostJobManager().addJob(job);
	}

	/**
	 * Accepts an invite, using the YHRInviteResultListener type, and posts
	 * InviteAcceptJob.JobPostEvent with result_ok when the reply arrives.
	 */
	public void onEventAsync(InviteAcceptEvent ev) {
		if (contactManager == null
				|| YHContactManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				contactManager = YHContactManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
		InviteAcceptJob job = new InviteAcceptJob(contactManager, ev,
				new YHRInviteResultListener() {
					@Override
					public void processMessage(YHJsonIQBase message) {
						super.processMessage(message);
						YHApplication.get().getEventBus().post(new InviteAcceptJob.JobPostEvent(PostEvent.EventType.result_ok));
					}
				});
		YHApplication.get().getPostJobManager().addJob(job);
	}

	/**
	 * Marked deprecated but still subscribed, so an InviteRejectEvent on the bus still sends the
	 * reject request and posts InviteRejectJob.JobPostEvent on reply.
	 */
	@Deprecated
	public void onEventAsync(InviteRejectEvent ev) {
		if (contactManager == null
				|| YHContactManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				contactManager = YHContactManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
		InviteRejectJob job = new InviteRejectJob(contactManager, ev, new YHRInviteResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication.get().getEventBus().post(new InviteRejectJob.JobPostEvent(PostEvent.EventType.result_ok));
            }
        });
		YHApplication.get().getPostJobManager().addJob(job);
	}

	/**
	 * First link of the login chain, also usable on its own. After result_ok is posted, the reply
	 * is turned into a roster result by YHRosterResultIQ.cloneFrom and handed to RosterResultJob
	 * on the receive job manager. Subscribers to RosterJob.JobPostEvent may therefore run before
	 * the roster is stored locally.
	 */
	public void onEventAsync(RosterEvent ev) {
		if (contactManager == null
				|| YHContactManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				contactManager = YHContactManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
		RosterJob job = new RosterJob(contactManager, ev,
				new YHRosterResultListener() {
					@Override
					public void processMessage(YHJsonIQBase message) {
						super.processMessage(message);
						YHApplication.get().getEventBus().post(new RosterJob.JobPostEvent(PostEvent.EventType.result_ok));
                        RosterResultJob resultJob = new RosterResultJob(YHRosterResultIQ.cloneFrom(message));
                        YHApplication.get().getReceiveJobManager().addJob(resultJob);
					}
				});
		YHApplication.get().getPostJobManager().addJob(job);
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// group
	//////////////////////////////////////////////////////////////////////////////////////

	@Deprecated
	public void onEventAsync(GAddRosterEvent ev) {
		// Deprecated group roster add, still subscribed and still sending. The reply posts
		// GAddRosterJob.JobPostEvent with result_ok and changes nothing locally.
		if (groupManager == null
				|| YHGroupManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				groupManager = YHGroupManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
		GAddRosterJob job = new GAddRosterJob(groupManager, ev,
				new YHGAddRosterResultListener() {
					@Override
					public void processMessage(YHJsonIQBase message) {
						super.processMessage(message);
						YHApplication.get().getEventBus().post(new GAddRosterJob.JobPostEvent(PostEvent.EventType.result_ok));
					}
				});
		YHApplication.get().getPostJobManager().addJob(job);
	}

	/**
	 * Group creation. On reply, result_ok is posted first. Then the typed result from
	 * YHGCreateResultIQ.cloneFrom goes to GCreateResultJob on the receive queue, which is where
	 * any storing of the new group happens.
	 */
	public void onEventAsync(GCreateEvent ev) {
		if (groupManager == null
				|| YHGroupManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				groupManager = YHGroupManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        GCreateJob job = new GCreateJob(groupManager, ev,
                new YHGCreateResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        YHApplication.get().getEventBus().post(new GCreateJob.JobPostEvent(PostEvent.EventType.result_ok));
                        GCreateResultJob resultJob = new GCreateResultJob(YHGCreateResultIQ.cloneFrom(message));
                        YHApplication.get().getReceiveJobManager().addJob(resultJob);
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);
	}

	/**
	 * Deprecated group roster delete, still active on the bus. Its reply posts
	 * GDeleteRosterJob.JobPostEvent with result_ok and does not touch GroupMemberLogic, unlike
	 * GRemoveEvent.
	 */
	@Deprecated
	public void onEventAsync(GDeleteRosterEvent ev) {
		if (groupManager == null
				|| YHGroupManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				groupManager = YHGroupManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
		GDeleteRosterJob job = new GDeleteRosterJob(groupManager, ev,
				new YHGDeleteRosterResultListener() {
					@Override
					public void processMessage(YHJsonIQBase message) {
						super.processMessage(message);
						YHApplication.get().getEventBus().post(new GDeleteRosterJob.JobPostEvent(PostEvent.EventType.result_ok));
					}
				});
		YHApplication.get().getPostJobManager().addJob(job);
	}

	/**
	 * Group fetch, which other code also triggers. GJoinEvent replies and every gnotify stanza
	 * post a GGetEvent addressed to the group. The reply is handed to GGetResultJob on the receive
	 * queue after result_ok is posted.
	 */
	public void onEventAsync(GGetEvent ev) {
		if (groupManager == null
				|| YHGroupManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				groupManager = YHGroupManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        GGetJob job = new GGetJob(groupManager, ev,
                new YHGGetResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        YHApplication.get().getEventBus().post(new GGetJob.JobPostEvent(PostEvent.EventType.result_ok));
                        GGetResultJob resultJob = new GGetResultJob(YHGGetResultIQ.cloneFrom(message));
                        YHApplication.get().getReceiveJobManager().addJob(resultJob);
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);
	}

	/**
	 * Group invite. The listener posts GInviteJob.JobPostEvent with result_ok and stores nothing
	 * locally.
	 */
	public void onEventAsync(GInviteEvent ev) {
		if (groupManager == null
				|| YHGroupManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				groupManager = YHGroupManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
		GInviteJob job = new GInviteJob(groupManager, ev,
				new YHGInviteResultListener() {
					@Override
					public void processMessage(YHJsonIQBase message) {
						super.processMessage(message);
						YHApplication.get().getEventBus().post(new GInviteJob.JobPostEvent(PostEvent.EventType.result_ok));
					}
				});
		YHApplication.get().getPostJobManager().addJob(job);
	}

	/**
	 * The event is final so that the listener can read its address when the reply comes. After a
	 * join succeeds, a GGetEvent for the same group is posted before result_ok, so the group's
	 * data is requested right after joining.
	 */
	public void onEventAsync(final GJoinEvent ev) {
		if (groupManager == null
				|| YHGroupManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				groupManager = YHGroupManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
		GJoinJob job = new GJoinJob(groupManager, ev,
				new YHGJoinResultListener() {
					@Override
					public void processMessage(YHJsonIQBase message) {
						super.processMessage(message);
						// An empty YHGroupGet addressed to the joined group.
						// onEventAsync(GGetEvent) then handles it like any other group fetch.
						YHGroupGet gget = new YHGroupGet();
						GGetEvent ggetEv = new GGetEvent(gget, ev.getTo());
						YHApplication.get().getEventBus().post(ggetEv);
						YHApplication.get().getEventBus().post(new GJoinJob.JobPostEvent(PostEvent.EventType.result_ok));
					}
				});
		YHApplication.get().getPostJobManager().addJob(job);
	}

	public void onEventAsync(GOwnerEvent ev) {
		if (groupManager == null
				|| YHGroupManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				groupManager = YHGroupManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
		GOwnerJob job = new GOwnerJob(groupManager, ev,
				new YHGOwnerResultListener() {
					@Override
					public void processMessage(YHJsonIQBase message) {
						super.processMessage(message);
						YHApplication.get().getEventBus().post(new GOwnerJob.JobPostEvent(PostEvent.EventType.result_ok));
					}
				});
		YHApplication.get().getPostJobManager().addJob(job);
	}

	/**
	 * Member removal. Local member rows are deleted only after the server replies. The member list
	 * comes from the original request body, and the group address from ev.getTo(), not from the
	 * reply.
	 */
	public void onEventAsync(final GRemoveEvent ev) {
		if (groupManager == null
				|| YHGroupManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				groupManager = YHGroupManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
		GRemoveJob job = new GRemoveJob(groupManager, ev,
				new YHGRemoveResultListener() {
					@Override
					public void processMessage(YHJsonIQBase message) {
						super.processMessage(message);
						YHGroupRemove body = ev.getBody();
						String[] members = body.getMembers();
						GroupMemberLogic groupMemberLogic = new GroupMemberLogic(helper);
						groupMemberLogic.deleteMembers(members, ev.getTo());
						YHApplication.get().getEventBus().post(new GRemoveJob.JobPostEvent(PostEvent.EventType.result_ok));
					}
				});
		YHApplication.get().getPostJobManager().addJob(job);
	}

	/**
	 * Group update. The reply posts GUpdateJob.JobPostEvent with result_ok; any local change to
	 * the group is left to other code.
	 */
	public void onEventAsync(GUpdateEvent ev) {
		if (groupManager == null
				|| YHGroupManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				groupManager = YHGroupManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
		GUpdateJob job = new GUpdateJob(groupManager, ev,
				new YHGUpdateResultListener() {
					@Override
					public void processMessage(YHJsonIQBase message) {
						super.processMessage(message);
						YHApplication.get().getEventBus().post(new GUpdateJob.JobPostEvent(PostEvent.EventType.result_ok));
					}
				});
		YHApplication.get().getPostJobManager().addJob(job);
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// chat
	//////////////////////////////////////////////////////////////////////////////////////
	public void onEventAsync(ChatAudioEvent ev) {
		// The chat manager is shared by every one-to-one and group content handler below. Each one
		// refreshes it here when it is missing or stale for the current connection.
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // On the server's reply, the sent message is set to status 1 in the local store, keyed by
        // the reply's stanza id and the name part of the reply's from JID. Then a UIUpdateEvent
        // with that stanza id tells the chat view which message changed. The card, file, image,
        // location, text, note, work, post, evaluate and face handlers, both one-to-one and group,
        // repeat this listener.
        ChatAudioJob job = new ChatAudioJob(chatManager, ev,
                new YHChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        // The reply's stanza id is the key passed to updateStatus, so the status
                        // change lands on the message row stored under that id.
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);
	}

	public void onEventAsync(ChatCardEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Card message. Same reply handling as audio: status 1 for the stanza id, then a
        // UIUpdateEvent with result_ok.
        ChatCardJob job = new ChatCardJob(chatManager, ev,
                new YHChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(ChatFileEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // File message. The status is updated only when the reply arrives; until then, the stored
        // message keeps whatever status it was saved with.
        ChatFileJob job = new ChatFileJob(chatManager, ev,
                new YHChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(ChatImageEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Image message, with the same status-1 update and UI refresh keyed by the reply's stanza
        // id.
        ChatImageJob job = new ChatImageJob(chatManager, ev,
                new YHChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(ChatLocationEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Location message. Same reply handling as the other one-to-one content types.
        ChatLocationJob job = new ChatLocationJob(chatManager, ev,
                new YHChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(ChatMCardEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // MCard message. Same reply handling as the other one-to-one content types.
        ChatMCardJob job = new ChatMCardJob(chatManager, ev,
                new YHChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(ChatReadEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Read receipts leave the message status alone. The reply is handed to MessageStatusJob on
        // the receive queue. Unlike GChatReadEvent, no JobPostEvent is posted here.
        ChatReadJob job = new ChatReadJob(chatManager, ev,
                new YHChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        // This job variable belongs to the listener and is separate from the
                        // ChatReadJob being queued below.
                        MessageStatusJob job = new MessageStatusJob(message);
                        YHApplication.get().getReceiveJobManager().addJob(job);
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);
	}

	public void onEventAsync(ChatRetractEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Retraction. The chat session is looked up by the name part of the reply's from JID, and
        // the session type decides the last argument to updateRetract. A UIUpdateEvent of type
        // retract follows. No message status is set here, unlike the content handlers.
        ChatRetractJob job = new ChatRetractJob(chatManager, ev,
                new YHChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatSessionLogic csLogic = new ChatSessionLogic(helper);
                        ChatSession session = csLogic.selectByChatId(JID
                                .getName(message.getFrom()));
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        // TEMP_CHAT and GROUP_CHAT sessions pass their type on. A missing session,
                        // or any other type, falls to the final branch and passes 0.
                        if (session != null
                                && session.getType() == AgentConstants.ChatSessionType.TEMP_CHAT) {
                            logic.updateRetract(msg, JID.getName(message
                                    .getFrom()), AgentConstants.ChatSessionType.TEMP_CHAT);
                        } else if (session != null
                                && session.getType() == AgentConstants.ChatSessionType.GROUP_CHAT) {
                            logic.updateRetract(msg, JID.getName(message
                                    .getFrom()), AgentConstants.ChatSessionType.GROUP_CHAT);
                        } else {
                            logic.updateRetract(msg, JID.getName(message
                                    .getFrom()), 0);
                        }
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.retract, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);
	}

	public void onEventAsync(ChatTextEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Text message. Same reply handling as audio; the text itself is not touched here.
        ChatTextJob job = new ChatTextJob(chatManager, ev,
                new YHChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(GChatAudioEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Group audio. It uses YHGChatResultListener, but the store update is identical: status 1
        // for the reply's stanza id, keyed by the name part of the reply's from JID.
        GChatAudioJob job = new GChatAudioJob(chatManager, ev,
                new YHGChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(GChatCardEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Group card message, handled like the group audio reply.
        GChatCardJob job = new GChatCardJob(chatManager, ev,
                new YHGChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(GChatFileEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Group file message, handled like the group audio reply.
        GChatFileJob job = new GChatFileJob(chatManager, ev,
                new YHGChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(GChatImageEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Group image message, handled like the group audio reply.
        GChatImageJob job = new GChatImageJob(chatManager, ev,
                new YHGChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(GChatLocationEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Group location message, handled like the group audio reply.
        GChatLocationJob job = new GChatLocationJob(chatManager, ev,
                new YHGChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(GChatMCardEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Group MCard message, handled like the group audio reply.
        GChatMCardJob job = new GChatMCardJob(chatManager, ev,
                new YHGChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(GChatReadEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Group read receipt. The reply goes to MessageStatusJob, and GChatReadJob.JobPostEvent
        // with result_ok is posted after the job is queued.
        GChatReadJob job = new GChatReadJob(chatManager, ev,
                new YHGChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        MessageStatusJob job = new MessageStatusJob(message);
                        YHApplication.get().getReceiveJobManager().addJob(job);
                        YHApplication.get().getEventBus().post(new GChatReadJob.JobPostEvent(PostEvent.EventType.result_ok));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);
	}

	public void onEventAsync(GChatRetractEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Group retraction skips the session lookup. It always passes 1 as the type argument to
        // updateRetract, then posts a retract UIUpdateEvent.
        GChatRetractJob job = new GChatRetractJob(chatManager, ev,
                new YHGChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        logic.updateRetract(msg, JID.getName(message
                                .getFrom()), 1);
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.retract, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);
	}

	public void onEventAsync(GChatTextEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Group text message, handled like the group audio reply.
        GChatTextJob job = new GChatTextJob(chatManager, ev,
                new YHGChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(GChatFaceEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Group face message, handled like the group audio reply.
        GChatFaceJob job = new GChatFaceJob(chatManager, ev,
                new YHGChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(GChatNoteEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Group note message, handled like the group audio reply.
        GChatNoteJob job = new GChatNoteJob(chatManager, ev,
                new YHGChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(GChatWorkEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Group work message, handled like the group audio reply.
        GChatWorkJob job = new GChatWorkJob(chatManager, ev,
                new YHGChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(GChatPostEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Group post message, handled like the group audio reply.
        GChatPostJob job = new GChatPostJob(chatManager, ev,
                new YHGChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(GChatEvaluateEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Group evaluate message, handled like the group audio reply.
        GChatEvaluateJob job = new GChatEvaluateJob(chatManager, ev,
                new YHGChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(ChatFaceEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // One-to-one face message, handled like the audio reply: status 1 and a result_ok
        // UIUpdateEvent.
        ChatFaceJob job = new ChatFaceJob(chatManager, ev,
                new YHChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(ChatNoteEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // One-to-one note message, handled like the audio reply.
        ChatNoteJob job = new ChatNoteJob(chatManager, ev,
                new YHChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(ChatWorkEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // One-to-one work message, handled like the audio reply.
        ChatWorkJob job = new ChatWorkJob(chatManager, ev,
                new YHChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(ChatPostEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // One-to-one post message, handled like the audio reply.
        ChatPostJob job = new ChatPostJob(chatManager, ev,
                new YHChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(ChatEvaluateEvent ev) {
		if (chatManager == null
				|| YHChatManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				chatManager = YHChatManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // One-to-one evaluate message, handled like the audio reply.
        ChatEvaluateJob job = new ChatEvaluateJob(chatManager, ev,
                new YHChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        ChatMsgLogic logic = new ChatMsgLogic(helper);
                        ChatMsg msg = new ChatMsg();
                        msg.setMsgId(message.getStanzaId());
                        msg.setMsgstatus(1);
                        logic.updateStatus(msg, JID.getName(message.getFrom()));
                        YHApplication.get().getEventBus().post(new UIUpdateEvent(
                                UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	//////////////////////////////////////////////////////////////////////////////////////
	// sync
	//////////////////////////////////////////////////////////////////////////////////////

	public void onEventAsync(SyncEvent ev) {
		// Serves every kind of chat and group sync: the ones posted at login and the incremental
		// ones posted by the notify listener. Each reply posts SyncJob.JobPostEvent and is then
		// handed, as a YHSyncResultIQ, to SyncResultJob on the receive queue.
		if (syncManager == null
				|| YHSyncManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				syncManager = YHSyncManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        SyncJob job = new SyncJob(syncManager, ev,
                new YHSyncResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        YHApplication.get().getEventBus().post(new SyncJob.JobPostEvent(PostEvent.EventType.result_ok));
                        SyncResultJob resultJob = new SyncResultJob(YHSyncResultIQ.cloneFrom(message));
                        YHApplication.get().getReceiveJobManager().addJob(resultJob);
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(GetKeyEvent ev) {
		if (syncManager == null
				|| YHSyncManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				syncManager = YHSyncManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Sync key fetch. The reply goes to GetKeyResultJob. The success event that
        // onEventAsync(GetKeyResultJob.JobReceiveEvent) waits for is the same type syncChat posts
        // directly when a key is already stored.
        GetKeyJob job = new GetKeyJob(syncManager, ev,
                new YHGetKeyResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        YHApplication.get().getEventBus().post(new GetKeyJob.JobPostEvent(PostEvent.EventType.result_ok));
                        GetKeyResultJob resultJob = new GetKeyResultJob(YHGetKeyResultIQ.cloneFrom(message));
                        YHApplication.get().getReceiveJobManager().addJob(resultJob);
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	//////////////////////////////////////////////////////////////////////////////////////
	// signal
	//////////////////////////////////////////////////////////////////////////////////////

	public void onEventAsync(SignalEvent ev) {
		// Sends a one-to-one signal through the signal manager. The reply posts
		// SignalJob.JobPostEvent with result_ok.
		if (signalManager == null
				|| YHSignalManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				signalManager = YHSignalManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        SignalJob job = new SignalJob(signalManager, ev,
                new YHSignalResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        YHApplication.get().getEventBus().post(new SignalJob.JobPostEvent(PostEvent.EventType.result_ok));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	/**
	 * Group signal. It shares the cached signal manager with SignalEvent and SigSyncEvent, and its
	 * reply posts GSignalJob.JobPostEvent.
	 */
	public void onEventAsync(GSignalEvent ev) {
		if (signalManager == null
				|| YHSignalManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				signalManager = YHSignalManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        GSignalJob job = new GSignalJob(signalManager, ev,
                new YHGSignalResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        YHApplication.get().getEventBus().post(new GSignalJob.JobPostEvent(PostEvent.EventType.result_ok));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	public void onEventAsync(SigSyncEvent ev) {
		if (signalManager == null
				|| YHSignalManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			if (YHApplication.get().getXMPPConnection() != null) {
				signalManager = YHSignalManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}
        // Signal sync, posted at login and by the signotify listener. Its reply goes to
        // SigSyncResultJob.
        SigSyncJob job = new SigSyncJob(signalManager, ev,
                new YHSigSyncResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        YHApplication.get().getEventBus().post(new SigSyncJob.JobPostEvent(PostEvent.EventType.result_ok));
                        // Also posts SyncJob's post event, so subscribers waiting on chat sync
                        // completion hear about signal sync replies too.
                        YHApplication.get().getEventBus().post(new SyncJob.JobPostEvent(PostEvent.EventType.result_ok));
                        SigSyncResultJob resultJob = new SigSyncResultJob(YHSigSyncResultIQ.cloneFrom(message));
                        YHApplication.get().getReceiveJobManager().addJob(resultJob);
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);

	}

	//////////////////////////////////////////////////////////////////////////////////////
	// local storage
	//////////////////////////////////////////////////////////////////////////////////////
	public void onEventAsync(LogoutEvent ev) {
		// Only a null field triggers creation here. The library's getManager check used by the
		// other handlers is not applied before logout.
		if (chatManager == null) {
			chatManager = YHChatManager.getInstanceFor(YHApplication.get().getXMPPConnection());
		}
        // LogoutJob takes no request event. The reply posts LogoutResultEvent with result_ok for
        // whoever started the logout.
        LogoutJob job = new LogoutJob(chatManager,
                new YHDevLogoutResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        super.processMessage(message);
                        YHApplication.get().getEventBus().post(new LogoutResultEvent(LogoutResultEvent.EventType.result_ok));
                    }
                });
        YHApplication.get().getPostJobManager().addJob(job);
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// Utility Start
	//////////////////////////////////////////////////////////////////////////////////////
	// type: 0 chat, 1 group chat, 2 signal
	private String querySyncKey(int type, String jid) {
        // Fetches the helper when it is null, so it works even if init has not run or
        // releaseHelper has cleared the field.
        if (helper == null)
            helper = getHelperInternal(this);
		SyncKeyLogic logic = new SyncKeyLogic(helper);
		SyncKey param = new SyncKey();
		param.setType(type);
		param.setJid(jid);
		// Rows are matched on both type and JID. When several rows match, only the first is read;
		// when none match, the result is "0", which callers treat as no stored key. For example, a
		// group with no row syncs from key "0".
		List<SyncKey> list = logic.queryByJid(param);
		String synckey;
		if (list.size() > 0) {
			synckey = list.get(0).getSynckey();
		} else {
			synckey = "0";
		}
		return synckey;
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// Listener Start
	//////////////////////////////////////////////////////////////////////////////////////
	private void addMessageListeners() {
		// The managers are saved before refreshing so that listeners are attached only to a
		// manager whose identity changed. Repeated connection events on the same connection
		// therefore add no duplicate listeners, while a new connection gets fresh ones.
		YHNotificationManager oldNotifyManager = notifyManager;
		YHSignalNotifyManager oldSigNotifyManager = sigNotifyManager;
		YHErrorManager oldErrorManager = errorManager;
		if (notifyManager == null
				|| YHNotificationManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			// With a null connection, notifyManager keeps its old value. The identity check below
			// then finds no change and attaches nothing.
			if (YHApplication.get().getXMPPConnection() != null) {
				notifyManager = YHNotificationManager
						.getInstanceFor(YHApplication.get().getXMPPConnection());
			}
		}

        // The notify listener reads helper through querySyncKey and the logic objects, so it is
        // fetched here before any notification can arrive.
        if (helper == null) helper = getHelperInternal(this);

		// Handles notify and gnotify stanzas. A notify from one fixed sender becomes a system
		// notification and processing stops there. Any other notify starts a chat sync. A gnotify
		// starts a group fetch and a group sync for the sending group. If a sync for that JID is
		// already flagged as running, lockSyncArc is called and no new sync is posted.
		YHNotificationListener notifyListener = new YHNotificationListener() {
			@Override
			public void processMessage(YHNotification body, Message message) {
                // Only one of chat or gchat is filled in, depending on the stanza type.
                YHSync bodyS = new YHSync();
                String self = YHApplication.get().getXMPPConnection().getUser();

				switch (message.getType()) {
					case notify: {
						// Only the bare sender JID is compared, so any resource on that address
						// matches. Its body is parsed as JSON, and the info field supplies the
						// notification text.
						if ("10002@im.example".equals(JID
										.getBareJid(message.getFrom().toString()))) {
							// 手机公告
							JSONObject obj = JSONObject.parseObject(message.getBody().toString());
							String info = obj.getString("info");
							Notification notification = null;

							NotificationManager mNotificationManager = (NotificationManager) YHApplication.get().getSystemService(Context.NOTIFICATION_SERVICE);
							// The info text becomes a span through SmileUtils before going into
							// the custom layout's content view.
							Spannable span = SmileUtils.unicodeToEmojiName(YHApplication.get(), info);

							RemoteViews remoteView = new RemoteViews(YHApplication.get().getPackageName(), R.layout.notification_layout);
							remoteView.setTextViewText(R.id.textView_notification_title, getString(R.string.notify_in_app_title));
							remoteView.setTextViewText(R.id.textView_notification_context, span);


							if (notification == null) {
								notification = new Notification(R.drawable.logo, getString(R.string.notify_in_app_title), System.currentTimeMillis());
							}
							//加上这两句铃声才会响
							notification.defaults |= Notification.DEFAULT_SOUND;
							notification.defaults |= Notification.DEFAULT_VIBRATE;
							notification.defaults |= Notification.DEFAULT_LIGHTS;
							// flags is assigned rather than ORed, so FLAG_AUTO_CANCEL is the only
							// flag set on this notification.
							notification.flags = Notification.FLAG_AUTO_CANCEL;
							notification.priority = Notification.PRIORITY_MAX;
							notification.number++;
							notification.contentView = remoteView;

                            // The id is the current time in whole seconds, so two announcements in
                            // the same second share an id, and the later one replaces the earlier
                            // one in the tray. For example, 12,345,678 ms gives id 12,345. Each id
                            // is also added to NotifiCationIdUtil's list.
                            int index = (int) (System.currentTimeMillis() / 1000);
							NotifiCationIdUtil.getInstance().getMsgIdList().add(Integer.valueOf(index));
                            mNotificationManager.notify(index, notification);
							// Returning here skips both the sync and the contact lookup below.
							return;
						}
						// While a chat sync for the user's bare JID is flagged as running, this
						// notify only calls lockSyncArc and does not post a second sync.
						if (YHApplication.get().getSyncRun(JID
								.getBareJid(self))) {
							YHApplication.get().lockSyncArc(JID
									.getBareJid(self));
							break;
						}
                        // Incremental chat sync from the current type-0 key. A blank key falls
                        // back to "0", the same as at login.
                        String synckey_chat = querySyncKey(0, JID
								.getBareJid(self));
						if (AgentUtils.isBlank(synckey_chat)) {
							synckey_chat = "0";
						}
                        YHSyncChat chat = new YHSyncChat(synckey_chat);
						bodyS.setChat(chat);
                        SyncEvent ev = new SyncEvent(bodyS, "chat.example");
                        YHApplication.get().getEventBus().post(ev);
                        // Set after posting, like postChatSyncEvent, so the next notify for this
                        // JID takes the lockSyncArc branch.
                        YHApplication.get().lockSyncRun(JID
									.getBareJid(self));
						break;
					}
					case gnotify: {
                        boolean isExist = false;
                        if (!isExist) {
                            // Every gnotify requests the sending group's data through a GGetEvent,
                            // whether or not a group sync is already running.
                            YHGroupGet gget = new YHGroupGet();
                            GGetEvent ggetEv = new GGetEvent(gget, message.getFrom());
                            YHApplication.get().getEventBus().post(ggetEv);
                        }
						// The run flags use the group's bare JID, the same keys postSyncGChatEvent
						// set at login.
						if (YHApplication.get().getSyncRun(JID
										.getBareJid(message.getFrom()))) {
							YHApplication.get().lockSyncArc(JID
										.getBareJid(message.getFrom()));
							break;
						}
                        // The key is looked up by the from address exactly as received, while the
                        // run flags use its bare JID.
                        String synckey_gchat = querySyncKey(
                                1, message.getFrom());
                        // No limit count is set on this incremental group sync, unlike the 100
                        // used at login.
                        YHSyncGChat gchat = new YHSyncGChat(message.getFrom(),
								synckey_gchat);
						bodyS.setGchat(new YHSyncGChat[]{gchat});
						SyncEvent ev = new SyncEvent(bodyS, "chat.example");
                        YHApplication.get().getEventBus().post(ev);
                        YHApplication.get().lockSyncRun(JID
									.getBareJid(message.getFrom()));
						break;
					}
					default:
						break;
				}
				// These logic objects are built on the first notify that reaches this point, and
				// later notifies reuse them.
				if (personParamLogic == null) {
					personParamLogic = new PersonParamLogic(helper);
				}
				if (contactLogic == null) {
					contactLogic = new ContactLogic(helper);
				}
				if (groupLogic == null) {
					groupLogic = new GroupLogic(helper);
				}
				Contacts contantTemp = contactLogic.selectByJid(JID.getBareJid(message.getFrom()));
				if (contantTemp != null && contantTemp.getBlack() == 1) {
				}
			}
		};

		// Both notify types share one listener object, attached only when notifyManager is a new
		// instance.
		if (notifyManager != oldNotifyManager) {
			notifyManager.createNotification(notifyListener, Message.Type.notify);
			notifyManager.createNotification(notifyListener, Message.Type.gnotify);
		}

		// Refreshed when missing or no longer registered for the current connection, the same test
		// the request handlers use.
		if (sigNotifyManager == null
				|| YHSignalNotifyManager.getManager(YHApplication.get()
						.getXMPPConnection()) == null) {
			sigNotifyManager = YHSignalNotifyManager
					.getInstanceFor(YHApplication.get().getXMPPConnection());
		}
		// P2P Signal Notify

		YHSignalNotificationListener sigNotifyListener = new YHSignalNotificationListener() {
            @Override
            public void processMessage(YHSignalNotify body, Message message) {
                // A signotify starts a signal sync from the type-2 key unless one is flagged as
                // running for the user's bare JID. gsignotify stanzas also reach this listener but
                // fall to default and do nothing.
                YHSigSync bodyS = new YHSigSync();
                String self = YHApplication.get().getXMPPConnection().getUser();

                switch (message.getType()) {
					case signotify: {
						if (YHApplication.get().getSigSyncRun(JID
								.getBareJid(self))) {
							YHApplication.get().lockSigSyncArc(JID
									.getBareJid(self));
							break;
						}
                        // The signal key goes into YHSigSyncSignal as returned, which is "0" when
                        // no row exists.
                        String synckey = querySyncKey(2, JID
                                .getBareJid(self));
                        YHSigSyncSignal signal = new YHSigSyncSignal(synckey);
						bodyS.setSignal(signal);
						SigSyncEvent ev = new SigSyncEvent(bodyS, "chat.example");
						YHApplication.get().getEventBus().post(ev);
						// Set after posting, so signotify stanzas arriving during this sync call
						// lockSigSyncArc and do not post another.
						YHApplication.get().lockSigSyncRun(JID
								.getBareJid(self));
						break;
					}
					default:
						break;
				}
            }
        };

        // Both signal notify types are registered together, and only for a new sigNotifyManager
        // instance.
        if (sigNotifyManager != oldSigNotifyManager) {
            sigNotifyManager.createNotification(sigNotifyListener, Message.Type.signotify);
            sigNotifyManager.createNotification(sigNotifyListener, Message.Type.gsignotify);
        }
        // The error manager is refreshed by the same missing-or-stale test as the signal notify
        // manager.
        if (errorManager == null
                || YHErrorManager.getManager(YHApplication.get()
                        .getXMPPConnection()) == null) {
            errorManager = YHErrorManager
                    .getInstanceFor(YHApplication.get().getXMPPConnection());
        }
        // Every error IQ from the error manager is logged. Its JSON body is then parsed into a
        // PostErrorEvent with result_ng, so screens waiting on a request can react to the failure.
        YHErrorResultListener errorListener = new YHErrorResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                Log.e(TAG, message.toString());
                YHApplication.get().getEventBus().post(
                        new PostErrorEvent(PostEvent.EventType.result_ng, YHErrorIQ.parseJsonBody(message.getJsonBody().toString())));

            }
        };
        // addListener is called only for a new errorManager instance, which keeps one error
        // listener per manager.
        if (errorManager != oldErrorManager) {
            errorManager.addListener(errorListener);
        }

	}

	//////////////////////////////////////////////////////////////////////////////////////
	// Receiver Start
	//////////////////////////////////////////////////////////////////////////////////////

	private void registerNetworkStateReceiver() {
		// Registered at runtime, so ConnectionChangeReceiver gets connectivity broadcasts only
		// between init and onDestroy.
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		// Removes the previous receiver first. Without this, each start command would add another
		// registration.
		if (mNetworkStateReceiver != null) {
			unregisterNetworkStateReceiver();
		}
		mNetworkStateReceiver = new ConnectionChangeReceiver();
		registerReceiver(mNetworkStateReceiver, filter);
	}

	/**
	 * Unregisters whatever receiver the field holds. It is called from
	 * registerNetworkStateReceiver and from onDestroy.
	 */
	private void unregisterNetworkStateReceiver() {
		unregisterReceiver(mNetworkStateReceiver);
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// Receiver End
	//////////////////////////////////////////////////////////////////////////////////////

	public static class ConnectionStatusEvent extends UIParamEvent {
		/**
		 * Null when the event is built with the no-argument constructor.
		 */
		private Status status = null;

        public ConnectionStatusEvent() {
        }

        public ConnectionStatusEvent(Status status) {
            setStatus(status);
        }

        public Status getStatus() {
            return status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }

		/**
		 * Connection states an event can carry.
		 */
		public enum Status {
			connected, disconnect, connecting
		}

	}

}
