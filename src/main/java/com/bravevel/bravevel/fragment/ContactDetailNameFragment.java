/*
 * Shows the top of a contact's detail page: avatar, display name, user-type tag, gender icon,
 * follow button and QR code button, all filled from a ContactModel passed in the fragment
 * arguments. onCreateView binds the views, fills them in initData and then attaches one shared
 * click listener. That listener's branches open a QR code screen, follow or unfollow the contact
 * over HTTP, edit the remark name, pass background clicks to a host listener, or show the avatar
 * full screen. Follow changes are written to the model, the local Person row and the button only
 * after the server answers 200. Remark edits update the label, local row and model at once, post a
 * contact update on the app event bus, and keep a progress dialog up until a job event reaches
 * onEventMainThread.
 */
package com.bravevel.bravevel.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.contact.UContactEvent;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.share.bravevel.AnalyticsEvent;
import com.selmera.xmpp.contact.body.YHContactUpdate;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ContactAddContactActivity;
import com.bravevel.bravevel.activity.ContactQRCodeActivity;
import com.bravevel.bravevel.base.activity.BaseDbFragment;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.job.contact.UContactJob;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.InputTextCountDialog;

import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.CustomProgressDialog;
import net.velbelix.android.views.photo.PhotoView;
import net.velbelix.android.views.photo.PhotoViewAttacher;

import org.apache.http.Header;
import org.json.JSONObject;

public class ContactDetailNameFragment extends BaseDbFragment {
    /**
     * Contact shown here; read from the "model" argument in onCreateView, replaced by refreshData,
     * and changed in place when the follow state or remark name changes.
     */
    private ContactModel model;
    private RelativeLayout fragment_contact_user_id_area, fragment_contact_user_name_layout;
    private ImageView fragment_contact_user_id_edit, fragment_contact_user_name_gender, fragment_contact_user_profile;
    private TextView fragment_contact_user_id;
    private Button fragment_contact_user_name_follow, fragment_contact_user_name_qrcode;
    private ImageView fragment_contact_user_name_tag;
    /**
     * True when the page shows the current user; it hides the follow button, removes the edit
     * icon, blocks remark editing and sends the QR button to the add-contact screen instead.
     */
    private boolean isMySelf;
    /**
     * Options for the small avatar only, built in onCreateView; the full-screen popup loads its
     * bitmap without them.
     */
    private DisplayImageOptions options;
    /**
     * Built on the first avatar click and reused afterwards, together with the PhotoView img it
     * holds.
     */
    private PopupWindow popupWindow;
    private PhotoView img;
    /**
     * Built on the first remark upload and reused; dismissed when a UContactJob.JobPostEvent
     * arrives.
     */
    private CustomProgressDialog loadingProgress;
    /**
     * Replaced by each showInputDialog call; the delayed focus runnable reads this field when it
     * runs, so it acts on the latest dialog.
     */
    private InputTextCountDialog inputTextCountDialog;
    /**
     * Main-thread handler, used here only to delay focusing the remark input.
     */
    private Handler handler = new Handler();

    /**
     * One listener serves all five clickable views wired in setListeners; it branches on the view
     * id.
     */
    private View.OnClickListener fragmentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_contact_user_name_qrcode:
                    // The user's own page opens the add-contact screen; for anyone else the QR
                    // code screen gets the contact's code, avatar, name and id as extras.
                    if (isMySelf) {
                        Intent qrcodeIntent = new Intent(getActivity(), ContactAddContactActivity.class);
                        startActivity(qrcodeIntent);
                    } else {
                        Intent qrIntent = new Intent();
                        qrIntent.putExtra("qrCode", model.getQRCode());
                        qrIntent.putExtra("profilephoto", model.getProfilephoto());
                        // The name falls back to the contact name when the remark name is blank,
                        // the same order initData uses for the label.
                        qrIntent.putExtra("name", AgentUtils.isBlank(model.getRemarkname()) ? model.getContactName() : model.getRemarkname());
                        qrIntent.putExtra("yunke", model.getYuke());
                        qrIntent.putExtra("title", "二维码");
                        qrIntent.putExtra("userid", model.getContactId());
                        qrIntent.setClass(getActivity(), ContactQRCodeActivity.class);
                        startActivity(qrIntent);
                    }
                    break;
                case R.id.fragment_contact_user_name_follow:
                    // Follow and unfollow share one URL, the follow path plus the local part of
                    // the contact JID; POST follows and DELETE unfollows.
                    String url = ServerConstants.Path.PUT_FOLLOW_POST(getActivity()) + "/" + JID.getName(model.getContactId());
                    // isFocus 1 means the contact is already followed, so this click unfollows,
                    // and only after the user confirms.
                    if (1 == model.getIsFocus()) {//取消关注
                        initDialog(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // initDialog gives this listener to both buttons, so the choice is
                                // told apart by which; the cancel button does nothing.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YH_YUNKE_HAOYOUCAOZUO, R.string.maidian_yunhui_contact_atench_off);
                                    // The listener's last argument is the follow state to store on
                                    // success: false here, true for the POST below.
                                    HttpUtils.delete(url, null, new UpdateUserInfoListener(getActivity(), true, false));
                                }
                            }
                        });

                    } else {//关注
                        // Following needs no confirmation and is sent straight away.
                        AnalyticsBaseUtil.captureEvent(v.getContext(), AnalyticsEvent.YH_YUNKE_HAOYOUCAOZUO, R.string.maidian_yunhui_contact_atench_on);
                        HttpUtils.post(url, null, new UpdateUserInfoListener(getActivity(), true, true));
                    }
                    break;
                case R.id.fragment_contact_user_id_area:
                    // Remark editing is offered only for other contacts whose contact flag is not
                    // "0"; initData removes the pencil icon in the same cases.
                    if (!isMySelf && !"0".equals(model.getContactFlag())) {
                        showInputDialog(model.getRemarkname(), new InputTextCountDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }

                            @Override
                            public void onInputChanged(String input) {
                                uploadRemarkName(input);
                            }
                        });
                    }
                    break;
                case R.id.fragment_contact_user_name_layout://点击背景的时候，弹出popup
                    // Passed to the host's listener, which has to be set through
                    // setOnfragmentBackGroundClickListener before this layout is clicked.
                    onfragmentBackGroundClickListener.showPopu();
                    break;
                case R.id.fragment_contact_user_profile://点击头像的时候，弹出图片
                    //头像点击事件
                    if (!AgentUtils.isBlank(model.getProfilephoto())) {
                        // The load blocks, so the picture is always loaded off the main thread.
                        new AsyncTask<Void, Void, Bitmap>() {

                            @Override
                            protected Bitmap doInBackground(Void... pParams) {
                                return displayImage(model.getProfilephoto());
                            }

                            @Override
                            protected void onPostExecute(Bitmap bitmap) {
                                super.onPostExecute(bitmap);
                                popupPicture(bitmap);
                            }
                        }.execute();

                    } else {
                        // With no photo URL, the full-screen view shows the bundled default head
                        // image instead.
                        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_head);
                        popupPicture(bd.getBitmap());
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_detail_user_name, null);
        // The arguments carry the contact under "model" and a boolean under "isMySelf"; a missing
        // "isMySelf" reads as false.
        model = (ContactModel) getArguments().getSerializable("model");
        isMySelf = getArguments().getBoolean("isMySelf");
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(AgentUtils.dip2px(getActivity(), 5), AgentUtils.dip2px(getActivity(), 2)))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Views are bound before initData fills them, and listeners are attached last, once the
        // model and views are ready.
        initViews(view);
        initData();
        setListeners();
        return view;
    }

    private void setListeners() {
        fragment_contact_user_name_qrcode.setOnClickListener(fragmentClick);
        fragment_contact_user_name_follow.setOnClickListener(fragmentClick);
        fragment_contact_user_id_area.setOnClickListener(fragmentClick);
        fragment_contact_user_name_layout.setOnClickListener(fragmentClick);
        fragment_contact_user_profile.setOnClickListener(fragmentClick);
    }

    /**
     * Fills the views from model; refreshData runs it again on the same views with a new model.
     */
    private void initData() {
        if (!AgentUtils.isBlank(model.getProfilephoto()) && fragment_contact_user_profile != null) {
            // Only http and file URLs go to the loader; any other non-blank value leaves the
            // avatar as the layout set it.
            if (model.getProfilephoto().startsWith("http")) {
                displayImage(model.getProfilephoto(), fragment_contact_user_profile);
            } else if (model.getProfilephoto().startsWith("file")) {
                displayImage(model.getProfilephoto(), fragment_contact_user_profile);
            }
        }
        // Views are bound only in initViews, so null here means onCreateView has not run yet, and
        // the rest is skipped.
        if (fragment_contact_user_id != null) {
            // Name order is remark name, then contact name, then a single space; e.g. a blank
            // remark and contact name "x" show "x".
            if (!AgentUtils.isBlank(model.getRemarkname())) {
                fragment_contact_user_id.setText(model.getRemarkname());
            } else {
                fragment_contact_user_id.setText(AgentUtils.isBlank(model.getContactName()) ? " " : model.getContactName());
            }
            if (isMySelf) {
                fragment_contact_user_name_follow.setVisibility(View.GONE);
                //如果是我自己,进入来我就不能对我的备注名进行操作了
                fragment_contact_user_id.setCompoundDrawables(null, null, null, null);
            } else {
                fragment_contact_user_name_follow.setVisibility(View.VISIBLE);
                if (null != getActivity()) {
                    // The pencil at the name's right end marks the remark as editable; the null
                    // check skips it while the fragment has no activity.
                    fragment_contact_user_id.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.icon_pencil_3x), null);
                }
            }

            // Both the followed and the unfollowed state set their background here.
            if (1 == model.getIsFocus()) {
                fragment_contact_user_name_follow.setBackground(getActivity().getResources().getDrawable(R.drawable.followed_selector));
            } else {
                fragment_contact_user_name_follow.setBackgroundResource(R.drawable.follow_btn_selector);
            }
            // A contact flag of "0" drops the pencil even for other users, matching the click rule
            // that blocks remark editing for that flag.
            if ("0".equals(model.getContactFlag())) {
                fragment_contact_user_id.setCompoundDrawables(null, null, null, null);
            }

            // With no user type the tag and gender icons keep what they showed before, since this
            // return ends initData.
            if (AgentUtils.isBlank(model.getUserType()))
                return;
            // Types "1" and "2" hide the gender icon; "3" sets it when a gender is present, "0"
            // giving boy_icon and any other value girl_icon; other types change nothing.
            switch (model.getUserType()) {
                case "1":
                    fragment_contact_user_name_tag.setImageResource(R.drawable.contact_compay_icon);
                    fragment_contact_user_name_gender.setVisibility(View.GONE);
                    break;
                case "2":
                    fragment_contact_user_name_tag.setImageResource(R.drawable.contact_group_icon);
                    fragment_contact_user_name_gender.setVisibility(View.GONE);
                    break;
                case "3":
                    fragment_contact_user_name_tag.setImageResource(R.drawable.contact_individual_icon);
                    if (!AgentUtils.isBlank(model.getGender())) {
                        int i = "0".equals(model.getGender()) ? R.drawable.boy_icon : R.drawable.girl_icon;
                        fragment_contact_user_name_gender.setImageResource(i);
                    }
                    break;
            }
        }
    }

    private void initViews(View view) {
        fragment_contact_user_profile = (ImageView) view.findViewById(R.id.fragment_contact_user_profile);
        fragment_contact_user_id = (TextView) view.findViewById(R.id.fragment_contact_user_id);
        fragment_contact_user_name_follow = (Button) view.findViewById(R.id.fragment_contact_user_name_follow);
        fragment_contact_user_name_qrcode = (Button) view.findViewById(R.id.fragment_contact_user_name_qrcode);
        fragment_contact_user_name_tag = (ImageView) view.findViewById(R.id.fragment_contact_user_name_tag);
        fragment_contact_user_name_gender = (ImageView) view.findViewById(R.id.fragment_contact_user_name_gender);
        fragment_contact_user_id_area = (RelativeLayout) view.findViewById(R.id.fragment_contact_user_id_area);
        fragment_contact_user_id_edit = (ImageView) view.findViewById(R.id.fragment_contact_user_id_edit);
        fragment_contact_user_name_layout = (RelativeLayout) view.findViewById(R.id.fragment_contact_user_name_layout);
    }

    /**
     * Blocking load, run only from the avatar click's background task; it does not use options, so
     * no rounding or placeholder applies.
     */
    private Bitmap displayImage(String url) {
        return ImageLoader.getInstance().loadImageSync(url);
    }

    /**
     * Asynchronous load into the small avatar with options: rounded corners, the default avatar
     * while loading, for an empty URI or on failure, and memory and disk caching. The listener
     * callbacks are empty.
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
            }
        });
    }

    /**
     * Confirmation dialog for unfollowing; the same listener is set on both buttons, and the
     * caller checks which one was pressed.
     */
    private void initDialog(DialogInterface.OnClickListener onClickListener) {
        CustomDialog mCustomDialog = new CustomDialog(getActivity());
        mCustomDialog.setTitle(R.string.app_name);
        mCustomDialog.setMessage(getString(R.string.activity_contact_detail_dialog_follow));

        mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_label_ok), onClickListener);
        mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_label_cancel), onClickListener);

        mCustomDialog.setCancelable(true);
        mCustomDialog.show();
    }

    //刷新数据
    public void refreshData(ContactModel model) {
        // Swaps the model and refills the views; isMySelf is not read again, so it keeps the value
        // from onCreateView.
        this.model = model;
        initData();
    }

    private void showInputDialog(String input, InputTextCountDialog.OnClickListener onClickListener) {
        inputTextCountDialog = new InputTextCountDialog(getActivity());
        // Input is limited to 20 characters and starts with the current remark when there is one.
        inputTextCountDialog.setMaxLength(20);
        if (!AgentUtils.isBlank(input))
            inputTextCountDialog.setInput(input);
        inputTextCountDialog.setEdHint("请输入备注名");
        inputTextCountDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_label_save), onClickListener);
        inputTextCountDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_label_cancel), onClickListener);
        inputTextCountDialog.setCancelable(true);
        inputTextCountDialog.show();
        // Focus and the soft keyboard are requested 500 ms after show(), once the edit text is on
        // screen; showSoftInput generally has no effect on a view that is not yet attached and
        // focused.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputTextCountDialog.getEditMessage().requestFocus();
                showKeyboard(inputTextCountDialog.getEditMessage());
            }
        }, 500);
    }

    /**
     * Offline, only a toast is shown and nothing else changes. Online, the label, the local Person
     * row and the model are updated at once, before any server answer, and the change is sent on
     * through the event bus.
     */
    private void uploadRemarkName(String remarkName) {
        if (!AgentUtils.isNetworkAvailable(getActivity())) {
            showToast(R.string.networkUnavailable);
        } else {
            if (AgentUtils.isBlank(remarkName)) {
                // A blank remark clears the remark, so the label falls back to the contact name.
                fragment_contact_user_id.setText(model.getContactName());
            } else {
                fragment_contact_user_id.setText(remarkName);
            }
            PersonLogic personLogic = new PersonLogic(getHelper());
            // The local row is looked up by the local part of the contact JID, the same key the
            // follow listener uses.
            Person person = personLogic.selectByUserId(JID.getName(model.getContactId()));
            person.setRemarkname(remarkName);
            personLogic.updateRemarkName(person);
            //通过eventbus 来进行更新
            YHContactUpdate body = new YHContactUpdate();
            body.setJid(JID.getName(model.getContactId()) + "@im.example");
            body.setRemark_name(remarkName);
            model.setRemarkname(remarkName);
            // Black, mute and star are copied from the model so the update carries the contact's
            // current flags along with the new remark.
            body.setBlack(model.getBlack());
            body.setMute(model.getMute());
            body.setStar(model.getStarred());
            UContactEvent ev = new UContactEvent(body, "im-host.example");
            YHApplication.get().getEventBus().post(ev);
            if (loadingProgress == null) {
                loadingProgress = new CustomProgressDialog(getActivity());
                loadingProgress.setMessage("备注名设置中...");
            }
            // Stays up until onEventMainThread receives the job's result event.
            loadingProgress.show();
        }
    }

    /**
     * Event bus callback on the main thread; it dismisses the remark progress dialog for any job
     * event and shows a toast only for the not-connected and posted types.
     */
    public void onEventMainThread(UContactJob.JobPostEvent e) {
        if (loadingProgress != null && loadingProgress.isShowing()) {
            loadingProgress.dismiss();
        }
        if (e.getType() == PostEvent.EventType.notconnected) {
            showToast(R.string.networkUnavailable);
        }
        if (e.getType() == PostEvent.EventType.posted) {
            showToast("更新成功");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and kept until onDestroy, so job events still arrive while paused;
        // the isRegistered check stops a second registration on later resumes.
        if (!YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().unregister(this);
        }
    }

    /**
     * Callback the host supplies for clicks on the background layout.
     */
    public interface OnfragmentBackGroundClickListener {
        public void showPopu();
    }

    public OnfragmentBackGroundClickListener onfragmentBackGroundClickListener;

    public void setOnfragmentBackGroundClickListener(OnfragmentBackGroundClickListener onfragmentBackGroundClickListener) {
        this.onfragmentBackGroundClickListener = onfragmentBackGroundClickListener;
    }

    /**
     * @param bitmap 点击图片的时候弹出popupwindow
     */
    private void popupPicture(Bitmap bitmap) {

        // The PhotoView and window are built once; later calls only swap the bitmap and show the
        // window again.
        if (popupWindow == null) {
            img = new PhotoView(getActivity());
            img.setBackgroundResource(R.color.black);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // Tapping the photo closes the full-screen view.
                    popupWindow.dismiss();
                }
            });
            // The popup covers the whole screen, with a black background behind the fitted
            // picture.
            popupWindow = new PopupWindow(img, AgentUtils.getScreenWidth(getActivity()), AgentUtils.getScreenHeight(getActivity()));
        }
        img.setImageBitmap(bitmap);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // On older platform versions a PopupWindow closes on an outside touch or the back key only
        // when it has a background drawable, so an empty one is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.update();
    }

    private void showKeyboard(EditText view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);// 显示输入法
        inputMethodManager.showSoftInput(view, 0);
    }

    /**
     * Response handler for follow and unfollow; isFocus is the state to store when the request
     * succeeds.
     */
    private class UpdateUserInfoListener extends JsonAsyncRespoListener {

        boolean isFocus = false;

        public UpdateUserInfoListener(Context context, boolean isShowLoading, boolean isFocus) {
            super(context, isShowLoading);
            this.isFocus = isFocus;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // Only status 200 counts; the model, the local Person row and the button background
            // then take the new state, e.g. a successful POST gives isFocus 1 and the
            // followed_selector background.
            if (statusCode == 200) {
                PersonLogic logic = new PersonLogic(getHelper());
                Person dto = logic.getByUserId(JID.getName(model.getContactId()));
                if (isFocus) {
                    model.setIsFocus(1);
                    dto.setIsFocus(1);
                    fragment_contact_user_name_follow.setBackground(getResources().getDrawable(R.drawable.followed_selector));
                } else {
                    model.setIsFocus(0);
                    dto.setIsFocus(0);
                    fragment_contact_user_name_follow.setBackground(getResources().getDrawable(R.drawable.follow_btn_selector));
                }

                logic.updateIsFocus(dto);

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // A null error body shows the network-unreachable toast. Otherwise code "40000" shows
            // the server's description, any other non-empty code shows a generic failure toast,
            // and an empty code shows no toast.
            if (null != errorResponse) {
                ResultModel result = HttpUtils.getResult(errorResponse, ResultModel.class, "error");
                if ("40000".equals(result.getCode())) {
                    showToast(result.getDescription());
                } else {
                    if (!"".equals(result.getCode())) {
                        showToast("更新失败");
                    }
                }
            } else {
                showToast(R.string.common_network_unreachable);
            }
        }
    }
}
