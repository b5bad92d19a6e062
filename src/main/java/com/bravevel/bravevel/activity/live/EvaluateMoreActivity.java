/*
 * Shows a post's summary and lets the user give one star rating and one comment to a list of
 * applicants together, then sends it to the server. The post model, post id and applicant list
 * arrive as intent extras. initData turns the applicant list into parallel user-id and apply-id
 * arrays. The submit handler sends the user ids with the rating. On success, the apply ids are
 * written to PostDB and RESULT_OK is returned. The emoji bar and the submit button take turns on
 * screen: keyboard detection, touches, back presses and a startup delay each show one and hide the
 * other.
 */
package com.bravevel.bravevel.activity.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.PostDB;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.widget.CommonRatingBar;
import com.bravevel.bravevel.activity.live.widget.EditTextSmile;
import com.bravevel.bravevel.activity.live.widget.HorizontalScrollViewByIcon;
import com.bravevel.bravevel.activity.live.widget.InputEmojiBar;
import com.bravevel.bravevel.model.ApplyPersonModel;
import com.bravevel.bravevel.model.EvaluateModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.CommonUtils;
import com.bravevel.bravevel.utils.ServerConstants;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class EvaluateMoreActivity extends LiveBaseActivity{
    public static final String TAG = "YH-" + EvaluateMoreActivity.class.getSimpleName();

    /**
     * Maximum comment length in characters; limitNum enforces it and shows the count as "n/200".
     */
    int limit_num = 200;
    private TextView mLocation_address;
    private TextView mCreate_date;
    private CommonRatingBar cr;

    private TextView hasnum;
    private ScrollView detailMainRL;

    String post_id;
    PostsInfoModel postsInfoModel;

    private DisplayImageOptions huoOptions;
    private DisplayImageOptions redOptions;
    List staffMember;
    /**
     * Filled in initStaff at the same index as the applicant's position in staffMember; sent with
     * the evaluation request.
     */
    long[] user_ids;
    /**
     * Parallel to user_ids; passed to PostDB.updateEvaluateResult only after the server accepts
     * the evaluation.
     */
    long[] apply_ids;
    private InputEmojiBar inputEmojiBar;
    private HorizontalScrollViewByIcon evaluate_more_activity_staff_list;
    private EditTextSmile editTextSmile;
    private TextView starname;
    FrameLayout fr;

    public final static String EvaluateMoreActivity_staffMember = "staffMember";

    public final static String EvaluateMoreActivity_model = "model";
    public final static String EvaluateMoreActivity_post_id = "post_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_more_activity);
        setAppToolbar();
        initData();
        huoOptions = PostHelper.getHuoImageLoaderDisplayImageOptions(this);
        redOptions = PostHelper.getPromotionImageLoaderDisplayImageOptions(this);
    }

    @Override
    public void onBackPressed() {

        // While the emoji/input bar is showing, back only closes it and brings back the submit
        // button; a second back leaves the screen.
        if( inputEmojiBar.getVisibility()==View.VISIBLE){
            hideKeyboard();
        }else{
            super.onBackPressed();
        }
    }

    private void initData() {
        postsInfoModel = (PostsInfoModel) getIntent().getSerializableExtra(EvaluateMoreActivity_model);
        post_id = getIntent().getStringExtra(EvaluateMoreActivity_post_id);
        // The applicant list extra must be present, because its size is read straight away to
        // allocate the id arrays.
        staffMember = (List) getIntent().getSerializableExtra(EvaluateMoreActivity_staffMember);
        user_ids = new long[staffMember.size()];
        apply_ids  = new long[staffMember.size()];
        // initView must run before the listener, keyboard and length setup because those read the
        // views it looks up; the arrays above must exist before initStaff fills them.
        initView();
        initListener();
        keyBoard();
        limitNum();
        initStaff();



    }

    private void hideKeyboard() {
        if (inputEmojiBar != null) {
            inputEmojiBar.hideKeyboard();
            inputEmojiBar.setVisibility(View.GONE);
            fr.setVisibility(View.VISIBLE);
        }
    }

    private void initStaff() {
        evaluate_more_activity_staff_list.initByApplyPersonModelList(this, staffMember, "评价Ta们");
        for (int i = 0; i < staffMember.size(); i++) {
            ApplyPersonModel applyPersonModel = (ApplyPersonModel)(staffMember.get(i));
            user_ids[i] = applyPersonModel.getUser_id();
            apply_ids[i] = applyPersonModel.getApply_id();

        }
        // The emoji bar can be visible after layout, so after 500 ms it is hidden again and the
        // submit button is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEmojiBar.setVisibility(View.GONE);
                fr.setVisibility(View.VISIBLE);

            }
        }, 500);
    }

    private void initView() {
        fr = (FrameLayout) findViewById(R.id.submit_evaluate);

        mLocation_address = (TextView) findViewById(R.id.location);
        mCreate_date = (TextView) findViewById(R.id.create_date);
        hasnum = (TextView) findViewById(R.id.limit_num);
        editTextSmile = (EditTextSmile)findViewById(R.id.evaluate_content);

        inputEmojiBar = (InputEmojiBar) findViewById(R.id.emoji_bar_evaluate);
        evaluate_more_activity_staff_list = (HorizontalScrollViewByIcon) this.findViewById(R.id.evaluate_more_activity_staff_list);
        cr = (CommonRatingBar) findViewById(R.id.evaluate_more_activity_ColoredRatingBar);
        // Caps the rating at five stars; the submit handler truncates the rating to an int, so the
        // score sent ranges from 0 to 5.
        cr.setNumStars(5);
        starname = (TextView) findViewById(R.id.starname);



        mCreate_date.setText(CommonUtils.stringFromInterval(postsInfoModel.getAnnounce_time2()));
        // Only an exactly empty location description gets the fixed placeholder text; anything
        // else is shown as is.
        if (("").equals(postsInfoModel.getLocation_desc())) {
            mLocation_address.setText("未设置");
        }else{
            mLocation_address.setText(postsInfoModel.getLocation_desc());

        }
        //注册编辑
        inputEmojiBar.setEditText(editTextSmile);


        detailMainRL = (ScrollView) findViewById(R.id.evaluate_height);

        inputEmojiBar.getFaceContainer().setVisibility(View.GONE);
        TextView post_name = (TextView)findViewById(R.id.post_name); post_name.setText(postsInfoModel.getTitle());
        TextView writer = (TextView)findViewById(R.id.writer); writer.setText(postsInfoModel.getCreater().getUser_name());

        TextView money = (TextView)findViewById(R.id.money); money.setText(PostHelper.getForwardMoneyToStringForword(this, postsInfoModel.getIntent_amount(), postsInfoModel.getIntent_amount_units()));

        ImageView iv =(ImageView)findViewById(R.id.pic_pingjia);
        ImageView iv2 =(ImageView)findViewById(R.id.selmera_pic);
        TextView tv_date = (TextView)findViewById(R.id.dates); tv_date.setText("" + PostHelper.getHuoTimeToStringForDetail(postsInfoModel.getIntent_start_date(), postsInfoModel.getIntent_end_date()));
        List<PostsInfoModel.PostPicture> pictures = postsInfoModel.getPictures();
        // Uses the first picture's URL, or an empty string when the post has no pictures, and lets
        // PostHelper choose between the two image views and option sets.
        String url = pictures==null|| pictures.size()==0?"":pictures.get(0).getUrl();
        PostHelper.resolveImageLoaderHuoOrPromotion(url, postsInfoModel.getDpromotion(), iv, iv2, huoOptions, redOptions);
        inputEmojiBar.getFaceContainer().setVisibility(View.GONE);


    }


    private void initListener() {
        // Returns false so the touch still reaches the child views; it only swaps the emoji bar
        // back to the submit button.
        findViewById(R.id.evaluate_full_page).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                fr.setVisibility(View.VISIBLE);
                inputEmojiBar.setVisibility(View.GONE);
                return false;
            }
        });

        editTextSmile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputEmojiBar.changeToKeyboardInputMode();
            }
        });



        fr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disables the button for one second so that rapid repeated taps cannot send
                // duplicate evaluations.
                fr.setEnabled(false);
                final int sleepTime = 1000;
                fr.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fr.setEnabled(true);
                    }
                }, sleepTime);

                EvaluateModel pf = new EvaluateModel();
                // The comment text goes through the sensitive-word filter before it is put in the
                // request.
                pf.setContent(PostHelper.filterSensitive(getHelper(), ""+editTextSmile.getText()));
                pf.setPost_id(post_id);
                // The rating is cast to int, so 3.5 becomes "3"; a score of "0" means no star was
                // chosen.
                pf.setScore("" + (int) cr.getRating());
                pf.setParty("B");
                pf.setAnonymous("0");
                pf.setUser_ids(user_ids);
                if (pf.getScore().equals("0")) {
                    // No request is sent without a rating; the user only sees a toast.
                    showToast(R.string.score_empty_msg);
                } else {

                    HashMap<String, String> map = new HashMap();
                    map.put("star", pf.getScore());
                    map.put("tag", "1");
                    AnalyticsBaseUtil.captureEvent(EvaluateMoreActivity.this, AnalyticsEvent.YUNQUAN2_EVALUATE_PEOPLE, pf.getScore());
                    String url = ServerConstants.Path.ESTIMATE_POST_MORE(me);
                    // The response handler shows a progress indicator while the request runs and
                    // handles both outcomes.
                    HttpUtils.post(url, pf, new PostResponseHandler(EvaluateMoreActivity.this ,true));
                }
            }
        });


    }


    private void keyBoard() {
        detailMainRL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override

            public void onGlobalLayout() {

                // The root view's height minus the scroll view's height gives the space taken by
                // other content. For example, a 1920 px root with a 1700 px scroll view gives 220.
                // That is under 700, so the submit button is shown. With a 1000 px scroll view the
                // result is 920, and the emoji bar is shown instead.
                int heightDiff = detailMainRL.getRootView().getHeight() - detailMainRL.getHeight();

                if (heightDiff < 700) {
                    // While the emoji face panel is open, the bar stays up even when the
                    // difference is small.
                    if(inputEmojiBar.getFaceContainer().getVisibility()!=View.VISIBLE){
                        inputEmojiBar.setVisibility(View.GONE);
                        fr.setVisibility(View.VISIBLE);
                    }
                } else {
                    inputEmojiBar.setVisibility(View.VISIBLE);
                    fr.setVisibility(View.GONE);
                }

            }

        });
    }

    private void limitNum() {
        editTextSmile.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int hasnums = limit_num - s.length();
                hasnum.setText(s.length() + "/" + limit_num);
                selectionStart = editTextSmile.getSelectionStart();
                selectionEnd = editTextSmile.getSelectionEnd();
                // When the text goes past 200 characters, it deletes from the character before the
                // cursor to the selection end. Focus is then cleared.
                if (temp.length() > limit_num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    editTextSmile.clearFocus();
                }
            }
        });

    }

    private class PostResponseHandler extends JsonAsyncRespoListener{
        public PostResponseHandler(Context context, boolean isShowProgress) {
            super(context, isShowProgress);
        }

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
            Debuger.printfLog(TAG, response.toString());
            try {
                showToast("评价成功");

                // post_id must parse as a long. If it does not, the exception is caught here and
                // the screen stays open without setting a result.
                PostDB.updateEvaluateResult(Long.parseLong(post_id), apply_ids);


                returnUpdate();

                EvaluateMoreActivity.this.finish();



            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            super.onFailure(e, errorResponse);
            // The error response is handed to PostApi to report. The activity stays open, so the
            // user can submit again.
            if (PostApi.onFailInfoResolve(EvaluateMoreActivity.this, errorResponse, "")) {
            }

        }

    }

    private void returnUpdate() {
        Intent intent = new Intent();
        // The intent carries no extras; RESULT_OK alone tells the caller the evaluation was
        // accepted.
        EvaluateMoreActivity.this.setResult(Activity.RESULT_OK, intent);
    }







}
