/*
 * Shows and edits one contact's settings, with the contact given by the "contactId" and
 * "contactFlag" intent extras. onCreate loads the contact and person rows into a ContactModel,
 * binds the views, fills them from the model and asks the server for the cloud-circle blacklist
 * state. Star, blacklist and remark changes go out as UContactEvent posts on the application event
 * bus, and deletion goes out as a DContactEvent. Follow and cloud-circle blacklist changes go
 * straight to HTTP endpoints. The two onEventMainThread handlers close the shared progress dialog
 * when the matching job reports back, and a posted delete also finishes the screen with result
 * 1001.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.contact.DContactEvent;
import com.app.yunhuoer.base.event.contact.UContactEvent;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.share.bravevel.AnalyticsEvent;
import com.selmera.xmpp.contact.body.YHContactDelete;
import com.selmera.xmpp.contact.body.YHContactUpdate;
import com.selmera.xmpp.msg.body.YHMsgCard;
import com.selmera.xmpp.msg.body.YHMsgCardBody;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.Hello;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.Tag;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.HelloLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.TagLogic;
import com.bravevel.bravevel.job.contact.DContactJob;
import com.bravevel.bravevel.job.contact.UContactJob;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.ServerConstants;

import java.util.List;

import net.velbelix.android.views.CustomProgressDialog;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 联系人设置
 *
 */
public class ContactSetUpDetailActivity extends BaseDbActivity  {

	/**
	 * Request code for both the remark editor and the add-contact screen. onActivityResult acts
	 * only on the remark editor's result code under this request code.
	 */
	public final static int UNIQUE_CODE=20700;//唯一验证码  修改备注名使用
	/**
	 * 返回
	 */
	private TextView activity_contact_set_up_detail_btn_back;																
	/**
	 * 公用功能目主界面
	 */
	private LinearLayout activity_contact_set_up_common; 
	
	/**
	 * 备注区域
	 */
	private LinearLayout activity_contact_set_up_memo_area; 
	
	/**
	 * 备注栏内容
	 */
	private TextView activity_contact_set_up_memo_text;  
	
	/**
	 * 标星区域
	 */
	private LinearLayout activity_contact_set_up_mark_area; 
	/**
	 * 分割线
	 */
	private View activity_contact_set_up_mark_line;
	/**
	 * 标星单选框,是否进行星标联系人 1为是,0为否
	 */
	private CheckBox activity_contact_set_up_radio_mark;  
	
	/**
	 * 设置是否关注,添加删除关注信息 1为是,0为否
	 */
	private CheckBox activity_contact_set_radio_follow; 
	/**
	 * 关注区域
	 */
	private LinearLayout activity_contact_set_follow_area; 
	
	/**
	 * 推荐区域
	 */
	private LinearLayout activity_contact_set_up_recommend_area;
	/**
	 * 不让他看朋友圈单选框
	 */
	private CheckBox activity_contact_set_up_no_radio_to_see; 
	/**
	 * 不看他的朋友圈单选框
	 */
	private CheckBox activity_contact_set_up_raion_no_see_it; 
	/**
	 * 加入黑名单
	 */
	private LinearLayout activity_contact_set_up_join_black_list_area; 
	/**
	 * 分割线
	 */
	private View activity_contact_set_up_join_black_list_line;
	/**
	 * 加入黑名单单选框
	 */
	private CheckBox activity_contact_set_up_radion_join_black_list;  
	
	/**
	 * 加入云圈黑名单
	 */
	LinearLayout activity_contact_set_up_black_join;
	
	/**
	 * 分割线
	 */
	View activity_contact_set_up_black_join_line1;
	/**
	 * 云圈黑名单单选框
	 */
	private CheckBox activity_contact_set_up_radion_black_yunquan;
	
	/**
	 * 投诉
	 */
	private LinearLayout activity_contact_set_up_report_area; 
	
	/**
	 * 删除联系人
	 */
	private Button activity_contact_detail_delete; 
	
	
	/**
	 * Working copy of the contact, filled in getIntentData. Its star, mute, black and remark
	 * values are copied into every update body, so they must stay in step with what the user has
	 * changed.
	 */
	private ContactModel model;
	//传过来的联系人id
	private String contactId;
	//传过来的联系人状态
	private String contactFlag;
	//修改的备注名
	private String remarkName;
	/**
	 * 加载
	 */
	private CustomProgressDialog loadingProgress;
	/**
	 * The order matters here: getIntentData must fill model before initData reads it, and
	 * initViews must bind the views before setListeners and initData touch them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_set_up_detail);
		getIntentData();
		initViews();
		setListeners();
		initData();
		// The isRegistered check stops a second registration. Registering lets this activity
		// receive the delete and update job events handled below.
		if(!YHApplication.get().getEventBus().isRegistered(this)){
			YHApplication.get().getEventBus().register(this);
		}
	}

	/**
	 * 资源释放
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(YHApplication.get().getEventBus().isRegistered(this)){
			YHApplication.get().getEventBus().unregister(this);
		}
	}

	/**
	 * Reads the extras, then fills model from two separate lookups. If there is no contact row,
	 * status, star, mute and black keep ContactModel's defaults. If there is no person row,
	 * remark, profile fields and isFocus stay unset.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		model = new ContactModel();
		contactId = intent.getStringExtra("contactId");
		contactFlag = intent.getStringExtra("contactFlag");
		ContactLogic contactLogic=new ContactLogic(getHelper());
		// The lookup key is JID.getName(contactId) plus the fixed "@im.example" suffix, which is
		// the same JID form that every update and delete body below is addressed to.
		Contacts contacts=contactLogic.selectByJid(JID.getName(contactId)+"@im.example");
		model.setContactId(contactId);
		if(contacts!=null){
			model.setStatus(contacts.getStatus());
			model.setStarred(contacts.getStarred());
			model.setMute(contacts.getMute());
			model.setBlack(contacts.getBlack());
		}
			PersonLogic personLogic=new PersonLogic(getHelper());
			Person person=personLogic.getByUserId(JID.getName(contactId));
			if(person!=null){
				model.setRemarkname(person.getRemarkname());
				model.setRegion(person.getRegion());
				model.setSignature(person.getSignature());
				model.setWorkaddress(person.getWorkaddress());
				model.setCompany(person.getCompany());
				model.setEmail(person.getEmail());
				model.setProfilephoto(person.getProfilephoto());
				model.setContactName(person.getName());
				model.setPhone(person.getPhone());
				model.setIsFocus(person.getIsFocus());
				model.setYuke(person.getYuke());
				model.setTag(person.getTag());
			}
	}
	/**
	 * 初始化界面
	 */
	private void initViews() {
		activity_contact_set_up_detail_btn_back = (TextView) this
				.findViewById(R.id.activity_contact_set_up_detail_btn_back);
		activity_contact_set_up_common = (LinearLayout) findViewById(R.id.activity_contact_set_up_common);
		activity_contact_set_up_memo_area = (LinearLayout) findViewById(R.id.activity_contact_set_up_memo_area);

		activity_contact_set_up_memo_text = (TextView) findViewById(R.id.activity_contact_set_up_memo_text);

		activity_contact_set_up_mark_area = (LinearLayout) findViewById(R.id.activity_contact_set_up_mark_area);
		activity_contact_set_up_mark_line =findViewById(R.id.activity_contact_set_up_mark_line);
		activity_contact_set_up_radio_mark = (CheckBox) findViewById(R.id.activity_contact_set_up_radio_mark);
		
		activity_contact_set_follow_area = (LinearLayout) findViewById(R.id.activity_contact_set_follow_area);
		activity_contact_set_radio_follow = (CheckBox) findViewById(R.id.activity_contact_set_radio_follow);
		
		activity_contact_set_up_recommend_area = (LinearLayout) this.findViewById(R.id.activity_contact_set_up_recommend_area);

		activity_contact_set_up_no_radio_to_see = (CheckBox) this.findViewById(R.id.activity_contact_set_up_no_radio_to_see);
		activity_contact_set_up_raion_no_see_it = (CheckBox) this.findViewById(R.id.activity_contact_set_up_raion_no_see_it);

		activity_contact_set_up_join_black_list_area = (LinearLayout) findViewById(R.id.activity_contact_set_up_join_black_list_area);
		activity_contact_set_up_join_black_list_line =findViewById(R.id.activity_contact_set_up_join_black_list_line);
		activity_contact_set_up_radion_join_black_list = (CheckBox) findViewById(R.id.activity_contact_set_up_radion_join_black_list);

		activity_contact_set_up_report_area = (LinearLayout) findViewById(R.id.activity_contact_set_up_report_area);
		activity_contact_detail_delete = (Button) findViewById(R.id.activity_contact_detail_delete);
		activity_contact_set_up_black_join = (LinearLayout) findViewById(R.id.activity_contact_set_up_black_join);
		activity_contact_set_up_black_join_line1=findViewById(R.id.activity_contact_set_up_black_join_line1);
		activity_contact_set_up_radion_black_yunquan = (CheckBox) findViewById(R.id.activity_contact_set_up_radion_black_yunquan);

	}

	/**
	 * 设置监听器
	 */
	private void setListeners() {
		this.setBackButton(activity_contact_set_up_detail_btn_back); 
		
		activity_contact_set_up_memo_area.setOnClickListener(new onContactSetUpClickListener());
		
		activity_contact_set_up_radio_mark.setOnClickListener(new OnRadioChangeListener());
		
		activity_contact_set_radio_follow.setOnClickListener(new OnRadioChangeListener());
		
		activity_contact_set_up_radion_black_yunquan.setOnClickListener(new OnRadioChangeListener());
		activity_contact_set_up_recommend_area.setOnClickListener(new onContactSetUpClickListener());

		activity_contact_set_up_no_radio_to_see.setOnClickListener(new OnRadioChangeListener());
		activity_contact_set_up_raion_no_see_it.setOnClickListener(new OnRadioChangeListener());
		activity_contact_set_up_radion_join_black_list.setOnClickListener(new OnRadioChangeListener());
		
		activity_contact_set_up_report_area.setOnClickListener(new onContactSetUpClickListener());
		activity_contact_detail_delete.setOnClickListener(new onContactSetUpClickListener());
	}
	/**
	 * 初始化数据填充
	 */
	private void initData() {
		// Boxes are only ever set to checked here, so any value other than 1 leaves the layout's
		// default state.
		activity_contact_set_up_memo_text.setText(model.getRemarkname());
		if(1 ==model.getStarred()){
			activity_contact_set_up_radio_mark.setChecked(true);
		}
		if(1==model.getIsFocus()){
			activity_contact_set_radio_follow.setChecked(true);
		}
		
		ContactLogic contactLogic=new ContactLogic(getHelper());
		Contacts contacts=contactLogic.selectByJid(JID.getName(contactId)+"@im.example");
		model.setContactId(contactId);
		// With no contact row, the cloud-circle blacklist row and its divider are hidden. The
		// server status request below is still sent.
		if(contacts==null){
			activity_contact_set_up_black_join.setVisibility(View.GONE);
			activity_contact_set_up_black_join_line1.setVisibility(View.GONE);
		}
		// A blacklisted contact (black 1) shows a checked blacklist box and hides the
		// common-function area. Otherwise, status 5 leaves the blacklist box visible but disabled.
		if(1 ==model.getBlack()){
			activity_contact_set_up_radion_join_black_list.setChecked(true);
			activity_contact_set_up_common.setVisibility(View.GONE);
		}else if(5==model.getStatus()){
			//如果好友状态为5,那么讲加入黑名单鸡血不允许点击
			activity_contact_set_up_radion_join_black_list.setEnabled(false);
		};
		
		// Only the exact string "0" selects non-contact mode, which hides delete, remark and star.
		// Null or any other flag takes the contact branch and also shows the blacklist row.
		if("0".equals(contactFlag)){
			activity_contact_detail_delete.setText("添加联系人");
			activity_contact_detail_delete.setVisibility(View.GONE);
			
			activity_contact_set_up_memo_area.setVisibility(View.GONE);
			activity_contact_set_up_mark_area.setVisibility(View.GONE);
			activity_contact_set_up_mark_line.setVisibility(View.GONE);
		}else{
			activity_contact_detail_delete.setText("删除联系人");
			activity_contact_detail_delete.setVisibility(View.VISIBLE);
			
			activity_contact_set_up_memo_area.setVisibility(View.VISIBLE);
			activity_contact_set_up_mark_area.setVisibility(View.VISIBLE);
			activity_contact_set_up_mark_line.setVisibility(View.VISIBLE);
			activity_contact_set_up_join_black_list_area.setVisibility(View.VISIBLE);
			activity_contact_set_up_join_black_list_line.setVisibility(View.VISIBLE);
			
		}
 
		// Fetches the current cloud-circle blacklist state. SetYunQuanInfoListener then sets the
		// checkbox from the reply's status.
		String url =ServerConstants.Path.BLACK_YUNQUAN(me)+JID.getName(contactId);

		HttpUtils.get(url, new SetYunQuanInfoListener(me, true));
	}
	/**
	 * 获得行业标签
	 * 
	 * @param userId
	 * @return
	 */
	private String getIndustrytags(String userId) {
		// Joins the content of each returned tag with commas and trims the trailing comma. For
		// example, tags "A" and "B" build "A,B," and return "A,B". A null or empty list returns
		// "".
		TagLogic logic=new TagLogic(getHelper());
		List<Tag> tagListOffical=logic.selectAllTagsByUserId(userId, 1, 1);
		String tags="";
		if(tagListOffical!=null){
			for(Tag tag:tagListOffical){
				tags=tags.concat(tag.getContent()).concat(",");
			}
		}
		if(AgentUtils.isBlank(tags)){
			
		}else{
			tags=tags.substring(0,tags.length()-1);
		}
		return tags;
	}

	/**
	 * 更新用户备注 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The outer switch matches the request code and the inner switch matches the result code.
		// Any other pair, including a cancelled remark edit, does nothing.
		switch(requestCode){
		case ContactSetUpDetailActivity.UNIQUE_CODE:
			switch(resultCode){
			//改变备注名,进行修改
			case UpdateContactRemarkNameActivity.UNIQUE_CODE:
				// The new remark is shown at once and written to the local person row, if one
				// exists, before the server update is posted.
				remarkName=data.getStringExtra("remarkName");
				activity_contact_set_up_memo_text.setText(remarkName);
				
				
				PersonLogic personLogic=new PersonLogic(getHelper());
				Person person=personLogic.selectByUserId(JID.getName(model.getContactId()));
				if(person!=null){
					person.setRemarkname(remarkName);
					personLogic.createOrUpdate(person);
				}
				
				// The update body resends the model's current black, mute and star values along
				// with the new remark. model is updated first so that later bodies carry the new
				// remark.
				YHContactUpdate body2 =new YHContactUpdate();
				body2.setJid(JID.getName(model.getContactId())+"@im.example");
				body2.setRemark_name(remarkName);
				model.setRemarkname(remarkName);
				body2.setBlack(model.getBlack());
				body2.setMute(model.getMute());
				body2.setStar(model.getStarred());
				UContactEvent ev=new UContactEvent(body2,"selmera.com");
				YHApplication.get().getEventBus().post(ev);
				
				//弹出加载进度
				if(loadingProgress==null){
					loadingProgress=new CustomProgressDialog(me);
					loadingProgress.setMessage("备注名设置中...");
				}
				// Stays visible until the UContactJob.JobPostEvent handler dismisses it.
				loadingProgress.show();
				
				break;
				default:
					break;
			}
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * 设置
	 * 
	 */
	private class onContactSetUpClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Handles the remark, recommend, report and delete/add rows. Each row is told apart by
			// its view id.
			switch (v.getId()) {
			case R.id.activity_contact_set_up_memo_area:// 修改备注名称
				AnalyticsBaseUtil.captureEvent(v.getContext(),AnalyticsEvent.YH_YUNKE_SHANGBAO,R.string.maidian_yunhui_contact_beizhu);
				Intent remarkIntent=new Intent();
				// The text currently on screen is passed to the editor, which returns the edited
				// name as the "remarkName" extra.
				String remarkName = activity_contact_set_up_memo_text.getText().toString();
				remarkIntent.setClass(ContactSetUpDetailActivity.this,UpdateContactRemarkNameActivity.class);
				remarkIntent.putExtra("remarkName", remarkName);
				startActivityForResult(remarkIntent,ContactSetUpDetailActivity.UNIQUE_CODE);
				break;
			case R.id.activity_contact_set_up_recommend_area:// 推荐
				AnalyticsBaseUtil.captureEvent(v.getContext(),AnalyticsEvent.YH_YUNKE_SHANGBAO,R.string.maidian_yunhui_contact_tuijian);
				// Builds a card message from the model's profile fields and hands it, serialized
				// by card.toString(), to SelectChatSessionActivity so the user can pick a chat to
				// send it to.
				YHMsgCardBody cardBody=new YHMsgCardBody();
				cardBody.setCarduserid(JID.getName(model.getContactId()));
				cardBody.setLogopath(model.getProfilephoto());
				cardBody.setName(model.getContactName());
				cardBody.setPosition(model.getPosition());
				cardBody.setYunkecode(model.getYuke());
				cardBody.setIndustrytag(model.getTag());
				cardBody.setType(String.valueOf(model.getUserType()));
				cardBody.setIndustrytag(model.getTag());
				
				YHMsgCard card=new YHMsgCard();
				card.setBody(cardBody);
				ChatMsgModel chatMsgModel=new ChatMsgModel();
				chatMsgModel.setMessage(card.toString());
				// 名片消息
				chatMsgModel.setMsgType(AgentConstants.MessageType.CARD);
				
				Intent intent=new Intent();
				intent.setClass(me, SelectChatSessionActivity.class);
				intent.putExtra("message", chatMsgModel);
				startActivity(intent);
				
				break;
			case R.id.activity_contact_set_up_report_area:// 投诉
				showToast("功能尚未开发完毕");
				break;
			case R.id.activity_contact_detail_delete://删除联系人,添加联系人
				// The flag is read again here, so "0" opens the add screen and any other value
				// deletes. The add screen receives the current user's own name (null if that
				// person row is missing) and the contact id.
				if("0".equals(contactFlag)){
					AnalyticsBaseUtil.captureEvent(v.getContext(),AnalyticsEvent.YH_YUNKE_HAOYOUCAOZUO,R.string.maidian_yunhui_contact_add_1);
					Intent addIntent=new Intent();
					
					PersonLogic personLogic=new PersonLogic(getHelper());
					Person person=personLogic.getByUserId(AgentSharedPreferences.getUserInfo(ContactSetUpDetailActivity.this).getUser_id());
					
					addIntent.setClass(ContactSetUpDetailActivity.this,ContactAddSetMsgActivity.class);
					
					addIntent.putExtra("name", person != null ? person.getName() : null);
					addIntent.putExtra("contactId", model.getContactId());
					
					startActivityForResult(addIntent,ContactSetUpDetailActivity.UNIQUE_CODE);
				}else{
					AnalyticsBaseUtil.captureEvent(v.getContext(),AnalyticsEvent.YH_YUNKE_HAOYOUCAOZUO,R.string.maidian_yunhui_contact_delete);
					final HelloLogic helloLogic=new HelloLogic(getHelper());
					
					Hello hello=new Hello();
					hello.setFromId(model.getContactId());
					
					// The hello record is marked deleted only once the delete is confirmed.
					
					PersonLogic personLogic=new PersonLogic(getHelper());
		    		// Read before the dialog opens, so the confirmation text reflects the row as
		    		// it is at click time.
		    		final Person resutnPerson =personLogic.selectByUserId(JID.getName(model.getContactId()));
					
					// The displayed name is the bare JID name when there is no person row.
					// Otherwise it is the remark, or the real name when the remark is blank.
					String s=resutnPerson==null?JID.getName(model.getContactId()):(AgentUtils.isBlank(resutnPerson.getRemarkname())?resutnPerson.getName():resutnPerson.getRemarkname());
					
					showConfirmDialog("确定将联系人\""+s+"\"删除吗？", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the positive button acts, and dismissing the dialog any other
							// way leaves everything unchanged.
							switch(which){
							case DialogInterface.BUTTON_POSITIVE:
								// Marks the hello record deleted before the delete is sent. It
								// then posts an empty delete body addressed to the contact's JID,
								// and the dialog waits for DContactJob's event.
								helloLogic.updateDeleteFlag(model.getContactId(),1);
								YHContactDelete body =new YHContactDelete();
								DContactEvent event=new DContactEvent(body,JID.getName(model.getContactId())+"@im.example");
								YHApplication.get().getEventBus().post(event);
								
								//弹出加载进度
								if(loadingProgress==null){
									loadingProgress=new CustomProgressDialog(me);
									loadingProgress.setMessage("联系人删除中...");
								}
								loadingProgress.show();
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								break;
							}
						}
					});
				}
				break;
			}
		}
	}
	/**
	 * 监听按钮的处理逻辑
	 */
	private class OnRadioChangeListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// On a CheckBox, a click listener runs after the toggle, so isChecked gives the new
			// state the user just chose.
			YHContactUpdate body=new YHContactUpdate();
			CheckBox cbx=(CheckBox) v;
			// Follow, the two circle-visibility boxes and cloud-circle blacklist return early.
			// Only star and blacklist fall through to the event post at the end.
			switch(v.getId()){
			//进行星标操作
			case R.id.activity_contact_set_up_radio_mark:
				body.setJid(JID.getName(model.getContactId())+"@im.example");
				body.setRemark_name(model.getRemarkname());
				// Black is sent as 1 only when the contact status is 3, and as 0 for any other
				// status.
				body.setBlack(model.getStatus()==3?1:0);
				body.setMute(model.getMute());
				// model.starred is updated along with the body, so a later remark edit resends the
				// new star value.
				if(cbx.isChecked()){
					AnalyticsBaseUtil.captureEvent(v.getContext(),AnalyticsEvent.YH_YUNKE_HAOYOUCAOZUO,R.string.maidian_yunhui_contact_start_on);
					body.setStar(1);
					model.setStarred(1);
				}else{
					AnalyticsBaseUtil.captureEvent(v.getContext(),AnalyticsEvent.YH_YUNKE_HAOYOUCAOZUO,R.string.maidian_yunhui_contact_start_off);
					body.setStar(0);
					model.setStarred(0);
				}
				break;
			//点击关注
			case R.id.activity_contact_set_radio_follow:
				
				// POST sets follow and DELETE clears it. On a 200 reply, UpdateUserInfoListener
				// stores the requested state in the person row.
				String url =ServerConstants.Path.PUT_FOLLOW_POST(me)+"/"+JID.getName(contactId);

				if (cbx.isChecked()) {
					AnalyticsBaseUtil.captureEvent(v.getContext(), AnalyticsEvent.YH_YUNKE_HAOYOUCAOZUO, R.string.maidian_yunhui_contact_atench_on);
					HttpUtils.post(url, null, new UpdateUserInfoListener(me, true, true));
				} else {
					AnalyticsBaseUtil.captureEvent(v.getContext(), AnalyticsEvent.YH_YUNKE_HAOYOUCAOZUO, R.string.maidian_yunhui_contact_atench_off);
					HttpUtils.delete(url, null, new UpdateUserInfoListener(me, true, false));
				}
				
				// 关注不发送联系人更新事件
				return;
			//不让他看我的朋友圈
			case R.id.activity_contact_set_up_no_radio_to_see:
				if(cbx.isChecked()){
				}
				
				
				return;
				//不看他的朋友圈
			case R.id.activity_contact_set_up_raion_no_see_it:
				if(cbx.isChecked()){
				}
				return;
				//加入黑名单
			case R.id.activity_contact_set_up_radion_join_black_list:
				// The blacklist body carries the current remark, mute and star. model's black
				// value is not changed here.
				body.setJid(JID.getName(model.getContactId())+"@im.example");
				body.setRemark_name(model.getRemarkname());
				body.setMute(model.getMute());
				body.setStar(model.getStarred());
				
				if(cbx.isChecked()){
					AnalyticsBaseUtil.captureEvent(v.getContext(),AnalyticsEvent.YH_YUNKE_HAOYOUCAOZUO,R.string.maidian_yunhui_contact_black_on);
					body.setBlack(1);//点上
				}else{
					AnalyticsBaseUtil.captureEvent(v.getContext(),AnalyticsEvent.YH_YUNKE_HAOYOUCAOZUO,R.string.maidian_yunhui_contact_black_off);
					body.setBlack(0);
				}
				
				break;
				//云圈黑名单
			case R.id.activity_contact_set_up_radion_black_yunquan:

				if(cbx.isChecked()){
					// POST adds the contact to the cloud-circle blacklist and DELETE removes it.
					// The checkbox already shows the new state, and the listener only reports
					// failures.
					String url3 =ServerConstants.Path.BLACK_YUNQUAN(me)+JID.getName(contactId);

					HttpUtils.post(url3, null, new BlackYunQuanInfoListener(me, true));
				}else{
					String url3 =ServerConstants.Path.BLACK_YUNQUAN(me)+JID.getName(contactId);

					HttpUtils.delete(url3, null, new BlackYunQuanInfoListener(me, true));
				}
			
				
				return;
			   default:
				   break;
			}
			
			
			// Only the star and blacklist checkboxes reach this post, with whatever fields the
			// branch set on body.
			UContactEvent ev=new UContactEvent(body,"selmera.com");
			YHApplication.get().getEventBus().post(ev);
		}
		
	}
	
	
	/**
	 * 发送通知成功或者取消后,便更新ui
	 * 
	 * @param e
	 */
	public void onEventMainThread(DContactJob.JobPostEvent e) {
		//关闭加载进度
		if(loadingProgress!=null&&loadingProgress.isShowing()){
			loadingProgress.dismiss();
		}
		if(e.getType()==PostEvent.EventType.notconnected){
			showToast(R.string.networkUnavailable);
		}
		if(e.getType()==PostEvent.EventType.posted){
			showToast("删除成功");
			setResult(1001);
			finish();
		}
	}

	/**
	 * Every event of a contact update job closes the progress dialog that a remark edit shows.
	 */
	public void onEventMainThread(UContactJob.JobPostEvent e) {
		if(loadingProgress!=null&&loadingProgress.isShowing()){
			loadingProgress.dismiss();
		}
	}

	/**
	 * isFocus holds the direction that was requested, true for follow and false for unfollow, so
	 * that onSuccess writes the matching 1 or 0 to the person row.
	 */
	private class UpdateUserInfoListener extends JsonAsyncRespoListener {

		boolean isFocus = false;

		public UpdateUserInfoListener(Context context, boolean isShowLoading, boolean isFocus) {
			super(context, isShowLoading);
			this.isFocus = isFocus;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			// The local row changes only on status 200, so any other success code leaves the
			// person row as it was.
			if (statusCode == 200) {
				PersonLogic logic = new PersonLogic(getHelper());
				Person dto = logic.getByUserId(JID.getName(contactId));

				if (isFocus) {

					dto.setIsFocus(1);
				} else {

					dto.setIsFocus(0);
				}

				logic.update(dto);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);

			// A 40000 code shows the server's own description. Any other non-empty code shows a
			// generic failure toast. An empty code shows nothing, and a missing error body is
			// treated as the network being unreachable.
			if (errorResponse != null) {
				ResultModel result = HttpUtils.getResult(errorResponse, ResultModel.class, "error");
				if ("40000".equals(result.getCode())) {
					showToast(result.getDescription());
				} else if (!"".equals(result.getCode())) {
					showToast("更新失败");
				}
			} else {
				showToast(R.string.common_network_unreachable);
			}

		}
	}

	/**
	 * Handles the reply to the initial cloud-circle blacklist query and sets the checkbox to match
	 * the server.
	 */
	private class SetYunQuanInfoListener extends JsonAsyncRespoListener {

		public SetYunQuanInfoListener(Context context, boolean isShowLoading) {
			super(context, isShowLoading);

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
			super.onSuccess(statusCode, headers, response);

			// The reply's "data" member is parsed a second time as its own object. A status of "1"
			// checks the box, "0" clears it, and any other value leaves the box unchanged.
			com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
			obj = com.alibaba.fastjson.JSONObject.parseObject(obj.getString("data"));
			if ("1".equals(obj.getString("status"))) {
				activity_contact_set_up_radion_black_yunquan.setChecked(true);
			}else if("0".equals(obj.getString("status"))){
				activity_contact_set_up_radion_black_yunquan.setChecked(false);
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);

			if (errorResponse != null) {
				ResultModel result = HttpUtils.getResult(errorResponse, ResultModel.class, "error");
				if ("40000".equals(result.getCode())) {
					showToast(result.getDescription());
				} else if (!"".equals(result.getCode())) {
					showToast("更新失败");
				}
			} else {
				showToast(R.string.common_network_unreachable);
			}

		}
	}

	/**
	 * Handles the add and remove calls for the cloud-circle blacklist. On success it does nothing
	 * beyond the base class. On failure it shows the same messages as the other listeners, and the
	 * checkbox keeps the toggled state.
	 */
	private class BlackYunQuanInfoListener extends JsonAsyncRespoListener {

		public BlackYunQuanInfoListener(Context context, boolean isShowLoading) {
			super(context, isShowLoading);

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
			super.onSuccess(statusCode, headers, response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);

			if (errorResponse != null) {
				ResultModel result = HttpUtils.getResult(errorResponse, ResultModel.class, "error");
				if ("40000".equals(result.getCode())) {
					showToast(result.getDescription());
				} else if (!"".equals(result.getCode())) {
					showToast("更新失败");
				}
			} else {
				showToast(R.string.common_network_unreachable);
			}

		}
	}

}
