/*
 * Shows an about screen with a rounded app image, the installed version name and rows that open
 * other screens. initData loads the image through Universal Image Loader with a rounded-border
 * displayer. It then reads versionName from PackageManager into the app_ver_all string. All rows
 * share one listener class that dispatches on the clicked view id, starting GuideActivity,
 * WebManualActivity or WebNotificationActivity, and the agreement text opens WebLicenseActivity.
 */
package com.bravevel.bravevel.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.utils.AgentUtils;

import net.velbelix.android.views.RoundedBorderBitmapDisplayer;

/**
 * @描述 关于云获
 * */
public class SetGuestAboutSelmeraActivity extends BaseActivity {

    private TextView activity_set_guest_about_selmera_btn_back;

    private ImageView activity_set_guest_about_selmera_img;

    // 给云获评分
    private LinearLayout activity_set_guest_about_selmera_score_area;
    // 欢迎页
    private LinearLayout activity_set_guest_about_selmera_welcome;
    // 功能说明
    private LinearLayout activity_set_guest_about_selmera_func_area;
    // 系统通知
    private LinearLayout activity_set_guest_about_selmera_system_notification_area;
    // 举报和投诉
    private LinearLayout activity_set_guest_about_selmera_report_and_complaint_area;

    private TextView activity_set_guest_about_selmera_txt_ver;

    private TextView activity_set_guest_about_selmera_agree;
    /**
     * Keeps "1.0" if the package lookup fails; the value is only used to fill the version label.
     */
    private String version = "1.0";

    /**
     * Built once in initData and used only for the image load that follows it.
     */
    private DisplayImageOptions avatarOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_guest_about_selmera);
        initViews();
        setListeners();
        initData();
    }

    private void initViews() {
        activity_set_guest_about_selmera_btn_back = (TextView) findViewById(R.id.activity_set_guest_about_selmera_btn_back);
        activity_set_guest_about_selmera_score_area = (LinearLayout) findViewById(R.id.activity_set_guest_about_selmera_score_area);
        activity_set_guest_about_selmera_welcome = (LinearLayout) findViewById(R.id.activity_set_guest_about_selmera_welcome);
        activity_set_guest_about_selmera_func_area = (LinearLayout) findViewById(R.id.activity_set_guest_about_selmera_func_area);
        activity_set_guest_about_selmera_system_notification_area = (LinearLayout) findViewById(R.id.activity_set_guest_about_selmera_system_notification_area);
        activity_set_guest_about_selmera_report_and_complaint_area = (LinearLayout) findViewById(R.id.activity_set_guest_about_selmera_report_and_complaint_area);
        activity_set_guest_about_selmera_agree = (TextView) findViewById(R.id.activity_set_guest_about_selmera_agree);
        activity_set_guest_about_selmera_txt_ver = (TextView) findViewById(R.id.activity_set_guest_about_selmera_txt_ver);
        activity_set_guest_about_selmera_img = (ImageView) findViewById(R.id.activity_set_guest_about_selmera_img);

    }

    private void setListeners() {
        setBackButton(activity_set_guest_about_selmera_btn_back);
        // Each row gets its own listener instance; the listener holds no state and picks its
        // action from the clicked view id.
        activity_set_guest_about_selmera_score_area.setOnClickListener(new OnBtnClickListener());
        activity_set_guest_about_selmera_welcome.setOnClickListener(new OnBtnClickListener());
        activity_set_guest_about_selmera_func_area.setOnClickListener(new OnBtnClickListener());
        activity_set_guest_about_selmera_system_notification_area.setOnClickListener(new OnBtnClickListener());
        activity_set_guest_about_selmera_report_and_complaint_area.setOnClickListener(new OnBtnClickListener());

        // 同意软件协议或声明
        activity_set_guest_about_selmera_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SetGuestAboutSelmeraActivity.this, WebLicenseActivity.class);
                startActivity(intent);

            }
        });
    }

    private class OnBtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // intent stays null for the toast-only cases and ids that match no case.
            Intent intent = null;
            // Cases compare against the R.id constants of the rows registered in setListeners; any
            // other id falls to default and does nothing.
            switch (v.getId()) {
                // 给云获评分
                case R.id.activity_set_guest_about_selmera_score_area:
                    showToast("功能尚未开发完毕");
                    break;
                // 欢迎页
                case R.id.activity_set_guest_about_selmera_welcome:
                    intent = new Intent();
                    intent.setClass(SetGuestAboutSelmeraActivity.this, GuideActivity.class);
                    // GuideActivity is started with the boolean extra "aboutYH" set to true.
                    intent.putExtra("aboutYH", true);
                    startActivity(intent);
                    break;
                // 功能说明
                case R.id.activity_set_guest_about_selmera_func_area:
                    intent = new Intent();
                    intent.setClass(SetGuestAboutSelmeraActivity.this, WebManualActivity.class);
                    startActivity(intent);
                    break;
                // 系统通知
                case R.id.activity_set_guest_about_selmera_system_notification_area:
                    intent = new Intent();
                    intent.setClass(SetGuestAboutSelmeraActivity.this, WebNotificationActivity.class);
                    startActivity(intent);
                    break;
                // 举报和投诉
                case R.id.activity_set_guest_about_selmera_report_and_complaint_area:
                    showToast("功能尚未开发完毕");
                    break;
                default:
                    break;
            }
        }
    }

    private void initData() {
        // The displayer is given 10 dp converted to pixels by AgentUtils.dip2px, the value 1, and
        // the grey rgb(204, 204, 204). RGB_565 decodes at 16 bits per pixel with no alpha channel.
        avatarOptions = new DisplayImageOptions.Builder().displayer(new RoundedBorderBitmapDisplayer(AgentUtils.dip2px(this, 10.0F), 1, Color.rgb(204, 204, 204))).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage("drawable://2130837997", activity_set_guest_about_selmera_img, avatarOptions);
        // 获取versionName
        PackageManager pm = this.getPackageManager();
        try {
            // Flags of 0 request only the basic package info, which is enough for versionName.
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            version = pi.versionName;
            // app_ver_all is a format string that takes the version name as its argument.
            activity_set_guest_about_selmera_txt_ver.setText(getResources().getString(R.string.app_ver_all, version));
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException the error is only printed, and the label keeps its layout
            // text while version stays "1.0".
            e.printStackTrace();
        }
    }

}
