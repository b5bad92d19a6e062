/*
 * Shows the detail screen for one wallet transaction. onCreate binds the views, wires the click
 * handlers, then initDetailView reads the launching intent: "come" equal to "detail" supplies a
 * parcelable model, and "record" supplies plain tradeNo/tradeType strings. It relabels a generic
 * four-row layout per trade type and, for types 1–4, requests details from the server.
 * OnGetDataResponseHandler fills the rows from the response and stores postId and dpromotion_id,
 * which the post-area click handler reads later. isUeseriIntercept is shared between the
 * progress-dismiss listener and the response callbacks.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.CloudSearchHelper;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.model.WalletAccountDetailModel;
import com.bravevel.bravevel.model.WalletCashOutDetailModel;
import com.bravevel.bravevel.model.WalletRechargeDetailModel;
import com.bravevel.bravevel.model.WalletRedPacketDetailModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;

import org.json.JSONObject;

/**
 * A single layout serves every trade type: each branch renames the title rows, hides the rows it
 * does not use and decides whether a network fetch is needed.
 */
public class WalletCommonDetailActivity extends BaseDbActivity {

    /**
     * Trade-type codes are compared with equals against the trade type taken from the intent.
     * Codes 1–4 build a request URL and load values from the server, while 5 and 6 are filled
     * entirely from the parcelable model.
     */
    public static String TRADE_TYPE_CASH_RECHARGE = "1";//账户充值

    public static String TRADE_TYPE_CASH_OUT = "2";//账户提现

    public static String TRADE_TYPE_RED_SEND = "3";//发出红包

    public static String TRADE_TYPE_RED_GET = "4";//领取红包

    public static String TRADE_TYPE_COMMISSION = "5";//金额扣减

    public static String TRADE_TYPE_CASH_FAILED = "6";//提现失败(退款)

    private TextView wallet_common_detail_crdr = null;//收入/支出

    private TextView wallet_common_detail_amount = null;//金额

    private TextView wallet_common_detail_trade_type = null;//交易类型

    /**
     * The title_x/content_x pairs form generic label/value rows. Labels are set in initDetailView,
     * and values are set either there (types 5, 6) or in onSuccess (types 1–4).
     */
    private TextView wallet_common_detail_title_a = null;

    private TextView wallet_common_detail_content_a = null;

    private TextView wallet_common_detail_title_b = null;

    private TextView wallet_common_detail_content_b = null;

    private TextView wallet_common_detail_title_c = null;

    private TextView wallet_common_detail_content_c = null;

    private TextView wallet_common_detail_title_d = null;

    private TextView wallet_common_detail_content_d = null;

    private TextView wallet_common_detail_post_content = null;

    /**
     * Holds the linked post title for the two red-packet types; every other type hides it.
     */
    private LinearLayout wallet_common_detail_post_area = null;

    /**
     * Rows c and d are hidden by the trade types that fill fewer than four rows.
     */
    private LinearLayout wallet_common_detail_c_area = null;

    private LinearLayout wallet_common_detail_d_area = null;

    private TextView back = null;

    /**
     * Stays empty until a red-packet response arrives, and while it is blank the post-area click
     * does nothing.
     */
    private String postId = "";

    /**
     * Assigned only by the received-red-packet response. While blank, the click handler opens the
     * post in mode 1 with -1L instead of parsing it.
     */
    private String dpromotion_id;

    /**
     * Starts true and is cleared by either response callback. While it is still true, dismissing
     * the progress dialog shows a cancel toast and closes the screen.
     */
    private boolean isUeseriIntercept = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_common_detail);
        // initView must run first, because setlistener and initDetailView dereference the view
        // fields it assigns and would hit null otherwise.
        initView();
        setlistener();
        initDetailView();
    }

    private void initDetailView(){

        String come = getIntent().getStringExtra("come");

        String tradeType = "";

        String tradeNo = "";

        String url = "";

        // The default instance gives the "record" path a non-null model, since the red-packet
        // branches call model.getTrade_code() while building their URL.
        WalletAccountDetailModel model = new WalletAccountDetailModel();

        if(!AgentUtils.isBlank(come)) {
            if (come.equals("detail")){
                model = getIntent().getParcelableExtra("tradeData");
                tradeType = model.getTrade_category();
                tradeNo = model.getTrade_no();
            }
            if (come.equals("record")) {
                tradeNo = getIntent().getStringExtra("tradeNo");
                tradeType = getIntent().getStringExtra("tradeType");
            }
        }
        // These are separate ifs, not else-ifs, but the codes are distinct, so at most one
        // matches. If come was blank or unrecognised, tradeType stays "", no branch runs and no
        // request is made.
        if (tradeType.equals(TRADE_TYPE_CASH_RECHARGE)){//账户充值
            url = ServerConstants.Path.GET_USER_WALLET_RECHARGE_DETAIL(me,tradeNo);
            wallet_common_detail_crdr.setText("收入");
            wallet_common_detail_trade_type.setText("充值");
            wallet_common_detail_title_a.setText("充值时间");
            wallet_common_detail_title_b.setText("账户类型");
            wallet_common_detail_title_c.setText("交易单号");
            wallet_common_detail_d_area.setVisibility(View.GONE);
            wallet_common_detail_post_area.setVisibility(View.GONE);
        }
        if (tradeType.equals(TRADE_TYPE_CASH_OUT)){//账户提现
            url = ServerConstants.Path.GET_USER_WALLET_CASHOUT_DETAIL(me,tradeNo);
            wallet_common_detail_crdr.setText("支出");
            wallet_common_detail_amount.setTextColor(getResources().getColor(R.color.orangered));
            wallet_common_detail_title_a.setText("状态");
            wallet_common_detail_title_b.setText("提交时间");
            wallet_common_detail_title_c.setText("账户类型");
            wallet_common_detail_title_d.setText("交易单号");
            wallet_common_detail_post_area.setVisibility(View.GONE);
        }
        if (tradeType.equals(TRADE_TYPE_RED_SEND)){//发出红包
            url = ServerConstants.Path.GET_USER_WALLET_RED_DETAIL(me,tradeNo,model.getTrade_code());
            wallet_common_detail_crdr.setText("支出");
            wallet_common_detail_amount.setTextColor(getResources().getColor(R.color.orangered));
            wallet_common_detail_trade_type.setText("发出定向推广红包");
            wallet_common_detail_title_a.setText("发出时间");
            wallet_common_detail_title_b.setText("单号");
            wallet_common_detail_c_area.setVisibility(View.GONE);
            wallet_common_detail_d_area.setVisibility(View.GONE);
        }
        if (tradeType.equals(TRADE_TYPE_RED_GET)){//领取红包
            url = ServerConstants.Path.GET_USER_WALLET_RED_DETAIL(me,tradeNo,model.getTrade_code());
            wallet_common_detail_crdr.setText("收入");
            wallet_common_detail_trade_type.setText("领取定向推广红包");
            wallet_common_detail_title_a.setText("领取时间");
            wallet_common_detail_title_b.setText("单号");
            wallet_common_detail_c_area.setVisibility(View.GONE);
            wallet_common_detail_d_area.setVisibility(View.GONE);
        }
        // Types 5 and 6 set no URL, so every value comes from the model. These values are only
        // meaningful when the screen was opened with come="detail"; the "record" path leaves the
        // model as the empty default.
        if (tradeType.equals(TRADE_TYPE_COMMISSION)){//金额扣减
            wallet_common_detail_crdr.setText("支出");
            wallet_common_detail_amount.setText(model.getAmount());
            wallet_common_detail_amount.setTextColor(getResources().getColor(R.color.orangered));
            wallet_common_detail_trade_type.setText(model.getTrade_type());
            wallet_common_detail_title_a.setText("交易时间");
            // Long.valueOf needs trade_time to be a numeric string; the same format code 6 is used
            // for every timestamp on this screen.
            wallet_common_detail_content_a.setText(AgentUtils.formatTimeForWallet(Long.valueOf(model.getTrade_time()), 6));
            wallet_common_detail_title_b.setText("账户类型");
            wallet_common_detail_content_b.setText(model.getTrade_desc());
            wallet_common_detail_title_c.setText("交易单号");
            wallet_common_detail_content_c.setText(model.getTrade_no());
            wallet_common_detail_d_area.setVisibility(View.GONE);
            wallet_common_detail_post_area.setVisibility(View.GONE);
        }
        if (tradeType.equals(TRADE_TYPE_CASH_FAILED)){//提现失败
            wallet_common_detail_crdr.setText("收入");
            wallet_common_detail_amount.setText(model.getAmount());
            wallet_common_detail_trade_type.setText(model.getTrade_type());
            wallet_common_detail_title_a.setText("交易时间");
            wallet_common_detail_content_a.setText(AgentUtils.formatTimeForWallet(Long.valueOf(model.getTrade_time()), 6));
            wallet_common_detail_title_b.setText("账户类型");
            wallet_common_detail_content_b.setText(model.getTrade_desc());
            wallet_common_detail_title_c.setText("交易单号");
            wallet_common_detail_content_c.setText(model.getTrade_no());
            wallet_common_detail_d_area.setVisibility(View.GONE);
            wallet_common_detail_post_area.setVisibility(View.GONE);
        }

        // For types 5 and 6 the url is still "", so no request is sent and the values set above
        // are final.
        if(!AgentUtils.isBlank(url) && !AgentUtils.isBlank(tradeType)){
            getData(url,tradeType);
        }
    }

    private void initView(){

        wallet_common_detail_crdr = (TextView) findViewById(R.id.wallet_common_detail_crdr);

        wallet_common_detail_amount = (TextView) findViewById(R.id.wallet_common_detail_amount);

        wallet_common_detail_trade_type = (TextView) findViewById(R.id.wallet_common_detail_trade_type);

        wallet_common_detail_title_a = (TextView) findViewById(R.id.wallet_common_detail_title_a);

        wallet_common_detail_content_a = (TextView) findViewById(R.id.wallet_common_detail_content_a);

        wallet_common_detail_title_b = (TextView) findViewById(R.id.wallet_common_detail_title_b);

        wallet_common_detail_content_b = (TextView) findViewById(R.id.wallet_common_detail_content_b);

        wallet_common_detail_title_c = (TextView) findViewById(R.id.wallet_common_detail_title_c);

        wallet_common_detail_content_c = (TextView) findViewById(R.id.wallet_common_detail_content_c);

        wallet_common_detail_title_d = (TextView) findViewById(R.id.wallet_common_detail_title_d);

        wallet_common_detail_content_d = (TextView) findViewById(R.id.wallet_common_detail_content_d);

        wallet_common_detail_post_content = (TextView) findViewById(R.id.wallet_common_detail_post_content);

        wallet_common_detail_post_area = (LinearLayout) findViewById(R.id.wallet_common_detail_post_area);

        // The c and d row containers are looked up by their *_title_c_area and *_title_d_area ids.
        wallet_common_detail_c_area = (LinearLayout) findViewById(R.id.wallet_common_detail_title_c_area);

        wallet_common_detail_d_area = (LinearLayout) findViewById(R.id.wallet_common_detail_title_d_area);

        back = (TextView) findViewById(R.id.activity_wallet_account_common_back);
    }

    private void setlistener(){
        // The post detail opens only after a red-packet response has set postId. Mode 1 with -1L
        // is used when there is no promotion id; mode 2 passes the promotion id parsed as a long.
        wallet_common_detail_post_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AgentUtils.isBlank(postId)) {
                    if (AgentUtils.isBlank(dpromotion_id)) {
                        CloudSearchHelper.jumpToPostDetail(me, postId, 1, -1L);
                    } else {
                        CloudSearchHelper.jumpToPostDetail(me, postId, 2, Long.parseLong(dpromotion_id));
                    }
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData(String url, String type){
        // The trade type travels with the handler so the callback knows which model class to
        // parse. The two true flags are passed to the listener base class as isShowProgress and
        // dismiss.
        HttpUtils.get(url, new OnGetDataResponseHandler(me,true,true,type));
    }

    /**
     * Maps the account code to a label, for example "1" → the WeChat string and "2" → the Alipay
     * string; any other code yields "".
     */
    private String getAccountType(String type){
        String accountType = "";
        if (type.equals("1")) {
            accountType = getResources().getString(R.string.wallet_wechat_account);
        }
        if (type.equals("2")){
            accountType = getResources().getString(R.string.wallet_alipay_account);
        }
        return accountType;
    }

    /**
     * Both "1" and "2" map to the checking label, "3" to success and "4" to failed. Any other
     * status gives an empty row rather than an error.
     */
    private String getAccountStatus(String status){
        String accountStatus = "";
        if (status.equals("1") || status.equals("2")){
            accountStatus = getResources().getString(R.string.wallet_pay_status_checking);
        }
        if (status.equals("3")){
            accountStatus = getResources().getString(R.string.wallet_pay_status_sucess);
        }
        if (status.equals("4")){
            accountStatus = getResources().getString(R.string.wallet_pay_status_failed);
        }
        return accountStatus;
    }

    private class OnGetDataResponseHandler extends JsonAsyncRespoListener {

        /**
         * Captured per request so each response is parsed with the model that matches the trade
         * type it was issued for.
         */
        String tradeType = "";

        public OnGetDataResponseHandler(Context context, boolean isShowProgress,
                                        boolean dismiss,String type) {

            super(context, isShowProgress, dismiss);

            tradeType = type;

            // Tied to the progress dialog's dismissal. It closes the screen only while
            // isUeseriIntercept is still true, meaning neither response callback has cleared it
            // yet.
            setOnProgressDismissListener(new OnProgressDismissListener() {
                @Override
                public void ondismiss() {
                    if (isUeseriIntercept) {
                        WalletCommonDetailActivity.this.showToast(R.string.wallet_http_cancel);
                        WalletCommonDetailActivity.this.finish();
                    }
                }
            });
        }

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
            // The flag is cleared before parsing, so a later dialog dismissal no longer closes the
            // screen, even if the parsed model turns out to be unusable.
            isUeseriIntercept = false;
            if (tradeType.equals(TRADE_TYPE_CASH_RECHARGE)){//充值详情
                WalletRechargeDetailModel model = HttpUtils.getResult(response,WalletRechargeDetailModel.class,"data");
                // A null model or a blank trade_time leaves the content rows as they are instead
                // of failing on Long.valueOf.
                if(model != null && !AgentUtils.isBlank(model.getTrade_time())) {
                    Long time = Long.valueOf(model.getTrade_time());
                    wallet_common_detail_content_a.setText(AgentUtils.formatTimeForWallet(time, 6));
                    wallet_common_detail_content_b.setText(getAccountType(model.getAccount_type()));
                    wallet_common_detail_content_c.setText(model.getTrade_no());
                    // Income amounts get a "+" prefix and expense amounts a "-", matching the
                    // 收入/支出 label chosen in initDetailView.
                    wallet_common_detail_amount.setText("+" + model.getAmount());
                }
            }
            if (tradeType.equals(TRADE_TYPE_CASH_OUT)){//提现详情
                WalletCashOutDetailModel model = HttpUtils.getResult(response,WalletCashOutDetailModel.class,"data");
                if(model != null && !AgentUtils.isBlank(model.getCreate_time())) {
                    // Cash-out checks create_time and shows it in row b, because row a holds the
                    // status and rows c and d hold the account type and trade number.
                    Long time = Long.valueOf(model.getCreate_time());
                    wallet_common_detail_amount.setText("-" + model.getAmount());
                    wallet_common_detail_trade_type.setText(model.getTrade_type());
                    wallet_common_detail_content_a.setText(getAccountStatus(model.getStatus()));
                    wallet_common_detail_content_b.setText(AgentUtils.formatTimeForWallet(time, 6));
                    wallet_common_detail_content_c.setText(getAccountType(model.getAccount_type()));
                    wallet_common_detail_content_d.setText(model.getTrade_no());
                }
            }
            if (tradeType.equals(TRADE_TYPE_RED_SEND)){//发出红包详情
                WalletRedPacketDetailModel model = HttpUtils.getResult(response,WalletRedPacketDetailModel.class,"data");
                if(model != null && !AgentUtils.isBlank(model.getTrade_time())) {
                    Long time = Long.valueOf(model.getTrade_time());
                    wallet_common_detail_amount.setText("-" + model.getAmount());
                    wallet_common_detail_content_a.setText(AgentUtils.formatTimeForWallet(time, 6));
                    wallet_common_detail_content_b.setText(model.getTrade_no());
                    wallet_common_detail_post_content.setText(model.getPost_title());
                    // Saved for the post-area click handler; the sent-packet branch leaves
                    // dpromotion_id as it was, so its click normally uses mode 1.
                    postId = model.getPost_id();
                }
            }
            if (tradeType.equals(TRADE_TYPE_RED_GET)){//领取红包详情
                WalletRedPacketDetailModel model = HttpUtils.getResult(response,WalletRedPacketDetailModel.class,"data");
                if(model != null && !AgentUtils.isBlank(model.getTrade_time())) {
                    Long time = Long.valueOf(model.getTrade_time());
                    wallet_common_detail_amount.setText("+" + model.getAmount());
                    wallet_common_detail_content_a.setText(AgentUtils.formatTimeForWallet(time, 6));
                    wallet_common_detail_content_b.setText(model.getTrade_no());
                    wallet_common_detail_post_content.setText(model.getPost_title());
                    postId = model.getPost_id();
                    // Only received packets carry a promotion id, which switches the post-area
                    // click to mode 2 with this id parsed as a long.
                    dpromotion_id = model.getDpromotion_id();
                }
            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject response) {
            super.onFailure(e, response);
            // A failed request also clears the flag, then shows the bad-network toast and closes
            // the screen, because the layout has no values to show.
            isUeseriIntercept = false;
            WalletCommonDetailActivity.this.showToast(WalletCommonDetailActivity.this.getString(R.string.app_bad_network));
            WalletCommonDetailActivity.this.finish();
        }
    }
}
