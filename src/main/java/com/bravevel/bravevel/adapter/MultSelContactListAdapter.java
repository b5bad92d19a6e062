/*
 * Feeds an expandable, multi-select contact list that SortContactList groups into sections. sort()
 * rebuilds that grouping from the caller's list, ordering sections with cnSort and the contacts
 * within each with contactSort. Every position lookup reads the grouping, so updateList() must
 * follow any change to the source list. Clicking a row flips the contact's selected flag and check
 * image and posts the model to faceImageHandler. Contacts already added and selected are drawn
 * checked and locked against clicks, and the first group's header text is always hidden.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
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
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.utils.ContactComparator_CN;
import com.bravevel.bravevel.utils.ContactTitleComparator_EN;
import com.bravevel.bravevel.view.SortContactList;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class MultSelContactListAdapter extends BaseExpandableListAdapter
{

	private List<ContactModel> collection;
	private LayoutInflater inflater;
	/**
	 * Grouped and sorted view of collection, rebuilt by sort() and returned by getAssort.
	 */
	private SortContactList assort = null;
	private ContactTitleComparator_EN cnSort = new ContactTitleComparator_EN();
	private ContactComparator_CN contactSort = new ContactComparator_CN();
	private Context context;
	private DisplayImageOptions options;
	/**
	 * Receives a Message whose obj is the contact after each row click.
	 */
	private Handler faceImageHandler;

	public MultSelContactListAdapter(Context context, List<ContactModel> contactList, Handler faceImageHandler)
	{
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.collection = contactList;
		this.faceImageHandler = faceImageHandler;

		// The default avatar is shown for empty, loading and failed URLs. Photos get 5 dp rounded
		// corners, are cached in memory and on disk, and are decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar).showImageOnLoading(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar).displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(context, 5))).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		sort();
	}

	/**
	 * Drops the previous grouping and adds every contact again. Section keys are then ordered with
	 * cnSort, and each section's list is sorted in place with contactSort.
	 */
	private void sort()
	{
		assort = new SortContactList();
		for (ContactModel contact : this.collection)
			assort.getHashList().add(contact);

		assort.getHashList().sortKeyComparator(cnSort);
		for (int i = 0; i < assort.getHashList().size(); i++)
			Collections.sort(assort.getHashList().getValueListIndex(i), contactSort);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// Positions index the sorted sections, not collection.
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	/**
	 * One listener serves every row and finds its contact through the view tags set in
	 * getChildView.
	 */
	onClickIsSelectableArea onItemClickListener = new onClickIsSelectableArea();

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent)
	{
		ViewHolder holder;
		// Views are looked up only for a newly inflated row; recycled rows reuse the holder from
		// the tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_contact_selectable, null);
			holder.contract_list_click_area = (LinearLayout) convertView.findViewById(R.id.contract_list_click_area);
			holder.line = convertView.findViewById(R.id.line);
			holder.imageView = (ImageView) convertView.findViewById(R.id.head);
			holder.textView = (TextView) convertView.findViewById(R.id.name);
			holder.selecteChk = (ImageView) convertView.findViewById(R.id.imageView_checkBox_selecte);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();

		final ContactModel model = assort.getHashList().getValueIndex(groupPosition, childPosition);
		String contactId = model.getContactId();
		holder.textView.setText(model.getFormatLowerShowName());
		// The divider is hidden under the last contact of each section; in a section of 4, child 3
		// gets no line.
		if (childPosition == getChildrenCount(groupPosition) - 1)
		{
			holder.line.setVisibility(View.GONE);
		}
		else
		{
			holder.line.setVisibility(View.VISIBLE);
		}

		// Re-enabled first, because a recycled row may have been disabled for a locked contact.
		holder.contract_list_click_area.setEnabled(true);
		// An added-and-selected contact is forced to selected and its row disabled, so a click
		// cannot clear it.
		if (model.isAddAndSelected())
		{
			holder.selecteChk.setImageResource(R.drawable.image_pick_selected);
			holder.contract_list_click_area.setEnabled(false);
			model.setContactSelected(true);

			Message msg = new Message();
			msg.obj = model;
		}

		// The image is set in both branches because recycled views keep the previous row's check
		// image.
		if (model.isContactSelected())
		{
			holder.selecteChk.setImageResource(R.drawable.image_pick_selected);
		}
		else
		{
			holder.selecteChk.setImageResource(R.drawable.image_pick_unselect);
		}

		// 设置联系名称前的头像图片
		switch (contactId)
		{
			// These fixed contact ids get bundled icons; any other id loads its profile photo.
			case "YUN_CONTACT_ADD_PHONE_CONTACT":
				holder.imageView.setImageResource(R.drawable.icon_add_contact);
				break;
			case "YUN_CONTACT_SWEEP":
				holder.imageView.setImageResource(R.drawable.icon_sweep);
				break;
			case "YUN_CONTACT_NEW_FRIEND":
				holder.imageView.setImageResource(R.drawable.icon_new_frienf);
				break;
			case "YUN_CONTACT_MY_GROUP":
				holder.imageView.setImageResource(R.drawable.icon_my_group);
				break;
			case "YUN_CONTACT_MY_TEAM":
				holder.imageView.setImageResource(R.drawable.icon_my_team);
				break;
			case "10000":
				holder.imageView.setImageResource(R.drawable.icon_cloud_secretary);
				break;
			default:
				displayImage(model.getProfilephoto(), holder.imageView);
				break;
		}
		// Tag chain that onClickIsSelectableArea reads: click area, then check image, then contact
		// model.
		holder.selecteChk.setTag(model);
		holder.contract_list_click_area.setTag(holder.selecteChk);

		holder.contract_list_click_area.setOnClickListener(onItemClickListener);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{

		return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return assort.getHashList().getValueListIndex(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return assort.getHashList().size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_item_contact_sort, null);
			convertView.setClickable(true);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.name);
		// The first group's header text is hidden by position, whatever its title. Every other
		// header shows getFirstChar of its child 0, so each group must hold at least one contact.
		if (groupPosition == 0)
		{
			textView.setVisibility(View.GONE);
		}
		else
		{
			textView.setVisibility(View.VISIBLE);
			textView.setText(assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0)));
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	class ViewHolder
	{
		public TextView textView;
		public ImageView imageView;
		public ImageView selecteChk;
		public View line;
		public LinearLayout contract_list_click_area;
	}

	/**
	 * Reads the check image from the clicked row's tag and the model from the image's tag. It
	 * flips isContactSelected and the image to match, then posts the model to faceImageHandler
	 * with an uptime of 0, which is already past, so it is handled without delay.
	 */
	class onClickIsSelectableArea implements View.OnClickListener
	{

		@Override
		public void onClick(View view)
		{
			ImageView temp = (ImageView) view.getTag();
			ContactModel model = (ContactModel) temp.getTag();
			if (model.isContactSelected())
			{
				temp.setImageResource(R.drawable.image_pick_unselect);
				model.setContactSelected(false);
			}
			else
			{
				temp.setImageResource(R.drawable.image_pick_selected);
				model.setContactSelected(true);
			}

			Message msg = new Message();
			msg.obj = model;
			faceImageHandler.sendMessageAtTime(msg, 0);

		}

	}

	public SortContactList getAssort()
	{
		return assort;
	}

	/**
	 * Call after the source list changes: it regroups, then asks the list to redraw.
	 */
	public void updateList()
	{
		sort();
		this.notifyDataSetChanged();
	}

	/**
	 * Loads the URL asynchronously into img with the shared options; the listener only logs when
	 * loading completes.
	 */
	private void displayImage(String imageurl, ImageView img)
	{
		ImageLoader.getInstance().displayImage(imageurl, img, options, new SimpleImageLoadingListener()
		{
			@Override
			public void onLoadingStarted(String imageUri, View view)
			{

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				Log.d("onLoadingComplete", Calendar.getInstance().getTimeInMillis() + "");
			}
		});
	}

}
