/*
 * Binds a HeaderModel into a header card. It shows the user's name and avatar, where tapping the
 * avatar opens contact detail, plus comment, tag and address text and an auto-scrolling cover
 * banner. Banner taps go to a post detail or a web view, depending on each cover's link. A
 * show-type flag toggles the user-info block, and a badge drawable after the name follows the user
 * type. The banner delay is read once per holder from shared preferences.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.util.SharedPrefenrenceUtil;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.base.view.BannerItem;
import com.bravevel.bravevel.base.view.SimpleImageBanner;
import com.bravevel.bravevel.model.CoverModel;
import com.bravevel.bravevel.model.HeaderModel;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;

import java.util.ArrayList;
import java.util.List;

public class CardHeaderHolder extends BaseCardHolder {
	public static final int VIEW_CARD_HEADER = R.layout.layout_card_header;

	public static final String FROM_BANNER = "from_banner";

	public ImageView head;
	public TextView name;
	public TextView comment;
	public TextView address;
	public TextView tag;

	public ImageView image;
	public TextView content;
	public SimpleImageBanner sib;

	private View headLayoutTab;
	private View headLayoutUserInfo;
	// Banner delay in seconds, stored in milliseconds
	private int delay = (int) (SharedPrefenrenceUtil.getSingleInstance(
			YHApplication.get()).getLongValue("delay", 3000) / 1000);

	public CardHeaderHolder(Context context, View view) {
		super(context, view);
	}

	@Override
	public void createItemView(View itemView) {
		head = (ImageView) itemView.findViewById(R.id.head);
		name = (TextView) itemView.findViewById(R.id.name);
		comment = (TextView) itemView.findViewById(R.id.comment);
		address = (TextView) itemView.findViewById(R.id.address);
		tag = (TextView) itemView.findViewById(R.id.tag);
		sib = (SimpleImageBanner) itemView.findViewById(R.id.sib_simple_usage);
		headLayoutTab = itemView.findViewById(R.id.head_layout_tab);
		headLayoutUserInfo = itemView.findViewById(R.id.head_layout_user_info);
	}

	@Override
	public void onBindViewHolder(final RecyclerDataModel data, int position) {
		// The adapter must hand this holder a HeaderModel; any other RecyclerDataModel makes this
		// cast throw ClassCastException.
		final HeaderModel headerModel = (HeaderModel) data;

		name.setText(headerModel.getUserName());
		mImageLoader.displayImage(headerModel.getUserLogo(), head,
				PostHelper.getDefaultDisplayImageOptionsHead(mContext));

		// The listener is replaced on every bind, so a recycled view opens the contact of the
		// model bound last.
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JumpUtils.goToContactDetailActivity(mContext,
						headerModel.getUserId());
			}
		});

		// Comment, tags and address are written when non-empty. An empty value clears
		// the view's text.
		if (!TextUtils.isEmpty(headerModel.getComment())) {
			comment.setText(headerModel.getComment());
		} else {
			comment.setText("");
		}

		if (!TextUtils.isEmpty(headerModel.getTags())) {
			tag.setText(headerModel.getTags());
		} else {
			tag.setText("");
		}

		if (!TextUtils.isEmpty(headerModel.getAddress())) {
			address.setText(headerModel.getAddress());
		} else {
			address.setText("");
		}

		// The cover list must be non-null. An empty list makes the banner invisible below.
		List<CoverModel> coverModelList = headerModel.getCoverModelList();

		// Thumbnails are requested at the screen width less the pixel value AgentUtils gives for
		// 40 dp. The context must be an Activity for this cast to succeed.
		final int width = AgentUtils.getScreenWidth((Activity) context)
				- AgentUtils.dip2px(context, 40);
		final List<BannerItem> list = new ArrayList<BannerItem>();
		for (int i = 0; i < coverModelList.size(); i++) {
			CoverModel model = coverModelList.get(i);
			BannerItem item = new BannerItem();
			item.imgUrl = PostHelper.getIhumbnaiUriBySize(model.getCover(), width);
			list.add(item);
		}

		// The same delay value is used both for the first scroll and for the period between
		// scrolls.
		if (list.size() > 0) {
			sib.setDelay(delay).setPeriod(delay);
			sib.setVisibility(View.VISIBLE);
			sib.setSource(list).startScroll();
			sib.setOnItemClickL(new BaseBanner.OnItemClickL() {
				@Override
				public void onItemClick(int position) {

					// The click position indexes the model's cover list directly, which matches
					// the banner list because both are built in the same order.
					long post_id = headerModel.getCoverModelList()
							.get(position).getPost_id();
					String link = headerModel.getCoverModelList().get(position)
							.getLink();

					PostsInfoModel model = new PostsInfoModel();
					model.setPost_id(post_id);

					PostsHelperModel helper = new PostsHelperModel();

					// Module 6 is the same value the forward card sets when it opens a post.
					helper.setModule(6);
					model.setHelperModel(helper);

					// The event records a 1-based position, so tapping the third picture sends
					// "3".
					AnalyticsBaseUtil.captureEvent(mContext,
							AnalyticsEvent.YUNQUAN2_TOP_PICTURE,
							(position + 1) + "");
					// The empty-string check comes first, so a null link never reaches the indexOf
					// calls below.
					if ("".equals(link) || link == null) {
						// 帖子或者活动 和"",null 都走这
						AnalyticsBaseUtil.captureEvent(mContext,
								AnalyticsEvent.YUNQUAN2_TOP_PICTURE_TYPE, "帖/活");
						JumpUtils.goToPostDetailFromBanner(mContext, model, -1,
								false);
					} else {
						if (link.indexOf("http://") >= 0
								|| link.indexOf("https://") >= 0) {
							JumpUtils.gotoWebViewFromBanner(mContext, link);
							AnalyticsBaseUtil
									.captureEvent(mContext,
											AnalyticsEvent.YUNQUAN2_TOP_PICTURE_TYPE,
											"网址");
						} else {
							JumpUtils.gotoWebViewFromBanner(mContext,
									"http://" + link);
							AnalyticsBaseUtil
									.captureEvent(mContext,
											AnalyticsEvent.YUNQUAN2_TOP_PICTURE_TYPE,
											"网址");
						}
					}

				}
			});
			sib.setSwipeRefreshLayout(recyclerBaseAdapter.getSwipeRefreshLayout());
		} else {
			// INVISIBLE rather than GONE keeps the banner's space in the layout, and its size is
			// still set on the next step.
			sib.setVisibility(View.INVISIBLE);
		}
		PostHelper.setHeadBannerSize(context, sib);

		// Only showType 0 hides the user-info block; any other value shows it.
		if (headerModel.getShowType() == 0) {
			headLayoutUserInfo.setVisibility(View.GONE);
		} else {
			headLayoutUserInfo.setVisibility(View.VISIBLE);
		}

		// Enterprise and studio users get their own badge, and every other user type falls through
		// to the personal badge.
		if (AgentConstants.USER_TYPE_ENTERPRISE == (headerModel.getUserType())) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.yunquan_qiye);
			name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
					null);

		} else if (AgentConstants.USER_TYPE_STUDIO == (headerModel
				.getUserType())) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.yunquan_gongzuoshi);
			name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
					null);

		} else {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.yunquan_geren);
			name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
					null);
		}

	}
}
