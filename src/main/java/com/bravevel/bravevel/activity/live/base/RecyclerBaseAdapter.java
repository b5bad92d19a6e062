/*
 * Adapts a list of RecyclerDataModel items to a RecyclerView, using each model's layout id as its
 * view type and asking RecyclerItemManager to build the matching holder. Two synthetic rows can
 * sit beside the data: a single placeholder that replaces everything when showNoting is set and
 * the list is empty, and a trailing load-more row when load-more is on. getItemCount,
 * getItemViewType, onCreateViewHolder and onBindViewHolder each test those same flags, so the four
 * must stay in step when either mode changes. Binding hands every holder this adapter and, when
 * showAnimation is on, plays an entrance animation only for positions past the furthest one bound
 * so far.
 */
package com.bravevel.bravevel.activity.live.base;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.yunhuoer.base.YHApplication;
import com.tencent.bugly.crashreport.CrashReport;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.holder.CardNothingHolder;
import com.bravevel.bravevel.activity.live.base.holder.LoadMoreHolder;

import java.util.List;

public class RecyclerBaseAdapter extends RecyclerView.Adapter
{

    private static final String TAG = "RecyclerBaseAdapter";

    public interface OnItemClickListener
    {
        void onItemClick(Context context, int position);
    }

    public interface OnItemLongClickListener
    {
        boolean onItemClick(Context context, int position);
    }

    private RecyclerItemManager recyclerItemManager;

    /**
     * The caller's list is kept by reference, not copied, so add, remove and addListData change
     * the caller's list too, and changes made outside show only after a notify call.
     */
    private List<RecyclerDataModel> itemDataList = null;

    private Context context = null;

    private boolean isLoadMore;

    /**
     * Handed to the load-more holder as the tag of a fresh model on each bind; the adapter itself
     * does not interpret it.
     */
    private int loadMoreState = 0;

    private OnItemClickListener mItemClickListener;

    private OnItemLongClickListener mItemLongClickListener;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * When true and the list is empty, the adapter shows exactly one placeholder row and no
     * load-more row.
     */
    private boolean showNoting = false;

    private RecyclerDataModel nothingModel;

    /**
     * Highest position bound so far, -1 before any bind; an item animates only when its position
     * exceeds this, so scrolling back up does not replay animations.
     */
    private int lastPosition = -1;

    private boolean showAnimation = false;

    /**
     * Zero means the built-in card-nothing layout is used; any other value is passed to
     * RecyclerItemManager as the placeholder's view type.
     */
    private int nothingLayoutId;

    public int getNothingLayoutId() {
        return nothingLayoutId;
    }

    public void setNothingLayoutId(int nothingLayoutId) {
        this.nothingLayoutId = nothingLayoutId;
    }

    public RecyclerBaseAdapter(Context context, RecyclerItemManager recyclerItemManager, List<RecyclerDataModel> itemDataList)
    {
        this.recyclerItemManager = recyclerItemManager;

        this.itemDataList = itemDataList;

        this.context = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;

        // Empty state is decided by the list, not by viewType, so while it holds every holder
        // created is a placeholder.
        if (showNoting && itemDataList != null && itemDataList.size() == 0)
        {


            if (nothingLayoutId == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_card_nothing, parent, false);
                holder = new CardNothingHolder(context, view);
            }else {
                holder = recyclerItemManager.getViewTypeHolder(context, parent, nothingLayoutId);
            }

        }
        else if(isLoadMore && viewType == R.layout.layout_load_more)
        {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_more, parent, false);

            holder = new LoadMoreHolder(context, view);

        }
        else
        {

            holder = recyclerItemManager.getViewTypeHolder(context, parent, viewType);

            // Listeners are attached only when a holder is created, so a listener set after
            // holders exist reaches only holders created later.
            if (null != mItemClickListener)
            {

                final RecyclerView.ViewHolder itemHolder = holder;

                holder.itemView.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        // getPosition is read at click time, not creation time, because
                        // RecyclerView reuses this holder for other positions.
                        mItemClickListener.onItemClick(itemHolder.itemView.getContext(), itemHolder.getPosition());
                    }
                });
            }

            if (null != mItemLongClickListener)
            {

                final RecyclerView.ViewHolder itemHolder = holder;

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        return mItemLongClickListener.onItemClick(itemHolder.itemView.getContext(), itemHolder.getPosition());
                    }
                });
            }
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (showNoting && itemDataList != null && itemDataList.size() == 0)
        {

            RecyclerItemViewHolder recyclerItemViewHelper = (RecyclerItemViewHolder) holder;

            recyclerItemViewHelper.setAdapter(this);

            // With no nothingModel set the placeholder holder is not bound and shows its layout as
            // inflated.
            if (nothingModel != null){
                recyclerItemViewHelper.onBindViewHolder(nothingModel, position);
            }

        }
        else
        {

            RecyclerDataModel model = null;

            // The load-more row is always the last position; with five items and load-more on,
            // getItemCount is 6 and position 5 gets a model carrying only loadMoreState.
            if (isLoadMore && (position + 1) == this.getItemCount())
            {
                model = new RecyclerDataModel();
                model.setTag(loadMoreState);

            }
            else
            {
                model = itemDataList.get(position);

            }

            RecyclerItemViewHolder recyclerItemViewHelper = (RecyclerItemViewHolder) holder;

            recyclerItemViewHelper.setAdapter(this);

            recyclerItemViewHelper.onBindViewHolder(model, position);

            // Bindings at or below lastPosition never animate; either way lastPosition rises to
            // the highest position seen, so a holder without an animator still advances it.
            if (showAnimation && recyclerItemViewHelper.getAnimator(recyclerItemViewHelper.itemView) != null &&  position > lastPosition)
            {
                recyclerItemViewHelper.getAnimator(recyclerItemViewHelper.itemView).start();
                lastPosition = position;
            }
            else
            {
                if (position > lastPosition){
                    lastPosition = position;
                }
            }
        }

    }

    @Override
    public int getItemCount()
    {

        int count = 0;

        // The placeholder replaces both the data and the load-more row, so the count is exactly 1
        // in empty state.
        if (showNoting && itemDataList.size() == 0){

            count = 1;

        }
        else {
            if (isLoadMore){
                count += 1;
            }

            count += itemDataList.size();
        }



        return count;

    }

    @Override
    public int getItemViewType(int position)
    {
        int layoutId = 0;

        if (showNoting && itemDataList.size() == 0){

            layoutId = R.layout.layout_card_nothing;

        }else {
            if (isLoadMore && (position + 1) == this.getItemCount())
            {
                layoutId = R.layout.layout_load_more;
            }
            else
            {
                layoutId = itemDataList.get(position).getLayoutId();

                // Invalid ids are reported but still returned as the view type.
                if(-1 == layoutId || 0 == layoutId || Integer.MAX_VALUE == layoutId || -1 == layoutId){//警告 itemLayoutId定义错误

                    // Throwing and catching at once gives the exception a stack trace for the
                    // error log and the crash report, after the message is shown as a toast.
                    try {
                        String tip = "RecyclerBaseAdapterlayoutId error = "+position
                                + "RecyclerModel LayoutId Error LayoutId "+ layoutId + " modelType "
                                + itemDataList.get(position).toString();
                        Toast.makeText(this.context, tip, Toast.LENGTH_LONG).show();

                        throw new Exception(tip);

                    } catch (Exception e) {
                        YHApplication.get().saveErrorLog(e);
                        CrashReport.postCatchedException(e);
                        e.printStackTrace();
                    }

                }
            }
        }


        return layoutId;
    }

    public void remove(int location)
    {
        itemDataList.remove(location);

        // Removing the last item with showNoting on swaps the row for the placeholder, so the
        // count does not drop by one (one item, no load-more: 1 row before, 1 after) and a
        // single-removal notice would not match; a full refresh is used.
        if (showNoting && itemDataList.size() == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(location);
        }

    }

    public void add(RecyclerDataModel recyclerDataModel,int location){

        itemDataList.add(location,recyclerDataModel);

        // The reverse case: the first item replaces the placeholder, the count stays 1, and a full
        // refresh is needed.
        if (showNoting && itemDataList.size() == 1) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(location);
        }

    }

    public synchronized void addListData(List<RecyclerDataModel> datas)
    {

        itemDataList.addAll(datas);

        notifyDataSetChanged();

    }

    public void notifychange(){
        this.notifyDataSetChanged();
    }

    public void setListData(List<RecyclerDataModel> datas)
    {
        itemDataList = datas;

        // Resetting lastPosition lets entrance animations replay from the top for the new list.
        lastPosition = -1;

        notifyDataSetChanged();

    }

    public List<RecyclerDataModel> getItemDataList()
    {

        return itemDataList;

    }

    /**
     * Neither this nor setLoadMoreState triggers a refresh; the row changes only after a notify
     * call such as notifychange.
     */
    public void setNeedLoadMore(boolean isLoadMore)
    {

        this.isLoadMore = isLoadMore;

    }

    public void setLoadMoreState(int state)
    {
        this.loadMoreState = state;

    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener)
    {
        mItemLongClickListener = listener;
    }

    public OnItemClickListener getItemClickListener()
    {
        return mItemClickListener;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public boolean isShowNoting() {
        return showNoting;
    }

    public void setShowNoting(boolean showNoting) {
        this.showNoting = showNoting;
    }

    public RecyclerDataModel getNothingModel() {
        return nothingModel;
    }

    public void setNothingModel(RecyclerDataModel nothingModel) {
        this.nothingModel = nothingModel;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public boolean isShowAnimation() {
        return showAnimation;
    }

    public void setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }
}
