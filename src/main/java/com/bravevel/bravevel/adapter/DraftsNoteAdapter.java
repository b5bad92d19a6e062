/*
 * Adapter for the drafts list that reuses LiveAdapter's card binding and then restyles the cards.
 * Each bind hook calls the base version first and then changes the result. The plain and picture
 * cards of both the Huo and Note kinds get the tag_cg tag and dot drawables. Those cards and the
 * forward cards also have their button row hidden through setHeadView. Base, header and notice
 * cards are bound exactly as in LiveAdapter. showPopmenu opens the drafts action menu anchored to
 * a given view.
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

public class DraftsNoteAdapter extends LiveAdapter {


    public DraftsNoteAdapter(Context context, List<PostsInfoModel> postsInfoModels) {
        super(context, postsInfoModels);
    }

    /**
     * Pure delegation: the drafts list keeps the base binding for the base, header and notice
     * cards.
     */
    public void onBindCardBase(BaseNoteCardViewHolder holder, PostsInfoModel streamInfoModel) {
        super.onBindCardBase(holder,streamInfoModel);
    }

    public void onBindCardHeader(LiveAdapter.CardHeaderViewHolder holder, PostsInfoModel streamInfoModel) {
        super.onBindCardHeader(holder,streamInfoModel);
    }

    public void onBindCardNotice(LiveAdapter.CardNoticeViewHolder holder, PostsInfoModel streamInfoModel) {
        super.onBindCardNotice(holder,streamInfoModel);
    }

    public void onBindCardHuo(LiveAdapter.CardHuoViewHolder holder, PostsInfoModel streamInfoModel) {
        // super runs first so these drawable changes override whatever LiveAdapter set on the
        // holder.
        super.onBindCardHuo(holder,streamInfoModel);
        holder.tag.setImageResource(R.drawable.tag_cg);
        holder.tagDot.setImageResource(R.drawable.tag_cg_dot);
        setHeadView(holder);
    }

    public void onBindCardHuoPic(LiveAdapter.CardHuoPicViewHolder holder, PostsInfoModel streamInfoModel) {
        super.onBindCardHuoPic(holder,streamInfoModel);
        holder.tag.setImageResource(R.drawable.tag_cg);
        holder.tagDot.setImageResource(R.drawable.tag_cg_dot);
        setHeadView(holder);
    }

    public void onBindCardHuoForward(LiveAdapter.CardHuoForwardViewHolder holder, PostsInfoModel streamInfoModel) {
        super.onBindCardHuoForward(holder,streamInfoModel);
        // Forward cards keep the base tag drawables and only lose the button row.
        setHeadView(holder);
    }

    // 个人日志的文本列表
    public void onBindCardNote(LiveAdapter.CardNoteViewHolder holder, PostsInfoModel streamInfoModel) {
        super.onBindCardNote(holder,streamInfoModel);
        holder.tag.setImageResource(R.drawable.tag_cg);
        holder.tagDot.setImageResource(R.drawable.tag_cg_dot);
        setHeadView(holder);
    }

    // 个人日志的图片列表
    public void onBindCardNotePic(LiveAdapter.CardNotePicViewHolder holder, PostsInfoModel streamInfoModel) {
        super.onBindCardNotePic(holder,streamInfoModel);
        holder.tag.setImageResource(R.drawable.tag_cg);
        holder.tagDot.setImageResource(R.drawable.tag_cg_dot);
        setHeadView(holder);
    }

    public void onBindCardNoteForward(LiveAdapter.CardNoteForwardViewHolder holder, PostsInfoModel streamInfoModel) {
        super.onBindCardNoteForward(holder,streamInfoModel);
        setHeadView(holder);
    }

    public void onBindCardNoteForwardPic(LiveAdapter.CardNoteForwardPicViewHolder holder, PostsInfoModel streamInfoModel) {
        super.onBindCardNoteForwardPic(holder,streamInfoModel);
        setHeadView(holder);
    }

    /**
     * Hides cardButtonLayout; seven bind hooks in this class call it after their base binding.
     */
    private void setHeadView(BaseNoteCardViewHolder holder) {
        holder.cardButtonLayout.setVisibility(View.GONE);
    }

    public void showPopmenu(View view){
        // mContext comes from LiveAdapter, and the menu pops up anchored to the view passed in.
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.drafts_note_action, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                item.getItemId();
                return false;
            }
        });
        popup.show();
    }
}
