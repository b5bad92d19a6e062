package com.bravevel.bravevel.activity.live;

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

/**
 * Dialog listing cards in a vertical RecyclerView: the list handed to the constructor, or the
 * fixed cards of getInitData when none (or an empty one) was given.
 */
public class BaseForwardDialog extends Dialog {

    private RecyclerView mRecyclerView;
    private RecyclerBaseAdapter mLiveAdapter;
    private LinearLayoutManager linearLayoutManager;
    private Context context;
    private List<RecyclerDataModel> mFragmentDates = new ArrayList<>();

    public BaseForwardDialog(Context context, int theme) {
        super(context, theme);
    }

    public BaseForwardDialog(Context context) {
        super(context, R.style.dialog_theme);
        this.context = context;
    }

    public BaseForwardDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BaseForwardDialog(Context context, List list) {
        super(context, R.style.dialog_theme);
        this.context = context;
        mFragmentDates = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

    }

    public void init() {
        setContentView(R.layout.forward_dialog_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.forward_dialog_list);
        linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // getInitData runs only when no cards were passed to the constructor.
        mLiveAdapter = new RecyclerBaseAdapter(context, BaseCardHolder.getRecyclerItemManager(),
                mFragmentDates.isEmpty() ? getInitData() : mFragmentDates);
        mRecyclerView.setAdapter(mLiveAdapter);
    }

    private List getInitData() {

        // Clears in place. With the list constructor, this is the caller's own (empty) list object.
        mFragmentDates.clear();
        PostsInfoModel postsInfoModel = new PostsInfoModel();
        postsInfoModel.setLayoutId(R.layout.layout_card_notice);
        mFragmentDates.add(postsInfoModel);
        // One notice card followed by three note cards gives four items.
        for (int i = 0; i < 3; i++) {
            postsInfoModel = new PostsInfoModel();
            postsInfoModel.setLayoutId(R.layout.layout_card_note);
            mFragmentDates.add(postsInfoModel);
        }

        return mFragmentDates;
    }

    /**
     * Opens a second dialog with this dialog's context, listing the passed cards.
     */
    public void showInputDialog(List<RecyclerDataModel> mFragmentDates) {
        BaseForwardDialog dialog = new BaseForwardDialog(context, mFragmentDates);
        dialog.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
