/*
 * Builds a circular menu screen whose six entries and center button open other screens, and keeps
 * red-dot counters on them in step with notification records in the local database. In onCreate
 * the menu items are built before any view exists, and shared common data is fetched, behind a
 * blocking progress dialog only while the per-user preference flag is still unset. Once the view
 * exists, initView hands that same item list to the adapter. Dot counts are read from the database
 * when the view is created, on each LiveNoticeEvent and on every activity result, then pushed into
 * the matching item view or the center view. Listeners registered by the host are told when the
 * center's notifications are cleared.
 */
package com.bravevel.bravevel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.util.SharedPrefenrenceUtil;
import com.mirinix.lib.CircleMenuAdapter;
import com.mirinix.lib.CircleMenuGroup;
import com.mirinix.lib.CircleMenuItem;
import com.mirinix.lib.CircleMenuItemView;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.share.bravevel.AnalyticsEvent;
import com.share.bravevel.AnalyticsUtil;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.CreatContactGroupActivity;
import com.bravevel.bravevel.activity.live.CreatePublishActivity;
import com.bravevel.bravevel.activity.live.ForWardActivity;
import com.bravevel.bravevel.activity.live.FragmentHolderActivity;
import com.bravevel.bravevel.activity.live.ReportReasonSuccessDialog;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.base.activity.BaseFragment;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.PostsNotific;
import com.bravevel.bravevel.base.orm.logic.PostsNotificLogic;
import com.bravevel.bravevel.fragment.live.LiveMainFragment;
import com.bravevel.bravevel.fragment.live.MyHuoFragment;
import com.bravevel.bravevel.fragment.live.PublishHuoFragment;
import com.bravevel.bravevel.model.CardFileModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.xmpp.live.LiveNoticeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.velbelix.android.views.CustomProgressDialog;

public class NewCloudRingFragment extends BaseFragment {

    public static final String TAG = "YH-NewCloudRingFragment";

    public static final int UNIQUE_CODE = 11100;

	/**
	 * Filled once by initViewData in onCreate and later handed to the adapter. The position of an
	 * entry here is the index resolveSign uses to fetch its on-screen item view.
	 */
	private List<CircleMenuItem> menuItems = new ArrayList<CircleMenuItem>();
	/**
	 * Optional host callback, set through setUpateMainDot and only called after clearHeadNotice
	 * marks the center notifications as read.
	 */
	private updateMainDot upateMainDot;
	private CircleMenuGroup fragment_cloud_circlemenu;
	private TextView fragment_cloud_tip_text;
	private View centerView;
	private TextView centerRedDot;
	private TextView centerRedDotSmall;
	private CircleMenuAdapter circleMenuAdapter;
	private View fragment_cloud_live_text;
	private Runnable hideRunable;
	/**
	 * Each string id is both the label and the key that resolveCircleOnClick and resolveSign match
	 * against. cloud_ring_my_live is not listed here, so that key only ever reaches the center
	 * view.
	 */
	private int[] itemTexts = {
			R.string.cloud_ring_find_people,
			R.string.cloud_ring_my_huo,
			R.string.cloud_ring_generalization,
			R.string.cloud_ring_create_center,
			R.string.cloud_ring_send_huo,
			R.string.cloud_ring_find_huo };

	/**
	 * Parallel to itemTexts by index. Shown in the tip text view when an item scrolls to the
	 * bottom of the ring.
	 */
	private int[] itemTipTexts = {
			R.string.cloud_ring_find_people_tip,
			R.string.cloud_ring_my_huo_tip,
			R.string.cloud_ring_generalization_tip,
			R.string.cloud_ring_create_center_tip,
			R.string.cloud_ring_send_huo_tip,
			R.string.cloud_ring_find_huo_tip };
	/**
	 * Its length drives initViewData, so itemTexts and itemTipTexts need at least as many entries
	 * as this array.
	 */
	private int[] itemImgs = { R.drawable.cloud_ring_find_ren,
			R.drawable.cloud_ring_my_huo,
			R.drawable.cloud_ring_generalization,
			R.drawable.cloud_ring_create,
			R.drawable.cloud_ring_send_huo,
			R.drawable.cloud_ring_find_huo };
	private View view;
	private View view2;
	private  LayoutInflater inflater;

    private CustomProgressDialog customProgressDialog;

    /**
     * Receives the outcome of the first-run data load. Both outcomes end by closing the loading
     * dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 12) {
                // Stores true under the current user id, so later visits skip the blocking dialog.
                // That flag is never set on failure, so the dialog returns on the next visit.
                SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id(), true);
            } else if (msg.what == 11) {
                showToast("初始化基础数据出现异常");
            }
            dismissLoadingDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().register(this);
        }
        // Defaults to false, so a user with no stored flag is treated as a first run.
        boolean isShow = SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).getBooleanValue(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id(), false);

        /**
         * 第一次初始化数据
         */
        if (!isShow) {
            showLoadingDialog();
            // The callbacks only post a message with code 12 or 11. The preference write, toast
            // and dialog dismissal all happen in handleMessage.
            PostApi.getCommonData(getActivity(), new PostApi.PostApiRespostDataListener() {

                @Override
                public void OnSuccess(Object object) {
                    handler.sendEmptyMessage(12);
                }

                @Override
                public void OnFailure(Object object) {
                    handler.sendEmptyMessage(11);
                }
            });
        } else {
            // On later visits the same data is still refreshed, but silently, with both results
            // ignored.
            PostApi.getCommonData(getActivity(), new PostApi.PostApiRespostDataListener() {

                @Override
                public void OnSuccess(Object object) {
                }

                @Override
                public void OnFailure(Object object) {
                }
            });
        }
        // Runs before onCreateView, so the adapter built in initView already sees all six items.
        initViewData();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_cloud_ring_new, null);
		view2 =inflater.inflate(R.layout.activity_login, null);
		initView();
		setListener();
        this.inflater = inflater;
		return view;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same guard as in onCreate, so registering twice for one instance is avoided when
        // only the view is recreated.
        if (!YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().register(this);
        }
        // Needs the red-dot views from initView, so it has to run after onCreateView.
        initNotice();
        resolveHideTip();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        if (YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().unregister(this);
        }
    }

    /**
     * centerView is inflated without a parent, and its dot views are looked up before it is
     * attached to the menu group as the center.
     */
    private void initView() {
		centerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_circle_menu_item_center, null, false);
		fragment_cloud_circlemenu = (CircleMenuGroup) view
				.findViewById(R.id.fragment_cloud_circlemenu);
		fragment_cloud_tip_text = (TextView) view
				.findViewById(R.id.fragment_cloud_tip_text);
		centerRedDot = (TextView) centerView.findViewById(R.id.red_dot);
		centerRedDotSmall = (TextView) centerView
				.findViewById(R.id.red_dot_small);
		fragment_cloud_live_text = view
				.findViewById(R.id.fragment_cloud_live_text);
		// The adapter gets the list itself, which initViewData has already filled.
		circleMenuAdapter = new CircleMenuAdapter(menuItems);
		fragment_cloud_circlemenu.setAdapter(circleMenuAdapter);
		fragment_cloud_circlemenu.setCenterView(centerView);
	}

	private void setListener() {
		fragment_cloud_circlemenu
				.setOnMenuItemClickListener(new CircleMenuGroup.OnMenuItemClickListener() {
					@Override
					public void itemClick(View view, int pos,
							CircleMenuItem circleMenuItem) {
						// The item's string id, not its position, decides the action.
						resolveCircleOnClick(circleMenuItem.getStringId());
					}
				});
		centerView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resolveCenterClick(v);
			}
		});
		fragment_cloud_circlemenu
				.setmOnMenuItemScrollBottomListener(new CircleMenuGroup.OnMenuItemScrollBottomListener() {
					@Override
					public void ScrollBottom(int index, CircleMenuItem item) {
						// Keeps the tip line in step with whichever item the ring has rotated to
						// the bottom.
						fragment_cloud_tip_text.setText(item.getTip());
					}
				});
	}

	/**
	 * 初始化红点通知
	 * */
    private void initNotice() {
        // One helper covers all three queries and is released in the finally block even if a query
        // throws. Any error is only logged.
        try {
            DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            try {
                handleHeadNotice(dbHelper);
                handleDotNotice(dbHelper);
                handleHuoRedDotNotice(dbHelper);
            } finally {
                OpenHelperManager.releaseHelper();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 接收出现红点通知
     * @param event
     * @throws Exception
     */
    public void onEventMainThread(LiveNoticeEvent event) throws Exception {
        try {
            // A withdraw event clears a dot to zero without a database read. A discussType of 1
            // targets the center, and any other value targets the my-huo item.
            if (event.getType() == PostEvent.EventType.withdraw) {
                if (event.getDiscussType() == 1) {
                    resolveSign(R.string.cloud_ring_my_live, 0);
                } else {
                    resolveSign(R.string.cloud_ring_my_huo, 0);
                }
            } else {
                // Any other event type re-reads all three counters, the same way initNotice does.
                DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
                handleHeadNotice(dbHelper);
                handleDotNotice(dbHelper);
                handleHuoRedDotNotice(dbHelper);
                OpenHelperManager.releaseHelper();
            }
        } catch (Exception e) {
            Log.e(TAG, AgentUtils.isBlank(e.getMessage()) ? "" : e.getMessage());
        }
    }

    /**
     * 点击中心，清除红点通知
     */
    private void clearHeadNotice() {
        // Marks head notifications as read in the database before hiding the small center dot. If
        // the reset throws, the host is not notified and the dot stays visible.
        try {
            DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            try {
                PostsNotificLogic postsNotificLogic = new PostsNotificLogic(dbHelper);
                postsNotificLogic.resetHeadNotificToReaded();
            } finally {
                OpenHelperManager.releaseHelper();
            }
            if (upateMainDot != null) {
                upateMainDot.update();
            }
            centerRedDotSmall.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

	/**
	 * Finds every menu item whose string id equals nameId and sets its dot count. Item views that
	 * getCircleMenuItemView returns as null are skipped.
	 */
	private void resolveSign(int nameId, int tipCount) {
		if (menuItems != null) {
			int count = menuItems.size();
			for (int i = 0; i < count; i++) {
				CircleMenuItem circleMenuItem = menuItems.get(i);
				if (nameId == circleMenuItem.getStringId()) {
					CircleMenuItemView circleMenuItemView = fragment_cloud_circlemenu
							.getCircleMenuItemView(i);
					if (circleMenuItemView != null) {
						circleMenuItemView.setDotNum(tipCount);
					}
				}
			}
		}
		// The center button stands for cloud_ring_my_live, so its count goes to the large center
		// dot instead of a ring item.
		if (nameId == R.string.cloud_ring_my_live) {
			setDotNum(tipCount);
		}
	}

    /**
     * 设置中心红点数量
     *
     * @param dotNum
     */
    public void setDotNum(int dotNum) {

        // Zero hides the dot but still sets its text to "0".
        if (dotNum == 0) {
            centerRedDot.setVisibility(View.GONE);
        } else {
            centerRedDot.setVisibility(View.VISIBLE);
        }
        // Counts above 99 are capped in the label. For example, 150 shows "99+", while 99 shows
        // "99".
        if (dotNum > 99) {
            centerRedDot.setText("99+");
        } else {
            centerRedDot.setText(dotNum + "");
        }
    }

    private void handleHuoRedDotNotice(DatabaseHelper dbHelper) throws Exception {
        PostsNotificLogic postsNotificLogic = new PostsNotificLogic(dbHelper);
        // The count goes straight to the my-huo ring item, and zero hides its dot.
        int dotNum = postsNotificLogic.selectMyHuoDotNotific();
        resolveSign(R.string.cloud_ring_my_huo, dotNum);
    }

    /**
     * 处理红点通知
     *
     * @param dbHelper
     * @throws Exception
     */
    private void handleDotNotice(DatabaseHelper dbHelper) throws Exception {
        PostsNotificLogic postsNotificLogic = new PostsNotificLogic(dbHelper);
        // 查询是否有通知没读
        int dotNum = postsNotificLogic.selectRedDotNotific();
        resolveSign(R.string.cloud_ring_my_live, dotNum);
    }

    /**
     * 处理头像通知
     *
     * @param dbHelper
     * @throws Exception
     */
    private void handleHeadNotice(DatabaseHelper dbHelper) throws Exception {
        PostsNotificLogic postsNotificLogic = new PostsNotificLogic(dbHelper);
        // 查询是否有头像通知没读
        PostsNotific postsNotific = postsNotificLogic.selectPhotoNotific();
        // The small dot is only ever shown here. A null result leaves its current visibility
        // unchanged, and only clearHeadNotice hides it.
        if (postsNotific != null) {
            centerRedDotSmall.setVisibility(View.VISIBLE);
        }
    }

    private void initViewData() {
        for (int i = 0; i < itemImgs.length; i++) {
            // The same string id is passed both resolved, as the label, and raw, as the key later
            // returned by getStringId.
            menuItems.add(new CircleMenuItem(itemImgs[i],

                    getString(itemTexts[i]), itemTexts[i], getString(itemTipTexts[i])));
        }
    }

    /**
     * 点击云圈菜单项
     *
     * @param itemTextId
     */
    private void resolveCircleOnClick(int itemTextId) {
        // Dispatches on the label string id. Only three of the targets record an analytics event,
        // each with a readable name and tag "1".
        switch (itemTextId) {
            case R.string.cloud_ring_create_center:
                Intent tIntent = new Intent(getActivity(), CreatePublishActivity.class);
                startActivity(tIntent);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", "创建及发布中心");
                map.put("tag", "1");
                AnalyticsUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_CLICKSUM, map);
                break;
            case R.string.cloud_ring_find_huo:
                // The same target screen is used for finding huo and finding people, told apart
                // only by the int argument: 0 here and 1 below.
                JumpUtils.goToFindActivity(getActivity(), 0);
                break;
            case R.string.cloud_ring_find_people:
                JumpUtils.goToFindActivity(getActivity(), 1);
                break;
            case R.string.cloud_ring_generalization:
                showToast("即将推出,敬请期待!");
                break;
            case R.string.cloud_ring_my_huo:
                tIntent = new Intent(getActivity(), FragmentHolderActivity.class);
                // FragmentHolderActivity receives the fragment class as an extra and picks its
                // content from it.
                tIntent.putExtra("fragment_type", MyHuoFragment.class);
                startActivity(tIntent);
                map = new HashMap<String, String>();
                map.put("name", "我的活");
                map.put("tag", "1");
                AnalyticsUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_CLICKSUM, map);
                break;
            case R.string.cloud_ring_my_live:
                // Clears head notifications before opening the live screen, so the small center
                // dot is gone on return.
                clearHeadNotice();
                tIntent = new Intent(getActivity(), FragmentHolderActivity.class);
                tIntent.putExtra("fragment_type", LiveMainFragment.class);
                // Started for a result, so onActivityResult refreshes the dot counts when the user
                // comes back.
                startActivityForResult(tIntent, 123);
                map = new HashMap<String, String>();
                map.put("name", "我的云圈");
                map.put("tag", "1");
                AnalyticsUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_CLICKSUM, map);
                break;
            case R.string.cloud_ring_send_huo:
                tIntent = new Intent(getActivity(), FragmentHolderActivity.class);
                tIntent.putExtra("fragment_type", PublishHuoFragment.class);
                startActivity(tIntent);
                break;
            default:
                break;
        }
    }

	private void resolveCenterClick(View v) {
		Animation bigAnimation = AnimationUtils.loadAnimation(YHApplication.get(),
				R.anim.scale_anim);
		v.startAnimation(bigAnimation);
		// The listener is attached after startAnimation, but it still fires when the animation
		// ends, so navigation waits for the scale effect to finish.
		bigAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				resolveCircleOnClick(R.string.cloud_ring_my_live);
			}
		});
	}

	/**
	 * 5秒后淡出并隐藏提示文字
	 * 
	 * */
	public void resolveHideTip() {
		// Does nothing until the view exists, because it is first called from onViewCreated.
		if (fragment_cloud_live_text != null) {
			// A repeat call cancels the pending fade and shows the text again, so the five-second
			// countdown restarts.
			if (hideRunable != null) {
				fragment_cloud_live_text.removeCallbacks(hideRunable);
				fragment_cloud_live_text.setVisibility(View.VISIBLE);
			}
			hideRunable = new Runnable() {
				@Override
				public void run() {
					Animation bigAnimation = AnimationUtils.loadAnimation(
							YHApplication.get(), R.anim.alpha_out);
					fragment_cloud_live_text.startAnimation(bigAnimation);
					bigAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Fades the text out and then sets it INVISIBLE, so it keeps its
							// layout space.
							fragment_cloud_live_text
									.setVisibility(View.INVISIBLE);
						}
					});
				}
			};
			// 5 * 1000 ms gives the five-second delay before the fade starts.
			fragment_cloud_live_text.postDelayed(hideRunable, 5 * 1000);
		}

	}

    /**
     * 初始化加载用户数据
     */
    private void showLoadingDialog() {

        // Builds a fresh, non-cancelable dialog only if none is showing and the host activity is
        // not finishing.
        if (customProgressDialog == null || !customProgressDialog.isShowing()) {
            if (!getActivity().isFinishing()) {
                customProgressDialog = new CustomProgressDialog(getActivity());
                customProgressDialog.setCanceledOnTouchOutside(false);
                customProgressDialog.setCancelable(false);
                customProgressDialog.setMessage("初始化数据中···");
                customProgressDialog.show();
            }
        }
    }

    /**
     * 隐藏加载用户数据dialog
     */
    private void dismissLoadingDialog() {

        // Clears the reference only when the dialog was showing. This method runs both from the
        // handler and from onDestroy.
        if (customProgressDialog != null) {
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
                customProgressDialog = null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dot counts are re-read for every request code, including 123 from the live screen,
        // before the request-specific branches below.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        try {
            handleDotNotice(dbHelper);
            handleHuoRedDotNotice(dbHelper);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
        // Request 1 with type "1" chains into group creation, passing type 1.
        if (requestCode == 1) {
            String type = data == null ? null : data.getStringExtra("type");
            if ("1".equals(type)) {
                Intent creatGroupIntent = new Intent();
                creatGroupIntent.putExtra("type", 1);
                creatGroupIntent.setClass(getActivity(), CreatContactGroupActivity.class);
                startActivityForResult(creatGroupIntent, CreatContactGroupActivity.UNIQUE_CODE);
            }
        } else if (requestCode == CreatContactGroupActivity.UNIQUE_CODE & resultCode == Activity.RESULT_OK) {
            // Reached only when group creation returns RESULT_OK.
            Intent tIntent = new Intent(getActivity(), ForWardActivity.class);

            startActivity(tIntent);
        } else if (requestCode == 3) {
            String type = data == null ? null : data.getStringExtra("type");
            if ("success".equals(type)) {
                // Request 3 shows the success dialog only when the result type is "success".
                ReportReasonSuccessDialog.showInputDialog(getActivity());
            }

        } else if (requestCode == 4) {
            // Request 4 carries a "map" bundle of CardFileModel values. Each entry's path is only
            // logged.
            if (data != null) {
                Bundle bundle = data.getBundleExtra("map");
                Set<String> keySet = bundle.keySet();
                Iterator<String> iter = keySet.iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    CardFileModel cardFileModel = (CardFileModel) bundle.getSerializable(key);
                    Log.d("123456", cardFileModel.getPath());
                }
            }
        }
    }

	/**
	 * 更新主页面的通知
	 * */
	public interface updateMainDot {
		void update();
	}

	/**
	 * Replaces any earlier listener. Passing null turns off host notification in clearHeadNotice.
	 */
	public void setUpateMainDot(updateMainDot upateMainDot) {
		this.upateMainDot = upateMainDot;
	}


}
