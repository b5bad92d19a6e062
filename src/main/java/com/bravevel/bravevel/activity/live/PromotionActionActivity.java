/*
 * Shows a paged list of promotion items and opens each one on tap. onCreate shows a blocking
 * loading dialog, creates PromotionManagerHelper with this activity as its callback, and requests
 * the first page. The base list class calls loadMore for later pages. The helper replies through
 * onGetAdvertising or onGetAdvertisingError, and each reply closes the dialog. Results are
 * appended to the inherited mData, and the page counter moves on only after a full page.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Context;
import android.os.Bundle;

import com.app.bravevel.base.util.ToastUtil;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.BaseListActivity;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PromotionManagerHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.activity.live.base.holder.CardPromotionActionHolder;
import com.bravevel.bravevel.model.AdvertisingModel;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;

import java.util.List;

import net.velbelix.android.views.CustomProgressDialog;

/**
 * 活动管理
 */
public class PromotionActionActivity extends BaseListActivity implements PromotionManagerHelper.IPromotionAction{

    private PromotionManagerHelper promotionManagerHelper;
    private CustomProgressDialog customProgressDialog;

    /**
     * Also serves as the end-of-list threshold: any reply shorter than this marks the list
     * finished.
     */
    private int pageSize = 20;
    /**
     * One-based page number. It advances only on a full page, so after a failed request the next
     * loadMore asks for the same page again.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppToolbar();
        // The dialog must exist before loadData, because both callbacks dismiss it without a null
        // check.
        initLoading();
        promotionManagerHelper = new PromotionManagerHelper(this);
        loadData();
        mLiveAdapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_promotion_action;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        if(customProgressDialog!=null){
            customProgressDialog.dismiss();
        }
    }

    private void initLoading() {
        customProgressDialog = new CustomProgressDialog(this);
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.setMessage(getString(R.string.loading_page));
        customProgressDialog.show();
    }

    @Override
    protected void loadMore() {
        loadData();
    }

    @Override
    protected RecyclerItemManager getRecyclerItemManager() {
        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        recyclerItemManager.addType(R.layout.layout_promotion_action_item, CardPromotionActionHolder.class.getName());
        return recyclerItemManager;
    }

    @Override
    protected void addRecyclerFeature() {
        showNothing();
        needLoadMore();
    }

    private void loadData(){
        promotionManagerHelper.getAdvertising(pageSize, page);
    }

    @Override
    public void onGetAdvertising(List<AdvertisingModel> modelList) {
        // Clearing the flag lets the base class trigger the next loadMore.
        mIsLoadingMore = false;
        customProgressDialog.dismiss();
        mData.addAll(modelList);
        // With pageSize 20, a reply of 20 items moves page from 1 to 2, while a reply of 7 (or an
        // empty list) sets isEnd and stops further loading.
        if(modelList.size() < pageSize){
            isEnd = true;
            mLiveAdapter.setLoadMoreState(1);
        }else{
            page++;
        }
        mLiveAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetAdvertisingError(String err) {
        mIsLoadingMore = false;
        customProgressDialog.dismiss();
        ToastUtil.showToast(this,getString(R.string.app_bad_network));
    }

    private RecyclerBaseAdapter.OnItemClickListener onItemClickListener = new RecyclerBaseAdapter.OnItemClickListener(){
        @Override
        public void onItemClick(Context context, int position) {

            // The position indexes mData directly, and each element is cast to AdvertisingModel.
            long postId = ((AdvertisingModel)mData.get(position)).getId();
            String link = ((AdvertisingModel)mData.get(position)).getLink();
            PostsInfoModel postsInfoModel = new PostsInfoModel();
            postsInfoModel.setPost_id(postId);

            PostsHelperModel postsHelperModel = new PostsHelperModel();
            postsHelperModel.setModule(6);
            postsInfoModel.setHelperModel(postsHelperModel);

            // An empty or null link falls through to the post detail for the item's id; "".equals
            // is null-safe, so its order before the null test does not matter.
            if(!"".equals(link) && link !=null){
                if (link.indexOf("http://") < 0 && link.indexOf("https://") < 0) {
                    JumpUtils.gotoWebViewFromBanner(PromotionActionActivity.this,"http://"+link);
                }else {
                    JumpUtils.gotoWebViewFromBanner(PromotionActionActivity.this,link);
                }
            }else {
                JumpUtils.goToPostDetailFromBanner(PromotionActionActivity.this,postsInfoModel,-1,false);
            }

        }
    };
}
