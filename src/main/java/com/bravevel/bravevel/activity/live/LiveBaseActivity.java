/*
 * Base for the live screens. It supplies a custom toolbar with a text back button on the left and
 * a centred title view, plus hooks for subclasses to add menu items and handle their clicks.
 * Subclasses call setAppToolbar after setContentView, since it looks up R.id.toolbar and
 * R.id.toolbar_title; the title, title-colour and back-label setters depend on that call having
 * run. The back button calls navigation(), which finishes by default and can be overridden to do
 * work first. checkRegister sends users whose local record has no phone number to the
 * phone-binding screen.
 */
package com.bravevel.bravevel.activity.live;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.base.activity.BaseDbFragmentActivity;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;

import java.util.List;

public abstract class LiveBaseActivity extends BaseDbFragmentActivity {
    protected TextView mToolbarTitle;
    protected Toolbar mAppToolBar;
    /**
     * Back-button label created in initBackBtn; it stays null until setAppToolbar runs.
     */
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void setAppToolbar() {
        mAppToolBar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        // Caps the title width at 15 ems.
        mToolbarTitle.setMaxEms(15);
        setSupportActionBar(mAppToolBar);
        // initHeight runs before initBackBtn, so it removes only ImageButtons already in the
        // toolbar and never the back label added afterwards.
        initHeight();
        initBackBtn();
        Toolbar.OnMenuItemClickListener listener = getOnMenuItemClickListener();
        mAppToolBar.setOnMenuItemClickListener(listener);
    }

    /**
     * Meant to be called after menu items are added. Every toolbar child is centred vertically
     * with no left margin, and text-view children get a 48dp height. The title is then centred on
     * both axes. Each child's layout params are cast to Toolbar.LayoutParams.
     */
    protected void resetGravity() {
        int count = mAppToolBar.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mAppToolBar.getChildAt(i);
            Toolbar.LayoutParams params = (Toolbar.LayoutParams) child.getLayoutParams();
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = 0;
            if (child instanceof TextView) {
                params.height = AgentUtils.dip2px(this, 48);
                ((TextView) child).setGravity(Gravity.CENTER_VERTICAL);
            }
            child.setLayoutParams(params);
        }
        Toolbar.LayoutParams params = (Toolbar.LayoutParams) mToolbarTitle.getLayoutParams();
        params.gravity = Gravity.CENTER;
        params.leftMargin = 0;
        mToolbarTitle.setLayoutParams(params);
    }


    protected void initBackBtn() {
        // Zero insets so the back label sits flush against the left edge.
        mAppToolBar.setContentInsetsRelative(0, 0);
        mAppToolBar.setContentInsetsAbsolute(0, 0);
        textView = new TextView(this);
        textView.setText(getString(R.string.common_label_back));
        textView.setTextColor(getResources().getColor(R.color.orangered));
        textView.setTextSize(16);
        textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R
                .drawable.btn_back), null, null, null);
        textView.setPadding(0, 0, AgentUtils.dip2px(this, 10), 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setCompoundDrawablePadding(AgentUtils.dip2px(this, 2));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigation();
            }
        });
        // Inserted at index 0, so the label is the toolbar's first child.
        mAppToolBar.addView(textView, 0);
        PostHelper.setViewHeight(textView, ViewGroup.LayoutParams.WRAP_CONTENT, AgentUtils
                .dip2px(this, 48));
    }

    public void hiddenBackBtn() {
        textView.setVisibility(View.GONE);
    }


    /**
     * Removes ImageButton children after resetting their params and padding, then fixes the
     * toolbar height at 48dp.
     */
    private void initHeight() {
        int count = mAppToolBar.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mAppToolBar.getChildAt(i);
            if (child instanceof ImageButton) {
                Toolbar.LayoutParams params = (Toolbar.LayoutParams) child.getLayoutParams();
                params.gravity = Gravity.CENTER_VERTICAL;
                params.leftMargin = 0;
                child.setPadding(0, 0, 0, 0);
                child.setLayoutParams(params);
                mAppToolBar.removeView(child);
            }
        }
        PostHelper.setViewHeight(mAppToolBar, ViewGroup.LayoutParams.MATCH_PARENT, AgentUtils
                .dip2px(this, 48));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        addAppToolBarMenu(menu);
        // Returning true lets the menu built by addAppToolBarMenu be shown.
        return true;
    }

    protected void addAppToolBarMenu(Menu menu) {

    }

    protected void onAppMenuItemClick(MenuItem item) {

    }

    protected Toolbar.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every toolbar item click goes to onAppMenuItemClick and is reported as handled.
                onAppMenuItemClick(item);
                return true;
            }
        };
    }


    protected void navigation() {
        finish();
    }


    public void setTitle(String title) {
        mToolbarTitle.setText(title);
    }

    public void setBackValue(String title) {
        textView.setText(title);
    }

    public void setTitleTextColor(int color) {
        mToolbarTitle.setTextColor(color);
    }


    /**
     * 检测当前用户是否是绑定手机号码
     */
    public void checkRegister(String ACTIVITYREGISTERBANG_STATUS) {
        // Reads the signed-in user from shared preferences and looks up matching Person rows in
        // the local database. With no row nothing happens. Only the first row is checked, and
        // TextUtils.isEmpty treats a null or empty phone alike.
        UserModel user = AgentSharedPreferences.getUserInfo(this);
        PersonLogic personLogic = new PersonLogic(getHelper());
        Person dto = new Person();
        dto.setUserId(user.getUser_id());
        List<Person> list = personLogic.selectByUserid(dto);
        if (list.size() > 0 && TextUtils.isEmpty(list.get(0).getPhone())) {
            JumpUtils.gotoActivityRegisterBang(this, ACTIVITYREGISTERBANG_STATUS);
        }
    }
}
