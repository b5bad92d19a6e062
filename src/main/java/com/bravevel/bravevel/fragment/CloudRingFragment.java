/*
 * Shows a menu of five entries that open screens through intents or JumpUtils, logging an
 * analytics event for each tap, and keeps the entries' notice badges in step with stored
 * notifications. Badges are loaded from the ORMLite database once the view exists, and again on
 * each LiveNoticeEvent from the application event bus. Withdraw events are the exception: they
 * just clear one badge. The fragment registers with the bus in onCreate and onViewCreated, guarded
 * so it is registered only once, and unregisters in onDestroy. onActivityResult handles results
 * from the contact-group flow and from a report screen.
 */
package com.bravevel.bravevel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.CreatContactGroupActivity;
import com.bravevel.bravevel.activity.live.CreatePublishActivity;
import com.bravevel.bravevel.activity.live.ForWardActivity;
import com.bravevel.bravevel.activity.live.FragmentHolderActivity;
import com.bravevel.bravevel.activity.live.ReportReasonSuccessDialog;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.base.activity.BaseFragment;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.PostsNotific;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PostsNotificLogic;
import com.bravevel.bravevel.fragment.live.LiveMainFragment;
import com.bravevel.bravevel.fragment.live.MyHuoFragment;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.view.ItemBLayout;
import com.bravevel.bravevel.xmpp.live.LiveNoticeEvent;

@Deprecated
public class CloudRingFragment extends BaseFragment {
	public static final String TAG = "YH-CloudRingFragment";
	public final static int UNIQUE_CODE = 11100;
	LayoutInflater inflater;
	View view;
	View view2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().register(this);
		}
	}

	private ItemBLayout mMyLive;
	private ItemBLayout mCreateCenter;
	private ItemBLayout mMyHuo;
	private ItemBLayout mPublishHuo;
	private ItemBLayout mFindHuo;

	// 我的活 发布活 找人 我的创作中心 、
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches on the tapped entry's view id; ids not listed here do nothing.
			switch (v.getId()) {
			case R.id.my_live:
				Intent tIntent = new Intent(getActivity(),
						FragmentHolderActivity.class);
				// FragmentHolderActivity is told which fragment class to host through the
				// "fragment_type" extra.
				tIntent.putExtra("fragment_type",
						LiveMainFragment.class);
				startActivity(tIntent);

				// Opening my_live also hides its avatar and marks all avatar notices as read.
				clearHeadNotice();
				AnalyticsBaseUtil.captureEvent(getActivity(),
						AnalyticsEvent.YUNQUAN2_CLICKSUM, R.string.live_title);

				break;
			case R.id.create_center:

				Intent tIntent2 = new Intent(getActivity(), CreatePublishActivity.class);
				startActivity(tIntent2);
				AnalyticsBaseUtil.captureEvent(
						getActivity(),
						AnalyticsEvent.YUNQUAN2_CLICKSUM,
						R.string.cloud_ring_create_works);
				break;
			case R.id.my_huo:
				Intent intent_my_huo = new Intent(getActivity(),
						FragmentHolderActivity.class);
				intent_my_huo.putExtra("fragment_type",
						MyHuoFragment.class);
				startActivity(intent_my_huo);

				AnalyticsBaseUtil.captureEvent(getActivity(),
						AnalyticsEvent.YUNQUAN2_CLICKSUM, R.string.my_huo_title);

				break;
			case R.id.publish_huo:
				// The second argument picks the screen: 0 here for publish_huo, 1 below for
				// find_huo.
				JumpUtils.goToFindActivity(getActivity(), 0);
				AnalyticsBaseUtil.captureEvent(getActivity(),
						AnalyticsEvent.YUNQUAN2_CLICKSUM,
						R.string.YUNQUAN2_CLICKSUM_find_huo);
				break;
			case R.id.find_huo:
				AnalyticsBaseUtil.captureEvent(getActivity(),
						AnalyticsEvent.YUNQUAN2_CLICKSUM,
						R.string.YUNQUAN2_CLICKSUM_find_ren);
				JumpUtils.goToFindActivity(getActivity(), 1);
				break;
			}
		}
	};

	/**
	 * 消息通知回调函数
	 */
	public void onEventMainThread(LiveNoticeEvent event) throws Exception {
		// dbHelper stays null on the withdraw path, so finally releases only a helper that was
		// obtained. Each getHelper must be matched by one releaseHelper.
		DatabaseHelper dbHelper = null;
		try {
			if (event.getType() == PostEvent.EventType.withdraw) {
				// Discuss type 1 clears the my_live badge; any other type clears my_huo.
				if (event.getDiscussType() == 1) {
					mMyLive.setDotNum(0);
					mMyLive.hideHead();
				} else {
					mMyHuo.setDotNum(0);
					mMyHuo.hideHead();
				}
			} else {
				dbHelper = OpenHelperManager.getHelper(YHApplication.get(),
						DatabaseHelper.class);
				// 处理头像通知
				handleHeadNotice(dbHelper);
				// 处理心的通知
				handleDotNotice(dbHelper);
				// 处理活的通知
				handleHuoRedDotNotice(dbHelper);
			}
		} catch (Exception ex) {
			// Errors are logged and not rethrown, so a failed refresh leaves the badges as they
			// were.
			Log.e(TAG, ex.getMessage());
		} finally {
			if (dbHelper != null) {
				OpenHelperManager.releaseHelper();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_cloud_ring, null);
		view2 = inflater.inflate(R.layout.activity_login, null);

		this.inflater = inflater;

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// onCreate may already have registered, and the check avoids registering twice.
		if (!YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().register(this);
		}

		mMyLive = (ItemBLayout) view.findViewById(R.id.my_live);
		mCreateCenter = (ItemBLayout) view.findViewById(R.id.create_center);
		mMyHuo = (ItemBLayout) view.findViewById(R.id.my_huo);
		mPublishHuo = (ItemBLayout) view.findViewById(R.id.publish_huo);
		mFindHuo = (ItemBLayout) view.findViewById(R.id.find_huo);

		mMyLive.setOnClickListener(mOnClickListener);
		mCreateCenter.setOnClickListener(mOnClickListener);
		mMyHuo.setOnClickListener(mOnClickListener);
		mPublishHuo.setOnClickListener(mOnClickListener);
		mFindHuo.setOnClickListener(mOnClickListener);
		
		// The entry views must be looked up before this call, because the handlers write to them.
		initNotice();
	}

	private void initNotice() {
		DatabaseHelper dbHelper = null;
		try {
			dbHelper = OpenHelperManager.getHelper(YHApplication.get(),
					DatabaseHelper.class);
			handleHeadNotice(dbHelper);
			handleDotNotice(dbHelper);
			handleHuoRedDotNotice(dbHelper);
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	private void clearHeadNotice() {
		DatabaseHelper dbHelper = null;
		try {
			// The avatar is hidden before the database work, so it disappears even if the update
			// fails.
			mMyLive.hideHead();
			dbHelper = OpenHelperManager.getHelper(YHApplication.get(),
					DatabaseHelper.class);
			PostsNotificLogic postsNotificLogic = new PostsNotificLogic(dbHelper);
			// 更新所有的头像的通知状态
			postsNotificLogic.resetHeadNotificToReaded();

		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	private void handleHuoRedDotNotice(DatabaseHelper dbHelper) throws Exception {
		// An analytics event is logged on every refresh, not only on taps.
		AnalyticsBaseUtil.captureEvent(getActivity(),
				AnalyticsEvent.YUNQUAN2_NOTICE_MYYUNQUAN,
				R.string.AnalyticsEvent_YUNQUAN2_NOTICE_MYHUO);
		PostsNotificLogic postsNotificLogic = new PostsNotificLogic(dbHelper);
		// 显示所有相关的活的通知
		int dotNum = postsNotificLogic.selectMyHuoDotNotific();
		mMyHuo.setDotNum(dotNum);
	}

	private void handleDotNotice(DatabaseHelper dbHelper) throws Exception {
		AnalyticsBaseUtil.captureEvent(getActivity(),
				AnalyticsEvent.YUNQUAN2_NOTICE_MYYUNQUAN,
				R.string.AnalyticsEvent_YUNQUAN2_NOTICE_MYYUNQUAN);
		PostsNotificLogic postsNotificLogic = new PostsNotificLogic(dbHelper);
		// 显示所有相关的心的通知
		int dotNum = postsNotificLogic.selectRedDotNotific();
		mMyLive.setDotNum(dotNum);
	}

	private void handleHeadNotice(DatabaseHelper dbHelper) throws Exception {
		PostsNotificLogic postsNotificLogic = new PostsNotificLogic(dbHelper);
		PostsNotific postsNotific = postsNotificLogic.selectPhotoNotific();
		// When there is no pending avatar notice, the current head image is left unchanged.
		if (postsNotific != null) {
			long userId = postsNotific.getUserId();
			PersonLogic personLogic = new PersonLogic(dbHelper);
			// The person is looked up by the user id turned into a string.
			Person person = personLogic.getByUserId(userId + "");
			String photoUri = person.getProfilephoto();
			mMyLive.setHead(photoUri);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 returning type "1" starts the contact group screen in mode 1. Its RESULT_OK
		// result then opens ForWardActivity below.
		if (requestCode == 1) {
			if (data != null && "1".equals(data.getStringExtra("type"))) {

				Intent creatGroupIntent = new Intent();
				creatGroupIntent.putExtra("type", 1);

				creatGroupIntent.setClass(getActivity(),
						CreatContactGroupActivity.class);
				startActivityForResult(creatGroupIntent,
						CreatContactGroupActivity.UNIQUE_CODE);
			}
		} else {

			// Uses & rather than &&, so both comparisons are evaluated each time; the result is
			// the same.
			if (requestCode == CreatContactGroupActivity.UNIQUE_CODE
					& resultCode == Activity.RESULT_OK) {
				Intent tIntent = new Intent(getActivity(), ForWardActivity.class);
				startActivity(tIntent);
			} else if (requestCode == 3 && data != null
					&& "success".equals(data.getStringExtra("type"))) {
				// Request 3 with type "success" shows the report-success dialog.
				ReportReasonSuccessDialog.showInputDialog(getActivity());
			}
		}

	}

	public interface MyListener {
		public void refreshActivity(String string);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only if registered, matching the guarded registration.
		if (YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().unregister(this);
		}
	}
}
