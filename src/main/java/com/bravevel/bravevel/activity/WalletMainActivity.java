/*
 * Wallet home screen: it loads the user's wallet summary from the server and routes taps to the
 * recharge, withdraw, account-detail, red-envelope, pay-management and help screens. initData runs
 * on creation and on every resume. UserWalletResult fills in the balances and the description, and
 * sets isPswSet from the passworded flag. The click handler reads isPswSet to choose between the
 * withdraw or pay-management screens and the password-setup flow. If the user dismisses the
 * progress dialog before the first response arrives, the screen closes.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.model.WalletBalanceModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.ServerConstants;

import net.velbelix.android.views.CustomDialog;

import org.json.JSONObject;

public class WalletMainActivity extends BaseDbActivity {

	private TextView activity_wallet_back, totaCashlBalance, cashBalance, huoBalance;
	private LinearLayout activity_wallet_main_amount_area;
	private RelativeLayout cashRecharge, cashOut;
	private LinearLayout accountDetail, cashTicket, payManage, redEnvelopeSend, redEnvelopeGet, payProblem;
	private TextView activity_wallet_main_pay_manage_tip, wallet_main_problem_tip;
	/**
	 * Stays false until a response reports "1"; until then, cash-out shows the setup dialog and
	 * pay management leads to phone verification.
	 */
	private boolean isPswSet;// 支付密码是否设置

	/**
	 * True only until the first response or failure arrives. It is never set back to true, so
	 * dismissing the progress dialog of a later request (from onResume) no longer closes the
	 * screen.
	 */
	private boolean isUeseriIntercept = true;

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_main);
		initView();
		setListener();
		initData();
		// This zero placeholder is set after the request starts; the asynchronous response
		// overwrites it once both amounts arrive.
		cashBalance.setText("充值账户 ￥0.00 + 活钱账户 ￥0.00");
	}

	private void initView() {
		activity_wallet_back = (TextView) findViewById(R.id.activity_wallet_back);
		totaCashlBalance = (TextView) findViewById(R.id.activity_wallet_main_cash_balance_tv);
		cashBalance = (TextView) findViewById(R.id.activity_wallet_main_cash_amount);
		huoBalance = (TextView) findViewById(R.id.activity_wallet_main_huo_amount);
		cashRecharge = (RelativeLayout) findViewById(R.id.activity_wallet_main_cash_recharge);
		cashOut = (RelativeLayout) findViewById(R.id.activity_wallet_main_cash_out);
		accountDetail = (LinearLayout) findViewById(R.id.activity_wallet_main_account_detail);
		cashTicket = (LinearLayout) findViewById(R.id.activity_wallet_main_cash_ticket);
		payManage = (LinearLayout) findViewById(R.id.activity_wallet_main_pay_manage);
		redEnvelopeSend = (LinearLayout) findViewById(R.id.activity_wallet_main_envelope_send);
		redEnvelopeGet = (LinearLayout) findViewById(R.id.activity_wallet_main_envelope_get);
		payProblem = (LinearLayout) findViewById(R.id.activity_wallet_main_pay_problem);
		activity_wallet_main_pay_manage_tip = (TextView) findViewById(R.id.activity_wallet_main_pay_manage_tip);
		activity_wallet_main_amount_area = (LinearLayout) findViewById(R.id.activity_wallet_main_amount_area);
		wallet_main_problem_tip = (TextView) findViewById(R.id.wallet_main_problem_tip);
	}

	private void setListener() {
		activity_wallet_back.setOnClickListener(walletClick);
		cashRecharge.setOnClickListener(walletClick);
		cashOut.setOnClickListener(walletClick);
		accountDetail.setOnClickListener(walletClick);
		cashTicket.setOnClickListener(walletClick);
		payManage.setOnClickListener(walletClick);
		redEnvelopeSend.setOnClickListener(walletClick);
		redEnvelopeGet.setOnClickListener(walletClick);
		payProblem.setOnClickListener(walletClick);
	}

	private void initData() {
		HttpUtils.get(ServerConstants.Path.GET_USER_WALLET(me), new UserWalletResult(me, true, true));
	}

	private class UserWalletResult extends JsonAsyncRespoListener {

		public UserWalletResult(Context context, boolean isShowProgress, boolean dismissListener) {
			super(context, isShowProgress, dismissListener);
			// Runs when the progress dialog is dismissed. Closing the screen only while
			// isUeseriIntercept is true means only a dismissal before any answer counts as
			// cancelling the load.
			setOnProgressDismissListener(new JsonAsyncRespoListener.OnProgressDismissListener() {
				@Override
				public void ondismiss() {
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
			// The wallet fields are read from the response's "data" object.
			WalletBalanceModel walletBalanceModel = HttpUtils.getResult(response,
					WalletBalanceModel.class, "data");

			String totaCashlAmount = walletBalanceModel.getTotal_amount();

			if (!AgentUtils.isBlank(totaCashlAmount)) {

				// In DecimalFormat notation, the pattern ##,##0.00 groups thousands and keeps two
				// decimals: 12345.6 reads 12,345.60. A blank total leaves the previous text in
				// place.
				totaCashlBalance.setText(AgentUtils.formateMoney("##,##0.00", totaCashlAmount));
			}

			String cashAmount = walletBalanceModel.getCash_amount();
			String huoAmount = walletBalanceModel.getHuocash_amount();

			// Both parts must be present; if either is blank, the combined line keeps its earlier
			// text.
			if (!AgentUtils.isBlank(cashAmount) && !AgentUtils.isBlank(huoAmount)) {
				cashAmount = AgentUtils.formateMoney("##,##0.00", cashAmount);
				huoAmount = AgentUtils.formateMoney("##,##0.00", huoAmount);
				showAmountForPx(cashAmount, huoAmount);
			}

			// Only "0" and "1" change the tip and isPswSet; any other value leaves both as they
			// were.
			if (walletBalanceModel.getPassworded().equals("0")) {
				activity_wallet_main_pay_manage_tip.setVisibility(View.VISIBLE);
				isPswSet = false;
			}

			if (walletBalanceModel.getPassworded().equals("1")) {
				activity_wallet_main_pay_manage_tip.setVisibility(View.INVISIBLE);
				isPswSet = true;
			}

			if (!AgentUtils.isBlank(walletBalanceModel.getWallet_desc())) {
				wallet_main_problem_tip.setText(walletBalanceModel.getWallet_desc());
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject response) {
			super.onFailure(e, response);
			isUeseriIntercept = false;
			showToast(R.string.wallet_bad_network);
		}
	}

	private View.OnClickListener walletClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_wallet_back:
				finish();
				break;
			case R.id.activity_wallet_main_cash_recharge:
				AnalyticsBaseUtil.captureEvent(WalletMainActivity.this, AnalyticsEvent.YH_YUNKE_QIANBAO_QIAN_CAOZUO,
						R.string.yk_wallet_charge_click);
				Intent intent = new Intent();
				intent.setClass(WalletMainActivity.this, WalletRechargeActivity.class);
				startActivity(intent);
				break;
			case R.id.activity_wallet_main_cash_out:
				AnalyticsBaseUtil.captureEvent(WalletMainActivity.this, AnalyticsEvent.YH_YUNKE_QIANBAO_QIAN_CAOZUO,
						R.string.yk_wallet_cashout_click);
				// Without a payment password, cash-out asks the user to set one instead of opening
				// the withdraw screen.
				if (!isPswSet) {
					initDialog(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								AnalyticsBaseUtil.captureEvent(WalletMainActivity.this,
										AnalyticsEvent.YH_YUNKE_QIANBAO_SHEZHI_ZHIFUMIMA_POP,
										R.string.dialog_set_paypsw_ok);
								// 去设置
								Intent intent = new Intent(WalletMainActivity.this, WalletPhoneCheckActivity.class);
								// Setup started from this dialog passes firstSet 2, while setup
								// started from pay management passes 1, so the phone-check screen
								// can tell the two entry points apart.
								intent.putExtra("firstSet", 2);
								startActivity(intent);
							}
							if (which == DialogInterface.BUTTON_NEGATIVE) {
								AnalyticsBaseUtil.captureEvent(WalletMainActivity.this,
										AnalyticsEvent.YH_YUNKE_QIANBAO_SHEZHI_ZHIFUMIMA_POP,
										R.string.dialog_set_paypsw_cancel);
							}
						}
					});
				} else {
					Intent intentOut = new Intent();
					intentOut.setClass(WalletMainActivity.this, WalletWithdrawActivity.class);
					startActivity(intentOut);
				}
				break;
			case R.id.activity_wallet_main_account_detail:
				AnalyticsBaseUtil.captureEvent(WalletMainActivity.this, AnalyticsEvent.YH_YUNKE_QIANBAO_ZHANGHUMINGXI);
				Intent detailintent = new Intent(WalletMainActivity.this, WalletAccountDetailActivity.class);
				startActivity(detailintent);
				break;
			case R.id.activity_wallet_main_cash_ticket:
				AnalyticsBaseUtil.captureEvent(WalletMainActivity.this, AnalyticsEvent.YH_YUNKE_QIANBAO_GONGNENG,
						R.string.yk_wallet_crash_ticket);
				showToast("功能尚未开发完毕");
				break;
			case R.id.activity_wallet_main_pay_manage:
				AnalyticsBaseUtil.captureEvent(WalletMainActivity.this, AnalyticsEvent.YH_YUNKE_QIANBAO_GONGNENG,
						R.string.yk_wallet_pay_manage);
				if (isPswSet) {
					// With a password set, pay management opens directly; otherwise the user first
					// goes through phone verification with firstSet 1.
					Intent payManageIntent = new Intent(me, WalletPayManageActivity.class);
					startActivity(payManageIntent);
				} else {
					Intent payManageIntent = new Intent(me, WalletPhoneCheckActivity.class);
					payManageIntent.putExtra("firstSet", 1);
					startActivity(payManageIntent);
				}
				break;
			case R.id.activity_wallet_main_envelope_send:
				AnalyticsBaseUtil.captureEvent(WalletMainActivity.this, AnalyticsEvent.YH_YUNKE_QIANBAO_GONGNENG,
						R.string.yk_wallet_red_send);
				JumpUtils.goWalletSentActivity(me);
				break;
			case R.id.activity_wallet_main_envelope_get:
				AnalyticsBaseUtil.captureEvent(WalletMainActivity.this, AnalyticsEvent.YH_YUNKE_QIANBAO_GONGNENG,
						R.string.yk_wallet_red_get);
				JumpUtils.goWalletReceivedActivity(me);
				break;
			case R.id.activity_wallet_main_pay_problem:
				// Opens the wallet help page in the in-app web view, titled from the pay-problem
				// string.
				String problemUrl = "https://help.example/support/wallet";
				Intent callWebViewIntent = new Intent(me, WebViewYHActivity.class);
				callWebViewIntent.putExtra("url", problemUrl);
				callWebViewIntent.putExtra("titleStr", getResources().getString(R.string.wallet_pay_problem));
				startActivity(callWebViewIntent);
				break;
			}
		}
	};

	/**
	 * Builds a new dialog on each call and, unlike a non-cancelable one, lets Back or an outside
	 * tap close it without firing either listener branch. Buttons -1 and -2 are the positive (set)
	 * and negative (cancel) constants.
	 */
	private void initDialog(DialogInterface.OnClickListener onClickListener) {
		CustomDialog mCustomDialog = new CustomDialog(WalletMainActivity.this);
		mCustomDialog.setTitle(R.string.app_name);
		mCustomDialog.setMessage(getString(R.string.wallet_enter_password_plz));
		mCustomDialog.setButton(-1, getString(R.string.common_label_set), onClickListener);
		mCustomDialog.setButton(-2, getString(R.string.common_label_cancel), onClickListener);
		mCustomDialog.setCancelable(true);
		mCustomDialog.show();
	}

	/**
	 * Chooses between one combined balance line and two separate lines. The full text is measured
	 * at cashBalance's text size, with one text-size of extra margin, and compared with the amount
	 * area's width. For example, at 40 px text and 600 px measured, 640 exceeds a 620 px area, so
	 * the text splits and huoBalance appears.
	 */
	private void showAmountForPx(String cashAmount, String huoAmount) {
		String amount = "充值账户 ￥" + cashAmount + " + 活钱账户 ￥" + huoAmount;
		// getWidth is 0 until the area has been laid out, in which case any measured width is
		// larger and the split form is used.
		int with = activity_wallet_main_amount_area.getWidth();
		Paint p = new Paint();
		p.setTextSize(cashBalance.getTextSize());
		int width = (int) p.measureText(amount) + (int) cashBalance.getTextSize();

		if (width > with) {
			cashBalance.setText("充值账户 ￥" + cashAmount);
			huoBalance.setText("活钱账户 ￥" + huoAmount);
			huoBalance.setVisibility(View.VISIBLE);
		} else {
			cashBalance.setText(amount);
			huoBalance.setVisibility(View.GONE);
		}
	}
}
