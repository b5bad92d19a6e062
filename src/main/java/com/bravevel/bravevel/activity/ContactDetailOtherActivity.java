/*
 * Shows another user's profile, found by the "contactId" extra, as rows for introduction, phone,
 * company, position, education, experience and signature. initData reads the person row once to
 * fill the rows and picks a layout by user type. A non-individual user gets the introduction row
 * with the individual block hidden, and an individual gets the reverse. Tapping a row reads the
 * person row again and opens ContactDetailItemViewActivity with the row's label as "title" and its
 * raw value as "value". personLogic and dto are set in initData and shared with the click handler.
 */
package com.bravevel.bravevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentUtils;

/**
 * Project Name: BraveVel
 * 
 * Description: 联系人详细信息.
 * 
 */
public class ContactDetailOtherActivity extends BaseDbActivity {

	/** 回退按钮. */
	private TextView activity_contact_detail_other_btn_back;
	/**
	 * Full contact id from the launching Intent; it is passed through JID.getName before each
	 * person lookup.
	 */
	private String contactId;// 联系人id
	private LinearLayout activity_contact_detail_other_introduction_area;// 简介
	private LinearLayout activity_contact_detail_other_phone_area;// 手机
	private LinearLayout activity_contact_detail_other_company_area;// 公司
	private LinearLayout activity_contact_detail_other_position_area;// 职位
	private LinearLayout activity_contact_detail_other_education_area;// 学历
	private LinearLayout activity_contact_detail_other_experience_area;// 经验
	private LinearLayout activity_contact_detail_other_signature_area;// 签名

	private TextView activity_contact_detail_other_introduction_text;// 简介
	private TextView activity_contact_detail_other_phone_text;// 手机
	private TextView activity_contact_detail_other_company_text;// 公司
	private TextView activity_contact_detail_other_position_text;// 职位
	private TextView activity_contact_detail_other_education_text;// 学历
	private TextView activity_contact_detail_other_experience_text;// 经验
	private TextView activity_contact_detail_other_signature_text;// 签名

	/**
	 * Shown only for individual users; its visibility is always the inverse of the introduction
	 * row's.
	 */
	private LinearLayout activity_contact_detail_other_individual;// 个人用的控件
	/**
	 * Created in initData and reused by every click.
	 */
	PersonLogic personLogic;
	/**
	 * Person row for contactId, set in initData and replaced on each tap; null when no row is
	 * found.
	 */
	Person dto;
	private boolean isFriend;// 判断是否是好友

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_detail_other);
		// Read before initData, which needs it for the lookup.
		contactId = getIntent().getStringExtra("contactId");
		initViews();
		setListeners();
		initData();
	}

	/**
	 * Description: 初始化View.
	 */
	private void initViews() {
		activity_contact_detail_other_btn_back = (TextView) findViewById(R.id.activity_contact_detail_other_btn_back);
		activity_contact_detail_other_introduction_area = (LinearLayout) findViewById(R.id.activity_contact_detail_other_introduction_area);
		activity_contact_detail_other_introduction_text = (TextView) findViewById(R.id.activity_contact_detail_other_introduction_text);
		activity_contact_detail_other_phone_area = (LinearLayout) findViewById(R.id.activity_contact_detail_other_phone_area);
		activity_contact_detail_other_phone_text = (TextView) findViewById(R.id.activity_contact_detail_other_phone_text);
		activity_contact_detail_other_company_area = (LinearLayout) findViewById(R.id.activity_contact_detail_other_company_area);
		activity_contact_detail_other_company_text = (TextView) findViewById(R.id.activity_contact_detail_other_company_text);
		activity_contact_detail_other_position_area = (LinearLayout) findViewById(R.id.activity_contact_detail_other_position_area);
		activity_contact_detail_other_position_text = (TextView) findViewById(R.id.activity_contact_detail_other_position_text);
		activity_contact_detail_other_education_area = (LinearLayout) findViewById(R.id.activity_contact_detail_other_education_area);
		activity_contact_detail_other_education_text = (TextView) findViewById(R.id.activity_contact_detail_other_education_text);
		activity_contact_detail_other_experience_area = (LinearLayout) findViewById(R.id.activity_contact_detail_other_experience_area);
		activity_contact_detail_other_experience_text = (TextView) findViewById(R.id.activity_contact_detail_other_experience_text);
		activity_contact_detail_other_signature_area = (LinearLayout) findViewById(R.id.activity_contact_detail_other_signature_area);
		activity_contact_detail_other_signature_text = (TextView) findViewById(R.id.activity_contact_detail_other_signature_text);
		activity_contact_detail_other_individual = (LinearLayout) findViewById(R.id.activity_contact_detail_other_individual);
		setBackButton(activity_contact_detail_other_btn_back);
	}

	/**
	 * Description:设置事件监听.
	 */
	private void setListeners() {
		// Every row uses the same listener class, which switches on the clicked view's id. A new
		// row needs both a listener here and a case in onClick.
		activity_contact_detail_other_introduction_area.setOnClickListener(new onClickContactEdit());
		activity_contact_detail_other_phone_area.setOnClickListener(new onClickContactEdit());
		activity_contact_detail_other_company_area.setOnClickListener(new onClickContactEdit());
		activity_contact_detail_other_position_area.setOnClickListener(new onClickContactEdit());
		activity_contact_detail_other_education_area.setOnClickListener(new onClickContactEdit());
		activity_contact_detail_other_experience_area.setOnClickListener(new onClickContactEdit());
		activity_contact_detail_other_signature_area.setOnClickListener(new onClickContactEdit());
	}

	/**
	 * Description:初始化数据.
	 */
	private void initData() {

		personLogic = new PersonLogic(getHelper());
		// When no person row exists, this whole block is skipped: the texts keep their layout
		// values and neither visibility is changed.
		dto = personLogic.selectByUserId(JID.getName(contactId));
		if (dto != null) {
			activity_contact_detail_other_introduction_text.setText(dto.getCompany_intro());
			String phoneShow = dto.getPhone();
			// 11位手机号按 3-4-4 分段显示
			if (!AgentUtils.isBlank(dto.getPhone()) && dto.getPhone().length() == 11) {
				phoneShow = dto.getPhone().substring(0, 3) + "-" + dto.getPhone().substring(3, 7) + "-"
						+ dto.getPhone().substring(7, 11);
			}
			// Only the displayed copy is formatted; the phone held in dto is unchanged.
			activity_contact_detail_other_phone_text.setText(phoneShow);
			activity_contact_detail_other_company_text.setText(dto.getCompany());
			activity_contact_detail_other_position_text.setText(dto.getPosition());
			activity_contact_detail_other_education_text.setText(dto.getEducation());
			activity_contact_detail_other_experience_text.setText(dto.getExperience());
			activity_contact_detail_other_signature_text.setText(dto.getSignature());
			// Any user type other than USER_TYPE_INDIVIDUAL is treated as non-individual.
			if (dto.getUserType() != AgentConstants.USER_TYPE_INDIVIDUAL) {
				activity_contact_detail_other_individual.setVisibility(View.GONE);
				activity_contact_detail_other_introduction_area.setVisibility(View.VISIBLE);
			} else {
				activity_contact_detail_other_individual.setVisibility(View.VISIBLE);
				activity_contact_detail_other_introduction_area.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Project Name: BraveVel
	 * 
	 * Description: 单击打开对应项的详细显示.
	 * 
	 */
	private class onClickContactEdit implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Re-reads the person row on each tap, so the detail screen shows the current database
			// value, not what initData loaded.
			dto = personLogic.selectByUserId(JID.getName(contactId));
			switch (v.getId()) {
			// Every case follows one pattern. It puts "value" only when the person exists and the
			// field is not blank, always puts the localized "title", then opens
			// ContactDetailItemViewActivity. Without a "value" extra, the detail screen keeps its
			// layout text.
			case R.id.activity_contact_detail_other_introduction_area:// 用户简介
				Intent introduction = new Intent();
				if (dto != null && !AgentUtils.isBlank(dto.getCompany_intro())) {
					introduction.putExtra("value", dto.getCompany_intro());
				}
				introduction.putExtra("title", getResources().getString(R.string.activity_user_introduction));
				introduction.setClass(ContactDetailOtherActivity.this, ContactDetailItemViewActivity.class);
				startActivity(introduction);
				break;

			case R.id.activity_contact_detail_other_phone_area:// 手机号
				Intent phone = new Intent();
				if (dto != null && !AgentUtils.isBlank(dto.getPhone())) {
					// The raw number is sent, so the detail screen shows it without the 3-4-4
					// dashes added in initData.
					phone.putExtra("value", dto.getPhone());
				}
				phone.putExtra("title", getResources().getString(R.string.activity_user_phone));
				phone.setClass(ContactDetailOtherActivity.this, ContactDetailItemViewActivity.class);
				startActivity(phone);
				break;
			case R.id.activity_contact_detail_other_company_area:// 公司
				Intent company = new Intent();
				if (dto != null && !AgentUtils.isBlank(dto.getCompany())) {
					company.putExtra("value", dto.getCompany());
				}
				company.putExtra("title", getResources().getString(R.string.activity_user_company));
				company.setClass(ContactDetailOtherActivity.this, ContactDetailItemViewActivity.class);
				startActivity(company);
				break;
			case R.id.activity_contact_detail_other_position_area:// 职位
				Intent position = new Intent();
				if (dto != null && !AgentUtils.isBlank(dto.getPosition())) {
					position.putExtra("value", dto.getPosition());
				}
				position.putExtra("title", getResources().getString(R.string.activity_user_position));
				position.setClass(ContactDetailOtherActivity.this, ContactDetailItemViewActivity.class);
				startActivity(position);
				break;
			case R.id.activity_contact_detail_other_education_area:// 学历
				Intent education = new Intent();
				if (dto != null && !AgentUtils.isBlank(dto.getEducation())) {
					education.putExtra("value", dto.getEducation());
				}
				education.putExtra("title", getResources().getString(R.string.activity_user_education));
				education.setClass(ContactDetailOtherActivity.this, ContactDetailItemViewActivity.class);
				startActivity(education);
				break;
			case R.id.activity_contact_detail_other_experience_area:// 经验
				Intent experience = new Intent();
				if (dto != null && !AgentUtils.isBlank(dto.getExperience())) {
					experience.putExtra("value", dto.getExperience());
				}
				experience.putExtra("title", getResources().getString(R.string.activity_user_experience));
				experience.setClass(ContactDetailOtherActivity.this, ContactDetailItemViewActivity.class);
				startActivity(experience);
				break;
			// The switch has no default, so a click on a view whose id is not listed opens
			// nothing.
			case R.id.activity_contact_detail_other_signature_area:// 签名
				Intent signature = new Intent();
				if (dto != null && !AgentUtils.isBlank(dto.getSignature())) {
					signature.putExtra("value", dto.getSignature());
				}
				signature.putExtra("title", getResources().getString(R.string.activity_user_signature));
				signature.setClass(ContactDetailOtherActivity.this, ContactDetailItemViewActivity.class);
				startActivity(signature);
				break;
			}
		}
	}

}
