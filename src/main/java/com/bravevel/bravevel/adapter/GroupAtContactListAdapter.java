/*
 * Backs a flat list for choosing one group member to mention. Picking a row returns that contact's
 * name and id to the calling activity and closes it. The constructor and updateList both reorder
 * the caller's list in place with sort(). That keeps the entry whose id is "all" at the top and
 * orders the rest with GroupContactComparator_CN. Each row shows the contact name and a rounded
 * avatar loaded by the image loader.
 */
package com.bravevel.bravevel.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.bravevel.bravevel.activity.GroupAtContactListActivity;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.utils.GroupContactComparator_CN;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import net.velbelix.android.views.AbstractListAdapter;
import net.velbelix.android.views.AbstractListView;

public class GroupAtContactListAdapter extends AbstractListAdapter<ContactModel>
{

	/**
	 * The caller's list, which sort() reorders in place.
	 */
	private List<ContactModel> collection;

	private GroupContactComparator_CN contactSort = new GroupContactComparator_CN();

	private DisplayImageOptions options;

	public GroupAtContactListAdapter(AbstractListView listview, List<ContactModel> objs)
	{
		super(listview, objs);
		this.collection = objs;

		// The default avatar is shown for empty or failed URLs. Photos get 5 dp rounded corners,
		// memory and disk caching, and RGB_565 decoding.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar).displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(this.getActivity(), 5))).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		sort();

	}

	@Override
	public ContactModel getItem(int position)
	{
		return super.getItem(position);
	}

	@Override
	public int getCount()
	{
		return super.getCount();
	}

	@Override
	public int getViewTypeCount()
	{
		// Reports two view types, while getView inflates the same layout for every position.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ContactModel model = getItem(position);
		getItemViewType(position);
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_group_at_contact, null);
			viewHolder.list_item_group_at_contact_line = convertView.findViewById(R.id.list_item_group_at_contact_line);
			viewHolder.list_item_group_at_contact_name = (TextView) convertView.findViewById(R.id.list_item_group_at_contact_name);
			// 列表点击区域
			viewHolder.list_item_group_at_contact_click_area = (LinearLayout) convertView.findViewById(R.id.list_item_group_at_contact_click_area);
			viewHolder.list_item_group_at_contact_head = (ImageView) convertView.findViewById(R.id.list_item_group_at_contact_head);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.list_item_group_at_contact_line.setVisibility(View.VISIBLE);
		viewHolder.list_item_group_at_contact_name.setText(model.getContactName());
		displayImage(model.getProfilephoto(), viewHolder.list_item_group_at_contact_head);
		// A new listener is made on each bind and captures this row's model, so a recycled view
		// acts on the contact it now shows.
		viewHolder.list_item_group_at_contact_click_area.setOnClickListener(new OnContactClickListener(model));
		return convertView;
	}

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

	public void updateList()
	{
		sort();
		this.notifyDataSetChanged();
	}

	/**
	 * Removes the first entry with id "all", sorts the rest, then puts that entry back at index 0.
	 * With [B, all, A] and a comparator that puts A first, the list becomes [B, A], then [A, B],
	 * then [all, A, B]. If there is no "all" entry, the list is only sorted.
	 */
	private void sort()
	{
		// 取出"all"项，排序后放回首位
		ContactModel conModel = null;
		for (int j = 0; j < collection.size(); j++)
		{
			if ("all".equals(collection.get(j).getContactId()))
			{
				conModel = collection.get(j);
				collection.remove(conModel);
				break;
			}
		}
		for (int i = 0; i < collection.size(); i++)
		{
			Collections.sort(collection, contactSort);
		}
		if (null != conModel)
		{
			collection.add(0, conModel);
		}
	}

	/**
	 * Click handler bound to one contact.
	 */
	public class OnContactClickListener implements View.OnClickListener
	{
		private ContactModel model;

		public OnContactClickListener(ContactModel contactModel)
		{
			super();
			model = contactModel;
		}

		/**
		 * Puts the name and id into the result intent with result code UNIQUE_CODE, then finishes
		 * the activity so the caller receives them.
		 */
		@Override
		public void onClick(View v)
		{
			// 返回所选联系人并关闭界面
			Intent backIntent = new Intent();
			backIntent.putExtra("contactName", model.getContactName());
			backIntent.putExtra("contactId", model.getContactId());
			getActivity().setResult(GroupAtContactListActivity.UNIQUE_CODE, backIntent);
			getActivity().finish();
		}

	}

	class ViewHolder
	{
		LinearLayout list_item_group_at_contact_click_area;
		View list_item_group_at_contact_line;
		ImageView list_item_group_at_contact_head;
		TextView list_item_group_at_contact_name;
	}

}
