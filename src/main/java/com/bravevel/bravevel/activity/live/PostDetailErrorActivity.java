/*
 * Shows an error message for a post detail on a plain screen with the standard toolbar. The text
 * comes from the DATA extra; when the extra is missing, the layout's own text stays.
 */
package com.bravevel.bravevel.activity.live;

import android.os.Bundle;
import android.widget.TextView;

import com.bravevel.bravevel.R;

public class PostDetailErrorActivity extends LiveBaseActivity {

    private TextView activity_post_detail_error_content;
    public static final String DATA = "DATA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail_error);
        setAppToolbar();
        activity_post_detail_error_content = (TextView) findViewById(R.id
                .activity_post_detail_error_content);
        String error_content = getIntent().getStringExtra(DATA);
        if (error_content != null) {
            activity_post_detail_error_content.setText(error_content);
        }
    }
}
