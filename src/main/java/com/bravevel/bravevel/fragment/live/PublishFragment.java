/*
 * Abstract base fragment for writing a post. It hosts a swappable content-template fragment plus
 * rows for template, industry tag, location and area, a title field, a custom-tag field and a
 * draft/publish button bar. init() fills these from the arguments: a blank post, or existing post
 * data for editing or republishing. Child activities return template, tag and location choices
 * through onActivityResult, and subclasses supply validation, draft saving and publishing. Publish
 * results arrive as bus events whose handlers dismiss the progress dialog, set the activity
 * result, post follow-up events and finish the host. The button bar and emoji bar are toggled by
 * comparing changes in the root layout's height against a quarter of the screen height.
 */
package com.bravevel.bravevel.fragment.live;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.bravevel.base.util.ToastUtil;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.BaiduMapSelectPositionActivity;
import com.bravevel.bravevel.activity.live.CardSelectActivity;
import com.bravevel.bravevel.activity.live.ReleasePostChooseTemplatActivity;
import com.bravevel.bravevel.activity.live.TagSelectActivity;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.FindHelper;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.LiveJumpEvent;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.widget.EditTextSmile;
import com.bravevel.bravevel.activity.live.widget.InputEmojiBar;
import com.bravevel.bravevel.activity.live.widget.NoAutoScrollView;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Industry;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.IndustryLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.form.PostForm;
import com.bravevel.bravevel.job.live.PublishJob;
import com.bravevel.bravevel.model.DistrictModel;
import com.bravevel.bravevel.model.ImageItemModel;
import com.bravevel.bravevel.model.IndustryModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.view.AddImageLayout;
import com.bravevel.bravevel.view.ItemALayout;
import com.bravevel.bravevel.view.ItemButtonLayout;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomProgressDialog;

public abstract class PublishFragment extends LiveBaseFragment implements OnBackListener, View.OnLayoutChangeListener {

	public static final String TAG = "YH-PublishFragment";
	/**
	 * 编辑或者发布
	 */
	public static final String EXTRA_ACTION = "extra_action";
	/**
	 * 带入发布活编辑数据
	 */
	public static final String EXTRA_DATA = "extra_data";
	/**
	 * 发布活
	 */
	public static final int EXTRA_ACTION_PUBLISH = 0;
	/**
	 * 再编辑
	 */
	public static final int EXTRA_ACTION_EDIT = 1;
	/**
	 * 重新发布1
	 */
	public static final int EXTRA_ACTION_REPUBLISH = 2;
	
	/**
	 * 重新发布2
	 */
	public static final int EXTRA_ACTION_PUBLISH_NOW = 3;
	
	/**
	 * 草稿箱按钮
	 */
	public static final int EXTRA_BUTTON_DRAFT = 0;
	
	/**
	 * 发布按钮
	 */
	public static final int EXTRA_BUTTON_PUBLISH= 1;
	
	/**
	 * 选择模板
	 */
	public static final int EXTRA_BUTTON_SELECT = 2;
	
	/**
	 * 模版
	 */
	public static final int REQUEST_CODE_MODEL = 1;
	/**
	 * 标签
	 */
	public static final int REQUEST_CODE_TAG = 2;
	/**
	 * 地点
	 */
	public static final int REQUEST_CODE_LOCATION = 3;
	/**
	 * 图片
	 */
	public static final int REQUEST_CODE_IMAGE = 4;
	/**
	 * 时间
	 */
	public static final int REQUEST_CODE_DATETIME = 5;
	/**
	 * 附件
	 */
	public static final int REQUEST_CODE_ATTACHMENT = 6;
	/**
	 * 图库
	 */
	public static final int REQUEST_GALLERY_IMAGE = 7;
	
	/**
	 * 注册绑定
	 */
	public static final int REQUEST_REGISTER_BING = 8;

	/**
	 * 示例模版
	 */
	protected ModelFragment mModel;

	/**
	 * 模版
	 */
	protected ItemALayout mModelItem;
	/**
	 * 标签
	 */
	protected ItemALayout mTagItem;
	/**
	 * 地点
	 */
	protected ItemALayout mLocationItem;
	/**
	 * 区域
	 */
	protected ItemALayout mAreaItem;
	/**
	 * 标题
	 */
	protected EditText mTitleItem;
	/**
	 * 草稿和发布按钮
	 */
	protected ItemButtonLayout mButtonLayout;
	/**
	 * Free-text custom tags; the draft check splits them on spaces and allows at most 5 tags of at
	 * most 16 characters each.
	 */
	protected EditText mCustomTagItem;
	/**
	 * 编辑数据
	 */
	protected PostsInfoModel mEditData;

	
	/**
	 * 主
	 */
	protected IndustryModel mParentIndustry;
	/**
	 * 二级
	 */
	protected IndustryModel mChildIndustry;
	/**
	 * Sent back as the ADDRESS extra when the user declines the follow-up dialog after a
	 * successful publish.
	 */
	protected DistrictModel mPostDistrict;
	/**
	 * Latest location, from the picker result or the automatic lookup; it is preferred over the
	 * edit data when the location picker is reopened.
	 */
	protected BaiduMapSelectPositionActivity.BaiduPositionData mBaiduPositionData;
	/**
	 * Selected industry tag list; only element 0 is ever read, and null means no official tag.
	 */
	protected List<IndustryModel> mIndustryData;
	protected List<IndustryModel> mIndustryParentData;
	protected int mExtraAction;


	/**
	 * Set by subclasses before publishing; the PublishEvent handler branches on it to choose the
	 * success toast, result and next screen.
	 */
	protected int mButtonType;
	protected String mKeyWord;
	/**
	 * Post kind; 1 and 2 pick different analytics events for the template row, and 2 also changes
	 * the key passed to the location picker.
	 */
	private  int mPostType;

	/**
	 * 获取新闻的简要
	 * 
	 * @param contentList
	 * @return
	 */
	protected String getSummary(List<ImageItemModel> contentList) {
		// Joins the text of every item in order and keeps the first 30 chars; for example "hello"
		// followed by a null text gives "hello", and a null list gives "".
		String summary = "";
		if (contentList == null) {
			summary = "";
		} else {
			for (int i = 0; i < contentList.size(); i++) {
				ImageItemModel imageItemModel = contentList.get(i);
				summary += (imageItemModel.getText() == null ? "" : imageItemModel.getText());
			}

			if (summary.length() >= 30) {
				summary = summary.substring(0, 30);
			}
		}
		return summary;
	}

	/**
	 * 根据newsUrl计算出newsSummaryImageSize
	 * 
	 * @param contentList
	 */
	protected int getPicSize(List<ImageItemModel> contentList) {
		// Counts the items whose URL is non-null and non-empty; contentList must not be null.
		int picIndex = 0;
		for (int i = 0; i < contentList.size(); i++) {
			ImageItemModel imageItemModel = contentList.get(i);
			String uri =  imageItemModel.getUrl();
			if (uri != null && !"".equals(uri)) {
				picIndex++;
			}
		}
		return picIndex;
	}
	
	
	protected void setPostType(int type){
		this.mPostType = type;
	}
	
	protected int getPostType(){
		return this.mPostType;
	}

	/**
	 * 请求格式验证,草稿用
	 */
	
	public boolean requestVerifictionDraft() {
		// flag only records that some item has text or a URL; once content exists, the result
		// comes from the tag and industry checks below.
		boolean flag = false;
		// Reads mModel, so a template must already be set, which init() does for every action.
		List<ImageItemModel> postContent = mModel.getPostContent();
		if (postContent == null || postContent.size() == 0) {
			ToastUtil.showToast(getActivity(), "请输入文字或者选择图片");
		} else {
			
			/*判断是否有数据*/
			
			for (int i = 0; i < postContent.size(); i++) {
				ImageItemModel item = postContent.get(i);
				if (!TextUtils.isEmpty(item.getText()) || !TextUtils.isEmpty(item.getUrl())) {
					flag = true;
					break;
				} else {
					continue;
				}
			}
			if (!flag) {
				ToastUtil.showToast(getActivity(), "请输入文字或者选择图片");
				return false;
			}
			
			/*判断是否设置了自定义标签*/
			
			boolean tagFlag = false;
			// Tag problems only set tagFlag and show a toast, so an expired industry tag below
			// still returns false first, and both toasts can appear.
			String customTag = mCustomTagItem.getText().toString();
			if (!TextUtils.isEmpty(customTag)) {
				String resoveStr2 = FindHelper.resolveKeyWord(customTag);
				String[] split = resoveStr2.split(" ");
				if (split.length > 5) {
					ToastUtil.showToast(getActivity(), "自定义标签不能超过5个");
					tagFlag = true;
				}
				for (int i = 0; i < split.length; i++) {
					String string = split[i];
					int length = string.length();
					if (length > 16) {
						ToastUtil.showToast(getActivity(), "单个自定义标签不能超过16个字符");
						tagFlag = true;
						break;
					}
				}
			}
			
			
			/*判断官方标签是否为过期标签*/
			if (mIndustryData != null && mIndustryData.size() > 0 && mIndustryData.get(0).getRate()!= 1) {
				ToastUtil.showToast(getActivity(), "该行业标签已经过期，请重新选择标签");
				return false;
			}
			
			// A code that is missing from the local industry table is treated as expired too.
			if (mIndustryData != null && mIndustryData.size() > 0) {
				IndustryModel industryModel = mIndustryData.get(0);
				LiveDatabaseHelper helper = LiveDatabaseHelper.getHelper(YHApplication.get());
				IndustryLogic industryLogic = new IndustryLogic(helper, IndustryLogic.getSaveTimeStampString());
				Industry industry = industryLogic.selectByCode(industryModel.getCode());
				if (industry == null) {
					ToastUtil.showToast(getActivity(), "该行业标签已经过期，请重新选择标签");
					return false;
				}
			}
			
			
			if (tagFlag) {
				return false;
			} else {
				return true;
			}
			
			
		}
		// Reached only for a null or empty content list, so it is always false here.
		return flag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(getLayout(), null);
		// Keyboard threshold used by onLayoutChange; a 1920-pixel-high screen gives 480.
		mKeyHeight = AgentUtils.getScreenHeight(getActivity()) / 4;
		return view;
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onDestroyView unregisters, so a view rebuilt from the back stack registers again.
		if (!YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().register(this);
		}
		setAppToolbar(view);
		
		/*判断用户是否已经绑定手机号码*/
		
		UserModel userModel = AgentSharedPreferences.getUserInfo(getActivity());
		PersonLogic personLogic = new PersonLogic(getHelper());
		Person dto = new Person();
		dto.setUserId(userModel.getUser_id());
		List<Person> list = personLogic.selectByUserid(dto);
		// Only the first stored Person record is checked; with no record the phone-binding screen
		// is not opened.
		if (list.size() > 0 && TextUtils.isEmpty(list.get(0).getPhone())) {
			JumpUtils.gotoActivityRegisterBang(getActivity(), "1"); 
		}
		
		mModelItem = (ItemALayout) view.findViewById(R.id.model);
		mTagItem = (ItemALayout) view.findViewById(R.id.tag);
		mLocationItem = (ItemALayout) view.findViewById(R.id.location);
		mAreaItem = (ItemALayout) view.findViewById(R.id.area);
		mTitleItem = (EditText) view.findViewById(R.id.title);
		mButtonLayout = (ItemButtonLayout) view.findViewById(R.id.button_layout);
		mInputEmojiBar = (InputEmojiBar) view.findViewById(R.id.huo_input_emoji_bar);
		mCustomTagItem = (EditText)view.findViewById(R.id.custom_tag);
		mContentTootLayout = view.findViewById(R.id.content_root_layout);
		// Lets the custom-tag field take focus from a touch, like the title field below.
		mCustomTagItem.setFocusableInTouchMode(true);

		mModelItem.setOnClickListener(mOnClickListener);
		mTagItem.setOnClickListener(mOnClickListener);
		mLocationItem.setOnClickListener(mOnClickListener);

		mButtonLayout.setOnButtonListener(mOnButtonListener);
		mNoAutoScrollView = (NoAutoScrollView) view.findViewById(R.id.content_layout);

		// Touching the scroll area closes the keyboard and emoji bar and drops focus from the
		// template's editors; returning false lets the scroll view still handle the touch.
		view.findViewById(R.id.content_layout).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				hideKeyboard();
				if (mModel instanceof ModelDefaultFragment) {
					ModelDefaultFragment modelDefaultFragment = (ModelDefaultFragment) mModel;
					// Focus is moved to the hidden edit text first, so clearing the content's
					// focus leaves it on a known view.
					if(modelDefaultFragment.getmContent().hasFocus()){
						modelDefaultFragment.getHideEditText().requestFocus();
					}
					modelDefaultFragment.getmContent().clearFocus();
					
				} else if (mModel instanceof ModelOneFragment) {
					List<AddImageLayout> listImageLayout = ((ModelOneFragment) mModel).getmListImageLayout();
					if (listImageLayout != null) {
						int size = listImageLayout.size();
						for (int i = 0; i < size; i++) {
							AddImageLayout addImageLayout = listImageLayout.get(i);
							if (addImageLayout != null) {
								if(addImageLayout.getEditTextSmile().hasFocus()){
									// Moves focus to the block's image view before the text is
									// cleared, for the same reason as the default template above.
									addImageLayout.getAddImageView().requestFocus();
								}
								addImageLayout.getEditTextSmile().clearFocus();
							}

						}
					}
					hideKeyboard();
				}
				mButtonLayout.setVisibility(View.VISIBLE);
				return false;
			}
		});
		// The title gets initial focus when the view is built.
		mTitleItem.requestFocus();
		mTitleItem.setFocusableInTouchMode(true);
		mTitleItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					String titleStr = mTitleItem.getText().toString();
					// Checked only when the title loses focus; 50 or more characters shows a toast
					// but keeps the text.
					if (titleStr.length() >= 50) {
						ToastUtil.showToast(getActivity(), "最多可输入50个字符");
					}
				}
			}
		});
	}
	protected View mContentTootLayout;
	protected NoAutoScrollView mNoAutoScrollView;
	@Override
	public void onResume() {
		super.onResume();
		// Registered on every resume; onLayoutChange reads the root's bottom edge to detect the
		// keyboard.
		mContentTootLayout.addOnLayoutChangeListener(PublishFragment.this);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		// Zero bottoms are skipped because they come from a first layout. With a threshold of 480,
		// a bottom that drops from 1800 to 1100 (700) counts as keyboard opened and hides the
		// buttons; the reverse counts as closed.
		if(oldBottom != 0 && bottom != 0 && (oldBottom - bottom > mKeyHeight)){  
			Debuger.printfLog("监听到软键盘弹起...");
			mButtonLayout.setVisibility(View.GONE);
		}else if(oldBottom != 0 && bottom != 0 && (bottom - oldBottom > mKeyHeight)){  
			Debuger.printfLog("监听到软件盘关闭...");
			// If the emoji face panel is open, the bar stays visible and the buttons stay hidden
			// even though the keyboard closed.
			if(mInputEmojiBar.getFaceContainer().getVisibility() == View.GONE){
				mInputEmojiBar.setVisibility(View.GONE);
				mButtonLayout.setVisibility(View.VISIBLE);	
			}
		}
	}

	/**
	 * 获取布局
	 * 
	 * @return
	 */
	public abstract int getLayout();

	/**
	 * 配置菜单
	 */
	@Override
	protected void addAppToolBarMenu(Menu menu) {
	}

	/**
	 * No toolbar items are handled; addAppToolBarMenu adds none.
	 */
	@Override
	protected void onAppMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		hideKeyboard();
	}
	
	/**
	 * Guards against null because onPause can run before onViewCreated has bound the bar.
	 */
	private void hideKeyboard(){
		if (mInputEmojiBar != null ) {
			
			mInputEmojiBar.hideKeyboard();
			mInputEmojiBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void navigation() {
		back();
	}

	/**
	 * 返回
	 */
	public void back() {
		// Offers to save a draft when the subclass reports data worth keeping or the template
		// differs from the one set in init(); initModel stays null for a new post with arguments,
		// so then only checkVerifiction() counts.
		if (checkVerifiction() || (initModel != null && !initModel.equals(mModelItem.getStringKey()))) {
			String message = "是否将未完成的创建存入草稿箱?";
			// The first listener finishes the activity without saving; the second only calls
			// saveToDrafts(), leaving the closing to the PublishEvent handler.
			PostHelper.showCustomDialog(getActivity(), "好的", "不用了", message, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 不保存返回
					getActivity().finish();

				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 先保存
					saveToDrafts();
				}
			});

		} else {
			getActivity().finish();
		}
	}
	
	
	
	
	/**
	 * 过滤敏感词
	 * @param contentList
	 */
	public void filterSensitive(List<ImageItemModel> contentList) {
		// Rewrites each item's text in place with the filtered version; items with empty text are
		// left unchanged.
		for (int i = 0; i < contentList.size(); i++) {
			ImageItemModel itemModel = contentList.get(i);
			String text = itemModel.getText();
			if(!TextUtils.isEmpty(text)){
				String newText = PostHelper.filterSensitive(getHelper(), text);
				itemModel.setText(newText);
			}
		}
	};

	/**
	 * 校验当前数据
	 * 
	 * @return
	 */
	public abstract boolean checkVerifiction();

	/**
	 * 保存草稿
	 */
	public abstract void saveToDrafts();

	/**
	 * 发布
	 */
	public abstract void publishToLive();

	/**
	 * 发布用
	 */
	public abstract boolean requestVerifiction();

	/**
	 * 按钮
	 */
	private ItemButtonLayout.OnButtonListener mOnButtonListener = new ItemButtonLayout.OnButtonListener() {
		@Override
		public void onButtonOne() {
			// Both buttons are disabled for 1000 ms to absorb repeated taps before the subclass
			// save or publish runs.
			mButtonLayout.getBtnOne().setEnabled(false);
			mButtonLayout.getBtnOne().postDelayed(new Runnable() {
				@Override
				public void run() {
					mButtonLayout.getBtnOne().setEnabled(true);
				}
			}, 1000);
			saveToDrafts();
		}

		@Override
		public void onButtonTwo() {
			mButtonLayout.getBtnTwo().setEnabled(false);
			mButtonLayout.getBtnTwo().postDelayed(new Runnable() {
				@Override
				public void run() {
					mButtonLayout.getBtnTwo().setEnabled(true);
				}
			}, 1000);
			publishToLive();
		}

		@Override
		public void onButtonThree() {
		}

		@Override
		public void onButtonFour() {
		}
	};
	protected DecimalFormat mDf;
	protected SimpleDateFormat mDateFormat;

	/**
	 * Attached to each new template by changeModel; a tap on a content editor shows the emoji bar
	 * bound to that editor.
	 */
	private ModelFragment.OnContentClickListener mOnContentClickListener = new ModelFragment.OnContentClickListener() {
		@Override
		public void onContentClickListener(EditTextSmile view) {
			if (mInputEmojiBar != null) {
				mInputEmojiBar.setVisibility(View.VISIBLE);
				mInputEmojiBar.changeEditTextAndShow(view);
			}
		}
	};

	/**
	 * While an editor has focus, the scroll view's automatic scrolling is turned off and
	 * resolveScrollToView scrolls it manually; losing focus restores it.
	 */
	private ModelFragment.OnContentFocusChangeListener mOnContentFocusChangeListener = new ModelFragment.OnContentFocusChangeListener() {
		@Override
		public void onContentFocusChangeListener(EditTextSmile view, boolean hasFocus) {
			if (mInputEmojiBar != null) {
				if (hasFocus) {
					mInputEmojiBar.setVisibility(View.VISIBLE);
					mInputEmojiBar.changeEditTextAndShow(view);
					mNoAutoScrollView.setIsAutoScroll(false);
					resolveScrollToView(view);
					
				}else {
					mInputEmojiBar.setVisibility(View.GONE);
					mNoAutoScrollView.setIsAutoScroll(true);
				}
				
			}

		}
	};
	/**
	 * True when editing a post whose status is 1, and forced false for EXTRA_ACTION_REPUBLISH.
	 */
	protected boolean mIsReEdit;
	/**
	 * Template key recorded at the end of init(), used by back() to detect a template change.
	 */
	private String initModel;
	/**
	 * Progress dialog owned by subclasses; the PublishEvent handler dismisses it without a null
	 * check, so it must be created before publishing.
	 */
	protected CustomProgressDialog mDialog;
	protected int mKeyHeight;
	private InputEmojiBar mInputEmojiBar;


	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.model:
				// 模板
				if (getPostType() == 2) {
					AnalyticsBaseUtil.captureEvent(getActivity().getApplicationContext(),
							AnalyticsEvent.YUNQUAN2_CREATE_JOB_OPERATION, R.string.select_job_template);
				} else if(getPostType() == 1) {
					
					AnalyticsBaseUtil.captureEvent(getActivity().getApplicationContext(),
							AnalyticsEvent.YUNQUAN2_CREATE_POST_OPERATION, R.string.select_post_template);
				}
				Intent tIntent = new Intent(getActivity(), ReleasePostChooseTemplatActivity.class);
				// Passes the current template key so the chooser can show it; the result returns
				// under the same extra.
				tIntent.putExtra("TempIntExtra", mModelItem.getIntKey());
				startActivityForResult(tIntent, REQUEST_CODE_MODEL);
				break;
			case R.id.tag:
				Intent tIntent2 = new Intent(getActivity(), TagSelectActivity.class);
				tIntent2.putExtra("TagSelectSingle", true);
				// The current selections go to the tag screen, which returns new lists under the
				// same keys.
				tIntent2.putExtra("Industry", (Serializable) mIndustryData);
				tIntent2.putExtra("IndustryParent", (Serializable) mIndustryParentData);
				startActivityForResult(tIntent2, REQUEST_CODE_TAG);
				break;
			case R.id.location:
				// 地点
				String address = "";
				String ll = "";
				// Live picker data wins over the edit data; with neither, an empty address and
				// coordinates are sent.
				if (mBaiduPositionData != null) {
					address = mBaiduPositionData.getSelectBuilding();
					ll = mBaiduPositionData.getSelectLongitude() + "," + mBaiduPositionData.getSelectLatitude();
				} else if (mEditData != null){
					address = mEditData.getLocation_address();
					ll = mEditData.getLocation_lng() + "," + mEditData.getLocation_lat();
				}
				// The mode key passed to the picker is EXTRA_BUTTON_PUBLISH (1), or 3 for post
				// type 2.
				int key =EXTRA_BUTTON_PUBLISH;
				if(mPostType == 2){
					key = 3;
				}
				JumpUtils.gotoBaiduMapSelectPositionActivity(getActivity(), false, ll, key, address, REQUEST_CODE_LOCATION);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The emoji bar is reset to keyboard mode after any returning activity, whatever its
		// result.
		if (mInputEmojiBar != null) {
			mInputEmojiBar.setVisibility(View.GONE);
			mInputEmojiBar.changeToKeyboardInputMode();
		}
		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == REQUEST_CODE_MODEL) {
				// 0, or a missing extra, selects the default template; any other value selects the
				// image template.
				int intExtra = data.getIntExtra("TempIntExtra", 0);
				if (intExtra == 0) {
					// 默认
					String tModelName = getResources().getString(R.string.create_default_model);
					mModelItem.setKeyValue(0, tModelName);
					mModel = new ModelDefaultFragment();
					Bundle args = new Bundle();
					// Each new template is told whether this is an edit and which post type it
					// serves, the same arguments init() gives.
					args.putBoolean("is_action", isEdit());
					args.putInt("extra_data_post_type", mPostType);
					mModel.setArguments(args);
					changeModel(mModel);
				} else {
					// 显图模板
					String tModelName = getResources().getString(R.string.create_one_model);
					mModelItem.setKeyValue(1, tModelName);
					mModel = new ModelOneFragment();
					Bundle args = new Bundle();
					args.putBoolean("is_action", isEdit());
					args.putInt("extra_data_post_type", mPostType);
					mModel.setArguments(args);
					changeModel(mModel);
				}
			} else if (requestCode == REQUEST_CODE_TAG) {
				mIndustryData = (List<IndustryModel>) data.getSerializableExtra("Industry");
				mIndustryParentData = (List<IndustryModel>) data.getSerializableExtra("IndustryParent");

				// Only the first element of each list is used; the row shows the parent's code and
				// name, and a null list clears it.
				if (mIndustryData != null && mIndustryParentData != null) {
					IndustryModel model = mIndustryData.get(0);
					IndustryModel parentModel = mIndustryParentData.get(0);
					mTagItem.setKeyValue(parentModel.getCode(), parentModel.getName());
				}else{
					mTagItem.setKeyValue("", "");
				}

			} else if (requestCode == REQUEST_CODE_LOCATION) {
				// 地址
				BaiduMapSelectPositionActivity.BaiduPositionData baiduPositionData = (BaiduMapSelectPositionActivity.BaiduPositionData) data
						.getSerializableExtra("BaiDuMapData");
				// Overwritten even with null; position text and the location flag change only when
				// data came back.
				mBaiduPositionData = baiduPositionData;
				if (mBaiduPositionData != null) {
					setPosition(mBaiduPositionData);
					PUBLISHFRAGMENT_LOCALTION_BOOLEAN = true;
				}
			}else if (requestCode == REQUEST_REGISTER_BING) {
				// Returning OK from the phone-binding screen closes the host activity.
				getActivity().finish();
			}

		}

	}

	/**
	 * Needs the views bound in onViewCreated, since it writes to the rows and swaps in the
	 * template fragment.
	 */
	protected void init() {
		mDateFormat = PostHelper.getDateSimpleDataFormat();
		mDf = PostHelper.getMoneySimpleDataFormat();
		Bundle arg = getArguments();
		if (arg != null) {
			// A new post (EXTRA_ACTION_PUBLISH) returns early, before any template is set up, and
			// leaves initModel null.
			mExtraAction = getArguments().getInt(EXTRA_ACTION, EXTRA_ACTION_PUBLISH);

			if (mExtraAction == EXTRA_ACTION_PUBLISH) {
				// 发布
				return;
			} else {
				mEditData = (PostsInfoModel) getArguments().getSerializable(EXTRA_DATA);
				// A status of 1 marks a re-edit of an existing post; the republish check below
				// overrides it to false.
				if(mEditData.getPost_status() == 1){
					mIsReEdit = true;
				}
				
				if(mExtraAction == EXTRA_ACTION_REPUBLISH){
					mIsReEdit = false;
				}

				List<PostsInfoModel.PostPicture> pictures = mEditData.getPictures();
				List<ImageItemModel> contentList = mEditData.getContent();
				int getPicIndex = 0;
				// Content items with a URL are matched in order to pictures, so pictures needs at
				// least as many entries as such items.
				if (contentList != null) {
					for (int i = 0; i < contentList.size(); i++) {
						ImageItemModel imageItemModel = contentList.get(i);
						String key = imageItemModel.getUrl();
						if (!TextUtils.isEmpty(key)) {
							String httpUrl = pictures.get(getPicIndex).getUrl();
							pictures.get(getPicIndex).setUrl(httpUrl);
							getPicIndex++;
						}
					}
				}

				// Model type 0 restores the default template; any other value restores the image
				// template.
				if (mEditData.getModel_type() == 0) {
					// 默认
					String tModelName = getResources().getString(R.string.create_default_model);
					mModelItem.setKeyValue(0, tModelName);
					mModel = new ModelDefaultFragment();
				} else {
					// 显图模板
					String tModelName = getResources().getString(R.string.create_one_model);
					mModelItem.setKeyValue(1, tModelName);
					mModel = new ModelOneFragment();
				}

				Bundle args = new Bundle();
				List<PostsInfoModel.PostPicture> pictureList = mEditData.getPictures();
				// Only the picture URLs are handed to the template, in the same order as the
				// post's pictures.
				List<String> pictureUrlList = new ArrayList<String>();
				for (int i = 0; i < pictureList.size(); i++) {
					PostsInfoModel.PostPicture p = pictureList.get(i);
					pictureUrlList.add(p.getUrl());
				}

				args.putSerializable("extra_data_content", (Serializable) mEditData.getContent());
				args.putSerializable("extra_data_picture", (Serializable) pictureUrlList);
				args.putInt("extra_data_post_type", mPostType);
				args.putBoolean("is_action", isEdit());
				mModel.setArguments(args);
				changeModel(mModel);
				// A saved location description is shown as already chosen; without one, automatic
				// location starts instead.
				if (!TextUtils.isEmpty(mEditData.getLocation_desc())) {
					mLocationItem.setNameSelected(true);
				} else {
					initBaiduPosition();
				}

				if (!TextUtils.isEmpty(mEditData.getLocation_desc())) {
					mLocationItem.setNameDescription(mEditData.getLocation_desc());
					mLocationItem.setKeyValue(mEditData.getLocation_desc(),
							getString(R.string.auto_adjust));
					if (!TextUtils.isEmpty(mEditData.getAnnounce_area_desc())) {
						mAreaItem.setValue(mEditData.getAnnounce_area_desc());
					} else {
						mAreaItem.setValue("");
					}
					
					setDrawableLeft();
				} else {
					mLocationItem.setKeyValue(getString(R.string.auto_adjust), getString(R.string.auto_adjust));
					mAreaItem.setValue("");
				}
				// 标题
				mTitleItem.setText(mEditData.getTitle());
				String tag = mEditData.getOffical_tags();
				if (!TextUtils.isEmpty(tag)) {
					Debuger.printfLog(TAG, "code-->" + tag);
					LiveDatabaseHelper helper = LiveDatabaseHelper.getHelper(YHApplication.get());
					IndustryLogic industryLogic = new IndustryLogic(helper, IndustryLogic.getSaveTimeStampString());
					// The stored official tag must be a numeric industry code; a code missing from
					// the table returns here, which also skips the custom tags and initModel.
					Industry industry = industryLogic.selectByCode(Integer.parseInt(tag));
					if(industry == null){
						return;
					}
					IndustryModel parentIndustryModel;
					// Rate 2 is treated as a child tag: its parent is looked up by parent code;
					// other rates are their own parent.
					if(industry.getRate() == 2){
						parentIndustryModel = new IndustryModel(industryLogic.selectByCode(industry.getParentCode()));
					}else{
						parentIndustryModel = new IndustryModel(industry);
					}
					IndustryModel industryModel = new IndustryModel(industry);
					
					mIndustryData = new ArrayList<IndustryModel>();
					mIndustryParentData = new ArrayList<IndustryModel>();
					mIndustryParentData.add(parentIndustryModel);
					mIndustryData.add(industryModel);
					// For a rate-2 tag both lists are cleared and the tag row stays empty, so only
					// tags of other rates are restored for editing.
					if(industry.getRate() == 2){
						mIndustryParentData = null;
						mIndustryData = null;
					}else{
						mTagItem.setKeyValue(parentIndustryModel.getCode(), parentIndustryModel.getName());
					}
				}
				
				mCustomTagItem.setText(mEditData.getCustom_tags());
				

			}
		} else {
			// 默认
			String tModelName = getResources().getString(R.string.create_default_model);
			mModelItem.setKeyValue(0, tModelName);
			mModel = new ModelDefaultFragment();
			Bundle args = new Bundle();
			args.putBoolean("is_action", isEdit());
			args.putInt("extra_data_post_type", mPostType);
			mModel.setArguments(args);
			changeModel(mModel);
			mLocationItem.setKeyValue("", getString(R.string.must_need));
			initBaiduPosition();
		}
		initModel = mModelItem.getStringKey();
	}
	
	/**
	 * Puts the address icon next to the location row's description.
	 */
	protected void setDrawableLeft(){
		Drawable drawable = getResources().getDrawable(R.drawable.icon_address);
		mLocationItem.setNameDescriptionDrawable(drawable);
	}

	/**
	 * Set to true only when the location picker returns data; the automatic lookup leaves it
	 * false.
	 */
	public boolean PUBLISHFRAGMENT_LOCALTION_BOOLEAN = false;

	protected void initBaiduPosition() {
		
		// Starts an automatic location lookup whose result arrives at mLocalDataListener; the
		// handle is kept so onDestroyView can stop it.
		mBaiduClass = BaiduMapSelectPositionActivity.getLocalData(mLocalDataListener);
		
	}
	
	
	public BaiduMapSelectPositionActivity.BaiduClass mBaiduClass;
	public BaiduMapSelectPositionActivity.getLocalDataListener mLocalDataListener = new BaiduMapSelectPositionActivity.getLocalDataListener() {
		@Override
		public void returnBaiduPositionData(BaiduMapSelectPositionActivity.BaiduPositionData baiduPositionData) {
			// A null result clears the stored position but leaves the rows as they are.
			mBaiduPositionData =  baiduPositionData;
			if(baiduPositionData != null){
				setPosition(baiduPositionData);
			}
		}
	};

	private void addListener() {
		// Attaches to mModel, not to the fragment being swapped in, so callers set mModel before
		// changeModel.
		mModel.setOnContentClickListener(mOnContentClickListener);
		mModel.setOnContentFocusChangeListener(mOnContentFocusChangeListener);
	}

	private void resolveScrollToView(final View view){
		// Waits 100 ms so the keyboard and layout can settle, then scrolls so the view ends 73 dp
		// below the screen top; a view at y 900 with 73 dp at density 3 (219 px) scrolls by 681.
		mNoAutoScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				int pos =  location[1] - AgentUtils.dip2px(view.getContext(), 73);
				mNoAutoScrollView.setSmoothScrollingEnabled(true);
				mNoAutoScrollView.smoothScrollBy(0, pos);
			}
		}, 100);
		
	}


	protected void changeModel(ModelFragment modelFragment) {
		addListener();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Replaces any earlier template in the container with the new one.
		ft.replace(R.id.container, modelFragment);
		ft.commit();
	}

	private void setPosition(BaiduMapSelectPositionActivity.BaiduPositionData baiduPositionData) {
			String address = baiduPositionData.getSelectAddress();
			String province = baiduPositionData.getSelectProvince();
			String city = baiduPositionData.getSelectCity();

			// A non-empty address is shown with the icon; otherwise the row falls back to the
			// required hint.
			if (!TextUtils.isEmpty(address)) {
				mLocationItem.setNameDescription(address);
				mLocationItem.setKeyValue(getString(R.string.auto_adjust), getString(R.string.auto_adjust));
				setDrawableLeft();
			} else {
				mLocationItem.setKeyValue("", getString(R.string.must_need));
			}
			if (!TextUtils.isEmpty(province)) {
				// Shown as "province.city"; an empty province clears the area.
				mAreaItem.setValue(province + "." + city);
			} else {
				mAreaItem.setValue("");
			}

	}

	private boolean isEdit() {
		// Every action other than EXTRA_ACTION_PUBLISH, including republish and publish-now,
		// counts as an edit.
		return mExtraAction != EXTRA_ACTION_PUBLISH;
	}
	
	public static final String ADDRESS = "ADDRESS";
	public static final String INDUSTRY_TAG = "INDUSTRY_TAG";
	public static final String SUCCESS_TYPE = "SUCCESS_TYPE";
	public static final String POST_ID = "POST_ID";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers as early as creation; onViewCreated registers again after onDestroyView has
		// unregistered.
		if (!YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().register(this);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().unregister(this);
		}
		
		// Stops the automatic location client started by initBaiduPosition.
		if (mBaiduClass != null) {
			
			mBaiduClass.stopClientMap();
		}
	}

	/**
	 * A failed request shows its error text and closes the progress dialog if it is showing.
	 */
	public void onEventMainThread(PostApi.FailInfoEvent event) {
		showToast(event.getErrorTip());
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}

	public void onEventMainThread(final PublishJob.PublishEvent event) {
		mDialog.dismiss();
		if (event.getType() == PostEvent.EventType.result_ok) {
			// PublishHuoFragment has its own flow: publishing may ask whether to find people, a
			// select-type publish returns a card-select result, and anything else is treated as a
			// draft save.
			if(this instanceof PublishHuoFragment){
				if (mButtonType == EXTRA_BUTTON_PUBLISH) {
					String message = "";
					// Campaign posts skip the follow-up dialog; the campaign event carries the new
					// post id.
					if(event.isCampaignType()){
						YHApplication.get().getEventBus().post(new CampaignEvent(event.getPostId()));
						finishThis();
					}else{
						message = "活已发布成功，是否找人来干活？";
						PostHelper.showCustomDialog(getActivity(), "是", "否", message, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 是
								Intent intent = new Intent();
								intent.putExtra(SUCCESS_TYPE, 0);
								getActivity().setResult(Activity.RESULT_OK, intent);
								YHApplication.get().getEventBus().post(new LiveJumpEvent(1));
								finishThis();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 否
								Intent intent = new Intent();
								// Declining sends back the district, child industry and post id
								// with SUCCESS_TYPE 1, both as the result and inside a jump event.
								intent.putExtra(ADDRESS, mPostDistrict);
								intent.putExtra(INDUSTRY_TAG, mChildIndustry);
								intent.putExtra(SUCCESS_TYPE, 1);
								intent.putExtra(POST_ID, event.getPostId());
								getActivity().setResult(Activity.RESULT_OK, intent);
								YHApplication.get().getEventBus().post(new LiveJumpEvent(2, intent));
								finishThis();
							}
						});
					}
				}else if(mButtonType == EXTRA_BUTTON_SELECT){
					showToast("发布成功");
					getActivity().setResult(CardSelectActivity.CardSelectActivity_CODE, null);
					YHApplication.get().getEventBus().post(new LiveJumpEvent(1));
					
					if(event.isCampaignType()){
						YHApplication.get().getEventBus().post(new CampaignEvent(event.getPostId()));
					}
					finishThis();
				}else{
					showToast("保存成功");
					Intent intent = new Intent();
					intent.putExtra("post_id", event.getPostId());
					// Draft saves return result code 0 with the post id; an edit asks for jump 4
					// through the bus, while a new post opens the drafts list.
					getActivity().setResult(0, intent);
					finishThis();
					if(mExtraAction != EXTRA_ACTION_PUBLISH){
						YHApplication.get().getEventBus().post(new LiveJumpEvent(4));	
					}else{
						JumpUtils.gotoDraftsList(getActivity());
					}
				}
			}else{
				// Other subclasses treat only EXTRA_BUTTON_DRAFT as a save; every other button
				// type counts as a publish.
				if (mButtonType == EXTRA_BUTTON_DRAFT) {
					showToast("保存成功");
					Intent intent = new Intent();
					intent.putExtra("post_id", event.getPostId());
					getActivity().setResult(0, intent);
					finishThis();
					if(mExtraAction != EXTRA_ACTION_PUBLISH){
						YHApplication.get().getEventBus().post(new LiveJumpEvent(4));	
						return;
					}else{
						JumpUtils.gotoDraftsList(getActivity());
					}
				} else {
					showToast("发布成功");
					Intent intent = new Intent();
					getActivity().setResult(Activity.RESULT_OK, intent);
					YHApplication.get().getEventBus().post(new LiveJumpEvent(1));
					if(event.isCampaignType()){
						YHApplication.get().getEventBus().post(new CampaignEvent(event.getPostId()));
					}
				}
				finishThis();
			}
			
		} else if(event.getType() == PostEvent.EventType.withdraw){
			if (mButtonType == EXTRA_BUTTON_DRAFT) {
				showToast("保存失败");
			}else{
				showToast("发布失败");
			}
			
		}else if(event.getType() == PostEvent.EventType.notconnected){
			showToast(R.string.common_network_unreachable);
		}
	}

	private void finishThis(){
		getActivity().finish();
		// The exit animation is applied right after finish so it replaces the default close
		// transition.
		getActivity().overridePendingTransition(R.anim.empty_anima, R.anim.alpha_out);
	}

	/**
	 * 处理标题
	 * @param oldTitle
	 * @return
	 */
	protected String resolveTitle(String oldTitle) {
		// Turns CRLF pairs into spaces and trims, so "a\r\nb " becomes "a b"; null or empty titles
		// come back unchanged.
		if(!TextUtils.isEmpty(oldTitle)){
			String newTitle = oldTitle.replace("\r\n", " ");
			oldTitle = newTitle.trim();
		}
		return oldTitle;
	}

	public abstract void analytice(PostForm postForm);
	
	
	@Override
	public void onBack() {
		// When the emoji face panel is open, back only closes it and restores the buttons instead
		// of leaving the screen.
		if (mInputEmojiBar.getVisibility() == View.VISIBLE && mInputEmojiBar.getFaceContainer().getVisibility() == View.VISIBLE) {
			mInputEmojiBar.setVisibility(View.GONE);
			mButtonLayout.setVisibility(View.VISIBLE);
		} else {
			
			back();
		}
	}
	/**
	 * Inner event posted after a campaign-type publish, carrying the new post's id.
	 */
	public class CampaignEvent extends BaseEvent {
		long postId;

		public CampaignEvent(long postId) {
			this.postId = postId;
		}

		public long getPostId() {
			return postId;
		}

		public void setPostId(long postId) {
			this.postId = postId;
		}

	}

}
