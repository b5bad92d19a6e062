/*
 * Shows the guest settings screen, where each row opens a sub-screen or gives feedback, and two
 * switches control the broadcast flag and in-app tips. onCreate finds the views, attaches the
 * listeners and then seeds both switches from the current user's local person row and shared
 * preferences. The broadcast switch writes its value into the shared broadcastflag field and sends
 * a PUT. Only when UpdateUserInfoListener sees status 200 does updateUserDetail copy that field
 * into the local row. The logout button opens a two-item dialog whose chosen id flows through
 * doLogoutRequest into onLogout, on both network success and failure.
 */
package com.bravevel.bravevel.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.LogoutResultEvent;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.LiveGuide;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.form.UpdateUserInfoForm;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.CustomListItem;

import org.apache.http.Header;

/**
 * 设置——游客 设置界面
 * 
 */
public class SetGuestActivity extends BaseDbActivity {
	
    /**
     * Ids carried by the logout dialog items and passed on to doLogoutRequest and onLogout. The
     * two values only need to differ from each other.
     */
    private static final int MENU_ID_LOGOUT = 1200;
    private static final int MENU_ID_CLOSE = 1201;


	/**
	 * 広播开关状态
	 */
	private String broadcastflag;
	
	/**
	 * 返回
	 */
	private TextView activity_set_guest_btn_back;
	
	/**
	 * 安全 
	 */
	private LinearLayout activity_set_guest_safety_area;
	
	/**
	 * 通用 
	 */
	private LinearLayout activity_set_guest_general_area;
	
	/**
	 *  消息
	 */
	private LinearLayout activity_set_guest_message_area;
	
	/**
	 * 隐私 
	 */
	private LinearLayout activity_set_guest_privacy_area;
	
	/**
	 * 帮助与反馈 
	 */
	private LinearLayout activity_set_guest_help_and_feedback_area;
	
	/**
	 * 关于云活 
	 */
	private LinearLayout activity_set_guest_about_selmera_area;
	
	/**
	 * 退出当前账号，重新登录 
	 */
	private Button activity_set_guest_login_out_btn;
	
	/**
	 * Checked state mirrors whether the local person row has broadcastflag equal to 1 (see
	 * initData).
	 */
	private CheckBox activity_set_guest_broadcast_radio;
	
	/**
	 * Its state is persisted through AgentSharedPreferences.setCanShowTips and drives LiveGuide
	 * open/close.
	 */
	private CheckBox activity_set_guest_tips_radio;//提示开关按钮
	
	/**
	 * Last id picked in the logout dialog, set by OnDialogItemClickListener just before
	 * doLogoutRequest.
	 */
	int menuId;
	
	/**
	 * Application context, used as the context for the analytics calls in OnBtnClickListener.
	 */
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_set_guest);
		
		mContext = getApplicationContext();
		
		// Views must be found before setListeners and initData use them, so this order cannot
		// change.
		initViews();
		
		setListeners();
		
		initData();		
	}
	
	private void initViews() {
		activity_set_guest_btn_back = (TextView)findViewById(R.id.activity_set_guest_btn_back);
		activity_set_guest_safety_area = (LinearLayout)findViewById(R.id.activity_set_guest_safety_area);
		activity_set_guest_general_area = (LinearLayout)findViewById(R.id.activity_set_guest_general_area);
		activity_set_guest_message_area = (LinearLayout)findViewById(R.id.activity_set_guest_message_area);
		activity_set_guest_privacy_area = (LinearLayout)findViewById(R.id.activity_set_guest_privacy_area);
		activity_set_guest_help_and_feedback_area = (LinearLayout)findViewById(R.id.activity_set_guest_help_and_feedback_area);
		activity_set_guest_about_selmera_area = (LinearLayout)findViewById(R.id.activity_set_guest_about_selmera_area);
		activity_set_guest_login_out_btn = (Button)findViewById(R.id.activity_set_guest_login_out_btn);
		activity_set_guest_broadcast_radio = (CheckBox)findViewById(R.id.activity_set_guest_broadcast_radio);
		activity_set_guest_tips_radio = (CheckBox)findViewById(R.id.activity_set_guest_tips_radio);
	}

	private void setListeners() {
		//设置返回按钮
		setBackButton(activity_set_guest_btn_back);
		activity_set_guest_safety_area.setOnClickListener(new OnBtnClickListener());
		activity_set_guest_general_area.setOnClickListener(new OnBtnClickListener());
		activity_set_guest_message_area.setOnClickListener(new OnBtnClickListener());
		activity_set_guest_privacy_area.setOnClickListener(new OnBtnClickListener());
		activity_set_guest_help_and_feedback_area.setOnClickListener(new OnBtnClickListener());
		activity_set_guest_about_selmera_area.setOnClickListener(new OnBtnClickListener());
		activity_set_guest_login_out_btn.setOnClickListener(new OnBtnClickListener());
		activity_set_guest_broadcast_radio.setOnClickListener(new OnRadioChangeListener());
		activity_set_guest_tips_radio.setOnClickListener(new OnRadioChangeListener());
	}

	/**
	 * Looks up the person row for the user id kept in shared preferences. Only a row with flag
	 * exactly 1 checks the broadcast box, so a missing row, 0 or 2 all leave it unchecked. The
	 * tips box copies the stored preference.
	 */
	private void initData() {
		PersonLogic personLogic = new PersonLogic(SetGuestActivity.this.getHelper());
		UserModel userModel = AgentSharedPreferences.getUserInfo(this);
		Person dto = personLogic.selectByUserId(userModel.getUser_id());
		if(dto != null && dto.getBroadcastflag() == 1) {
			activity_set_guest_broadcast_radio.setChecked(true);
		} else {
			activity_set_guest_broadcast_radio.setChecked(false);
		}
		boolean isTipsShow = AgentSharedPreferences.isCanShowTips(this);
		if( isTipsShow) {
			activity_set_guest_tips_radio.setChecked(true);
		} else {
			activity_set_guest_tips_radio.setChecked(false);
		}
	}
	
    /**
     * Appends the session token to the logout path and ignores the response body. Success and
     * error both end in onLogout(menuId), so the user leaves this screen even when offline.
     * onLogout runs right away and does not wait for the XMPP disconnect.
     */
    private void doLogoutRequest(final int menuId) {
        //【1】执行退出请求
    	JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.GET,
    			ServerConstants.Path.LOGOUT(me) + YHApplication.get().getToken(),
        		new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						//【2】获取当前连接，在单独的线程中执行斷開操作
				        final HandlerThread handlerThread = new HandlerThread("handlerThread");
						// Disconnecting on a separate HandlerThread keeps network I/O off the main
						// thread, where Volley delivers onResponse.
						handlerThread.start(); 		        
				        Handler backgroundHandler = new Handler(handlerThread.getLooper());				        
				        backgroundHandler.post(new Runnable() {
				            @Override
				            public void run() {
								try {
						            Log.i("XMPP", "disconnect");
									YHApplication.get().getXMPPConnection().disconnect();	
								} catch(Exception ex) {}
				            }
				        });
				        
				        //【3】延时清除当前的XMPP连接
				        backgroundHandler.postDelayed(new Runnable() {
				            @Override
				            public void run() {
				            	// Runs on the same looper as the disconnect task, 100 ms later, so
				            	// it follows that task. Quitting the looper lets the thread end.
				            	YHApplication.get().setXMPPConnection(null);
				            	handlerThread.quit();
				            }
				        }, 100);
				        
				        //【4】界面回到登录注册界面
				        onLogout(menuId);		        
					}
				},
        		new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						//【5】如果退出的过程中，出现了网络阻塞等问题，也需要将界面回到登录注册界面
						onLogout(menuId);
					}
        		}
        ) {};
		
        // The request is only sent once it is added to the application's shared queue.
        YHApplication.get().getRequestQueue().add(request);
    }
    
    /**
     * If the voice object exists, this leaves the channel and cancels all of the app's
     * notifications. The id then selects logout or exit; any other id does neither.
     */
    private void onLogout(final int id) {
		YHApplication app = (YHApplication)getApplication();
		if(app.getAgoraAudio() != null) {
			//退出登录操作时，离开语音频道
			app.getAgoraAudio().leaveChannel();
			//取消通知消息
			NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancelAll();
		}         
        switch (id) {
        case MENU_ID_LOGOUT://退出
        	// Only the logout path clears the stored user info; closing keeps it.
        	AgentSharedPreferences.clearUserInfo(me);
        	super.logout();
            break;
        case MENU_ID_CLOSE://关闭
        	super.exit();
            break;
        }
    }
    
	/**
	 * 更新个人表中广播开关
	 */
	private void updateUserDetail() {
		// Writes the broadcastflag field into the local row after the server accepted it.
		PersonLogic personLogic = new PersonLogic(SetGuestActivity.this.getHelper());
		UserModel userModel = AgentSharedPreferences.getUserInfo(this);
    	Person dto = new Person();
    	dto.setUserId(userModel.getUser_id());
    	List<Person> list = personLogic.selectByUserid(dto);
    	Person upDto = new Person();
    	// Needs a local person row for the current user. Without one nothing is updated.
    	if (list == null || list.isEmpty()) {
    		return;
    	}
    	// Only the first matching row is updated, even if the query returns several.
    	upDto = list.get(0);
    	// broadcastflag was set to "0" or "1" in OnRadioChangeListener before the request was
    	// sent, so this yields 0 or 1.
    	upDto.setBroadcastflag(Integer.valueOf(broadcastflag));
    	personLogic.update(upDto);
	}
	
	/**
	 * 广播开关/提示开关
	 */
	private class OnRadioChangeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			// This listener is only attached to the two CheckBoxes in setListeners, so the cast
			// holds.
			CheckBox cbx = (CheckBox)v;

			switch (v.getId()) {
			case R.id.activity_set_guest_broadcast_radio://广播开关
				UpdateUserInfoForm noticeForm = new UpdateUserInfoForm();
				// A CheckBox toggles itself before its click listener runs, so isChecked is
				// already the new state. Unchecked to checked sends "1".
				if(cbx.isChecked()) {
					broadcastflag = "1";
				} else {
					broadcastflag = "0";
				}				
		    	noticeForm.setBroadcast_flag(broadcastflag);//0是关闭广播，1是打开广播
		    	// The local row changes only after the server answers 200, via
		    	// UpdateUserInfoListener.updateUserDetail.
		    	HttpUtils.put(ServerConstants.Path.GET_PERSON_INFO(me),
		    			noticeForm,
						new UpdateUserInfoListener(me, true));
				break;
			case R.id.activity_set_guest_tips_radio://提示开关
				// The tips switch is purely local: no server call is made.
				if ( cbx.isChecked()) {
					LiveGuide.openAllGuide();
				}else{
					LiveGuide.closeAllGuide();
				}
				AgentSharedPreferences.setCanShowTips(SetGuestActivity.this, cbx.isChecked());
				break;
			default:
				break;
			}
		}	
	}
	
	/**
	 * Each settings row logs an analytics event and then opens its screen. The safety row only
	 * shows a toast, and the logout button opens the logout/close dialog.
	 */
	private class OnBtnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.activity_set_guest_safety_area://安全
				SetGuestActivity.this.showToast("功能尚未开发完毕");
				break;
			case R.id.activity_set_guest_general_area://通用
				// All rows use the same event constant and differ only by the string resource
				// passed with it.
				AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNKE_GERENXINXIBIANJI, R.string.maidian_yunke_setting_tongyong);
				Intent generalIntent = new Intent();
				generalIntent.setClass(SetGuestActivity.this, SetGuestGeneralActivity.class);
				SetGuestActivity.this.startActivity(generalIntent);
				break;
			case R.id.activity_set_guest_message_area://消息
				AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNKE_GERENXINXIBIANJI, R.string.maidian_yunke_setting_xiaoxi);
				Intent msgIntent = new Intent();
				msgIntent.setClass(SetGuestActivity.this, SetGuestMessageActivity.class);
				SetGuestActivity.this.startActivity(msgIntent);
				break;
			case R.id.activity_set_guest_privacy_area://隐私
				AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNKE_GERENXINXIBIANJI, R.string.maidian_yunke_setting_yinsi);
				Intent privacyIntent = new Intent();
				privacyIntent.setClass(SetGuestActivity.this, SetGuestPrivacyActivity.class);
				SetGuestActivity.this.startActivity(privacyIntent);
				break;
			case R.id.activity_set_guest_help_and_feedback_area://帮助与反馈
				AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNKE_GERENXINXIBIANJI, R.string.maidian_yunke_setting_bangzhu);
				Intent helpIntent = new Intent();
				helpIntent.setClass(SetGuestActivity.this, WebHelpActivity.class);
				SetGuestActivity.this.startActivity(helpIntent);
				break;
			case R.id.activity_set_guest_about_selmera_area://关于云活
				AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNKE_GERENXINXIBIANJI, R.string.maidian_yunke_setting_guanyu);
				Intent selmeraIntent = new Intent();
				selmeraIntent.setClass(SetGuestActivity.this, SetGuestAboutSelmeraActivity.class);
				SetGuestActivity.this.startActivity(selmeraIntent);
				break;
			case R.id.activity_set_guest_login_out_btn:
				// Each item carries a menu id that comes back through
				// OnDialogItemClickListener.onItemClick.
				CustomListDialog customListDialog = new CustomListDialog(SetGuestActivity.this);
				List<CustomListItem> items = new ArrayList<CustomListItem>();
				items.add(new CustomListItem("退出当前账号", MENU_ID_LOGOUT));
				items.add(new CustomListItem("关闭云活", MENU_ID_CLOSE));
				customListDialog.init(items, new OnDialogItemClickListener());
				customListDialog.show();
				break;
			default:
				break;
			}
		}	
	}
	
	private class OnMessageClickListener implements View.OnClickListener {

		private int position;
		
		public OnMessageClickListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View view) {
			// Builds the same logout/close dialog as the logout button; the stored position plays
			// no part.
			CustomListDialog customListDialog = new CustomListDialog(SetGuestActivity.this);
			List<CustomListItem> items = new ArrayList<CustomListItem>();
			items.add(new CustomListItem("退出当前账号", MENU_ID_LOGOUT));
			items.add(new CustomListItem("关闭微信", MENU_ID_CLOSE));
			customListDialog.init(items, new OnDialogItemClickListener());
			customListDialog.show();
		}
		
	}
	
	/**
	 * 更新广播开关 Listener
	 * 
	 */
	private class UpdateUserInfoListener extends JsonAsyncRespoListener {
		public UpdateUserInfoListener(Context context, boolean isShowLoading) {
			// isShowLoading goes to the base listener, which handles the loading display.
			super(context, isShowLoading);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				org.json.JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			
			// Only status 200 triggers the local update; any other status delivered here leaves
			// the row untouched.
			if (statusCode == 200) {
				updateUserDetail();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, org.json.JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			
			// The error body is parsed under the "error" key. A code other than "" shows
			// login_error, and a null code also counts as non-empty here. A null body shows the
			// network-unreachable toast.
			if (errorResponse != null) {
				ResultModel resultModel;
				resultModel = HttpUtils.getResult(errorResponse,
						ResultModel.class, "error");
				if (!"".equals(resultModel.getCode())) {
					showToast(R.string.login_error);
				}
			} else {
				showToast(R.string.common_network_unreachable);
			}
		}
	}
	
	private class OnDialogItemClickListener implements CustomListDialog.OnListItemClickListener {
		@Override
		public void onItemClick(int id) {
			// Kept in a field and passed straight on as the id that onLogout switches on.
			menuId = id;
			doLogoutRequest(menuId);
		}		
	}
	/**
	 * EventBus calls this on the main thread while this activity is registered; the result_ok case
	 * performs no action.
	 */
	public void onEventMainThread(LogoutResultEvent ev) {
	    switch (ev.getType()) {
	    case result_ok:
	    	
	    	break;
	    }
	}
	  
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs every time the screen returns to the foreground, so the check prevents
		// registering the same subscriber twice.
		if (!YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().register(this);
		}
	}
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with onResume. Registration lasts from the first resume until destroy, including
		// while the screen is paused.
		if (YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().unregister(this);
		}
	    
	}	
}
