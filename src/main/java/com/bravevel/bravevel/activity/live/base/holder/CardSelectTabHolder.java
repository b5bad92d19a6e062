/*
 * Shows a header row of three tabs (all, huo, note) and highlights the selected one. A click posts
 * a LiveMainFragment.LiveMainClickEvent carrying the clicked view id on the application event bus,
 * stores the tab in the static selectedPosition, and calls notifyDataSetChanged on the adapter.
 * The rebind that follows runs resolveTabItem, which colors each tab from selectedPosition.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.fragment.live.LiveMainFragment;

public class CardSelectTabHolder extends RecyclerItemViewHolder implements View.OnClickListener {

    public static final int VIEW_CARD_SELECT_TAB = R.layout.layout_card_select_tab;
    private Context context;

    public TextView action_all;
    public TextView action_huo;
    public TextView action_note;
    /**
     * This field is static, so the selection outlives holder recycling and is shared by every
     * instance. 1 is all, 2 is huo, 3 is note, and it starts at 1.
     */
    public static int selectedPosition = 1;

    public CardSelectTabHolder(Context context, View view) {
        super(context, view);
        this.context = context;
    }

    @Override
    public void createItemView(View v) {
        action_all = (TextView) v.findViewById(R.id.action_all);
        action_huo = (TextView) v.findViewById(R.id.action_huo);
        action_note = (TextView) v.findViewById(R.id.action_note);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {
        // This holder handles clicks for all three tabs, and the listeners are set again on each
        // bind.
        action_all.setOnClickListener(this);
        action_huo.setOnClickListener(this);
        action_note.setOnClickListener(this);
        resolveTabItem();
    }

    @Override
    public void onClick(View v) {
        // The event carries the raw view id and is posted before selectedPosition changes. A click
        // from any other view id still posts and rebinds but leaves the selection as it was.
        LiveMainFragment.LiveMainClickEvent liveMainClickEvent = new LiveMainFragment.LiveMainClickEvent(v.getId());
        YHApplication.get().getEventBus().post(liveMainClickEvent);

        switch (v.getId()) {
            case R.id.action_all:
                selectedPosition = 1;
                break;
            case R.id.action_huo:
                selectedPosition = 2;
                break;
            case R.id.action_note:
                selectedPosition = 3;
                break;
        }
        // notifyDataSetChanged triggers the rebind in which resolveTabItem repaints the tabs with
        // the new selection.
        recyclerBaseAdapter.notifyDataSetChanged();
    }

    /**
     * The selected tab gets yellow_light text and the others get light_one_gray, so a
     * selectedPosition outside 1 to 3 leaves all three gray. Every branch assigns R.drawable.empty
     * as the background, so text color alone marks the selection.
     */
    private void resolveTabItem(){
        int all_color;
        int huo_color;
        int note_color;
        int all_bg = R.drawable.empty;
        int huo_bg = R.drawable.empty;
        int note_bg = R.drawable.empty;

        if (selectedPosition == 1) {
            all_color = R.color.yellow_light;
            all_bg = R.drawable.empty;
        } else {
            all_color = R.color.light_one_gray;
        }

        if (selectedPosition == 2) {
            huo_color = R.color.yellow_light;
            huo_bg = R.drawable.empty;
        } else {
            huo_color = R.color.light_one_gray;
        }

        if (selectedPosition == 3) {
            note_color = R.color.yellow_light;
            note_bg = R.drawable.empty;
        } else {
            note_color = R.color.light_one_gray;
        }

        action_all.setTextColor(context.getResources().getColor(all_color));
        action_huo.setTextColor(context.getResources().getColor(huo_color));
        action_note.setTextColor(context.getResources().getColor(note_color));
        action_all.setBackgroundResource(all_bg);
        action_huo.setBackgroundResource(huo_bg);
        action_note.setBackgroundResource(note_bg);
    }
}
