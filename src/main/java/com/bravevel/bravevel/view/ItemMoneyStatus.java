/*
 * Shows three status texts for a set of counted items with money: a received/total count, a
 * received/total amount and a service charge. While not all are received, the received parts are
 * colored orange. adjustViews measures each text against a width of screen width minus 45dp. It
 * then either spreads the texts over three TextViews on one line or stacks them with newlines
 * inside count_status. setReceiverStatus fills only the count text.
 */
package com.bravevel.bravevel.view;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.NumberFormatUtils;
import com.bravevel.bravevel.utils.ViewUtils;

public class ItemMoneyStatus extends RelativeLayout {

    private TextView count_status;
    private TextView money_status;
    private TextView service_money_status;

    private RelativeLayout layout;

    /**
     * Pixel width available for one line of status text, computed once in initView.
     */
    private int viewSize;

    public ItemMoneyStatus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Setup is skipped in the layout editor, where the Activity cast in initView may not hold.
        if(!isInEditMode()) {
            initView();
        }
    }

    public ItemMoneyStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) {
            initView();
        }

    }

    public ItemMoneyStatus(Context context) {
        super(context);
        if(!isInEditMode()) {
            initView();
        }
    }

    private void initView() {
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        int screenWidth = AgentUtils.getScreenWidth((Activity) getContext());
        viewSize = screenWidth - AgentUtils.dip2px(getContext(), 45);

        layout = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_money_status, this, false);
        addView(layout);

        count_status = (TextView) layout.findViewById(R.id.count_status);
        money_status = (TextView) layout.findViewById(R.id.money_status);
        service_money_status = (TextView) layout.findViewById(R.id.service_money_status);
    }

    public void setStatus(int totalCount, int receivedCount, double totalMoney, double receivedMoney, double serviceMoney) {
        // The service charge text is built once, used in both branches and never colored.
        String pMoney = String.format(getContext().getString(R.string.service_money_status),
                NumberFormatUtils.keepDoubleFormat(serviceMoney));

        if (receivedCount < totalCount) { // 未领完
            String count = String.format(getContext().getString(R.string.count_status),
                    String.valueOf(receivedCount),
                    String.valueOf(totalCount));
            SpannableString spanCount = new SpannableString(count);
            // The orange span starts at offset 3 and covers the received count's digits, so the
            // count_status string must place that number at index 3; e.g. receivedCount 12 colors
            // [3, 5).
            spanCount.setSpan(new ForegroundColorSpan(
                            getContext().getResources().getColor(R.color.common_text_color_orange)),
                    3, String.valueOf(receivedCount).length() + 3,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            String money = String.format(getContext().getString(R.string.money_status),
                    NumberFormatUtils.keepDoubleFormat(receivedMoney),
                    NumberFormatUtils.keepDoubleFormat(totalMoney));
            SpannableString spanMoney = new SpannableString(money);

            // Same idea with offset 1 for the received amount: a 4-character formatted amount
            // colors [1, 5).
            spanMoney.setSpan(new ForegroundColorSpan(
                            getContext().getResources().getColor(R.color.common_text_color_orange)),
                    1, NumberFormatUtils.keepDoubleFormat(receivedMoney).length() + 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString spanServiceMoney = new SpannableString(pMoney);

            adjustViews(spanCount, spanMoney, spanServiceMoney);

        } else {
            // All received: plain texts with totals only, no coloring.
            String count = String.format(getContext().getString(R.string.red_packet_count),
                    String.valueOf(totalCount));
            String money = String.format(getContext().getString(R.string.red_packet_total_money),
                    NumberFormatUtils.keepDoubleFormat(totalMoney));

            adjustViews(new SpannableString(count), new SpannableString(money), new SpannableString(pMoney));
        }
    }

    // 只显示数量状态
    public void setReceiverStatus(int totalCount, int receivedCount) {
        // Clearing first matters because the not-all-received branch appends rather than sets; the
        // visibility of the other two views is left unchanged.
        reset();

        if (receivedCount < totalCount) { // 未领完
            String count = String.format(getContext().getString(R.string.count_status),
                    String.valueOf(receivedCount),
                    String.valueOf(totalCount));
            SpannableString spanCount = new SpannableString(count);
            spanCount.setSpan(new ForegroundColorSpan(
                            getContext().getResources().getColor(R.color.common_text_color_orange)),
                    3, String.valueOf(receivedCount).length() + 3,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            count_status.append(spanCount);
        } else {
            String count = String.format(getContext().getString(R.string.red_packet_total_count),
                    String.valueOf(totalCount));

            count_status.setText(count);
        }
    }

    private void reset() {
        count_status.setText("");
        money_status.setText("");
        service_money_status.setText("");
    }

    /**
     * Each call clears all three views and makes them visible again, undoing any GONE from the
     * previous call, then picks one of three arrangements.
     */
    private void adjustViews(SpannableString one, SpannableString two, SpannableString three) {
        reset();
        money_status.setVisibility(View.VISIBLE);
        service_money_status.setVisibility(View.VISIBLE);

        int oneSize = (int)ViewUtils.getTextSize(count_status, one.toString());
        int twoSize = (int)ViewUtils.getTextSize(money_status, two.toString());
        int threeSize = (int)ViewUtils.getTextSize(service_money_status, three.toString());

        // Example with viewSize 300: sizes 180, 150 and 60 take this branch since 330 > 300.
        // Because 150 + 60 = 210 fits, three follows two after space() on the same line.
        if (oneSize + twoSize > viewSize) { // first and second don't fit in one line
            money_status.setVisibility(View.GONE);
            service_money_status.setVisibility(View.GONE);

            count_status.append(one);
            count_status.append("\n");
            count_status.append(two);

            if (twoSize + threeSize > viewSize) {
                count_status.append("\n");
                count_status.append(three);
            } else {
                count_status.append(space());
                count_status.append(three);
            }

        } else if (oneSize + twoSize + threeSize > viewSize) { // all three don't fit in one line
            // Example with viewSize 300: sizes 120, 100 and 90 give 220 ≤ 300 but 310 > 300, so
            // one and three share count_status on two lines and two stays in money_status.
            count_status.append(one);
            count_status.append("\n");
            count_status.append(three);
            money_status.append(two);
            service_money_status.setVisibility(View.GONE);
        } else {
            // Everything fits, so each text goes into its own view.
            count_status.append(one);
            money_status.append(two);
            service_money_status.append(three);
        }
    }

    /**
     * Builds a run of spaces about 17dp wide: the target width divided by one space's measured
     * size, truncated to int. E.g. a target of 51px and a space measured at 12.7 (cast to 12) give
     * 4 spaces.
     */
    private String space() {
        float textSize = ViewUtils.getTextSize(count_status, " ");
        int targetPx = AgentUtils.dip2px(getContext(), 17);
        int count = targetPx / (int)textSize;

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            stringBuilder.append(" ");
        }

        return stringBuilder.toString();
    }
}
