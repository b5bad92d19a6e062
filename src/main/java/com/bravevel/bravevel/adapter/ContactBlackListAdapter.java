/*
 * Shows blacklisted contacts as an expandable list grouped by first character. sort copies the
 * contacts into a SortContactList, orders the group keys with ContactTitleComparator_EN and the
 * members of each group with ContactComparator_CN, and every positional lookup then reads that
 * sorted structure. Group headers show the first character of each group's first contact. Child
 * rows show the remark name, else the contact name, else the "未命名" placeholder. A tap records the
 * position and opens the contact's detail screen for a result from the hosting
 * ContactBlackListActivity. updateList rebuilds the grouping from the same list reference.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ContactBlackListActivity;
import com.bravevel.bravevel.activity.ContactDetailActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ContactComparator_CN;
import com.bravevel.bravevel.utils.ContactTitleComparator_EN;
import com.bravevel.bravevel.view.SortContactList;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ContactBlackListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;
	// 联系人列表
	private List<ContactModel> collection;
	// 排序后联系人列表
	private SortContactList assort = null;
	private ContactTitleComparator_EN cnSort = new ContactTitleComparator_EN();
	private ContactComparator_CN contactSort = new ContactComparator_CN();

	
	/**
	 * Group and child position of the row tapped most recently, written by OnContactClickListener.
	 */
	private int group;
	private int child;

	private DatabaseHelper helper;

	private DisplayImageOptions options;

	public ContactBlackListAdapter(final Context context,
			final List<ContactModel> contactList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.collection = contactList;
		// Avatars fall back to default_avatar when the URI is empty or loading fails, are drawn
		// with 5dp rounded corners, are cached in memory and on disk, honour EXIF orientation and
		// decode as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_avatar) // 设置图片Uri为空时显示的图片
				.showImageOnFail(R.drawable.default_avatar) // 设置图片加载或解码过程中发生错误显示的图片
				.displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(context, 5))) // 设置成圆角图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，水平翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
		// assort stays null until sort runs, so this call must come before any group or child
		// lookup.
		sort();
	}

	// 联系人排序
	private void sort() {
		// A fresh SortContactList is built on each call, so re-sorting replaces the old grouping
		// instead of adding contacts to it a second time.
		assort = new SortContactList();
		for (ContactModel contactModel : collection) {
			assort.getHashList().add(contactModel);
		}
		// 按照中文首字符排序
		assort.getHashList().sortKeyComparator(cnSort);
		// Sorts each group's member list in place after the group keys are ordered.
		for (int j = 0; j < assort.getHashList().size(); j++) {
			// 排序姓名
			Collections.sort(assort.getHashList().getValueListIndex(j),
					contactSort);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are just positions, which fits hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.black_list_item_contact,
					null);
			viewHolder.contract_black_list_click_area = (LinearLayout) convertView
					.findViewById(R.id.contract_black_list_click_area);
			
			viewHolder.line = convertView.findViewById(R.id.line);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.head);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final ContactModel contact = assort.getHashList()
				.getValueIndex(groupPosition, childPosition);

		contact.getContactId();

		final String contactName = contact.getContactName();
		final String remarkName = contact.getRemarkname();

		// The remark name wins whenever it is not blank, and the contact name is used only when
		// the remark is blank.
		if (AgentUtils.isBlank(remarkName)) {
			if (AgentUtils.isBlank(contactName)) {
				viewHolder.textView.setText("未命名");
			} else {
				viewHolder.textView.setText(contactName);
			}
		} else {
			viewHolder.textView.setText(remarkName);
		}
		
		// Hides the divider under the last child of a group; with 3 children, only child 2 hides
		// it.
		if(childPosition == getChildrenCount(groupPosition)-1){
			viewHolder.line.setVisibility(View.GONE);
		}else{
			viewHolder.line.setVisibility(View.VISIBLE);
		}
		displayImage(contact.getProfilephoto(), viewHolder.imageView);

		// A new listener is created on each bind with the contact at this exact position, so
		// recycled rows never open the wrong contact.
		viewHolder.contract_black_list_click_area
				.setOnClickListener(new OnContactClickListener(
						assort.getHashList().getValueIndex(
								groupPosition, childPosition), groupPosition,
						childPosition));

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The size of the sorted member list at this group index.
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

	/**
	 * Returns the same object as getChild, typed as ContactModel.
	 */
	public ContactModel getItemData(int groupPosition, int childPosition) {
		return assort.getHashList().getValueIndex(groupPosition,
				childPosition);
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
			// 组视图消费点击事件
			convertView.setClickable(true);
		}
		TextView textF = (TextView) convertView.findViewById(R.id.name);

		// Derives the header letter from child 0, so it depends on every group holding at least
		// one contact.
		final String fChar = assort.getFirstChar(assort
				.getHashList().getValueIndex(groupPosition, 0));

		textF.setText(fChar);

		return convertView;
	}

	public class OnContactClickListener implements View.OnClickListener {

		private int groupNo = 0;
		private int childNo = 0;

		private ContactModel model;

		public OnContactClickListener(ContactModel model, int groupNo,
				int childNo) {
			this.model = model;
			this.groupNo = groupNo;
			this.childNo = childNo;
		}

		@Override
		public void onClick(View v) {
			// Stores the tapped position in the adapter's fields before the detail screen opens.
			group = groupNo;
			child = childNo;
			model.getContactId();
			// 打开联系人详细信息页面
			Intent singleIntent = new Intent();
			singleIntent.setClass(context, ContactDetailActivity.class);
			singleIntent.putExtra("contactId", model.getContactId());
			((ContactBlackListActivity) context).startActivityForResult(
					singleIntent, 10430);
		}
	}

	/**
	 * The listener only logs a timestamp when loading completes; empty and failed loads rely on
	 * the default avatar set in options.
	 */
	private void displayImage(String imageurl, ImageView img) {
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
						Log.d("onLoadingComplete", Calendar.getInstance()
								.getTimeInMillis() + "");
					}
				});
	}

	private void copyContactModel(ContactModel model, ContactModel copyModel) {
		copyModel.setContactId(model.getContactId());
		copyModel.setContactName(model.getContactName());
		copyModel.setProfilephoto(model.getProfilephoto());
		copyModel.setRemarkname(model.getRemarkname());
		String markFlag = "1";
		copyModel.setMarkFlag(markFlag);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	public SortContactList getAssort() {
		return assort;
	}

	public void updateList() {
		// Picks up edits made to the list passed to the constructor, because the adapter keeps
		// that reference, then refreshes the views.
		sort();
		notifyDataSetChanged();
	}

	public void deleteList() {
	}

	class ViewHolder {
		public LinearLayout contract_black_list_click_area;
		public ImageView imageView;
		public TextView textView;
		public View line;
	}

}
