/*
 * Shows a row of four text tabs and keeps the selected one in the static selectedPosition, which
 * every instance shares: 1 is the first tab, 4 the last, and it starts at 1. A tap on a tab that
 * is not already selected stores that tab's position and posts a click event with the tapped
 * view's id on the application event bus. Every tap then recolors the tabs from the stored
 * position and, when an adapter has been set, asks it to redraw. The tab views are looked up and
 * listeners attached only outside the layout editor.
 */
package com.bravevel.bravevel.activity.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.fragment.live.LiveMainFragment;

/**
 * 活动显示区域顶部布局
 */
public class LiveTabLayout extends LinearLayout implements View.OnClickListener {


    /**
     * 用于标记当前tab到底选择了哪个
     */
    public static int selectedPosition = 1;

    /**
     * The four tabs map to positions 1 (all), 2 (huo), 3 (note) and 4 (attention) in onClick and
     * resolveTabItem; they stay null in the layout editor.
     */
    private TextView action_all;
    private TextView action_huo;
    private TextView action_note;
    private TextView action_attention;

    private View mainView;

    private Context context;

    /**
     * Optional; when set, it is redrawn after every tab tap so its items can follow the new
     * selectedPosition.
     */
    private RecyclerBaseAdapter recyclerBaseAdapter = null;

    public LiveTabLayout(Context context) {
        super(context);
        init(context);
    }

    public LiveTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context){
        this.context = context;
        // Inflating with this view as the root attaches the tab views as children of this layout,
        // and mainView is this layout itself.
        mainView = LayoutInflater.from(context).inflate(R.layout.layout_live_tab, this);

        // In the editor preview the lookups and listeners are skipped, so the tab fields stay null
        // and resolveTabItem must not be called there.
        if(!isInEditMode()) {
            onCreateView(mainView);
            setListener();
        }
    }


    public void onCreateView(View v){
        action_all = (TextView)v.findViewById(R.id.action_all);
        action_huo = (TextView)v.findViewById(R.id.action_huo);
        action_note = (TextView)v.findViewById(R.id.action_note);
        action_attention = (TextView)v.findViewById(R.id.action_attention);
    }

    private void setListener(){
        action_all.setOnClickListener(this);
        action_huo.setOnClickListener(this);
        action_note.setOnClickListener(this);
        action_attention.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // The event is built for every tap but posted only when the selection changes, so a second
        // tap on the current tab sends nothing.
        LiveMainFragment.LiveMainClickEvent liveMainClickEvent = new LiveMainFragment.LiveMainClickEvent(v.getId());

        switch (v.getId()){
            case R.id.action_all:
                if(selectedPosition != 1){
                    selectedPosition = 1;
                    YHApplication.get().getEventBus().post(liveMainClickEvent);
                }
                break;
            case R.id.action_huo:
                if(selectedPosition != 2){
                    selectedPosition = 2;
                    YHApplication.get().getEventBus().post(liveMainClickEvent);
                }
                break;
            case R.id.action_note:
                if(selectedPosition != 3){
                    selectedPosition = 3;
                    YHApplication.get().getEventBus().post(liveMainClickEvent);
                }
                break;
            case R.id.action_attention:
                if(selectedPosition != 4){
                    selectedPosition = 4;
                    YHApplication.get().getEventBus().post(liveMainClickEvent);
                }
                break;
        }

        // Runs on every tap, including taps that changed nothing, so the colors always match
        // selectedPosition afterwards.
        resolveTabItem();

        if(recyclerBaseAdapter != null)
            recyclerBaseAdapter.notifyDataSetChanged();

    }


    /**
     * Public so that other code can repaint the tabs after changing the static selectedPosition
     * directly.
     */
    public void resolveTabItem() {
        // Exactly one tab gets the highlight color; for example, selectedPosition 3 colors only
        // the note tab, and a value outside 1 to 4 leaves all four gray.
        int all_color = selectedPosition == 1 ? R.color.yellow_light : R.color.light_one_gray;
        int huo_color = selectedPosition == 2 ? R.color.yellow_light : R.color.light_one_gray;
        int note_color = selectedPosition == 3 ? R.color.yellow_light : R.color.light_one_gray;
        int attention_color = selectedPosition == 4 ? R.color.yellow_light : R.color.light_one_gray;

        int all_bg = selectedPosition == 1 ? R.drawable.empty : R.drawable.empty;
        int huo_bg = selectedPosition == 2 ? R.drawable.empty : R.drawable.empty;
        int note_bg = selectedPosition == 3 ? R.drawable.empty : R.drawable.empty;
        int attention_bg = selectedPosition == 4 ? R.drawable.empty : R.drawable.empty;

        action_all.setTextColor(context.getResources().getColor(all_color));
        action_huo.setTextColor(context.getResources().getColor(huo_color));
        action_note.setTextColor(context.getResources().getColor(note_color));
        action_attention.setTextColor(context.getResources().getColor(attention_color));

        action_all.setBackgroundResource(all_bg);
        action_huo.setBackgroundResource(huo_bg);
        action_note.setBackgroundResource(note_bg);
        action_attention.setBackgroundResource(attention_bg);
    }

    public RecyclerBaseAdapter getRecyclerBaseAdapter() {
        return recyclerBaseAdapter;
    }

    public void setRecyclerBaseAdapter(RecyclerBaseAdapter recyclerBaseAdapter) {
        this.recyclerBaseAdapter = recyclerBaseAdapter;
    }
}
