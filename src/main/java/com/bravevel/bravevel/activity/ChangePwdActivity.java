/*
 * Changes the logged-in user's password. It checks the three input fields and the new password's
 * length, then finds the user's phone number in the local Person table. It sends the lowercase MD5
 * of the old and new passwords with an HTTP PUT. On success it saves the new hash into the stored
 * user info and closes; on failure it reads the server's nested error code to pick a toast.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.util.MD5;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.form.ChangePasswdForm;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.CustomEditText;

import org.json.JSONObject;

public class ChangePwdActivity extends BaseDbActivity {
    private CustomEditText oldEditText = null;
    private CustomEditText newEditText = null;
    private CustomEditText newAgainEditText = null;
    private Button activity_set_guest_change_pwd_commit = null;
    private TextView activity_change_pwd_btn_back = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initView();
        setLinstener();
       
    }

    private void initView() {
        oldEditText = (CustomEditText) findViewById(R.id.activity_login_old_pwd);
        newEditText = (CustomEditText) findViewById(R.id.activity_login_new_pwd);
        newAgainEditText = (CustomEditText) findViewById(R.id.activity_login_new_pwd_agin);
        activity_set_guest_change_pwd_commit = (Button) findViewById(R.id.activity_set_guest_change_pwd_commit);
        activity_change_pwd_btn_back = (TextView) findViewById(R.id.activity_change_pwd_btn_back);
        
    }

    private void setLinstener() {
        activity_set_guest_change_pwd_commit.setOnClickListener(commitOnClickListener);
        activity_change_pwd_btn_back.setOnClickListener(backOnClickListener);
    }

    View.OnClickListener backOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            finish();

        }

    };

    View.OnClickListener commitOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The checks run in order, and only the first failing one shows its toast.
            if (AgentUtils.isBlank(oldEditText.getText().toString())) {
                showToast("请输入旧密码");
            }
            else if (AgentUtils.isBlank(newEditText.getText().toString())) {
                showToast("请输入新密码");
            }
            else if (AgentUtils.isBlank(newAgainEditText.getText().toString())) {
                showToast("请输入确认密码");
            }
            else if (!newEditText.getText().toString().equals(newAgainEditText.getText().toString())) {
                showToast("两次输入的密码不一致");
            }
            else {
                String password = newEditText.getText().toString();
                // Length counts characters, so 5 is rejected and both 6 and 16 are accepted.
                if (password.length() > 16 || password.length() < 6) {
                    showToast(R.string.register_hint_password);
                }else{
                    PersonLogic personLogic = new PersonLogic(getHelper());
                    // The Person row is looked up by the stored user id, and its phone number is
                    // sent as the login id.
                    Person per = personLogic.getByUserId(AgentSharedPreferences.getUserInfo(me)
                            .getUser_id());
                    ChangePasswdForm form = new ChangePasswdForm();
                    form.setLoginId(per.getPhone());
                    // Both passwords are sent as lowercase MD5 hex strings, never as plain text.
                    form.setOldPassword(MD5.encryptToMD5(oldEditText.getText().toString()).toLowerCase());
                    form.setPassword(MD5.encryptToMD5(password).toLowerCase());
                    form.setType("1");
                    // The true flag asks the handler's base class to show progress while the
                    // request runs.
                    HttpUtils.put(ServerConstants.Path.PASSWORD_CHANGE(me), form, new OnPasswdResponseHandler(me, true));
                }
               
            }

        }

    };
    
    private class OnPasswdResponseHandler extends JsonAsyncRespoListener {
        public OnPasswdResponseHandler(Context context, boolean isShowProgress){
            super(context, isShowProgress);
        }

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
            UserModel userModel = AgentSharedPreferences.getUserInfo(me);
            // The new password field is read again when the response arrives and hashed the same
            // way as the value that was sent.
            userModel.setPassword(MD5.encryptToMD5(newEditText.getText().toString()).toLowerCase());
            AgentSharedPreferences.saveUserInfo(me, userModel);
            finish();
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            super.onFailure(e, errorResponse);

            // A null error body is treated as a network failure.
            if (errorResponse == null) {
                showToast(R.string.wallet_bad_network);
                return;
            }
            // The "error" field holds a JSON string that contains "code", so it is parsed twice.
            String errorJson = com.alibaba.fastjson.JSONObject.parseObject(errorResponse.toString()).getString("error");
            String errorCode = com.alibaba.fastjson.JSONObject.parseObject(errorJson).getString("code");

            // Code "10003" gets the wrong-old-password toast, and every other code gets the
            // generic network toast.
            if ("10003".equals(errorCode)) {
                showToast("旧密码不正确");
            }
            else {
                showToast(R.string.common_network_unreachable);
            }
        }
    }
}
