/*
 * Binds the "more" card at the end of a notice list. Tapping it posts a CardNoticeInfoEvent on the
 * application's event bus, and whichever subscriber handles that event acts on it. The card reads
 * nothing from the model.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.CardNoticeInfoActivity;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

public class CardNoticeMoreHolder extends BaseCardHolder {
    public static final int VIEW_CARD_MORE = R.layout.layout_card_more;
    public TextView message;
    /**
     * Root view saved in createItemView so that the bind can attach the click listener.
     */
    public View v;

    public CardNoticeMoreHolder(Context context, View v) {
        super(context, v);
    }

    @Override
    public void createItemView(View v) {
        message = (TextView) v.findViewById(R.id.name);
        this.v = v;
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new event instance is posted on every tap; the event carries no data from the
                // model.
                YHApplication.get().getEventBus().post(new CardNoticeInfoActivity.CardNoticeInfoEvent());
            }
        });
    }
}
