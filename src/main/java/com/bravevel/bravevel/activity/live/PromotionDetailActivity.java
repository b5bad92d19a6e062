/*
 * Shows the detail of a promotion tied to a post. The data comes from a RedPromotionManagerModel
 * passed in the intent under RED_PACKET_MODEL. onCreate binds the views first, then continues only
 * if the extra holds a model whose DpromotionInfoModel is non-null. It fills the post card and the
 * promotion fields, wires the click handlers, and starts two async requests: one for the post's
 * location address and one for the promotion description text. The description is collapsed to
 * three lines with an ellipsis, and content_more toggles it open and closed, using tipInfo to
 * restore the full text.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.model.DpromotionInfoModel;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.model.RedPromotionManagerModel;
import com.bravevel.bravevel.utils.NumberFormatUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.ItemALayout;

import org.json.JSONObject;

/**
 * 活动详情
 *
 */
public class PromotionDetailActivity extends LiveBaseActivity implements View.OnClickListener{

    /**
     * Intent extra key; its value must be a serializable RedPromotionManagerModel.
     */
    public static final String RED_PACKET_MODEL = "red_packet_model";


    private ImageView layout_card_variety_post_img;
    private TextView layout_card_variety_post_title;
    private TextView layout_card_variety_post_intent_time;
    private TextView bottom_divider;
    private TextView layout_card_variety_post_content;
    private TextView layout_card_variety_post_money;
    private TextView layout_card_variety_post_address;
    private TextView layout_card_variety_post_time;
    private RelativeLayout layout_header_post_card;
    private TextView layout_card_variety_post_img_tag;

    private TextView campaign_msg_info;
    private ItemALayout location;
    private ItemALayout area;
    private ItemALayout campaign_money;
    private ItemALayout campaign_people;

    private ItemALayout red_packet_detail;

    /**
     * Full description from the server. The collapsed view overwrites the text view with a
     * truncated copy, so expanding restores the text from here.
     */
    String tipInfo="";

    private ImageView layout_card_variety_post_select;
    private ImageView arrow_right;

    private TextView content_more;
    private View layout_card_variety_post_red_tip_layout;
    private View layout_card_variety_post_red_info_layout_first;
    private View layout_card_variety_post_red_info_layout_two;

    /**
     * Image options: one is picked by the data source in initPostData.
     */
    private DisplayImageOptions huoOptions;
    private DisplayImageOptions redOptions;

    /**
     * Both models are non-null once checkDataErr returns false, and every later step dereferences
     * them without checks.
     */
    private RedPromotionManagerModel redManagerModel;
    private DpromotionInfoModel dpromotionInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_detail);
        setAppToolbar();
        // Views are bound before the data check. On bad data only a toast is shown and the screen
        // stays open with unfilled views.
        initView();
        if(!checkDataErr()) {
            initOption();
            // initPostData must run before request4Location, because it sets the loading
            // placeholder that the request callbacks replace.
            initPostData();
            resolveItemValues();
            initListener();
            request4Location();
            getPromotionDescription();
        }

    }
    private void request4Location(){
        // On failure the address shows an error text. A null result leaves the loading placeholder
        // in place.
        PostApi.getPostInfo(this, dpromotionInfoModel.getPost_id(),"slide",dpromotionInfoModel.getDpromotion_id(), new PostApi.PostApiRespostDataListener() {

            @Override
            public void OnSuccess(Object object) {
                PostsInfoModel postData = (PostsInfoModel) object;
                if (postData != null) {
                    String address = postData.getLocation_address();
                    if (TextUtils.isEmpty(address)){
                        layout_card_variety_post_address.setText("未设置");
                    }else{
                        // Long addresses are cut to 10 characters; a 15-character address shows
                        // its first 10 characters followed by "...".
                        if(address.length() > 10){
                            layout_card_variety_post_address.setText(address.substring(0, 10) + "...");
                        }else{
                            layout_card_variety_post_address.setText(address);
                        }
                    }
                }
            }

            @Override
            public void OnFailure(Object object) {
                layout_card_variety_post_address.setText("获取失败...");
            }
        },false,false);
    }

    private void getPromotionDescription(){
        // Expects a response of the form {"data":{"dpromotion_desc":...}}. A missing key throws,
        // and the exception is caught and printed, leaving the description empty.
        HttpUtils.get(ServerConstants.Path.PROMOTION_DIRECT_CONFINE(this), new JsonAsyncRespoListener(this, false) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    JSONObject dataJSON = response.getJSONObject("data");
                    tipInfo =  dataJSON.getString("dpromotion_desc");
                    campaign_msg_info.setText(tipInfo);

                    // Line count is only known after layout, so a pre-draw listener checks it. The
                    // listener is never removed and returns true so drawing proceeds; on each pass
                    // with more than three lines it calls resolveTipLine.
                    ViewTreeObserver vto = campaign_msg_info.getViewTreeObserver();
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            int lineCount = campaign_msg_info.getLineCount();
                            if (lineCount > 3) {
                                // The GONE check caps the text at three lines only once, so this
                                // listener does not collapse text the user expanded.
                                // resolveTipLine also skips truncation while maxLines is above 3.
                                if (content_more.getVisibility() == View.GONE) {
                                    content_more.setVisibility(View.VISIBLE);
                                    campaign_msg_info.setMaxLines(3);
                                }
                                resolveTipLine();
                            }
                            return true;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject response) {
                super.onFailure(e, response);
            }
        });
    }

    private void initOption(){
        redOptions = PostHelper.getPromotionImageLoaderDisplayImageOptions(this);
        huoOptions = PostHelper.getHuoImageLoaderDisplayImageOptions(this);
    }

    /**
     * Returns true on error, the inverse of getExtraData, and shows a toast.
     */
    private boolean checkDataErr(){
        boolean hasError = false;
        if (!getExtraData()){
            Toast.makeText(this, "数据有误", Toast.LENGTH_SHORT).show();
            hasError = true;
        }
        return hasError;
    }

    private boolean getExtraData(){
        Intent intent = getIntent();
        boolean isGetSuccess = false;
        if(intent.hasExtra(RED_PACKET_MODEL)){
            redManagerModel = (RedPromotionManagerModel) (intent.getSerializableExtra(RED_PACKET_MODEL));
            dpromotionInfoModel = redManagerModel.getDpromotionInfoModel();
            // Success needs both the extra and its nested promotion model. An extra whose nested
            // model is null counts as failure.
            isGetSuccess = dpromotionInfoModel != null;
        }
        return isGetSuccess;
    }

    private void initListener(){
        red_packet_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpUtils.toRedPacketDetail(PromotionDetailActivity.this,"promotion_id",String.valueOf(redManagerModel.getPromotionId()),false);
            }
        });

        layout_header_post_card.setOnClickListener(this);
        content_more.setOnClickListener(this);
    }

    private void initView(){
        layout_card_variety_post_img = (ImageView) findViewById(R.id.layout_card_variety_post_img);
        layout_card_variety_post_title = (TextView) findViewById(R.id.layout_card_variety_post_title);
        layout_card_variety_post_intent_time = (TextView)findViewById(R.id.layout_card_variety_post_intent_time);
        bottom_divider = (TextView)findViewById(R.id.bottom_divider);
        layout_card_variety_post_content = (TextView) findViewById(R.id.layout_card_variety_post_content);
        layout_card_variety_post_money = (TextView) findViewById(R.id.layout_card_variety_post_money);
        layout_card_variety_post_address = (TextView) findViewById(R.id.layout_card_variety_post_address);
        layout_card_variety_post_time = (TextView) findViewById(R.id.layout_card_variety_post_time);
        layout_card_variety_post_img_tag =(TextView) findViewById(R.id.layout_card_variety_post_img_tag);
        layout_header_post_card = (RelativeLayout) findViewById(R.id.layout_header_post_card);

        campaign_msg_info = (TextView)findViewById(R.id.campaign_msg_info);
        content_more = (TextView)findViewById(R.id.content_more);
        location = (ItemALayout) findViewById(R.id.location);
        area = (ItemALayout) findViewById(R.id.area);
        campaign_money = (ItemALayout) findViewById(R.id.campaign_money);
        campaign_people = (ItemALayout) findViewById(R.id.campaign_people);
        red_packet_detail = (ItemALayout) findViewById(R.id.red_packet_detail);

        layout_card_variety_post_select = (ImageView)findViewById(R.id.layout_card_variety_post_select);
        arrow_right = (ImageView)findViewById(R.id.arrow_right);
        layout_card_variety_post_red_tip_layout = findViewById(R.id.layout_card_variety_post_red_tip_layout);
        layout_card_variety_post_red_info_layout_first = findViewById(R.id.layout_card_variety_post_red_info_layout_first);
        layout_card_variety_post_red_info_layout_two = findViewById(R.id.layout_card_variety_post_red_info_layout_two);

        // Hides parts of the shared card layout that this screen does not use, and shows the arrow
        // that signals the card is tappable.
        layout_card_variety_post_select.setVisibility(View.GONE);
        layout_card_variety_post_red_tip_layout.setVisibility(View.GONE);
        layout_card_variety_post_red_info_layout_first.setVisibility(View.GONE);
        layout_card_variety_post_red_info_layout_two.setVisibility(View.GONE);
        bottom_divider.setVisibility(View.GONE);
        arrow_right.setVisibility(View.VISIBLE);

    }

    /**
     * 处理line
     */
    private void resolveTipLine(){
        // Adds a one-shot layout listener, which removes itself first so the relayout caused by
        // setText does not run it again. It truncates only while collapsed (maxLines at most 3).
        // getLineEnd(2) is the end offset of the third line, and three characters are dropped to
        // make room for "...". If the third line ends at offset 90, the first 87 characters are
        // kept and "..." is appended.
        final ViewTreeObserver gvto = campaign_msg_info.getViewTreeObserver();
        gvto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = campaign_msg_info.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
                int maxLine = campaign_msg_info.getMaxLines();
                if (campaign_msg_info.getLineCount() > 3 && maxLine <= 3) {
                    int lineEndIndex = campaign_msg_info.getLayout().getLineEnd(2);
                    String text = campaign_msg_info.getText().subSequence(0, lineEndIndex - 3) + "...";
                    campaign_msg_info.setText(text);
                }
            }
        });
    }

    private void resolveItemValues(){

        String loc = dpromotionInfoModel.getAnnounce_address();
        location.setName(loc, loc);

        String s;
        // If the radius is an integer type, division truncates: 999 gives 0 and the city-wide
        // label, while 2500 gives "2 公里".
        if(dpromotionInfoModel.getAnnounce_radius() / 1000 == 0){
            //为0 为全市
            s="全市";
        }else{
            s= dpromotionInfoModel.getAnnounce_radius() / 1000 +" 公里";
        }
        area.setValue(s);
        // The amount is cast to int before formatting, so any fractional part is dropped.
        campaign_money.setValue("¥" + NumberFormatUtils.keepIntMoneyFormat((int)dpromotionInfoModel.getAmount()));
        campaign_people.setValue(NumberFormatUtils.keepIntMoneyFormat(redManagerModel.getRedPacketCount()));

    }

    private void initPostData() {
        // An empty or null title is replaced by an explicit empty string.
        if(TextUtils.isEmpty(redManagerModel.getTitle())){
            layout_card_variety_post_title.setText("");
        }else{
            layout_card_variety_post_title.setText(redManagerModel.getTitle());
        }
        layout_card_variety_post_content.setText(PostHelper.getEmojiText(this, redManagerModel.getContent()));
        layout_card_variety_post_intent_time.setText(PostHelper.getHuoTimeToStringForDetail(redManagerModel.getIntent_start_date(),
                redManagerModel.getIntent_end_date()));
        // A create time of 0 means no time was set.
        if(dpromotionInfoModel.getCreate_time() == 0){
            layout_card_variety_post_time.setText(getString(R.string.never_set));
        }else{
            layout_card_variety_post_time.setText(PostHelper.getPostTimeToString(dpromotionInfoModel.getCreate_time()));
        }
        // Types 2 and 3 hide the price but keep its space (INVISIBLE). resolveTag later forces it
        // visible for type 1 and for unknown types.
        if(redManagerModel.getPostTpye() == 2 || redManagerModel.getPostTpye() == 3){
            layout_card_variety_post_money.setVisibility(View.INVISIBLE);
        }else{
            layout_card_variety_post_money.setVisibility(View.VISIBLE);
        }

        // An amount of 0 shows the unset text. Otherwise the "￥" sign is removed from the
        // formatted amount, and the units are appended after "/" when present.
        if(redManagerModel.getIntent_amount() == 0){
            layout_card_variety_post_money.setText("未设置");
        }else{
            if(TextUtils.isEmpty(redManagerModel.getUnits())){
                layout_card_variety_post_money.setText(PostHelper.getHuoMoneyToStringForDetail(redManagerModel.getIntent_amount()).replace("￥",""));
            }else{
                layout_card_variety_post_money.setText(PostHelper.getHuoMoneyToStringForDetail(redManagerModel.getIntent_amount()).replace("￥","") +"/"+redManagerModel.getUnits());
            }

        }

        // The placeholder stays until request4Location's callback replaces it.
        layout_card_variety_post_address.setText("加载中...");
        // Data source 2 uses the promotion image options; 1 and every other value use huoOptions.
        if (redManagerModel.getDataSource() == 1) {
            ImageLoader.getInstance().displayImage(redManagerModel.getHead(), layout_card_variety_post_img, huoOptions);
        } else if(redManagerModel.getDataSource() == 2){
            ImageLoader.getInstance().displayImage(redManagerModel.getHead(), layout_card_variety_post_img, redOptions);
        }else{
            ImageLoader.getInstance().displayImage(redManagerModel.getHead(), layout_card_variety_post_img, huoOptions);
        }
        resolveTag();

    }

    private void resolveTag(){

        // Case 1 and the default do the same thing. Cases 2 and 3 differ only in the tag drawable.
        switch (redManagerModel.getPostTpye()){
            case 1:
                //活
                layout_card_variety_post_content.setVisibility(View.GONE);
                layout_card_variety_post_money.setVisibility(View.VISIBLE);
                layout_card_variety_post_intent_time.setVisibility(View.VISIBLE);
                layout_card_variety_post_img_tag.setBackgroundResource(R.drawable.mask_huo);
                break;
            case 2:
                //帖
                layout_card_variety_post_content.setVisibility(View.VISIBLE);
                layout_card_variety_post_intent_time.setVisibility(View.GONE);
                layout_card_variety_post_img_tag.setBackgroundResource(R.drawable.mask_tie);
                break;
            case 3:
                //分享
                layout_card_variety_post_content.setVisibility(View.VISIBLE);
                layout_card_variety_post_intent_time.setVisibility(View.GONE);
                layout_card_variety_post_img_tag.setBackgroundResource(R.drawable.mask_share);
                break;
            default:
                //活
                layout_card_variety_post_content.setVisibility(View.GONE);
                layout_card_variety_post_money.setVisibility(View.VISIBLE);
                layout_card_variety_post_intent_time.setVisibility(View.VISIBLE);
                layout_card_variety_post_img_tag.setBackgroundResource(R.drawable.mask_huo);
                break;

        }
    }

    @Override
    public void onClick(View view) {
        Drawable drawable;
        switch (view.getId()){
            case R.id.layout_header_post_card:
                // Opens the linked post's detail, built from the manager model, with helper module
                // 6.
                PostsInfoModel postsInfoModel = redManagerModel.resolvePostsInfoModel();
                PostsHelperModel postsHelperModel = new PostsHelperModel();
                postsHelperModel.setModule(6);
                postsInfoModel.setHelperModel(postsHelperModel);
                JumpUtils.goToPostDetail(this,postsInfoModel,false);
                break;
            case R.id.content_more:
                // The button's current text is the expand/collapse state. Expanding lifts the line
                // cap and restores the full tipInfo, because the collapsed text was rewritten with
                // "...". Collapsing caps the text at 3 lines and lets resolveTipLine truncate it
                // again after the next layout.
                if("展开".equals(content_more.getText().toString())){
                    drawable = getResources().getDrawable(R.drawable.icon_grayclose);
                    campaign_msg_info.setMaxLines(999);
                    content_more.setText("收起");
                }else{
                    drawable = getResources().getDrawable(R.drawable.icon_grayopen);
                    campaign_msg_info.setMaxLines(3);
                    content_more.setText("展开");
                }
                content_more.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                if("收起".equals(content_more.getText().toString())){
                    campaign_msg_info.setText(tipInfo);
                }else{
                    resolveTipLine();
                }
                // Forces a fresh layout, so the line count and the pending layout listener see the
                // new line cap.
                campaign_msg_info.requestLayout();
                campaign_msg_info.invalidate();
                break;
        }
    }
}
