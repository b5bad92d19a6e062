/*
 * Reuses the feed adapter's layout choice and shared binding for released notes, with two changes:
 * every huo and note card has its counter button row hidden, and the overflow menu is built from
 * released_note_action. Each huo and note hook ends in setHeadView, while header and notice cards
 * are bound exactly as the base adapter binds them.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.model.PostsInfoModel;

import java.util.List;

public class ReleasedNoteAdapter extends LiveAdapter {

    public ReleasedNoteAdapter(Context context, List<PostsInfoModel> postsInfoModels) {
        super(context, postsInfoModels);
    }

    @Override
    public void onBindCardHeader(CardHeaderViewHolder baseCardViewHolder, PostsInfoModel postsInfoModel) {
        super.onBindCardHeader(baseCardViewHolder, postsInfoModel);
    }

    @Override
    public void onBindCardNotice(CardNoticeViewHolder cardViewHolder, PostsInfoModel postsInfoModel) {
        super.onBindCardNotice(cardViewHolder, postsInfoModel);
    }

    @Override
    public void onBindCardHuo(CardHuoViewHolder cardViewHolder, PostsInfoModel mPostsInfoData) {
        // Unlike the other hooks, this one does not call the base hook; that hook is empty, so the
        // outcome is the same.
        setHeadView(cardViewHolder);

    }

    @Override
    public void onBindCardHuoPic(CardHuoPicViewHolder cardViewHolder, PostsInfoModel postsInfoModel) {
        super.onBindCardHuoPic(cardViewHolder, postsInfoModel);
        setHeadView(cardViewHolder);
    }

    @Override
    public void onBindCardHuoForward(CardHuoForwardViewHolder cardViewHolder, PostsInfoModel postsInfoModel) {
        super.onBindCardHuoForward(cardViewHolder, postsInfoModel);
        setHeadView(cardViewHolder);
    }

    @Override
    public void onBindCardNote(CardNoteViewHolder cardViewHolder, PostsInfoModel postsInfoModel) {
        super.onBindCardNote(cardViewHolder, postsInfoModel);
        setHeadView(cardViewHolder);
    }

    @Override
    public void onBindCardNotePic(CardNotePicViewHolder cardViewHolder, PostsInfoModel postsInfoModel) {
        super.onBindCardNotePic(cardViewHolder, postsInfoModel);
        setHeadView(cardViewHolder);
    }

    @Override
    public void onBindCardNoteForward(CardNoteForwardViewHolder cardViewHolder, PostsInfoModel postsInfoModel) {
        super.onBindCardNoteForward(cardViewHolder, postsInfoModel);
        setHeadView(cardViewHolder);
    }

    @Override
    public void onBindCardNoteForwardPic(CardNoteForwardPicViewHolder cardViewHolder, PostsInfoModel postsInfoModel) {
        super.onBindCardNoteForwardPic(cardViewHolder, postsInfoModel);
        setHeadView(cardViewHolder);
    }

    /**
     * Runs at the end of every bind, after the shared bind has set the counters, so recycled
     * holders stay hidden; nothing in this adapter sets the row visible again.
     */
    private void setHeadView(BaseNoteCardViewHolder baseNoteCardViewHolder) {
        baseNoteCardViewHolder.cardButtonLayout.setVisibility(View.GONE);
    }


    @Override
    public void showPopmenu(View view) {
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.released_note_action, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                item.getItemId();
                // Every item click returns false, so none is consumed here.
                return false;
            }
        });
        popup.show();
    }
}
