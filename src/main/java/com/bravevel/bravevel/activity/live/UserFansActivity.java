/*
 * Shows a paged list of either the users this account follows or its fans, chosen by the launching
 * intent's "type" extra, and lets the user follow or unfollow from each card. loadPostData fetches
 * a page of up to SumCount entries. PostResponseHandler appends the cards, saves each user through
 * PersonLogic, moves the end_time cursor to the last card's create time, and lets notifyChange
 * decide whether more pages may be requested. Pull to refresh clears the list and starts from
 * zero, while reaching the bottom asks for the next page after a one-second delay. Follow toggles
 * arrive as UserFansInfoEvent on the event bus, send a POST or DELETE, and change the card's
 * contact state at once; PostResponse2Handler then reports the outcome.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.activity.live.base.holder.CardFansHolder;
import com.bravevel.bravevel.activity.live.base.holder.CardNothingHolder;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.view.OnLoadMoreScrollListener;
import com.bravevel.bravevel.model.CardFansModel;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.utils.ServerConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 粉丝列表
 *
 */
public class UserFansActivity extends LiveBaseActivity {

	/**
	 * Card contact states. A confirmed unfollow turns 1 or 2 into 0, and a follow turns 0 into 1
	 * or 2 depending on the list and the card's both value.
	 */
	public static final int FANS_ISADD = 2;
	public static final int FANS_ISEACH = 1;
	public static final int FANS_UNADD = 0;
	public static final String TAG  = "YH-UserFansActivity";
	private RecyclerView mRecyclerView;
	private RecyclerBaseAdapter mLiveAdapter;
	private List<RecyclerDataModel> mFragmentDates = new ArrayList<RecyclerDataModel>();
	private LinearLayoutManager linearLayoutManager;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	Toolbar toolbar;
	Handler mHandler;

	/**
	 * Paging cursor, set to the create time of the last card in each non-empty page. end_time is
	 * what a bottom-of-list load passes on.
	 */
	long start_time = 0;
	long end_time = 0;
	/**
	 * Page size sent with each request. A page shorter than this ends paging in notifyChange.
	 */
	final int SumCount = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_fans);

		setAppToolbar();

		mHandler = new Handler(Looper.getMainLooper());
		initView();
		// The first load shows progress and starts from time zero on both bounds.
		loadPostData(true, 0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The check stops repeated resumes from registering twice. The subscription lasts until
		// onDestroy, so events still arrive while paused.
		if (!YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().unregister(this);
		}
	}

	/**
	 * Handles a follow toggle from a card. A card at 1 or 2 asks for confirmation, and on the
	 * positive button it sends DELETE and becomes 0. Any other state sends POST right away. The
	 * handler's contact string is built from the state before the change, because the constructor
	 * argument is evaluated before setContact runs. The card changes without waiting for the
	 * server reply.
	 */
	public void onEventMainThread(UserFansInfoEvent card) {
		final CardFansModel model = card.getCard();

		final String id = model.getUser_id();

		final String url =  String.format(ServerConstants.Path.FOLLOW_MAN_CHECK(me), id);

		final PersonInfoForm pf = new PersonInfoForm();

		if (model.getContact() == FANS_ISEACH
				|| model.getContact() == FANS_ISADD) {
			showConfirmDialog(R.string.follow_alert,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							if (i == DialogInterface.BUTTON_POSITIVE) {
								HttpUtils.delete(url, pf, new PostResponse2Handler(
										UserFansActivity.this, false, model.getContact() + ""));
								model.setContact(FANS_UNADD);
							}
						}
					});

		} else {
			HttpUtils.post(url, pf, new PostResponse2Handler(
					UserFansActivity.this, false, model.getContact() + ""));
			// In the following list a card with both 0 becomes 2, otherwise 1. In the fans list a
			// new follow always makes it 1.
			if(getIntent().getStringExtra("type").equals("1")) {
				if (model.getBoth() == 0) {
					model.setContact(FANS_ISADD);
				} else {
					model.setContact(FANS_ISEACH);
				}
			}else{
				model.setContact(FANS_ISEACH);
			}
		}
		card.setCard(model);

	}

	/**
	 * 初始化
	 */
	private void initView() {

		toolbar = (Toolbar) findViewById(R.id.toolbar);

		mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
		linearLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(linearLayoutManager);

		// 设置填充器适配器
		RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
		recyclerItemManager.addType(R.layout.layout_card_fans,
				CardFansHolder.class.getName());
		recyclerItemManager.addType(R.layout.layout_card_nothing,
				CardNothingHolder.class.getName());

		mLiveAdapter = new RecyclerBaseAdapter(this, recyclerItemManager,
				mFragmentDates);
		RecyclerDataModel model = new RecyclerDataModel();
		// The launching intent must carry a "type" string. "1" selects the following list and
		// anything else the fans list, which sets the empty-list placeholder text here. The same
		// test is repeated in loadPostData and the follow handler.
		if(getIntent().getStringExtra("type").equals("1")){
			model.setExtra("未关注别人");
		}else{
			model.setExtra("暂无粉丝");
		}

		mLiveAdapter.setNothingModel(model);
		mRecyclerView.setAdapter(mLiveAdapter);
		mLiveAdapter.setNeedLoadMore(true);
		mRecyclerView.setOnTouchListener(new View.OnTouchListener() {


			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning isLoadingData consumes every touch while a request is in flight, so
				// the list cannot be scrolled or tapped until a response clears the flag.
				return isLoadingData;
			}

		});


		// /刷新控件
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {

						mSwipeRefreshLayout.setRefreshing(true);

						// 刷新数据
						mFragmentDates.clear();
						// The data is cleared and the reload starts from zero without a progress
						// dialog. The adapter is only notified when the response arrives.
						loadPostData(false, 0, 0);

					}
				});

		/**
		 * 滑动到底部
		 */
		mRecyclerView.setOnScrollListener(new OnLoadMoreScrollListener() {

			@Override
			public void onBottom() {
				super.onBottom();
				mRecyclerView.postDelayed(new Runnable() {

					@Override
					public void run() {

						// Reads the end_time field when the runnable runs one second later, so it
						// uses whatever cursor the last successful page set.
						loadPostData(false, 0, end_time);

					}

				}, 1000);

				// The adapter goes back to load-more state 0 with loading enabled right away,
				// before the delayed request runs.
				mLiveAdapter.setLoadMoreState(0);
				mLiveAdapter.setNeedLoadMore(true);
				mLiveAdapter.notifyDataSetChanged();
			}
		});

	}

	boolean isLoadingData = false;

	/**
	 * The parameters shadow the fields of the same name, so the URL uses the values passed in, not
	 * the stored cursor. Both branches send SumCount and "1" as the last format arguments. They
	 * differ only in endpoint, title and the response key the handler reads.
	 */
	private void loadPostData(final boolean isShowProgress,
							  final long start_time, final long end_time) {
		// Cleared only in the response handlers, which also releases touches on the list.
		isLoadingData = true;
		String url;
		if(getIntent().getStringExtra("type").equals("1")){
			setTitle("关注");
			url = String.format(ServerConstants.Path.FOLLOW_MAN_LIST(me), start_time, end_time, SumCount,
					"1");
			Debuger.printfLog(TAG, url);
			HttpUtils.get(url, new PostResponseHandler(this, isShowProgress,"follower"));
		}else{
			setTitle("粉丝");
			url = String.format(ServerConstants.Path.FANS_MAN_LIST(me), start_time, end_time, SumCount,
					"1");
			Debuger.printfLog(TAG, url);
			HttpUtils.get(url, new PostResponseHandler(this, isShowProgress,"fans"));
		}

	}


	private class PostResponseHandler extends JsonAsyncRespoListener {
		/**
		 * Key of the array inside "data" to parse: "follower" or "fans".
		 */
		String type;

		public PostResponseHandler(Context context, boolean isShowProgress) {
			super(context, isShowProgress);
		}

		public PostResponseHandler(Context context, boolean isShowProgress,String type) {
			super(context, isShowProgress);
			this.type = type;
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			Debuger.printfLog(TAG,response.toString());

			try {
				JSONObject dataJSON = response.getJSONObject("data");

				List<CardFansModel> cardFansModelList = JSON.parseArray(
						dataJSON.getJSONArray(type).toString(),
						CardFansModel.class);
				List<RecyclerDataModel> cardFansModelList_bak = new ArrayList<RecyclerDataModel>();

				// Both cursor fields take the last card's create time. An empty page leaves them
				// as they were.
				if (cardFansModelList.size() > 0) {
					start_time = cardFansModelList
							.get(cardFansModelList.size() - 1).getCreate_time();
					end_time = cardFansModelList
							.get(cardFansModelList.size() - 1).getCreate_time();
				}
				for (int i = 0; i < cardFansModelList.size(); i++) {
					CardFansModel card = cardFansModelList.get(i);

					card.setSex(card.getGender());
					card.setType(R.drawable.yunquan_gongzuoshi);
					// Contact comes from both. In the following list both 0 gives 2 and any other
					// value is kept, so both 1 gives 1. In the fans list both is used as is.
					if(type.equals("follower")){
						card.setContact(card.getBoth() == 0 ? FANS_ISADD : card.getBoth());
					}else{
						card.setContact(card.getBoth());
					}

					card.setLayoutId(R.layout.layout_card_fans);
					cardFansModelList_bak.add(card);

					// Each card's user is also written through PersonLogic.createOrUpdate, one
					// call per card.
					final PersonLogic logic = new PersonLogic(getHelper());
					final Person person = new Person();
					person.setUserId(card.getUser_id());
					person.setName(card.getUser_name());
					person.setGender(card.getGender());
					person.setProfilephoto(card.getProfile_photo());
					person.setUserType(card.getUser_type());
					person.setTag("" + card.getOffical_tags_desc());
					logic.createOrUpdate(person);
				}


				mFragmentDates.addAll(cardFansModelList_bak);

				// Passes only this page's count, so paging stops as soon as one page comes back
				// short.
				notifyChange(cardFansModelList_bak.size());
				mSwipeRefreshLayout.setRefreshing(false);
				isLoadingData = false;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(final Throwable e, final JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
			// On failure the spinner stops and touches are released, but the paging state is left
			// as it was.
			mSwipeRefreshLayout.setRefreshing(false);
			isLoadingData = false;

		}
	}

	/**
	 * Request form passed to the follow POST and DELETE calls.
	 */
	private class PersonInfoForm extends BaseForm {
		String[] user = null;

		public String[] getUser() {
			return user;
		}

		public void setUser(String[] user) {
			this.user = user;
		}
	}

	private void notifyChange(int size) {
		// Example: a page of 13 with SumCount 20 takes the second branch and turns load more off.
		// Exactly 20 keeps it on, so a further request may return 0, which also turns it off.
		mLiveAdapter.setShowNoting(true);
		if(size == 0){
			mLiveAdapter.setLoadMoreState(1);
			mLiveAdapter.setNeedLoadMore(false);
		}else if(size < SumCount){
			mLiveAdapter.setLoadMoreState(1);
			mLiveAdapter.setNeedLoadMore(false);
		}else{
			mLiveAdapter.setLoadMoreState(0);
			mLiveAdapter.setNeedLoadMore(true);
		}

		mLiveAdapter.notifyDataSetChanged();
	}

	/**
	 * 关注/取消关注 发送的事件model;
	 *
	 */
	public static class UserFansInfoEvent extends BaseEvent {
		View view;
		CardFansModel card;

		public CardFansModel getCard() {
			return card;
		}

		public void setCard(CardFansModel card) {
			this.card = card;
		}

		public UserFansInfoEvent(View view, CardFansModel card) {
			this.view = view;
			this.card = card;
		}
	}

	private class PostResponse2Handler extends JsonAsyncRespoListener {

		/**
		 * Contact state before the toggle, as text. "1" or "2" means the request was an unfollow.
		 */
		String Contact;

		public PostResponse2Handler(Context context, boolean isShowProgress) {
			super(context, isShowProgress);
		}

		public PostResponse2Handler(Context context, boolean isShowProgress,
									String Contact) {
			super(context, isShowProgress);
			this.Contact = Contact;
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			if (!Contact.equals("1") && !Contact.equals("2")) {
				showToast(R.string.follow_success);
			} else {
				showToast(R.string.unfollow_success);
			}
			// Redraws the list so the card shows the contact state already set in
			// onEventMainThread.
			mLiveAdapter.notifyDataSetChanged();

		}

		@Override
		public void onFailure(final Throwable e, final JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
			if (errorResponse != null) {
				ResultModel resultModel = HttpUtils.getResult(errorResponse,
						ResultModel.class, "error");
				if ("".equals(resultModel.getCode())) {
					return;
				}
			} else {
				// With no error body, a network-unreachable toast is shown.
				showToast(R.string.common_network_unreachable);
			}
		}
	}
}
