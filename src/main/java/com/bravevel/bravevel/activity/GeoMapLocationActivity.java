/*
 * Shows a screen with two clickable text views: the send control closes it and returns RESULT_OK
 * with an empty intent, and the back control closes it without setting a result.
 */
package com.bravevel.bravevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravevel.bravevel.R;

public class GeoMapLocationActivity extends Activity
{
    private TextView imageBtnBack;

    private TextView sendBtn;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geo_map_location);

        init();
    }

    private void init()
    {
        imageBtnBack = (TextView)findViewById(R.id.activity_local_btn_back);
        imageBtnBack.setOnClickListener(backBtnClickListener);
        sendBtn = (TextView)findViewById(R.id.btn_local_send);
        sendBtn.setOnClickListener(sendBtnClickListener);

    }

    private void setUpMap()
    {
    }

    /**
     * Sets RESULT_OK before finish() so the caller's onActivityResult sees success; the intent
     * carries no extras.
     */
    View.OnClickListener sendBtnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent it = new Intent();
            setResult(RESULT_OK, it);
            finish();
        }
    };

    /**
     * Finishes without calling setResult, so the caller receives the default RESULT_CANCELED.
     */
    View.OnClickListener backBtnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    };

}
