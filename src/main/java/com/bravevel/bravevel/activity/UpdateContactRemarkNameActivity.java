/*
 * Lets the user edit a contact's remark name and hands it back to the caller. onCreate reads the
 * current "remarkName" extra, binds the views, wires both buttons and prefills the field with the
 * cursor at the end. Saving returns the edited text under "remarkName" with result code
 * UNIQUE_CODE and closes, but only while the network is reachable.
 */
package com.bravevel.bravevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.view.CustomEditText;

/**
 * 修改联系人备注名称
 */
public class UpdateContactRemarkNameActivity extends BaseActivity {

    /**
     * Passed to setResult as the result code, not used as a request code, so callers must compare
     * resultCode against it.
     */
    public static final int UNIQUE_CODE = 20701;
    private TextView  update_contact_remark_btn_back;
    private TextView  update_contact_remark_btn_save;
    private CustomEditText contact_update_remark_text;
    /**
     * Holds the incoming name until initData fills the field, then is overwritten with the edited
     * text on save.
     */
    private String          remarkName;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_remark_name);
        getIntentData();
        initViews();
        setListeners();
        initData();
    }

    /***
     * 接受Intent数据
     */
    private void getIntentData(){
        remarkName = getIntent().getStringExtra("remarkName");
    }

    private void initViews(){
        contact_update_remark_text = (CustomEditText) findViewById(R.id.contact_update_remark_text);
        update_contact_remark_btn_save = (TextView) findViewById(R.id.update_contact_remark_btn_save);
        update_contact_remark_btn_back = (TextView) findViewById(R.id.update_contact_remark_btn_back);
    }

    private void setListeners(){
        setBackButton(update_contact_remark_btn_back);
        update_contact_remark_btn_save.setOnClickListener(new onClickNameSave());
    }

    private void initData(){
        // A null or blank incoming name shows an empty field rather than the blank text passed in.
        if(AgentUtils.isBlank(remarkName)){
            contact_update_remark_text.setText("");
        }else{
            contact_update_remark_text.setText(remarkName);
        }
        // 光标移到文本末尾
        Selection.setSelection(contact_update_remark_text.getEditableText(), contact_update_remark_text.getEditableText().length());
    }

    private class onClickNameSave implements View.OnClickListener{
        @Override
        public void onClick(View view){
            // Without a network the edit is not returned and the screen stays open with the
            // networkUnavailable message; otherwise the text is sent as typed, even when empty.
            if(AgentUtils.isNetworkAvailable(me)){
                Intent intent = new Intent();
                remarkName = contact_update_remark_text.getText().toString();
                intent.putExtra("remarkName", remarkName);

                setResult(UNIQUE_CODE, intent);
                finish();
            }else{
                showToast(R.string.networkUnavailable);
            }
        }
    }
}
