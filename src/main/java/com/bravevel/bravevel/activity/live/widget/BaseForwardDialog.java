/*
 * Shows a dialog whose body is a vertical RecyclerView of cards, drawn by RecyclerBaseAdapter with
 * BaseCardHolder's item manager. init(), run from onCreate, builds the list from the cards given
 * to the constructor or, if none were given, from placeholder PostsInfoModel cards made by
 * getInitData. showInputDialog opens a new dialog of the same type for another card list.
 */
package com.bravevel.bravevel.activity.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.holder.BaseCardHolder;
import com.bravevel.bravevel.model.PostsInfoModel;

import java.util.ArrayList;
import java.util.List;

public class BaseForwardDialog extends Dialog{

    private Context context;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerBaseAdapter mLiveAdapter;
    /**
     * Starts as an empty list, so constructors that take no list end up showing getInitData()'s
     * cards.
     */
    private List<RecyclerDataModel> mFragmentDates = new ArrayList<>();

    public BaseForwardDialog(Context context) {
        super(context, R.style.dialog_theme);
        this.context=context;

    }

    public BaseForwardDialog(Context context,int theme) {
        super(context,theme);
        this.context=context;

    }

    /**
     * The list is kept by reference, not copied, and shown as it is; getInitData() fills it only
     * when it is empty.
     */
    public BaseForwardDialog(Context context,List dateList) {
        super(context, R.style.dialog_theme);
        this.context=context;
        mFragmentDates=dateList;
    }

    public BaseForwardDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    public void init(){
        setContentView(R.layout.forward_dialog_list);

        mRecyclerView = (RecyclerView) findViewById(R.id.forward_dialog_list);
        linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mLiveAdapter = new RecyclerBaseAdapter(context, BaseCardHolder.getRecyclerItemManager(),
                mFragmentDates.isEmpty() ? getInitData() : mFragmentDates);
        mRecyclerView.setAdapter(mLiveAdapter);

    }

    /**
     * Always yields four items, one notice card followed by three note cards. Used only when no
     * cards were passed in.
     */
    private List getInitData(){
        mFragmentDates.clear();
        PostsInfoModel postsInfoModel= new PostsInfoModel();
        // Only the layout id is set on each card; no other fields are filled.
        postsInfoModel.setLayoutId(R.layout.layout_card_notice);
        mFragmentDates.add(postsInfoModel);
        for (int i = 0; i < 3; i++) {
            PostsInfoModel postsInfoModel2 = new PostsInfoModel();
            postsInfoModel2.setLayoutId(R.layout.layout_card_note);
            mFragmentDates.add(postsInfoModel2);
        }
        return mFragmentDates;
    }
    /**
     * Opens a second dialog on this dialog's context, listing the cards handed in.
     */
    public void showInputDialog(List<RecyclerDataModel> dateList) {
        // Built through the list constructor, so an empty dateList makes the new dialog show the
        // default cards.
        BaseForwardDialog dialog = new BaseForwardDialog(context, dateList);
        dialog.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
