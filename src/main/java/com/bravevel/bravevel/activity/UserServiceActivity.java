/*
 * Lets the signed-in user edit up to five service entries, each in a fixed slot on this screen,
 * and publish them. On create it wires every slot's views and then asks UserServiceUtil for the
 * user's services. The select callback fills the slots and replaces the user's rows in the local
 * PersonService table; if the request fails, the slots are filled from that table instead. Publish
 * reads each visible slot into a five-entry UserServiceForm array, asks for confirmation when
 * fields are missing, and sends the array; the post callback rewrites the local rows and leaves
 * the screen. Deleting a slot repacks the remaining visible slots toward slot one, and leaving the
 * screen compares the slots with the local rows to decide whether to ask first.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.widget.NoAutoScrollView;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.PersonService;
import com.bravevel.bravevel.base.orm.logic.PersonServiceLogic;
import com.bravevel.bravevel.form.UserServiceForm;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.UserServiceUtil;
import com.bravevel.bravevel.utils.UserServiceUtil.UserSelectServiceCallBack;
import com.bravevel.bravevel.utils.UserServiceUtil.UserServiceGetCallBack;
import com.bravevel.bravevel.view.ItemFLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.CustomListItem;

/**
 * 服务 - 我的服务
 *
 */
public class UserServiceActivity extends BaseDbActivity implements OnLayoutChangeListener{
	/**
	 * Number of slots revealed so far. It starts at 1, and the fill and delete paths reset it to
	 * the number of slots they show. The add handler increments it before choosing which slot to
	 * reveal, so a tap with the value 1 raises it to 2 and shows slot 2.
	 */
	private int serviceCount=1;
	/**
	 * Outer container of each of the five slots. Its visibility decides which slots exist:
	 * publish, the delete snapshot and the back-navigation check all read only the visible ones,
	 * and hidden slots are skipped entirely.
	 */
	private LinearLayout layout_service_1,layout_service_2,layout_service_3,layout_service_4,layout_service_5;
	/**
	 * Expanded editor part of each slot. It is shown while the slot is open and hidden while the
	 * collapsed header in the matching layout_service_out view is shown; every path that changes
	 * one of the pair also sets the other.
	 */
	private LinearLayout layout_service_in_1,layout_service_in_2,layout_service_in_3,layout_service_in_4,layout_service_in_5;
	/**
	 * Collapsed header of each slot. It carries the long-press that offers deletion, and its
	 * visibility is saved as the closed flag when slots are repacked after a delete, so a
	 * collapsed slot stays collapsed after it moves.
	 */
	private LinearLayout layout_service_out_1,layout_service_out_2,layout_service_out_3,layout_service_out_4,layout_service_out_5;
	/**
	 * Price field of each slot. An empty value or "0" counts as no price: publish sends "" and
	 * marks the slot incomplete, and the back check also turns "0" into "" before comparing with
	 * the stored row.
	 */
	private ItemFLayout service_money_1,service_money_2,service_money_3,service_money_4,service_money_5;

	/**
	 * 主界面返回按钮
	 */
	private TextView activity_user_detail_btn_back;
	/**
	 * Per-slot delete buttons. Each one stores its 0-based index (slot 1 gives 0, slot 5 gives 4)
	 * in deleteServiceNo before deleteCommon runs.
	 */
	private LinearLayout delete_new_service_btn_1,delete_new_service_btn_2,delete_new_service_btn_3,delete_new_service_btn_4,delete_new_service_btn_5;
	/**
	 * Hidden once slot 5 is shown, which caps the screen at five slots; deleteCommon shows it
	 * again because a delete always frees a slot.
	 */
	private LinearLayout add_new_service_btn;
	/**
	 * Publish button. Its label is a span with a smaller tail, and it is replaced by a plain label
	 * once every slot has been deleted. Its visibility also follows the soft keyboard through
	 * onLayoutChange.
	 */
	private TextView activity_user_service_publish_btn;
	/**
	 * Length counters for the content fields, written as "length/300" by the text watcher and by
	 * every path that fills a slot.
	 */
	private TextView textView_count_show_1,textView_count_show_2,textView_count_show_3,textView_count_show_4,textView_count_show_5;
	/**
	 * 单位/次
	 */
	private EditText service_units_1,service_units_2,service_units_3,service_units_4,service_units_5;
	/**
	 * Scroll container for all slots; any touch on it hides the soft keyboard.
	 */
	private NoAutoScrollView content_layout;
	/**
	 * 
	 *	服务类别
	 *  0 ： 上门
	 *  1 ： 到服务点
	 *  2： 电话
	 * 
	 */
	private ImageView service_shangmen_1,service_daodian_1,service_dianhua_1;
	private ImageView service_shangmen_2,service_daodian_2,service_dianhua_2;
	private ImageView service_shangmen_3,service_daodian_3,service_dianhua_3;
	private ImageView service_shangmen_4,service_daodian_4,service_dianhua_4;
	private ImageView service_shangmen_5,service_daodian_5,service_dianhua_5;
	
	/**
	 * Tag field of each slot. An empty tag in any visible slot stops publishing with a toast;
	 * otherwise the text is filtered for sensitive words before it is sent.
	 */
	private EditText editText_my_service_1,editText_my_service_2,editText_my_service_3,editText_my_service_4,editText_my_service_5;
	/**
	 * Holds the service number of a slot loaded from the server or the local table. It stays blank
	 * for a slot the user added, and publish sends a blank value as "".
	 */
	private TextView editText_my_service_no_1,editText_my_service_no_2,editText_my_service_no_3,editText_my_service_no_4,editText_my_service_no_5;
	
	/**
	 * Content field of each slot. Its length drives the counter label, and an empty content marks
	 * the slot incomplete.
	 */
	private EditText editText_service_context_1,editText_service_context_2,editText_service_context_3,editText_service_context_4,editText_service_context_5;

	/**
	 * Country code for the landline. When it is blank but the landline number is filled, publish
	 * sends "+86" instead of the empty text.
	 */
	private EditText editText_guohao_1,editText_guohao_2,editText_guohao_3,editText_guohao_4,editText_guohao_5;
	/**
	 * Area code. A blank value marks the slot incomplete, and it is sent without filtering.
	 */
	private EditText editText_quhao_1,editText_quhao_2,editText_quhao_3,editText_quhao_4,editText_quhao_5;
	/**
	 * Landline number. Whether it is blank decides if the empty country code is replaced, and a
	 * blank value marks the slot incomplete.
	 */
	private EditText editText_telephone_1,editText_telephone_2,editText_telephone_3,editText_telephone_4,editText_telephone_5;
	/**
	 * Country code for the mobile number. It gets the same "+86" default as the landline code, but
	 * keyed on the mobile field.
	 */
	private EditText editText_mobil_guohao_1,editText_mobil_guohao_2,editText_mobil_guohao_3,editText_mobil_guohao_4,editText_mobil_guohao_5;
	
	/**
	 * Mobile number. A blank value marks the slot incomplete, and it is sent as typed.
	 */
	private EditText editText_phone_1,editText_phone_2,editText_phone_3,editText_phone_4,editText_phone_5;
	/**
	 * 我的服务
	 */
	private TextView editText_my_service_in_1,editText_my_service_in_2,editText_my_service_in_3,editText_my_service_in_4,editText_my_service_in_5;
	/**
	 * Label in the collapsed header. It is refreshed from the tag field whenever the slot
	 * collapses and whenever a slot is filled.
	 */
	private TextView textview_my_service_1,textview_my_service_2,textview_my_service_3,textview_my_service_4,textview_my_service_5;
	/**
	 * Spacer shown and hidden together with the collapsed header.
	 */
	private View my_service_out_null_1,my_service_out_null_2,my_service_out_null_3,my_service_out_null_4,my_service_out_null_5;
	/**
	 * Tap target in the collapsed header; tapping it expands the slot.
	 */
	private LinearLayout click_my_service_out_1,click_my_service_out_2,click_my_service_out_3,click_my_service_out_4,click_my_service_out_5;
	/**
	 * Tap target in the editor; tapping it collapses the slot. The fill paths make it visible for
	 * each loaded slot.
	 */
	private LinearLayout click_my_service_in_1,click_my_service_in_2,click_my_service_in_3,click_my_service_in_4,click_my_service_in_5;
	
	
	/**
	 * Application context set in onCreate. It is passed to UserServiceUtil and used for user
	 * lookups in AgentSharedPreferences; dialogs are built with the activity itself.
	 */
	private Context mContext;
	
	/**
	 * Minimum change in the root layout's bottom edge that counts as the keyboard opening or
	 * closing. onCreate sets it to a quarter of the screen height, for example 1920 / 4 = 480
	 * pixels.
	 */
	private int keyHeight = 0;
	/**
	 * Service number taken from the "serviceid" intent extra. When the server data loads, the slot
	 * whose service number equals it opens expanded and every other slot starts collapsed.
	 */
	private String defaultServiceId="";
	/**
	 * From the "isContactDetail" intent extra, defaulting to false. After a successful publish it
	 * decides between finishing with a result and opening ContactDetailActivity.
	 */
	private boolean isContactDetail=false;
	/**
	 * Kept as a field rather than a local so the confirm dialog's positive button sends the same
	 * array publish built; entry i belongs to slot i+1.
	 */
	private UserServiceForm[] userServiceFormList = new UserServiceForm[5];
	/**
	 * When a tag field loses focus, the cursor moves to position 0 so a long tag shows its
	 * beginning; gaining focus changes nothing. onCreate attaches it only to slot 1's tag field.
	 */
	private OnFocusChangeListener focusChangeListener= new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
			switch (v.getId()) {
			case R.id.editText_my_service_1:
			{
				if(!hasFocus)
				{
					editText_my_service_1.setSelection(0);
				}
			}
				
				break;
			case R.id.editText_my_service_2:
			{
				if(!hasFocus)
				{
					editText_my_service_2.setSelection(0);
				}
			}
				
				break;
			case R.id.editText_my_service_3:
			{
				if(!hasFocus)
				{
					editText_my_service_3.setSelection(0);
				}
			}
				
				break;
			case R.id.editText_my_service_4:
			{
				if(!hasFocus)
				{
					editText_my_service_4.setSelection(0);
				}
			}
				
				break;
			case R.id.editText_my_service_5:
			{
				if(!hasFocus)
				{
					editText_my_service_5.setSelection(0);
				}
			}
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reveals the next hidden slot. It relies on slots being filled from slot 1 upward, so the
	 * slot numbered serviceCount is always the next free one.
	 */
	private OnClickListener addServiceOnClickListener = 
			new OnClickListener() {
				
		@Override
		public void onClick(View v) {
			// Incrementing before the checks means the new value is the slot to show: with two
			// slots visible, the count goes from 2 to 3 and slot 3 appears.
			serviceCount ++;
			if(serviceCount==1)
			{
				layout_service_1.setVisibility(View.VISIBLE);
			}
			else if (serviceCount==2) {
				layout_service_2.setVisibility(View.VISIBLE);
			}
			else if (serviceCount==3) {
				layout_service_3.setVisibility(View.VISIBLE);
			}
			else if (serviceCount==4) {
				layout_service_4.setVisibility(View.VISIBLE);
			}
			else if (serviceCount==5) {
				layout_service_5.setVisibility(View.VISIBLE);
				// Five is the last slot, so the add button goes away together with slot 5's
				// appearance.
				add_new_service_btn.setVisibility(View.GONE);
			}
			// The label is reset here because deleteCommon replaces it with a plain label once no
			// slot remains. The span starts at index 2, so the first two characters keep their
			// size and the remaining eight, the parenthesised part, are drawn at 12dp.
			SpannableString span = new SpannableString("发布(至地图及主页)");  
						    	span.setSpan(new AbsoluteSizeSpan(AgentUtils.dip2px(me, 12)), 2, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						    	activity_user_service_publish_btn.setText(span);
			
		}
	};
	/**
	 * Publishes all visible slots. It first checks only the tags, in slot order, and shows a toast
	 * for the first visible slot whose tag is empty without building anything. Otherwise it builds
	 * one form per visible slot and sends the array, asking for confirmation first when any slot
	 * has a missing field.
	 */
	private OnClickListener publishOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only visible slots are checked. With slots 1 and 2 visible and both tags empty, only
			// slot 1's toast appears, because the chain stops at the first match.
			if(layout_service_1.getVisibility()==View.VISIBLE&&editText_my_service_1.getText().length()==0)
			{
				showToast("请输入我的服务一标签");
			}
			else if (layout_service_2.getVisibility()==View.VISIBLE&&editText_my_service_2.getText().length()==0) {
				showToast("请输入我的服务二标签");
			}
			else if (layout_service_3.getVisibility()==View.VISIBLE&&editText_my_service_3.getText().length()==0) {
				showToast("请输入我的服务三标签");
			}
			else if (layout_service_4.getVisibility()==View.VISIBLE&&editText_my_service_4.getText().length()==0) {
				showToast("请输入我的服务四标签");
			}
			else if (layout_service_5.getVisibility()==View.VISIBLE&&editText_my_service_5.getText().length()==0) {
				showToast("请输入我的服务五标签");
			}
			else
			{
				// Turns true when any visible slot lacks content, a nonzero price, a unit, at
				// least one category image, area code, landline or mobile. Missing fields still
				// publish, but only after the user confirms.
				boolean isShowConfrim=false;
				// A fresh array on each attempt means a slot hidden since the last attempt no
				// longer leaves an old form behind.
				userServiceFormList = new UserServiceForm[5];
				if(layout_service_1.getVisibility()==View.VISIBLE)
				{
					// Each of these conditions counts as incomplete: an empty content, a price
					// that is empty or exactly "0", an empty unit, all three images unselected, or
					// an empty area code, landline or mobile. One unselected image is fine as long
					// as another one is selected.
					if (editText_service_context_1.getText().length()==0||
							TextUtils.isEmpty(service_money_1.getValue().getText())||
							service_money_1.getValue().getText().toString().equals("0")||
							service_units_1.getText().length()==0||
							(getDrawableId(service_shangmen_1)==R.drawable.service_shangmen_unselect&&
							getDrawableId(service_daodian_1)==R.drawable.service_daodian_unselect&&
							getDrawableId(service_dianhua_1)==R.drawable.service_dianhua_unselect)
							||editText_quhao_1.getText().length()==0||
							editText_telephone_1.getText().length()==0||
							editText_phone_1.getText().length()==0) {
						isShowConfrim=true;
					}
					String tag=editText_my_service_1.getText().toString();
					String content=editText_service_context_1.getText().toString();
					// A price of "" or "0" is sent as "", and any other price is taken from the
					// field's key value rather than its display text.
					String price = "";
					if(TextUtils.isEmpty(service_money_1.getValue().getText())||
							service_money_1.getValue().getText().toString().equals("0"))
					{
						price = "";
					}
					else
					{
						price = service_money_1.getStringKey();
					}
					String unit = service_units_1.getText().toString();
					String quhao=editText_quhao_1.getText().toString();
					// Starts at 0 and gains a bit for each selected image, using position 0 for
					// shangmen, 1 for daodian and 2 for dianhua; the fill paths read the same
					// positions back with isBitSet.
					int category=0; 
					if(getDrawableId(service_shangmen_1)==R.drawable.service_shangmen)
					{
						category = AgentUtils.bitSet(category, 0);
					}
					if(getDrawableId(service_daodian_1)==R.drawable.service_daodian)
					{
						category = AgentUtils.bitSet(category, 1);
					}
					if(getDrawableId(service_dianhua_1)==R.drawable.service_dianhua)
					{
						category = AgentUtils.bitSet(category, 2);
					}
					String guohao1="";
					String guohao2="";
					
					// For example, a blank country code with landline "12345678" sends "+86",
					// while a blank country code with a blank landline sends "".
					if(AgentUtils.isBlank(editText_guohao_1.getText().toString()) &&
							!AgentUtils.isBlank(editText_telephone_1.getText().toString()))
					{
						guohao1 = "+86";
					}
					else
					{
						guohao1 = editText_guohao_1.getText().toString();
					}
					String phone1 = editText_telephone_1.getText().toString();
					
					// The same rule as the landline code, applied to the mobile pair.
					if(AgentUtils.isBlank(editText_mobil_guohao_1.getText().toString()) &&
						!AgentUtils.isBlank(editText_phone_1.getText().toString()))
					{
						guohao2 = "+86";
					}
					else
					{
						guohao2 =editText_mobil_guohao_1.getText().toString();
					}
					String phone2 =editText_phone_1.getText().toString();
					// The service number stays "" for a slot added on this screen and is otherwise
					// copied from the slot's hidden number field.
					String serviceId="";
					UserServiceForm form1 = new UserServiceForm();
					// Tag, content and unit pass through PostHelper.filterSensitive; price, area
					// code, country codes and numbers are sent as typed.
					form1.setTag(PostHelper.filterSensitive(getHelper(), tag));
					form1.setContent(PostHelper.filterSensitive(getHelper(), content));
					form1.setPrice(price);
					form1.setUnit(PostHelper.filterSensitive(getHelper(), unit));
					form1.setArea_code(quhao);
					form1.setCategory(category);
					form1.setCountry_code_1(guohao1);
					form1.setTelephone(phone1);
					form1.setCountry_code_2(guohao2);
					form1.setMobilephone(phone2);
					if(AgentUtils.isBlank(editText_my_service_no_1.getText().toString()))
					{
						serviceId="";
					}
					else
					{
						serviceId = editText_my_service_no_1.getText().toString();
					}
					form1.setService_no(serviceId);
					// The index is the slot number minus one. A slot that is not visible at
					// publish time leaves its entry null.
					userServiceFormList[0]=form1;
				}
				// Slots 2 to 5 repeat slot 1's steps on their own views and fill array entries 1
				// to 4.
				if(layout_service_2.getVisibility()==View.VISIBLE)
				{
					if (editText_service_context_2.getText().length()==0||
							TextUtils.isEmpty(service_money_2.getValue().getText())||
							service_money_2.getValue().getText().toString().equals("0")||
							service_units_2.getText().length()==0||
							(getDrawableId(service_shangmen_2)==R.drawable.service_shangmen_unselect&&
							getDrawableId(service_daodian_2)==R.drawable.service_daodian_unselect&&
							getDrawableId(service_dianhua_2)==R.drawable.service_dianhua_unselect)
							||editText_quhao_2.getText().length()==0||
							editText_telephone_2.getText().length()==0||
							editText_phone_2.getText().length()==0) {
						isShowConfrim=true;
					}
					UserServiceForm form2 = new UserServiceForm();
					String tag=editText_my_service_2.getText().toString();
					String content=editText_service_context_2.getText().toString();
					String price = "";
					if(TextUtils.isEmpty(service_money_2.getValue().getText())||
							service_money_2.getValue().getText().toString().equals("0"))
					{
						price = "";
					}
					else
					{
						price = service_money_2.getStringKey();
					}
					String unit = service_units_2.getText().toString();
					String quhao=editText_quhao_2.getText().toString();
					int category=0; 
					if(getDrawableId(service_shangmen_2)==R.drawable.service_shangmen)
					{
						category = AgentUtils.bitSet(category, 0);
					}
					if(getDrawableId(service_daodian_2)==R.drawable.service_daodian)
					{
						category = AgentUtils.bitSet(category, 1);
					}
					if(getDrawableId(service_dianhua_2)==R.drawable.service_dianhua)
					{
						category = AgentUtils.bitSet(category, 2);
					}
					String guohao1="";
					String guohao2="";
					if(AgentUtils.isBlank(editText_guohao_2.getText().toString()) &&
							!AgentUtils.isBlank(editText_telephone_2.getText().toString()))
					{
						guohao1 = "+86";
					}
					else
					{
						guohao1 = editText_guohao_2.getText().toString();
					}
					String phone1 = editText_telephone_2.getText().toString();
					if(AgentUtils.isBlank(editText_mobil_guohao_2.getText().toString()) &&
							!AgentUtils.isBlank(editText_phone_2.getText().toString()))
					{
						guohao2 = "+86";
					}
					else
					{
						guohao2 =editText_mobil_guohao_2.getText().toString();
					}
					String phone2 =editText_phone_2.getText().toString();
					String serviceId="";
					
					form2.setTag(PostHelper.filterSensitive(getHelper(), tag));
					form2.setContent(PostHelper.filterSensitive(getHelper(), content));
					form2.setPrice(price);
					form2.setUnit(PostHelper.filterSensitive(getHelper(), unit));
					form2.setArea_code(quhao);
					form2.setCategory(category);
					form2.setCountry_code_1(guohao1);
					form2.setTelephone(phone1);
					form2.setCountry_code_2(guohao2);
					form2.setMobilephone(phone2);
					
					if(AgentUtils.isBlank(editText_my_service_no_2.getText().toString()))
					{
						serviceId="";
					}
					else
					{
						serviceId = editText_my_service_no_2.getText().toString();
					}
					form2.setService_no(serviceId);
					userServiceFormList[1]=form2;
				}
				if(layout_service_3.getVisibility()==View.VISIBLE)
				{
					if (editText_service_context_3.getText().length()==0||
							TextUtils.isEmpty(service_money_3.getValue().getText())||
							service_money_3.getValue().getText().toString().equals("0")||
							service_units_3.getText().length()==0||
							(getDrawableId(service_shangmen_3)==R.drawable.service_shangmen_unselect&&
							getDrawableId(service_daodian_3)==R.drawable.service_daodian_unselect&&
							getDrawableId(service_dianhua_3)==R.drawable.service_dianhua_unselect)
							||editText_quhao_3.getText().length()==0||
							editText_telephone_3.getText().length()==0||
							editText_phone_3.getText().length()==0) {
						isShowConfrim=true;
					}
					UserServiceForm form3 = new UserServiceForm();
					String tag=editText_my_service_3.getText().toString();
					String content=editText_service_context_3.getText().toString();
					String price = "";
					if(TextUtils.isEmpty(service_money_3.getValue().getText())||
							service_money_3.getValue().getText().toString().equals("0"))
					{
						price = "";
					}
					else
					{
						price = service_money_3.getStringKey();
					}
					String unit = service_units_3.getText().toString();
					String quhao=editText_quhao_3.getText().toString();
					int category=0;
					
					if(getDrawableId(service_shangmen_3)==R.drawable.service_shangmen)
					{
						category = AgentUtils.bitSet(category, 0);
					}
					if(getDrawableId(service_daodian_3)==R.drawable.service_daodian)
					{
						category = AgentUtils.bitSet(category, 1);
					}
					if(getDrawableId(service_dianhua_3)==R.drawable.service_dianhua)
					{
						category = AgentUtils.bitSet(category, 2);
					}
					String guohao1="";
					String guohao2="";
					if(AgentUtils.isBlank(editText_guohao_3.getText().toString()) &&
							!AgentUtils.isBlank(editText_telephone_3.getText().toString()))
					{
						guohao1 = "+86";
					}
					else
					{
						guohao1 = editText_guohao_3.getText().toString();
					}
					
					String phone1 = editText_telephone_3.getText().toString();
					if(AgentUtils.isBlank(editText_mobil_guohao_3.getText().toString()) &&
							!AgentUtils.isBlank(editText_phone_3.getText().toString()))
					{
						guohao2 = "+86";
					}
					else
					{
						guohao2 =editText_mobil_guohao_3.getText().toString();
					}
					
					String phone2 =editText_phone_3.getText().toString();
					String serviceId="";
					
					form3.setTag(PostHelper.filterSensitive(getHelper(), tag));
					form3.setContent(PostHelper.filterSensitive(getHelper(), content));
					form3.setPrice(price);
					form3.setUnit(PostHelper.filterSensitive(getHelper(), unit));
					form3.setArea_code(quhao);
					form3.setCategory(category);
					form3.setCountry_code_1(guohao1);
					form3.setTelephone(phone1);
					form3.setCountry_code_2(guohao2);
					form3.setMobilephone(phone2);
					if(AgentUtils.isBlank(editText_my_service_no_3.getText().toString()))
					{
						serviceId="";
					}
					else
					{
						serviceId = editText_my_service_no_3.getText().toString();
					}
					form3.setService_no(serviceId);
					userServiceFormList[2]=form3;
				}
				if(layout_service_4.getVisibility()==View.VISIBLE)
				{
					if (editText_service_context_4.getText().length()==0||
							TextUtils.isEmpty(service_money_4.getValue().getText())||
							service_money_4.getValue().getText().toString().equals("0")||
							service_units_4.getText().length()==0||
							(getDrawableId(service_shangmen_4)==R.drawable.service_shangmen_unselect&&
							getDrawableId(service_daodian_4)==R.drawable.service_daodian_unselect&&
							getDrawableId(service_dianhua_4)==R.drawable.service_dianhua_unselect)
							||editText_quhao_4.getText().length()==0||
							editText_telephone_4.getText().length()==0||
							editText_phone_4.getText().length()==0) {
						isShowConfrim=true;
					}
					UserServiceForm form4 = new UserServiceForm();
					String tag=editText_my_service_4.getText().toString();
					String content=editText_service_context_4.getText().toString();
					String price = "";
					if(TextUtils.isEmpty(service_money_4.getValue().getText())||
							service_money_4.getValue().getText().toString().equals("0"))
					{
						price = "";
					}
					else
					{
						price = service_money_4.getStringKey();
					}
					String unit = service_units_4.getText().toString();
					String quhao=editText_quhao_4.getText().toString();
					int category=0;
					if(getDrawableId(service_shangmen_4)==R.drawable.service_shangmen)
					{
						category = AgentUtils.bitSet(category, 0);
					}
					if(getDrawableId(service_daodian_4)==R.drawable.service_daodian)
					{
						category = AgentUtils.bitSet(category, 1);
					}
					if(getDrawableId(service_dianhua_4)==R.drawable.service_dianhua)
					{
						category = AgentUtils.bitSet(category, 2);
					}
					String guohao1="";
					String guohao2="";
					if(AgentUtils.isBlank(editText_guohao_4.getText().toString()) &&
							!AgentUtils.isBlank(editText_telephone_4.getText().toString()))
					{
						guohao1 = "+86";
					}
					else
					{
						guohao1 = editText_guohao_4.getText().toString();
					}
					String phone1 = editText_telephone_4.getText().toString();
					if(AgentUtils.isBlank(editText_mobil_guohao_4.getText().toString()) &&
							!AgentUtils.isBlank(editText_phone_4.getText().toString()))
					{
						guohao2 = "+86";
					}
					else
					{
						guohao2 =editText_mobil_guohao_4.getText().toString();
					}
					
					String phone2 =editText_phone_4.getText().toString();
					String serviceId="";
					form4.setTag(PostHelper.filterSensitive(getHelper(), tag));
					form4.setContent(PostHelper.filterSensitive(getHelper(), content));
					form4.setPrice(price);
					form4.setUnit(PostHelper.filterSensitive(getHelper(), unit));
					form4.setArea_code(quhao);
					form4.setCategory(category);
					form4.setCountry_code_1(guohao1);
					form4.setTelephone(phone1);
					form4.setCountry_code_2(guohao2);
					form4.setMobilephone(phone2);
					if(AgentUtils.isBlank(editText_my_service_no_4.getText().toString()))
					{
						serviceId="";
					}
					else
					{
						serviceId = editText_my_service_no_4.getText().toString();
					}
					form4.setService_no(serviceId);
					userServiceFormList[3]=form4;
				}
				if(layout_service_5.getVisibility()==View.VISIBLE)
				{
					if (editText_service_context_5.getText().length()==0||
							TextUtils.isEmpty(service_money_5.getValue().getText())||
							service_money_5.getValue().getText().toString().equals("0")||
							service_units_5.getText().length()==0||
							(getDrawableId(service_shangmen_5)==R.drawable.service_shangmen_unselect&&
							getDrawableId(service_daodian_5)==R.drawable.service_daodian_unselect&&
							getDrawableId(service_dianhua_5)==R.drawable.service_dianhua_unselect)
							||editText_quhao_5.getText().length()==0||
							editText_telephone_5.getText().length()==0||
							editText_phone_5.getText().length()==0) {
						isShowConfrim=true;
					}
					UserServiceForm form5 = new UserServiceForm();
					String tag=editText_my_service_5.getText().toString();
					String content=editText_service_context_5.getText().toString();
					String price = "";
					if(TextUtils.isEmpty(service_money_5.getValue().getText())||
							service_money_5.getValue().getText().toString().equals("0"))
					{
						price = "";
					}
					else
					{
						price = service_money_5.getStringKey();
					}
					String unit = service_units_5.getText().toString();
					String quhao=editText_quhao_5.getText().toString();
					int category=0;
					
					if(getDrawableId(service_shangmen_5)==R.drawable.service_shangmen)
					{
						category = AgentUtils.bitSet(category, 0);
					}
					if(getDrawableId(service_daodian_5)==R.drawable.service_daodian)
					{
						category = AgentUtils.bitSet(category, 1);
					}
					if(getDrawableId(service_dianhua_5)==R.drawable.service_dianhua)
					{
						category = AgentUtils.bitSet(category, 2);
					}
					String guohao1="";
					String guohao2="";
					if(AgentUtils.isBlank(editText_guohao_5.getText().toString()) &&
							!AgentUtils.isBlank(editText_telephone_5.getText().toString()))
					{
						guohao1 = "+86";
					}
					else
					{
						guohao1 = editText_guohao_5.getText().toString();
					}
					String phone1 = editText_telephone_5.getText().toString();
					if(AgentUtils.isBlank(editText_mobil_guohao_5.getText().toString()) &&
							!AgentUtils.isBlank(editText_phone_5.getText().toString()))
					{
						guohao2 = "+86";
					}
					else
					{
						guohao2 =editText_mobil_guohao_5.getText().toString();
					}
					
					String phone2 =editText_phone_5.getText().toString();
					String serviceId="";
					form5.setTag(PostHelper.filterSensitive(getHelper(), tag));
					form5.setContent(PostHelper.filterSensitive(getHelper(), content));
					form5.setPrice(price);
					form5.setUnit(PostHelper.filterSensitive(getHelper(), unit));
					form5.setArea_code(quhao);
					form5.setCategory(category);
					form5.setCountry_code_1(guohao1);
					form5.setTelephone(phone1);
					form5.setCountry_code_2(guohao2);
					form5.setMobilephone(phone2);
					if(AgentUtils.isBlank(editText_my_service_no_5.getText().toString()))
					{
						serviceId="";
					}
					else
					{
						serviceId = editText_my_service_no_5.getText().toString();
					}
					form5.setService_no(serviceId);
					userServiceFormList[4]=form5;
				}
				// Incomplete data waits for the user. The positive button sends
				// userServiceFormList and the negative button only closes the dialog, so the user
				// can keep editing. The dialog cannot be cancelled, which forces a choice.
				if(isShowConfrim)
				{
					CustomDialog mCustomDialog = new CustomDialog(UserServiceActivity.this);
					mCustomDialog.setTitle(R.string.app_name);
					mCustomDialog.setMessage("内容填写不完整，确认发布?");
					mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定发布", dialogBtnOnClickListener);
					mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "再去完善", dialogBtnOnClickListener);
					mCustomDialog.setCancelable(false);
					mCustomDialog.show();
				}
				else
				{
					// Complete data is sent right away; the outcome arrives in callPostBack.
					UserServiceUtil util = new UserServiceUtil();
					util.createOrUpdateServiceToServer(userServiceFormList, mContext, callPostBack);
				}
			}
		}
	};
	/**
	 * Buttons of the incomplete-data dialog. Positive sends the array built at publish time;
	 * negative does nothing here, leaving the slots as they are.
	 */
	DialogInterface.OnClickListener dialogBtnOnClickListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface arg0, int type)
        {
            switch (type)
            {
            case DialogInterface.BUTTON_POSITIVE:
            	UserServiceUtil util = new UserServiceUtil();
    			util.createOrUpdateServiceToServer(userServiceFormList, mContext, callPostBack);
            	break;
            case DialogInterface.BUTTON_NEGATIVE:
            	break;
            default:
                break;
            }
        }
    };
	/**
	 * Receives the outcome of createOrUpdateServiceToServer. On success the returned forms replace
	 * the user's local rows, and then the screen either closes or stays, depending on how many
	 * forms came back.
	 */
	UserServiceGetCallBack callPostBack = new UserServiceGetCallBack() {
		
		@Override
		public void PostMyServiceResult(UserServiceForm[] forms) {
			// Each returned form becomes a PersonService row with the current user's id attached,
			// in the order the server returned them.
			PersonService[] ls = new PersonService[forms.length];
			for (int i = 0; i < forms.length; i++) {
				UserServiceForm temp = forms[i];
				PersonService dto = new PersonService();
				dto.setContent(temp.getContent());
				dto.setUnit(temp.getUnit());
				dto.setMobilephone(temp.getMobilephone());
				dto.setTelephone(temp.getTelephone());
				dto.setTag(temp.getTag());
				dto.setArea_code(temp.getArea_code());
				dto.setCategory(temp.getCategory());
				dto.setCountry_code1(temp.getCountry_code_1());
				dto.setCountry_code2(temp.getCountry_code_2());
				dto.setServiceId(temp.getService_no());
				dto.setUserId(AgentSharedPreferences.getUserInfo(mContext).getUser_id());
				dto.setPrice(temp.getPrice());
				ls[i] = dto;
			}
			

			// Deleting the user's rows before inserting makes the local table mirror the returned
			// list exactly, so a service removed on this screen also disappears from the table.
			PersonServiceLogic logic = new PersonServiceLogic(getHelper());
			logic.deleteByUserId(AgentSharedPreferences.getUserInfo(mContext).getUser_id());
			logic.createList(ls);
			
			// At least one saved service closes the screen. An empty result keeps the screen open
			// with a saved toast, which is the path taken after every slot was deleted.
			if(ls.length>0)
			{
				// When opened from the contact detail screen, it only finishes with
				// RESULT_CANCELED. Otherwise it opens ContactDetailActivity for the current user
				// with the congratulation and own-page flags set to true.
				if(isContactDetail)
				{
					setResult(RESULT_CANCELED);
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(UserServiceActivity.this,ContactDetailActivity.class);
					intent.putExtra("contactId", AgentSharedPreferences.getUserInfo(mContext).getUser_id());
					intent.putExtra("isShowCongratulation", true);
					intent.putExtra("isMyPage", true);
					startActivity(intent);
				}
				// Runs for both branches, so the edit screen never stays under the detail screen.
				finish();
			}
			else
			{
				showToast("保存成功");
			}
		}

		@Override
		public void PostMyServiceErro(String err) {
			// An error value of "0" shows the network-unreachable string; any other value shows a
			// generic save-failed toast. The local table is left untouched in both cases.
			if("0".equals(err))
			{
				showToast(getString(R.string.common_network_unreachable));
			}
			else
			{
				showToast("保存失败");
			}
			
		}
	};
	
	/**
	 * Fills the slots from the server's list and caches it locally. The cache is cleared first, so
	 * a null list leaves the table empty and the slots as they were.
	 */
	UserSelectServiceCallBack selectServiceCallBack = new UserSelectServiceCallBack() {
		
		@Override
		public void SelectMyServiceResult(UserServiceForm[] forms) {
			
			// The delete runs before the null check, so even a null result removes the user's
			// cached rows.
			PersonServiceLogic logic = new PersonServiceLogic(getHelper());
			logic.deleteByUserId(AgentSharedPreferences.getUserInfo(mContext).getUser_id());
			if(forms!=null)
			{
				// Slots are filled through cascading count checks: a count of 3 fills slots 1, 2
				// and 3, and a count above 5 fills only five slots, although every form is still
				// cached below.
				int count=forms.length;
				if(count>=1)
				{
					// Each filled slot sets serviceCount to its own number, so the add button
					// later reveals the slot after the last filled one.
					serviceCount=1;
					layout_service_1.setVisibility(View.VISIBLE);
					click_my_service_in_1.setVisibility(View.VISIBLE);
					UserServiceForm formtemp = forms[0];
					editText_my_service_1.setText(formtemp.getTag());
					textview_my_service_1.setText(formtemp.getTag());
					// Moves the cursor to the start of slot 1's tag, in line with
					// focusChangeListener.
					editText_my_service_1.setSelection(0);
					editText_service_context_1.setText(formtemp.getContent());
					// The counter is written here directly because the value shown must match the
					// loaded content, for example "12/300" for a 12-character content.
					textView_count_show_1.setText(formtemp.getContent().length()+"/300");
					
					// setMoney shows the hint for a blank price and the formatted amount
					// otherwise.
					setMoney(service_money_1,formtemp.getPrice());
					service_units_1.setText(formtemp.getUnit());
					editText_my_service_no_1.setText(formtemp.getService_no());
					// Each image's background and tag are both set from the category bits, since
					// getDrawableId and the publish code read only the tag.
					if(AgentUtils.isBitSet(formtemp.getCategory(), 0))
					{
						service_shangmen_1.setBackground(getResources().getDrawable(R.drawable.service_shangmen));
						service_shangmen_1.setTag(R.drawable.service_shangmen);
					}
					else
					{
						service_shangmen_1.setBackground(getResources().getDrawable(R.drawable.service_shangmen_unselect));
						service_shangmen_1.setTag(R.drawable.service_shangmen_unselect);
					}
					if(AgentUtils.isBitSet(formtemp.getCategory(), 1))
					{
						service_daodian_1.setBackground(getResources().getDrawable(R.drawable.service_daodian));
						service_daodian_1.setTag(R.drawable.service_daodian);
					}
					else
					{
						service_daodian_1.setBackground(getResources().getDrawable(R.drawable.service_daodian_unselect));
						service_daodian_1.setTag(R.drawable.service_daodian_unselect);
					}
					if(AgentUtils.isBitSet(formtemp.getCategory(), 2))
					{
						service_dianhua_1.setBackground(getResources().getDrawable(R.drawable.service_dianhua));
						service_dianhua_1.setTag(R.drawable.service_dianhua);
					}
					else
					{
						service_dianhua_1.setBackground(getResources().getDrawable(R.drawable.service_dianhua_unselect));
						service_dianhua_1.setTag(R.drawable.service_dianhua_unselect);
					}
					editText_guohao_1.setText(formtemp.getCountry_code_1());
					editText_quhao_1.setText(formtemp.getArea_code());
					editText_telephone_1.setText(formtemp.getTelephone());
					editText_mobil_guohao_1.setText(formtemp.getCountry_code_2());
					editText_phone_1.setText(formtemp.getMobilephone());
					// Only the slot whose service number equals defaultServiceId opens expanded.
					// With no default id, every loaded slot starts collapsed.
					if(AgentUtils.isBlank(defaultServiceId)||!defaultServiceId.equals(formtemp.getService_no()))
					{
						layout_service_out_1.setVisibility(View.VISIBLE);
						my_service_out_null_1.setVisibility(View.VISIBLE);
						layout_service_in_1.setVisibility(View.GONE);
					}
					else
					{
						layout_service_out_1.setVisibility(View.GONE);
						my_service_out_null_1.setVisibility(View.GONE);
						layout_service_in_1.setVisibility(View.VISIBLE);
					}
				}
				// Slots 2 to 5 repeat slot 1's fill with forms[1] to forms[4].
				if(count>=2)
				{
					layout_service_2.setVisibility(View.VISIBLE);
					serviceCount = 2;
					click_my_service_in_2.setVisibility(View.VISIBLE);
					UserServiceForm formtemp = forms[1];
					editText_my_service_2.setText(formtemp.getTag());
					textview_my_service_2.setText(formtemp.getTag());
					editText_service_context_2.setText(formtemp.getContent());
					textView_count_show_2.setText(formtemp.getContent().length()+"/300");
					editText_my_service_no_2.setText(formtemp.getService_no());
					
					setMoney(service_money_2,formtemp.getPrice());
					service_units_2.setText(formtemp.getUnit());
					if(AgentUtils.isBitSet(formtemp.getCategory(), 0))
					{
						service_shangmen_2.setBackground(getResources().getDrawable(R.drawable.service_shangmen));
						service_shangmen_2.setTag(R.drawable.service_shangmen);
					}
					else
					{
						service_shangmen_2.setBackground(getResources().getDrawable(R.drawable.service_shangmen_unselect));
						service_shangmen_2.setTag(R.drawable.service_shangmen_unselect);
					}
					if(AgentUtils.isBitSet(formtemp.getCategory(), 1))
					{
						service_daodian_2.setBackground(getResources().getDrawable(R.drawable.service_daodian));
						service_daodian_2.setTag(R.drawable.service_daodian);
					}
					else
					{
						service_daodian_2.setBackground(getResources().getDrawable(R.drawable.service_daodian_unselect));
						service_daodian_2.setTag(R.drawable.service_daodian_unselect);
					}
					if(AgentUtils.isBitSet(formtemp.getCategory(), 2))
					{
						service_dianhua_2.setBackground(getResources().getDrawable(R.drawable.service_dianhua));
						service_dianhua_2.setTag(R.drawable.service_dianhua);
					}
					else
					{
						service_dianhua_2.setBackground(getResources().getDrawable(R.drawable.service_dianhua_unselect));
						service_dianhua_2.setTag(R.drawable.service_dianhua_unselect);
					}
					editText_guohao_2.setText(formtemp.getCountry_code_1());
					editText_quhao_2.setText(formtemp.getArea_code());
					editText_telephone_2.setText(formtemp.getTelephone());
					editText_mobil_guohao_2.setText(formtemp.getCountry_code_2());
					editText_phone_2.setText(formtemp.getMobilephone());
					if(AgentUtils.isBlank(defaultServiceId)||!defaultServiceId.equals(formtemp.getService_no()))
					{
						layout_service_out_2.setVisibility(View.VISIBLE);
						my_service_out_null_2.setVisibility(View.VISIBLE);
						layout_service_in_2.setVisibility(View.GONE);
					}
					else
					{
						layout_service_out_2.setVisibility(View.GONE);
						my_service_out_null_2.setVisibility(View.GONE);
						layout_service_in_2.setVisibility(View.VISIBLE);
					}
				}
				if(count>=3)
				{
					layout_service_3.setVisibility(View.VISIBLE);
					serviceCount = 3;
					click_my_service_in_3.setVisibility(View.VISIBLE);
					UserServiceForm formtemp = forms[2];
					editText_my_service_3.setText(formtemp.getTag());
					textview_my_service_3.setText(formtemp.getTag());
					editText_service_context_3.setText(formtemp.getContent());
					editText_my_service_no_3.setText(formtemp.getService_no());
					textView_count_show_3.setText(formtemp.getContent().length()+"/300");
					
					setMoney(service_money_3,formtemp.getPrice());
					service_units_3.setText(formtemp.getUnit());
					if(AgentUtils.isBitSet(formtemp.getCategory(), 0))
					{
						service_shangmen_3.setBackground(getResources().getDrawable(R.drawable.service_shangmen));
						service_shangmen_3.setTag(R.drawable.service_shangmen);
					}
					else
					{
						service_shangmen_3.setBackground(getResources().getDrawable(R.drawable.service_shangmen_unselect));
						service_shangmen_3.setTag(R.drawable.service_shangmen_unselect);
					}
					if(AgentUtils.isBitSet(formtemp.getCategory(), 1))
					{
						service_daodian_3.setBackground(getResources().getDrawable(R.drawable.service_daodian));
						service_daodian_3.setTag(R.drawable.service_daodian);
					}
					else
					{
						service_daodian_3.setBackground(getResources().getDrawable(R.drawable.service_daodian_unselect));
						service_daodian_3.setTag(R.drawable.service_daodian_unselect);
					}
					if(AgentUtils.isBitSet(formtemp.getCategory(), 2))
					{
						service_dianhua_3.setBackground(getResources().getDrawable(R.drawable.service_dianhua));
						service_dianhua_3.setTag(R.drawable.service_dianhua);
					}
					else
					{
						service_dianhua_3.setBackground(getResources().getDrawable(R.drawable.service_dianhua_unselect));
						service_dianhua_3.setTag(R.drawable.service_dianhua_unselect);
					}
					editText_guohao_3.setText(formtemp.getCountry_code_1());
					editText_quhao_3.setText(formtemp.getArea_code());
					editText_telephone_3.setText(formtemp.getTelephone());
					editText_mobil_guohao_3.setText(formtemp.getCountry_code_2());
					editText_phone_3.setText(formtemp.getMobilephone());
					if(AgentUtils.isBlank(defaultServiceId)||!defaultServiceId.equals(formtemp.getService_no()))
					{
						layout_service_out_3.setVisibility(View.VISIBLE);
						my_service_out_null_3.setVisibility(View.VISIBLE);
						layout_service_in_3.setVisibility(View.GONE);
					}
					else
					{
						layout_service_out_3.setVisibility(View.GONE);
						my_service_out_null_3.setVisibility(View.GONE);
						layout_service_in_3.setVisibility(View.VISIBLE);
					}
				}

				if(count>=4)
				{
					serviceCount = 4;
					layout_service_4.setVisibility(View.VISIBLE);
					click_my_service_in_4.setVisibility(View.VISIBLE);
					UserServiceForm formtemp = forms[3];
					textview_my_service_4.setText(formtemp.getTag());
					editText_my_service_4.setText(formtemp.getTag());
					editText_service_context_4.setText(formtemp.getContent());
					editText_my_service_no_4.setText(formtemp.getService_no());
					textView_count_show_4.setText(formtemp.getContent().length()+"/300");
					
					setMoney(service_money_4,formtemp.getPrice());
					service_units_4.setText(formtemp.getUnit());
					if(AgentUtils.isBitSet(formtemp.getCategory(), 0))
					{
						service_shangmen_4.setBackground(getResources().getDrawable(R.drawable.service_shangmen));
						service_shangmen_4.setTag(R.drawable.service_shangmen);
					}
					else
					{
						service_shangmen_4.setBackground(getResources().getDrawable(R.drawable.service_shangmen_unselect));
						service_shangmen_4.setTag(R.drawable.service_shangmen_unselect);
					}
					if(AgentUtils.isBitSet(formtemp.getCategory(), 1))
					{
						service_daodian_4.setBackground(getResources().getDrawable(R.drawable.service_daodian));
						service_daodian_4.setTag(R.drawable.service_daodian);
					}
					else
					{
						service_daodian_4.setBackground(getResources().getDrawable(R.drawable.service_daodian_unselect));
						service_daodian_4.setTag(R.drawable.service_daodian_unselect);
					}
					if(AgentUtils.isBitSet(formtemp.getCategory(), 2))
					{
						service_dianhua_4.setBackground(getResources().getDrawable(R.drawable.service_dianhua));
						service_dianhua_4.setTag(R.drawable.service_dianhua);
					}
					else
					{
						service_dianhua_4.setBackground(getResources().getDrawable(R.drawable.service_dianhua_unselect));
						service_dianhua_4.setTag(R.drawable.service_dianhua_unselect);
					}
					editText_guohao_4.setText(formtemp.getCountry_code_1());
					editText_quhao_4.setText(formtemp.getArea_code());
					editText_telephone_4.setText(formtemp.getTelephone());
					editText_mobil_guohao_4.setText(formtemp.getCountry_code_2());
					editText_phone_4.setText(formtemp.getMobilephone());
					if(AgentUtils.isBlank(defaultServiceId)||!defaultServiceId.equals(formtemp.getService_no()))
					{
						layout_service_out_4.setVisibility(View.VISIBLE);
						my_service_out_null_4.setVisibility(View.VISIBLE);
						layout_service_in_4.setVisibility(View.GONE);
					}
					else
					{
						layout_service_out_4.setVisibility(View.GONE);
						my_service_out_null_4.setVisibility(View.GONE);
						layout_service_in_4.setVisibility(View.VISIBLE);
					}
				}
				if(count>=5)
				{
					layout_service_5.setVisibility(View.VISIBLE);
					click_my_service_in_5.setVisibility(View.VISIBLE);
					UserServiceForm formtemp = forms[4];
					editText_my_service_5.setText(formtemp.getTag());
					textview_my_service_5.setText(formtemp.getTag());
					editText_service_context_5.setText(formtemp.getContent());
					editText_my_service_no_5.setText(formtemp.getService_no());
					textView_count_show_5.setText(formtemp.getContent().length()+"/300");
					
					setMoney(service_money_5,formtemp.getPrice());
					service_units_5.setText(formtemp.getUnit());
					if(AgentUtils.isBitSet(formtemp.getCategory(), 0))
					{
						service_shangmen_5.setBackground(getResources().getDrawable(R.drawable.service_shangmen));
						service_shangmen_5.setTag(R.drawable.service_shangmen);
					}
					else
					{
						service_shangmen_5.setBackground(getResources().getDrawable(R.drawable.service_shangmen_unselect));
						service_shangmen_5.setTag(R.drawable.service_shangmen_unselect);
					}
					if(AgentUtils.isBitSet(formtemp.getCategory(), 1))
					{
						service_daodian_5.setBackground(getResources().getDrawable(R.drawable.service_daodian));
						service_daodian_5.setTag(R.drawable.service_daodian);
					}
					else
					{
						service_daodian_5.setBackground(getResources().getDrawable(R.drawable.service_daodian_unselect));
						service_daodian_5.setTag(R.drawable.service_daodian_unselect);
					}
					if(AgentUtils.isBitSet(formtemp.getCategory(), 2))
					{
						service_dianhua_5.setBackground(getResources().getDrawable(R.drawable.service_dianhua));
						service_dianhua_5.setTag(R.drawable.service_dianhua);
					}
					else
					{
						service_dianhua_5.setBackground(getResources().getDrawable(R.drawable.service_dianhua_unselect));
						service_dianhua_5.setTag(R.drawable.service_dianhua_unselect);
					}
					editText_guohao_5.setText(formtemp.getCountry_code_1());
					editText_quhao_5.setText(formtemp.getArea_code());
					editText_telephone_5.setText(formtemp.getTelephone());
					editText_mobil_guohao_5.setText(formtemp.getCountry_code_2());
					editText_phone_5.setText(formtemp.getMobilephone());
					if(AgentUtils.isBlank(defaultServiceId)||!defaultServiceId.equals(formtemp.getService_no()))
					{
						layout_service_out_5.setVisibility(View.VISIBLE);
						my_service_out_null_5.setVisibility(View.VISIBLE);
						layout_service_in_5.setVisibility(View.GONE);
					}
					else
					{
						layout_service_out_5.setVisibility(View.GONE);
						my_service_out_null_5.setVisibility(View.GONE);
						layout_service_in_5.setVisibility(View.VISIBLE);
					}
					// With five services loaded no slot is free, so the add button is hidden.
					add_new_service_btn.setVisibility(View.GONE);
				}
				
				// Builds one row per returned form, user id included, the same way the post
				// callback does, then inserts them into the table emptied above.
				PersonService[] ls = new PersonService[forms.length];
				for (int i = 0; i < forms.length; i++) {
					UserServiceForm temp = forms[i];
					PersonService dto = new PersonService();
					dto.setContent(temp.getContent());
					dto.setUnit(temp.getUnit());
					dto.setMobilephone(temp.getMobilephone());
					dto.setTelephone(temp.getTelephone());
					dto.setTag(temp.getTag());
					dto.setArea_code(temp.getArea_code());
					dto.setCategory(temp.getCategory());
					dto.setCountry_code1(temp.getCountry_code_1());
					dto.setCountry_code2(temp.getCountry_code_2());
					dto.setServiceId(temp.getService_no());
					dto.setUserId(AgentSharedPreferences.getUserInfo(mContext).getUser_id());
					dto.setPrice(temp.getPrice());
					ls[i] = dto;
				}
				logic.createList(ls);
			}
		}
		
		// Fallback when the request fails: the screen is filled from the user's cached rows. Only
		// the error value "0" shows a toast; any other error fills the slots silently.
		@Override
		public void SelectMyServiceErro(String err) {
			
			if("0".equals(err))
			{
				showToast(getString(R.string.common_network_unreachable));
			}
			PersonServiceLogic logic = new PersonServiceLogic(getHelper());
			List<PersonService> ls = logic.selectByUserId(AgentSharedPreferences.getUserInfo(mContext).getUser_id()); 
			
			// A null or empty cache leaves the slots as they were, so the screen stays in its
			// initial layout.
			if(ls!=null&&ls.size()>0)
			{
				int count = ls.size();
				// Same cascade as the server path, but the rows come from the table, whose getters
				// use the names getServiceId, getCountry_code1 and getCountry_code2.
				if(count>=1)
				{
					layout_service_1.setVisibility(View.VISIBLE);
					serviceCount=1;
					click_my_service_in_1.setVisibility(View.VISIBLE);
					PersonService formtemp = ls.get(0);
					editText_my_service_1.setText(formtemp.getTag());
					textview_my_service_1.setText(formtemp.getTag());
					
					editText_service_context_1.setText(formtemp.getContent());
					textView_count_show_1.setText(formtemp.getContent().length()+"/300");
					
					setMoney(service_money_1,formtemp.getPrice());
					service_units_1.setText(formtemp.getUnit());
					editText_my_service_no_1.setText(formtemp.getServiceId());
					if(AgentUtils.isBitSet(formtemp.getCategory(), 0))
					{
						service_shangmen_1.setBackground(getResources().getDrawable(R.drawable.service_shangmen));
						service_shangmen_1.setTag(R.drawable.service_shangmen);
					}
					else
					{
						service_shangmen_1.setBackground(getResources().getDrawable(R.drawable.service_shangmen_unselect));
						service_shangmen_1.setTag(R.drawable.service_shangmen_unselect);
					}
					if(AgentUtils.isBitSet(formtemp.getCategory(), 1))
					{
						service_daodian_1.setBackground(getResources().getDrawable(R.drawable.service_daodian));
						service_daodian_1.setTag(R.drawable.service_daodian);
					}
					else
					{
						service_daodian_1.setBackground(getResources().getDrawable(R.drawable.service_daodian_unselect));
						service_daodian_1.setTag(R.drawable.service_daodian_unselect);
					}
					if(AgentUtils.isBitSet(formtemp.getCategory(), 2))
					{
						service_dianhua_1.setBackground(getResources().getDrawable(R.drawable.service_dianhua));
						service_dianhua_1.setTag(R.drawable.service_dianhua);
					}
					else
					{
						service_dianhua_1.setBackground(getResources().getDrawable(R.drawable.service_dianhua_unselect));
						service_dianhua_1.setTag(R.drawable.service_dianhua_unselect);
					}
					editText_guohao_1.setText(formtemp.getCountry_code1());
					editText_quhao_1.setText(formtemp.getArea_code());
					editText_telephone_1.setText(formtemp.getTelephone());
					editText_mobil_guohao_1.setText(formtemp.getCountry_code2());
					editText_phone_1.setText(formtemp.getMobilephone());
					
					
					// Cached slots always start collapsed; defaultServiceId is not consulted on
					// this path.
					layout_service_out_1.setVisibility(View.VISIBLE);
					my_service_out_null_1.setVisibility(View.VISIBLE);
					layout_service_in_1.setVisibility(View.GONE);
				}
				
				if(count>=2)
				{
					layout_service_2.setVisibility(View.VISIBLE);
					serviceCount=2;
					click_my_service_in_2.setVisibility(View.VISIBLE);
					PersonService formtemp = ls.get(1);
					editText_my_service_2.setText(formtemp.getTag());
					textview_my_service_2.setText(formtemp.getTag());
					editText_service_context_2.setText(formtemp.getContent());
					textView_count_show_2.setText(formtemp.getContent().length()+"/300");
					editText_my_service_no_2.setText(formtemp.getServiceId());
					
					setMoney(service_money_2,formtemp.getPrice());
					service_units_2.setText(formtemp.getUnit());
					if(AgentUtils.isBitSet(formtemp.getCategory(), 0))
					{
						service_shangmen_2.setBackground(getResources().getDrawable(R.drawable.service_shangmen));
						service_shangmen_2.setTag(R.drawable.service_shangmen);
					}
					else
					{
						service_shangmen_2.setBackground(getResources().getDrawable(R.drawable.service_shangmen_unselect));
						service_shangmen_2.setTag(R.drawable.service_shangmen_unselect);
					}
					if(AgentUtils.isBitSet(formtemp.getCategory(), 1))
					{
						service_daodian_2.setBackground(getResources().getDrawable(R.drawable.service_daodian));
						service_daodian_2.setTag(R.drawable.service_daodian);
					}
					else
					{
						service_daodian_2.setBackground(getResources().getDrawable(R.drawable.service_daodian_unselect));
						service_daodian_2.setTag(R.drawable.service_daodian_unselect);
					}
					if(AgentUtils.isBitSet(formtemp.getCategory(), 2))
					{
						service_dianhua_2.setBackground(getResources().getDrawable(R.drawable.service_dianhua));
						service_dianhua_2.setTag(R.drawable.service_dianhua);
					}
					else
					{
						service_dianhua_2.setBackground(getResources().getDrawable(R.drawable.service_dianhua_unselect));
						service_dianhua_2.setTag(R.drawable.service_dianhua_unselect);
					}
					editText_guohao_2.setText(formtemp.getCountry_code1());
					editText_quhao_2.setText(formtemp.getArea_code());
					editText_telephone_2.setText(formtemp.getTelephone());
					editText_mobil_guohao_2.setText(formtemp.getCountry_code2());
					editText_phone_2.setText(formtemp.getMobilephone());
					
					
					layout_service_out_2.setVisibility(View.VISIBLE);
					my_service_out_null_2.setVisibility(View.VISIBLE);
					layout_service_in_2.setVisibility(View.GONE);
				
				}
				if(count>=3)
				{
					layout_service_3.setVisibility(View.VISIBLE);
					serviceCount=3;
					click_my_service_in_3.setVisibility(View.VISIBLE);
					PersonService formtemp = ls.get(2);
					editText_my_service_3.setText(formtemp.getTag());
					textview_my_service_3.setText(formtemp.getTag());
					editText_service_context_3.setText(formtemp.getContent());
					editText_my_service_no_3.setText(formtemp.getServiceId());
					textView_count_show_3.setText(formtemp.getContent().length()+"/300");
					
					setMoney(service_money_3,formtemp.getPrice());
					service_units_3.setText(formtemp.getUnit());
					if(AgentUtils.isBitSet(formtemp.getCategory(), 0))
					{
						service_shangmen_3.setBackground(getResources().getDrawable(R.drawable.service_shangmen));
						service_shangmen_3.setTag(R.drawable.service_shangmen);
					}
					else
					{
						service_shangmen_3.setBackground(getResources().getDrawable(R.drawable.service_shangmen_unselect));
						service_shangmen_3.setTag(R.drawable.service_shangmen_unselect);
					}
					if(AgentUtils.isBitSet(formtemp.getCategory(), 1))
					{
						service_daodian_3.setBackground(getResources().getDrawable(R.drawable.service_daodian));
						service_daodian_3.setTag(R.drawable.service_daodian);
					}
					else
					{
						service_daodian_3.setBackground(getResources().getDrawable(R.drawable.service_daodian_unselect));
						service_daodian_3.setTag(R.drawable.service_daodian_unselect);
					}
					if(AgentUtils.isBitSet(formtemp.getCategory(), 2))
					{
						service_dianhua_3.setBackground(getResources().getDrawable(R.drawable.service_dianhua));
						service_dianhua_3.setTag(R.drawable.service_dianhua);
					}
					else
					{
						service_dianhua_3.setBackground(getResources().getDrawable(R.drawable.service_dianhua_unselect));
						service_dianhua_3.setTag(R.drawable.service_dianhua_unselect);
					}
					editText_guohao_3.setText(formtemp.getCountry_code1());
					editText_quhao_3.setText(formtemp.getArea_code());
					editText_telephone_3.setText(formtemp.getTelephone());
					editText_mobil_guohao_3.setText(formtemp.getCountry_code2());
					editText_phone_3.setText(formtemp.getMobilephone());
					
					
					
					layout_service_out_3.setVisibility(View.VISIBLE);
					my_service_out_null_3.setVisibility(View.VISIBLE);
					layout_service_in_3.setVisibility(View.GONE);
				
				}
				if(count>=4)
				{
					serviceCount=4;
					layout_service_4.setVisibility(View.VISIBLE);
					click_my_service_in_4.setVisibility(View.VISIBLE);
					PersonService formtemp = ls.get(3);
					editText_my_service_4.setText(formtemp.getTag());
					textview_my_service_4.setText(formtemp.getTag());
					editText_service_context_4.setText(formtemp.getContent());
					editText_my_service_no_4.setText(formtemp.getServiceId());
					textView_count_show_4.setText(formtemp.getContent().length()+"/300");
					
					setMoney(service_money_4,formtemp.getPrice());
					service_units_4.setText(formtemp.getUnit());
					if(AgentUtils.isBitSet(formtemp.getCategory(), 0))
					{
						service_shangmen_4.setBackground(getResources().getDrawable(R.drawable.service_shangmen));
						service_shangmen_4.setTag(R.drawable.service_shangmen);
					}
					else
					{
						service_shangmen_4.setBackground(getResources().getDrawable(R.drawable.service_shangmen_unselect));
						service_shangmen_4.setTag(R.drawable.service_shangmen_unselect);
					}
					if(AgentUtils.isBitSet(formtemp.getCategory(), 1))
					{
						service_daodian_4.setBackground(getResources().getDrawable(R.drawable.service_daodian));
						service_daodian_4.setTag(R.drawable.service_daodian);
					}
					else
					{
						service_daodian_4.setBackground(getResources().getDrawable(R.drawable.service_daodian_unselect));
						service_daodian_4.setTag(R.drawable.service_daodian_unselect);
					}
					if(AgentUtils.isBitSet(formtemp.getCategory(), 2))
					{
						service_dianhua_4.setBackground(getResources().getDrawable(R.drawable.service_dianhua));
						service_dianhua_4.setTag(R.drawable.service_dianhua);
					}
					else
					{
						service_dianhua_4.setBackground(getResources().getDrawable(R.drawable.service_dianhua_unselect));
						service_dianhua_4.setTag(R.drawable.service_dianhua_unselect);
					}
					editText_guohao_4.setText(formtemp.getCountry_code1());
					editText_quhao_4.setText(formtemp.getArea_code());
					editText_telephone_4.setText(formtemp.getTelephone());
					editText_mobil_guohao_4.setText(formtemp.getCountry_code2());
					editText_phone_4.setText(formtemp.getMobilephone());
					
					
					layout_service_out_4.setVisibility(View.VISIBLE);
					my_service_out_null_4.setVisibility(View.VISIBLE);
					layout_service_in_4.setVisibility(View.GONE);
				
				}
				// Slot 5 is the last one, so filling it also hides the add button.
				if(count>=5)
				{
					layout_service_5.setVisibility(View.VISIBLE);
					click_my_service_in_5.setVisibility(View.VISIBLE);
					PersonService formtemp = ls.get(4);
					textview_my_service_5.setText(formtemp.getTag());
					editText_my_service_5.setText(formtemp.getTag());
					editText_service_context_5.setText(formtemp.getContent());
					editText_my_service_no_5.setText(formtemp.getServiceId());
					textView_count_show_5.setText(formtemp.getContent().length()+"/300");
					
					setMoney(service_money_5,formtemp.getPrice());
					service_units_5.setText(formtemp.getUnit());
					if(AgentUtils.isBitSet(formtemp.getCategory(), 0))
					{
						service_shangmen_5.setBackground(getResources().getDrawable(R.drawable.service_shangmen));
						service_shangmen_5.setTag(R.drawable.service_shangmen);
					}
					else
					{
						service_shangmen_5.setBackground(getResources().getDrawable(R.drawable.service_shangmen_unselect));
						service_shangmen_5.setTag(R.drawable.service_shangmen_unselect);
					}
					if(AgentUtils.isBitSet(formtemp.getCategory(), 1))
					{
						service_daodian_5.setBackground(getResources().getDrawable(R.drawable.service_daodian));
						service_daodian_5.setTag(R.drawable.service_daodian);
					}
					else
					{
						service_daodian_5.setBackground(getResources().getDrawable(R.drawable.service_daodian_unselect));
						service_daodian_5.setTag(R.drawable.service_daodian_unselect);
					}
					if(AgentUtils.isBitSet(formtemp.getCategory(), 2))
					{
						service_dianhua_5.setBackground(getResources().getDrawable(R.drawable.service_dianhua));
						service_dianhua_5.setTag(R.drawable.service_dianhua);
					}
					else
					{
						service_dianhua_5.setBackground(getResources().getDrawable(R.drawable.service_dianhua_unselect));
						service_dianhua_5.setTag(R.drawable.service_dianhua_unselect);
					}
					editText_guohao_5.setText(formtemp.getCountry_code1());
					editText_quhao_5.setText(formtemp.getArea_code());
					editText_telephone_5.setText(formtemp.getTelephone());
					editText_mobil_guohao_5.setText(formtemp.getCountry_code2());
					editText_phone_5.setText(formtemp.getMobilephone());
					
					
					
					layout_service_out_5.setVisibility(View.VISIBLE);
					my_service_out_null_5.setVisibility(View.VISIBLE);
					layout_service_in_5.setVisibility(View.GONE);
					add_new_service_btn.setVisibility(View.GONE);
				}
				
			}
			
		}
	};	
	
	
	/**
	 * Toggles one category image between its selected and unselected drawables. Each image gets
	 * its own instance, built with the slot number.
	 */
	private class OnServiceTypeClickListener implements OnClickListener
	{
		private int serviceInd;
		public OnServiceTypeClickListener(int serviceInd)
		{
			this.serviceInd=serviceInd;
		}
		@Override
		public void onClick(View v) {
			
			// The current state is read from the tag rather than the background, so the tag must
			// already hold one of the six drawable ids; onCreate sets the unselected ones.
			int id=getDrawableId(v);
			// Each case swaps to the other drawable of its pair and writes the matching id into
			// the tag, so a second tap restores the first state.
			switch (id) {
			case R.drawable.service_shangmen_unselect:
				v.setBackground(getResources().getDrawable(R.drawable.service_shangmen));
				v.setTag(R.drawable.service_shangmen);
				break;
			case R.drawable.service_shangmen:
				v.setBackground(getResources().getDrawable(R.drawable.service_shangmen_unselect));
				v.setTag(R.drawable.service_shangmen_unselect);
				break;
			case R.drawable.service_daodian_unselect:
				v.setBackground(getResources().getDrawable(R.drawable.service_daodian));
				v.setTag(R.drawable.service_daodian);
				break;
			case R.drawable.service_daodian:
				v.setBackground(getResources().getDrawable(R.drawable.service_daodian_unselect));
				v.setTag(R.drawable.service_daodian_unselect);
				break;
			case R.drawable.service_dianhua_unselect:
				v.setBackground(getResources().getDrawable(R.drawable.service_dianhua));
				v.setTag(R.drawable.service_dianhua);
				break;
			case R.drawable.service_dianhua:
				v.setBackground(getResources().getDrawable(R.drawable.service_dianhua_unselect));
				v.setTag(R.drawable.service_dianhua_unselect);
				break;
			default:
				break;
			}
			switch (serviceInd) {
			default:
				break;
			}
		}
	}	
	/**
	 * Inflates the layout, reads the intent extras, finds and wires all five slots, sizes the
	 * keyboard threshold, styles the publish label, and finally requests the user's services. The
	 * request comes last because its callbacks write to every slot's views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_service);
		// May be null when the extra is absent; it is only used when the server result arrives, to
		// choose which slot opens expanded.
		defaultServiceId = getIntent().getStringExtra("serviceid");
		isContactDetail = getIntent().getBooleanExtra("isContactDetail", false);
		// Listening on the root layout lets onLayoutChange see the layout shrink and grow as the
		// soft keyboard opens and closes.
		RelativeLayout layout=(RelativeLayout)findViewById(R.id.activity_user_service_item_main_layout);
		layout.addOnLayoutChangeListener(this);
		activity_user_detail_btn_back = (TextView)findViewById(R.id.activity_user_detail_btn_back);
		activity_user_detail_btn_back.setOnClickListener(backOnClickListener);
		mContext = getApplicationContext();
		content_layout = (NoAutoScrollView)findViewById(R.id.content_layout);
		
		// Any touch on the scroll container hides the keyboard, so tapping outside a field
		// dismisses it.
		content_layout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				// Returning false leaves the touch unconsumed, so the scroll view still scrolls;
				// the keyboard is hidden on every touch event, moves included.
				return false;
			}
		});
		activity_user_service_publish_btn = (TextView)findViewById(R.id.activity_user_service_publish_btn);
		activity_user_service_publish_btn.setOnClickListener(publishOnClickListener);
		add_new_service_btn = (LinearLayout)findViewById(R.id.add_new_service_btn);
		add_new_service_btn.setOnClickListener(addServiceOnClickListener);
		layout_service_1 = (LinearLayout)findViewById(R.id.layout_service_1);
		
		// From here to the last slot, each slot is wired the same way with its own view ids; a new
		// per-slot view needs the same steps in all five blocks.
		editText_my_service_no_1=(TextView)findViewById(R.id.editText_my_service_no_1);
		editText_my_service_1 = (EditText)findViewById(R.id.editText_my_service_1);
		editText_service_context_1 = (EditText)findViewById(R.id.editText_service_context_1);
		// Each content field gets a watcher carrying its slot number, which picks the counter to
		// update.
		editText_service_context_1.addTextChangedListener(new TextWatcherContent(1));
		textView_count_show_1 = (TextView)findViewById(R.id.textView_count_show_1);
		service_money_1 = (ItemFLayout)findViewById(R.id.service_money_1);
		service_money_1.setShowHintNotZero(true);
		service_money_1.setWithValueColor(R.color.common_text_color_black);
		service_units_1 = (EditText)findViewById(R.id.service_units_1);
		editText_guohao_1 = (EditText)findViewById(R.id.editText_guohao_1);
		editText_quhao_1 = (EditText)findViewById(R.id.editText_quhao_1);
		editText_telephone_1 = (EditText)findViewById(R.id.editText_telephone_1);
		editText_mobil_guohao_1 = (EditText)findViewById(R.id.editText_mobil_guohao_1);
		
		editText_phone_1 = (EditText)findViewById(R.id.editText_phone_1);
		editText_my_service_in_1 =(TextView)findViewById(R.id.editText_my_service_in_1);
		layout_service_out_1 = (LinearLayout)findViewById(R.id.layout_service_out_1);
		layout_service_in_1 = (LinearLayout)findViewById(R.id.layout_service_in_1);
		textview_my_service_1 = (TextView)findViewById(R.id.textview_my_service_1);
		
		click_my_service_out_1 = (LinearLayout)findViewById(R.id.click_my_service_out_1);
		click_my_service_in_1 = (LinearLayout)findViewById(R.id.click_my_service_in_1);
		
		click_my_service_out_1.setOnClickListener(inOutOnclickListener);
		click_my_service_in_1.setOnClickListener(inOutOnclickListener);
		// Long-press sits on the collapsed header, so deletion through the list dialog is offered
		// only while the slot is collapsed; the per-slot delete button works in either state.
		layout_service_out_1.setOnLongClickListener(inOutOnLongClickListener);
		
		my_service_out_null_1 = findViewById(R.id.my_service_out_null_1);
		delete_new_service_btn_1 = (LinearLayout)findViewById(R.id.delete_new_service_btn_1);
		delete_new_service_btn_1.setOnClickListener(serviceNewDeleteOnClickListener);
		service_shangmen_1 = (ImageView)findViewById(R.id.service_shangmen_1);
		// Seeding every image's tag with its unselected id is required: getDrawableId unboxes the
		// tag, and a missing tag would make the first publish, toggle or back check throw.
		service_shangmen_1.setTag(R.drawable.service_shangmen_unselect);
		service_daodian_1 = (ImageView)findViewById(R.id.service_daodian_1);
		service_daodian_1.setTag(R.drawable.service_daodian_unselect);
		// The dianhua views have the layout ids service_sdianhua_N, spelled that way in all five
		// slots.
		service_dianhua_1 = (ImageView)findViewById(R.id.service_sdianhua_1);
		service_dianhua_1.setTag(R.drawable.service_dianhua_unselect);
		// The three images of one slot share the same slot number, but each has its own listener
		// instance.
		service_shangmen_1.setOnClickListener(new OnServiceTypeClickListener(1));
		service_daodian_1.setOnClickListener(new OnServiceTypeClickListener(1));
		service_dianhua_1.setOnClickListener(new OnServiceTypeClickListener(1));
		layout_service_2 = (LinearLayout)findViewById(R.id.layout_service_2);
		
		editText_my_service_no_2=(TextView)findViewById(R.id.editText_my_service_no_2);
		
		editText_my_service_2 = (EditText)findViewById(R.id.editText_my_service_2);
		editText_service_context_2 = (EditText)findViewById(R.id.editText_service_context_2);
		editText_service_context_2.addTextChangedListener(new TextWatcherContent(2));
		textView_count_show_2 = (TextView)findViewById(R.id.textView_count_show_2);
		service_money_2 = (ItemFLayout)findViewById(R.id.service_money_2);
		service_money_2.setShowHintNotZero(true);
		service_money_2.setWithValueColor(R.color.common_text_color_black);
		service_units_2 = (EditText)findViewById(R.id.service_units_2);
		editText_guohao_2 = (EditText)findViewById(R.id.editText_guohao_2);
		editText_quhao_2 = (EditText)findViewById(R.id.editText_quhao_2);
		editText_telephone_2 = (EditText)findViewById(R.id.editText_telephone_2);
		editText_mobil_guohao_2 = (EditText)findViewById(R.id.editText_mobil_guohao_2);
		
		editText_phone_2 = (EditText)findViewById(R.id.editText_phone_2);
		editText_my_service_in_2 =(TextView)findViewById(R.id.editText_my_service_in_2);
		layout_service_out_2 = (LinearLayout)findViewById(R.id.layout_service_out_2);
		layout_service_in_2 = (LinearLayout)findViewById(R.id.layout_service_in_2);
		textview_my_service_2 = (TextView)findViewById(R.id.textview_my_service_2);
		
		click_my_service_out_2 = (LinearLayout)findViewById(R.id.click_my_service_out_2);
		click_my_service_in_2 = (LinearLayout)findViewById(R.id.click_my_service_in_2);
		
		click_my_service_out_2.setOnClickListener(inOutOnclickListener);
		click_my_service_in_2.setOnClickListener(inOutOnclickListener);
		
		layout_service_out_2.setOnLongClickListener(inOutOnLongClickListener);
		
		my_service_out_null_2 = findViewById(R.id.my_service_out_null_2);
		
		delete_new_service_btn_2 = (LinearLayout)findViewById(R.id.delete_new_service_btn_2);
		delete_new_service_btn_2.setOnClickListener(serviceNewDeleteOnClickListener);
		service_shangmen_2 = (ImageView)findViewById(R.id.service_shangmen_2);
		service_shangmen_2.setTag(R.drawable.service_shangmen_unselect);
		service_daodian_2 = (ImageView)findViewById(R.id.service_daodian_2);
		service_daodian_2.setTag(R.drawable.service_daodian_unselect);
		service_dianhua_2 = (ImageView)findViewById(R.id.service_sdianhua_2);
		service_dianhua_2.setTag(R.drawable.service_dianhua_unselect);
		service_shangmen_2.setOnClickListener(new OnServiceTypeClickListener(2));
		service_daodian_2.setOnClickListener(new OnServiceTypeClickListener(2));
		service_dianhua_2.setOnClickListener(new OnServiceTypeClickListener(2));
		layout_service_3 = (LinearLayout)findViewById(R.id.layout_service_3);
		editText_my_service_no_3=(TextView)findViewById(R.id.editText_my_service_no_3);
		
		editText_my_service_3 = (EditText)findViewById(R.id.editText_my_service_3);
		editText_service_context_3 = (EditText)findViewById(R.id.editText_service_context_3);
		editText_service_context_3.addTextChangedListener(new TextWatcherContent(3));
		textView_count_show_3 = (TextView)findViewById(R.id.textView_count_show_3);
		service_money_3 = (ItemFLayout)findViewById(R.id.service_money_3);
		service_money_3.setShowHintNotZero(true);
		service_money_3.setWithValueColor(R.color.common_text_color_black);
		service_units_3 = (EditText)findViewById(R.id.service_units_3);
		editText_guohao_3 = (EditText)findViewById(R.id.editText_guohao_3);
		editText_quhao_3 = (EditText)findViewById(R.id.editText_quhao_3);
		editText_telephone_3 = (EditText)findViewById(R.id.editText_telephone_3);
		
		editText_mobil_guohao_3 = (EditText)findViewById(R.id.editText_mobil_guohao_3);
		
		editText_phone_3 = (EditText)findViewById(R.id.editText_phone_3);
		editText_my_service_in_3 =(TextView)findViewById(R.id.editText_my_service_in_3);
		layout_service_out_3 = (LinearLayout)findViewById(R.id.layout_service_out_3);
		layout_service_in_3 = (LinearLayout)findViewById(R.id.layout_service_in_3);
		textview_my_service_3 = (TextView)findViewById(R.id.textview_my_service_3);
		
		click_my_service_out_3 = (LinearLayout)findViewById(R.id.click_my_service_out_3);
		click_my_service_in_3 = (LinearLayout)findViewById(R.id.click_my_service_in_3);
		
		click_my_service_out_3.setOnClickListener(inOutOnclickListener);
		click_my_service_in_3.setOnClickListener(inOutOnclickListener);
		layout_service_out_3.setOnLongClickListener(inOutOnLongClickListener);
		
		my_service_out_null_3 = findViewById(R.id.my_service_out_null_3);
		delete_new_service_btn_3 = (LinearLayout)findViewById(R.id.delete_new_service_btn_3);
		delete_new_service_btn_3.setOnClickListener(serviceNewDeleteOnClickListener);
		service_shangmen_3 = (ImageView)findViewById(R.id.service_shangmen_3);
		service_shangmen_3.setTag(R.drawable.service_shangmen_unselect);
		service_daodian_3 = (ImageView)findViewById(R.id.service_daodian_3);
		service_daodian_3.setTag(R.drawable.service_daodian_unselect);
		service_dianhua_3 = (ImageView)findViewById(R.id.service_sdianhua_3);
		service_dianhua_3.setTag(R.drawable.service_dianhua_unselect);
		service_shangmen_3.setOnClickListener(new OnServiceTypeClickListener(3));
		service_daodian_3.setOnClickListener(new OnServiceTypeClickListener(3));
		service_dianhua_3.setOnClickListener(new OnServiceTypeClickListener(3));
		layout_service_4 = (LinearLayout)findViewById(R.id.layout_service_4);
		
		editText_my_service_no_4=(TextView)findViewById(R.id.editText_my_service_no_4);
		
		editText_my_service_4 = (EditText)findViewById(R.id.editText_my_service_4);
		editText_service_context_4 = (EditText)findViewById(R.id.editText_service_context_4);
		editText_service_context_4.addTextChangedListener(new TextWatcherContent(4));
		textView_count_show_4 = (TextView)findViewById(R.id.textView_count_show_4);
		service_money_4 = (ItemFLayout)findViewById(R.id.service_money_4);
		service_money_4.setShowHintNotZero(true);
		service_money_4.setWithValueColor(R.color.common_text_color_black);
		service_units_4 = (EditText)findViewById(R.id.service_units_4);
		editText_guohao_4 = (EditText)findViewById(R.id.editText_guohao_4);
		editText_quhao_4 = (EditText)findViewById(R.id.editText_quhao_4);
		editText_telephone_4 = (EditText)findViewById(R.id.editText_telephone_4);
		
		editText_mobil_guohao_4 = (EditText)findViewById(R.id.editText_mobil_guohao_4);
		
		editText_phone_4 = (EditText)findViewById(R.id.editText_phone_4);
		editText_my_service_in_4 =(TextView)findViewById(R.id.editText_my_service_in_4);
		layout_service_out_4 = (LinearLayout)findViewById(R.id.layout_service_out_4);
		layout_service_in_4 = (LinearLayout)findViewById(R.id.layout_service_in_4);
		textview_my_service_4 = (TextView)findViewById(R.id.textview_my_service_4);
		
		click_my_service_out_4 = (LinearLayout)findViewById(R.id.click_my_service_out_4);
		click_my_service_in_4 = (LinearLayout)findViewById(R.id.click_my_service_in_4);
		
		click_my_service_out_4.setOnClickListener(inOutOnclickListener);
		click_my_service_in_4.setOnClickListener(inOutOnclickListener);
		layout_service_out_4.setOnLongClickListener(inOutOnLongClickListener);
		
		my_service_out_null_4 = findViewById(R.id.my_service_out_null_4);
		delete_new_service_btn_4 = (LinearLayout)findViewById(R.id.delete_new_service_btn_4);
		delete_new_service_btn_4.setOnClickListener(serviceNewDeleteOnClickListener);
		service_shangmen_4 = (ImageView)findViewById(R.id.service_shangmen_4);
		service_shangmen_4.setTag(R.drawable.service_shangmen_unselect);
		service_daodian_4 = (ImageView)findViewById(R.id.service_daodian_4);
		service_daodian_4.setTag(R.drawable.service_daodian_unselect);
		service_dianhua_4 = (ImageView)findViewById(R.id.service_sdianhua_4);
		service_dianhua_4.setTag(R.drawable.service_dianhua_unselect);
		service_shangmen_4.setOnClickListener(new OnServiceTypeClickListener(4));
		service_daodian_4.setOnClickListener(new OnServiceTypeClickListener(4));
		service_dianhua_4.setOnClickListener(new OnServiceTypeClickListener(4));
		layout_service_5 = (LinearLayout)findViewById(R.id.layout_service_5);
		
		editText_my_service_no_5=(TextView)findViewById(R.id.editText_my_service_no_5);
		
		editText_my_service_5 = (EditText)findViewById(R.id.editText_my_service_5);
		editText_service_context_5 = (EditText)findViewById(R.id.editText_service_context_5);
		editText_service_context_5.addTextChangedListener(new TextWatcherContent(5));
		textView_count_show_5 = (TextView)findViewById(R.id.textView_count_show_5);
		service_money_5 = (ItemFLayout)findViewById(R.id.service_money_5);
		service_money_5.setShowHintNotZero(true);
		service_money_5.setWithValueColor(R.color.common_text_color_black);
		service_units_5 = (EditText)findViewById(R.id.service_units_5);
		editText_guohao_5 = (EditText)findViewById(R.id.editText_guohao_5);
		editText_quhao_5 = (EditText)findViewById(R.id.editText_quhao_5);
		editText_telephone_5 = (EditText)findViewById(R.id.editText_telephone_5);
		
		editText_mobil_guohao_5 = (EditText)findViewById(R.id.editText_mobil_guohao_5);
		
		editText_phone_5 = (EditText)findViewById(R.id.editText_phone_5);
		editText_my_service_in_5 =(TextView)findViewById(R.id.editText_my_service_in_5);
		layout_service_out_5 = (LinearLayout)findViewById(R.id.layout_service_out_5);
		layout_service_in_5 = (LinearLayout)findViewById(R.id.layout_service_in_5);
		textview_my_service_5 = (TextView)findViewById(R.id.textview_my_service_5);
		
		click_my_service_out_5 = (LinearLayout)findViewById(R.id.click_my_service_out_5);
		click_my_service_in_5 = (LinearLayout)findViewById(R.id.click_my_service_in_5);
		
		click_my_service_out_5.setOnClickListener(inOutOnclickListener);
		click_my_service_in_5.setOnClickListener(inOutOnclickListener);
		layout_service_out_5.setOnLongClickListener(inOutOnLongClickListener);
		
		my_service_out_null_5 = findViewById(R.id.my_service_out_null_5);
		
		
		delete_new_service_btn_5 = (LinearLayout)findViewById(R.id.delete_new_service_btn_5);
		delete_new_service_btn_5.setOnClickListener(serviceNewDeleteOnClickListener);
		service_shangmen_5 = (ImageView)findViewById(R.id.service_shangmen_5);
		service_shangmen_5.setTag(R.drawable.service_shangmen_unselect);
		service_daodian_5 = (ImageView)findViewById(R.id.service_daodian_5);
		service_daodian_5.setTag(R.drawable.service_daodian_unselect);
		service_dianhua_5 = (ImageView)findViewById(R.id.service_sdianhua_5);
		service_dianhua_5.setTag(R.drawable.service_dianhua_unselect);
		service_shangmen_5.setOnClickListener(new OnServiceTypeClickListener(5));
		service_daodian_5.setOnClickListener(new OnServiceTypeClickListener(5));
		service_dianhua_5.setOnClickListener(new OnServiceTypeClickListener(5));
		// Uses the default display height in pixels; for a 1920-pixel screen, keyHeight becomes
		// 480.
		int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		keyHeight = screenHeight/4;
		// Sets the same span as the add handler: characters from index 2 to the end are drawn at
		// 12dp.
		SpannableString span = new SpannableString("发布(至地图及主页)");  
    	span.setSpan(new AbsoluteSizeSpan(AgentUtils.dip2px(me, 12)), 2, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
    	activity_user_service_publish_btn.setText(span); 
    	
    	editText_my_service_1.setOnFocusChangeListener(focusChangeListener);
    	
    	// Starts the request whose result goes to selectServiceCallBack, which fills the slots or
    	// falls back to the local table.
    	getServiceData();
	}
	/**
	 * Asks UserServiceUtil for the current user's services; the result arrives in
	 * selectServiceCallBack.
	 */
	private void getServiceData()
	{
		UserServiceUtil util = new UserServiceUtil();
		util.selectMyService(mContext,selectServiceCallBack);
	}
	/**
	 * Uses the change in the root layout's bottom edge to tell when the keyboard opens or closes.
	 * Both old and new bottoms must be nonzero, which skips the first layout pass. With keyHeight
	 * 480, a bottom going from 1800 to 1000 (800 more than 480) hides the button, going back from
	 * 1000 to 1800 shows it, and a 200-pixel change does nothing.
	 */
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// hide the publish button while the soft keyboard is shown
		if(oldBottom!=0&&bottom!=0&&(oldBottom-bottom)>keyHeight)
		{
			activity_user_service_publish_btn.setVisibility(View.GONE);
		}
		else if(oldBottom!=0&&bottom!=0&&(bottom-oldBottom)>keyHeight)
		{
			activity_user_service_publish_btn.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Reads the drawable id stored in the view's tag. The tag must be an Integer; a null tag makes
	 * the unboxing throw.
	 */
	private int getDrawableId(View iv)
	{
		return (Integer)iv.getTag();
	}
	
	/**
	 * Hides all five slots and resets every field, counter, price hint and image tag, leaving each
	 * slot expanded. It changes neither serviceCount nor the add button; deleteCommon, its caller,
	 * sets both afterwards.
	 */
	public void clearAllService() {

		layout_service_1.setVisibility(View.GONE);
		
		editText_my_service_1.setText("");

		textview_my_service_1.setText("");
		editText_service_context_1.setText("");
		// The counter is reset explicitly, so the label stays "0/300" whether or not the watcher
		// fires for the emptied text.
		textView_count_show_1.setText("0/300");
		// Puts the price field back into its empty hint state, the same state setMoney uses for a
		// blank price.
		service_money_1.showHintNotFocus();
		service_units_1.setText("");
		editText_my_service_no_1.setText("");
		service_shangmen_1.setBackground(getResources().getDrawable(R.drawable.service_shangmen_unselect));
		service_shangmen_1.setTag(R.drawable.service_shangmen_unselect);
		service_daodian_1.setBackground(getResources().getDrawable(R.drawable.service_daodian_unselect));
		service_daodian_1.setTag(R.drawable.service_daodian_unselect);
		service_dianhua_1.setBackground(getResources().getDrawable(R.drawable.service_dianhua_unselect));
		service_dianhua_1.setTag(R.drawable.service_dianhua_unselect);
		editText_guohao_1.setText("");
		editText_quhao_1.setText("");
		editText_telephone_1.setText("");
		editText_mobil_guohao_1.setText("");
		editText_phone_1.setText("");
		
		// A cleared slot is left expanded, so a slot repacked later without the closed flag shows
		// its editor.
		layout_service_out_1.setVisibility(View.GONE);
		my_service_out_null_1.setVisibility(View.GONE);
		layout_service_in_1.setVisibility(View.VISIBLE);
		

		layout_service_2.setVisibility(View.GONE);
		
		editText_my_service_2.setText("");

		textview_my_service_2.setText("");
		editText_service_context_2.setText("");
		textView_count_show_2.setText("0/300");
		service_money_2.showHintNotFocus();
		service_units_2.setText("");
		editText_my_service_no_2.setText("");
		service_shangmen_2.setBackground(getResources().getDrawable(R.drawable.service_shangmen_unselect));
		service_shangmen_2.setTag(R.drawable.service_shangmen_unselect);
		service_daodian_2.setBackground(getResources().getDrawable(R.drawable.service_daodian_unselect));
		service_daodian_2.setTag(R.drawable.service_daodian_unselect);
		service_dianhua_2.setBackground(getResources().getDrawable(R.drawable.service_dianhua_unselect));
		service_dianhua_2.setTag(R.drawable.service_dianhua_unselect);
		editText_guohao_2.setText("");
		editText_quhao_2.setText("");
		editText_telephone_2.setText("");
		editText_mobil_guohao_2.setText("");
		editText_phone_2.setText("");

		layout_service_out_2.setVisibility(View.GONE);
		my_service_out_null_2.setVisibility(View.GONE);
		layout_service_in_2.setVisibility(View.VISIBLE);
		
		layout_service_3.setVisibility(View.GONE);
		
		editText_my_service_3.setText("");

		textview_my_service_3.setText("");
		editText_service_context_3.setText("");
		textView_count_show_3.setText("0/300");
		service_money_3.showHintNotFocus();
		service_units_3.setText("");
		editText_my_service_no_3.setText("");
		service_shangmen_3.setBackground(getResources().getDrawable(R.drawable.service_shangmen_unselect));
		service_shangmen_3.setTag(R.drawable.service_shangmen_unselect);
		service_daodian_3.setBackground(getResources().getDrawable(R.drawable.service_daodian_unselect));
		service_daodian_3.setTag(R.drawable.service_daodian_unselect);
		service_dianhua_3.setBackground(getResources().getDrawable(R.drawable.service_dianhua_unselect));
		service_dianhua_3.setTag(R.drawable.service_dianhua_unselect);
		editText_guohao_3.setText("");
		editText_quhao_3.setText("");
		editText_telephone_3.setText("");
		editText_mobil_guohao_3.setText("");
		editText_phone_3.setText("");

		layout_service_out_3.setVisibility(View.GONE);
		my_service_out_null_3.setVisibility(View.GONE);
		layout_service_in_3.setVisibility(View.VISIBLE);
		
		layout_service_4.setVisibility(View.GONE);
		
		editText_my_service_4.setText("");

		textview_my_service_4.setText("");
		editText_service_context_4.setText("");
		textView_count_show_4.setText("0/300");
		service_money_4.showHintNotFocus();
		service_units_4.setText("");
		editText_my_service_no_4.setText("");
		service_shangmen_4.setBackground(getResources().getDrawable(R.drawable.service_shangmen_unselect));
		service_shangmen_4.setTag(R.drawable.service_shangmen_unselect);
		service_daodian_4.setBackground(getResources().getDrawable(R.drawable.service_daodian_unselect));
		service_daodian_4.setTag(R.drawable.service_daodian_unselect);
		service_dianhua_4.setBackground(getResources().getDrawable(R.drawable.service_dianhua_unselect));
		service_dianhua_4.setTag(R.drawable.service_dianhua_unselect);
		editText_guohao_4.setText("");
		editText_quhao_4.setText("");
		editText_telephone_4.setText("");
		editText_mobil_guohao_4.setText("");
		editText_phone_4.setText("");
		
		layout_service_out_4.setVisibility(View.GONE);
		my_service_out_null_4.setVisibility(View.GONE);
		layout_service_in_4.setVisibility(View.VISIBLE);
		
		
		layout_service_5.setVisibility(View.GONE);
		
		editText_my_service_5.setText("");

		textview_my_service_5.setText("");
		editText_service_context_5.setText("");
		textView_count_show_5.setText("0/300");
		service_money_5.showHintNotFocus();
		service_units_5.setText("");
		editText_my_service_no_5.setText("");
		service_shangmen_5.setBackground(getResources().getDrawable(R.drawable.service_shangmen_unselect));
		service_shangmen_5.setTag(R.drawable.service_shangmen_unselect);
		service_daodian_5.setBackground(getResources().getDrawable(R.drawable.service_daodian_unselect));
		service_daodian_5.setTag(R.drawable.service_daodian_unselect);
		service_dianhua_5.setBackground(getResources().getDrawable(R.drawable.service_dianhua_unselect));
		service_dianhua_5.setTag(R.drawable.service_dianhua_unselect);
		editText_guohao_5.setText("");
		editText_quhao_5.setText("");
		editText_telephone_5.setText("");
		editText_mobil_guohao_5.setText("");
		editText_phone_5.setText("");
		
		layout_service_out_5.setVisibility(View.GONE);
		my_service_out_null_5.setVisibility(View.GONE);
		layout_service_in_5.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * 展开/收起服务
	 */
	private OnClickListener inOutOnclickListener =new OnClickListener() {
		
		// Toggles a slot between expanded and collapsed, keyed on which tap target was hit.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.click_my_service_out_1:
				layout_service_out_1.setVisibility(View.GONE);
				my_service_out_null_1.setVisibility(View.GONE);
				layout_service_in_1.setVisibility(View.VISIBLE);
				break;
			// Collapsing copies the current tag text into the header label, so the header shows
			// edits made while the slot was open.
			case R.id.click_my_service_in_1:
				layout_service_out_1.setVisibility(View.VISIBLE);
				my_service_out_null_1.setVisibility(View.VISIBLE);
				layout_service_in_1.setVisibility(View.GONE);
				textview_my_service_1.setText(editText_my_service_1.getText().toString());
				break;
			case R.id.click_my_service_out_2:
				layout_service_out_2.setVisibility(View.GONE);
				my_service_out_null_2.setVisibility(View.GONE);
				layout_service_in_2.setVisibility(View.VISIBLE);
				break;
			case R.id.click_my_service_in_2:
				layout_service_out_2.setVisibility(View.VISIBLE);
				my_service_out_null_2.setVisibility(View.VISIBLE);
				layout_service_in_2.setVisibility(View.GONE);
				textview_my_service_2.setText(editText_my_service_2.getText().toString());
				break;
			case R.id.click_my_service_out_3:
				layout_service_out_3.setVisibility(View.GONE);
				my_service_out_null_3.setVisibility(View.GONE);
				layout_service_in_3.setVisibility(View.VISIBLE);
				break;
			case R.id.click_my_service_in_3:
				layout_service_out_3.setVisibility(View.VISIBLE);
				my_service_out_null_3.setVisibility(View.VISIBLE);
				layout_service_in_3.setVisibility(View.GONE);
				textview_my_service_3.setText(editText_my_service_3.getText().toString());
				break;
			case R.id.click_my_service_out_4:
				layout_service_out_4.setVisibility(View.GONE);
				my_service_out_null_4.setVisibility(View.GONE);
				layout_service_in_4.setVisibility(View.VISIBLE);
				break;
			case R.id.click_my_service_in_4:
				layout_service_out_4.setVisibility(View.VISIBLE);
				my_service_out_null_4.setVisibility(View.VISIBLE);
				layout_service_in_4.setVisibility(View.GONE);
				textview_my_service_4.setText(editText_my_service_4.getText().toString());
				break;
			case R.id.click_my_service_out_5:
				layout_service_out_5.setVisibility(View.GONE);
				my_service_out_null_5.setVisibility(View.GONE);
				layout_service_in_5.setVisibility(View.VISIBLE);
				break;
			case R.id.click_my_service_in_5:
				layout_service_out_5.setVisibility(View.VISIBLE);
				my_service_out_null_5.setVisibility(View.VISIBLE);
				layout_service_in_5.setVisibility(View.GONE);
				textview_my_service_5.setText(editText_my_service_5.getText().toString());
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 0-based index of the slot chosen for deletion (slot 1 gives 0). It indexes lsCommon, which
	 * holds only the visible slots in order, so it points at slot N only while slots 1 to N are
	 * all visible.
	 */
	private int deleteServiceNo=0;
	/**
	 * Long-press on a collapsed header. It records the slot's index and then shows a one-item list
	 * dialog whose choice calls deleteCommon.
	 */
	private OnLongClickListener inOutOnLongClickListener =new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.layout_service_out_1:
				deleteServiceNo=0;
				break;
			case R.id.layout_service_out_2:
				deleteServiceNo=1;
				break;
			case R.id.layout_service_out_3:
				deleteServiceNo=2;
				break;
			case R.id.layout_service_out_4:
				deleteServiceNo=3;
				break;
			case R.id.layout_service_out_5:
				deleteServiceNo=4;
				break;

			default:
				break;
			}

			// The dialog's single item triggers deleteCommon whatever id it reports; dismissing
			// the dialog leaves deleteServiceNo set but deletes nothing.
			CustomListDialog customListDialog = new CustomListDialog(UserServiceActivity.this);

			List<CustomListItem> items = new ArrayList<CustomListItem>();
			items.add(new CustomListItem("删除", 0));
			customListDialog.init(items,onListItemClickListener);
			customListDialog.show();
			// Returning false reports the long click as not consumed.
			return false;
		}
	};
	
    CustomListDialog.OnListItemClickListener onListItemClickListener = new CustomListDialog.OnListItemClickListener()
    {
        @Override
        public void onItemClick(int id)
        {
        	// Deletes the slot whose index the long-press stored in deleteServiceNo.
        	deleteCommon();
        }
    };
	/**
	 * Back button in the title bar. The result is set to 1 before the check, so it stays 1 unless
	 * a later step changes it; then either a confirm dialog appears or the screen closes.
	 */
	private OnClickListener backOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			setResult(1);
			// The dialog appears only when the visible slots differ from the user's cached rows;
			// unchanged data closes the screen at once.
			if(isShowBackConfirmCheck())
			{
				CustomDialog mCustomDialog = new CustomDialog(UserServiceActivity.this);
				mCustomDialog.setTitle(R.string.app_name);
				mCustomDialog.setMessage("是否继续发布？");
				mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, "好的", dialogBackBtnOnClickListener);
				mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "不用了", dialogBackBtnOnClickListener);
				mCustomDialog.setCancelable(false);
				mCustomDialog.show();
			}
			else
			{
				finish();
			}
		}
	};
	
	
    /**
     * Buttons of the leave-confirmation dialog. Positive keeps the screen open for further
     * editing; negative closes it without publishing.
     */
    DialogInterface.OnClickListener dialogBackBtnOnClickListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface arg0, int type)
        {
            switch (type)
            {
            // Nothing to do here; the non-cancellable dialog's choice is the only thing this
            // button does.
            case DialogInterface.BUTTON_POSITIVE:

                break;
            // Sets the result to 1 again when opened from the contact detail screen, then
            // finishes, which discards every unsent edit.
            case DialogInterface.BUTTON_NEGATIVE:
            	if(isContactDetail)
    			{
            		setResult(1);
    			}
            	finish();
            	break;
            default:
                break;
            }
        }
    };
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the confirm dialog is shown the key is consumed;
		// otherwise the default handling runs and finishes the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The result is set before the check, the same as in the title-bar back button.
			setResult(1);
			if(isShowBackConfirmCheck())
			{
				CustomDialog mCustomDialog = new CustomDialog(UserServiceActivity.this);
				mCustomDialog.setTitle(R.string.app_name);
				mCustomDialog.setMessage("是否继续发布？");
				mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, "好的", dialogBackBtnOnClickListener);
				mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "不用了", dialogBackBtnOnClickListener);
				mCustomDialog.setCancelable(false);
				mCustomDialog.show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Returns true when leaving now would lose edits. It counts the visible slots and compares
	 * that count and each slot's fields with the user's rows in the local table, which the last
	 * load or publish wrote.
	 */
	private boolean isShowBackConfirmCheck()
	{
		PersonServiceLogic logic = new PersonServiceLogic(getHelper());
		List<PersonService> ls = logic.selectByUserId(AgentSharedPreferences.getUserInfo(mContext).getUser_id()); 
		int size = ls.size();
		
		// Slot 1 counts only when its tag is not blank, while slots 2 to 5 count whenever they are
		// visible.
		int count=0;
		boolean isShowBackConfirm = false;
		if(layout_service_1.getVisibility()==View.VISIBLE&&!AgentUtils.isBlank(editText_my_service_1.getText().toString()))
		{
			count++;
		}
		if(layout_service_2.getVisibility()==View.VISIBLE)
		{
			count++;
		}
		if(layout_service_3.getVisibility()==View.VISIBLE)
		{
			count++;
		}
		if(layout_service_4.getVisibility()==View.VISIBLE)
		{
			count++;
		}
		if(layout_service_5.getVisibility()==View.VISIBLE)
		{
			count++;
		}
		
		// More counted slots than cached rows means something was added: with 2 cached rows and
		// slot 3 revealed, the count is 3 and the dialog is due.
		if(count>size)
		{
			isShowBackConfirm=true;
		}
		
		// Each cached row i is compared with slot i+1; any difference in tag, content, price,
		// unit, the three category bits, the codes, the numbers or the service number marks the
		// data as changed.
		if(size>=1)
		{
			PersonService dto = ls.get(0);
			boolean shanmen=false,daodian=false,dianhua=false;
			if(getDrawableId(service_shangmen_1)==R.drawable.service_shangmen)
			{
				shanmen=true;
			}
			if(getDrawableId(service_daodian_1)==R.drawable.service_daodian)
			{
				daodian = true;
			}
			if(getDrawableId(service_dianhua_1)==R.drawable.service_dianhua)
			{
				dianhua =  true;
			}
			// "0" becomes "" before comparing, matching how publish stores a zero price.
			String money=service_money_1.getStringKey();
			if("0".equals(money))
			{
				money="";
			}
			// The fields are compared as raw text, so an empty landline country code never equals
			// a stored "+86" that publish filled in.
			if(!editText_my_service_1.getText().toString().equals(dto.getTag())||
					!editText_service_context_1.getText().toString().equals(dto.getContent())||
					!money.equals(dto.getPrice())||
					!service_units_1.getText().toString().equals(dto.getUnit())||
					shanmen!=AgentUtils.isBitSet(dto.getCategory(), 0)||
					daodian!=AgentUtils.isBitSet(dto.getCategory(), 1)||
					dianhua!=AgentUtils.isBitSet(dto.getCategory(), 2)||
					!editText_guohao_1.getText().toString().equals(dto.getCountry_code1())||
					!editText_quhao_1.getText().toString().equals(dto.getArea_code())||
					!editText_telephone_1.getText().toString().equals(dto.getTelephone())||
					!editText_mobil_guohao_1.getText().toString().equals(dto.getCountry_code2())||
					!editText_phone_1.getText().toString().equals(dto.getMobilephone())||
					!editText_my_service_no_1.getText().toString().equals(dto.getServiceId()))
			{
				isShowBackConfirm=true;
			}
		}
		// Slots 2 to 5 repeat slot 1's comparison against rows 1 to 4. A slot emptied by a delete
		// is still compared with its row, so any non-empty stored field counts as a change.
		if(size>=2)
		{
			PersonService dto = ls.get(1);
			boolean shanmen=false,daodian=false,dianhua=false;
			if(getDrawableId(service_shangmen_2)==R.drawable.service_shangmen)
			{
				shanmen=true;
			}
			if(getDrawableId(service_daodian_2)==R.drawable.service_daodian)
			{
				daodian = true;
			}
			if(getDrawableId(service_dianhua_2)==R.drawable.service_dianhua)
			{
				dianhua =  true;
			}
			String money=service_money_2.getStringKey();
			if("0".equals(money))
			{
				money="";
			}
			if(!editText_my_service_2.getText().toString().equals(dto.getTag())||
					!editText_service_context_2.getText().toString().equals(dto.getContent())||
					!money.equals(dto.getPrice())||
					!service_units_2.getText().toString().equals(dto.getUnit())||
					shanmen!=AgentUtils.isBitSet(dto.getCategory(), 0)||
					daodian!=AgentUtils.isBitSet(dto.getCategory(), 1)||
					dianhua!=AgentUtils.isBitSet(dto.getCategory(), 2)||
					!editText_guohao_2.getText().toString().equals(dto.getCountry_code1())||
					!editText_quhao_2.getText().toString().equals(dto.getArea_code())||
					!editText_telephone_2.getText().toString().equals(dto.getTelephone())||
					!editText_mobil_guohao_2.getText().toString().equals(dto.getCountry_code2())||
					!editText_phone_2.getText().toString().equals(dto.getMobilephone())||
					!editText_my_service_no_2.getText().toString().equals(dto.getServiceId()))
			{
				isShowBackConfirm=true;
			}
		}
		if(size>=3)
		{
			PersonService dto = ls.get(2);
			boolean shanmen=false,daodian=false,dianhua=false;
			if(getDrawableId(service_shangmen_3)==R.drawable.service_shangmen)
			{
				shanmen=true;
			}
			if(getDrawableId(service_daodian_3)==R.drawable.service_daodian)
			{
				daodian = true;
			}
			if(getDrawableId(service_dianhua_3)==R.drawable.service_dianhua)
			{
				dianhua =  true;
			}
			String money=service_money_3.getStringKey();
			if("0".equals(money))
			{
				money="";
			}
			if(!editText_my_service_3.getText().toString().equals(dto.getTag())||
					!editText_service_context_3.getText().toString().equals(dto.getContent())||
					!money.equals(dto.getPrice())||
					!service_units_3.getText().toString().equals(dto.getUnit())||
					shanmen!=AgentUtils.isBitSet(dto.getCategory(), 0)||
					daodian!=AgentUtils.isBitSet(dto.getCategory(), 1)||
					dianhua!=AgentUtils.isBitSet(dto.getCategory(), 2)||
					!editText_guohao_3.getText().toString().equals(dto.getCountry_code1())||
					!editText_quhao_3.getText().toString().equals(dto.getArea_code())||
					!editText_telephone_3.getText().toString().equals(dto.getTelephone())||
					!editText_mobil_guohao_3.getText().toString().equals(dto.getCountry_code2())||
					!editText_phone_3.getText().toString().equals(dto.getMobilephone())||
					!editText_my_service_no_3.getText().toString().equals(dto.getServiceId()))
			{
				isShowBackConfirm=true;
			}
		}
		if(size>=4)
		{
			PersonService dto = ls.get(3);
			boolean shanmen=false,daodian=false,dianhua=false;
			if(getDrawableId(service_shangmen_4)==R.drawable.service_shangmen)
			{
				shanmen=true;
			}
			if(getDrawableId(service_daodian_4)==R.drawable.service_daodian)
			{
				daodian = true;
			}
			if(getDrawableId(service_dianhua_4)==R.drawable.service_dianhua)
			{
				dianhua =  true;
			}
			String money=service_money_4.getStringKey();
			if("0".equals(money))
			{
				money="";
			}
			if(!editText_my_service_4.getText().toString().equals(dto.getTag())||
					!editText_service_context_4.getText().toString().equals(dto.getContent())||
					!money.equals(dto.getPrice())||
					!service_units_4.getText().toString().equals(dto.getUnit())||
					shanmen!=AgentUtils.isBitSet(dto.getCategory(), 0)||
					daodian!=AgentUtils.isBitSet(dto.getCategory(), 1)||
					dianhua!=AgentUtils.isBitSet(dto.getCategory(), 2)||
					!editText_guohao_4.getText().toString().equals(dto.getCountry_code1())||
					!editText_quhao_4.getText().toString().equals(dto.getArea_code())||
					!editText_telephone_4.getText().toString().equals(dto.getTelephone())||
					!editText_mobil_guohao_4.getText().toString().equals(dto.getCountry_code2())||
					!editText_phone_4.getText().toString().equals(dto.getMobilephone())||
					!editText_my_service_no_4.getText().toString().equals(dto.getServiceId()))
			{
				isShowBackConfirm=true;
			}
		}
		if(size>=5)
		{
			PersonService dto = ls.get(4);
			boolean shanmen=false,daodian=false,dianhua=false;
			if(getDrawableId(service_shangmen_5)==R.drawable.service_shangmen)
			{
				shanmen=true;
			}
			if(getDrawableId(service_daodian_5)==R.drawable.service_daodian)
			{
				daodian = true;
			}
			if(getDrawableId(service_dianhua_5)==R.drawable.service_dianhua)
			{
				dianhua =  true;
			}
			String money=service_money_5.getStringKey();
			if("0".equals(money))
			{
				money="";
			}
			if(!editText_my_service_5.getText().toString().equals(dto.getTag())||
					!editText_service_context_5.getText().toString().equals(dto.getContent())||
					!money.equals(dto.getPrice())||
					!service_units_5.getText().toString().equals(dto.getUnit())||
					shanmen!=AgentUtils.isBitSet(dto.getCategory(), 0)||
					daodian!=AgentUtils.isBitSet(dto.getCategory(), 1)||
					dianhua!=AgentUtils.isBitSet(dto.getCategory(), 2)||
					!editText_guohao_5.getText().toString().equals(dto.getCountry_code1())||
					!editText_quhao_5.getText().toString().equals(dto.getArea_code())||
					!editText_telephone_5.getText().toString().equals(dto.getTelephone())||
					!editText_mobil_guohao_5.getText().toString().equals(dto.getCountry_code2())||
					!editText_phone_5.getText().toString().equals(dto.getMobilephone())||
					!editText_my_service_no_5.getText().toString().equals(dto.getServiceId()))
			{
				isShowBackConfirm=true;
			}
		}
		return isShowBackConfirm;
	}
	/**
	 * Hides the soft keyboard for the focused view, unless the window's soft input mode is exactly
	 * SOFT_INPUT_STATE_HIDDEN.
	 */
	public void hideKeyboard() {
		if(this.getWindow().getAttributes().softInputMode!=WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
		{
			// The window token comes from the focused view, so with nothing focused there is
			// nothing to hide and the call is skipped; HIDE_NOT_ALWAYS leaves a keyboard the user
			// forced open.
			if(getCurrentFocus()!=null)
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * Keeps a slot's "length/300" counter in step with its content field. Only afterTextChanged
	 * does work; the slot number passed in picks the field and the counter.
	 */
	private class TextWatcherContent implements TextWatcher
	{
		private int serviceInd;
		
		public TextWatcherContent(int serviceInd) {
			super();
			this.serviceInd = serviceInd;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reads the slot's content field rather than the Editable argument; for a 42-character
			// content the label becomes "42/300". A slot number outside 1 to 5 updates nothing.
			switch (serviceInd) {
			case 1:
				textView_count_show_1.setText(editText_service_context_1.getText().length()+"/300");
				break;
			case 2:
				textView_count_show_2.setText(editText_service_context_2.getText().length()+"/300");
				break;
			case 3:
				textView_count_show_3.setText(editText_service_context_3.getText().length()+"/300");
				break;
			case 4:
				textView_count_show_4.setText(editText_service_context_4.getText().length()+"/300");
				break;
			case 5:
				textView_count_show_5.setText(editText_service_context_5.getText().length()+"/300");
				break;
			default:
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
	}
	
	/**
	 * Per-slot delete button. Maps the button to its 0-based slot index and runs the same deletion
	 * as the long-press path.
	 */
	private OnClickListener serviceNewDeleteOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.delete_new_service_btn_1:
				deleteServiceNo=0;
				break;
			case R.id.delete_new_service_btn_2:
				deleteServiceNo=1;
				break;
			case R.id.delete_new_service_btn_3:
				deleteServiceNo=2;
				break;
			case R.id.delete_new_service_btn_4:
				deleteServiceNo=3;
				break;
			case R.id.delete_new_service_btn_5:
				deleteServiceNo=4;
				break;
			default:
				break;
			}
			
			// Runs without a confirmation dialog, unlike the long-press path, which first shows
			// the list dialog.
			deleteCommon();
		}
	};
	/**
	 * Snapshot of the visible slots, rebuilt by getListForDelete on every delete and then repacked
	 * into the slots.
	 */
	List<PersonServiceForDel> lsCommon =new ArrayList<UserServiceActivity.PersonServiceForDel>();
	/**
	 * Deletes one slot on screen only: nothing is sent or written to the table until the next
	 * publish. The visible slots are copied out, the chosen one is removed, everything is cleared,
	 * and the rest is written back into slots 1 upward. With slots 1 to 3 visible and slot 2
	 * deleted, slot 3's data moves into slot 2 and slot 3 is hidden.
	 */
	private void deleteCommon() {
		// The snapshot has to be taken before clearAllService, which empties every field it reads.
		getListForDelete();
		// Removal is by index, so deleteServiceNo must be less than the number of visible slots,
		// or List.remove throws IndexOutOfBoundsException.
		lsCommon.remove(deleteServiceNo);
		// Temporarily set to the remaining count; the repack below sets it again to the last slot
		// it fills.
		serviceCount=lsCommon.size();
		clearAllService();
		// A delete always frees a slot, so adding is possible again; the repack hides the button
		// only if all five slots are refilled.
		add_new_service_btn.setVisibility(View.VISIBLE);
		// Fills slots 1 to k from the k remaining entries, the same way the load callbacks do,
		// except that the collapsed state comes from each entry's closed flag.
		if(lsCommon.size()>0)
		{
			int count = lsCommon.size();
			if(count>=1)
			{
				layout_service_1.setVisibility(View.VISIBLE);
				serviceCount=1;
				PersonServiceForDel formtemp = lsCommon.get(0);
				editText_my_service_1.setText(formtemp.getTag());

				textview_my_service_1.setText(formtemp.getTag());
				editText_service_context_1.setText(formtemp.getContent());
				textView_count_show_1.setText(formtemp.getContent().length()+"/300");
				
				setMoney(service_money_1,formtemp.getPrice());
				service_units_1.setText(formtemp.getUnit());
				editText_my_service_no_1.setText(formtemp.getServiceId());
				if(AgentUtils.isBitSet(formtemp.getCategory(), 0))
				{
					service_shangmen_1.setBackground(getResources().getDrawable(R.drawable.service_shangmen));
					service_shangmen_1.setTag(R.drawable.service_shangmen);
				}
				else
				{
					service_shangmen_1.setBackground(getResources().getDrawable(R.drawable.service_shangmen_unselect));
					service_shangmen_1.setTag(R.drawable.service_shangmen_unselect);
				}
				if(AgentUtils.isBitSet(formtemp.getCategory(), 1))
				{
					service_daodian_1.setBackground(getResources().getDrawable(R.drawable.service_daodian));
					service_daodian_1.setTag(R.drawable.service_daodian);
				}
				else
				{
					service_daodian_1.setBackground(getResources().getDrawable(R.drawable.service_daodian_unselect));
					service_daodian_1.setTag(R.drawable.service_daodian_unselect);
				}
				if(AgentUtils.isBitSet(formtemp.getCategory(), 2))
				{
					service_dianhua_1.setBackground(getResources().getDrawable(R.drawable.service_dianhua));
					service_dianhua_1.setTag(R.drawable.service_dianhua);
				}
				else
				{
					service_dianhua_1.setBackground(getResources().getDrawable(R.drawable.service_dianhua_unselect));
					service_dianhua_1.setTag(R.drawable.service_dianhua_unselect);
				}
				editText_guohao_1.setText(formtemp.getCountry_code1());
				editText_quhao_1.setText(formtemp.getArea_code());
				editText_telephone_1.setText(formtemp.getTelephone());
				editText_mobil_guohao_1.setText(formtemp.getCountry_code2());
				editText_phone_1.setText(formtemp.getMobilephone());
				
				// An entry taken from an expanded slot is written back expanded, and one from a
				// collapsed slot is written back collapsed.
				if(!formtemp.isClosed)
				{
					layout_service_out_1.setVisibility(View.GONE);
					my_service_out_null_1.setVisibility(View.GONE);
					layout_service_in_1.setVisibility(View.VISIBLE);
				}
				else
				{
					layout_service_out_1.setVisibility(View.VISIBLE);
					my_service_out_null_1.setVisibility(View.VISIBLE);
					layout_service_in_1.setVisibility(View.GONE);
				}
				
			}
			if(count>=2)
			{
				layout_service_2.setVisibility(View.VISIBLE);
				serviceCount=2;
				PersonServiceForDel formtemp = lsCommon.get(1);
				
				editText_my_service_2.setText(formtemp.getTag());

				textview_my_service_2.setText(formtemp.getTag());
				editText_service_context_2.setText(formtemp.getContent());
				
				textView_count_show_2.setText(formtemp.getContent().length()+"/300");
				editText_my_service_no_2.setText(formtemp.getServiceId());
				
				setMoney(service_money_2,formtemp.getPrice());
				service_units_2.setText(formtemp.getUnit());
				if(AgentUtils.isBitSet(formtemp.getCategory(), 0))
				{
					service_shangmen_2.setBackground(getResources().getDrawable(R.drawable.service_shangmen));
					service_shangmen_2.setTag(R.drawable.service_shangmen);
				}
				else
				{
					service_shangmen_2.setBackground(getResources().getDrawable(R.drawable.service_shangmen_unselect));
					service_shangmen_2.setTag(R.drawable.service_shangmen_unselect);
				}
				if(AgentUtils.isBitSet(formtemp.getCategory(), 1))
				{
					service_daodian_2.setBackground(getResources().getDrawable(R.drawable.service_daodian));
					service_daodian_2.setTag(R.drawable.service_daodian);
				}
				else
				{
					service_daodian_2.setBackground(getResources().getDrawable(R.drawable.service_daodian_unselect));
					service_daodian_2.setTag(R.drawable.service_daodian_unselect);
				}
				if(AgentUtils.isBitSet(formtemp.getCategory(), 2))
				{
					service_dianhua_2.setBackground(getResources().getDrawable(R.drawable.service_dianhua));
					service_dianhua_2.setTag(R.drawable.service_dianhua);
				}
				else
				{
					service_dianhua_2.setBackground(getResources().getDrawable(R.drawable.service_dianhua_unselect));
					service_dianhua_2.setTag(R.drawable.service_dianhua_unselect);
				}
				editText_guohao_2.setText(formtemp.getCountry_code1());
				editText_quhao_2.setText(formtemp.getArea_code());
				editText_telephone_2.setText(formtemp.getTelephone());
				editText_mobil_guohao_2.setText(formtemp.getCountry_code2());
				
				editText_phone_2.setText(formtemp.getMobilephone());
				if(!formtemp.isClosed)
				{
					layout_service_out_2.setVisibility(View.GONE);
					my_service_out_null_2.setVisibility(View.GONE);
					layout_service_in_2.setVisibility(View.VISIBLE);
				}
				else
				{
					layout_service_out_2.setVisibility(View.VISIBLE);
					my_service_out_null_2.setVisibility(View.VISIBLE);
					layout_service_in_2.setVisibility(View.GONE);
				}
			}
			if(count>=3)
			{
				layout_service_3.setVisibility(View.VISIBLE);
				serviceCount=3;
				PersonServiceForDel formtemp = lsCommon.get(2);
				
				editText_my_service_3.setText(formtemp.getTag());

				textview_my_service_3.setText(formtemp.getTag());
				editText_service_context_3.setText(formtemp.getContent());
				editText_my_service_no_3.setText(formtemp.getServiceId());
				textView_count_show_3.setText(formtemp.getContent().length()+"/300");
				setMoney(service_money_3,formtemp.getPrice());
				service_units_3.setText(formtemp.getUnit());
				if(AgentUtils.isBitSet(formtemp.getCategory(), 0))
				{
					service_shangmen_3.setBackground(getResources().getDrawable(R.drawable.service_shangmen));
					service_shangmen_3.setTag(R.drawable.service_shangmen);
				}
				else
				{
					service_shangmen_3.setBackground(getResources().getDrawable(R.drawable.service_shangmen_unselect));
					service_shangmen_3.setTag(R.drawable.service_shangmen_unselect);
				}
				if(AgentUtils.isBitSet(formtemp.getCategory(), 1))
				{
					service_daodian_3.setBackground(getResources().getDrawable(R.drawable.service_daodian));
					service_daodian_3.setTag(R.drawable.service_daodian);
				}
				else
				{
					service_daodian_3.setBackground(getResources().getDrawable(R.drawable.service_daodian_unselect));
					service_daodian_3.setTag(R.drawable.service_daodian_unselect);
				}
				if(AgentUtils.isBitSet(formtemp.getCategory(), 2))
				{
					service_dianhua_3.setBackground(getResources().getDrawable(R.drawable.service_dianhua));
					service_dianhua_3.setTag(R.drawable.service_dianhua);
				}
				else
				{
					service_dianhua_3.setBackground(getResources().getDrawable(R.drawable.service_dianhua_unselect));
					service_dianhua_3.setTag(R.drawable.service_dianhua_unselect);
				}
				editText_guohao_3.setText(formtemp.getCountry_code1());
				editText_quhao_3.setText(formtemp.getArea_code());
				editText_telephone_3.setText(formtemp.getTelephone());
				editText_mobil_guohao_3.setText(formtemp.getCountry_code2());
				
				editText_phone_3.setText(formtemp.getMobilephone());
				if(!formtemp.isClosed)
				{
					layout_service_out_3.setVisibility(View.GONE);
					my_service_out_null_3.setVisibility(View.GONE);
					layout_service_in_3.setVisibility(View.VISIBLE);
				}
				else
				{
					layout_service_out_3.setVisibility(View.VISIBLE);
					my_service_out_null_3.setVisibility(View.VISIBLE);
					layout_service_in_3.setVisibility(View.GONE);
				}
			}
			if(count>=4)
			{
				serviceCount=4;
				layout_service_4.setVisibility(View.VISIBLE);
				PersonServiceForDel formtemp = lsCommon.get(3);
				
				editText_my_service_4.setText(formtemp.getTag());

				textview_my_service_4.setText(formtemp.getTag());
				editText_service_context_4.setText(formtemp.getContent());
				editText_my_service_no_4.setText(formtemp.getServiceId());
				textView_count_show_4.setText(formtemp.getContent().length()+"/300");
				
				setMoney(service_money_4,formtemp.getPrice());
				service_units_4.setText(formtemp.getUnit());
				if(AgentUtils.isBitSet(formtemp.getCategory(), 0))
				{
					service_shangmen_4.setBackground(getResources().getDrawable(R.drawable.service_shangmen));
					service_shangmen_4.setTag(R.drawable.service_shangmen);
				}
				else
				{
					service_shangmen_4.setBackground(getResources().getDrawable(R.drawable.service_shangmen_unselect));
					service_shangmen_4.setTag(R.drawable.service_shangmen_unselect);
				}
				if(AgentUtils.isBitSet(formtemp.getCategory(), 1))
				{
					service_daodian_4.setBackground(getResources().getDrawable(R.drawable.service_daodian));
					service_daodian_4.setTag(R.drawable.service_daodian);
				}
				else
				{
					service_daodian_4.setBackground(getResources().getDrawable(R.drawable.service_daodian_unselect));
					service_daodian_4.setTag(R.drawable.service_daodian_unselect);
				}
				if(AgentUtils.isBitSet(formtemp.getCategory(), 2))
				{
					service_dianhua_4.setBackground(getResources().getDrawable(R.drawable.service_dianhua));
					service_dianhua_4.setTag(R.drawable.service_dianhua);
				}
				else
				{
					service_dianhua_4.setBackground(getResources().getDrawable(R.drawable.service_dianhua_unselect));
					service_dianhua_4.setTag(R.drawable.service_dianhua_unselect);
				}
				editText_guohao_4.setText(formtemp.getCountry_code1());
				editText_quhao_4.setText(formtemp.getArea_code());
				editText_telephone_4.setText(formtemp.getTelephone());
				
				editText_mobil_guohao_4.setText(formtemp.getCountry_code2());
				
				editText_phone_4.setText(formtemp.getMobilephone());
				if(!formtemp.isClosed)
				{
					layout_service_out_4.setVisibility(View.GONE);
					my_service_out_null_4.setVisibility(View.GONE);
					layout_service_in_4.setVisibility(View.VISIBLE);
				}
				else
				{
					layout_service_out_4.setVisibility(View.VISIBLE);
					my_service_out_null_4.setVisibility(View.VISIBLE);
					layout_service_in_4.setVisibility(View.GONE);
				}
			}
			// This branch only runs with five entries, which would need six slots before the
			// removal, so in practice at most four slots are refilled.
			if(count>=5)
			{
				serviceCount=5;
				layout_service_5.setVisibility(View.VISIBLE);
				PersonServiceForDel formtemp = lsCommon.get(4);
				textview_my_service_5.setText(formtemp.getTag());
				editText_my_service_5.setText(formtemp.getTag());
				editText_service_context_5.setText(formtemp.getContent());
				editText_my_service_no_5.setText(formtemp.getServiceId());
				textView_count_show_5.setText(formtemp.getContent().length()+"/300");
				setMoney(service_money_5,formtemp.getPrice());
				service_units_5.setText(formtemp.getUnit());
				if(AgentUtils.isBitSet(formtemp.getCategory(), 0))
				{
					service_shangmen_5.setBackground(getResources().getDrawable(R.drawable.service_shangmen));
					service_shangmen_5.setTag(R.drawable.service_shangmen);
				}
				else
				{
					service_shangmen_5.setBackground(getResources().getDrawable(R.drawable.service_shangmen_unselect));
					service_shangmen_5.setTag(R.drawable.service_shangmen_unselect);
				}
				if(AgentUtils.isBitSet(formtemp.getCategory(), 1))
				{
					service_daodian_5.setBackground(getResources().getDrawable(R.drawable.service_daodian));
					service_daodian_5.setTag(R.drawable.service_daodian);
				}
				else
				{
					service_daodian_5.setBackground(getResources().getDrawable(R.drawable.service_daodian_unselect));
					service_daodian_5.setTag(R.drawable.service_daodian_unselect);
				}
				if(AgentUtils.isBitSet(formtemp.getCategory(), 2))
				{
					service_dianhua_5.setBackground(getResources().getDrawable(R.drawable.service_dianhua));
					service_dianhua_5.setTag(R.drawable.service_dianhua);
				}
				else
				{
					service_dianhua_5.setBackground(getResources().getDrawable(R.drawable.service_dianhua_unselect));
					service_dianhua_5.setTag(R.drawable.service_dianhua_unselect);
				}
				editText_guohao_5.setText(formtemp.getCountry_code1());
				editText_quhao_5.setText(formtemp.getArea_code());
				editText_telephone_5.setText(formtemp.getTelephone());
				editText_mobil_guohao_5.setText(formtemp.getCountry_code2());
				editText_phone_5.setText(formtemp.getMobilephone());
				if(!formtemp.isClosed)
				{
					layout_service_out_5.setVisibility(View.GONE);
					my_service_out_null_5.setVisibility(View.GONE);
					layout_service_in_5.setVisibility(View.VISIBLE);
				}
				else
				{
					layout_service_out_5.setVisibility(View.VISIBLE);
					my_service_out_null_5.setVisibility(View.VISIBLE);
					layout_service_in_5.setVisibility(View.GONE);
				}
				add_new_service_btn.setVisibility(View.GONE);
			}
		}
		else
		{
			// With no slot left, the label becomes plain text; the add handler restores the span
			// when a slot is revealed again.
			activity_user_service_publish_btn.setText("保存");
		}
	
	}
	/**
	 * Copies every visible slot, in slot order, into lsCommon as PersonServiceForDel entries. Each
	 * entry holds the field text, the category bits read from the image tags, and whether the slot
	 * is collapsed.
	 */
	private void getListForDelete()
	{
		// Cleared first so entries from an earlier delete are never mixed in.
		lsCommon.clear();
		if(layout_service_1.getVisibility()==View.VISIBLE)
		{
			PersonServiceForDel form1 = new PersonServiceForDel();
			form1.setTag(editText_my_service_1.getText().toString());
			form1.setContent(editText_service_context_1.getText().toString());
			// The raw key value is kept, so a price of "0" stays "0" here; setMoney then shows it
			// as a formatted amount.
			form1.setPrice(service_money_1.getStringKey());
			form1.setUnit(service_units_1.getText().toString());
			form1.setArea_code(editText_quhao_1.getText().toString());
			int var=0;
			if(getDrawableId(service_shangmen_1)==R.drawable.service_shangmen)
			{
				var = AgentUtils.bitSet(var, 0);
			}
			if(getDrawableId(service_daodian_1)==R.drawable.service_daodian)
			{
				var = AgentUtils.bitSet(var, 1);
			}
			if(getDrawableId(service_dianhua_1)==R.drawable.service_dianhua)
			{
				var = AgentUtils.bitSet(var, 2);
			}
			form1.setCategory(var);
			// For slot 1, a blank landline country code with a filled landline becomes "+86", as
			// at publish.
			if(AgentUtils.isBlank(editText_guohao_1.getText().toString()) &&
					!AgentUtils.isBlank(editText_telephone_1.getText().toString()))
			{
				form1.setCountry_code1("+86");
			}
			else
			{
				form1.setCountry_code1(editText_guohao_1.getText().toString());
			}
			form1.setTelephone(editText_telephone_1.getText().toString());
			form1.setCountry_code2(editText_mobil_guohao_1.getText().toString());
			form1.setMobilephone(editText_phone_1.getText().toString());
			form1.setServiceId(editText_my_service_no_1.getText().toString());
			// The closed flag mirrors the collapsed header's visibility, which the repack uses to
			// restore the slot's state.
			if(layout_service_out_1.getVisibility()==View.VISIBLE)
			{
				form1.setIsClosed(true);
			}
			lsCommon.add(form1);
		}
		// Slots 2 to 5 are copied the same way into later entries, with the country codes copied
		// as typed.
		if(layout_service_2.getVisibility()==View.VISIBLE)
		{
			PersonServiceForDel form1 = new PersonServiceForDel();
			form1.setTag(editText_my_service_2.getText().toString());
			form1.setContent(editText_service_context_2.getText().toString());
			form1.setPrice(service_money_2.getStringKey());
			form1.setUnit(service_units_2.getText().toString());
			form1.setArea_code(editText_quhao_2.getText().toString());
			int var=0;
			if(getDrawableId(service_shangmen_2)==R.drawable.service_shangmen)
			{
				var = AgentUtils.bitSet(var, 0);
			}
			if(getDrawableId(service_daodian_2)==R.drawable.service_daodian)
			{
				var = AgentUtils.bitSet(var, 1);
			}
			if(getDrawableId(service_dianhua_2)==R.drawable.service_dianhua)
			{
				var = AgentUtils.bitSet(var, 2);
			}
			form1.setCategory(var);
			form1.setCountry_code1(editText_guohao_2.getText().toString());
			form1.setTelephone(editText_telephone_2.getText().toString());
			form1.setCountry_code2(editText_mobil_guohao_2.getText().toString());
			form1.setMobilephone(editText_phone_2.getText().toString());
			form1.setServiceId(editText_my_service_no_2.getText().toString());
			if(layout_service_out_2.getVisibility()==View.VISIBLE)
			{
				form1.setIsClosed(true);
			}
			lsCommon.add(form1);
		}
		if(layout_service_3.getVisibility()==View.VISIBLE)
		{
			PersonServiceForDel form1 = new PersonServiceForDel();
			form1.setTag(editText_my_service_3.getText().toString());
			form1.setContent(editText_service_context_3.getText().toString());
			form1.setPrice(service_money_3.getStringKey());
			form1.setUnit(service_units_3.getText().toString());
			form1.setArea_code(editText_quhao_3.getText().toString());
			int var=0;
			if(getDrawableId(service_shangmen_3)==R.drawable.service_shangmen)
			{
				var = AgentUtils.bitSet(var, 0);
			}
			if(getDrawableId(service_daodian_3)==R.drawable.service_daodian)
			{
				var = AgentUtils.bitSet(var, 1);
			}
			if(getDrawableId(service_dianhua_3)==R.drawable.service_dianhua)
			{
				var = AgentUtils.bitSet(var, 2);
			}
			form1.setCategory(var);
			form1.setCountry_code1(editText_guohao_3.getText().toString());
			form1.setTelephone(editText_telephone_3.getText().toString());
			form1.setCountry_code2(editText_mobil_guohao_3.getText().toString());
			form1.setMobilephone(editText_phone_3.getText().toString());
			form1.setServiceId(editText_my_service_no_3.getText().toString());
			if(layout_service_out_3.getVisibility()==View.VISIBLE)
			{
				form1.setIsClosed(true);
			}
			lsCommon.add(form1);
		}
		if(layout_service_4.getVisibility()==View.VISIBLE)
		{
			PersonServiceForDel form1 = new PersonServiceForDel();
			form1.setTag(editText_my_service_4.getText().toString());
			form1.setContent(editText_service_context_4.getText().toString());
			form1.setPrice(service_money_4.getStringKey());
			form1.setUnit(service_units_4.getText().toString());
			form1.setArea_code(editText_quhao_4.getText().toString());
			int var=0;
			if(getDrawableId(service_shangmen_4)==R.drawable.service_shangmen)
			{
				var = AgentUtils.bitSet(var, 0);
			}
			if(getDrawableId(service_daodian_4)==R.drawable.service_daodian)
			{
				var = AgentUtils.bitSet(var, 1);
			}
			if(getDrawableId(service_dianhua_4)==R.drawable.service_dianhua)
			{
				var = AgentUtils.bitSet(var, 2);
			}
			form1.setCategory(var);
			form1.setCountry_code1(editText_guohao_4.getText().toString());
			form1.setTelephone(editText_telephone_4.getText().toString());
			form1.setCountry_code2(editText_mobil_guohao_4.getText().toString());
			form1.setMobilephone(editText_phone_4.getText().toString());
			form1.setServiceId(editText_my_service_no_4.getText().toString());
			if(layout_service_out_4.getVisibility()==View.VISIBLE)
			{
				form1.setIsClosed(true);
			}
			lsCommon.add(form1);
		}
		if(layout_service_5.getVisibility()==View.VISIBLE)
		{
			PersonServiceForDel form1 = new PersonServiceForDel();
			form1.setTag(editText_my_service_5.getText().toString());
			form1.setContent(editText_service_context_5.getText().toString());
			form1.setPrice(service_money_5.getStringKey());
			form1.setUnit(service_units_5.getText().toString());
			form1.setArea_code(editText_quhao_5.getText().toString());
			int var=0;
			if(getDrawableId(service_shangmen_5)==R.drawable.service_shangmen)
			{
				var = AgentUtils.bitSet(var, 0);
			}
			if(getDrawableId(service_daodian_5)==R.drawable.service_daodian)
			{
				var = AgentUtils.bitSet(var, 1);
			}
			if(getDrawableId(service_dianhua_5)==R.drawable.service_dianhua)
			{
				var = AgentUtils.bitSet(var, 2);
			}
			form1.setCategory(var);
			form1.setCountry_code1(editText_guohao_5.getText().toString());
			form1.setTelephone(editText_telephone_5.getText().toString());
			form1.setCountry_code2(editText_mobil_guohao_5.getText().toString());
			form1.setMobilephone(editText_phone_5.getText().toString());
			form1.setServiceId(editText_my_service_no_5.getText().toString());
			if(layout_service_out_5.getVisibility()==View.VISIBLE)
			{
				form1.setIsClosed(true);
			}
			lsCommon.add(form1);
		}
	}
	
	/**
	 * A PersonService that also remembers whether its slot was collapsed, used only to carry slot
	 * data through a delete.
	 */
	private class PersonServiceForDel extends PersonService
	{
		/**
		 * False by default, so only slots whose collapsed header is visible are marked closed.
		 */
		boolean isClosed = false;
		
		public PersonServiceForDel()
		{
			
		}

		public boolean isClosed() {
			return isClosed;
		}

		public void setIsClosed(boolean isClosed) {
			this.isClosed = isClosed;
		}
	}
	/**
	 * Shared money format from PostHelper, used for the displayed price text.
	 */
	protected DecimalFormat mDf = PostHelper.getMoneySimpleDataFormat();
	/**
	 * Shows a price in a slot's price field. A blank value puts the field into its hint state.
	 * Otherwise the value must be an integer string, because Integer.parseInt throws
	 * NumberFormatException for anything else, including "12.5".
	 */
	private void setMoney(ItemFLayout layout,String money) {
		if(AgentUtils.isBlank(money))
		{
			layout.showHintNotFocus();
		}
		else
		{
			int moneyInt = Integer.parseInt(money);
			// The raw string becomes the key value, and the formatted text goes next to it as the
			// display value.
			layout.setKeyValue(String.valueOf(money));
			// The display text is "￥" followed by the integer in mDf's format.
			String mon= "￥"+mDf.format(moneyInt);
			layout.setFormatValue(mon);
			layout.hideValue();
		}
	}
}
