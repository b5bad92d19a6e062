/*
 * Shows the user's wallet recharge records or cash-out records, chosen by the "cashrecord" intent
 * extra, in a list that pages further as the user scrolls. initData picks the record type, builds
 * the first-page URL and adapter, and requests it through HttpUtils. CashRecordResult parses each
 * JSON "data" array into models, appends them to the list the adapter shows, and advances the page
 * counter. page, loadLastPage and endTime are shared between that callback and the scroll listener
 * to decide whether another page is fetched and which time window it covers. Tapping a row opens
 * WalletCommonDetailActivity for that record's trade number.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.adapter.WalletCashOutAdapter;
import com.bravevel.bravevel.adapter.WalletRechargeRecordAdapter;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.model.WalletCashOutRecordModel;
import com.bravevel.bravevel.model.WalletRechargeRecordModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;

import java.util.ArrayList;

import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshListView;

import org.json.JSONObject;

/**
 * 充值/提现记录
 */
public class WalletCashRecordActivity extends BaseDbActivity {

	/*
	 * 充值记录 标记
	 */
	public static String RECHARGE_RECORD = "1";

	/*
	 * 提现记录 标记
	 */
	public static String CASHOUT_RECORD = "2";
	/**
	 * 提现/充值记录列表
	 */
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Refreshable view inside mPullToRefreshListView; the active adapter is set on it in initData.
	 */
	private ListView listView;
	/**
	 * 暂无数据
	 */
	private TextView activity_wallet_cash_record_null;
	/**
	 * 开始时间
	 */
	private String startTime = "0";
	/**
	 * 结束时间
	 */
	private String endTime = "0";
	/*
	 * 提现记录Adapter
	 */
	private WalletCashOutAdapter mWalletCashOutAdapter;
	/**
	 * Recharge list adapter; only created when listType is RECHARGE_RECORD, so it stays null for
	 * cash-out lists.
	 */
	private WalletRechargeRecordAdapter mWalletRechargeRecordAdapter;
	/**
	 * 当前分页页码
	 */
	private int page = 1;
	/**
	 * 最后一次加载的页码
	 */
	private int loadLastPage = 1;
	/**
	 * 每页记录数（默认20条）
	 */
	private String PAGE_COUNT = "20";

	/**
	 * Only one of these two lists is created, matching listType; the other stays null, which the
	 * null checks in the callback rely on.
	 */
	private ArrayList<WalletCashOutRecordModel> cashoutListData;
	private ArrayList<WalletRechargeRecordModel> rechargeListData;

	private String listType = "";
	private String url = "";
	/**
	 * True until the first success or failure callback runs; while true, dismissing the progress
	 * dialog closes the screen.
	 */
	private boolean isUeseriIntercept = true;
	/**返回*/
	private TextView wallet_cash_record_back;
	/**标题*/
	private TextView wallet_cash_record_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because initData sets the title and attaches the
		// adapter to views looked up there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_cash_record);
		initView();
		initData();
		setListener();
	}

	private void initData() {
		// Holds RECHARGE_RECORD or CASHOUT_RECORD; if it matches neither, url stays "" and no
		// request is sent below.
		listType = getIntent().getStringExtra("cashrecord");
		if (listType.equals(RECHARGE_RECORD)) {
			// First request always uses page 1 and endTime "0"; endTime is filled from the first
			// response.
			url = ServerConstants.Path.GET_USER_WALLET_RECHARGE_RECORD(me,
					startTime, endTime, PAGE_COUNT, String.valueOf(page));
			wallet_cash_record_title.setText("充值记录");
			rechargeListData = new ArrayList<WalletRechargeRecordModel>();
			listView = mPullToRefreshListView.getRefreshableView();
			mWalletRechargeRecordAdapter = new WalletRechargeRecordAdapter(me, rechargeListData);
			listView.setAdapter(mWalletRechargeRecordAdapter);
		}
		if (listType.equals(CASHOUT_RECORD)) {
			url = ServerConstants.Path.GET_USER_WALLET_CASHOUT_RECORD(me,
					startTime, endTime, PAGE_COUNT, String.valueOf(page));
			wallet_cash_record_title.setText("提现记录");
			cashoutListData = new ArrayList<WalletCashOutRecordModel>();
			listView = mPullToRefreshListView.getRefreshableView();
			mWalletCashOutAdapter = new WalletCashOutAdapter(me, cashoutListData);
			listView.setAdapter(mWalletCashOutAdapter);
		}
		if (AgentUtils.isBlank(url)) {
			return;
		}
		getDataRequest(url);
	}

	private void setListener() {
		wallet_cash_record_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Fetches again only if page has advanced past the last requested page. Example:
				// page 1 returns 20 rows, so page becomes 2 while loadLastPage is 1, and this
				// requests page 2. If page 2 returns fewer than 20, page stays 2, and the next
				// scroll to the end shows the toast.
				if(loadLastPage != page){
					if (listType.equals(CASHOUT_RECORD)) {
						url = ServerConstants.Path.GET_USER_WALLET_CASHOUT_RECORD(me,
								startTime, endTime, PAGE_COUNT, String.valueOf(page));
					}else if (listType.equals(RECHARGE_RECORD)) {
						url = ServerConstants.Path.GET_USER_WALLET_RECHARGE_RECORD(me,
								startTime, endTime, PAGE_COUNT, String.valueOf(page));
					}
					getDataRequest(url);
					// Recorded as soon as the request is sent, so repeated scroll-end events do
					// not request the same page twice; onFailure lowers it again to allow a retry.
					loadLastPage = page;
				}else {
					showToast("没有更多数据了");
				}
			}
		});

		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Shifts the clicked position down by one to index the data list: position 1
				// selects element 0.
				int listDataPos = position - 1;
				if (listType.equals(RECHARGE_RECORD)) {
					Intent intent = new Intent(me, WalletCommonDetailActivity.class);
					intent.putExtra("come", "record");
					intent.putExtra("tradeNo", rechargeListData.get(listDataPos).getTrade_no());
					intent.putExtra("tradeType", listType);
					startActivity(intent);
				}
				if (listType.equals(CASHOUT_RECORD)) {
					Intent intent = new Intent(me, WalletCommonDetailActivity.class);
					intent.putExtra("come", "record");
					intent.putExtra("tradeNo", cashoutListData.get(listDataPos).getTrade_no());
					intent.putExtra("tradeType", listType);
					startActivity(intent);
				}
			}
		});
	}

	private void initView() {
		wallet_cash_record_back = (TextView) findViewById(R.id.wallet_cash_record_back);
		wallet_cash_record_title = (TextView) findViewById(R.id.wallet_cash_record_title);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_wallet_cash_record_listview);
		// Pull gestures are off; more rows are loaded only through the last-item-visible listener.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		activity_wallet_cash_record_null = (TextView) findViewById(R.id.activity_wallet_cash_record_null);
	}

	private void getDataRequest(String url){
		// Each request gets a new callback that shows a progress indicator.
		HttpUtils.get(url, new CashRecordResult(me, true,true));
	}

	/**
	 * 充值/提现记录 请求回调
	 */
	private class CashRecordResult extends JsonAsyncRespoListener{

		public CashRecordResult(Context context, boolean isShowProgress,
				boolean dismiss) {
			super(context, isShowProgress, dismiss);
			setOnProgressDismissListener(new JsonAsyncRespoListener.OnProgressDismissListener() {
				@Override
				public void ondismiss() {
					// Closes the screen with a cancel toast only if the dialog goes away before
					// any response has been handled.
					if (isUeseriIntercept) {
						showToast(R.string.wallet_http_cancel);
						finish();
					}
				}
			});
		}
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			isUeseriIntercept = false;

			// Re-parses the org.json response with fastjson and reads its "data" field as the
			// array of records.
			JSONArray objAry = JSONArray.parseArray((com.alibaba.fastjson.JSONObject.parseObject(
					response.toString()).getString("data")));
			// An empty page means "no more" when records are already shown; only when nothing has
			// loaded is the empty-state text shown in place of the list.
			if (objAry.size()==0) {
				if (listType.equals(RECHARGE_RECORD)) {
					if (rechargeListData != null && rechargeListData.size()>0) {
						showToast("没有更多数据了");
						return;
					}
				}else if (listType.equals(CASHOUT_RECORD)) {
					if (cashoutListData != null && cashoutListData.size()>0) {
						showToast("没有更多数据了");
						return;
					}
				}
				activity_wallet_cash_record_null.setVisibility(View.VISIBLE);
				mPullToRefreshListView.setVisibility(View.GONE);
			}else {
				if (listType.equals(RECHARGE_RECORD)) {
					for (int i = 0; i < objAry.size(); i++) {
						WalletRechargeRecordModel model = new WalletRechargeRecordModel();
						com.alibaba.fastjson.JSONObject obj = objAry.getJSONObject(i);
						model.setTrade_no(obj.getString("trade_no"));
						model.setAmount(obj.getString("amount"));
						model.setAccount_type(obj.getString("account_type"));
						model.setTrade_type(obj.getString("trade_type"));
						model.setTrade_desc(obj.getString("trade_desc"));
						model.setTrade_time(obj.getString("trade_time"));

						rechargeListData.add(model);

						// Captures the first record's time of the first non-empty page as endTime;
						// later page URLs reuse it, so the query window stays fixed while paging.
						if (i==0 && endTime.equals("0")) {
							endTime = obj.getString("trade_time");
						}
					}
					// A full page of 20 suggests more may exist, so the next scroll-end requests
					// the following page; a shorter page leaves page unchanged and ends paging.
					if (objAry.size()>=20) {
						page++;
					}
					mWalletRechargeRecordAdapter.notifyDataSetChanged();
				}
				if (listType.equals(CASHOUT_RECORD)) {
					for (int i = 0; i < objAry.size(); i++) {
						WalletCashOutRecordModel model = new WalletCashOutRecordModel();
						com.alibaba.fastjson.JSONObject obj = objAry.getJSONObject(i);
						model.setTrade_no(obj.getString("trade_no"));
						model.setAmount(obj.getString("amount"));
						model.setStatus(obj.getString("status"));
						model.setAccount_type(obj.getString("account_type"));
						model.setTrade_type(obj.getString("trade_type"));
						model.setTrade_desc(obj.getString("trade_desc"));
						model.setCreate_time(obj.getString("create_time"));

						cashoutListData.add(model);

						if (i==0 && endTime.equals("0")) {
							// Cash-out records use create_time rather than trade_time as the time
							// bound.
							endTime = obj.getString("create_time");
						}
					}
					if (objAry.size()>=20) {
						page++;
					}
					mWalletCashOutAdapter.notifyDataSetChanged();
				}
				mPullToRefreshListView.onRefreshComplete();
			}
		}
		@Override
		public void onFailure(Throwable e, JSONObject response) {
			super.onFailure(e, response);
			mPullToRefreshListView.onRefreshComplete();
			showToast(getString(R.string.app_bad_network));
			isUeseriIntercept = false;
			// Sets loadLastPage one below page so the next scroll-end retries the page that
			// failed.
			loadLastPage = page - 1;
			// Keeps the screen open if any records were already loaded; with nothing to show it
			// closes after the network-error toast.
			if ((rechargeListData != null && rechargeListData.size()>0)
					|| (cashoutListData != null && cashoutListData.size()>0)) {
				return;
			}
			finish();
		}
	}
}
