/*
 * Binds one step of a vertical step list inside a RecyclerView: a status dot, a title, a connector
 * line and a block of name/time entries under the title. onBindViewHolder colours the dot, line
 * and title from the step's finish flags, then fills status_content_layout through handleStatus.
 * When a step has more than one entry, only the first is shown, with an expand label. expand() and
 * addMultiTextView() redraw every entry and end with a collapse label that returns to the
 * single-entry view. The tag on status_content_layout records the expanded step, so that state
 * survives a rebind.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.model.HuoStatesModel;
import com.bravevel.bravevel.utils.AgentUtils;

public class StepHolder extends RecyclerItemViewHolder {

    public static final int LAYOUT_ID = R.layout.layout_step_item;
    private LinearLayout line_layout;
    private ImageView status_icon;
    private TextView step_title;
    private LinearLayout status_content_layout;
    /**
     * Left padding of the expand and collapse labels and bottom gap between expanded entries, in
     * pixels.
     */
    private int textPadding;
    /**
     * Top gap above each time line and label, in pixels.
     */
    private int textPaddingTop;

    public StepHolder(Context context, View itemView) {
        super(context, itemView);
        // Converted once per holder so every bind reuses the same pixel values.
        textPadding = AgentUtils.dip2px(context, 15);
        textPaddingTop = AgentUtils.dip2px(context, 5);
    }

    @Override
    public void createItemView(View itemView) {
        step_title = (TextView) itemView.findViewById(R.id.step_title);
        status_icon = (ImageView) itemView.findViewById(R.id.status_icon);
        status_content_layout = (LinearLayout) itemView.findViewById(R.id.status_content_layout);
        line_layout = (LinearLayout) itemView.findViewById(R.id.line_layout);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel dataModel, int position) {
        // The adapter must hand this holder HuoStatesModel items only; any other RecyclerDataModel
        // fails this cast.
        final HuoStatesModel fakeStatesBean = (HuoStatesModel) dataModel;
        statusIcon(fakeStatesBean);
        // Cleared so views left by the step previously bound to this recycled holder do not
        // remain; handleStatus clears again itself.
        status_content_layout.removeAllViews();
        handleStatus(fakeStatesBean);
        step_title.setText(fakeStatesBean.getTitle());
        // The last step has no following step, so its connector line is hidden; the else branch is
        // needed because a recycled holder may have hidden it for an earlier item.
        if (fakeStatesBean.isLastData()) {
            line_layout.setVisibility(View.GONE);
        } else {
            line_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A finished step gets the orange dot and orange title, and its line is orange unless
     * isLastFinish is true, in which case the line below it is gray. An unfinished step gets the
     * gray dot, gray line and gray title.
     */
    private void statusIcon(HuoStatesModel fakeStatesBean) {
        if (fakeStatesBean.isFinish()) {
            status_icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.drawable_circle_orange));
            if (fakeStatesBean.isLastFinish()) {
                line_layout.setBackgroundColor(getContext().getResources().getColor(R.color.gray_lite));
            } else {
                line_layout.setBackgroundColor(getContext().getResources().getColor(R.color.orange_lite));
            }
            step_title.setTextColor(getContext().getResources().getColor(R.color.orange_lite));
        } else {
            status_icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.drawable_circle_gray));
            line_layout.setBackgroundColor(getContext().getResources().getColor(R.color.gray_lite));
            step_title.setTextColor(getContext().getResources().getColor(R.color.common_text_color_gray));
        }
    }

    /**
     * Example: with three sub-entries only entry 0 is shown, plus the expand label; with one entry
     * it is shown with no label; with a null or empty list the step's own name and time fill the
     * block, the step serving as both shown entry and sourceData.
     */
    private void handleStatus(HuoStatesModel fakeStatesBean) {
        status_content_layout.removeAllViews();
        if (fakeStatesBean.getDataList() != null && fakeStatesBean.getDataList().size() > 0) {
            if (fakeStatesBean.getDataList().size() > 1) {
                addSingleTextView(fakeStatesBean.getDataList().get(0), fakeStatesBean, true);
            } else {
                addSingleTextView(fakeStatesBean.getDataList().get(0), fakeStatesBean, false);
            }
        } else {
            addSingleTextView(fakeStatesBean, fakeStatesBean, false);
        }
    }

    /**
     * Builds one entry (name above, time below) in a RelativeLayout and appends it to
     * status_content_layout. fakeStatesBean is the entry shown and may be null, which leaves both
     * lines empty; null name or time also become empty text. sourceData is the step owning the
     * full list and is what gets expanded.
     */
    private void addSingleTextView(HuoStatesModel fakeStatesBean, final HuoStatesModel sourceData, boolean isAddSpannable) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView textView = new TextView(getContext());
        textView.setId(R.id.my_huo_state_name);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setTextColor(getContext().getResources().getColor(R.color.common_text_color_gray));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLines(1);
        String name = "";
        if (fakeStatesBean != null) {
            name = fakeStatesBean.getName();
        }
        textView.setText(name != null ? name : "");
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // BELOW points at the name by the id set above; every entry reuses the same two ids, which
        // works because a RelativeLayout resolves its rules only among its own children.
        params2.addRule(RelativeLayout.BELOW, textView.getId());

        TextView textViewTime = new TextView(getContext());
        textViewTime.setId(R.id.my_huo_state_time);
        textViewTime.setLayoutParams(params2);
        textViewTime.setTextColor(getContext().getResources().getColor(R.color.common_text_color_gray));
        String time = "";
        if (fakeStatesBean != null) {
            time = fakeStatesBean.getTime();
        }
        textViewTime.append(time != null ? time : "");
        // Only a top gap here; the bottom gap between entries exists only in the expanded view.
        textViewTime.setPadding(0, textPaddingTop, 0, 0);

        relativeLayout.addView(textView);
        relativeLayout.addView(textViewTime);
        if (isAddSpannable) {
            // The list stays expanded if it was expanded before rebinding
            Object expandedData = status_content_layout.getTag();
            // Identity comparison: only the very model object that was expanded matches, so a
            // recycled holder bound to another step gets the collapsed view. On a match, expand()
            // replaces the block with the full list and the entry built above is never added.
            if (expandedData == sourceData) {
                expand(sourceData);
                return;
            }
            TextView expandText = new TextView(getContext());
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The label sits right of the time line and top-aligned with it, so it shares the time
            // row.
            params3.addRule(RelativeLayout.RIGHT_OF, textViewTime.getId());
            params3.addRule(RelativeLayout.BELOW, textView.getId());
            params3.addRule(RelativeLayout.ALIGN_TOP, textViewTime.getId());
            expandText.setLayoutParams(params3);
            expandText.setText("展开");
            expandText.setPadding(textPadding, textPaddingTop, 0, 0);
            expandText.setTextColor(getContext().getResources().getColor(R.color.common_text_color_black));
            relativeLayout.addView(expandText);
            // Expands in place; the holder is not rebound, so only status_content_layout changes.
            expandText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expand(sourceData);
                }
            });

        }
        status_content_layout.addView(relativeLayout);
    }

    /**
     * Reached only for steps whose data list has more than one entry, so getDataList() is not
     * null-checked. Example: three entries yield three rows, the first two with a bottom gap and
     * the third carrying the collapse label.
     */
    private void expand(HuoStatesModel sourceData) {
        status_content_layout.removeAllViews();
        // Records which step is expanded so that a rebind of this holder with that step redraws the full list.
        status_content_layout.setTag(sourceData);
        for (int i = 0; i < sourceData.getDataList().size(); i++) {
            HuoStatesModel fakeStatesBean1 = sourceData.getDataList().get(i);
            if (i == sourceData.getDataList().size() - 1) {
                addMultiTextView(fakeStatesBean1, sourceData, true);
            } else {
                addMultiTextView(fakeStatesBean1, sourceData, false);
            }
        }
    }

    /**
     * Unlike addSingleTextView, name and time are used without null checks, and isLastPosition
     * decides both the bottom padding and whether the collapse label is attached.
     */
    private void addMultiTextView(HuoStatesModel fakeStatesBean, final HuoStatesModel sourceData, boolean isLastPosition) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(getContext());
        textView.setId(R.id.my_huo_state_name);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setTextColor(getContext().getResources().getColor(R.color.common_text_color_gray));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLines(1);
        textView.setText(fakeStatesBean.getName());

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.BELOW, textView.getId());

        TextView textViewTime = new TextView(getContext());
        textViewTime.setId(R.id.my_huo_state_time);
        textViewTime.setLayoutParams(params2);
        textViewTime.setTextColor(getContext().getResources().getColor(R.color.common_text_color_gray));
        textViewTime.append(fakeStatesBean.getTime());
        // Entries other than the last get textPadding below the time to space them apart; the last
        // has none because the label shares its row.
        if (!isLastPosition) {
            textViewTime.setPadding(0, textPaddingTop, 0, textPadding);
        } else {
            textViewTime.setPadding(0, textPaddingTop, 0, 0);

        }
        relativeLayout.addView(textView);
        relativeLayout.addView(textViewTime);

        if (isLastPosition) {
            TextView expandText = new TextView(getContext());
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params3.addRule(RelativeLayout.RIGHT_OF, textViewTime.getId());
            params3.addRule(RelativeLayout.BELOW, textView.getId());
            params3.addRule(RelativeLayout.ALIGN_TOP, textViewTime.getId());
            expandText.setLayoutParams(params3);
            expandText.setText("收起");
            expandText.setPadding(textPadding, textPaddingTop, 0, 0);

            expandText.setTextColor(getContext().getResources().getColor(R.color.common_text_color_black));
            relativeLayout.addView(expandText);

            expandText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    status_content_layout.removeAllViews();
                    // Must come before addSingleTextView: that call re-expands while the tag still
                    // equals sourceData, so resetting the tag first is what lets the block
                    // collapse to entry 0 with its expand label.
                    status_content_layout.setTag(false);
                    addSingleTextView(sourceData.getDataList().get(0), sourceData, true);
                }
            });

        }
        status_content_layout.addView(relativeLayout);
    }
}
