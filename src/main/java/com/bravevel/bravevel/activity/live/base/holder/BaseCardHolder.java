/*
 * Base for card holders that keeps the context and the ImageLoader singleton for subclasses.
 * getRecyclerItemManager maps each card layout id to the holder class name that handles it.
 * CopyListener gives a TextView a long-press menu that copies its text. On touch it tints the view
 * and decides whether the parent may take the gesture.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.CustomListItem;

public abstract class BaseCardHolder extends RecyclerItemViewHolder {

    protected ImageLoader mImageLoader;
    protected Context mContext;

    /**
     * 返回注册好所有Holder的RecyclerItemManager
     *
     * @return RecyclerItemManager
     */
    public static RecyclerItemManager getRecyclerItemManager() {
        // Each call builds a new manager and registers every layout again. Several layouts may
        // share one class, such as both notice_info layouts using CardNoticeInfoHolder.
        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        // 注册全局所有Holder
        recyclerItemManager.addType(R.layout.layout_load_more, LoadMoreHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_header, CardHeaderHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_notice, CardNoticeHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_huo_forward, CardHuoForwardHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_huo, CardHuoHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_huo_pic, CardHuoPicHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_note_forward, CardNoteForwardHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_note_forward_pic, CardNoteForwardPicHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_note, CardNoteHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_note_pic, CardNotePicHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_notice_info, CardNoticeInfoHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_notice_info2, CardNoticeInfoHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_more, CardNoticeMoreHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_select, CardSelectHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_homepage_huo, CardHeaderMyHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_nothing_forward, CardNothingHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_nothing_top, CardNothingHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_nothing4select, CardNothingHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_live_tab, CardLiveTabHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_select_tab, CardSelectTabHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_nothing_forward, CardNothingForWardHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_nothing_campaign, CardNothingCamPaignHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_variety_post, CardVarietyPostHolder.class.getName());

        return recyclerItemManager;
    }

    public BaseCardHolder(Context context, View itemView) {
        super(context, itemView);
        this.mContext = context;
        this.mImageLoader = ImageLoader.getInstance();
    }


    /**
     * One listener may serve several TextViews because the text is read from the pressed view at
     * long-press time. The copy menu then uses the text stored by the last long press.
     */
    protected class CopyListener implements View.OnLongClickListener, View.OnTouchListener {

        /**
         * Built when the listener is created, so it needs the holder's context at that point.
         */
        private CustomListDialog customListDialog = new CustomListDialog(context);
        private String text;

        public CopyListener() {
            List<CustomListItem> items = new ArrayList<>();
            // The single menu entry is "复制" with id 0. onItemClick ignores the id, so any item
            // copies.
            items.add(new CustomListItem("复制", 0));
            customListDialog.init(items, new CustomListDialog.OnListItemClickListener() {
                @Override
                public void onItemClick(int id) {
                    Toast.makeText(context, R.string.cloud_ring_post_detail_had_copy, Toast.LENGTH_SHORT).show();
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Appending "" makes a null text copy as "null" instead of failing.
                    cmb.setText(text + "");
                }
            });
        }

        /**
         * Both listeners are needed: touch gives the highlight, and long click opens the copy
         * menu.
         */
        public void bindTextView(TextView textView) {
            textView.setOnLongClickListener(this);
            textView.setOnTouchListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            TextView txt = (TextView) v;
            text = txt.getText().toString();
            customListDialog.show();

            // Returning false leaves the long click unconsumed.
            return false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            TextView txt = (TextView) v;

            // On ACTION_DOWN the parent is told not to intercept, so it cannot take the press. On
            // ACTION_MOVE interception is allowed again so a scrolling parent can still take the
            // gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                txt.setBackgroundColor(Color.parseColor("#B4CFEB"));
                txt.getParent().requestDisallowInterceptTouchEvent(true);

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                txt.setBackgroundColor(Color.parseColor("#B4CFEB"));
                txt.getParent().requestDisallowInterceptTouchEvent(false);

            } else {
                // Any other action, such as UP or CANCEL, clears the tint and restores full alpha.
                txt.setBackgroundColor(Color.TRANSPARENT);
                txt.setAlpha(1);

                txt.getParent().requestDisallowInterceptTouchEvent(false);


            }
            // Returning false lets the view's own touch handling run, including the long-press
            // detection that reaches onLongClick.
            return false;
        }
    }
}
