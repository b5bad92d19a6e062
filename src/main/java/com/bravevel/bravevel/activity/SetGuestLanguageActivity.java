/*
 * Shows the guest language settings screen: onCreate inflates the layout, looks up the back button
 * and an image view, and hands the back button to the base class for its back behaviour, while
 * initData has no work.
 */
package com.bravevel.bravevel.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;

public class SetGuestLanguageActivity extends BaseActivity {

    private TextView activity_set_guest_language_btn_back;
    private ImageView activity_set_guest_language_cn_img;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews runs, since findViewById only finds views in
        // the content view already inflated.
        setContentView(R.layout.activity_set_guest_language);
        initViews();
        setListeners();
        initData();
    }

    private void initViews() {
        activity_set_guest_language_btn_back = (TextView) findViewById(R.id.activity_set_guest_language_btn_back);
        activity_set_guest_language_cn_img = (ImageView) findViewById(R.id.activity_set_guest_language_cn_img);
    }

    private void setListeners() {
        setBackButton(activity_set_guest_language_btn_back);
    }

    private void initData() {

    }
}
