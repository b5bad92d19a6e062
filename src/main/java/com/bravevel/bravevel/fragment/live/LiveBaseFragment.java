/*
 * A base fragment that turns a layout's Toolbar into the host activity's support action bar with a
 * custom look. setAppToolbar must be called with a view containing the toolbar and title views
 * before resetGravity or setAppTitle, since it fills the fields they use. It strips ImageButton
 * children, flattens margins and padding, fixes the bar at 48dp and inserts a text "back" control
 * at index 0 that calls navigation(). Menu creation and menu clicks are routed to the overridable
 * hooks addAppToolBarMenu and onAppMenuItemClick.
 */
package com.bravevel.bravevel.fragment.live;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.base.activity.BaseDbFragment;
import com.bravevel.bravevel.utils.AgentUtils;

public class LiveBaseFragment extends BaseDbFragment {
    protected Toolbar mAppToolBar;

    protected TextView mToolbarTitle;

    protected TextView mBackText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: initHeight runs before initBackBtn, so the back TextView added at index 0 is
     * not reset by initHeight's loop. setHasOptionsMenu(true) is what makes onCreateOptionsMenu,
     * and so addAppToolBarMenu, get called.
     */
    protected void setAppToolbar(View v) {
        setHasOptionsMenu(true);
        mAppToolBar = (Toolbar) v.findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) v.findViewById(R.id.toolbar_title);
        getBaseActivity().setSupportActionBar(mAppToolBar);
        initHeight();
        initBackBtn();
        Toolbar.OnMenuItemClickListener onMenuItemClickListener = getOnMenuItemClickListener();
        mAppToolBar.setOnMenuItemClickListener(onMenuItemClickListener);
    }

    /**
     * Any TextView child also gets a fixed 48dp height. If the activity is gone or finishing, it
     * returns mid-loop, so later children and the title keep their old params.
     */
    protected void resetGravity() {
        for (int i = 0; i < mAppToolBar.getChildCount(); i++) {
            //对toolbar中的每一个子View，都做垂直居中处理
            View view = mAppToolBar.getChildAt(i);
            Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) view.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.leftMargin = 0;
            if (view instanceof TextView) {
                //toolbar--title 显示居中
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                layoutParams.height = AgentUtils.dip2px(getActivity(),
                        48);

                TextView titleTextView = (TextView) view;
                titleTextView.setGravity(Gravity.CENTER_VERTICAL);
            }
            view.setLayoutParams(layoutParams);
        }

        //单独为title布局执行居中处理
        Toolbar.LayoutParams paramsTitle = (Toolbar.LayoutParams) mToolbarTitle
                .getLayoutParams();
        paramsTitle.gravity = Gravity.CENTER;
        paramsTitle.leftMargin = 0;
        mToolbarTitle.setLayoutParams(paramsTitle);
    }

    private void initBackBtn() {
        // Zeroing both inset sets lets the back text sit flush against the bar's start edge.
        mAppToolBar.setContentInsetsRelative(0, 0);
        mAppToolBar.setContentInsetsAbsolute(0, 0);
        mBackText = new TextView(getActivity());
        mBackText.setText(getString(R.string.common_label_back));
        mBackText.setTextColor(getResources().getColor(R.color.orangered));
        mBackText.setTextSize(16);
        mBackText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_back),
                null, null, null);
        mBackText.setPadding(0, 0, AgentUtils.dip2px(getActivity(), 10), 0);
        mBackText.setGravity(Gravity.CENTER_VERTICAL);
        mBackText.setCompoundDrawablePadding(AgentUtils.dip2px(getActivity(), 2));
        mBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigation();
            }
        });
        mAppToolBar.addView(mBackText, 0);
        PostHelper.setViewHeight(mBackText, ViewGroup.LayoutParams.WRAP_CONTENT,
                AgentUtils.dip2px(getActivity(), 48));
    }

    /**
     * Every ImageButton child is removed; all other children get vertical centering and zero
     * margin and padding, then the bar itself is set to match parent width and 48dp height.
     */
    private void initHeight() {
        for (int i = 0; i < mAppToolBar.getChildCount(); i++) {
            //对toolbar中除去返回图标的每一个子View，都做重力居中处理
            View view = mAppToolBar.getChildAt(i);
            if (view instanceof ImageButton) {
                mAppToolBar.removeView(view);
                // Removing shifts the next child into index i, so the index steps back to avoid
                // skipping it.
                i--;
                continue;
            }
            Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) view.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.leftMargin = 0;
            view.setPadding(0, 0, 0, 0);
            view.setLayoutParams(layoutParams);
        }
        PostHelper.setViewHeight(mAppToolBar, ViewGroup.LayoutParams.MATCH_PARENT,
                AgentUtils.dip2px(getActivity(), 48));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        addAppToolBarMenu(menu);
    }

    protected void addAppToolBarMenu(Menu menu) {

    }

    protected void onAppMenuItemClick(MenuItem item) {

    }

    /**
     * The listener always returns true, so every toolbar menu click counts as handled after being
     * passed to onAppMenuItemClick.
     */
    protected Toolbar.OnMenuItemClickListener getOnMenuItemClickListener() {
        Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar
                .OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onAppMenuItemClick(item);
                return true;
            }
        };
        return onMenuItemClickListener;
    }

    protected void navigation() {
        getActivity().finish();
    }

    public void setAppTitle(String title) {
        mToolbarTitle.setText(title);
    }

}
