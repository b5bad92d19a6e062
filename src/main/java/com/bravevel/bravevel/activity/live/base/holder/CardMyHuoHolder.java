/*
 * Renders one post card in the user's own posts list and sets up its three buttons from the post's
 * status and whether the signed-in user created the post. onBindViewHolder picks one of three
 * reusable click listeners (status 1 or 2, status 3, status 6) and sets each button's text,
 * visibility, enabled state and the unread badges. A click either acts through the shared
 * ApplyButtonHelper, opens the status or applicant screen, or fetches the applicant list through
 * MyHuoHelper behind a progress dialog. ApplyListListener stores that list in the local
 * ApplyPerson table and then continues according to which button started the request. HuoCallback
 * gets the outcome of ApplyButtonHelper actions, updates the bound model and posts events on the
 * application event bus.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.bravevel.base.util.ToastUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.MyHuoHelper;
import com.bravevel.bravevel.activity.live.base.MyHuoRemoveEvent;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.PostDetailRecyclerHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.UpdateMyHuoEvent;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ApplyPerson;
import com.bravevel.bravevel.base.orm.dto.PostsNotific;
import com.bravevel.bravevel.base.orm.logic.ApplyPersonLogic;
import com.bravevel.bravevel.base.orm.logic.PostsNotificLogic;
import com.bravevel.bravevel.model.ApplyPersonModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.model.VarietyPostModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.xmpp.live.LiveNoticeEvent;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomProgressDialog;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;

public class CardMyHuoHolder extends CardVarietyPostHolder {
    public static final int LAYOUT_ID = R.layout.layout_my_huo_item;

    private TextView bottom_divider;
    private TextView bottom;
    private LinearLayout layout_card_bottom_layout;
    private ImageView layout_card_variety_post_select;
    private ImageView view_badge;
    private ImageView view_badge_request_man;
    private Button layout_card_btn_one;
    private Button layout_card_btn_two;
    private Button layout_card_btn_three;
    /**
     * There is one helper per holder, and it is re-initialised on every bind, so its actions
     * always refer to the post most recently bound to this row.
     */
    private PostDetailRecyclerHelper.ApplyButtonHelper buttonHelper = new PostDetailRecyclerHelper.ApplyButtonHelper();
    private ApplyListListener applyListListener = new ApplyListListener();
    /**
     * MyHuoHelper is built around applyListListener, so every applicant-list result fetched from
     * this card arrives in that listener.
     */
    private MyHuoHelper myHuoHelper = new MyHuoHelper(applyListListener);
    private HuoCallback huoCallback = new HuoCallback();
    /**
     * One listener instance per status group is reused across binds; only its isCreator flag is
     * refreshed on each bind.
     */
    private TabRequestingOrPublishing tabRequestingOrPublishing;
    private TabProcessing tabProcessing;
    private TabCompleted tabCompleted;
    private ApplyPersonLogic applyPersonLogic;
    private CustomProgressDialog customProgressDialog;

    public CardMyHuoHolder(Context context, View itemView) {
        super(context, itemView);
        // The OrmLite helper obtained here backs the ApplyPersonLogic used for local applicant
        // lookups and writes.
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        this.tabRequestingOrPublishing = new TabRequestingOrPublishing();
        this.tabProcessing = new TabProcessing();
        this.tabCompleted = new TabCompleted();
        this.applyPersonLogic = new ApplyPersonLogic(helper);
        this.customProgressDialog = new CustomProgressDialog(context);
        customProgressDialog.setMessage(R.string.loading_page);
        // Back can dismiss the dialog, but touching outside it cannot; that back-press is the only
        // route into the cancel listener below.
        customProgressDialog.setCancelable(true);
        customProgressDialog.setCanceledOnTouchOutside(false);
        // Cancelling while the list request is in flight sets a flag on the shared listener, so
        // the result or error from that request is dropped. The callback clears the flag after it
        // has swallowed that one response.
        customProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                applyListListener.setCancel(true);
            }
        });
    }

    @Override
    public void createItemView(View itemView) {
        // The parent holder sets up the shared card views, including the time view hidden at the
        // end of this method.
        super.createItemView(itemView);
        this.bottom_divider = (TextView) itemView.findViewById(R.id.bottom_divider);
        this.bottom = (TextView) itemView.findViewById(R.id.bottom);
        this.layout_card_bottom_layout = (LinearLayout) itemView.findViewById(R.id.layout_card_bottom_layout);
        this.layout_card_variety_post_select = (ImageView) itemView.findViewById(R.id.layout_card_variety_post_select);
        this.view_badge = (ImageView) itemView.findViewById(R.id.view_badge);
        this.view_badge_request_man = (ImageView) itemView.findViewById(R.id.view_badge_request_man);
        this.layout_card_btn_one = (Button) itemView.findViewById(R.id.layout_card_btn_one);
        this.layout_card_btn_two = (Button) itemView.findViewById(R.id.layout_card_btn_two);
        this.layout_card_btn_three = (Button) itemView.findViewById(R.id.layout_card_btn_three);
        // These parent views have no use on this card, so they are hidden, and the click listener
        // on the bottom view is removed.
        this.layout_card_bottom_layout.setVisibility(View.GONE);
        this.layout_card_variety_post_select.setVisibility(View.GONE);
        this.bottom_divider.setVisibility(View.GONE);
        this.bottom.setOnClickListener(null);
        this.layout_card_variety_post_time.setVisibility(View.GONE);

    }

    @Override
    public void onBindViewHolder(RecyclerDataModel self, int position) {
        super.onBindViewHolder(self, position);
        // The cast assumes this holder is only ever bound to VarietyPostModel rows.
        VarietyPostModel varietyPostModel = (VarietyPostModel) self;
        PostsInfoModel postsInfoModel = varietyPostModel.getPostsInfoModel();
        // The stored user id string is compared with the creator id turned into a string; for
        // example, stored "42" and creator id 42 give "42".equals("42"), which is true.
        boolean isCreator = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id().equals("" + postsInfoModel.getCreater().getUser_id());
        // The helper receives this bind's post, creator flag and callback, and huoCallback gets
        // the same post, so follow-up callbacks update the post that is shown.
        buttonHelper.initParams(context, postsInfoModel, isCreator, huoCallback);
        huoCallback.setPostsInfoModel(postsInfoModel);
        // The applicant badge starts hidden; only the creator branches with a request list can
        // show it again.
        view_badge_request_man.setVisibility(View.GONE);
        if (varietyPostModel.isUnRead()) {
            view_badge.setVisibility(View.VISIBLE);
        } else {
            view_badge.setVisibility(View.GONE);
        }
        // Tagging every button with the post lets the shared listeners read the clicked card's
        // post from the view rather than from holder state.
        layout_card_btn_one.setTag(postsInfoModel);
        layout_card_btn_two.setTag(postsInfoModel);
        layout_card_btn_three.setTag(postsInfoModel);
        // Status 1 and 2 share one listener, 3 has its own and 6 has its own. Any other status
        // changes no listener, text or button state, so a recycled view keeps whatever the
        // previous bind set.
        switch (postsInfoModel.getPost_status()) {
            case 1:
            case 2:
                tabRequestingOrPublishing.setCreator(isCreator);
                layout_card_btn_one.setOnClickListener(tabRequestingOrPublishing);
                layout_card_btn_two.setOnClickListener(tabRequestingOrPublishing);
                layout_card_btn_three.setOnClickListener(tabRequestingOrPublishing);
                // For a creator, the request list opens once at least one person has applied. The
                // stop button appears only when contracted equals 1. With no applicants, button
                // three is a disabled publishing label.
                if (isCreator) {
                    if (postsInfoModel.getApplyed() >= 1) {
                        if (postsInfoModel.getContracted() == 1) {
                            handleBtnOne(View.VISIBLE, true);
                            layout_card_btn_one.setText(context.getString(R.string.cloud_ring_post_detail_h5_btn_stop_post));
                        } else {
                            handleBtnOne(View.GONE, false);
                        }
                        // ApplyListListener compares button three's text against this same string
                        // to decide between opening the request list and requesting completion.
                        layout_card_btn_three.setText(context.getString(R.string.text_request_list));
                        if (postsInfoModel.isUnRead()) {
                            view_badge_request_man.setVisibility(View.VISIBLE);
                        } else {
                            view_badge_request_man.setVisibility(View.GONE);
                        }
                        enableBtnThree();
                    } else {
                        handleBtnOne(View.GONE, false);
                        layout_card_btn_three.setText(context.getString(R.string.huo_states_publishing));
                        disEnableBtnThree();
                    }
                } else {
                    // A non-creator never sees button one here. An applyed value of 1 marks a post
                    // already applied to, so the apply button is disabled.
                    layout_card_btn_one.setVisibility(View.GONE);
                    if (postsInfoModel.getApplyed() == 1) {
                        layout_card_btn_three.setText(context.getString(R.string.cloud_ring_post_detail_h5_btn_had_apply));
                        disEnableBtnThree();
                    } else {
                        enableBtnThree();
                        layout_card_btn_three.setText(context.getString(R.string.cloud_ring_post_detail_h5_btn_apply));
                    }

                }
                break;
            case 3:
                tabProcessing.setCreator(isCreator);
                layout_card_btn_one.setOnClickListener(tabProcessing);
                layout_card_btn_two.setOnClickListener(tabProcessing);
                layout_card_btn_three.setOnClickListener(tabProcessing);
                if (isCreator) {
                    enableBtnThree();
                    handleBtnOne(View.VISIBLE, true);
                    // ApplyListListener later compares button one's text with this confirm string
                    // to choose between completing the post and evaluating.
                    layout_card_btn_one.setText(context.getString(R.string.cloud_ring_post_detail_h5_btn_confirm));
                    layout_card_btn_three.setText(context.getString(R.string.text_request_list));
                    if (postsInfoModel.isUnRead()) {
                        view_badge_request_man.setVisibility(View.VISIBLE);
                    } else {
                        view_badge_request_man.setVisibility(View.GONE);
                    }
                } else {
                    handleBtnOne(View.GONE, false);
                    // An applyed_end value of 1 means this applicant already asked for
                    // confirmation, so the button becomes a disabled confirming label.
                    if (postsInfoModel.getApplyed_end() == 1) {
                        layout_card_btn_three.setText(context.getString(R.string.cloud_ring_post_detail_h5_btn_apply_confirming));
                        disEnableBtnThree();
                    } else {
                        enableBtnThree();
                        layout_card_btn_three.setText(context.getString(R.string.cloud_ring_post_detail_h5_btn_apply_confirm));
                    }
                }
                break;
            case 6:
                tabCompleted.setCreator(isCreator);
                layout_card_btn_one.setOnClickListener(tabCompleted);
                layout_card_btn_two.setOnClickListener(tabCompleted);
                layout_card_btn_three.setOnClickListener(tabCompleted);
                if (isCreator) {
                    enableBtnThree();
                    handleBtnOne(View.VISIBLE, true);
                    layout_card_btn_one.setText(context.getString(R.string.cloud_ring_post_detail_h5_btn_assess));
                    layout_card_btn_three.setText(context.getString(R.string.text_request_list));
                } else {
                    handleBtnOne(View.GONE, false);
                    // An estimated value of 1 means the non-creator has already assessed, so the
                    // assess button is disabled.
                    if (postsInfoModel.getEstimated() == 1) {
                        disEnableBtnThree();
                        layout_card_btn_three.setText(context.getString(R.string.cloud_ring_post_detail_h5_btn_had_assess));
                    } else {
                        enableBtnThree();
                        layout_card_btn_three.setText(context.getString(R.string.cloud_ring_post_detail_h5_btn_had_assess_poster));
                    }
                }
                break;
        }
    }

    /**
     * Sets button one's visibility and its enabled state together.
     */
    public void handleBtnOne(int open, boolean able) {
        layout_card_btn_one.setVisibility(open);
        layout_card_btn_one.setEnabled(able);
    }

    @Override
    public AnimatorSet getAnimator(View view) {
        // No animator is supplied for these cards.
        return null;
    }

    /**
     * Handles the publishing and requesting statuses. Button one ends the post, button two opens
     * the status screen, and button three either fetches applicants for the creator or applies for
     * everyone else.
     */
    private class TabRequestingOrPublishing implements View.OnClickListener {
        private boolean isCreator;

        public void setCreator(boolean creator) {
            isCreator = creator;
        }

        @Override
        public void onClick(View v) {
            // The post comes from the view's tag, which onBindViewHolder set for the row as it is
            // now bound.
            PostsInfoModel postsInfoModel = (PostsInfoModel) v.getTag();
            switch (v.getId()) {
                case R.id.layout_card_btn_one:
                    buttonHelper.resolveEndHuo();
                    break;
                case R.id.layout_card_btn_two:
                    gotoHuoStatus(v, isCreator);
                    break;
                case R.id.layout_card_btn_three:
                    if (isCreator) {
                        getApplyList(postsInfoModel, v.getId());
                    } else {
                        buttonHelper.applyHuo();
                    }
                    break;
            }
        }
    }

    /**
     * In the processing status, buttons one and three both fetch the applicant list.
     * ApplyListListener then tells them apart by the button id and by the button's current text.
     */
    private class TabProcessing implements View.OnClickListener {
        private boolean isCreator;

        public void setCreator(boolean creator) {
            isCreator = creator;
        }

        @Override
        public void onClick(View v) {
            PostsInfoModel postsInfoModel = (PostsInfoModel) v.getTag();
            switch (v.getId()) {
                case R.id.layout_card_btn_one:
                    getApplyList(postsInfoModel, v.getId());
                    break;
                case R.id.layout_card_btn_two:
                    gotoHuoStatus(v, isCreator);
                    break;
                case R.id.layout_card_btn_three:
                    getApplyList(postsInfoModel, v.getId());
                    break;

            }
        }
    }

    /**
     * In the completed status, button one goes straight to evaluation when ended applicants are
     * already stored locally. Button three opens the applicant list for the creator, or evaluation
     * of the poster otherwise.
     */
    private class TabCompleted implements View.OnClickListener {
        private boolean isCreator;

        public void setCreator(boolean creator) {
            isCreator = creator;
        }

        @Override
        public void onClick(View v) {
            PostsInfoModel postsInfoModel = (PostsInfoModel) v.getTag();
            switch (v.getId()) {
                case R.id.layout_card_btn_one:
                    //db读取为空时从网络获取
                    List<ApplyPerson> dataList = applyPersonLogic.selectEndByPostId(String.valueOf(postsInfoModel.getPost_id()));
                    if (dataList != null && dataList.size() > 0) {
                        buttonHelper.gotoEvaluateHuo();
                    } else {
                        getApplyList(postsInfoModel, v.getId());
                    }
                    break;
                case R.id.layout_card_btn_two:
                    gotoHuoStatus(v, isCreator);
                    break;
                case R.id.layout_card_btn_three:
                    if (isCreator) {
                        gotoApplyPerson(v, postsInfoModel);
                    } else {
                        buttonHelper.gotoEvaluateMan();
                    }
                    break;
            }
        }
    }

    private void gotoApplyPerson(View v, PostsInfoModel postsInfoModel) {
        //直接从db尝试获取所有数据
        List<ApplyPersonModel> applyPersonModels = getFromDb(postsInfoModel);
        //如果存在数据, 直接跳转数据
        //否则尝试获取网络数据,如果存在数据,保存数据至数据库，然后跳转
        if (applyPersonModels != null && applyPersonModels.size() > 0) {
            refreshViewBadge(postsInfoModel);
            // getFromDb always builds an ArrayList when it returns a list, so this cast holds.
            gotoApplicantListActivity(postsInfoModel, (ArrayList<ApplyPersonModel>) applyPersonModels);
        } else {
            getApplyList(postsInfoModel, v.getId());
        }
    }

    private void gotoHuoStatus(View v, boolean isCreator) {
        PostsInfoModel postsInfoModel = (PostsInfoModel) v.getTag();
        // refreshViewBadge returns true only for a null post. A non-null post therefore has its
        // badges cleared first and then opens the status screen, with the creator flag passed as 1
        // or 0.
        if (!refreshViewBadge(postsInfoModel)) {
            int isCreatorLong = isCreator ? 1 : 0;
            JumpUtils.gotoHuoStatusActivity(context, postsInfoModel.getPost_id(), isCreatorLong, postsInfoModel);
        }
    }

    /**
     * Clears both badges on this card and marks the model read. It announces the change with
     * UpdateMyHuoEvent and marks the matching notification rows read. The return value is true
     * only when the post is null and nothing was done.
     */
    private boolean refreshViewBadge(PostsInfoModel postsInfoModel) {
        boolean isNull = false;
        if (postsInfoModel == null) {
            isNull = true;
        } else {
            //刷新badge
            this.view_badge.setVisibility(View.GONE);
            this.view_badge_request_man.setVisibility(View.GONE);
            postsInfoModel.setUnRead(false);
            YHApplication.get().getEventBus().post(new UpdateMyHuoEvent(postsInfoModel));
            dissmisViewBadge(postsInfoModel.getPost_id());
        }
        return isNull;
    }

    //消除个人中心小红点显示
    private void dissmisViewBadge(long postId) {
        // A helper is taken for this call and released at the end, so the get and release calls
        // stay paired.
        PostsNotificLogic postsNotificLogic = new PostsNotificLogic(OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class));
        List<PostsNotific> postsNotifics = postsNotificLogic.selectUnReadMyHuoPost();
        // LiveNoticeEvent is posted whenever any unread row exists, even if none of them matched
        // this post.
        if (postsNotifics != null && postsNotifics.size() > 0) {
            for (PostsNotific postsNotific : postsNotifics) {
                if (postsNotific.getPostId() == postId) {
                    postsNotific.setIsRead(1);
                    postsNotificLogic.update(postsNotific);
                }
            }
            YHApplication.get().getEventBus().post(new LiveNoticeEvent());
        }
        OpenHelperManager.releaseHelper();
    }

    private void gotoApplicantListActivity(PostsInfoModel postsInfoModel, ArrayList<ApplyPersonModel> applyPersonModels) {
        JumpUtils.goToApplicantListActivity((Activity) context, applyPersonModels, PostDetailRecyclerActivity.REQUEST_APPLICANT_ID, postsInfoModel.getHeadcount(), postsInfoModel.getPost_status(), postsInfoModel);
    }

    /**
     * Returns null only when the query returns null; an empty query result gives an empty list.
     * Like the completed tab, it reads the ended applicants.
     */
    private List<ApplyPersonModel> getFromDb(PostsInfoModel postsInfoModel) {
        List<ApplyPerson> dataList = applyPersonLogic.selectEndByPostId(String.valueOf(postsInfoModel.getPost_id()));
        List<ApplyPersonModel> applyPersonModels = null;
        if (dataList != null) {
            applyPersonModels = new ArrayList<>();
            for (ApplyPerson applyPerson : dataList) {
                applyPersonModels.add(new ApplyPersonModel(applyPerson));
            }
        }
        return applyPersonModels;
    }

    //主要是应答申请人列表
    private void getApplyList(PostsInfoModel postsInfoModel, int fromBtn) {
        // The dialog is shown first, and the model and button id are stored before the request
        // starts. setFromBtn marks the listener pending, so a cancel made during the request is
        // honoured and the result can read these fields.
        customProgressDialog.show();
        applyListListener.setPostsInfoModel(postsInfoModel);
        applyListListener.setFromBtn(fromBtn);
        myHuoHelper.getHuoApplyList(postsInfoModel.getPost_id(), 0L);
    }

    /**
     * Shows button three as a disabled label: transparent background, gray text, and no clicks.
     */
    private void disEnableBtnThree() {
        layout_card_btn_three.setBackground(context.getResources().getDrawable(R.color.transparent));
        layout_card_btn_three.setTextColor(context.getResources().getColor(R.color.common_text_color_gray));
        layout_card_btn_three.setEnabled(false);
    }

    /**
     * Restores button three to an active orange button that can be clicked.
     */
    private void enableBtnThree() {
        layout_card_btn_three.setBackground(context.getResources().getDrawable(R.drawable.btn_orange_selector));
        layout_card_btn_three.setTextColor(context.getResources().getColor(R.color.common_text_color_orange));
        layout_card_btn_three.setEnabled(true);
    }


    //获取申请 成功回调
    private class ApplyListListener implements MyHuoHelper.MyHuoApplyListCallback {

        private PostsInfoModel postsInfoModel;
        private int fromBtn;
        /**
         * cancel drops exactly one pending response. pending is true from setFromBtn until a
         * result or an error arrives.
         */
        private boolean cancel;
        private boolean pending;

        public void setFromBtn(int fromBtn) {
            this.fromBtn = fromBtn;
            this.pending = true;
        }

        /**
         * A cancel only counts while a list request is pending. For example, if the dialog is
         * cancelled while ending a post, pending is false, so cancel stays false and the next list
         * result is still handled.
         */
        public void setCancel(boolean cancel) {
            this.cancel = cancel && pending;
        }

        public void setPostsInfoModel(PostsInfoModel postsInfoModel) {
            this.postsInfoModel = postsInfoModel;
        }

        @Override
        public void onGetApplyList(List<ApplyPersonModel> applyPersonModels) {
            // pending is cleared before anything else, so a cancel arriving after this point has
            // no effect.
            pending = false;
            //已取消的请求不处理结果
            if (cancel) {
                cancel = false;
            } else {
                // Each applicant is stamped with the post id and written to the local table before
                // any navigation, so the screens opened next can read them from the database.
                for (ApplyPersonModel applyPersonModel : applyPersonModels) {
                    applyPersonModel.setPost_id(postsInfoModel.getPost_id());
                    applyPersonLogic.createOrUpdate(new ApplyPerson(applyPersonModel));
                }
                switch (fromBtn) {
                    case R.id.layout_card_btn_one:
                        customProgressDialog.dismiss();
                        // On button one, the confirm text marks processing, and the fetched list
                        // goes to applyComplete. Otherwise the path is evaluation.
                        if (layout_card_btn_one.getText().toString().equals(context.getString(R.string.cloud_ring_post_detail_h5_btn_confirm))) {
                            buttonHelper.applyComplete((ArrayList<ApplyPersonModel>) applyPersonModels);
                        } else {
                            buttonHelper.gotoEvaluateHuo();
                        }
                        break;
                    case R.id.layout_card_btn_three:
                        // On button three, the request-list text marks the creator path. The API
                        // call runs first, then every stored applicant for the post is reloaded
                        // and the applicant list opens. On the other path the dialog is left
                        // showing here.
                        if (layout_card_btn_three.getText().toString().equals(context.getString(R.string.text_request_list))) {
                            PostApi.updatePostApplyEstimate(context, postsInfoModel.getPost_id(), new PostApi.PostApiRespostListener() {
                                @Override
                                public void OnSuccess() {
                                    customProgressDialog.dismiss();
                                    // This reads all applicants for the post, not only the ended
                                    // ones that getFromDb reads.
                                    List<ApplyPerson> applyPersonList = applyPersonLogic.selectByPostId(String.valueOf(postsInfoModel.getPost_id()));
                                    List<ApplyPersonModel> applyPersonModelList = new ArrayList<>();
                                    for (ApplyPerson applyPerson : applyPersonList) {
                                        applyPersonModelList.add(new ApplyPersonModel(applyPerson));
                                    }
                                    gotoApplicantListActivity(postsInfoModel, (ArrayList<ApplyPersonModel>) applyPersonModelList);
                                    //更新badge
                                    refreshViewBadge(postsInfoModel);
                                }

                                @Override
                                public void OnFailure() {
                                    customProgressDialog.dismiss();
                                    ToastUtil.showToast(context, R.string.app_bad_network);
                                }
                            });
                        } else {
                            buttonHelper.requestCompleted();
                        }
                        break;
                    default:
                        customProgressDialog.dismiss();
                        break;
                }
            }
        }

        @Override
        public void onGetApplyListErr(String err) {
            pending = false;
            // The dialog is always dismissed on error; only the network toast is skipped when the
            // request was cancelled.
            customProgressDialog.dismiss();
            if (cancel) {
                cancel = false;
            } else {
                ToastUtil.showToast(context, context.getResources().getString(R.string.app_bad_network));
            }
        }
    }

    private class HuoCallback implements PostDetailRecyclerHelper.MyHuoCallback {

        /**
         * Set on every bind, so callbacks update the post currently shown in this row.
         */
        private PostsInfoModel postsInfoModel;

        public void setPostsInfoModel(PostsInfoModel postsInfoModel) {
            this.postsInfoModel = postsInfoModel;
        }

        @Override
        public void onStartEndMyHuo() {
            customProgressDialog.show();
        }

        @Override
        public void onEndMyHuoSuccess() {
            customProgressDialog.dismiss();
            //更改对应datamodel
            postsInfoModel.setPost_status(3);
            YHApplication.get().getEventBus().post(new MyHuoRemoveEvent(postsInfoModel));
        }

        @Override
        public void onEndMyHuoWithCompleted() {
            customProgressDialog.dismiss();
            // When the end also completes the post, the status is set to 6 (completed) instead.
            postsInfoModel.setPost_status(6);
            YHApplication.get().getEventBus().post(new MyHuoRemoveEvent(postsInfoModel));
        }

        @Override
        public void onEndMyHuoFailed() {
            customProgressDialog.dismiss();
        }

        @Override
        public void onStartRequestComplete() {
            customProgressDialog.show();
        }

        @Override
        public void onRequestCompletedSuccess() {
            customProgressDialog.dismiss();
            //直接更改按钮状态
            layout_card_btn_three.setText(context.getString(R.string.cloud_ring_post_detail_h5_btn_apply_confirming));
            disEnableBtnThree();
            //提交成功后,直接更新应答完成参数
            postsInfoModel.setApplyed_end(1);
            YHApplication.get().getEventBus().post(new UpdateMyHuoEvent(postsInfoModel));
        }

        @Override
        public void onRequestFailed() {
            customProgressDialog.dismiss();
            ToastUtil.showToast(context, R.string.app_bad_network);
        }

        @Override
        public void onApplyHuoSuccess() {
            // The button is set to the disabled already-applied state, matching applyed == 1 in
            // onBindViewHolder. This path does not touch the progress dialog.
            layout_card_btn_three.setText(context.getString(R.string.cloud_ring_post_detail_h5_btn_had_apply));
            disEnableBtnThree();
            if (postsInfoModel != null) {
                postsInfoModel.setApplyed(1);
                YHApplication.get().getEventBus().post(new UpdateMyHuoEvent(postsInfoModel));
            }
        }
    }
}
