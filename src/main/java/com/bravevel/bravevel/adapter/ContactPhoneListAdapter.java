/*
 * Feeds an ExpandableListView with phone contacts grouped by SortContactPhotoList, each row
 * showing a name, a labelled number line, an avatar and one action button. The constructor and
 * updateList both run sort(), which rebuilds the grouped list from collection and orders its keys
 * with cnSort; every getter then reads that grouped list by group and child position. getChildView
 * styles the button from the contact's friend-type string and stores that string as the button's
 * tag. OnContactClickListener reads the tag to choose between sending an invite SMS, opening the
 * add screen and opening a chat. An add click records the row position in group and child so that
 * setPhoneContactStstus can later mark that same row as pending.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.util.ImageUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ContactAddSetMsgActivity;
import com.bravevel.bravevel.activity.ContactPhoneAddListActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.PhoneContactModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ContactTitleComparator_EN;
import com.bravevel.bravevel.utils.StringComparator_CN;
import com.bravevel.bravevel.view.SortContactPhotoList;

import java.util.Calendar;
import java.util.List;

public class ContactPhoneListAdapter extends BaseExpandableListAdapter {

	/**
	 * 排序
	 */
	private SortContactPhotoList assort = null;
	/**
	 * 拼音排序
	 */
	private ContactTitleComparator_EN cnSort = new ContactTitleComparator_EN();
	/**
	 * 中文排序
	 */
	@SuppressWarnings("unused")
	private StringComparator_CN contactSort = new StringComparator_CN();
	/**
	 * 加载的模板
	 */
	private LayoutInflater inflater;
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 通讯录集合
	 */
	private List<PhoneContactModel> collection;
	/**
	 * 联系人model
	 */
	private PhoneContactModel model;
	
	/**
	 * ViewHolder对象
	 */
	private ViewHolder viewHolder;
	/**
	 * 数据库持久对象
	 */
	private volatile DatabaseHelper helper;
	
	/**
	 * 自己的id
	 */
	private String self = null;
	
	/**
	 * Avatar display settings built once in the constructor: default avatar for an empty URI or a
	 * failed load, corners rounded by 5 dp, memory and disk caching, and RGB_565 bitmaps.
	 */
	private DisplayImageOptions options;
	
	public ContactPhoneListAdapter(Context context ,List<PhoneContactModel> c) {
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar)
		.displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(
				context, 5))).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.collection = c;
		// Sorting has to happen here, before the list calls any getter, because assort stays null
		// until sort() creates it.
		this.sort();
		
		//获取自己的id
		UserModel userModel = AgentSharedPreferences.getUserInfo(context);
		// Holds the name part of the current user's JID; getChildView compares it with each friend
		// row's contact JID to hide the button on the user's own entry.
		self = JID.getName(userModel.getUser_id());
	}
	
	/**
	 * 排序
	 */
	private void sort(){
		// A new SortContactPhotoList is made on every call, so each sort regroups collection from
		// scratch rather than adding to the previous grouping.
		assort = new SortContactPhotoList();
		for (PhoneContactModel contactModel : collection) {
			assort.getHashList().add(contactModel);
		}
		// Key order decides group order, and getGroup, getGroupView and getChildrenCount all index
		// into the hash list after this sort.
		assort.getHashList().sortKeyComparator(cnSort);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The holder is a field rather than a local, so it always refers to the row currently
		// being bound.
		viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.list_item_contact_phone_add, null);
			viewHolder.list_item_contact_phone_add_name = (TextView) convertView
					.findViewById(R.id.list_item_contact_phone_add_name);
			viewHolder.list_item_contact_phone_add_yuke = (TextView) convertView
					.findViewById(R.id.list_item_contact_phone_add_yuke);
			viewHolder.list_item_contact_phone_add_btn = (TextView) convertView
					.findViewById(R.id.list_item_contact_phone_add_btn);
			viewHolder.list_item_contact_phone_add_line = convertView
					.findViewById(R.id.list_item_contact_phone_add_line);
			viewHolder.list_item_contact_phone_add_profile_photo = (ImageView) convertView
					.findViewById(R.id.list_item_contact_phone_add_profile_photo);

			// Tagging the row with its holder lets a recycled convertView skip the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// model is also a field and ends up holding the last row bound; the listener created below
		// captures its own reference, so later binds do not change what a click acts on.
		model = assort.getHashList().getValueIndex(
				groupPosition, childPosition);

		// 分割线显示处理,最后一条不显示
		if (childPosition == this.getChildrenCount(groupPosition) - 1) {
			viewHolder.list_item_contact_phone_add_line.setVisibility(View.GONE);
		} else {
			viewHolder.list_item_contact_phone_add_line.setVisibility(View.VISIBLE);
		}
		
		viewHolder.list_item_contact_phone_add_name.setText(model.getName());
		// The bare phone number is a first value for the second line; each friend-type branch
		// below overwrites it with a labelled number.
		viewHolder.list_item_contact_phone_add_yuke.setText(model.getPhone());
		// The friend-type string stored here is what onClick switches on, so a change of type only
		// reaches the button once the row is bound again.
		viewHolder.list_item_contact_phone_add_btn.setTag(model.getFirendType());

		displayImage(model.getProfilePhoto(),
				viewHolder.list_item_contact_phone_add_profile_photo);
		// 属于好友，操作为"会话"
		if ("0".equals(model.getFirendType())) {
			viewHolder.list_item_contact_phone_add_btn.setText("会话");
			viewHolder.list_item_contact_phone_add_btn.setTextColor(context
					.getResources().getColor(R.color.contact_phone_send));
			viewHolder.list_item_contact_phone_add_btn.setEnabled(true);
			viewHolder.list_item_contact_phone_add_btn
					.setBackgroundResource(R.drawable.common_btn_green_selector);
			// On the user's own row the button is INVISIBLE rather than GONE, so it still takes
			// its space and the row keeps the same layout as the others.
			if (self.equals(JID.getName(model.getContactId()))) {
				viewHolder.list_item_contact_phone_add_btn
						.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.list_item_contact_phone_add_btn
						.setVisibility(View.VISIBLE);
			}
			viewHolder.list_item_contact_phone_add_yuke.setVisibility(View.VISIBLE);
			// A non-blank getYuke value is shown first; when it is blank the phone number is shown
			// instead.
			if (!AgentUtils.isBlank(model.getYuke())) {
				viewHolder.list_item_contact_phone_add_yuke.setText("云客号："+(model.getYuke()==null?"":model.getYuke()));
			} else {
				viewHolder.list_item_contact_phone_add_yuke.setText("手机号："+(model.getPhone()==null?"":model.getPhone()));
			}
		} 
		// 陌生人，操作为"添加"
		else if ("1".equals(model.getFirendType())) {
			viewHolder.list_item_contact_phone_add_btn.setText("添加");
			viewHolder.list_item_contact_phone_add_btn.setTextColor(context
					.getResources().getColor(R.color.contact_phone_invent));
			viewHolder.list_item_contact_phone_add_btn.setEnabled(true);
			viewHolder.list_item_contact_phone_add_btn
					.setBackgroundResource(R.drawable.common_btn_blue_selector);
			viewHolder.list_item_contact_phone_add_btn.setVisibility(View.VISIBLE);
			viewHolder.list_item_contact_phone_add_yuke.setVisibility(View.VISIBLE);
			if (!AgentUtils.isBlank(model.getYuke())) {
				viewHolder.list_item_contact_phone_add_yuke.setText("云客号："+(model.getYuke()==null?"":model.getYuke()));
			} else {
				// Unlike the friend branch, a stranger with a blank value gets a fixed not-set
				// text instead of falling back to the phone number.
				viewHolder.list_item_contact_phone_add_yuke.setText("云客号：未设置");
			}
		} 
		// 未注册，操作为"邀请"
		else if ("2".equals(model.getFirendType())) {
			viewHolder.list_item_contact_phone_add_btn
					.setVisibility(View.VISIBLE);
			viewHolder.list_item_contact_phone_add_btn.setText("邀请");
			viewHolder.list_item_contact_phone_add_btn.setEnabled(true);
			viewHolder.list_item_contact_phone_add_btn.setTextColor(context
					.getResources().getColor(R.color.orangered));
			viewHolder.list_item_contact_phone_add_btn
					.setBackgroundResource(R.drawable.common_btn_selector);
			viewHolder.list_item_contact_phone_add_yuke.setText("手机号："+(model.getPhone()==null?"":model.getPhone()));
		} 
		// 添加好友等待确定
		else if ("3".equals(model.getFirendType())) {
			viewHolder.list_item_contact_phone_add_btn
			.setVisibility(View.VISIBLE);
			viewHolder.list_item_contact_phone_add_btn.setText("待确认");
			viewHolder.list_item_contact_phone_add_btn.setTextColor(context
					.getResources().getColor(R.color.gray));
			// Disabled with a plain white background, so a pending row cannot be clicked; onClick
			// has no case for "3" either.
			viewHolder.list_item_contact_phone_add_btn.setEnabled(false);
			viewHolder.list_item_contact_phone_add_btn
			.setBackgroundResource(R.color.white);
			viewHolder.list_item_contact_phone_add_yuke.setVisibility(View.VISIBLE);
			if (!AgentUtils.isBlank(model.getYuke())) {
				viewHolder.list_item_contact_phone_add_yuke.setText("云客号："+(model.getYuke()==null?"":model.getYuke()));
			} else {
				viewHolder.list_item_contact_phone_add_yuke.setText("手机号："+(model.getPhone()==null?"":model.getPhone()));
			}
		}
		
		// A fresh listener for each bind captures this row's model and positions, replacing the
		// listener the recycled view carried.
		viewHolder.list_item_contact_phone_add_btn
				.setOnClickListener(new OnContactClickListener(model,
						groupPosition, childPosition));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Child count is the size of the group's value list at this position in the sorted hash
		// list.
		return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return assort.getHashList().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_contact_sort,
					null);
			convertView.setClickable(true);
		}
		TextView tvTitle = (TextView) convertView.findViewById(R.id.name);
		// The heading comes from the group's first child, so every group needs at least one
		// contact for index 0 to exist.
		tvTitle.setText(assort.getFirstChar(assort
				.getHashList().getValueIndex(groupPosition, 0)));
		return convertView;
	}

	/**
	 * 当选择子节点的时候，调用该方法
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift whenever sort() regroups, so they are reported as
		// unstable.
		return false;
	}

	/**
	 * 获取排序对象
	 * 
	 * @return
	 */
	public SortContactPhotoList getAssort() {
		return assort;
	}

	/**
	 * 更新列表
	 */
	public void updateList() {
		// Call after changing collection: assort is rebuilt only by sort(), so the list shows new
		// data only after this.
		this.sort();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Position of the row whose add button was last clicked, written by onClick case "1" and read
	 * by setPhoneContactStstus; before any such click both are 0, which points at the first
	 * contact of the first group.
	 */
	private int group;
	private int child;
	class ViewHolder {
		public TextView list_item_contact_phone_add_name;
		public TextView list_item_contact_phone_add_yuke;
		public TextView list_item_contact_phone_add_btn;
		public View list_item_contact_phone_add_line;
		public ImageView list_item_contact_phone_add_profile_photo;
	}

	/**
	 * Loads the contact at the given position into the shared model field without touching any
	 * view.
	 */
	public void getin(int groupPosition, int childPosition) {
		model = assort.getHashList().getValueIndex(
				groupPosition, childPosition);
	}

	/**
	 * 按钮点击监听事件
	 * 
	 */
	public class OnContactClickListener implements View.OnClickListener {
		private PhoneContactModel model;
		private int groupNo;
		private int childNo;
		public OnContactClickListener(PhoneContactModel model, int g, int c) {
			this.model = model;
			groupNo=g;
			childNo=c;
		}

		@Override
		public void onClick(View v) {
			// The tag was set from getFirendType in getChildView; a type other than "0", "1" or
			// "2" matches no case and the click does nothing.
			String flag = (String) v.getTag();
			final UserModel userModel = AgentSharedPreferences.getUserInfo(ContactPhoneListAdapter.this.context);
			switch (flag) {
				case "2":
					String inviteStr = context.getResources().getString(R.string.sns_share_content);
					// Opens an SMS app with the invite text ready for this contact's number,
					// rather than sending the message directly.
					sendSmsWithBody(context, model.getPhone(), inviteStr);
					break;

				case "1":
					// startActivityForResult returns at once without waiting for the new screen,
					// so the button is disabled only for the short time this case runs.
					v.setEnabled(false);
					TextView view = (TextView)v;
					group=groupNo;
					child=childNo;
					// Each getHelper here is paired with the releaseHelper below; the current
					// user's Person record supplies the name passed to the add screen.
					helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
					Intent addIntent=new Intent();
					PersonLogic personLogic = new PersonLogic(helper);
					Person person=personLogic.getByUserId(userModel.getUser_id());
					addIntent.setClass(context, ContactAddSetMsgActivity.class);
					addIntent.putExtra("name", person.getName());
					addIntent.putExtra("contactId", model.getContactId());
					((ContactPhoneAddListActivity)ContactPhoneListAdapter.this.context).startActivityForResult(addIntent, 20200);
					OpenHelperManager.releaseHelper();
					v.setEnabled(true);
					break;
				case "0":
					Intent intent = new Intent();
					intent.setClass(ContactPhoneListAdapter.this.context, SingleChatActivity.class);
					intent.putExtra("fromJid", model.getContactId());
					intent.putExtra("chatType", 0);
					ContactPhoneListAdapter.this.context.startActivity(intent);
					break;
			}
		}

	}

	/**
	 * 发送手机sms
	 * 
	 * @param context
	 * @param phoneNumber
	 */
	public void sendSmsWithBody(Context context, String phoneNumber, String body) {
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		// ACTION_SENDTO with an smsto: URI is handled by SMS apps and addresses the given number;
		// the sms_body extra fills in the message text.
		sendIntent.setData(Uri.parse("smsto:" + phoneNumber));
		sendIntent.putExtra("sms_body", body);

		context.startActivity(sendIntent);
	}
	
	/**
	 * Only onLoadingComplete does anything, logging the finish time in milliseconds; placeholder
	 * and failure images come from options.
	 */
	private void displayImage(String imageurl, ImageView img) {
		// 显示图片
		ImageLoader.getInstance().displayImage(imageurl, img, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Log.d("onLoadingComplete",""+Calendar.getInstance().getTimeInMillis());
					}
				});
	}
	
	/**
	 * Marks the row last clicked with "add" as type "3" and redraws, so its button shows the
	 * disabled pending state; it relies on group and child still pointing at that row, which holds
	 * only if the list has not been re-sorted in between.
	 */
	public void setPhoneContactStstus() {
		PhoneContactModel pcm = assort.getHashList().getValueIndex(
				this.group, this.child);
		pcm.setFirendType("3");
		this.notifyDataSetChanged();
	}
}
