/*
 * Lets the signed-in user switch notice, do-not-disturb, sound and vibration settings. initData
 * loads the Person and PersonParam rows for the user id kept in shared preferences and sets the
 * four check boxes from them. Notice and disturb clicks send a PUT to the server, and the local
 * Person row changes only when the response status is 200. A failed request puts the box back as
 * it was. Sound and vibration clicks write straight to the local PersonParam table. While disturb
 * is on, sound and vibration are cleared and disabled, both at load time and after a successful
 * disturb change.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.PersonParam;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PersonParamLogic;
import com.bravevel.bravevel.form.UpdateUserInfoForm;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.ServerConstants;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class SetGuestMessageActivity extends BaseDbActivity {

    private TextView activity_set_guest_message_btn_back;

    private CheckBox activity_set_guest_message_info_radio;
    private CheckBox activity_set_guest_message_disturb_radio;
    private CheckBox activity_set_guest_message_sound_radio;
    private CheckBox activity_set_guest_message_vibration_radio;

    /**
     * Each holds "1" or "0", the value last sent for its box; the value is also passed into each
     * response listener, so a later click does not change what a pending response applies.
     */
    private String noticeflag;
    private String messageflag;
    /**
     * Set in initData and read later by the click and response handlers to find the user's
     * PersonParam rows, so those handlers rely on initData having run in onCreate.
     */
    private UserModel userModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_guest_message);
        initViews();
        setListeners();
        initData();
    }

    private void initViews() {
        activity_set_guest_message_btn_back = (TextView) findViewById(R.id.activity_set_guest_message_btn_back);
        activity_set_guest_message_info_radio = (CheckBox) findViewById(R.id.activity_set_guest_message_info_radio);
        activity_set_guest_message_disturb_radio = (CheckBox) findViewById(R.id.activity_set_guest_message_disturb_radio);
        activity_set_guest_message_sound_radio = (CheckBox) findViewById(R.id.activity_set_guest_message_sound_radio);
        activity_set_guest_message_vibration_radio = (CheckBox) findViewById(R.id.activity_set_guest_message_vibration_radio);
    }

    private void setListeners() {
        setBackButton(activity_set_guest_message_btn_back);

        // Click listeners are used rather than checked-change listeners, so the setChecked calls
        // in initData, setMessageCbx and onFailure do not start server requests or database
        // writes.
        activity_set_guest_message_info_radio.setOnClickListener(new OnRadioChangeListener());
        activity_set_guest_message_disturb_radio.setOnClickListener(new OnRadioChangeListener());
        activity_set_guest_message_sound_radio.setOnClickListener(new OnRadioChangeListener());
        activity_set_guest_message_vibration_radio.setOnClickListener(new OnRadioChangeListener());
    }

    private void initData() {
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        PersonLogic personLogic = new PersonLogic(helper);
        userModel = AgentSharedPreferences.getUserInfo(this);
        Person dto = personLogic.selectByUserId(userModel.getUser_id());
        // A stored flag of 1 shows the box as checked, and any other value shows it unchecked.
        if(dto.getNoticeflag() == 1) {
            activity_set_guest_message_info_radio.setChecked(true);
        } else {
            activity_set_guest_message_info_radio.setChecked(false);
        }

        PersonParamLogic personParamLogic = new PersonParamLogic(helper);
        PersonParam personParam = personParamLogic.selectByUserId(userModel.getUser_id());

        // With disturb on, the stored PersonParam is also zeroed, so the sound and vibration
        // checks below read 0 and leave both boxes unchecked. For example, a stored sound of 1
        // becomes 0 here, and the box stays cleared.
        if(dto.getMessageflag() == 1) {
            activity_set_guest_message_disturb_radio.setChecked(true);
            activity_set_guest_message_sound_radio.setChecked(false);
            activity_set_guest_message_sound_radio.setEnabled(false);
            activity_set_guest_message_vibration_radio.setChecked(false);
            activity_set_guest_message_vibration_radio.setEnabled(false);

            if(personParam != null) {
                personParam.setSound(0);
                personParam.setVibration(0);
                personParamLogic.update(personParam);
            }
        } else {
            activity_set_guest_message_disturb_radio.setChecked(false);
        }

        // If no PersonParam row exists, the else branch runs and the box shows as checked. The
        // vibration check below works the same way.
        if(personParam != null && personParam.getSound() == 0) {
            activity_set_guest_message_sound_radio.setChecked(false);
        } else {
            activity_set_guest_message_sound_radio.setChecked(true);
        }

        if(personParam != null && personParam.getVibration() == 0) {
            activity_set_guest_message_vibration_radio.setChecked(false);
        } else {
            activity_set_guest_message_vibration_radio.setChecked(true);
        }
    }

    /**
     * Makes sound and vibration follow the disturb box. When disturb is turned off, both boxes are
     * enabled and checked, whatever they held before. This matches the 1 values written in
     * onSuccess.
     */
    private void setMessageCbx() {
        if(activity_set_guest_message_disturb_radio.isChecked()) {
            activity_set_guest_message_sound_radio.setChecked(false);
            activity_set_guest_message_sound_radio.setEnabled(false);
            activity_set_guest_message_vibration_radio.setChecked(false);
            activity_set_guest_message_vibration_radio.setEnabled(false);
        } else {
            activity_set_guest_message_sound_radio.setEnabled(true);
            activity_set_guest_message_sound_radio.setChecked(true);
            activity_set_guest_message_vibration_radio.setEnabled(true);
            activity_set_guest_message_vibration_radio.setChecked(true);
        }
    }

    /**
     * Fetches the Person row by user id from a list query and takes the first element, then parses
     * the "0" or "1" string into the stored int.
     */
    private void updateUserNoticeFlag(String noticeflag) {
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        PersonLogic personLogic = new PersonLogic(helper);
        UserModel userModel = AgentSharedPreferences.getUserInfo(this);

        Person dto = new Person();
        dto.setUserId(userModel.getUser_id());
        Person upDto = personLogic.selectByUserid(dto).get(0);
        upDto.setNoticeflag(Integer.valueOf(noticeflag));
        personLogic.update(upDto);
    }

    /**
     * Works like updateUserNoticeFlag but writes the message (disturb) flag. onSuccess calls it
     * before the sound and vibration rows are rewritten.
     */
    private void updateUserMessageFlag(String messageflag) {
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        PersonLogic personLogic = new PersonLogic(helper);
        UserModel userModel = AgentSharedPreferences.getUserInfo(this);

        Person dto = new Person();
        dto.setUserId(userModel.getUser_id());
        Person upDto = personLogic.selectByUserid(dto).get(0);
        upDto.setMessageflag(Integer.valueOf(messageflag));
        personLogic.update(upDto);
    }

    private class OnRadioChangeListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The cast holds because this listener is attached only to the four check boxes. By
            // the time onClick runs, the box has already toggled, so isChecked gives the new
            // state.
            CheckBox cbx = (CheckBox)v;
            DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            PersonParamLogic personParamLogic = new PersonParamLogic(helper);
            switch(v.getId()) {
                case R.id.activity_set_guest_message_info_radio:
                    UpdateUserInfoForm noticeForm = new UpdateUserInfoForm();
                    if (cbx.isChecked()) {
                        noticeflag = "1";
                    } else {
                        noticeflag = "0";
                    }
                    noticeForm.setNotice_flag(noticeflag);

                    // Only the notice flag goes to the listener; the message flag is passed as
                    // null, so success skips it.
                    HttpUtils.put(ServerConstants.Path.GET_PERSON_INFO(me), noticeForm, new UpdateUserInfoListener(me, true, noticeflag, null));
                    break;
                case R.id.activity_set_guest_message_disturb_radio:
                    UpdateUserInfoForm messageForm = new UpdateUserInfoForm();
                    if(cbx.isChecked()) {
                        messageflag = "1";
                    } else {
                        messageflag = "0";
                    }

                    messageForm.setMessage_flag(messageflag);

                    // The notice flag is passed as null, so a successful response only updates the
                    // message flag and the sound and vibration rows.
                    HttpUtils.put(ServerConstants.Path.GET_PERSON_INFO(me), messageForm, new UpdateUserInfoListener(me, true, null, messageflag));
                    break;
                case R.id.activity_set_guest_message_sound_radio:
                    // Sound and vibration are local only: a new PersonParam carrying just the user
                    // id and the one changed value goes to updateSound or updateVibration, and no
                    // request is sent.
                    PersonParam soundDto = new PersonParam();
                    soundDto.setUserId(userModel.getUser_id());
                    if(cbx.isChecked()) {
                        soundDto.setSound(1);
                    } else {
                        soundDto.setSound(0);
                    }

                    personParamLogic.updateSound(soundDto);
                    break;
                case R.id.activity_set_guest_message_vibration_radio:
                    PersonParam vibrationDto = new PersonParam();
                    vibrationDto.setUserId(userModel.getUser_id());
                    if(cbx.isChecked()) {
                        vibrationDto.setVibration(1);
                    } else {
                        vibrationDto.setVibration(0);
                    }
                    personParamLogic.updateVibration(vibrationDto);
                    break;
                default:
                    break;
            }
        }
    }

    private class UpdateUserInfoListener extends JsonAsyncRespoListener {
        /**
         * Each request from this class sets exactly one of these fields and leaves the other null,
         * which tells the callbacks which flag the request carried.
         */
        String mNoticeflag;
        String mMessageflag;

        public UpdateUserInfoListener(Context _con, boolean isShow, String _noticeflag, String _messageflag) {
            super(_con, isShow);
            mNoticeflag = _noticeflag;
            mMessageflag = _messageflag;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // The base handler runs first. Any status other than 200 leaves local data and the
            // boxes unchanged.
            if (statusCode == HttpStatus.SC_OK) {
                if (mNoticeflag != null) {
                    updateUserNoticeFlag(mNoticeflag);
                }
                if(mMessageflag != null) {
                    DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
                    updateUserMessageFlag(mMessageflag);

                    // Disturb on: sound 0, vibration 0 and mute 1 are set on one PersonParam and
                    // passed to both updateSound and updateVibration. setMessageCbx then clears
                    // and disables the two boxes.
                    if(mMessageflag.equals("1")){
                        PersonParamLogic personParamLogic = new PersonParamLogic(helper);
                        PersonParam dto = new PersonParam();
                        dto.setUserId(userModel.getUser_id());
                        dto.setSound(0);
                        dto.setVibration(0);
                        dto.setMute(1);
                        personParamLogic.updateSound(dto);
                        personParamLogic.updateVibration(dto);
                        setMessageCbx();
                    } else {
                        PersonParamLogic personParamLogic = new PersonParamLogic(helper);
                        PersonParam dto = new PersonParam();
                        dto.setUserId(userModel.getUser_id());
                        dto.setSound(1);
                        dto.setVibration(1);
                        dto.setMute(0);
                        personParamLogic.updateSound(dto);
                        personParamLogic.updateVibration(dto);
                        setMessageCbx();
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            if (mNoticeflag != null) {
                // Undoes the user's click. For example, if "1" was sent because the box was
                // checked, it becomes unchecked. The local row needs no undo because only
                // onSuccess writes it.
                activity_set_guest_message_info_radio.setChecked(!"1".equals(mNoticeflag));
            }
            if (mMessageflag != null) {
                activity_set_guest_message_disturb_radio.setChecked(!"1".equals(mMessageflag));
            }
            // With no error body, the failure is reported as an unreachable network. Otherwise the
            // "error" result is parsed, and any code other than the empty string shows the login
            // error toast; a null code counts as non-empty.
            if (errorResponse != null) {
                ResultModel resultModel = HttpUtils.getResult(errorResponse, ResultModel.class, "error");
                // 错误处理
                String code = resultModel.getCode();
                if (!"".equals(code)) {
                    showToast(R.string.login_error);
                }
            } else {
                showToast(R.string.common_network_unreachable);
            }
        }
    }

}
