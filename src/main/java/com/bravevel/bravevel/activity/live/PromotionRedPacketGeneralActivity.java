/*
 * Shows a paged list of red-packet trade records of one of four kinds (received, sent, wallet
 * received, wallet sent), chosen by the intent extra read in getUiTitle. start creates the helper
 * and calls request, which picks the helper call by type. The helper answers through the
 * IPromotionRedPacket callbacks, which append to the shared data list and advance page. The first
 * non-empty page fixes endTime, and every later request passes it as the upper time bound. The
 * header model always comes first on page 1. When page 1 is empty, a placeholder row follows it
 * and the list is frozen.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PromotionManagerHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.activity.live.base.holder.CardNothingHolder;
import com.bravevel.bravevel.activity.live.base.holder.RedPacketDescHolder;
import com.bravevel.bravevel.activity.live.base.holder.RedPacketGeneralHeaderHolder;
import com.bravevel.bravevel.model.PromotionGeneralModel;

import java.util.List;

public class PromotionRedPacketGeneralActivity extends RedPacketBaseActivity implements PromotionManagerHelper.IPromotionRedPacket {

    /**
     * Values of the KEY_TYPE intent extra. The receive and send pairs share a title and an
     * empty-state text, but each value calls its own helper method.
     */
    public static final int TYPE_RECEIVED = 0;
    public static final int TYPE_SENT = 1;
    public static final int TYPE_WALLET_RECEIVED = 2;
    public static final int TYPE_WALLET_SENT = 3;

    public static final String KEY_TYPE = "type";

    private int type;
    /**
     * Set by request from the type and forwarded to the detail screen on item click, so the detail
     * screen knows whether the packet was sent or received.
     */
    private boolean sentReadPacket = false;
    /**
     * Zero means "not fixed yet". Once the first record's trade time is stored, it stays as the
     * end bound for every later page of this screen.
     */
    private long endTime = 0L;

    @Override
    public void onGetPromotionRedPacket(PromotionGeneralModel.General general, List<PromotionGeneralModel.TradeDetail> list) {
        // After this, request stops showing the blocking dialog for load-more calls.
        firstRequest = false;
        dismissDialog();
        // Clearing this lets the next scroll to the bottom trigger another loadMore.
        mIsLoadingMore = false;
        if (page == 1) {
            // The header model goes in at index 0 only on page 1, so item clicks at index 0 are
            // ignored in start.
            data.add(general);
            if (list == null || list.size() == 0) {
                isEnd = true;
                //没有数据
                RecyclerDataModel nothing = new RecyclerDataModel();
                // Both receive types share one empty-state text, and everything else gets the sent
                // text.
                if (type == TYPE_RECEIVED || type == TYPE_WALLET_RECEIVED) {
                    nothing.setExtra("您还没有领取的红包哦~");
                } else {
                    nothing.setExtra("您还没有发出的红包哦~");
                }
                nothing.setLayoutId(R.layout.layout_card_nothing_top_gray);
                data.add(nothing);
                liveAdapter.notifyDataSetChanged();

                // Returning true consumes every touch, so the list with only the header and
                // placeholder cannot be scrolled.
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
        if (list != null && list.size() > 0) {
            // Taken from the first record of the first non-empty page. Later pages then query
            // against the same upper time, so new trades arriving meanwhile cannot shift the
            // paging.
            if (endTime == 0) {
                endTime = list.get(0).getTrade_time();
            }
            data.addAll(list);
            // Moves the "last item" flag: clear it on the previous last record, then set it on the
            // new one. Example: page 1 puts 20 records at indexes 1..20, so currentLastIndex
            // becomes 20. Page 2 adds 5 more, flag 20 is cleared and 25 is set.
            if (currentLastIndex > 0) {
                showLastPositionLine(false, currentLastIndex);
            }
            currentLastIndex = data.size() - 1;
            showLastPositionLine(true, currentLastIndex);
            // A short page means no more data. Example: 5 < 20 marks the end and shows footer
            // state 1. A full page of 20 turns load-more on and moves page on.
            if (list.size() < pageSize) {
                isEnd = true;
                liveAdapter.setLoadMoreState(1);
            } else {
                liveAdapter.setNeedLoadMore(true);
                liveAdapter.setLoadMoreState(0);
                page++;
            }
        } else {
            isEnd = true;
            liveAdapter.setLoadMoreState(1);
        }
        liveAdapter.notifyDataSetChanged();
    }

    private void showLastPositionLine(boolean lastPosition, int index) {
        // The cast needs index to point at a TradeDetail. Callers pass only indexes of appended
        // records, never the header.
        PromotionGeneralModel.TradeDetail tradeDetail = (PromotionGeneralModel.TradeDetail) data.get(index);
        tradeDetail.setLastPosition(lastPosition);
    }

    @Override
    public void onGetPromotionRedPacketErr(String msg) {
        // page is not advanced, so the next scroll to the bottom retries the same page.
        mIsLoadingMore = false;
        dismissDialog();
        showToast(R.string.wallet_bad_network);
    }

    @Override
    public void onGetPromotionRedPacketNoData() {
        dismissDialog();
        liveAdapter.setLoadMoreState(1);
        liveAdapter.notifyDataSetChanged();
    }

    @Override
    protected RecyclerItemManager getRecyclerItemManager() {
        // Each layout id is tied to a holder class, and a row's layout id picks the holder that
        // draws it.
        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        recyclerItemManager.addType(R.layout.layout_red_packet_header, RedPacketGeneralHeaderHolder.class.getName());
        recyclerItemManager.addType(R.layout.list_item_red_packet, RedPacketDescHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_nothing_top_gray, CardNothingHolder.class.getName());
        return recyclerItemManager;
    }

    @Override
    protected String getUiTitle() {
        // The base onCreate calls this before start, so type is read here before request uses it.
        // With no extra, type keeps its default of 0 (received).
        Intent intent = getIntent();
        if (intent.hasExtra(KEY_TYPE)) {
            type = intent.getIntExtra(KEY_TYPE, TYPE_RECEIVED);
        }
        return resolveTitle();
    }

    private String resolveTitle() {
        String title = null;
        // Any type outside the four constants falls through with a null title.
        switch (type) {
            case TYPE_RECEIVED:
            case TYPE_WALLET_RECEIVED:
                title = getString(R.string.get_red_packet);
                break;
            case TYPE_SENT:
            case TYPE_WALLET_SENT:
                title = getString(R.string.sent_red_packet);
                break;
        }
        return title;
    }

    @Override
    protected void loadMore() {
        request();
    }

    @Override
    protected void start() {
        promotionManagerHelper = new PromotionManagerHelper(this);
        liveAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int i) {
                // Skips index 0 (the header) and out-of-range positions before casting the row to
                // a TradeDetail.
                if (i > 0 && i < data.size()) {
                    PromotionGeneralModel.TradeDetail tradeDetail = (PromotionGeneralModel.TradeDetail) data.get(i);
                    JumpUtils.toRedPacketDetail(PromotionRedPacketGeneralActivity.this, TRADE_NO,
                            tradeDetail.getTrade_no(), sentReadPacket);
                }
            }
        });
        request();
    }

    private void request() {
        // The blocking dialog is shown only until the first response arrives. Later pages load
        // behind the list footer.
        if (firstRequest) {
            showRequestDialog();
        }
        switch (type) {
            case TYPE_RECEIVED:
                sentReadPacket = false;
                // The start bound is always 0. endTime is 0 on the first call and the fixed first
                // trade time after that.
                promotionManagerHelper.getPromotionGeneralReceived(0L, endTime, pageSize, page);
                break;
            case TYPE_SENT:
                sentReadPacket = true;
                promotionManagerHelper.getPromotionGeneralSent(0L, endTime, pageSize, page);
                break;
            case TYPE_WALLET_RECEIVED:
                sentReadPacket = false;
                promotionManagerHelper.getWalletReceived(0L, endTime, pageSize, page);
                break;
            case TYPE_WALLET_SENT:
                sentReadPacket = true;
                promotionManagerHelper.getWalletSent(0L, endTime, pageSize, page);
                break;
        }
    }
}
