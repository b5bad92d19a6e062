/*
 * Screen where the user sets up a paid promotion for one of their posts by choosing the post card,
 * a location, a promotion range, an amount and a target number of people. onCreate starts loading
 * the server limits in initConfine, wires the views in initView and shows any post passed in the
 * launching intent. Sub-screens report back through onActivityResult, and event-bus events
 * (registered in onResume) can supply a post or close the screen. Every money edit recomputes the
 * allowed people range from the loaded limits. The publish button runs requestVerifiction, then
 * post, which either opens the wallet payment screen or posts the form directly.
 */
package com.bravevel.bravevel.activity.live;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.bravevel.base.util.ToastUtil;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.WalletPromotionPayActivity;
import com.bravevel.bravevel.activity.live.base.CloudSearchHelper;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.LiveJumpEvent;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.holder.CardVarietyPostHolder;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.District;
import com.bravevel.bravevel.base.orm.logic.DistrictLogic;
import com.bravevel.bravevel.form.DirectForm;
import com.bravevel.bravevel.fragment.live.PublishFragment;
import com.bravevel.bravevel.model.DistrictModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.model.VarietyPostModel;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.ItemALayout;
import com.bravevel.bravevel.view.ItemButtonLayout;
import com.bravevel.bravevel.view.ItemFLayout;
import com.bravevel.bravevel.view.ItemGLayout;

import java.text.DecimalFormat;

import net.velbelix.android.views.CustomProgressDialog;

import org.json.JSONObject;

/**
 * 发布活动
 */
public class PublishCampaignActivity extends LiveBaseActivity implements View.OnClickListener {

    /**
     * Set to true only when a location comes back from the map sub-screen, not when it arrives
     * through mLocalDataListener; checkVerifiction uses it to tell whether the user has entered
     * anything.
     */
    public boolean PUBLISHCAMPAIGNACTIVITY_SELECT_LOCATION_BOOLEAN = false;

    /**
     * Request code for the map position picker; onActivityResult matches it to read the chosen
     * position.
     */
    public static final int PublishCampaignActivity_LOCATION_TAG = 10001;
    /**
     * Request code for the range picker; its result supplies range_mi.
     */
    public static final int PublishCampaignActivity_AREA_TAG = 10002;
    /**
     * Request code for CardSelectCampaignActivity, launched from both the empty chooser and the
     * existing card.
     */
    public static final int PublishCampaignActivity_Select_TAG = 10003;
    public static final String TAG = "YH-PublishCampaignActivity";

    /**
     * When a result with this code comes back as RESULT_OK, onActivityResult closes the screen.
     */
    public static final int REQUEST_REGISTER_BING = 8;

    public static final int REQUEST_ID = 9618;

    ItemButtonLayout mButton_layout;
    RelativeLayout mModel_card;
    ItemALayout mModel_change;
    ItemALayout mLocation;
    ItemALayout mArea;
    ItemFLayout mCampaign_money;
    ItemGLayout mCampaign_people;

    TextView content_more;
    TextView campaign_msg_info;
    TextView campaign_msg_info_between_money;
    TextView campaign_msg_info_min_money;
    RelativeLayout fragment_publish_campaign_note_view;
    ScrollView content_layout;

    CustomProgressDialog customProgressDialog;

    /**
     * The four limits below come from initConfine and stay 0 until that response arrives;
     * requestVerifiction and the money watcher divide the amount by these per-person prices plus
     * platform_commission.
     */
    double min_single_amount = 0;
    double max_single_amount = 0;
    int min_amount = 0;
    int max_amount = 0;

    double platform_commission = 0;

    /**
     * Kept so that onDestroy can call stopClientMap on the object that getLocalData returned.
     */
    BaiduMapSelectPositionActivity.BaiduClass baiduClass;
    /**
     * Position currently in use; null until one arrives from the listener or the picker, and
     * requestVerifiction blocks publishing while it is null.
     */
    BaiduMapSelectPositionActivity.BaiduPositionData baiduPositionData;
    /**
     * District name derived from the selected city in setPosition; the area picker refuses to open
     * while it is still empty.
     */
    String select = "";

    /**
     * -1 means no range chosen yet; 0 means the whole city (post sends city flag "1"); other
     * values are divided by 1000 for the kilometre label.
     */
    int range_mi = -1; //当前选择的推广范围
    VarietyPostModel varietyPostModel;
    /**
     * Holds the last form built by post so that it can be passed to the payment screen.
     */
    DirectForm directForm2Intent = new DirectForm();



    /**
     * Full tip text from the server; kept because resolveTipLine overwrites the TextView text with
     * a truncated copy, and expanding restores it from here.
     */
    String tipInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkRegister("5");
        setContentView(getLayout());
        setAppToolbar();
        initConfine();
        initView();
        // This local shadows the field; initModel copies it into the field only when it is
        // non-null.
        VarietyPostModel varietyPostModel = (VarietyPostModel) getIntent().getSerializableExtra("YH-CardSelectCampaignActivity");
        initModel(varietyPostModel);
    }

    public void initView() {
        mModel_change = (ItemALayout) findViewById(R.id.model_change);
        mArea = (ItemALayout) findViewById(R.id.area);
        mLocation = (ItemALayout) findViewById(R.id.location);
        mModel_card = (RelativeLayout) findViewById(R.id.model_card);
        fragment_publish_campaign_note_view = (RelativeLayout) findViewById(R.id.fragment_publish_campaign_note_view);
        mCampaign_money = (ItemFLayout) findViewById(R.id.campaign_money);
        mCampaign_people = (ItemGLayout) findViewById(R.id.campaign_people);
        campaign_msg_info = (TextView) findViewById(R.id.campaign_msg_info);
        content_more = (TextView) findViewById(R.id.content_more);

        campaign_msg_info_between_money = (TextView) findViewById(R.id.campaign_msg_info_between_money);
        campaign_msg_info_min_money = (TextView) findViewById(R.id.campaign_msg_info_min_money);
        mButton_layout = (ItemButtonLayout) findViewById(R.id.button_layout);
        content_layout = (ScrollView) findViewById(R.id.fragment_publish_campaign_note_content_layout);

        mModel_change.setOnClickListener(this);
        mModel_card.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        mArea.setOnClickListener(this);
        content_more.setOnClickListener(this);

        mButton_layout.getBtnOne().setOnClickListener(this);

        // mTextWatcher is an instance field initialised at construction, so it already exists here
        // even though it is declared further down.
        mCampaign_money.getValue().addTextChangedListener(mTextWatcher);


        // mLocalDataListener is likewise set before onCreate runs; when it reports a position,
        // that position becomes baiduPositionData and fills the location row.
        baiduClass = BaiduMapSelectPositionActivity.getLocalData(mLocalDataListener);

        //点击editText之外的地方隐藏键盘
        content_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                // Hides the keyboard only when some view holds focus; the return value says
                // whether it was hidden, so a touch that hides it is consumed.
                if (getCurrentFocus() != null) {
                    InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    ret = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }

                return ret;
            }
        });


        fragment_publish_campaign_note_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Root height minus the note view's height; a gap of 400 px or more is treated as
                // the soft keyboard being open.
                int heightDiff = fragment_publish_campaign_note_view.getRootView().getHeight() - fragment_publish_campaign_note_view.getHeight();
                // new params lay the page out again, so they are set only when the state changes
                RelativeLayout.LayoutParams now = (RelativeLayout.LayoutParams) content_layout.getLayoutParams();
                // Leaves early when the scroll view already sits below the toolbar with the margin
                // the current keyboard state needs.
                if (now.getRule(RelativeLayout.BELOW) == R.id.toolbar
                        && now.bottomMargin == (heightDiff < 400 ? AgentUtils.dip2px(PublishCampaignActivity.this, 50) : 0)) {
                    return;
                }
                // With the keyboard hidden, the button bar shows and a 50 dp bottom margin keeps
                // the scroll content clear of it.
                if (heightDiff < 400) { //键盘未弹出

                    mButton_layout.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);

                    lp.setMargins(0, 0, 0, AgentUtils.dip2px(PublishCampaignActivity.this, 50));
                    lp.addRule(RelativeLayout.BELOW, R.id.toolbar);
                    content_layout.setLayoutParams(lp);


                } else {

                    mButton_layout.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    lp.setMargins(0, 0, 0, 0);
                    lp.addRule(RelativeLayout.BELOW, R.id.toolbar);

                    content_layout.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * A null model (no extra in the intent, or an empty result) leaves the screen unchanged;
     * otherwise the card replaces the chooser row and becomes the post that post() publishes.
     */
    private void initModel(VarietyPostModel varietyPostModel_temp) {
        if (varietyPostModel_temp != null) {
            mModel_card.setVisibility(View.VISIBLE);
            mModel_change.setVisibility(View.GONE);
            setCampaignActivityCard(varietyPostModel_temp);
            this.varietyPostModel = varietyPostModel_temp;
        }
    }

    /**
     * Creates a new dialog only when none is already showing and the activity is not finishing, so
     * repeated calls do not stack dialogs.
     */
    private void showLoadingDialog() {
        if ((customProgressDialog == null || !customProgressDialog.isShowing())
                && this != null && !this.isFinishing()) {
            customProgressDialog = new CustomProgressDialog(this);
            // 点击屏幕后外层框不会消失，但点击物理返回键dialog会消失
            customProgressDialog.setCanceledOnTouchOutside(false);
            customProgressDialog.setMessage(getString(R.string.loading_page));
            customProgressDialog.show();

        }
    }

    /**
     * Clears the reference after dismissing so that the next showLoadingDialog builds a fresh
     * dialog.
     */
    private void dismissLoadingDialog() {
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            customProgressDialog = null;
        }
    }

    /**
     * 后台设定即时广告付费活动相关限制
     */
    private void initConfine() {

        showLoadingDialog();

        // If the request fails the screen is closed in onFailure, because the checks and people
        // range cannot be computed without these limits.
        HttpUtils.get(ServerConstants.Path.PROMOTION_DIRECT_CONFINE(this), new JsonAsyncRespoListener(this, false) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    JSONObject dataJSON = response.getJSONObject("data");


                    min_single_amount = dataJSON.getDouble("min_single_amount");
                    max_single_amount = dataJSON.getDouble("max_single_amount");

                    // min_amount and max_amount are read as ints for comparison with the entered
                    // amount in requestVerifiction.
                    min_amount = dataJSON.getInt("min_amount");
                    max_amount = dataJSON.getInt("max_amount");

                    tipInfo = dataJSON.getString("dpromotion_desc");

                    campaign_msg_info.setText(dataJSON.getString("dpromotion_desc"));

                    platform_commission = dataJSON.getDouble("platform_commission");//平台手续费

                    // min_amount is read again as a double only for display; "#.00" turns 5 into
                    // "5.00".
                    campaign_msg_info_min_money.setText("推广费用最低" + new DecimalFormat("#.00").format(dataJSON.getDouble("min_amount")) + "元");

                    ViewTreeObserver vto = campaign_msg_info.getViewTreeObserver();
                    // This pre-draw listener stays registered, so it runs before every draw; it
                    // shows the expand toggle and caps the text at three lines only the first
                    // time, while the toggle is still GONE.
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            int lineCount = campaign_msg_info.getLineCount();
                            if (lineCount > 3) {
                                if (content_more.getVisibility() == View.GONE) {
                                    content_more.setVisibility(View.VISIBLE);
                                    campaign_msg_info.setMaxLines(3);
                                }
                                // resolveTipLine truncates only while maxLines is at most 3, so it
                                // leaves the text whole after the user expands it.
                                resolveTipLine();
                            }
                            return true;
                        }
                    });

                    dismissLoadingDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject response) {
                super.onFailure(e, response);
                dismissLoadingDialog();
                showToast(R.string.common_network_unreachable);
                // Closes the screen because publishing depends on limits that failed to load.
                finish();
            }
        });
    }


    public int getLayout() {
        return R.layout.fragment_publish_campaign_note;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is checked first so that a second onResume does not register the same
        // subscriber twice.
        if (!YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().register(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();

        // Stops the object created in initView; onDestroy relies on initView having run.
        baiduClass.stopClientMap();
        if (YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().unregister(this);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        // A touch outside the focused view only hides the keyboard and is consumed; the default
        // handling runs only when nothing has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            ret = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            ret = super.onTouchEvent(event);
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location:
                AnalyticsBaseUtil.captureEvent(this, AnalyticsEvent.CREATE_PROMOTION_CHANGE_LOCATION);
                String ll = "";
                String address = "";
                // Passes the current point as "longitude,latitude" so the picker can open on it;
                // with no position yet, an empty string is sent.
                if (baiduPositionData != null) {
                    ll = baiduPositionData.getSelectLongitude() + "," + baiduPositionData.getSelectLatitude();
                    address = "";
                }

                JumpUtils.gotoBaiduMapSelectPositionActivity(this, false, ll, 2, address, PublishCampaignActivity_LOCATION_TAG);
                break;
            case R.id.area:
                // The area picker needs a district, which exists only after a location has set
                // select.
                if (!select.equals("")) {
                    LiveDatabaseHelper helper = LiveDatabaseHelper.getHelper(YHApplication.get());
                    // Looks the district up in the local database first and falls back to
                    // DistrictLogic.getCityAsset when no row matches.
                    DistrictLogic districtLogic = new DistrictLogic(helper, DistrictLogic.getSaveTimeStampString());
                    //从db中读取区域数据
                    District district = districtLogic.getDistrictByName(select);
                    DistrictModel mPostDistrict;
                    if (district == null) {
                        mPostDistrict = DistrictLogic.getCityAsset(this, select);
                    } else {
                        mPostDistrict = new DistrictModel(district);
                    }

                    if (mPostDistrict != null) {
                        // Attaches the chosen coordinates to the district in the same
                        // "longitude,latitude" form used for the map picker.
                        if (baiduPositionData != null) {
                            String ll_temp = baiduPositionData.getSelectLongitude() + "," + baiduPositionData.getSelectLatitude();
                            mPostDistrict.setGps(ll_temp);
                        }

                        JumpUtils.gotoSpreadRangeActivity(this, mPostDistrict, range_mi, PublishCampaignActivity_AREA_TAG);
                    }
                } else {
                    ToastUtil.showToast(this, "请选择所在位置");
                }


                break;
            case R.id.model_change:
                AnalyticsBaseUtil.captureEvent(this, AnalyticsEvent.CREATE_PROMOTION_CHOOSE);

                Intent intent = new Intent(this, CardSelectCampaignActivity.class);
                startActivityForResult(intent, PublishCampaignActivity_Select_TAG);
                break;
            case R.id.model_card:
                Intent intent1 = new Intent(this, CardSelectCampaignActivity.class);
                startActivityForResult(intent1, PublishCampaignActivity_Select_TAG);
                break;
            case R.id.btn_one:

                // Publishing and the analytics event happen only after every check in
                // requestVerifiction passes.
                if (requestVerifiction()) {
                    AnalyticsBaseUtil.captureEvent(this, AnalyticsEvent.CREATE_PROMOTION_PUBLISH);
                    post();
                }
                break;
            case R.id.content_more:
                // The toggle's own label records the state: the expand label means the text is
                // currently collapsed.
                if ("展开".equals(content_more.getText().toString())) {
                    Drawable nameIcon = getResources().getDrawable(R.drawable.icon_grayclose);
                    // 999 lines effectively removes the cap, and tipInfo restores the text that
                    // resolveTipLine had cut.
                    campaign_msg_info.setMaxLines(999);
                    content_more.setText("收起");
                    content_more.setCompoundDrawablesWithIntrinsicBounds(null, null, nameIcon, null);
                    campaign_msg_info.setText(tipInfo);
                    campaign_msg_info.requestLayout();
                    campaign_msg_info.invalidate();
                } else {
                    Drawable nameIcon = getResources().getDrawable(R.drawable.icon_grayopen);
                    campaign_msg_info.setMaxLines(3);
                    content_more.setText("展开");
                    content_more.setCompoundDrawablesWithIntrinsicBounds(null, null, nameIcon, null);
                    // Collapsing re-applies the three-line cut once the next layout has run.
                    resolveTipLine();
                    campaign_msg_info.requestLayout();
                    campaign_msg_info.invalidate();
                }

                break;
        }

    }

    /**
     * Works after layout because the line positions are known only then, and the listener removes
     * itself so the cut happens once per call.
     */
    private void resolveTipLine() {
        ViewTreeObserver gvto = campaign_msg_info.getViewTreeObserver();
        gvto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = campaign_msg_info.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);


                int maxLine = campaign_msg_info.getMaxLines();
                if (campaign_msg_info.getLineCount() > 3 && maxLine <= 3) {
                    // getLineEnd(2) is the character index where the third line ends; dropping
                    // three characters makes room for "...". For example, an end index of 120
                    // keeps 117 characters and adds the ellipsis.
                    int lineEndIndex = campaign_msg_info.getLayout().getLineEnd(2);

                    String text = campaign_msg_info.getText().subSequence(0, lineEndIndex - 3) + "...";
                    campaign_msg_info.setText(text);
                }


            }
        });
    }

    public void onEventMainThread(CardSelectActivity.CardNoticeInfoEvent event) {
    }

    @Override
    protected void navigation() {
        // Asks for confirmation only when checkVerifiction finds user input; with an untouched
        // form the screen simply closes.
        if (checkVerifiction()) {
            PostHelper.showCustomDialog(this, "好的", "不用了",
                    "是否继续发布推广？",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button closes the screen; the negative button does
                            // nothing, so the user stays on the form.
                            finish();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        } else {
            finish();
        }
    }

    /**
     * Returns false only when all five inputs are untouched: no card, no picked location, no
     * range, an amount that is empty or "0", and an empty people count.
     */
    public boolean checkVerifiction() {
        if (mModel_card.getVisibility() == View.GONE && !PUBLISHCAMPAIGNACTIVITY_SELECT_LOCATION_BOOLEAN && range_mi == -1
                && (TextUtils.isEmpty(mCampaign_money.getValue().getText()) || "0".equals(mCampaign_money.getValue().getText().toString()))
                && TextUtils.isEmpty(mCampaign_people.getValue().getText())) {
            return false;
        }
        return true;
    }

    /**
     * 提交校验 true 通过 false 拒绝
     *
     * @return
     */
    public boolean requestVerifiction() {
        // Checks run in a fixed order (card, position, range, amount present, people present,
        // amount bounds, people range), and only the first failure is shown as a toast.
        boolean isVal = true;
        if (mModel_card.getVisibility() == View.GONE) {
            ToastUtil.showToast(this, "请选择需要推广的活或帖");
            isVal = false;
        } else if (baiduPositionData == null) {
            ToastUtil.showToast(this, "请选择位置");
            isVal = false;
        } else if (range_mi == -1) {
            ToastUtil.showToast(this, "请选择推广范围");
            isVal = false;
        } else if (TextUtils.isEmpty(mCampaign_money.getValue().getText())) {
            ToastUtil.showToast(this, "请输入推广费用");
            // An empty amount also clears the people count, since that count is validated against
            // the amount.
            if (!TextUtils.isEmpty(mCampaign_people.getValue().getText())) {
                mCampaign_people.setValue("");
            }

            isVal = false;
        } else if (TextUtils.isEmpty(mCampaign_people.getValue().getText())) {
            ToastUtil.showToast(this, "请输入推广人数");
            isVal = false;
        } else if (mCampaign_money.getIntegerKey() < min_amount) {
            ToastUtil.showToast(this, "推广费用最少不能低于" + min_amount + "元");
            isVal = false;
        } else if (mCampaign_money.getIntegerKey() > max_amount) {
            ToastUtil.showToast(this, "推广费用最大不能超过" + max_amount + "元");
            isVal = false;

        } else {

            //当设置的目标推广人数不在推广金额范围内的时候,弹出提示框
            double temp_min_people = (double) mCampaign_money.getIntegerKey() / (max_single_amount + platform_commission);
            double temp_max_people = (double) mCampaign_money.getIntegerKey() / (min_single_amount + platform_commission);

            String people_temp;
            if (mCampaign_people.getValue().getText().equals("")) {
                people_temp = "0";
            } else {
                people_temp = mCampaign_people.getIntegerKey() + "";
            }

            // The count must lie between ceil of the minimum and floor of the maximum; anything
            // outside is rejected and the toast shows both bounds.
            if (Integer.parseInt(people_temp) > Math.floor(temp_max_people) || Integer.parseInt(people_temp) < Math.ceil(temp_min_people)) {
                isVal = false;
                ToastUtil.showToast(this, "鉴于您输入的推广金额，计算出的上限为" + new Double(Math.floor(temp_max_people)).intValue() + "，下限为" + new Double(Math.ceil(temp_min_people)).intValue());
            }
        }
        return isVal;
    }

    /**
     * Depends on requestVerifiction having passed, which ensures a card is shown and a position is
     * set, since the fields below read baiduPositionData and varietyPostModel directly.
     */
    private void post() {
        DirectForm directForm = new DirectForm();
        directForm.setAmount(mCampaign_money.getIntegerKey() + "");
        directForm.setAnnounce_lat(baiduPositionData.getSelectLatitude() + "");
        directForm.setAnnounce_lng(baiduPositionData.getSelectLongitude() + "");
        directForm.setAnnounce_radius(range_mi + "");
        directForm.setAnnounce_address(baiduPositionData.getSelectAddress());
        directForm.setAnnounce_city(baiduPositionData.getSelectCity());
        // A range of 0 marks the promotion as covering the whole city.
        directForm.setAnnounce_city_flg(range_mi == 0 ? "1" : "0");
        directForm.setPost_id(this.varietyPostModel.getId());
        directForm.setTitle(this.varietyPostModel.getTitle());
        directForm.setSummary(this.varietyPostModel.getContent());
        directForm.setCount(mCampaign_people.getIntegerKey() + "");
        directForm2Intent = directForm;

        // When this setting is on, payment is handed to WalletPromotionPayActivity together with
        // the form; otherwise the form is sent straight to the server and jsonAsyncRespoListener
        // handles the reply.
        if (AgentConstants.SNS.CAMPAIGN_ON_OFF(YHApplication.get())) {
            Intent mIntent = new Intent();
            mIntent.setClass(this,
                    WalletPromotionPayActivity.class);
            mIntent.putExtra("directForm2WalletPromotionPay", directForm2Intent);

            startActivity(mIntent);
        } else {
            HttpUtils.post(ServerConstants.Path.PROMOTION_DIRECT(this), directForm, new jsonAsyncRespoListener(this, true));
        }
    }

    /**
     * 监控推广金额变化
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        private int after;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.after = after;

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String money = s.toString();

        }

        @Override
        public void afterTextChanged(Editable s) {

            //计算推广人数
            double temp_min_people = (double) mCampaign_money.getIntegerKey() / (max_single_amount + platform_commission);
            double temp_max_people = (double) mCampaign_money.getIntegerKey() / (min_single_amount + platform_commission);
            campaign_msg_info_between_money.setText("您可推广的人数为" + new Double(Math.ceil(temp_min_people)).intValue() + "-" + new Double(Math.floor(temp_max_people)).intValue() + "人");

            int temp_min_people_ceil = new Double(Math.ceil(temp_min_people)).intValue();
            int temp_max_people_ceil = new Double(Math.floor(temp_max_people)).intValue();
            // When the rounded bounds meet, only one number is shown. For example, amount 3 gives
            // ceil(1.2) = 2 and floor(2.0) = 2, so the hint reads 2 people.
            if (temp_min_people_ceil < temp_max_people_ceil) {
                campaign_msg_info_between_money.setText("您可推广的人数为" + new Double(Math.ceil(temp_min_people)).intValue() + "-" + new Double(Math.floor(temp_max_people)).intValue() + "人");
            } else {
                campaign_msg_info_between_money.setText("您可推广的人数为" + new Double(Math.ceil(temp_min_people)).intValue() + "人");
            }
        }
    };
    /**
     * Receives a position without going through the picker; unlike the picker result, it does not
     * set PUBLISHCAMPAIGNACTIVITY_SELECT_LOCATION_BOOLEAN.
     */
    public BaiduMapSelectPositionActivity.getLocalDataListener mLocalDataListener = new BaiduMapSelectPositionActivity.getLocalDataListener() {
        @Override
        public void returnBaiduPositionData(BaiduMapSelectPositionActivity.BaiduPositionData mBaiduPositionData) {

            baiduPositionData = mBaiduPositionData;
            if (baiduPositionData != null) {
                setPosition(baiduPositionData);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = true;
        switch (keyCode) {
            // Back goes through navigation so that a filled form asks before closing, and the key
            // is reported as handled.
            case KeyEvent.KEYCODE_BACK:
                navigation();
                break;

            default:
                isKeyDown = super.onKeyDown(keyCode, event);
                break;
        }

        return isKeyDown;
    }

    /**
     * 将百度地图选择的地址写入 输入位置字段中
     *
     * @param mBaiduPositionData
     */
    private void setPosition(BaiduMapSelectPositionActivity.BaiduPositionData mBaiduPositionData) {
        String address = mBaiduPositionData.getSelectAddress();
        if (range_mi == 0) {
        }
        // An empty address leaves the row marked as required, but select is still updated from the
        // city below.
        if (!TextUtils.isEmpty(address)) {
            mLocation.setNameDescription(address);
            mLocation.setKeyValue(getString(R.string.auto_adjust), getString(R.string.auto_adjust));
            mLocation.setNameDescriptionDrawable(getResources().getDrawable(R.drawable.icon_address));
        } else {
            mLocation.setKeyValue(getString(R.string.must_need), getString(R.string.must_need));
        }
        select = CloudSearchHelper.getDistrictModelName(mBaiduPositionData.getSelectCity());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the previous selections stay.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PublishCampaignActivity_LOCATION_TAG) {

                baiduPositionData = (BaiduMapSelectPositionActivity.BaiduPositionData) data.getSerializableExtra("BaiDuMapData");
                if (baiduPositionData != null) {
                    setPosition(baiduPositionData);
                    PUBLISHCAMPAIGNACTIVITY_SELECT_LOCATION_BOOLEAN = true;
                }

            }
            if (requestCode == PublishCampaignActivity_AREA_TAG) {
                // Range arrives under the key "RADISU". A value under 1000 divides to 0 and gets
                // the whole-city label; 5000 shows as "5 公里".
                Integer range = (Integer) data.getSerializableExtra("RADISU");
                String s = "";

                if (range / 1000 == 0) {
                    s = "全市";
                } else {
                    s = (range / 1000) + " 公里";
                }
                range_mi = range;
                mArea.setValue(s);
            }

            // Choosing another post rebuilds the card through initModel.
            if (requestCode == PublishCampaignActivity_Select_TAG) {
                VarietyPostModel varietyPostModel_temp = (VarietyPostModel) data.getSerializableExtra("YH-CardSelectCampaignActivity");
                initModel(varietyPostModel_temp);
            }

            if (requestCode == REQUEST_REGISTER_BING) {
                finish();
            }
        }
    }

    private LinearLayout layout_card_variety_post_red_tip_layout;
    private ImageView layout_card_variety_post_select;
    private View campaignCardView;

    /**
     * Builds the card with the shared list holder, hides its red tip, restyles its select icon,
     * and replaces any earlier card so mModel_card holds one card at a time.
     */
    private void setCampaignActivityCard(VarietyPostModel varietyPostModel) {
        View v = View.inflate(this, R.layout.layout_card_variety_post, null);
        CardVarietyPostHolder holder = new CardVarietyPostHolder(this, v);
        varietyPostModel.setShowSelect(true);
        holder.onBindViewHolder(varietyPostModel, 0);

        layout_card_variety_post_red_tip_layout = (LinearLayout) v.findViewById(R.id.layout_card_variety_post_red_tip_layout);
        layout_card_variety_post_red_tip_layout.setVisibility(View.GONE);

        layout_card_variety_post_select = (ImageView) v.findViewById(R.id.layout_card_variety_post_select);
        resolveSelectStatus();
        if (campaignCardView != null) {
            mModel_card.removeView(campaignCardView);
        }
        campaignCardView = v;
        mModel_card.addView(v);
    }

    /**
     * Turns the selection icon into a 10 × 18 dp arrow with no padding, matching this screen's
     * tap-to-change card.
     */
    private void resolveSelectStatus() {
        layout_card_variety_post_select.setImageResource(R.drawable.detail_arrow_icon);
        ViewGroup.LayoutParams layoutParams = layout_card_variety_post_select.getLayoutParams();
        layoutParams.width = AgentUtils.dip2px(this, 10);
        layoutParams.height = AgentUtils.dip2px(this, 18);
        layout_card_variety_post_select.setPadding(0, 0, 0, 0);
        layout_card_variety_post_select.setLayoutParams(layoutParams);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(LiveJumpEvent event) {
        // Type 5 closes this screen; every other type is ignored.
        switch (event.getType()) {
            case 5:
                finish();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PublishFragment.CampaignEvent event) {
        // Loads the post named by the event and shows it as the card; if loading fails, the screen
        // shows a toast and closes.
        PostApi.getPostInfo(this, event.getPostId(), "huo", -1L, new PostApi.PostApiRespostDataListener() {
            @Override
            public void OnSuccess(Object model) {
                VarietyPostModel varietyPostModel = new VarietyPostModel((PostsInfoModel) model);
                initModel(varietyPostModel);
            }

            @Override
            public void OnFailure(Object model) {
                showToast(R.string.load_net_fail);
                finish();
            }
        }, true, false);
    }

    private class jsonAsyncRespoListener extends JsonAsyncRespoListener {

        public jsonAsyncRespoListener(Context context, boolean showProgresses) {
            super(context, showProgresses);
        }

        @Override
        public void onSuccess(JSONObject jsonData) {
            super.onSuccess(jsonData);
            // A successful direct publish closes the screen unless it is already finishing.
            if (!isFinishing() && PublishCampaignActivity.this != null) {
                finish();
            }
        }


        @Override
        public void onFailure(Throwable throwable, JSONObject jsonData) {
            super.onFailure(throwable, jsonData);
            // On failure with a body, the "error" object is parsed and its description shown;
            // without a body, only the base class handling runs.
            if (jsonData != null) {
                ResultModel result = HttpUtils.getResult(jsonData,
                        ResultModel.class, "error");
                ToastUtil.showToast(PublishCampaignActivity.this,
                        result.getDescription());
            }
        }
    }
}
