/*
 * Shows the text passed in the "textShow" intent extra, converted to a Spannable by
 * SmileUtils.unicodeToEmojiName, and closes when a finger is lifted anywhere on the main layout.
 */
package com.bravevel.bravevel.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.utils.SmileUtils;

public class ShowTextActivity extends BaseActivity implements View.OnTouchListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text_show);

        TextView text = (TextView) findViewById(R.id.textView_text_show);
        LinearLayout layout = (LinearLayout) findViewById(R.id.main_content_view);

        String textShow = getIntent().getStringExtra("textShow");
        Spannable spannable = SmileUtils.unicodeToEmojiName(me, textShow);
        text.setText(spannable);

        layout.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        event.getAction();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                finish();
                break;
            default:
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture with this
        // listener, so the later ACTION_UP arrives and closes the screen.
        return true;
    }

}
