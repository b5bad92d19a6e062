/*
 * Base holder for post and job cards in a feed or detail list. It fills the card's header, title,
 * content, counters and like/comment/forward buttons from a PostsInfoModel. Long content is cut to
 * ten lines, with an expand/collapse toggle that a one-shot pre-draw pass measures. The "more"
 * button opens an action list whose entries depend on the viewer, the post status and the module.
 * Each entry maps to an action code that OnDialogItemClickListener dispatches. Edit, republish and
 * publish-now first fetch a fresh copy of the post over Volley, sharing the mDialog progress
 * field. createItemView must run before onBindViewHolder, because every view field is looked up
 * there.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.bravevel.base.util.ToastUtil;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.PostDB;
import com.bravevel.bravevel.activity.live.base.PostDetailRecyclerHelper;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.form.PostForm;
import com.bravevel.bravevel.job.live.IncrementJob;
import com.bravevel.bravevel.job.live.PublishJob;
import com.bravevel.bravevel.model.ImageItemModel;
import com.bravevel.bravevel.model.PhotoItemModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.model.VarietyPostModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.CardButtonLayout;
import com.bravevel.bravevel.view.CardHeadLayout;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.CustomListItem;
import net.velbelix.android.views.CustomProgressDialog;

public abstract class BaseCardNoteHolder extends BaseCardHolder {
	/**
	 * Action codes stored in each CustomListItem and switched on in
	 * OnDialogItemClickListener.onItemClick, so the values must stay distinct. ACTION_REPORT (11)
	 * is also passed as the third argument of JumpUtils.showForWardDialog wherever a forward
	 * dialog is opened.
	 */
	public static final int ACTION_STICK = 0;
	public static final int ACTION_CANCEL_STICK = 1;
	public static final int ACTION_SHARE = 2;
	public static final int ACTION_COLLECTION = 3;
	public static final int ACTION_WITHDRAW = 4;
	public static final int ACTION_DELETE = 5;
	public static final int ACTION_EDIT = 6;
	public static final int ACTION_RELEASED_AGAIN = 7;
	public static final int ACTION_CHAT = 8;
	public static final int ACTION_FORWARD = 9;
	public static final int ACTION_PUBLISH_NOW = 10;
	public static final int ACTION_REPORT = 11;
	public static final int ACTION_POPULARIZE_JOB = 12;
	public static final int ACTION_POPULARIZE_POST = 13;

	/**
	 * View references found by id in createItemView; they stay null until that method has run.
	 */
	protected CardHeadLayout cardHead;
	protected TextView name;
	protected TextView createDate;
	protected TextView title;
	protected View more;
	protected TextView content;
	protected TextView location;
	protected CardButtonLayout cardButtonLayout;

	protected TextView readNum;
	protected TextView forwardNum;
	protected View rightInfo;
	protected TextView picNum;
	protected View line;
	protected TextView contentMore;
	/**
	 * Private and optional: onBindViewHolder checks it for null, so layouts without a card_view id
	 * still bind.
	 */
	private CardView cardView;
	protected View view;

	/**
	 * Created lazily on the first bind and then reused, so a recycled holder keeps one listener
	 * and only rebinds it to title and content.
	 */
	protected CopyListener copyListener;

	public BaseCardNoteHolder(Context context, View view) {
		super(context, view);
	}

	@Override
	public void createItemView(View view) {
		cardHead = (CardHeadLayout) view.findViewById(R.id.card_head);
		name = (TextView) view.findViewById(R.id.name);
		createDate = (TextView) view.findViewById(R.id.create_date);
		title = (TextView) view.findViewById(R.id.title);

		more = view.findViewById(R.id.more);
		content = (TextView) view.findViewById(R.id.content);
		location = (TextView) view.findViewById(R.id.location);
		cardButtonLayout = (CardButtonLayout) view
				.findViewById(R.id.card_button);

		readNum = (TextView) view.findViewById(R.id.read_num);
		forwardNum = (TextView) view.findViewById(R.id.forward_num);
		rightInfo = view.findViewById(R.id.right_info);
		line = view.findViewById(R.id.line);

		picNum = (TextView) view.findViewById(R.id.pic_num);
		contentMore = (TextView) view.findViewById(R.id.content_more);
		cardView = (CardView) view.findViewById(R.id.cardview);

		this.view = view;
	}

	@Override
	public void onBindViewHolder(RecyclerDataModel recyclerDataModel, final int position) {
		final PostsInfoModel postInfo = (PostsInfoModel) recyclerDataModel;
		if (copyListener == null) {
			copyListener = new CopyListener();
		}
		copyListener.bindTextView(title);
		copyListener.bindTextView(content);

		if (cardView != null) {
			cardView.setCardElevation(0);
		}

		// The listener reads the post from the view's tag (set just below) rather than capturing
		// postInfo, so it opens the menu for whatever post is currently bound.
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PostsInfoModel post = (PostsInfoModel) view.getTag();
				showMoreLiveMenu(view, post);
			}
		});

		more.setTag(postInfo);

		// showMoreLiveMenu dereferences getHelperModel().getModule(), so the button is hidden when
		// there is no helper model; setPostDetailUI hides it again in detail mode.
		if (postInfo.getHelperModel() == null) {
			more.setVisibility(View.GONE);
		} else {
			more.setVisibility(View.VISIBLE);
		}

		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Title and content taps are forwarded to the adapter's item click listener with
				// the position captured at bind time; nothing happens if no listener is set.
				if (recyclerBaseAdapter.getItemClickListener() != null) {
					recyclerBaseAdapter.getItemClickListener().onItemClick(
							context, position);
				}
			}
		});
		// Visibility is decided from the raw title, while the text shown is the cleaned version
		// set further down.
		if (TextUtils.isEmpty(postInfo.getTitle())) {
			title.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(postInfo.getFirstContent())) {
			content.setVisibility(View.GONE);
		} else {
			content.setVisibility(View.VISIBLE);
		}

		// post_status 0 is a draft and shows its update time; any other status shows the announce
		// time.
		if (postInfo.getPost_status() == 0) {// 草稿
			createDate.setText(PostHelper.getPostTimeToString(postInfo
					.getUpdate_time()));
		} else {// 已发布
			createDate.setText(PostHelper.getPostTimeToString(postInfo
					.getAnnounce_time2()));
		}


		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (recyclerBaseAdapter.getItemClickListener() != null) {
					recyclerBaseAdapter.getItemClickListener().onItemClick(
							context, position);
				}
			}
		});

		// This hides the button bar for drafts before the listener is attached; the later draft
		// check also restores it for published posts, which a recycled holder needs.
		if (postInfo.getPost_status() == 0) {// 草稿
			cardButtonLayout.setVisibility(View.GONE);
		}

		int huoStateType = postInfo.getPost_status();
		int noteType = postInfo.getPost_type();
		int promotion = postInfo.getPromotion();
		// The header tag icon is chosen from post type, status, promotion and dpromotion together.
		cardHead.setTagImage(noteType, huoStateType, promotion,
				postInfo.getDpromotion());
		final PostsInfoModel.PostCreater creater = postInfo.getCreater();
		if (creater != null) {
			String photo = creater.getProfile_photo();
			// A non-empty photo key is turned into a thumbnail path and loaded asynchronously; an
			// empty key falls back to the bundled default head icon.
			if (!"".equals(photo)) {
				String photoUri = PostHelper.getHeadThumbnaiPath(mContext,
						photo);
				mImageLoader.displayImage(photoUri, cardHead.getHead(),
						PostHelper.getDefaultDisplayImageOptionsHead(mContext));
			} else {
				cardHead.getHead().setImageResource(R.drawable.icon_head2x);
			}
			// A non-empty remark name takes priority over the creator's user name.
			if (postInfo.getRemarkName() != null
					&& !"".equals(postInfo.getRemarkName())) {
				name.setText(postInfo.getRemarkName());
			} else {
				name.setText(creater.getUser_name());
			}
		}
		// Tapping the header opens the creator's contact page; with no creator the tap does
		// nothing.
		cardHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (creater != null) {
					JumpUtils.goToContactDetailActivity(mContext,
							creater.getUser_id());
				}
			}
		});
		// Concatenating with "" avoids a null dereference; a null title becomes the text "null",
		// but the title is already hidden in that case. Carriage returns are dropped and newlines
		// become spaces, so "A\r\nB" is shown as "A B".
		String temp_title = "" + postInfo.getTitle();
		temp_title = temp_title.replaceAll("\r", "");
		temp_title = temp_title.replaceAll("\n", " ");
		title.setText(temp_title);
		// Sets the liked state, then the four counters in the order read, like, comment, repost.
		cardButtonLayout.setPostPraise(postInfo.getLike());
		cardButtonLayout.setKeyValue(postInfo.getRead_count(),
				postInfo.getLike_count(), postInfo.getComment_count(),
				postInfo.getRepost_count());
		cardButtonLayout
				.setOnButtonListener(new CardButtonLayout.OnButtonListener() {
					@Override
					public void onPostRead() {
					}

					// Toggles the like optimistically: the model, the button and the local DB are
					// updated before the server call, whose listener is null. Drafts are ignored.
					@Override
					public void onPostPraise() {
						if (postInfo.getPost_status() == 0) {// 草稿
							return;
						}
						// The suffix from the module and creator id is passed to both PostDB and
						// the change event, so both refer to the same stored set of posts.
						String PostsSuffix = PostDetailRecyclerHelper
								.initPostDetailType(postInfo.getHelperModel()
										.getModule(), postInfo.getCreater()
										.getUser_id());
						// Unlike branch: the count is floored at zero, so 5 becomes 4 and 0 stays
						// 0. The likePost call is the same in both branches; only the local DB
						// flag (false here, true below) carries the direction.
						if (postInfo.getLike() == 1) {
							postInfo.setLike(0);
							int temp_num = postInfo.getLike_count() == 0 ? 0
									: postInfo.getLike_count() - 1;

							postInfo.setLike_count(temp_num);
							cardButtonLayout.setPraise(temp_num, "" + temp_num);
							// Long.parseLong throws NumberFormatException if the stored user id is
							// not numeric.
							String uid = AgentSharedPreferences.getUserInfo(
									YHApplication.get()).getUser_id();
							PostApi.likePost(postInfo.getPost_id(),
									Long.parseLong(uid), postInfo.getCreater()
											.getUser_id(), null);

							PostDB.updatePostInfoLikeNum(postInfo.getPost_id(),
									PostsSuffix, false);
							Animation bigAnimation = AnimationUtils
									.loadAnimation(getContext(),
											R.anim.like_animator);

							cardButtonLayout.like(0);
							cardButtonLayout.getPostPraise().startAnimation(
									bigAnimation);
						} else {
							// Like branch: the read count is also raised by one locally, e.g. read
							// 9 / like 3 becomes read 10 / like 4. Only the like display is
							// refreshed here.
							postInfo.setLike(1);
							int temp_num = postInfo.getLike_count() + 1;

							postInfo.setLike_count(temp_num);
							int temp_read = postInfo.getRead_count() + 1;
							postInfo.setRead_count(temp_read);
							cardButtonLayout.setPraise(temp_num, "" + temp_num);
							String uid = AgentSharedPreferences.getUserInfo(
									YHApplication.get()).getUser_id();
							PostApi.likePost(postInfo.getPost_id(),
									Long.parseLong(uid), postInfo.getCreater()
											.getUser_id(), null);

							PostDB.updatePostInfoLikeNum(postInfo.getPost_id(),
									PostsSuffix, true);

							Animation bigAnimation = AnimationUtils
									.loadAnimation(getContext(),
											R.anim.like_animator);
							cardButtonLayout.like(1);
							cardButtonLayout.getPostPraise().startAnimation(
									bigAnimation);
						}
						// Broadcasts the post id and suffix on the app event bus, so other views
						// holding the same post can update their like state.
						IncrementJob.LikeChangeEvent evn = new IncrementJob.LikeChangeEvent();
						evn.setPostId(postInfo.getPost_id());
						evn.setSuffix(PostsSuffix);
						YHApplication.get().getEventBus().post(evn);
						// Disables the like button for 700 ms after each tap, which throttles
						// rapid double toggles.
						cardButtonLayout.getPostPraise().setEnabled(false);
						cardButtonLayout.postDelayed(new Runnable() {

							@Override
							public void run() {
								cardButtonLayout.getPostPraise().setEnabled(
										true);
							}
						}, 700);
					}

					@Override
					public void onPostComment() {
						if (postInfo.getPost_status() == 0) {// 草稿
							return;
						}
						JumpUtils.goToPostDetail(mContext, postInfo, true);
					}

					@Override
					public void onPostForward() {
						if (postInfo.getPost_status() == 0) {// 草稿
							return;
						}
						// mContext is cast to Activity, so this holder must be created with an
						// Activity context.
						Activity activity = (Activity) mContext;
						JumpUtils.showForWardDialog(activity, postInfo, ACTION_REPORT);
					}
				});
		readNum.setText(PostHelper.getReadNumToString(mContext,
				postInfo.getRead_count()));
		forwardNum
				.setText(PostHelper.getForwardNumToString(mContext,
						postInfo.getRepost_count()));
		// The picture count drives the pic_num badge; getPictures() is dereferenced directly here.
		setPicNum(picNum, postInfo.getPictures().size());
		if (postInfo.getPost_status() == 0) {// 草稿
			cardButtonLayout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		} else {// 已发布
			cardButtonLayout.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			// Detail-mode layout is applied only to published posts.
			setPostDetailUI(postInfo.getTag());
		}

		resolveContent(postInfo);

		// Tag 1 marks the post detail screen, where location is not shown; elsewhere it is hidden
		// when getLocationDesc returns its "未设置" (not set) placeholder.
		if (postInfo.getTag() == 1) {// 1为帖子详情
			location.setVisibility(View.GONE);
		} else {
			if(PostHelper.getLocationDesc(postInfo.getLocation_desc()).equals("未设置")){
				location.setVisibility(View.GONE);
			}else{
				location.setVisibility(View.VISIBLE);
				location.setText(PostHelper.getLocationDesc(postInfo
						.getLocation_desc()));
			}
		}
	}

	/**
	 * Decides whether the expand toggle is shown and which text to display, then registers a
	 * one-shot pre-draw pass that measures real line counts. The toggle is hidden in list mode
	 * (tag 0), for fewer than ten cached lines, or for exactly ten lines whose limit text equals
	 * the full content. For example, 12 lines in detail mode show it.
	 */
	private void resolveContent(final PostsInfoModel postInfo) {
		if (postInfo.getTag() == 0
				|| postInfo.getLineCount() < 10
				|| (!TextUtils.isEmpty(postInfo.getFirstContent()) && postInfo
						.getLineCount() == 10 && postInfo.getFirstContent()
						.equals(postInfo.getLimitText()))) {
			contentMore.setVisibility(View.GONE);
		} else {
			// In detail mode, model_type 1 hides the toggle even when the text is long.
			if (postInfo.getTag() == 1 && postInfo.getModel_type() == 1) {
				contentMore.setVisibility(View.GONE);
			} else {
				contentMore.setVisibility(View.VISIBLE);
			}
		}

		// With no limit text yet (first bind, before measuring), the full content is shown and is
		// cut later by resolveContentLine.
		if (TextUtils.isEmpty(postInfo.getLimitText())) {
			content.setText(PostHelper.getEmojiText(mContext,
					postInfo.getFirstContent(), content));
		} else {
			// The toggle label doubles as state: "收起" (collapse) means the detail view is
			// expanded, so the full text is kept. Otherwise the stored ten-line cut is reused.
			if (postInfo.getTag() == 1
					&& contentMore.getVisibility() == View.VISIBLE
					&& "收起".equals(contentMore.getText().toString())) {//标记：是否展开||是否显示全文
				content.setText(PostHelper.getEmojiText(mContext,
						postInfo.getFirstContent(), content));

			} else {
				content.setText(PostHelper.getEmojiText(mContext,
						postInfo.getLimitText(), content));
			}
		}
		
		// Line counts exist only after layout, so truncation is deferred to the next pre-draw.
		// Returning true lets that frame draw.
		ViewTreeObserver vto = content.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
            	if(postInfo.getTag() == 1){
            		if("收起".equals(contentMore.getText().toString())){
            			// 999 lines acts as no limit for the expanded detail view; every other
            			// case clamps to ten lines and recuts.
            			content.setMaxLines(999);
            		}else{
            			content.setMaxLines(10);
						resolveContentLine(postInfo);
            		}
            	}else{
            		content.setMaxLines(10);
					resolveContentLine(postInfo);
            	}
                // The observer is fetched again rather than reusing the captured one, because
                // Android replaces a view's ViewTreeObserver and removing a listener from one that
                // is no longer alive throws IllegalStateException.
                ViewTreeObserver vto = content.getViewTreeObserver();
                vto.removeOnPreDrawListener(this); 
    			return true;
            }
        });

		// The label text is the only state. "展开全文" (expand) switches to unlimited lines, the full
		// content and a "收起" label. The other label clamps back to ten lines and recuts the text.
		contentMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ("展开全文".equals(contentMore.getText().toString())) {
					content.setMaxLines(999);
					content.setText(PostHelper.getEmojiText(mContext,
							postInfo.getFirstContent(), content));
					contentMore.setText("收起");
				} else {
					content.setMaxLines(10);
					contentMore.setText("展开全文");
					resolveContentLine(postInfo);
				}
			}
		});
	}

	/**
	 * Caches the measured line count in the model only when the model has none yet, so a first
	 * measurement is not overwritten by a later clamped one.
	 */
	private void resolveContentLine(final PostsInfoModel postsInfoModel) {
		int maxLine = content.getMaxLines();
		if(content.getLineCount() != 0 && postsInfoModel.getLineCount() == 0){
			postsInfoModel.setLineCount(content.getLineCount());
		}
		// With more than ten lines under a ten-line limit, the text is cut at the end of the tenth
		// line (index 9) less three characters, and "..." is appended. For example, getLineEnd(9)
		// = 240 keeps 237 characters plus "...". The cut is stored as limitText, so later binds
		// reuse it without measuring.
		if (content.getLineCount() > 10
				&& maxLine <= 10) {
			int lineEndIndex = content.getLayout().getLineEnd(9);
			String text = content.getText().subSequence(0, lineEndIndex - 3)
					+ "...";
			content.setText(PostHelper.getEmojiText(YHApplication.get(), text,
					content));
			postsInfoModel.setLimitText(text);
		}
		// Exactly ten lines with no ellipsis means the content fits, so limitText becomes the full
		// content. The visibility rule below then hides the toggle.
		if (content.getLineCount() == 10
				&& !TextUtils.isEmpty(content.getText())
				&& !content.getText().toString().endsWith("...")) {
			postsInfoModel.setLimitText(postsInfoModel.getFirstContent());
		}
		// Same visibility rule as in resolveContent, but without its model_type check.
		if (postsInfoModel.getTag() == 0
				|| postsInfoModel.getLineCount() < 10
				|| (!TextUtils.isEmpty(postsInfoModel.getFirstContent()) && postsInfoModel
						.getLineCount() == 10 && postsInfoModel
						.getFirstContent().equals(postsInfoModel.getLimitText()))) {
			contentMore.setVisibility(View.GONE);
		} else {
			contentMore.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Flag 1 is the detail view: the more button, divider and button bar are hidden, the
	 * right-side info is shown, and the title may wrap up to 100 lines. Otherwise the title is one
	 * line ending in an ellipsis.
	 */
	private void setPostDetailUI(int postDetailFlag) {
		if (postDetailFlag == 1) {
			more.setVisibility(View.GONE);
			rightInfo.setVisibility(View.VISIBLE);
			line.setVisibility(View.GONE);
			title.setMaxLines(100);
			title.setSingleLine(false);
			cardButtonLayout.setVisibility(View.GONE);
		} else {
			title.setSingleLine();
			title.setEllipsize(TextUtils.TruncateAt.END);
		}
	}

	/** 直播操作菜单item点击事件 */
	private class OnDialogItemClickListener implements
			CustomListDialog.OnListItemClickListener {
		/**
		 * view is the anchor handed to the share call. postType is read once at construction: 2
		 * logs job analytics events, 1 logs post events, and other values log nothing.
		 */
		View view;
		PostsInfoModel postInfo;
		long userId;
		int postType;

		public OnDialogItemClickListener(View v,
				PostsInfoModel postsInfoModel, long userId) {
			this.view = v;
			this.postInfo = postsInfoModel;
			this.userId = userId;
			this.postType = postInfo.getPost_type();
		}

		@Override
		public void onItemClick(int actionType) {
			switch (actionType) {
			case ACTION_STICK:
				if (postType == 2) {
					AnalyticsBaseUtil.captureEvent(getContext(),
							AnalyticsEvent.YUNQUAN2_JOB_OTHER_OPERATION,
							R.string.job_stick);
				} else if (postType == 1) {
					AnalyticsBaseUtil.captureEvent(getContext(),
							AnalyticsEvent.YUNQUAN2_POST_OTHER_OPERATION,
							R.string.post_stick);
				}
				PostHelper.topPost(mContext, postInfo, userId);
				break;
			case ACTION_CANCEL_STICK:
				Activity activityZd = (Activity) mContext;
				PostHelper.showCustomDialog(activityZd, "确定取消置顶?",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (postType == 2) {
									AnalyticsBaseUtil
											.captureEvent(
													getContext(),
													AnalyticsEvent.YUNQUAN2_JOB_OTHER_OPERATION,
													R.string.job_cancel_stick);
								} else if (postType == 1) {
									AnalyticsBaseUtil
											.captureEvent(
													getContext(),
													AnalyticsEvent.YUNQUAN2_POST_OTHER_OPERATION,
													R.string.post_cancel_stick);
								}
								PostHelper.cancelTopPost(mContext, postInfo,
										userId);
							}
						});
				break;
			case ACTION_SHARE:
				if(postType == 2){
					AnalyticsBaseUtil.captureEvent(getContext(),
							AnalyticsEvent.YUNQUAN2_JOB_OTHER_OPERATION, "分享活");
				}else if(postType == 1){
					AnalyticsBaseUtil.captureEvent(getContext(),
							AnalyticsEvent.YUNQUAN2_POST_OTHER_OPERATION, "分享帖");
				}
				PostHelper.resolveShare(mContext, postInfo, view,
						postInfo.getDpromotion());
				break;
			case ACTION_COLLECTION:
				if (postType == 2) {
					AnalyticsBaseUtil.captureEvent(getContext(),
							AnalyticsEvent.YUNQUAN2_JOB_OTHER_OPERATION,
							R.string.job_collection);
				} else if (postType == 1) {
					AnalyticsBaseUtil.captureEvent(getContext(),
							AnalyticsEvent.YUNQUAN2_POST_OTHER_OPERATION,
							R.string.post_collection);
				}
				PostHelper.resolveFavorite(mContext, postInfo);
				break;
			case ACTION_WITHDRAW:
				Activity activityCh = (Activity) mContext;
				PostHelper.showCustomDialog(activityCh, "确定撤回草稿?",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (postType == 2) {
									AnalyticsBaseUtil
											.captureEvent(
													getContext(),
													AnalyticsEvent.YUNQUAN2_JOB_OTHER_OPERATION,
													R.string.job_revert);
								} else if (postType == 1) {
									AnalyticsBaseUtil
											.captureEvent(
													getContext(),
													AnalyticsEvent.YUNQUAN2_POST_OTHER_OPERATION,
													R.string.post_revert);
								}
								PostHelper.resolveWithdraw(mContext, postInfo);
							}
						});
				break;
			case ACTION_DELETE:
				Activity activitySc = (Activity) mContext;
				// For post types other than 1 and 2 the confirmation dialog shows an empty
				// message.
				String deleteMsg = "";
				if (postType == 2) {
					deleteMsg = "您确定删除该活？";
				} else if (postType == 1) {
					deleteMsg = "您确定删除该帖？";
				}
				PostHelper.showCustomDialog(activitySc, deleteMsg,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (postType == 2) {
									AnalyticsBaseUtil
											.captureEvent(
													getContext(),
													AnalyticsEvent.YUNQUAN2_JOB_OTHER_OPERATION,
													R.string.job_delete);
								} else if (postType == 1) {
									AnalyticsBaseUtil
											.captureEvent(
													getContext(),
													AnalyticsEvent.YUNQUAN2_POST_OTHER_OPERATION,
													R.string.post_delete);
								}
								PostHelper.postDelete(mContext, postInfo);
							}
						});
				break;
			case ACTION_EDIT:
				if (postType == 2) {
					AnalyticsBaseUtil.captureEvent(getContext(),
							AnalyticsEvent.YUNQUAN2_JOB_OTHER_OPERATION,
							R.string.job_edit);
				} else if (postType == 1) {
					AnalyticsBaseUtil.captureEvent(getContext(),
							AnalyticsEvent.YUNQUAN2_POST_OTHER_OPERATION,
							R.string.post_edit);
				}
				// Editing fetches the post from the server first, so the editor receives the full
				// server copy rather than the list item.
				long postId = postInfo.getPost_id();
				loadPostDetail(postId, new CallBackPostDetail() {

					@Override
					public void post(PostsInfoModel postsInfoModel) {
						PostHelper.postEdit(mContext, postsInfoModel);
					}
				});

				break;
			case ACTION_RELEASED_AGAIN:
				final Activity activityAgain = (Activity) mContext;
				PostHelper.showCustomDialog(activityAgain, "确定再次发布?",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// requestValidatePost gates republishing. When it passes, a fresh
								// copy is fetched, turned into a PostForm and queued as a
								// PublishJob marked as not needing edit. When it fails, the user
								// is offered the editor with the list copy.
								if (PostHelper.requestValidatePost(mContext,
										postInfo, false)) {
									long postId = postInfo.getPost_id();
									loadPostDetail(postId,
											new CallBackPostDetail() {

												@Override
												public void post(
														PostsInfoModel postsInfoModel) {
													PostForm postForm = PostHelper
															.getPostForm(postsInfoModel);
													PublishJob publishJob = new PublishJob(
															postForm);
													publishJob
															.setNotNeedEdit(true);
													YHApplication
															.get()
															.getNetJobManager()
															.addJob(publishJob);
												}
											});
								} else {
									PostHelper.showCustomDialog(
											activityAgain,
											"内容不完善，是否进入编辑界面继续编辑？",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													PostHelper.postEdit(
															mContext, postInfo);
												}
											});
								}
							}
						});
				break;
			case ACTION_CHAT:
				if(postType == 2){
					AnalyticsBaseUtil.captureEvent(getContext(),
							AnalyticsEvent.YUNQUAN2_JOB_OTHER_OPERATION, "活-云会聊天");
				}else if(postType == 1){
					AnalyticsBaseUtil.captureEvent(getContext(),
							AnalyticsEvent.YUNQUAN2_POST_OTHER_OPERATION, "贴-云会聊天");
				}
				JumpUtils
						.goToSingleChatActivity(mContext,
								String.valueOf(postInfo.getCreater()
										.getUser_id()));
				break;
			case ACTION_FORWARD:
				Activity activity = (Activity) mContext;
				JumpUtils.showForWardDialog(activity, postInfo, ACTION_REPORT);
				break;
			case ACTION_PUBLISH_NOW:
				final Activity activityNow = (Activity) mContext;
				PostHelper.showCustomDialog(activityNow, "确定立即发布?",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (PostHelper.requestValidatePost(mContext,
										postInfo, false)) {
									long postId = postInfo.getPost_id();
									loadPostDetail(postId,
											new CallBackPostDetail() {

												@Override
												public void post(
														PostsInfoModel postsInfoModel) {
													PostForm postForm = PostHelper
															.getPostForm(postsInfoModel);
													PublishJob publishJob = new PublishJob(
															postForm);
													// This path differs from republishing only in
													// setIsPublishNow(true, postId) on the job.
													publishJob.setIsPublishNow(
															true,
															postsInfoModel
																	.getPost_id());
													publishJob
															.setNotNeedEdit(true);
													YHApplication
															.get()
															.getNetJobManager()
															.addJob(publishJob);
												}
											});
								} else {
									PostHelper.showCustomDialog(
											activityNow,
											"内容不完善，是否进入编辑界面继续编辑？",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													PostHelper.postEdit(
															mContext, postInfo);
												}
											});
								}
							}
						});
				break;
			case ACTION_REPORT:
				if(postType == 2){
					AnalyticsBaseUtil.captureEvent(getContext(),
							AnalyticsEvent.YUNQUAN2_JOB_OTHER_OPERATION, "举报活");
				}else if(postType == 1){
					AnalyticsBaseUtil.captureEvent(getContext(),
							AnalyticsEvent.YUNQUAN2_POST_OTHER_OPERATION, "举报贴");
				}
				// The post id is sent as a string together with the fixed type "1".
				JumpUtils.gotToReportReasonActivity(mContext, postInfo.getPost_id() + "", "1");
				break;
			case ACTION_POPULARIZE_JOB:
			// Both promotion codes share one path: the post is wrapped in a VarietyPostModel and
			// handed to the campaign screen with 1.
			case ACTION_POPULARIZE_POST:
				VarietyPostModel varietyPostModel = new VarietyPostModel(
						postInfo);
				JumpUtils.gotoCampaignActivity((Activity) getContext(),
						1, varietyPostModel);
				break;
			default:
				break;
			}
		}
	}

	/** 显示更多操作菜单 */
	public void showMoreLiveMenu(View view, PostsInfoModel postInfo) {
		long loginId = Long.parseLong(AgentSharedPreferences.getUserInfo(
				YHApplication.get()).getUser_id());
		int isTop = postInfo.getTopFlag();
		int huoStateType = postInfo.getPost_status();
		long sourcePostId = postInfo.getRepost_post_id();
		int modelType = postInfo.getHelperModel().getModule();
		boolean isCreater = false;
		PostsInfoModel.PostCreater creater = postInfo.getCreater();
		if (creater != null) {
			if (creater.getUser_id() == loginId) {
				isCreater = true;
			}
		}
		initMoreMenu(mContext, view, postInfo, loginId, false, isCreater,
				isTop, huoStateType, sourcePostId, modelType);
	}

	/** 显示弹出式操作菜单 */
	public void showMoreMenu(final View view, final PostsInfoModel postInfo) {
		// Popup-menu variant of the post actions; menu item ids are matched against string
		// resource ids, so items must be added with those ids. The switch dispatches straight to
		// PostHelper, with confirmation only for cancel-stick, delete and withdraw.
		PopupMenu popup = new PopupMenu(mContext, view);
		final long loginId = Long.parseLong(AgentSharedPreferences.getUserInfo(
				YHApplication.get()).getUser_id());
		int isTop = postInfo.getTopFlag();
		int huoStateType = postInfo.getPost_status();
		long sourcePostId = postInfo.getRepost_post_id();
		int modelType = postInfo.getHelperModel().getModule();
		boolean isCreater = false;
		PostsInfoModel.PostCreater creater = postInfo.getCreater();
		if (creater != null) {
			if (creater.getUser_id() == loginId) {
				isCreater = true;
			}
		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				switch (menuItem.getItemId()) {
				case R.string.action_cancel_stick:
					Activity activityZd = (Activity) mContext;
					PostHelper.showCustomDialog(activityZd, "确定取消置顶?",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									PostHelper.cancelTopPost(mContext,
											postInfo, loginId);
								}
							});
					break;
				case R.string.action_chat:
					JumpUtils.goToSingleChatActivity(mContext,
							String.valueOf(postInfo.getCreater()
									.getUser_id()));
					break;
				case R.string.action_collection:
					PostHelper.resolveFavorite(mContext, postInfo);
					break;
				case R.string.action_delete:
					Activity activitySc = (Activity) mContext;
					PostHelper.showCustomDialog(activitySc, "确定删除?",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									PostHelper.postDelete(mContext, postInfo);
								}
							});
					break;
				case R.string.action_edit:
					PostHelper.postEdit(mContext, postInfo);
					break;
				case R.string.action_forward:
					Activity activity = (Activity) mContext;
					JumpUtils.showForWardDialog(activity, postInfo, ACTION_REPORT);
					break;
				case R.string.action_released_again:
					PostHelper.postReleasedAgain(mContext, postInfo);
					break;
				case R.string.action_report:
					JumpUtils.gotToReportReasonActivity(mContext,
							postInfo.getPost_id() + "", "1");
					break;
				case R.string.action_share:
					PostHelper.resolveShare(mContext, postInfo, view,
							postInfo.getDpromotion());
					break;
				case R.string.action_stick:
					PostHelper.topPost(mContext, postInfo, loginId);
					break;
				case R.string.action_withdraw:
					Activity activityCh = (Activity) mContext;
					PostHelper.showCustomDialog(activityCh, "确定撤回草稿?",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									PostHelper.resolveWithdraw(mContext,
											postInfo);
								}
							});
					break;
				default:
					break;
				}
				// Returning false reports the click as not consumed to PopupMenu.
				return false;
			}
		});
		popup.show();
	}

	/** 加载更多操作菜单 */
	public void initMoreMenu(Context context, View v,
			PostsInfoModel postsInfoModel, long userId, boolean isInAllShow,
			boolean isCreater, int isTop, int huoStateType, long sourcePostId,
			int modelType) {
		// Adds entries rule by rule, in display order. For example, a creator viewing an original,
		// uncontracted, published (status 1) post with module 1, post type 1 and dpromotion 0 gets
		// share, collect, withdraw and promote-post.
		CustomListDialog customListDialog = new CustomListDialog(context);
		List<CustomListItem> customListItems = new ArrayList<CustomListItem>();
		// Stick or cancel-stick is offered only to the creator and only for module 5; isTop picks
		// which one.
		if (isCreater && modelType == 5) {
			if (isTop == 1) {
				customListItems.add(new CustomListItem("取消置顶", ACTION_CANCEL_STICK));
			} else {
				customListItems.add(new CustomListItem("置顶", ACTION_STICK));
			}
		}
		// Share, collect and report are left out for modules 2 and 3; report is also left out for
		// the creator.
		if (modelType != 2
				&& modelType != 3) {
			customListItems.add(new CustomListItem("分享", ACTION_SHARE));
		}

		if (modelType != 2
				&& modelType != 3) {
			customListItems.add(new CustomListItem("收藏", ACTION_COLLECTION));
		}
		if (!isCreater && modelType != 2
				&& modelType != 3) {
			customListItems.add(new CustomListItem("举报", ACTION_REPORT));
		}
		// Withdraw to draft requires the creator, status 1 or 2, a module other than 2 or 3, an
		// original post (sourcePostId 0), and neither contracted nor dpromotion set to 1.
		if (isCreater
				&& huoStateType != 6
				&& (huoStateType == 1 || huoStateType == 2)
				&& modelType != 2
				&& modelType != 3
				&& sourcePostId == 0
				&& postsInfoModel.getContracted() != 1
				&& postsInfoModel.getDpromotion() != 1) {
			customListItems.add(new CustomListItem("撤回至草稿", ACTION_WITHDRAW));
		}
		// Edit is offered only in modules 2 and 3, for statuses 0 to 2, on original uncontracted
		// posts.
		if (isCreater
				&& (modelType == 2 || modelType == 3)
				&& (huoStateType == 0
						|| huoStateType == 1 || huoStateType == 2)
				&& sourcePostId == 0 && postsInfoModel.getContracted() != 1) {

			customListItems.add(new CustomListItem("编辑", ACTION_EDIT));
		}
		// Delete requires the creator and either a repost or module 2 or 3, status 0 to 2, and
		// neither contracted nor dpromotion set to 1.
		if (isCreater
				&& (sourcePostId != 0 || modelType == 2
						|| modelType == 3)
				&& (huoStateType == 0
						|| huoStateType == 1 || huoStateType == 2)
				&& postsInfoModel.getContracted() != 1
				&& postsInfoModel.getDpromotion() != 1) {
			customListItems.add(new CustomListItem("删除", ACTION_DELETE));
		}
		if (isCreater && modelType == 3) {
			customListItems
					.add(new CustomListItem("再次发布", ACTION_RELEASED_AGAIN));
		}
		// Chat with the creator is offered to every non-creator viewer.
		if (!isCreater) {
			customListItems.add(new CustomListItem("云会聊天", ACTION_CHAT));
		}
		// Publish now is offered only in module 2, on original uncontracted posts with status 0 to
		// 2 that are not promoted.
		if (isCreater
				&& modelType == 2
				&& (huoStateType == 0
						|| huoStateType == 1 || huoStateType == 2)
				&& sourcePostId == 0 && postsInfoModel.getContracted() != 1) {
			if (postsInfoModel.getPromotion() != 1) {
				customListItems.add(new CustomListItem("立即发布", ACTION_PUBLISH_NOW));
			}
		}
		// Promotion is offered to the creator of an original post outside module 2; post type 2
		// gets the job label and type 1 the post label.
		if (isCreater && modelType != 2
				&& postsInfoModel != null && sourcePostId == 0) {
			if (postsInfoModel.getPost_type() == 2) {
				customListItems.add(new CustomListItem(getContext().getString(
						R.string.action_popularize_job), ACTION_POPULARIZE_JOB));
			} else if (postsInfoModel.getPost_type() == 1) {
				customListItems.add(new CustomListItem(getContext().getString(
						R.string.action_popularize_post), ACTION_POPULARIZE_POST));
			}
		}
		// The listener keeps the anchor view, the post and the user id that each action later
		// needs.
		customListDialog.init(customListItems, new OnDialogItemClickListener(v,postsInfoModel, userId));
		customListDialog.show();
	}


	/** 设置图片大小 */
	protected void setViewHeight(ImageView imageView, int width, int height) {
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		if (lp != null) {
			lp.width = width;
			lp.height = height;
			imageView.setLayoutParams(lp);
		}
	}

	/** 设置单张图片 */
	protected void setSingleImageView(final ImageView oneImage,
			ImageItemModel ImageItemModel, String url, int postDetailFlag,
			int isForward) {
		float ratio = 1;
		if (postDetailFlag == 1) {// 帖子详情
			ratio = 1.8f;
		} else {// 列表
			ratio = 1;
		}
		PostDetailRecyclerHelper.resolveImageView(mContext, oneImage,
				ImageItemModel.getWidth(), ImageItemModel.getHeight(), url,
				PostHelper.getDefaultDisplayImageOptions(), ratio, isForward);

	}

	/**
	 * hide = true removes the view from layout (GONE) and false shows it.
	 */
	protected void isShowView(View view, boolean hide) {
		if (hide) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	/** 获取图片大图集合 */
	protected List<PhotoItemModel> getPhotoItemList(PostsInfoModel postInfo) {
		List<PostsInfoModel.PostPicture> pictures = postInfo.getPictures();
		List<PhotoItemModel> picList = new ArrayList<PhotoItemModel>();
		if (pictures == null || pictures.size() == 0) {
			return picList;
		}
		List<ImageItemModel> contentList = postInfo.getContent();
		int getPicIndex = 0;
		for (int i = 0; i < contentList.size(); i++) {
			ImageItemModel imageItemModel = contentList.get(i);
			String key = imageItemModel.getUrl();
			if (!TextUtils.isEmpty(key)) {
				PostsInfoModel.PostPicture postPicture = pictures
						.get(getPicIndex);
				String fullImageUri = postPicture.getUrl();
				String thumbnailUri;
				thumbnailUri = PostHelper.getThumbnailPath(mContext,
						imageItemModel, fullImageUri);
				PhotoItemModel photoItemModel = new PhotoItemModel(
						thumbnailUri, fullImageUri);
				picList.add(photoItemModel);
				getPicIndex++;
			}
		}
		return picList;
	}

	/**
	 * Zero pictures hides the badge, but the text is still set, so a later non-zero bind only has
	 * to change visibility.
	 */
	protected void setPicNum(TextView picNum, int number) {
		if (number == 0) {
			picNum.setVisibility(View.GONE);
		} else {
			picNum.setVisibility(View.VISIBLE);
		}
		Spanned picNumStr = PostHelper.getImageNunToString(mContext, number);
		picNum.setText(picNumStr);
	}

	/** 缓存图片 */
	protected void loadImage(List<PostsInfoModel.PostPicture> pictures) {
		if (pictures == null) {
			return;
		}
		for (int i = 0; i < pictures.size(); i++) {
			if (i > 3) {
				PostsInfoModel.PostPicture postPicture = pictures.get(i);
				mImageLoader.loadImage(postPicture.getUrl(),
						PostHelper.getDefaultDisplayImageOptions(), null);
			}
		}
	}

	/** 加载帖子数据 */
	private void loadPostDetail(long postId,
			final CallBackPostDetail callBackPostDetail) {
		mDialog = new CustomProgressDialog(mContext);
		mDialog.setMessage("");
		mDialog.show();
		String url = String.format(ServerConstants.Path.POST_GET(mContext), postId)
				+ "?like=0&comment=0&apply=0&att=1";
		JsonObjectRequest postRequest = new YHJsonObjectRequest(Request.Method.GET,
				url, new OnPostDetailSuccess(callBackPostDetail),
				new OnPostDetailError()) {};
		YHApplication.get().getRequestQueue().add(postRequest);
	}

	/**
	 * Shared by loadPostDetail and both response listeners. It is set to null after dismissing, so
	 * a later response cannot dismiss the same dialog twice; a second concurrent load replaces the
	 * reference.
	 */
	CustomProgressDialog mDialog = null;

	/**
	 * Wraps the caller's callback so the Volley success path can hand over the parsed post.
	 */
	private class OnPostDetailSuccess implements
			Response.Listener<JSONObject> {
		CallBackPostDetail mCallBackPostDetail;

		public OnPostDetailSuccess(CallBackPostDetail callBackPostDetail) {
			mCallBackPostDetail = callBackPostDetail;
		}

		@Override
		public void onResponse(JSONObject response) {
			// The dialog is dismissed before parsing so it closes even if parsing throws. A missing
			// "data" or a parse error is logged and shown as a toast, and the callback runs only
			// when "data" parses into a model.
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			try {
				JSONObject dataJSON = response.getJSONObject("data");
				if (dataJSON != null) {
					PostsInfoModel postsInfoModel = JSON.parseObject(dataJSON.toString(), PostsInfoModel.class);
					if (postsInfoModel != null) {
						mCallBackPostDetail.post(postsInfoModel);
					}
				} else {
					ToastUtil.showToast(mContext, "获取数据失败");
				}

			} catch (Exception e) {
				Debuger.printfError("BaseCardNoteHolder", e.getMessage());
				ToastUtil.showToast(mContext, "获取数据失败");
			}
		}
	}

	/**
	 * Shows the failure toast and then closes the progress dialog if it is still open; the
	 * callback is not called.
	 */
	private class OnPostDetailError implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			ToastUtil.showToast(mContext, "获取数据失败");
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
	}

	/**
	 * Receives the freshly fetched post; it is only called on a successful response whose data
	 * parses into a model.
	 */
	public interface CallBackPostDetail {
		public void post(PostsInfoModel postsInfoModel);
	}

}
