/*
 * Runs the registration and profile-completion screen. It reads the account type, user id, phone,
 * name and photo from the launching intent, adapts labels to type 1, 2 or 3, and fills in the name
 * and avatar. Avatar changes go from a popup to camera capture or gallery pick, then to a crop
 * screen; the cropped file is shown and queued as an upload job. Name, introduction and tag rows
 * open editor screens whose results return through onActivityResult keyed by request code, where
 * selectTag or keyIndex picks the receiving text view. Gender changes and save send PUT requests
 * handled by UpdateUserInfoListener, and a successful save goes home.
 */
package com.bravevel.bravevel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.AvatarEvent;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.form.UpdateUserInfoForm;
import com.bravevel.bravevel.job.upload.AvatarJob;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.SelectPicPopupWindow;

import java.io.File;
import java.util.Calendar;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * 注册和完善个人资料
 * 
 */
public class RegisteredUserDetailActivity extends BaseActivity {
    private ImageView activity_registered_user_detail_profile_photo_icon;
    private TextView activity_registered_user_detail_name_text;
    private LinearLayout activity_registered_user_detail_name_area;
    private Button activity_registered_user_detail_btn_save;
    private Button activity_registered_user_detail_btn_next;
    private TextView activity_registered_user_detail_btn_back;
    private LinearLayout activity_registered_user_detail_intra_area;
    private TextView activity_registered_user_detail_intra_text;
    private RadioButton activity_registered_user_detail_rdo_male;
    private RadioButton activity_registered_user_detail_rdo_female;
    private LinearLayout activity_registered_user_detail_tags_area;
    private TextView activity_registered_user_detail_tags_text;
    private LinearLayout activity_registered_user_detail_favorite_area;
    private TextView activity_registered_user_detail_favorite_text;
    private LinearLayout activity_user_detail_selet_profile_photo;
    private TextView activity_registered_user_photo_title;
    private LinearLayout sex_input_layout;
    /**
     * Created again on each tap of the photo row or icon; itemsOnClick dismisses it, so it is set
     * before any popup item can be clicked.
     */
    private SelectPicPopupWindow menuWindow;
    /**
     * Holds the last string pulled from an editor result under UNIQUE_CODE, then written to the
     * text view chosen by keyIndex.
     */
    private String value;
    /**
     * Shared across the avatar flow: the camera branch sets it before capture, onActivityResult
     * hands it to the crop screen, and the crop result replaces it with the cropped file's path.
     */
    private String photoPath = null;

    /**
     * Index into AgentConstants.USER_CHANGE_KEYS of the key found in the last editor result; if no
     * key matches, it keeps its previous value.
     */
    private int keyIndex = 0;
    /**
     * Request code for the CommonChangeEditViewActivity editors (name and introduction), handled
     * by the UNIQUE_CODE branch of onActivityResult.
     */
    public static final int UNIQUE_CODE = 10109;
    private static final int REQUEST_CODE_CROP = 10103;
    private static final int REQUEST_CODE_PICK_IMAGE = 10101;
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 10102;

    private DisplayImageOptions options;

    /**
     * Account type: 1 and 2 get the organization-style labels and hide gender; 3 is the personal
     * layout and also the default when the extra is missing.
     */
    private int type = 3;

    String userId = "";
    String phone = "";
    /**
     * Target row for results returned under request code 11001: 0 name, 1 tags, 2 followed tags, 3
     * introduction; each row's click sets it before launching.
     */
    int selectTag = 1;
    String userName = "";
    String photo = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_user_detail);
        // Extras are read before initViews because initViews branches on type, and initData uses
        // phone, userName and photo.
        type = getIntent().getIntExtra("type", 3);
        userId = getIntent().getStringExtra("userId");
        phone = getIntent().getStringExtra("phone");
        userName = getIntent().getStringExtra("userName");
        photo = getIntent().getStringExtra("photo");
        // initViews must run before setListeners and initData, since both use the view fields it
        // assigns.
        initViews();
        setListeners();
        initData();
        AgentSharedPreferences.setSayHello(getApplicationContext(), "show");
    }

    private void initViews() {
        activity_registered_user_detail_profile_photo_icon = (ImageView) findViewById(R.id.activity_registered_user_detail_profile_photo_icon);
        activity_registered_user_detail_name_text = (TextView) findViewById(R.id.activity_registered_user_detail_name_text);
        activity_registered_user_detail_btn_save = (Button) findViewById(R.id.activity_registered_user_detail_btn_save);
        activity_registered_user_detail_btn_next = (Button) findViewById(R.id.activity_registered_user_detail_btn_next);
        activity_registered_user_detail_btn_back = (TextView) findViewById(R.id.activity_registered_user_detail_btn_back);
        activity_registered_user_detail_intra_area = (LinearLayout) findViewById(R.id.activity_registered_user_detail_intra_area);
        activity_registered_user_detail_intra_text = (TextView) findViewById(R.id.activity_registered_user_detail_intra_text);
        activity_registered_user_detail_rdo_male = (RadioButton) findViewById(R.id.activity_registered_user_detail_rdo_male);
        activity_registered_user_detail_rdo_female = (RadioButton) findViewById(R.id.activity_registered_user_detail_rdo_female);

        activity_registered_user_detail_tags_area = (LinearLayout) findViewById(R.id.activity_registered_user_detail_tags_area);
        activity_registered_user_detail_tags_text = (TextView) findViewById(R.id.activity_registered_user_detail_tags_text);

        activity_registered_user_detail_favorite_area = (LinearLayout) findViewById(R.id.activity_registered_user_detail_favorite_area);
        activity_registered_user_detail_name_area = (LinearLayout) findViewById(R.id.activity_registered_user_detail_name_area);

        activity_user_detail_selet_profile_photo = (LinearLayout) findViewById(R.id.activity_user_detail_selet_profile_photo);

        activity_registered_user_photo_title = (TextView) findViewById(R.id.activity_registered_user_photo_title);
        sex_input_layout = (LinearLayout) findViewById(R.id.sex_input_layout);
        activity_registered_user_detail_favorite_text = (TextView) findViewById(R.id.activity_registered_user_detail_favorite_text);
        TextView activity_registered_user_detail_title_intra = (TextView) findViewById(R.id.activity_registered_user_detail_title_intra);
        TextView activity_registered_user_detail_title_tags = (TextView) findViewById(R.id.activity_registered_user_detail_title_tags);
        View sex_input_layout_bak = findViewById(R.id.sex_input_layout_bak);
        TextView activity_registered_user_detail_name_title = (TextView) findViewById(R.id.activity_registered_user_detail_name_title);
        // Every avatar shown here uses the default avatar while the image is empty, loading or
        // failed to load, caches it in memory and on disk, rounds corners by 5 dp converted
        // through dp2px, and decodes to RGB_565 (two bytes per pixel, no alpha).
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar).showImageOnLoading(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(dp2px(5))).bitmapConfig(Bitmap.Config.RGB_565).build(); // 设置成圆角图片
        // Types 1 and 2 hide both gender rows and use the plain name label, and they differ only
        // in the introduction and tag titles; type 3 keeps gender and uses the nickname label; any
        // other value leaves the layout's own texts.
        if (type == 1) {
            activity_registered_user_detail_title_intra.setText("企业介绍");
            activity_registered_user_detail_title_tags.setText("企业标签");
            sex_input_layout_bak.setVisibility(View.GONE);
            sex_input_layout.setVisibility(View.GONE);
            activity_registered_user_detail_name_title.setText(getResources().getString(R.string.activity_registered_user_detail_name));
            activity_registered_user_photo_title.setText("标识");
        } else if (type == 2) {
            activity_registered_user_detail_title_intra.setText("团队介绍");
            activity_registered_user_detail_title_tags.setText("团队标签");
            sex_input_layout_bak.setVisibility(View.GONE);
            sex_input_layout.setVisibility(View.GONE);
            activity_registered_user_detail_name_title.setText(getResources().getString(R.string.activity_registered_user_detail_name));
            activity_registered_user_photo_title.setText("标识");
        } else if (type == 3) {
            activity_registered_user_detail_name_title.setText(getResources().getString(R.string.activity_registered_user_detail_name_nickname));
            activity_registered_user_photo_title.setText("头像");
        }

    }

    private void setListeners() {
        // The photo row and the icon open the same popup; every other clickable view shares one
        // onClickNextListeper that dispatches by view id.
        activity_user_detail_selet_profile_photo.setOnClickListener(new onClickContactEdit());
        activity_registered_user_detail_profile_photo_icon.setOnClickListener(new onClickContactEdit());
        activity_registered_user_detail_btn_back.setOnClickListener(new onClickNextListeper());
        activity_registered_user_detail_btn_save.setOnClickListener(new onClickNextListeper());
        activity_registered_user_detail_intra_area.setOnClickListener(new onClickNextListeper());
        activity_registered_user_detail_rdo_male.setOnCheckedChangeListener(new onCheckedSexListener());
        activity_registered_user_detail_rdo_female.setOnCheckedChangeListener(new onCheckedSexListener());
        activity_registered_user_detail_tags_area.setOnClickListener(new onClickNextListeper());
        activity_registered_user_detail_favorite_area.setOnClickListener(new onClickNextListeper());
        activity_registered_user_detail_name_area.setOnClickListener(new onClickNextListeper());
        activity_registered_user_detail_btn_next.setOnClickListener(new onClickNextListeper());
    }

    private void initData() {

        // Builds a fallback display name from the phone's last four digits with a fixed prefix,
        // e.g. "13812345678" becomes the prefix plus "5678"; a phone of four or fewer characters
        // is used whole. The phone field itself is overwritten.
        if (!AgentUtils.isBlank(phone)) {
            if (phone.length() > 4) {
                phone = phone.substring(phone.length() - 4, phone.length());
            }
            phone = "云客" + phone;
            activity_registered_user_detail_name_text.setText(phone);
        }
        // Checked after the phone, so a non-blank userName replaces the phone-derived text.
        if (!AgentUtils.isBlank(userName)) {
            activity_registered_user_detail_name_text.setText(userName);
        }
        if (!AgentUtils.isBlank(photo)) {
            displayImage(photo, activity_registered_user_detail_profile_photo_icon);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays null when the result carries no intent, which the crop and tag branches test
        // before reading "backValue".
        Bundle bundle = null;
        if (data != null) {
            bundle = data.getExtras();
        }
        switch (requestCode) {
            // Gallery result: the content URI is resolved to a file path, and non-PNG/JPG files
            // are rejected with a toast before cropping. The crop screen gets at most 360 by 360
            // and a 5:5 (square) ratio.
            case REQUEST_CODE_PICK_IMAGE:// 系统相册选择返回
                if (Activity.RESULT_OK == resultCode) {
                    Uri uri = data.getData();

                    if (uri != null) {
                        photoPath = AgentUtils.getRealImagePath(this, uri);
                        if (!AgentUtils.isImageResource(photoPath)) {
                            showToast("仅支持PNG及JPG图片格式，请重新选择");
                            break;
                        }
                        Intent i = new Intent();
                        i.setClass(this, CropImageActivity.class);
                        i.putExtra("photo", photoPath);
                        i.putExtra("maxLength", 360);
                        i.putExtra("maxWidth", 360);
                        i.putExtra("ratioX", 5);
                        i.putExtra("ratioY", 5);
                        startActivityForResult(i, REQUEST_CODE_CROP);
                    }
                } else {
                    // On a non-OK result that still returns an intent, the file at photoPath is
                    // deleted.
                    if (data != null) {
                        File file = new File(photoPath);
                        file.delete();
                    }

                }
                break;
            case REQUEST_CODE_CAPTURE_CAMEIA:// 拍照
                // The camera wrote to the file chosen in itemsOnClick, so the crop screen receives
                // photoPath rather than anything in the returned intent.
                if (Activity.RESULT_OK == resultCode) {
                    Intent i = new Intent();
                    i.setClass(this, CropImageActivity.class);
                    i.putExtra("photo", photoPath);
                    i.putExtra("maxLength", 360);
                    i.putExtra("maxWidth", 360);
                    i.putExtra("ratioX", 5);
                    i.putExtra("ratioY", 5);
                    startActivityForResult(i, REQUEST_CODE_CROP);
                } else {
                    // On a non-OK capture that still returns an intent, the file at photoPath is
                    // deleted.
                    if (data != null) {
                        File file = new File(photoPath);
                        file.delete();
                    }

                }
                break;
            case REQUEST_CODE_CROP:// 裁剪返回
                // The crop screen returns the cropped file's path under "backValue". It is shown
                // at once through a file URI, then an AvatarEvent with the user's jid, the file
                // name and the absolute path is queued on the application's network job manager so
                // the upload runs off this screen.
                if (bundle != null) {
                    photoPath = bundle.getString("backValue");
                    File photo = new File(photoPath);
                    Uri uri = Uri.fromFile(photo);
                    displayImage(uri.toString(), activity_registered_user_detail_profile_photo_icon);
                    // 需要更新到服务器
                    AvatarEvent avatar = new AvatarEvent();
                    // The jid comes from the user profile in shared preferences, not from the
                    // userId extra, with a fixed domain suffix appended.
                    UserModel userModel = AgentSharedPreferences.getUserInfo(this);
                    String jid = userModel.getUser_id() + "@im.example";
                    avatar.setJid(jid);
                    avatar.setName(photo.getName());
                    avatar.setPath(photo.getAbsolutePath());
                    AvatarJob job = new AvatarJob(avatar);
                    YHApplication.get().getNetJobManager().addJob(job);

                } else {
                    showToast("");
                }
                break;
            // Scans every change key; if several extras are present, the last matching key wins,
            // setting value and keyIndex. For example, a result carrying only the key at index 3
            // with result code 11001 updates the tags text.
            case UNIQUE_CODE:
                if (data != null) {
                    for (int i = 0; i < AgentConstants.USER_CHANGE_KEYS.length; i++) {
                        if (data.getStringExtra(AgentConstants.USER_CHANGE_KEYS[i]) != null) {
                            value = data.getStringExtra(AgentConstants.USER_CHANGE_KEYS[i]);
                            keyIndex = i;
                        }
                    }
                }

                switch (resultCode) {
                    case 11001:
                        // Only key indexes 0, 3 and 11 are mapped, to name, tags and introduction;
                        // others are ignored.
                        switch (keyIndex) {
                            case 0:// 昵称
                                activity_registered_user_detail_name_text.setText(value);
                                break;
                            case 3:
                                activity_registered_user_detail_tags_text.setText(value);
                                break;
                            case 11:
                                activity_registered_user_detail_intra_text.setText(value);
                                break;

                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }

                break;
            // Results from the tag screens come back under this request code, and selectTag, set
            // when the row was clicked, picks which text view gets "backValue".
            case 11001:
                if (bundle != null) {
                    switch (selectTag) {
                        case 0:
                            activity_registered_user_detail_name_text.setText(bundle.getString("backValue"));
                            break;
                        case 1:
                            activity_registered_user_detail_tags_text.setText(bundle.getString("backValue"));
                            break;
                        case 2:
                            activity_registered_user_detail_favorite_text.setText(bundle.getString("backValue"));
                            break;
                        case 3:
                            activity_registered_user_detail_intra_text.setText(bundle.getString("backValue"));
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Accepts a remote URL or a file URI string and loads it asynchronously through the shared
     * ImageLoader instance with the rounded options; the listener only logs completion time.
     */
    private void displayImage(String imageurl, ImageView img) {
        ImageLoader.getInstance().displayImage(imageurl, img, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Log.d("onLoadingComplete", "" + Calendar.getInstance().getTimeInMillis());
            }
        });
    }

    /**
     * Converts dp to pixels with the screen density and truncates through the int cast, e.g. 5 dp
     * at density 2.0 gives 10 px, and at 1.5 gives 7.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape changes get only the first super call; other orientations go through the else
        // branch.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without reaching super.onKeyDown, so the superclass's back handling
        // is skipped here; leaving the screen goes through the back or next buttons, which call
        // toHome.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 为弹出窗口实现监听类
    private OnClickListener itemsOnClick = new OnClickListener() {
        // The popup is dismissed before handling the choice, whichever item was tapped.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File currentFile = null;
                    Uri uri = null;
                    try {
                        // The capture target file is created and its path saved in photoPath
                        // before the camera starts, because the camera result is read by path, not
                        // from its data. If creating the file throws, the camera is not launched.
                        currentFile = AgentUtils.createImageUri();
                        photoPath = currentFile.getAbsolutePath().toString();
                        uri = Uri.fromFile(currentFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
                    break;
                case R.id.btn_pick_photo:
                    Intent intent4Pick = new Intent(Intent.ACTION_PICK);
                    // The picker is limited to JPEG images; onActivityResult still checks the
                    // chosen file's format.
                    intent4Pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
                    startActivityForResult(intent4Pick, REQUEST_CODE_PICK_IMAGE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a fresh SelectPicPopupWindow wired to itemsOnClick and shows it at the bottom,
     * centered horizontally, in the window holding the avatar icon.
     */
    private class onClickContactEdit implements OnClickListener {
        @Override
        public void onClick(View view) {
            // 实例化SelectPicPopupWindow
            menuWindow = new SelectPicPopupWindow(RegisteredUserDetailActivity.this, itemsOnClick, 0);
            // 显示窗口
            menuWindow.showAtLocation((View) RegisteredUserDetailActivity.this.findViewById(R.id.activity_registered_user_detail_profile_photo_icon), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
        }
    }

    /**
     * Only the button becoming checked sends a request, so the callback for the button being
     * unchecked sends nothing. Male sends gender "0", female "1"; key 0 makes success show a toast
     * instead of leaving the screen.
     */
    private class onCheckedSexListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton btn, boolean bchecked) {
            switch (btn.getId()) {
                case R.id.activity_registered_user_detail_rdo_male:
                    if (bchecked) {
                        UpdateUserInfoForm form = new UpdateUserInfoForm();
                        form.setGender("0");
                        HttpUtils.put(ServerConstants.Path.GET_PERSON_INFO(me), form, new UpdateUserInfoListener(me, true, 0));

                    }
                    break;
                case R.id.activity_registered_user_detail_rdo_female:
                    if (bchecked) {
                        UpdateUserInfoForm form = new UpdateUserInfoForm();
                        form.setGender("1");
                        HttpUtils.put(ServerConstants.Path.GET_PERSON_INFO(me), form, new UpdateUserInfoListener(me, true, 0));
                    }

                    break;
                default:
                    break;
            }
        }
    }

    private class onClickNextListeper implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Back and next both go home without sending the form.
                case R.id.activity_registered_user_detail_btn_back:
                    toHome(false);
                    break;
                case R.id.activity_registered_user_detail_btn_next:
                    toHome(false);
                    break;
                case R.id.activity_registered_user_detail_btn_save:
                    // Save requires a non-blank name text; when blank, a hint toast is shown and
                    // nothing is sent. Otherwise a PUT with broadcast and notice flags "1" and
                    // message flag "0" goes out, and key 1 sends the user home on success.
                    String username = activity_registered_user_detail_name_text.getText().toString();
                    if (AgentUtils.isBlank(username)) {
                        showToast(R.string.activity_registered_user_detail_hint_username);
                        return;
                    } else {
                        UpdateUserInfoForm form = new UpdateUserInfoForm();
                        form.setBroadcast_flag("1");
                        form.setNotice_flag("1");
                        form.setMessage_flag("0");
                        HttpUtils.put(ServerConstants.Path.GET_PERSON_INFO(me), form, new UpdateUserInfoListener(me, true, 1));
                    }

                    break;
                case R.id.activity_registered_user_detail_intra_area:
                    // The editor gets the current introduction and a title chosen by type; types
                    // other than 1 and 2 use the string resource.
                    selectTag = 3;
                    Intent changeSignatureIntent = new Intent();
                    changeSignatureIntent.putExtra("introduction", activity_registered_user_detail_intra_text.getText().toString());

                    switch (type) {
                        case 1:
                            changeSignatureIntent.putExtra("title", "企业介绍");
                            break;
                        case 2:
                            changeSignatureIntent.putExtra("title", "团队介绍");
                            break;
                        default:
                            changeSignatureIntent.putExtra("title", getResources().getString(R.string.activity_registered_user_detail_intra));
                            break;
                    }
                    changeSignatureIntent.setClass(RegisteredUserDetailActivity.this, CommonChangeEditViewActivity.class);
                    startActivityForResult(changeSignatureIntent, UNIQUE_CODE);
                    break;
                case R.id.activity_registered_user_detail_tags_area:
                    // Opens the tag screen in "add" mode with a title per type (no title for other
                    // types) and the bare name part of userId via JID.getName. Its result returns
                    // under 11001 with selectTag 1.
                    selectTag = 1;
                    Intent changeTagIntentAdd = new Intent();
                    changeTagIntentAdd.putExtra("flag", "add");
                    if (type == 1) {
                        changeTagIntentAdd.putExtra("title", "企业标签");
                    } else if (type == 2) {
                        changeTagIntentAdd.putExtra("title", "团队标签");
                    } else if (type == 3) {
                        changeTagIntentAdd.putExtra("title", "我的标签");
                    }
                    changeTagIntentAdd.putExtra("userid", JID.getName(userId));
                    changeTagIntentAdd.setClass(RegisteredUserDetailActivity.this, UserLablTagActivity.class);
                    startActivityForResult(changeTagIntentAdd, 11001);
                    break;
                case R.id.activity_registered_user_detail_favorite_area:
                    // Same tag screen in "attention" mode for followed tags; its result lands in
                    // the favorite text through selectTag 2.
                    selectTag = 2;
                    Intent changeTagIntent = new Intent();
                    changeTagIntent.putExtra("flag", "attention");
                    changeTagIntent.putExtra("title", "关注的标签");
                    changeTagIntent.putExtra("userid", JID.getName(userId));
                    changeTagIntent.setClass(RegisteredUserDetailActivity.this, UserLablTagActivity.class);
                    startActivityForResult(changeTagIntent, 11001);
                    break;
                case R.id.activity_registered_user_detail_name_area:
                    // The name editor receives the current text, "名称" for types 1 and 2 or "昵称"
                    // otherwise, and a 20-character limit.
                    selectTag = 0;
                    Intent changeNameIntent = new Intent();
                    changeNameIntent.putExtra("user_name", activity_registered_user_detail_name_text.getText().toString());
                    switch (type) {
                        case 1:
                            changeNameIntent.putExtra("title", "名称");
                            break;
                        case 2:
                            changeNameIntent.putExtra("title", "名称");
                            break;
                        default:
                            changeNameIntent.putExtra("title", "昵称");
                            break;
                    }
                    changeNameIntent.putExtra("maxLength", 20);
                    changeNameIntent.setClass(RegisteredUserDetailActivity.this, CommonChangeEditViewActivity.class);
                    startActivityForResult(changeNameIntent, UNIQUE_CODE);
                    break;

            }
        }
    }

    /**
     * Shared response handler for the profile PUTs; key picks the success action: 1 goes home, any
     * other value shows a success toast.
     */
    private class UpdateUserInfoListener extends JsonAsyncRespoListener {
        int key = 0;

        public UpdateUserInfoListener(Context context, boolean isShow, int key) {
            super(context, isShow);
            this.key = key;
        }

        @Override
        public void onSuccess(int i, Header[] hdrs, JSONObject jsonObject) {
            super.onSuccess(i, hdrs, jsonObject);
            // Only HTTP 200 counts as success here; other 2xx codes reaching onSuccess do nothing
            // beyond the superclass handling.
            if (i == HttpStatus.SC_OK) {
                if (key == 1) {
                    toHome(false);
                } else {
                    showToast("设置成功");
                }
            }
        }

        @Override
        public void onFailure(int i, Header[] hdrs, Throwable thrwbl, JSONObject jsonObject) {
            super.onFailure(i, hdrs, thrwbl, jsonObject);
            // With a body, the "error" object is parsed into ResultModel, and a non-empty code
            // shows the update-failed toast; with no body, the network-unreachable message is
            // shown.
            if (jsonObject != null) {
                ResultModel errors = HttpUtils.getResult(jsonObject, ResultModel.class, "error");
                String errorCode = errors.getCode();
                if (!"".equals(errorCode)) {
                    showToast("个人信息更新失败");
                }

            } else {
                showToast(R.string.common_network_unreachable);
            }
        }
    }
}
