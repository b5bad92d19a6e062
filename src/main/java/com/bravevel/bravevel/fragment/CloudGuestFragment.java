/*
 * Shows the signed-in user's own profile page: avatar, background, name, type and gender badges,
 * address, follow, fan and job counts, and a set of entry points to other screens. onCreateView
 * inflates the views, attaches one shared click listener and fills the header from the locally
 * stored Person row with initData. Each onResume, unless a background was just picked, fetches the
 * user's info from the server; on success the response is written to the database and initData
 * runs again 400 ms later. Events from the application event bus refresh the unread badge on the
 * "my huo" entry, and scrolling fades the title bar in.
 */
package com.bravevel.bravevel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.util.PinyinUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.share.bravevel.AnalyticsEvent;
import com.share.bravevel.AnalyticsUtil;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ChangeBackGroupActivity;
import com.bravevel.bravevel.activity.ContactAddContactActivity;
import com.bravevel.bravevel.activity.ContactDetailActivity;
import com.bravevel.bravevel.activity.MapLocationActivity;
import com.bravevel.bravevel.activity.MyFavoriteActivity;
import com.bravevel.bravevel.activity.NoteYunJianActivity;
import com.bravevel.bravevel.activity.SetGuestActivity;
import com.bravevel.bravevel.activity.WalletMainActivity;
import com.bravevel.bravevel.activity.live.ActivityRegisterBang;
import com.bravevel.bravevel.activity.live.FragmentHolderActivity;
import com.bravevel.bravevel.activity.live.PromotionActionActivity;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.base.activity.BaseDbFragment;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PostsNotificLogic;
import com.bravevel.bravevel.fragment.live.HomePageFragment;
import com.bravevel.bravevel.fragment.live.MyHuoNewFragment;
import com.bravevel.bravevel.fragment.live.ReceiveHuoFragment;
import com.bravevel.bravevel.fragment.live.SendHuoFragment;
import com.bravevel.bravevel.model.NoticeModel;
import com.bravevel.bravevel.model.StrangerModel;
import com.bravevel.bravevel.model.UserEditModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.AlphaTitleScrollView;
import com.bravevel.bravevel.view.ChangePicPopupWindow;
import com.bravevel.bravevel.xmpp.live.LiveNoticeEvent;

import java.util.Calendar;
import java.util.HashMap;

import net.velbelix.android.views.photo.PhotoView;
import net.velbelix.android.views.photo.PhotoViewAttacher;

import org.json.JSONObject;

/**
 * Profile tab for the current user, built on BaseDbFragment; most of its data comes from the
 * Person table and the saved user info.
 */
public class CloudGuestFragment extends BaseDbFragment {
	/**
	 * Shows the user's name, despite its id-like name.
	 */
	private TextView fragment_cloud_guest_contact_id;
	private ImageView fragment_cloud_guest_contact_image;
	private ImageView fragment_cloud_guest_gender, fragment_cloud_guest_tag;
	/**
	 * Clickable areas; every one of them gets an onClickContactEdit instance, which dispatches on
	 * the view id.
	 */
	private LinearLayout fragment_cloud_guest_contact_info,
			cloud_grest_follow_area, cloud_guest_fans_area,
			cloud_guest_my_work_area, cloud_guest_my_set_work_area,
			fragment_cloud_guest_to_home_area,
			fragment_cloud_guest_my_collection_area,
			fragment_cloud_guest_my_notes_area,
			fragment_cloud_guest_wallet_area,
			fragment_cloud_guest_transformation_area, cloud_guest_fans_address,
			cloud_guest_my_tags_area;

	/**
	 * Full-screen photo viewer; popupPicture creates it once and reuses it together with img.
	 */
	private PopupWindow popupWindow;
	private PhotoView img;
	private TextView cloud_guest_address_name, cloud_guest_get_works,
			cloud_guest_send_works, cloud_grest_follow_count,
			cloud_grest_fans_count;

	private LinearLayout fragment_cloud_guest_to_drafts_mail,fragment_cloud_guest_to_my_huo;// 草稿邮箱、我的活
	private LinearLayout fragment_cloud_guest_promotion_manager_area,fragment_cloud_guest_sales_promotion;// 推广管理
	/**
	 * Avatar options: default_avatar is shown for an empty URI, while loading and on failure, and
	 * images are drawn with rounded corners.
	 */
	private DisplayImageOptions options;
	private Button fragment_cloud_guest_qrcode_btn; // 二维码分享按钮
	/**
	 * User info read from shared preferences; initData and the avatar click each reload it.
	 */
	UserModel userModel;

	private ImageView fragment_cloud_guest_set_up_area, cloud_guest_back_ground_img; // 设置
	/**
	 * Background-change menu; a new one is built on every background tap, and itemsOnClick
	 * dismisses it.
	 */
	private ChangePicPopupWindow menuWindow;

	private AlphaTitleScrollView alphaTitleScrollView;

	private RelativeLayout cloud_grest_head_area;

	private TextView cloud_grest_head_title;

	/**
	 * Last URI passed to displayImageBG, whether it came from the database, the default drawable
	 * or a newly picked file.
	 */
	private String bg = null;
    /**
     * Background options: guest_back_group_icon is shown for an empty URI or on failure, with no
     * loading placeholder.
     */
    private DisplayImageOptions optionsBG; //背景图片options
    private TextView fragment_cloud_guest_to_my_huo_txt_tip;
    private TextView fragment_cloud_guest_to_home_area_txt_tip;

	/**
	 * Cleared in onActivityResult after a new background is picked, so that the next onResume
	 * skips the server refresh. Otherwise that refresh re-runs initData and puts back the stored
	 * background. onResume sets it to true again.
	 */
	private boolean isRefresh = true;
	private String photoPath = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: initViews must run before setListeners and initData, which use the
		// views it looks up.
		View view = inflater.inflate(R.layout.fragment_cloud_guest, null);
		initViews(view);
		setListeners();
		initData();
		getNoticeDataByMyHuo();
		return view;
	}

	/**
	 * Converts density-independent pixels to pixels for the current screen. For example, on a
	 * density of 2.0, dp2px(5) gives 10 and dp2px(180) gives 360; the cast truncates any fraction.
	 */
	private int dp2px(int dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpVal, getActivity().getResources().getDisplayMetrics());
	}

	public void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so a flag it clears here is already in effect.
		if (isRefresh) {
			refreshData();
		}
		isRefresh = true;

		// onResume runs many times and registering twice is not wanted, so the check is needed;
		// the subscription lasts until onDestroy.
		if (!YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().register(this);
		}
	}

	private void initViews(View v) {
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel; the rounded
		// displayer gets a 5 dp corner radius and a 2 dp margin.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(dp2px(5), dp2px(2)))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		optionsBG = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.guest_back_group_icon)
        .showImageOnFail(R.drawable.guest_back_group_icon)
        .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565).build();
		fragment_cloud_guest_contact_image = (ImageView) v
				.findViewById(R.id.fragment_cloud_guest_contact_image);
		fragment_cloud_guest_contact_id = (TextView) v
				.findViewById(R.id.fragment_cloud_guest_contact_id);

		// 名片基本信息
		fragment_cloud_guest_contact_info = (LinearLayout) v
				.findViewById(R.id.fragment_cloud_guest_contact_info);
		fragment_cloud_guest_tag = (ImageView) v
				.findViewById(R.id.fragment_cloud_guest_tag);
		fragment_cloud_guest_gender = (ImageView) v
				.findViewById(R.id.fragment_cloud_guest_gender);
		cloud_grest_follow_area = (LinearLayout) v
				.findViewById(R.id.cloud_grest_follow_area);
		cloud_guest_fans_area = (LinearLayout) v
				.findViewById(R.id.cloud_guest_fans_area);
		cloud_guest_my_work_area = (LinearLayout) v
				.findViewById(R.id.cloud_guest_my_work_area);
		cloud_guest_my_set_work_area = (LinearLayout) v
				.findViewById(R.id.cloud_guest_my_set_work_area);
		fragment_cloud_guest_to_home_area = (LinearLayout) v
				.findViewById(R.id.fragment_cloud_guest_to_home_area);
		fragment_cloud_guest_my_collection_area = (LinearLayout) v
				.findViewById(R.id.fragment_cloud_guest_my_collection_area);
		fragment_cloud_guest_my_notes_area = (LinearLayout) v
				.findViewById(R.id.fragment_cloud_guest_my_notes_area);
		fragment_cloud_guest_wallet_area = (LinearLayout) v
				.findViewById(R.id.fragment_cloud_guest_wallet_area);
		fragment_cloud_guest_set_up_area = (ImageView) v
				.findViewById(R.id.fragment_cloud_guest_set_up_area);
		fragment_cloud_guest_transformation_area = (LinearLayout) v
				.findViewById(R.id.fragment_cloud_guest_transformation_area);
		cloud_guest_fans_address = (LinearLayout) v
				.findViewById(R.id.cloud_guest_fans_address);
		cloud_guest_address_name = (TextView) v
				.findViewById(R.id.cloud_guest_address_name);
		cloud_guest_my_tags_area = (LinearLayout) v
				.findViewById(R.id.cloud_guest_my_tags_area);
		cloud_guest_back_ground_img = (ImageView) v
				.findViewById(R.id.cloud_guest_back_ground_img);
		fragment_cloud_guest_to_my_huo = (LinearLayout)v.findViewById(R.id.fragment_cloud_guest_to_my_huo);
		fragment_cloud_guest_to_drafts_mail = (LinearLayout)v.findViewById(R.id.fragment_cloud_guest_to_drafts_mail); 
		cloud_grest_follow_count = (TextView) v
				.findViewById(R.id.cloud_grest_follow_count);
		cloud_grest_fans_count = (TextView) v
				.findViewById(R.id.cloud_grest_fans_count);
		cloud_guest_get_works = (TextView) v
				.findViewById(R.id.cloud_guest_get_works);
		cloud_guest_send_works = (TextView) v
				.findViewById(R.id.cloud_guest_send_works);
        fragment_cloud_guest_to_my_huo_txt_tip = (TextView) v.findViewById(R.id.fragment_cloud_guest_to_my_huo_txt_tip);
        fragment_cloud_guest_to_home_area_txt_tip = (TextView)v.findViewById(R.id.fragment_cloud_guest_to_home_area_txt_tip);
		// 推广管理
		fragment_cloud_guest_promotion_manager_area = (LinearLayout)v.findViewById(R.id.fragment_cloud_guest_promotion_manager_area);
		fragment_cloud_guest_sales_promotion = (LinearLayout)v.findViewById(R.id.fragment_cloud_guest_sales_promotion);
		/* 二维码分享 */
		fragment_cloud_guest_qrcode_btn = (Button) v
				.findViewById(R.id.fragment_cloud_guest_qrcode_btn);

		alphaTitleScrollView = (AlphaTitleScrollView) v
				.findViewById(R.id.cloud_guest_alphaTitleScrollView);

		cloud_grest_head_area = (RelativeLayout) v
				.findViewById(R.id.cloud_grest_head_area);

		// An empty listener makes the title bar take taps, so they are not passed to the views
		// beneath it.
		cloud_grest_head_area.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});
		cloud_grest_head_title = (TextView) v
				.findViewById(R.id.cloud_grest_head_title);

		initAlphaTitle();
	}	
	
	/**
	 * The scroll view is given the head area and a 180 dp span; the head background starts fully
	 * transparent and the view reports alpha values as the content scrolls.
	 */
	private void initAlphaTitle() {
		alphaTitleScrollView.setTitleAndHead(cloud_grest_head_area,
				dp2px(180));
		cloud_grest_head_area.getBackground().setAlpha(0);
		alphaTitleScrollView
				.setOnAlphaTitleScrollChangedListener(new AlphaTitleScrollView.OnAlphaTitleScrollChangedListener() {
					@Override
					public void onAlphaTitleScroll(int alpha,
							float alphaPercent) {
						// Above an alpha of 150 the title turns black and fades in with
						// alphaPercent, and the settings icon switches to its black version. At
						// 150 or below the title is white and fades out as 1 - alphaPercent. So at
						// alphaPercent 0.3 below the threshold, the white title has opacity 0.7.
						if (alpha > 150) {
							cloud_grest_head_title
									.setTextColor(getResources().getColor(
											R.color.black));
							cloud_grest_head_title.setAlpha(alphaPercent);
							fragment_cloud_guest_set_up_area
									.setImageResource(R.drawable.setting_btn_black_3x);
						} else {
							cloud_grest_head_title
									.setTextColor(getResources().getColor(
											R.color.white));
							cloud_grest_head_title
									.setAlpha(1.0f - alphaPercent);
							fragment_cloud_guest_set_up_area
									.setImageResource(R.drawable.setting_btn_selector);
						}
					}
				});
	}

	private void setListeners() {
		// 点击名片
		fragment_cloud_guest_contact_info
				.setOnClickListener(new onClickContactEdit());
		// 设置背景图片
		cloud_guest_back_ground_img.setOnClickListener(new onClickContactEdit());
		// 查看我关注的人
		cloud_grest_follow_area.setOnClickListener(new onClickContactEdit());
		// 查看关注我的人
		cloud_guest_fans_area.setOnClickListener(new onClickContactEdit());
		// 查看我收到的
		cloud_guest_my_work_area.setOnClickListener(new onClickContactEdit());
		// 查看我发起的
		cloud_guest_my_set_work_area.setOnClickListener(new onClickContactEdit());
		// 去主页
		fragment_cloud_guest_to_home_area
				.setOnClickListener(new onClickContactEdit());
		// 我的收藏
		fragment_cloud_guest_my_collection_area
				.setOnClickListener(new onClickContactEdit());
		// 我的便签
		fragment_cloud_guest_my_notes_area
				.setOnClickListener(new onClickContactEdit());
		// 云贝钱包
		fragment_cloud_guest_wallet_area
				.setOnClickListener(new onClickContactEdit());
		// 设置
		fragment_cloud_guest_set_up_area
				.setOnClickListener(new onClickContactEdit());
		// 角色转换
		fragment_cloud_guest_transformation_area
				.setOnClickListener(new onClickContactEdit());
		// 我的地址
		cloud_guest_fans_address.setOnClickListener(new onClickContactEdit());
		//个人标签
		cloud_guest_my_tags_area.setOnClickListener(new onClickContactEdit());
		//查看用户大图
		fragment_cloud_guest_contact_image.setOnClickListener(new onClickContactEdit());
		//草稿邮箱
		fragment_cloud_guest_to_drafts_mail.setOnClickListener(new onClickContactEdit());
        //我的活
        fragment_cloud_guest_to_my_huo.setOnClickListener(new onClickContactEdit());
		//推广管理
		fragment_cloud_guest_promotion_manager_area.setOnClickListener(new onClickContactEdit());
		//云券卖座
		fragment_cloud_guest_sales_promotion.setOnClickListener(new onClickContactEdit());
		/* 二维码分享 */
		fragment_cloud_guest_qrcode_btn.setOnClickListener(new onClickContactEdit());
	}

	/**
	 * Adds a fixed prefix to the user's number, or a "not set" text when it is null. For example,
	 * "abc" gives the prefix followed by "abc".
	 */
	private String null2String(String strArg) {
		return (strArg == null ? "云客号：未设置" : "云客号：" + strArg);
	}

	/**
	 * Fills the header from the Person row of the current user, taken from the local database.
	 * With no saved user, a blank user id or no row, the views keep whatever they already show.
	 * The helper is released at the end in every case.
	 */
	private void initData() {
		DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(),DatabaseHelper.class);
		PersonLogic personLogic = new PersonLogic(helper);			
		userModel = AgentSharedPreferences.getUserInfo(getActivity());
		if (userModel != null
				&& !AgentUtils.isBlank(userModel.getUser_id())) {
			final Person dto = personLogic.selectByUserId(userModel.getUser_id());
			if (dto != null) {
				// Only photo URIs that start with "http" or "file" are loaded; any other non-blank
				// value leaves the avatar as it is.
				if (!AgentUtils.isBlank(dto.getProfilephoto())) {
					if (dto.getProfilephoto().startsWith("http")) {
						displayImage(dto.getProfilephoto(),fragment_cloud_guest_contact_image);
					} else if (dto.getProfilephoto().startsWith("file")) {
						displayImage(dto.getProfilephoto(),fragment_cloud_guest_contact_image);
					}
				} else {// 无头像时使用本地默认图
					displayImage("drawable://"+R.drawable.default_avatar,fragment_cloud_guest_contact_image);
				}
				
				if (!AgentUtils.isBlank(dto.getBackground())) {
					displayImageBG(dto.getBackground(),cloud_guest_back_ground_img);
				} else {// 无背景时使用本地默认图
					displayImageBG("drawable://"+R.drawable.guest_back_group_icon,cloud_guest_back_ground_img);
				}

				fragment_cloud_guest_contact_id.setText(dto.getName());
				// 如果有工作地址则显示工作地址，否则显示常住地址
				String address = dto.getWorkaddress();
				if (AgentUtils.isBlank(address)) {
					address = dto.getAddress();
				}
				// Enterprise and studio accounts get their own badge and no gender icon. Any other
				// type counts as an individual: GENDER_WOMEN gets the girl icon and every other
				// value the boy icon.
				if (AgentConstants.USER_TYPE_ENTERPRISE == dto.getUserType()) {
					fragment_cloud_guest_tag.setImageResource(R.drawable.contact_compay_icon);
					fragment_cloud_guest_gender.setVisibility(View.GONE); // 设置看不见
				} else if (AgentConstants.USER_TYPE_STUDIO == dto.getUserType()) {
					fragment_cloud_guest_tag.setImageResource(R.drawable.contact_group_icon);
					fragment_cloud_guest_gender.setVisibility(View.GONE);
				} else {
					fragment_cloud_guest_tag.setImageResource(R.drawable.contact_individual_icon);
					fragment_cloud_guest_gender.setVisibility(View.VISIBLE);
					if (AgentConstants.GENDER_WOMEN == dto.getGender()) {
						fragment_cloud_guest_gender.setImageResource(R.drawable.girl_icon);
					} else {
						fragment_cloud_guest_gender.setImageResource(R.drawable.boy_icon);
					}
				}
				cloud_guest_address_name.setText(address);
				// Counts are shown as plain numbers, e.g. 12 becomes "12".
				cloud_grest_follow_count.setText(String.valueOf(dto.getFollow_count()));
				cloud_grest_fans_count.setText(String.valueOf(dto.getFans_count()));
				cloud_guest_get_works.setText(String.valueOf(dto.getRecevie_job_count()));
				cloud_guest_send_works.setText(String.valueOf(dto.getPublish_job_count()));
			}
		}
		OpenHelperManager.releaseHelper();
	}
	
	/**
	 * Loads and decodes the image synchronously and blocks the caller, so it is only called from
	 * an AsyncTask's background step.
	 */
	private Bitmap displayImage(String imageurl){
		return ImageLoader.getInstance().loadImageSync(imageurl);
	}

	/**
	 * Loads the image asynchronously into the avatar view with the avatar options; the listener
	 * only logs the completion time.
	 */
	private void displayImage(String imageurl, final ImageView img) {
		ImageLoader.getInstance().displayImage(imageurl, img, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							final Bitmap loadedImage) {

						Log.d("onLoadingComplete", ""
								+ Calendar.getInstance().getTimeInMillis());
					}
				});
	}
	private void displayImageBG(String imageurl, final ImageView img) {
	    // The URI is recorded before loading starts, so bg holds the requested image even if the
	    // load fails.
	    bg = imageurl;
        ImageLoader.getInstance().displayImage(imageurl, img, optionsBG,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            final Bitmap loadedImage) {

                        Log.d("onLoadingComplete", ""
                                + Calendar.getInstance().getTimeInMillis());
                    }
                });
    }

	// 刷新个人信息数据
	public void refreshData() {
		// Gets a database helper reference and hands it to the response listener, which releases
		// it in onSuccess or onFailure. Each call therefore balances its own getHelper.
		DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(),DatabaseHelper.class);
		HttpUtils.get(ServerConstants.Path.GET_PERSON_INFO(YHApplication.get()),
				new PersonInfoRespoListener(YHApplication.get(), false, helper));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stays an empty Bundle when no result Intent came back.
		Bundle extras = new Bundle();
		if (data != null) {
			extras = data.getExtras();
		}

		switch (requestCode) {
		// The result of the background picker that itemsOnClick starts; "backValue" holds the path
		// of the chosen image.
		case 30101:
			if (Activity.RESULT_OK == resultCode) {
			    String photoPath = data.getStringExtra("backValue");
			    Message message = new Message();
                message.obj = photoPath;
			    displayImageBG(photoPath, cloud_guest_back_ground_img);
			    // Makes the coming onResume skip refreshData, so that the server data does not
			    // replace the image just shown.
			    isRefresh = false;
            }
			break;
		case MapLocationActivity.UNIQUE_CODE:

			if (Activity.RESULT_OK == resultCode) {
				showToast(data.getStringExtra("name"));
				showToast(data.getStringExtra("location_lat"));
				showToast(data.getStringExtra("location_lng"));
			}
			// Re-reads the local profile whether or not a location was chosen.
			initData();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the number of unread "my huo" notifications on the entry's badge: 0 hides it, and any
	 * other count, e.g. 3, shows "3". It runs at view creation and on every LiveNoticeEvent, and
	 * it takes and releases its own helper reference.
	 */
	protected void getNoticeDataByMyHuo() {
        NoticeModel dto = new NoticeModel();
        dto.setLayoutId(R.layout.layout_card_notice);
        DatabaseHelper helper = OpenHelperManager.getHelper(
                YHApplication.get(), DatabaseHelper.class);
        PostsNotificLogic postsNotificLogic = new PostsNotificLogic(helper);
        int num = postsNotificLogic.selectMyHuoDotNotific();
        if (num == 0) {// 未读小红点
            fragment_cloud_guest_to_my_huo_txt_tip.setVisibility(View.GONE);// 无红点通知
        } else {
            fragment_cloud_guest_to_my_huo_txt_tip.setVisibility(View.VISIBLE);// 有红点通知
            fragment_cloud_guest_to_my_huo_txt_tip.setText(num + "");
        }
        OpenHelperManager.releaseHelper();
    }
	
	
	/**
	 * Called by the event bus on the main thread for each LiveNoticeEvent while the fragment is
	 * registered, that is from its first onResume until onDestroy.
	 */
	public void onEventMainThread(LiveNoticeEvent event) {
        getNoticeDataByMyHuo();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().unregister(this);
		}
	}

	/**
	 * One listener shared by all clickable areas; it picks the action from the view id. A helper
	 * reference is taken at the start and released after the switch, so each case may use
	 * personLogic synchronously.
	 */
	private class onClickContactEdit implements OnClickListener {
		@Override
		public void onClick(View v) {
			DatabaseHelper helper = OpenHelperManager.getHelper(
					YHApplication.get(), DatabaseHelper.class);
			PersonLogic personLogic = new PersonLogic(helper);

			switch (v.getId()) {
			case R.id.cloud_guest_back_ground_img:// 设置背景
				AnalyticsBaseUtil.captureEvent(
						getActivity(),
						AnalyticsEvent.YH_YUNKE_ZIJIDE, R.string.maidian_yunke_set_background);
				//实例化ChangePicPopupWindow
				menuWindow = new ChangePicPopupWindow(getActivity(), itemsOnClick);
				//显示窗口
				menuWindow.showAtLocation((View) getActivity().findViewById(R.id.cloud_guest_back_ground_img), 
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
				break;
			case R.id.fragment_cloud_guest_contact_info:// 点击名片
				AnalyticsBaseUtil.captureEvent(
						getActivity(),
						AnalyticsEvent.YH_YUNKE_ZIJIDE, R.string.maidian_yunhui_set_personinfo);
				Intent intent = new Intent();
				intent.setClass(getActivity(), ContactDetailActivity.class);
				intent.putExtra("contactId",AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id());
				intent.putExtra("isMyPage", true);
				// Started through the activity rather than the fragment, so request code 1010 goes
				// to the activity's onActivityResult.
				getActivity().startActivityForResult(intent, 1010);
				break;
			case R.id.cloud_grest_follow_area:// 查看我关注的人   我的亲和力 
				AnalyticsBaseUtil.captureEvent(getActivity(),
						AnalyticsEvent.YH_YUNKE_SELF_COUNT, R.string.maidian_yunke_btn_focus);
				// "1" opens the list of people the user follows and "2" the list of fans.
				JumpUtils.gotoFansActivity(getActivity(), "1");
				break;
			case R.id.cloud_guest_fans_area:// 查看关注我的人  我的影响力
				AnalyticsBaseUtil.captureEvent(getActivity(),
						AnalyticsEvent.YH_YUNKE_SELF_COUNT, R.string.maidian_yunke_btn_fans);
				JumpUtils.gotoFansActivity(getActivity(), "2");
				break;
			// 查看我发布的活儿
			case R.id.cloud_guest_my_set_work_area:
				AnalyticsBaseUtil.captureEvent(getActivity(),
						AnalyticsEvent.YH_YUNKE_SELF_COUNT, R.string.maidian_yunke_btn_post_huo);
                String userId1 = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
                Intent sendHuo = new Intent(getActivity(),FragmentHolderActivity.class);
                sendHuo.putExtra("extra_userId", userId1);
                // FragmentHolderActivity hosts whichever fragment class is passed in
                // "fragment_type"; "extra_userId" names the user whose jobs are listed.
                sendHuo.putExtra("fragment_type", SendHuoFragment.class);
                startActivity(sendHuo);
				break;
            case R.id.cloud_guest_my_work_area:// 查看我收到的活儿
                AnalyticsBaseUtil.captureEvent(getActivity(),
                        AnalyticsEvent.YH_YUNKE_SELF_COUNT, R.string.maidian_yunke_btn_get_huo);
                String userId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
                Intent receiveHuo = new Intent(getActivity(),FragmentHolderActivity.class);
                receiveHuo.putExtra("extra_userId", userId);
                receiveHuo.putExtra("fragment_type", ReceiveHuoFragment.class);
                startActivity(receiveHuo);
                break;
			case R.id.cloud_guest_fans_address:// 查看我的地址
				Intent addressIntent = new Intent();
				addressIntent.setClass(getActivity(), MapLocationActivity.class);
				// The chosen location comes back with the name, latitude and longitude extras that
				// onActivityResult reads.
				getActivity().startActivityForResult(addressIntent, MapLocationActivity.UNIQUE_CODE);
				break;
			case R.id.fragment_cloud_guest_qrcode_btn:// 二维码分享
			    Intent qrcodeIntent = new Intent(getActivity(), ContactAddContactActivity.class);
                startActivity(qrcodeIntent);
				break;
			// Loads the bitmap on a background thread, as the load blocks, and opens the viewer
			// when that finishes. With no profile photo the bundled bg_head image is shown.
			case R.id.fragment_cloud_guest_contact_image://查看用户大图
				AnalyticsBaseUtil.captureEvent(
						getActivity(),
						AnalyticsEvent.YH_YUNKE_ZIJIDE, R.string.maidian_yunhui_set_avator);
				userModel = AgentSharedPreferences.getUserInfo(getActivity());
				if (personLogic == null) {
					personLogic = new PersonLogic(getHelper());
				}
				// No viewer opens if the user has no Person row.
				final Person personUrl = personLogic.selectByUserId(userModel.getUser_id());
				if (personUrl != null) {
					if (!AgentUtils.isBlank(personUrl.getProfilephoto())) {
						new AsyncTask<Void, Void, Bitmap>() {
							@Override
							protected Bitmap doInBackground(Void... pParams) {
								return displayImage(personUrl.getProfilephoto());
							}
							@Override
							protected void onPostExecute(Bitmap result) {
								super.onPostExecute(result);
								popupPicture(result);
							}
							
						}.execute();
					} else {
						BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_head);
						Bitmap bit = bd.getBitmap();
						popupPicture(bit);
					}
			   }
				break;
			case R.id.fragment_cloud_guest_to_home_area://查看自己的主页
				AnalyticsBaseUtil.captureEvent(
						getActivity(),
						AnalyticsEvent.YH_YUNKE_ZIJIDE, R.string.maidian_yunhui_contact_homepage);
				Bundle extra = new Bundle();
				// The homepage gets the name part of the user id as a JID, and the stored display
				// name, or null if there is no row.
				extra.putString("user_id", JID.getName(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id()));
				Person homePerson = personLogic.selectByUserId(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id());
				extra.putString("user_name", homePerson == null ? null : homePerson.getName());
				Intent homeIntent = new Intent(getActivity(), FragmentHolderActivity.class);
				homeIntent.putExtras(extra);
				homeIntent.putExtra("fragment_type", HomePageFragment.class);
				// Uses the fragment's own startActivityForResult, so request code 19071 comes back
				// to this fragment's onActivityResult, which has no case for it.
				startActivityForResult(homeIntent,19071);
				break;
			case R.id.fragment_cloud_guest_my_collection_area://我的收藏
				AnalyticsBaseUtil.captureEvent(
						getActivity(),
						AnalyticsEvent.YH_YUNKE_ZIJIDE, R.string.maidian_yunhui_contact_favorite);
				Intent favoriteIntent = new Intent();
				favoriteIntent.setClass(getActivity(), MyFavoriteActivity.class);
				getActivity().startActivity(favoriteIntent);
				break;
			case R.id.fragment_cloud_guest_my_notes_area://我的便签
				AnalyticsBaseUtil.captureEvent(
						getActivity(),
						AnalyticsEvent.YH_YUNKE_ZIJIDE, R.string.maidian_yunhui_contact_note);
				Intent noteYunJianIntent = new Intent();
				noteYunJianIntent.setClass(getActivity(), NoteYunJianActivity.class);
				getActivity().startActivity(noteYunJianIntent);
				break;
            case R.id.fragment_cloud_guest_to_my_huo://我的活
                AnalyticsBaseUtil.captureEvent(getActivity(),
                        AnalyticsEvent.YH_YUNKE_ZIJIDE, R.string.maidian_yunke_my_huo);
                Intent my_huo = new Intent(getActivity(), FragmentHolderActivity.class);
                my_huo.putExtra("fragment_type", MyHuoNewFragment.class);
                startActivity(my_huo);
                HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", "我的活");
				// Besides the screen's own event, a click-count event is logged with the entry
				// name and tag "1".
				map.put("tag", "1");
                AnalyticsUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_CLICKSUM, map);
                break;
			case R.id.fragment_cloud_guest_to_drafts_mail://草稿邮箱
				AnalyticsBaseUtil.captureEvent(getActivity(),
						AnalyticsEvent.YH_YUNKE_ZIJIDE, R.string.maidian_yunke_my_caogao);
				JumpUtils.gotoDraftsList(getActivity());
				break;
			case R.id.fragment_cloud_guest_wallet_area://云贝钱包
				AnalyticsBaseUtil.captureEvent(
						getActivity(),
						AnalyticsEvent.YH_YUNKE_QIANBAO);
				Person person = personLogic
						.selectByUserId(AgentSharedPreferences.getUserInfo(
								YHApplication.get()).getUser_id());
				if (person != null) {
					// With no phone number on file, a screen is opened with type "4" instead of
					// the wallet; with no Person row nothing opens.
					if (AgentUtils.isBlank(person.getPhone())) {
						Intent intent1 = new Intent(getActivity(),
								ActivityRegisterBang.class);
						intent1.putExtra("type", "4");
						startActivity(intent1);
					} else {
						Intent walletIntent = new Intent(getActivity(),
								WalletMainActivity.class);
						startActivity(walletIntent);
					}
				}
				break;
			case R.id.fragment_cloud_guest_promotion_manager_area://推广管理
				JumpUtils.gotoPromotionManager(getActivity());
				break;
			case R.id.fragment_cloud_guest_sales_promotion://云券卖座
				Intent salespromotion = new Intent(getActivity(), PromotionActionActivity.class);
				startActivity(salespromotion);
				break;
			case R.id.fragment_cloud_guest_transformation_area:
				showToast("功能尚未开发完毕");
				break;
			case R.id.fragment_cloud_guest_set_up_area://设置
				AnalyticsBaseUtil.captureEvent(
						getActivity(),
						AnalyticsEvent.YH_YUNKE_ZIJIDE, R.string.maidian_yunhui_contact_settings);
				Intent setIntent = new Intent();
				setIntent.setClass(getActivity(), SetGuestActivity.class);
				// Request code 123 goes to the activity's onActivityResult, because the activity
				// starts it.
				getActivity().startActivityForResult(setIntent, 123);
				break;
			default:
				break;
			}
			OpenHelperManager.releaseHelper();
		}
	}

	private class OnSwitchChangeListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

		}
	}

	/**
	 * Completion handler for refreshData. It owns one helper reference, which is released in
	 * whichever callback runs.
	 */
	private class PersonInfoRespoListener extends JsonAsyncRespoListener {
		DatabaseHelper helper;

		public PersonInfoRespoListener(Context context,
				boolean isShowProgress, DatabaseHelper helper) {
			super(context, isShowProgress);
			this.helper = helper;
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			// The row is written first and the helper released next; then initData runs 400 ms
			// later through refreshDataHandler to show the new row.
			savePersonInfo(response, helper);
			OpenHelperManager.releaseHelper();
			refreshDataHandler.sendEmptyMessageDelayed(0, 400);
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
			OpenHelperManager.releaseHelper();
		}
	}

	/**
	 * Opens the given bitmap full-screen on a black background. The PhotoView and the popup, sized
	 * to the screen, are created on the first call and reused afterwards; a tap on the photo
	 * closes the popup.
	 */
	private void popupPicture(Bitmap bitmap) {
		if (popupWindow == null) {
			img = new PhotoView(getActivity());
			img.setBackgroundResource(R.color.black);

			img.setScaleType(ScaleType.FIT_CENTER);
			img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					popupWindow.dismiss();
				}
			});

			popupWindow = new PopupWindow(img,
					AgentUtils.getScreenWidth(getActivity()),
					AgentUtils.getScreenHeight(getActivity()));
		}
		

		img.setImageBitmap(bitmap);
		// Focusable plus outside-touchable lets a tap outside the popup or the back key dismiss
		// it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 设置允许在外点击消失
		
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
		// Applies the focus and touch settings to the popup already shown, which matters when it
		// is reused.
		popupWindow.update();
	}

	/**
	 * Turns the server response into a new Person and writes it with createOrUpdate. The response
	 * is parsed with fastjson into StrangerModel, whose data holds the user fields. The method
	 * returns createOrUpdate's count, or 0 when the response has no user data.
	 */
	private int savePersonInfo(JSONObject result, DatabaseHelper helper) {
		int count = 0;
		StrangerModel model = JSON.parseObject(result.toString(),
				StrangerModel.class);
		UserEditModel user = model.getData();
		PersonLogic personLogic = new PersonLogic(helper);
		if (user != null) {
			Person person = new Person();
			person.setCompany(user.getCompany());
			person.setDegrees(user.getDegrees());
			person.setEmail(user.getEmail());
			// Numeric fields such as gender, user type and the three flags are parsed only when
			// non-blank; blank ones keep the new Person's defaults. Integer.parseInt and
			// Integer.valueOf throw NumberFormatException on non-numeric text.
			if (user.getGender() != null && !"".equals(user.getGender())) {
				person.setGender(Integer.parseInt((user.getGender())));
			}
			person.setName(user.getUser_name());
			person.setPhone(user.getPhone());
			if (!AgentUtils.isBlank(user.getUser_name())) {
				// A pinyin form of the name is stored as well, but only when a name is present.
				String pinyin = PinyinUtil.getPinYin(user.getUser_name());
				person.setPinyin(pinyin);
			}
			person.setPosition(user.getPosition());
			person.setProfilephoto(user.getProfile_photo());
			person.setQq(user.getQq());
			// 二维码
			person.setQRCode("http://www.app.example/qr_code/"
					+ "person_" + user.getUser_id());
			person.setSalary(user.getSalary());
			person.setSignature(user.getSignature());
			person.setSituation(user.getJob_idea());
			person.setUserId(user.getUser_id());
			person.setWeixin(user.getWeixin());
			person.setWorkaddress(user.getWork_address());
			person.setWorkyear(user.getWork_year());
			person.setYuke(user.getYuke());
			if (!AgentUtils.isBlank(user.getUser_type())) {
				person.setUserType(Integer.valueOf(user.getUser_type()));
			}
			person.setEducation(user.getEducation());
			person.setExperience(user.getExperience());
			person.setIntroduction(user.getIntroduction());
			person.setBackground(user.getBackground());
			if (!AgentUtils.isBlank(user.getBroadcast_flag())) {
				person.setBroadcastflag(Integer.parseInt(user
						.getBroadcast_flag()));
			}
			if (!AgentUtils.isBlank(user.getMessage_flag())) {
				person.setMessageflag(Integer.parseInt(user.getMessage_flag()));
			}
			if (!AgentUtils.isBlank(user.getNotice_flag())) {
				person.setNoticeflag(Integer.parseInt(user.getNotice_flag()));
			}
			person.setLongitude(user.getLongitude());
			person.setLatitude(user.getLatitude());
			person.setAddress(user.getAddress());
			if (!AgentUtils.isBlank(user.getTag()))
				person.setTag(user.getTag());
			if (!AgentUtils.isBlank(user.getFocus_tag())) {
				person.setFocustag(user.getFocus_tag());
			}
			person.setFans_count(user.getFans_count());
			person.setFollow_count(user.getFollow_count());
			person.setPublish_job_count(user.getPublish_job_count());
			person.setRecevie_job_count(user.getReceive_job_count());
			person.setGrade_score(user.getGrade_score());
			if (!AgentUtils.isBlank(user.getEstimate_score())) {
				person.setEstimate_score(user.getEstimate_score());
			}
			if(!AgentUtils.isBlank(user.getAge())){
				person.setAge(user.getAge());
			}
			if (!AgentUtils.isBlank(user.getCompany_name())) {
				person.setCompany_name(user.getCompany_name());
			}
			if (!AgentUtils.isBlank(user.getCompany_intro())) {
				person.setCompany_intro(user.getCompany_intro());
			}
			count = personLogic.createOrUpdate(person);
		}
		return count;
	}
	
	/**
	 * Lets the window draw under the status bar and moves the head area down by the status bar
	 * height, so the title stays below it.
	 */
	private void statusAlpha() {
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		RelativeLayout.LayoutParams reLP = (RelativeLayout.LayoutParams) cloud_grest_head_area
				.getLayoutParams();
		reLP.setMargins(0, YHApplication.statusHeight, 0, 0);
		cloud_grest_head_area.setLayoutParams(reLP);
	}
	// 背景图片popWindow
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// The menu is dismissed on every tap; only change_btn leads anywhere.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.change_btn:
				Intent intent = new Intent();
				// Asks the picker for an image of at most 360 by 360 with a 5:5, i.e. square,
				// aspect ratio; fromId 1 is passed through as is.
				intent.putExtra("maxLength", 360);
				intent.putExtra("maxWidth", 360);
				intent.putExtra("ratioX", 5);
				intent.putExtra("ratioY", 5);
				intent.putExtra("fromId", 1);
				intent.setClass(getActivity(), ChangeBackGroupActivity.class);
				// The picked path comes back to this fragment as "backValue" under request code
				// 30101.
				startActivityForResult(intent, 30101);
				break;
			default:
				break;
			}

		}
	};
	
	/**
	 * Receives the delayed message from PersonInfoRespoListener.onSuccess and reloads the header
	 * from the database.
	 */
	private Handler refreshDataHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) { 
        	// The response can arrive after the fragment has left its activity or the activity is
        	// finishing; the view update is skipped then.
        	if (getActivity()!=null && !getActivity().isFinishing()) {
        		initData();
			}
        }  
    };  
}
