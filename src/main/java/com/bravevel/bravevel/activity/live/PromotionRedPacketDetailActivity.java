/*
 * Pages through the receivers of one red packet, looked up by promotion id or by trade number
 * taken from the launch intent. start() reads the extras, creates PromotionManagerHelper and sends
 * the first request; loadMore sends the next page. The helper's callbacks append to the inherited
 * data list and refresh the adapter. The first page adds a header entity, and when nobody has
 * received yet it adds an empty-state card and blocks touches on the list. endTime is taken from
 * the first returned row and sent with every later page.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.CloudSearchHelper;
import com.bravevel.bravevel.activity.live.base.PromotionManagerHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.activity.live.base.holder.CardNothingHolder;
import com.bravevel.bravevel.activity.live.base.holder.RedPacketDetailHeaderHolder;
import com.bravevel.bravevel.activity.live.base.holder.RedPacketUserHolder;
import com.bravevel.bravevel.model.DpromotionInfoModel;
import com.bravevel.bravevel.model.RedPacketUserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.util.List;

public class PromotionRedPacketDetailActivity extends RedPacketBaseActivity implements PromotionManagerHelper.IRedPacketDetail {

    public static final int TYPE_BY_PROMOTION_ID = 0x01;
    public static final int TYPE_BY_TRADE_NO = 0x02;
    public static final String SENT_BY_ME = "sent_by_me";

    /**
     * Set from the intent extras. If neither extra is present it stays 0, and getRequest matches
     * no case and sends nothing.
     */
    private int type;
    private boolean sendByMe = false;
    private long endTime = 0;

    @Override
    protected RecyclerItemManager getRecyclerItemManager() {
        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        recyclerItemManager.addType(R.layout.layout_red_packet_header, RedPacketDetailHeaderHolder.class.getName());
        recyclerItemManager.addType(R.layout.list_item_red_packet_detail, RedPacketUserHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_nothing_top_gray, CardNothingHolder.class.getName());
        return recyclerItemManager;
    }

    @Override
    protected String getUiTitle() {
        return getString(R.string.red_packet_detail);
    }

    @Override
    protected void loadMore() {
        getRequest();
    }

    @Override
    protected void start() {
        Intent intent = getIntent();

        // promotion_id wins when both extras are present.
        if (intent.hasExtra("promotion_id")) {
            promotionId = intent.getStringExtra("promotion_id");
            type = TYPE_BY_PROMOTION_ID;
        } else if (intent.hasExtra("trade_no")) {
            tradeNo = intent.getStringExtra("trade_no");
            type = TYPE_BY_TRADE_NO;
        }

        if (intent.hasExtra(SENT_BY_ME)) {
            sendByMe = intent.getBooleanExtra(SENT_BY_ME, false);
        }

        promotionManagerHelper = new PromotionManagerHelper(this);

        getRequest();
    }

    private void getRequest() {
        // The loading dialog is shown only before the first response arrives; later page loads
        // rely on the list's load-more state.
        if (firstRequest) {
            showRequestDialog();
        }

        switch (type) {
            case TYPE_BY_PROMOTION_ID:
                promotionManagerHelper.getRedPacketDetailByPromotionId(promotionId, 0, endTime, pageSize, page);
                break;
            case TYPE_BY_TRADE_NO:
                promotionManagerHelper.getRedPacketDetailByTradeNo(tradeNo, 0, endTime, pageSize, page);
                break;
        }
    }

    @Override
    public void onGetRedPacketDetail(DpromotionInfoModel entity, List<RedPacketUserModel> entityList) {
        firstRequest = false;

        dismissDialog();

        mIsLoadingMore = false;

        // Captured once, from the first row of the first non-empty page, so every following page
        // is queried against the same time cutoff.
        if (endTime == 0 && entityList != null && entityList.size() > 0) {
            endTime = entityList.get(0).getCreate_time();
        }
        if (page == 1 && entity != null) {
            // 发送广播 PromotionEmpty
            if (entity.getCount() == entity.getReceived_count()) {
                CloudSearchHelper.postPromotionRedEmptyEvent(entity.getPost_id(), entity.getDpromotion_id());
            }

            entity.setLayoutId(R.layout.layout_red_packet_header);
            entity.setSentByMe(sendByMe);
            data.add(entity);
            if (entityList == null || entityList.size() == 0) {
                isEnd = true;

                RecyclerDataModel recyclerDataModel = new RecyclerDataModel();
                // The empty-state text differs when the current user created the red packet.
                if (AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id().equals(entity.getCreate_user_id())) {
                    recyclerDataModel.setExtra("还没有人领取您的红包");
                } else {
                    recyclerDataModel.setExtra("还没有人领取红包");
                }

                recyclerDataModel.setLayoutId(R.layout.layout_card_nothing_top_gray);
                data.add(recyclerDataModel);
                liveAdapter.notifyDataSetChanged();

                // Returning true consumes every touch, so the empty list can no longer be scrolled
                // or tapped.
                recycler_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                disableScrollBar();

                return;
            }
        }

        // A null list ends paging. An empty list on a later page falls through and ends paging via
        // the size check below.
        if (entityList == null) {
            isEnd = true;
            liveAdapter.setLoadMoreState(1);
            liveAdapter.notifyDataSetChanged();
            return;
        }

        for (RedPacketUserModel userModel : entityList) {
            userModel.setLayoutId(R.layout.list_item_red_packet_detail);
            data.add(userModel);
        }

        // Moves the last-row marker. Example: the header is at 0 and the first 20 rows sit at 1 to
        // 20, so currentLastIndex is 20. The next 20 rows clear the flag at 20 and set it at 40.
        if (currentLastIndex > 0) {
            // 将原来的 currentLastIndex 对应的 RedPacketUserModel 中 lastpostion 设为 false
            showLastPositionLine(false, currentLastIndex);
        }

        currentLastIndex = data.size() - 1;

        // 更新 lastPosition 的状态
        showLastPositionLine(true, currentLastIndex);

        // A short page ends paging. With pageSize 20, a page of 7 rows sets isEnd and load-more
        // state 1; a full page of 20 re-enables load more and advances page.
        if (entityList.size() < pageSize) {
            isEnd = true;
            liveAdapter.setLoadMoreState(1);
        } else {
            liveAdapter.setNeedLoadMore(true);
            liveAdapter.setLoadMoreState(0);
            page++;
        }

        liveAdapter.notifyDataSetChanged();
    }

    private void showLastPositionLine(boolean show, int index) {
        RedPacketUserModel redPacketUserModel = (RedPacketUserModel) data.get(index);
        redPacketUserModel.setLastPosition(show);
    }

    /**
     * Clears the loading flags without advancing page, so the next loadMore asks for the same page
     * again.
     */
    @Override
    public void onGetRedPacketDetailErr(String err) {
        dismissDialog();

        mIsLoadingMore = false;

        Toast.makeText(this, "请求数据失败", Toast.LENGTH_SHORT).show();
    }
}
