/*
 * Lets the user pick one of two post templates and returns the choice to the caller. The starting
 * choice comes from the TempIntExtra extra and is drawn by changeSelectTemplatType. Tapping either
 * panel updates selectType and redraws the two check icons. The OK button returns selectType under
 * the same extra key with RESULT_OK and closes the screen.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bravevel.bravevel.R;

public class ReleasePostChooseTemplatActivity extends LiveBaseActivity {

    /**
     * The same key is used for the incoming selection and the returned result.
     */
    public static final String TempIntExtra = "TempIntExtra";

    /**
     * selectType holds one of these. The first panel maps to TempDefault and the second to
     * TempOne.
     */
    public static final int TempDefault = 0;
    public static final int TempOne = 1;

    private View activity_release_post_choose_templat_one;
    private View activity_release_post_choose_templat_two;
    private ImageView activity_release_post_choose_templat_btn_one;
    private ImageView activity_release_post_choose_templat_btn_two;
    private Button activity_release_post_choose_templat_select_ok_btn;

    private int selectType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_post_choose_templat);

        setAppToolbar();
        initViews();
        setListeners();
        initData();
    }

    private void initViews() {
        activity_release_post_choose_templat_one = findViewById(R.id.activity_release_post_choose_templat_one);
        activity_release_post_choose_templat_two = findViewById(R.id.activity_release_post_choose_templat_two);
        activity_release_post_choose_templat_btn_one = (ImageView) findViewById(R.id.activity_release_post_choose_templat_btn_one);
        activity_release_post_choose_templat_btn_two = (ImageView) findViewById(R.id.activity_release_post_choose_templat_btn_two);

        activity_release_post_choose_templat_select_ok_btn = (Button) findViewById(R.id.activity_release_post_choose_templat_select_ok_btn);
    }

    private void setListeners() {
        templatOnClick onclick = new templatOnClick();
        activity_release_post_choose_templat_one.setOnClickListener(onclick);
        activity_release_post_choose_templat_two.setOnClickListener(onclick);

        activity_release_post_choose_templat_select_ok_btn.setOnClickListener(new templatSelectedOnClick());
    }

    private void initData() {
        Intent intent = getIntent();
        // When the extra is missing, the first template (TempDefault) is selected.
        selectType = intent.getIntExtra(TempIntExtra,TempDefault);
        changeSelectTemplatType();
    }

    private class templatOnClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_release_post_choose_templat_one:
                    // A tap on the panel that is already chosen changes nothing and skips the
                    // redraw.
                    if (selectType != TempDefault) {
                        selectType = TempDefault;
                        changeSelectTemplatType();
                    }
                    break;
                case R.id.activity_release_post_choose_templat_two:
                    if (selectType != TempOne) {
                        selectType = TempOne;
                        changeSelectTemplatType();
                    }
                    break;
            }
        }
    }

    private void changeSelectTemplatType() {
        // A selectType other than the two constants changes no icon, so the layout's own images
        // stay.
        if (selectType == TempDefault) {
            activity_release_post_choose_templat_btn_one.setImageResource(R.drawable.templat_selected);
            activity_release_post_choose_templat_btn_two.setImageResource(R.drawable.templat_unselect);
        } else if (selectType == TempOne) {
            activity_release_post_choose_templat_btn_one.setImageResource(R.drawable.templat_unselect);
            activity_release_post_choose_templat_btn_two.setImageResource(R.drawable.templat_selected);
        }
    }

    private class templatSelectedOnClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // A fresh intent carrying only the chosen template is returned. Backing out without OK
            // sets no result.
            Intent intent = new Intent();
            intent.putExtra(TempIntExtra,selectType);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
