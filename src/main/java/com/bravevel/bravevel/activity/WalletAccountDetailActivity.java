/*
 * Shows a wallet account history as a paged list, fetching pages of PAGE_COUNT items and appending
 * the parsed rows to listData, which the adapter shows. Rows of data_type "1" are date headings:
 * isContain and ListSumData keep one heading per trade_time across pages, and headings are not
 * counted when deciding whether a page was full. page only advances after a full page, and
 * loadLastPage keeps the last-item listener from asking for the same page twice. If the loading
 * dialog is dismissed before any response arrives, the screen closes.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.share.bravevel.TalkingDataUtils;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.adapter.WalletAccountDetailAdapter;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.model.WalletAccountDetailModel;
import com.bravevel.bravevel.utils.ServerConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshListView;

import org.json.JSONObject;

public class WalletAccountDetailActivity extends BaseDbActivity {

	private TextView back, accountDetailNull;
	/**
	 * startTime is always "0"; endTime stays "0" until the first non-heading row of a response
	 * sets it to that row's trade_time, and every later request sends that value.
	 */
	private String startTime = "0", endTime = "0";
	private PullToRefreshListView mPullToRefreshListView;
	private ArrayList<WalletAccountDetailModel> listData;
	private WalletAccountDetailAdapter mAdapter;
	/**
	 * page is the next page to ask for; loadLastPage is the page last requested by scrolling, and
	 * when they are equal there is nothing new to load. Both start at 1, so scrolling does nothing
	 * until a full page moves page to 2.
	 */
	private int page = 1 , loadLastPage = 1;
	/**
	 * The success handler compares against a literal 20, so that check must change along with this
	 * value.
	 */
	private String PAGE_COUNT = "20";
	private ListView listView;
	/**
	 * Cleared by the first success or failure callback; while it is set, dismissing the progress
	 * dialog closes the activity.
	 */
	private boolean isAwaitingFirstResponse = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_account_detail);
		initView();
		setlistener();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts page-duration tracking, which onPause ends with the same label.
		TalkingDataUtils.startAnalytics(this, "云客钱包_账户明细页面停留时间");
	}

	private void initView() {
		back = (TextView) findViewById(R.id.activity_wallet_account_deatil_back);
		mPullToRefreshListView = ((PullToRefreshListView) findViewById(R.id.activity_wallet_account_deatil_listview));
		// Pull gestures are off; the refresh listener below resets page and loadLastPage to 1 if a
		// refresh is fired.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		accountDetailNull = (TextView) findViewById(R.id.activity_wallet_account_deatil_null);
	}

	private void setlistener() {
		back.setOnClickListener(walletAccountDetailClick);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			    
			     loadLastPage = 1;
			     getRefreshData();
			    
			}
		});
		mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				  if(loadLastPage != page){ //只有在要加载数据的时候 才需要加载
					  getMoreData();
					  loadLastPage = page;
				  }
			}
		});
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View list, int position, long id) {
				Intent intent = new Intent(me, WalletCommonDetailActivity.class);
				// Item positions run one ahead of listData indexes, hence position - 1. Only rows
				// of data_type "2" open the detail screen; taps on headings do nothing.
				if (listData.get(position -1).getData_type().equals("2")) {
					intent.putExtra("come", "detail");
					intent.putExtra("tradeData", (Parcelable) listData.get(position - 1));
					startActivity(intent);
				}
			}
		});
	}

	private void initData() {
		listData = new ArrayList<WalletAccountDetailModel>();
		listView = mPullToRefreshListView.getRefreshableView();
		// 将列表与适配器进行绑定
		mAdapter = new WalletAccountDetailAdapter(me, listData);
		listView.setAdapter(mAdapter);
		// The first request sends page 1 with both times "0".
		getDataRequest(startTime, endTime, String.valueOf(page));
	}

	private void getMoreData() {
		getDataRequest(startTime, endTime, String.valueOf(page));
	}

	private void getRefreshData() {
		page = 1;
		getDataRequest(startTime, endTime, String.valueOf(page));
	}

	private void getDataRequest(String startTime, String endTime, String page) {
		// Each request gets a new listener that shows progress and also watches for its dismissal.
		HttpUtils.get(ServerConstants.Path.GET_USER_WALLET_ACCOUNT_DETAIL(me, startTime, endTime, PAGE_COUNT, page), new getWalletListListener(me, true, true));
	}
	
	/**
	 * Copies of heading rows already added, kept for the whole activity so that a heading repeated
	 * on a later page is added once.
	 */
	List<WalletAccountDetailModel>ListSumData=new ArrayList<WalletAccountDetailModel>();
	
	
	private class getWalletListListener extends JsonAsyncRespoListener{

		public getWalletListListener(Context context, boolean showProgress,
				boolean isProgressDismiss) {
			super(context, showProgress, isProgressDismiss);
			setOnProgressDismissListener(new OnProgressDismissListener() {
				
				@Override
				public void ondismiss() {
					if (isAwaitingFirstResponse) {
						finish();
					}
				}
			});
		}
		
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			isAwaitingFirstResponse = false;
			JSONArray objAry = JSONArray.parseArray(com.alibaba.fastjson.JSONObject.parseObject(response.toString()).getString("data"));
			// An empty page shows a toast if rows are already listed; otherwise the list is hidden
			// and the empty-state text shown.
			if(objAry.size() == 0) {
				if (listData != null && listData.size() > 0) {
					showToast("没有更多数据了");
				}else{
					accountDetailNull.setVisibility(View.VISIBLE);
					mPullToRefreshListView.setVisibility(View.GONE);
				}
			} else {
				// Counts heading rows, so the full-page check uses transaction rows only.
				int count = 0;
				for (int i = 0; i < objAry.size();i++) {
					WalletAccountDetailModel model = new WalletAccountDetailModel();
					com.alibaba.fastjson.JSONObject obj = objAry.getJSONObject(i);
					model.setTrade_no(obj.getString("trade_no"));
					model.setAmount(obj.getString("amount"));
					if ("1".equals(obj.getString("data_type"))) {
						count ++;
					}else{
						if ("0".equals(endTime)) {
							endTime = obj.getString("trade_time");
						}
					}
					model.setData_type(obj.getString("data_type"));
					model.setCrdr(obj.getString("crdr"));
					model.setTrade_type(obj.getString("trade_type"));
					model.setTrade_desc(obj.getString("trade_desc"));
					model.setTrade_time(obj.getString("trade_time"));
					model.setTrade_category(obj.getString("trade_category"));
					model.setTrade_code(obj.getString("trade_code"));
					if (!isContain(model)) {
						listData.add(model);
					}
				}
				
				// Example: 22 rows with 2 headings gives 20, so page advances; 19 transactions
				// leave page unchanged, and because loadLastPage already equals page, further
				// scrolling sends no more requests.
				if (objAry.size() - count >= 20) {
					page++;
				}
				
				mAdapter.notifyDataSetChanged();
				mPullToRefreshListView.onRefreshComplete();	
			}
		}
		
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
			isAwaitingFirstResponse = false;
			// Rolls the guard back one page so the next last-item event asks for the same page
			// again. For example, page 3 failing sets loadLastPage to 2, and scrolling retries
			// page 3.
			loadLastPage = page - 1;
			WalletAccountDetailActivity.this.showToast(R.string.wallet_bad_network);
		}
	}
	

	/**
	 * 是否包含此数据
	 */
	private boolean isContain(WalletAccountDetailModel model) {

		// 标题时间只添加一次，其他数据不添加
		if ("1".equals(model.getData_type())) { //标题
			// Only headings can be reported as duplicates, matched on trade_time. A new heading is
			// recorded and false is returned, and non-heading rows always return false and are
			// always added.
			if (ListSumData.size() != 0) {
				for (WalletAccountDetailModel temp : ListSumData) {
					if (temp.getTrade_time().equals(model.getTrade_time())) {
						return true;
					}
				}
				ListSumData.add(model.copy());
			} else {
				ListSumData.add(model.copy());
			}
		}
		return false;
	}

	private View.OnClickListener walletAccountDetailClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the back view has this listener.
			switch (v.getId()) {
			case R.id.activity_wallet_account_deatil_back:
				finish();
				break;
			}

		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// The label must match the one passed to startAnalytics in onResume.
		TalkingDataUtils.endAnalytics(this, "云客钱包_账户明细页面停留时间");
	}

}
