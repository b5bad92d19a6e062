/*
 * Shows the result of a wallet top-up or a promotion payment for the order id stored in
 * preferences. The source screen name, also in preferences, picks the titles, labels and result
 * text; any other value leaves the layout's defaults. The first order status query runs from
 * onCreate. A pending answer is queried again after a delay until the retry limit, and then a
 * failure dialog appears; a paid answer shows success. The back button stays disabled until there
 * is a result or the failure dialog is acknowledged, and the hardware back key is swallowed. So
 * the user leaves only through that button, which posts an event for the source screen and
 * finishes.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.FinishChargeActivityEvent;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.LiveJumpEvent;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.job.signal.SigSyncResultJob;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;

import org.json.JSONObject;

/**
 * 充值提示页面
 * 
 */
public class WalletRechargSuccessActivity extends BaseDbActivity {

	private Button walle_recharge_success_back;
	
	/**
	 * Counts status queries, starting at 1 for the query from onCreate. Trace: pending at 1
	 * schedules a query and becomes 2, pending at 2 schedules one and becomes 3, and pending at 3
	 * shows the failure dialog, so three queries run at most. The refresh button does not reset
	 * it, so a pending answer after a refresh goes straight to the dialog.
	 */
	private int requestCount = 1;

	/**
	 * A pending order is queried again after this many milliseconds, so the three queries give
	 * the payment a few seconds to land.
	 */
	private static final int REQUEST_DELAY = 2000;

	/** Runs the delayed status queries; those still waiting are dropped in onDestroy. */
	private Handler requestHandler = new Handler();
	
	TextView textView_charging;
	TextView textView_amount;
	TextView imageView_title;
	private ImageView imageView_result_recharge;
	
	private Button walle_recharge_success_refresh;
	//充值进度
	private ProgressBar progressbar_result_recharging;
	private TextView wallet_recharge_record_waring;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_recharg_success);
		textView_charging = (TextView) findViewById(R.id.textView_charging);
		textView_amount = (TextView) findViewById(R.id.textView_amount);
		imageView_title = (TextView) findViewById(R.id.imageView_title);
		imageView_result_recharge = (ImageView) findViewById(R.id.imageView_result_recharge);
		progressbar_result_recharging = (ProgressBar) findViewById(R.id.progressbar_result_recharging);
		walle_recharge_success_refresh = (Button) findViewById(R.id.walle_recharge_success_refresh);
		wallet_recharge_record_waring = (TextView) findViewById(R.id.wallet_recharge_record_waring);
		walle_recharge_success_back = (Button) findViewById(R.id.walle_recharge_success_back);

		// Only these two exact source names change the texts; any other value leaves the layout
		// text unchanged.
		if(AgentSharedPreferences.getWalletFromActivity(me).equals("WalletPromotionPayActivity")){
			imageView_title.setText("支付结果");
			walle_recharge_success_back.setText("去地图看看");
			textView_charging.setText("支付中...");
		}else if(AgentSharedPreferences.getWalletFromActivity(me).equals("WalletRechargeActivity")){
			imageView_title.setText("充值结果");
			walle_recharge_success_back.setText("去钱包看看");
			textView_charging.setText("充值中");
		}
		// Stays disabled until a success answer arrives or the failure dialog's button is tapped.
		walle_recharge_success_back.setEnabled(false);
		walle_recharge_success_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Puts the screen back into its waiting state before querying again, so the back
				// button cannot be used while the query is running.
				walle_recharge_success_back.setEnabled(false);
				imageView_result_recharge.setVisibility(View.GONE);
				progressbar_result_recharging.setVisibility(View.VISIBLE);
				String url = ServerConstants.Path.GET_ORDER_STATUS(me) + "/"
						+ AgentSharedPreferences.getOrderId(me);
				HttpUtils.get(url, new OrderStatusListener(me));
			}
		});
		// Registration lets onEventMainThread receive recharge push results; onDestroy removes it.
		if (!YHApplication.get().getEventBus().isRegistered(this))
			YHApplication.get().getEventBus().register(this);
		
		if(AgentSharedPreferences.getWalletFromActivity(me).equals("WalletPromotionPayActivity")){
			textView_amount.setText("支付金额:"
					+ AgentUtils.formateMoney("##,##0.00",
							AgentSharedPreferences.getOrderAmount(me)) + "元");
		}else if(AgentSharedPreferences.getWalletFromActivity(me).equals("WalletRechargeActivity")){
			textView_amount.setText("充值金额:"
					+ AgentUtils.formateMoney("##,##0.00",
							AgentSharedPreferences.getOrderAmount(me)) + "元");
		}

		walle_recharge_success_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// For a promotion payment, the event's last argument is 0 while the refresh button
				// is visible (the failure dialog shows it) and 1 when it is hidden, as after
				// success. A recharge posts FinishChargeActivityEvent(0) instead. With any other
				// source name the tap does nothing.
				if (AgentSharedPreferences.getWalletFromActivity(me).equals(
						"WalletPromotionPayActivity")) {
					if(walle_recharge_success_refresh.getVisibility() == View.VISIBLE){
						YHApplication.get().getEventBus().post(new LiveJumpEvent(5, new Intent(), 0));
					}else{
						YHApplication.get().getEventBus().post(new LiveJumpEvent(5, new Intent(), 1));
					}
					finish();
				} else if (AgentSharedPreferences.getWalletFromActivity(me)
						.equals("WalletRechargeActivity")) {
					YHApplication.get().getEventBus().post(new FinishChargeActivityEvent(0));
					finish();
				}
			}
		});

		// The status URL is the status path, then "/", then the stored order id.
		String url = ServerConstants.Path.GET_ORDER_STATUS(me) + "/"
				+ AgentSharedPreferences.getOrderId(me);
		HttpUtils.get(url, new OrderStatusListener(me));

	}
	
	/**
	 * Handles the status answer: "1" means paid and "0" means pending. Any other status leaves the
	 * result views alone, but the warm text and the payment report below still run.
	 */
	private class OrderStatusListener extends JsonAsyncRespoListener {
		public OrderStatusListener(Context context) {
			super(context, false);
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);

			com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
			// The "data" field is read as a string and parsed again as a nested JSON object.
			com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("data"));

			String status = obj.getString("order_status");
			if ("1".equals(status)) {
				if(AgentSharedPreferences.getWalletFromActivity(me).equals("WalletPromotionPayActivity")){
					textView_charging.setText("支付成功!");
				}else if(AgentSharedPreferences.getWalletFromActivity(me).equals("WalletRechargeActivity")){
					textView_charging.setText("充值成功!");
				}
				imageView_result_recharge.setBackground(getResources().getDrawable(R.drawable.recharge_success));
				imageView_result_recharge.setVisibility(View.VISIBLE);
				progressbar_result_recharging.setVisibility(View.GONE);
				walle_recharge_success_refresh.setVisibility(View.GONE);
				walle_recharge_success_back.setEnabled(true);
			}else if("0".equals(status)){
				// 未完成时重新查询订单状态，超过次数后提示失败
				if(requestCount < 3){
					requestHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							String url = ServerConstants.Path.GET_ORDER_STATUS(me) + "/"
									+ AgentSharedPreferences.getOrderId(me);
							HttpUtils.get(url, new OrderStatusListener(me));
						}
					}, REQUEST_DELAY);
					requestCount++;
				}else{
					// A platform of "0" gets the local network message; any other platform gets
					// the server's unpayed_desc.
					if("0".equals(obj.getString("platform"))){
						showBadWorkDialog(getString(R.string.wallet_bad_network));
					}else{
						showBadWorkDialog(obj.getString("unpayed_desc"));
					}
				}
			}
			
			// This runs for every status, including pending answers and retries.
			String desc = obj.getString("trade_warm_desc");
			if(!AgentUtils.isBlank(desc)){
				AgentUtils.setUrlSmileText(me,desc, wallet_recharge_record_waring);
			}
			
			// Yuan to fen, rounded to the nearest fen: "50.00" becomes 5000.
			int amount = (int) Math.round(Double.parseDouble(AgentSharedPreferences.getOrderAmount(me))*100);
			TalkingDataAppCpa.onPay(AgentSharedPreferences.getUserInfo(me).getUser_id(),AgentSharedPreferences.getOrderId(me),amount,"CNY",AgentSharedPreferences.getPayType(me));
		}

		@Override
		public void onFailure(Throwable e, JSONObject response) {
			// Any failed request shows the network failure dialog right away, with no retry.
			super.onFailure(e, response);
			showBadWorkDialog(getString(R.string.wallet_bad_network));
		}
	}
	
	private void showBadWorkDialog(String msg) {
		
		// The failure state is applied only when the user taps the dialog button; until then the
		// spinner keeps running and back stays disabled.
		showInformationDialog(msg, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				walle_recharge_success_refresh.setVisibility(View.VISIBLE);
				imageView_result_recharge.setBackground(getResources().getDrawable(R.drawable.recharg_fail));
				imageView_result_recharge.setVisibility(View.VISIBLE);
				progressbar_result_recharging.setVisibility(View.GONE);
				walle_recharge_success_back.setEnabled(true);
			}
		});
	}
	
	public void onEventMainThread(SigSyncResultJob.ReChargeReceiveEvent receiveEvent) {
	
		// Only a success for the order id on this screen counts. It changes only the status text;
		// the spinner, icon and back button wait for the polling answer.
		if (receiveEvent.getType() == ReceiveEvent.EventType.success
				&& receiveEvent.getOrderId().equals(AgentSharedPreferences.getOrderId(me))) {
			if(AgentSharedPreferences.getWalletFromActivity(me).equals("WalletPromotionPayActivity")){
				textView_charging.setText("支付成功!");
			}else if(AgentSharedPreferences.getWalletFromActivity(me).equals("WalletRechargeActivity")){
				textView_charging.setText("充值成功!");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued re-queries so none of them fire after the screen is gone.
		requestHandler.removeCallbacksAndMessages(null);
		if (YHApplication.get().getEventBus().isRegistered(this))
			YHApplication.get().getEventBus().unregister(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super keeps the back key from its default handling, so
		// the screen cannot be left while the result is pending.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
