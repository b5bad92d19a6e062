/*
 * Displays one labelled value passed in the launching Intent's "title" and "value" extras, with a
 * back button; either text view keeps its layout text when its extra is missing or blank.
 */
package com.bravevel.bravevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.utils.AgentUtils;

/**
 * 
 * 联系人单项信息显示
 * 
 */
public class ContactDetailItemViewActivity extends BaseDbActivity {
	/**
	 * 请求码
	 */
	public static final int UNIQUE_CODE = 11001;
	/** 回退按钮 */
	private ImageButton common_contact_item_view_btn_back;
	/** 标题 */
	private TextView common_contact_item_view_txt_title;
	/** 具体描述 */
	private TextView common_contact_item_view_txt_value;

	/**
	 * Both are read from Intent extras and stay null when the extra is absent.
	 */
	private String title;
	private String value;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_contact_item_view);
		initViews();
		setListeners();
		initData();
	}

	/**
	 * Description:获取intent传过来的值.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		value = intent.getStringExtra("value");
	}

	/**
	 * Description: 初始化View.
	 */
	private void initViews() {
		common_contact_item_view_btn_back = (ImageButton) findViewById(R.id.common_contact_item_view_btn_back);
		common_contact_item_view_txt_title = (TextView) findViewById(R.id.common_contact_item_view_txt_title);
		common_contact_item_view_txt_value = (TextView) findViewById(R.id.common_contact_item_view_txt_value);
	}

	/**
	 * Description: 设置事件监听器.
	 */
	private void setListeners() {
		setBackButton(common_contact_item_view_btn_back);
	}

	/**
	 * Description:初始化数据.
	 */
	private void initData() {
		// The extras must be read before the checks below, which skip setText for blank values so
		// the layout text stays.
		getIntentData();
		if (!AgentUtils.isBlank(title)) {
			common_contact_item_view_txt_title.setText(title);
		}
		if (!AgentUtils.isBlank(value)) {
			common_contact_item_view_txt_value.setText(value);
		}
	}

}
