/*
 * Lets the user repost the post passed in as the "model" intent extra, and optionally comment on
 * the original at the same time. onCreate builds the views, reads the PostsInfoModel, fills one of
 * two preview cards depending on the post type, and records post_id for the request URL. The send
 * button builds a RepostForm from the typed text and the comment checkbox and posts it. On success
 * it broadcasts refresh events on the application event bus and closes. A layout listener and
 * several touch and focus listeners switch between the emoji input bar and the send button as the
 * soft keyboard appears and disappears.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.UpdateDbEvent;
import com.bravevel.bravevel.activity.live.widget.EditTextSmile;
import com.bravevel.bravevel.activity.live.widget.InputEmojiBar;
import com.bravevel.bravevel.adapter.CardImageAdapter;
import com.bravevel.bravevel.fragment.live.GetPostDetailEvent;
import com.bravevel.bravevel.model.PhotoItemModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.CommonUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.CardHeadLayout;
import com.bravevel.bravevel.view.TwoWayView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 转发
 */
public class ForWardActivity extends LiveBaseActivity {

	private static String TAG = "YH-ForWardActivity";
	private EditTextSmile smileEditText;

	private List<RecyclerDataModel> mFragmentDates = new ArrayList<RecyclerDataModel>();

	private RelativeLayout scrollView;
	private InputEmojiBar inputbar;
	private TextView sendBtn;

	private View rootView;
	private RelativeLayout layout_card_note_forward_tmp, layout_card_select_forword;
	private DisplayImageOptions options;
	private ImageView hideKeyBerod;
	private ImageView iv, one_pic;
	/**
	 * Whether the "comment on original" checkbox is ticked. It starts true, so a repost is sent
	 * with commented "1" unless the user unticks it.
	 */
	boolean isCheck = true;
	private DisplayImageOptions redOptions;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forward_huo);
		setAppToolbar();
		// initView must run before setListener and the card fillers, because both dereference the
		// view fields it assigns.
		initView();

        options = PostHelper.getHuoImageLoaderDisplayImageOptions(this);
        redOptions = PostHelper.getPromotionImageLoaderDisplayImageOptions(this);

		setListener();

		// postInfo is read after the listeners are attached, but those listeners only touch it on
		// user input, which cannot arrive before onCreate returns.
		postInfo = (PostsInfoModel) getIntent().getSerializableExtra("model");

		// Post type 1 shows the note-style card and hides the selection card. Any other type shows
		// the selection card and also hides head_info.
		if(postInfo.getPost_type() == 1){
			getInitDataTie();
			layout_card_note_forward_tmp.setVisibility(View.VISIBLE);
			layout_card_select_forword.setVisibility(View.GONE);

			((TextView)findViewById(R.id.msg_info)).setText("同时评论原帖");

		}else{
			getInitDataHuo();
			layout_card_note_forward_tmp.setVisibility(View.GONE);
			layout_card_select_forword.setVisibility(View.VISIBLE);

			findViewById(R.id.head_info).setVisibility(View.GONE);
			((TextView)findViewById(R.id.msg_info)).setText("同时评论原活");
		}

	}

	private void initView(){
		View layout_card_note = LayoutInflater.from(this).inflate(R.layout.layout_card_note, null);
		smileEditText = (EditTextSmile) findViewById(R.id.smileEditText);
		scrollView = (RelativeLayout) findViewById(R.id.scrollView);
		inputbar = (InputEmojiBar) findViewById(R.id.inputbar);
		sendBtn = (TextView) findViewById(R.id.sendBtn);
		rootView = findViewById(R.id.rootView);
		iv = (ImageView) findViewById(R.id.check2);
		one_pic =  (ImageView) findViewById(R.id.one_pic);

		inputbar.setVisibility(View.GONE);
		sendBtn.setVisibility(View.VISIBLE);

		// 评论的输入框最多输入200个字符
		smileEditText.setEditTextMaxLength(200);

		layout_card_note_forward_tmp = (RelativeLayout)findViewById(R.id.layout_card_note_forward_tmp);
		layout_card_select_forword = (RelativeLayout)findViewById(R.id.layout_card_select_forword);

		// Each tap flips isCheck and swaps the check image, so the icon and the flag stay in step.
		findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCheck) {
					iv.setBackgroundResource(R.drawable.uncheck2);
					isCheck = false;
				} else {
					iv.setBackgroundResource(R.drawable.check2);
					isCheck = true;
				}
			}
		});

		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Disabling the button for 1000 ms ignores further taps in that window, so one
                // press sends one request. The button re-enables itself whether or not the request
                // has finished.
                sendBtn.setEnabled(false);
				sendBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendBtn.setEnabled(true);
                    }
                }, 1000);

				// post_id is set by getInitDataTie or getInitDataHuo during onCreate, so it holds
				// the shown post's id by the time the button can be tapped.
				String url = String.format(ServerConstants.Path.POST_FORWORD(me), post_id);

				RepostForm f = new RepostForm();
				if (isCheck) {
					f.setCommented("1");
				} else {
					f.setCommented("0");
				}

               // Concatenating with "" turns the editable text into a plain String for the checks
               // below.
               String content =  "" + smileEditText.getText();
				// Empty input gets a default text chosen by post type. Non-empty input is sent
				// with every space removed, so "a b c" becomes "abc".
				if(postInfo.getPost_type() == 1){
					f.setContent(content.equals( "" ) ? "转发帖": ("" + content).replaceAll(" ", ""));
				}else{
					f.setContent(content.equals( "" ) ? "转发活" : ("" + content).replaceAll(" ", ""));
				}

				// For a promoted post (dpromotion 1), empty input gets the promotion default
				// instead of the type-based one. Non-empty input ends up the same, because both
				// branches strip spaces the same way.
				if(postInfo.getDpromotion() == 1){
					f.setContent(content.equals( "" ) ? "转发推广": ("" + content).replaceAll(" ", ""));
				}


				// The summary uses the raw text with its spaces kept, cut to the first 30
				// characters. Input of 45 characters gives a 30-character summary and input of 12
				// gives all 12. Empty input gives an empty summary even though content got a
				// default.
				if(content.length() > 30){
					f.setSummary(content.substring(0, 30));
				}else{
					f.setSummary(content);
				}


				HttpUtils.post(url, f, new JsonAsyncRespoListener(ForWardActivity.this, true){
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Debuger.printfLog(TAG, response.toString());

						// The list refresh event is posted 100 ms later through the button's
						// message queue. The detail event below goes out at once, just before the
						// activity finishes.
						sendBtn.postDelayed(new Runnable() {
							@Override
							public void run() {
								YHApplication.get().getEventBus().post(new UpdateDbEvent(PostEvent.EventType.result_ok, UpdateDbEvent.Action.action_refresh, postInfo.getPost_id()));
							}
						}, 100);

						YHApplication.get().getEventBus().post(new GetPostDetailEvent(postInfo.getPost_id()));
						finish();

					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						// On failure the activity stays open with the typed text intact, so the
						// user can tap send again.
						Toast.makeText(ForWardActivity.this, getString(R.string.load_net_fail), Toast.LENGTH_SHORT).show();
						Debuger.printfError(TAG, e.getMessage());
					}
				});
			}
		});

		inputbar.setEditText(smileEditText);
		// Compares the window's root height with this layout's height; when the keyboard shrinks
		// the layout, the difference grows. With 1920 - 1200 = 720, which is 600 or more, the
		// emoji bar shows and the send button hides. With 1920 - 1800 = 120, below 600, the bar
		// hides unless its emoji panel is open.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				int heightDiff = rootView.getRootView().getHeight()
						- rootView.getHeight();

				if (heightDiff < 600) {// 键盘隐藏

					// Keeps the bar visible while the emoji panel is open, since that panel
					// replaces the keyboard without ending input.
					if (inputbar.getFaceContainer().getVisibility() != View.VISIBLE) {
						inputbar.setVisibility(View.GONE);
						sendBtn.setVisibility(View.VISIBLE);
					}
				} else {
					inputbar.setVisibility(View.VISIBLE);
					sendBtn.setVisibility(View.GONE);
				}
			}
		});
		rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
			@Override
			public void onGlobalFocusChanged(View oldFocus, View newFocus) {
			}
		});
	}

	private void initHideView() {
		RelativeLayout relativeLayout = (RelativeLayout) inputbar
				.findViewById(R.id.input_emoji_bar_edittext_layout);
		hideKeyBerod = new ImageView(this);
		// The 24 dp size is converted to pixels, so the icon keeps the same physical size on any
		// screen density.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				AgentUtils.dip2px(this, 24), AgentUtils.dip2px(this, 24));
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		hideKeyBerod.setLayoutParams(lp);
		hideKeyBerod
				.setImageResource(R.drawable.chatting_setmode_keyboard_btn_normal);

		relativeLayout.addView(iv);
		// Tapping the icon returns to send-button mode and hides the keyboard.
		hideKeyBerod.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showButtonAndHideEmoji();
			}
		});
	}

	private void setListener() {
		// Tapping the text field switches to the input bar. Losing focus or touching the scroll
		// area switches back.
		smileEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideButtonAndShowEmoji();
			}
		});

		smileEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View view, boolean hasFocus) {
						if (!hasFocus) {
							showButtonAndHideEmoji();
						}
					}
				});

		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showButtonAndHideEmoji();
				// Returning false leaves the touch unconsumed, so children of the scroll area
				// still receive it.
				return false;
			}
		});
	}

	private List getInitData() {
		mFragmentDates.clear();

		return mFragmentDates;
	}

	long post_id;
	/**
	 * Fills the note-style card from postInfo and stores its post id.
	 */
	private void getInitDataTie() {
		View v = findViewById(R.id.layout_card_note_forward_tmp);
		TextView title = (TextView) v.findViewById(R.id.title);
		CardHeadLayout card_head = (CardHeadLayout) v.findViewById(R.id.card_head);
		TextView name = (TextView) v.findViewById(R.id.name);

		TextView create_date = (TextView) v.findViewById(R.id.create_date); // 创建时间
		TextView content = (TextView) v.findViewById(R.id.content);
		TextView location = (TextView) v.findViewById(R.id.location);

		TwoWayView horizontalListView = (TwoWayView) v.findViewById(R.id.horizontalList);
		horizontalListView.setVisibility(View.GONE);

		TextView picNum = (TextView) v.findViewById(R.id.pic_num);

		post_id = postInfo.getPost_id();

		create_date.setText(PostHelper.getPostTimeToString(postInfo.getAnnounce_time()));

		// When announce_time is 0, falls back to announce_time2 and overwrites the text set just
		// above.
		if (postInfo.getAnnounce_time() == 0) { // 如果第一版API发布时间为0 从新版获取发布时间
			create_date.setText(PostHelper.getPostTimeToString(postInfo.getAnnounce_time2()));
		}

		content.setText(PostHelper.getEmojiText(this, postInfo.getFirstContent(), content));

		String location_desc = postInfo.getLocation_desc();
		// A null or empty location shows a fixed placeholder text.
		if (location_desc != null && !location_desc.equals("")) {
			location.setText(location_desc);
		} else {
			location.setText("未设置");
		}

		PostsInfoModel.PostCreater creator = postInfo.getCreater();
		// Without a creator, the avatar and name are left as laid out.
		if (creator != null) {


			String photo = creator.getProfile_photo();
			// The avatar is loaded only when the photo string is not empty.
			if (!"".equals(photo)) {
				ImageLoader.getInstance().displayImage(photo, card_head.getHead(), PostHelper.getDefaultDisplayImageOptionsHead(this));
			}

			String userName = PostHelper.resolveUserName(creator.getUser_id() + "", creator.getUser_name());
			name.setText(userName);
		}

		title.setText(postInfo.getTitle());

		int postStatus = postInfo.getPost_status();
		int postType = postInfo.getPost_type();
		int promotion = postInfo.getPromotion();
		card_head.setTagImage(1, 1 , promotion, postInfo.getDpromotion());

		List<PostsInfoModel.PostPicture> pictures = postInfo.getPictures();
		// The picture count decides the layout. Exactly one picture goes into one_pic without
		// caching. Two or more go into the horizontal list through a CardImageAdapter with a 10
		// item margin. None leaves the list hidden.
		if (pictures != null && pictures.size() != 0) {

            Spanned picNumStr = PostHelper.getImageNunToString(this, pictures.size());
			picNum.setText(picNumStr);

			List<PhotoItemModel> picList = new ArrayList<PhotoItemModel>();
			for (int i = 0; i < pictures.size(); i++) {
				String url = pictures.get(i).getUrl();
				PhotoItemModel photoItemModel = new PhotoItemModel(url, url);
				picList.add(photoItemModel);
			}

			if (pictures.size() == 1) {
				horizontalListView.setVisibility(View.GONE);
				one_pic.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(pictures.get(0).getUrl(), one_pic, PostHelper.getNoCacheDisplayImageOptions());
			} else {
				CardImageAdapter adapter = new CardImageAdapter(this, R.layout.photo_item, picList);
				horizontalListView.setAdapter(adapter);
				horizontalListView.setItemMargin(10);
				horizontalListView.setVisibility(View.VISIBLE);
				one_pic.setVisibility(View.GONE);
			}

		} else {
			horizontalListView.setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化活
	 */
	private void getInitDataHuo() {
		View v = findViewById(R.id.layout_card_select_forword);
		TextView forward_content = (TextView) v.findViewById(R.id.forward_content);
		TextView forward_create_date = (TextView) v.findViewById(R.id.forward_create_date);
		TextView view = (TextView) v.findViewById(R.id.forward_author);
		TextView forward_account = (TextView) v.findViewById(R.id.forward_account);
		ImageView forward_pic = (ImageView) v.findViewById(R.id.forward_pic);

		ImageView selmeraPic = (ImageView) v.findViewById(R.id.selmera_pic);

		TextView create_date = (TextView) v.findViewById(R.id.create_date); // 创建时间

		TextView forwardlocation = (TextView) v.findViewById(R.id.forwardlocation);

		post_id = postInfo.getPost_id();

		forward_content.setText(postInfo.getTitle());

		// Prefers announce_time2 and uses announce_time only when it is 0, the reverse order of
		// getInitDataTie.
		if (postInfo.getAnnounce_time2() == 0) { // 如果新版发布时间为0 使用第一版API的发布时间
			create_date.setText(CommonUtils.stringFromInterval(postInfo.getAnnounce_time()));
		} else {
			create_date.setText(CommonUtils.stringFromInterval(postInfo.getAnnounce_time2()));
		}
		forward_create_date.setText(PostHelper.getHuoTimeToStringForDetail(postInfo.getIntent_start_date(), postInfo.getIntent_end_date()));

		forward_account.setText(PostHelper.getForwardMoneyToStringForword(this, postInfo.getIntent_amount(), postInfo.getIntent_amount_units()));

		// A null location passes the first test but fails the second, so null and empty both show
		// the placeholder.
		if (!"".equals(postInfo.getLocation_desc()) && postInfo.getLocation_desc() != null) {
			forwardlocation.setText(postInfo.getLocation_desc());
		} else {
			forwardlocation.setText("未设置");
		}

		List<PostsInfoModel.PostPicture> pictures = postInfo.getPictures();
		// Only the first picture is shown, and selmera_pic is made visible. Without pictures a
		// default icon is set, which is replaced by the promotion icon when dpromotion is 1.
		if (pictures != null && pictures.size() != 0) {
			ImageLoader.getInstance().displayImage(pictures.get(0).getUrl(), forward_pic, PostHelper.getDefaultDisplayImageOptions());
			selmeraPic.setVisibility(View.VISIBLE);
		} else {
			forward_pic.setImageResource(R.drawable.icon_head_defaultx);
			if (postInfo.getDpromotion() == 1) {// 推广
				forward_pic.setImageResource(R.drawable.icon_head_promotion);
			}
		}
	}

	/**
	 * Shows the input bar in keyboard mode in place of the send button.
	 */
	private void hideButtonAndShowEmoji() {
		inputbar.setVisibility(View.VISIBLE);
		sendBtn.setVisibility(View.GONE);
		inputbar.changeToKeyboardInputMode();
	}

	/**
	 * Hides the bar and the keyboard and restores the send button, the reverse of
	 * hideButtonAndShowEmoji.
	 */
	private void showButtonAndHideEmoji() {
		inputbar.setVisibility(View.GONE);
		inputbar.hideKeyboard();
		sendBtn.setVisibility(View.VISIBLE);
	}

	PostsInfoModel postInfo;

	/**
	 * Request body for the repost call. Each field starts as an empty string, and the send handler
	 * sets all three before posting, with commented as "1" or "0".
	 */
	class RepostForm extends BaseForm {
		String content = "";
		String summary = "";
		String commented = "";

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getCommented() {
			return commented;
		}

		public void setCommented(String commented) {
			this.commented = commented;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from another activity resets the screen to send-button mode with the keyboard
		// hidden.
		showButtonAndHideEmoji();
	}
}
