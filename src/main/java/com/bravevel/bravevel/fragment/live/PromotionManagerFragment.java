/*
 * Lists promotions page by page in a RecyclerView: the received ones when the module argument
 * equals the receive_tab string, otherwise the sent ones. PromotionManagerHelper makes the
 * requests and reports back through the ICampaignManagerFragment callbacks. Those callbacks append
 * results to the shared model list, advance the page and clear the loading flag. Reaching the
 * bottom asks for the next page, a tap opens a detail screen, and a long press offers deletion.
 * After each load the host activity, if it implements IScrollControl, is told that its parent may
 * scroll only when the list has items.
 */
package com.bravevel.bravevel.fragment.live;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.bravevel.base.util.ToastUtil;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.CloudSearchHelper;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PromotionManagerHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.activity.live.base.holder.CardNothingHolder;
import com.bravevel.bravevel.activity.live.base.holder.CardPromotionRedManagerHolder;
import com.bravevel.bravevel.activity.live.widget.ScrollableHelper;
import com.bravevel.bravevel.activity.live.widget.ScrollableLayout;
import com.bravevel.bravevel.base.view.OnLoadMoreScrollListener;
import com.bravevel.bravevel.model.RedPromotionManagerModel;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.CustomListItem;

/**
 * 推广管理
 */
public class PromotionManagerFragment extends LiveBaseFragment implements ScrollableHelper.ScrollableContainer, PromotionManagerHelper.ICampaignManagerFragment {

    private static final String MODULE = "module";
    private static final String TAG = "PromotionManagerFragment";

    private RecyclerView recycler_view;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerBaseAdapter liveAdapter;
    /**
     * The adapter is built on this same list, so appending here and calling notifyDataSetChanged
     * is how new rows appear.
     */
    private List<RecyclerDataModel> recyclerDataModels = new ArrayList<>();

    private PromotionManagerHelper promotionManagerHelper;
    /**
     * Page numbers start at 1. A response holding exactly pageSize items is taken to mean more may
     * follow.
     */
    private int pageSize = 20;
    private int page = 1;
    /**
     * Starts true so bottom-scroll events do nothing until a full page has arrived.
     */
    private boolean isEnd = true;
    /**
     * Never changed in the code shown, so every request passes 0.
     */
    private long endTime = 0;
    /**
     * Set when a bottom-scroll load starts and cleared by each result callback, so only one
     * extra-page request runs at a time.
     */
    private boolean mIsLoadingMore;//是加载更多
    /**
     * Tab index passed to setParentScrollable: 0 for the received list, 1 once getData has taken
     * the sent branch.
     */
    private int currentIndex = 0;
    private String module;

    private ScrollableLayout scrollableLayout;
    private IScrollControl scrollControl;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosts that do not implement IScrollControl leave it null, and handleParentScroll then
        // does nothing.
        if (activity instanceof IScrollControl) {
            scrollControl = (IScrollControl) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach do not reach the old activity.
        scrollControl = null;
    }

    /**
     * onCreate reads MODULE from the arguments, so instances must be created through this method.
     */
    public static PromotionManagerFragment newInstance(String module) {
        PromotionManagerFragment fragment = new PromotionManagerFragment();
        Bundle args = new Bundle();
        args.putString(MODULE, module);
        fragment.setArguments(args);
        return fragment;
    }


    public PromotionManagerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        module = getArguments().getString(MODULE);
        // The helper is given this fragment as the target of its result callbacks.
        promotionManagerHelper = new PromotionManagerHelper(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promotion_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        initRecyclerView();
        initListener();
        // Runs while the list is still empty, so parent scrolling stays off until data arrives.
        handleParentScroll();
        getData();
    }

    private void initRecyclerView() {
        recycler_view.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(layoutManager);
        liveAdapter = new RecyclerBaseAdapter(getActivity(), getRecyclerItemManager(), recyclerDataModels);

        // Placeholder row shown by the adapter's nothing layout while the list is empty; its text
        // depends on the tab.
        RecyclerDataModel empty = new RecyclerDataModel();
        if (getString(R.string.receive_tab).equals(module)) {
            empty.setExtra("您还没有领取的推广哦");
        } else {
            empty.setExtra("您还没有发布的推广哦");
        }
        recycler_view.setAdapter(liveAdapter);
        recycler_view.setItemAnimator(new ScaleInAnimator());
        liveAdapter.setNeedLoadMore(true);
        liveAdapter.setNothingLayoutId(R.layout.layout_card_nothing_top_gray);
        liveAdapter.setNothingModel(empty);
        liveAdapter.setShowNoting(true);
        liveAdapter.notifyDataSetChanged();

    }

    private void initListener() {
        recycler_view.setOnScrollListener(mOnLoadMoreScrollListener);
        liveAdapter.setOnItemClickListener(itemClickListener);
        liveAdapter.setOnItemLongClickListener(longClickListener);
    }


    /**
     * Reloads the current page; page only advances in onGetPromotionList, so after an error the
     * same page is requested again.
     */
    private void getData() {
        if (getString(R.string.receive_tab).equals(module)) {
            promotionManagerHelper.getPromotionReceivedList(0, endTime, pageSize, page);
        } else {
            promotionManagerHelper.getPromotionSentList(0, endTime, pageSize, page);
            currentIndex = 1;
        }
    }


    @NonNull
    private RecyclerItemManager getRecyclerItemManager() {
        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        recyclerItemManager.addType(R.layout.layout_card_variety_post, CardPromotionRedManagerHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_nothing_top_gray, CardNothingHolder.class.getName());
        return recyclerItemManager;
    }


    /**
     * Scrolls to the top only when there are rows to show.
     */
    public void resetViewPosition() {
        if (recyclerDataModels != null && recyclerDataModels.size() > 0) {
            recycler_view.scrollToPosition(0);
        }
    }


    private OnLoadMoreScrollListener mOnLoadMoreScrollListener = new OnLoadMoreScrollListener() {
        @Override
        public void onBottom() {
            // Posting with a 1 ms delay runs the check on a later main-thread turn. The
            // mIsLoadingMore test then collapses repeated bottom events into one request.
            super.onBottom();
            if (isEnd) return;
            recycler_view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mIsLoadingMore) {
                        mIsLoadingMore = true;
                        getData();
                    }
                }
            }, 1);
        }

    };

    private RecyclerBaseAdapter.OnItemClickListener itemClickListener = new RecyclerBaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Context context, int position) {
            // The bounds check skips taps on positions outside the data, such as the placeholder.
            // The cast expects every data row to be a RedPromotionManagerModel.
            if (position < 0 || position >= recyclerDataModels.size()) {
                return;
            }
            final RedPromotionManagerModel redManagerModel = (RedPromotionManagerModel) recyclerDataModels.get(position);
            // Received promotions open the post they belong to, with the promotion id attached;
            // sent promotions open their own detail screen.
            if (getString(R.string.receive_tab).equals(module)) {
                CloudSearchHelper.jumpToPostDetail(context, redManagerModel.resolvePostsInfoModel().getPost_id() + "", 2, redManagerModel.getPromotionId());
            } else {
                JumpUtils.toPromotionDetail(getActivity(), redManagerModel);
            }
        }
    };

    private RecyclerBaseAdapter.OnItemLongClickListener longClickListener = new RecyclerBaseAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemClick(final Context context, final int position) {
            // Long presses during a drag of the enclosing ScrollableLayout are swallowed so the
            // dialog does not pop up mid-drag.
            if (scrollableLayout != null && scrollableLayout.isMove()) {
                return true;
            }
            if (position < 0 || position >= recyclerDataModels.size()) {
                return true;
            }
            final RedPromotionManagerModel redManagerModel = (RedPromotionManagerModel) recyclerDataModels.get(position);


            if (redManagerModel != null) {
                CustomListDialog customListDialog = new CustomListDialog(context);
                List<CustomListItem> customListItems = new ArrayList<>();
                // The dialog has a single entry, so the click handler does not check the id it
                // receives.
                CustomListItem customListItem = new CustomListItem("删除", 1);
                customListItems.add(customListItem);
                customListDialog.init(customListItems, new CustomListDialog.OnListItemClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        String promotionId = String.valueOf(redManagerModel.getDpromotionInfoModel().getDpromotion_id());
                        // The row is removed locally before the server call. onDeletePromotion
                        // only shows a toast, so the row stays gone whatever the result.
                        int index = recyclerDataModels.indexOf(redManagerModel);
                        liveAdapter.remove(index);
                        if (module.equals(getString(R.string.receive_tab))) {
                            promotionManagerHelper.deleteReceivedPromotion(promotionId);

                        } else {
                            promotionManagerHelper.deleteSentPromotion(promotionId);

                        }
                    }

                });
                customListDialog.show();
            }
            return true;
        }
    };


    @Override
    public View getScrollableView() {
        return recycler_view;
    }

    @Override
    public void onGetPromotionList(List<RedPromotionManagerModel> promotionInfoModelList) {
        mIsLoadingMore = false;
        recyclerDataModels.addAll(promotionInfoModelList);
        if (promotionInfoModelList.size() == pageSize) {
            liveAdapter.setLoadMoreState(0);
            page++;
            isEnd = false;
        } else {
            isEnd = true;
            liveAdapter.setLoadMoreState(1);

        }
        liveAdapter.notifyDataSetChanged();
        handleParentScroll();

    }

    @Override
    public void onGetPromotionErr(String error) {
        mIsLoadingMore = false;
        ToastUtil.showToast(getActivity(), getString(R.string.load_net_fail));
        handleParentScroll();

    }

    @Override
    public void onGetPromotionNoData() {

        // Marks the footer as finished; isEnd is not changed here.
        mIsLoadingMore = false;
        liveAdapter.setLoadMoreState(1);
        liveAdapter.notifyDataSetChanged();
        handleParentScroll();

    }

    @Override
    public void onDeletePromotion(boolean success) {
        String info = success ? "删除成功" : "删除失败";

        ToastUtil.showToast(getActivity(), info);

    }

    /**
     * The parent may scroll only while the list holds at least one row.
     */
    private void handleParentScroll() {
        if (recyclerDataModels.size() == 0) {
            if (scrollControl != null) {
                scrollControl.setParentScrollable(false, currentIndex);
            }
        } else {
            if (scrollControl != null) {
                scrollControl.setParentScrollable(true, currentIndex);
            }
        }
    }

    /**
     * Implemented by the host activity; index tells it which tab (0 or 1) is reporting.
     */
    public interface IScrollControl {
        void setParentScrollable(boolean isScroll, int index);

    }

    /**
     * Only used by the long-press handler to tell whether the outer layout is being dragged.
     */
    public void setScrollableLayout(ScrollableLayout scrollableLayout) {
        this.scrollableLayout = scrollableLayout;
    }

}
