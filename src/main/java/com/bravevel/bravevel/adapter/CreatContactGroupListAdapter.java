/*
 * Feeds an expandable list for picking contacts: it groups the caller's contacts into sections
 * through SortContactList and lets the user toggle each one. sort() rebuilds that grouping.
 * Sections are ordered with cnSort, and the contacts inside each section with contactSort. Every
 * count and position lookup reads the grouping, so updateList() must follow any change to the
 * source list. A row click flips the model's selected flag, swaps the check image and posts the
 * model to faceImageHandler. Rows whose model is already added and selected are drawn locked and
 * are also posted each time they are drawn.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.ContactComparator_CN;
import com.bravevel.bravevel.utils.ContactTitleComparator_EN;
import com.bravevel.bravevel.view.SortContactList;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class CreatContactGroupListAdapter extends BaseExpandableListAdapter
{

	/**
	 * The caller's list; only sort() reads it, copying its entries into assort.
	 */
	private List<ContactModel> collection;

	private LayoutInflater inflater;

	/**
	 * Grouped and sorted view of collection, rebuilt by sort(). Every position-based lookup goes
	 * through it, and getAssort hands it out.
	 */
	private SortContactList assort = null;

	// 自定义排序
	private ContactTitleComparator_EN cnSort = new ContactTitleComparator_EN();
	private ContactComparator_CN contactSort = new ContactComparator_CN();

	private Context context;

	private DisplayImageOptions options;

	UserModel userModel;

	/**
	 * Receives a Message whose obj is the contact each time a row is toggled or an
	 * added-and-selected row is drawn.
	 */
	private Handler faceImageHandler;

	public CreatContactGroupListAdapter(Context context, List<ContactModel> contactList, Handler faceImageHandler)
	{
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.collection = contactList;
		this.faceImageHandler = faceImageHandler;

		// The default avatar is shown for empty, loading and failed URLs. Photos get 5 dp rounded
		// corners, are cached in memory and on disk, and are decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar).showImageOnLoading(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar).displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(context, 5))).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Current user info, read from shared preferences once when the adapter is built.
		userModel = AgentSharedPreferences.getUserInfo(context);
		// Groups are built here so the list can ask for counts before any updateList call.
		sort();
	}

	/**
	 * Starts from a new SortContactList, so the previous grouping is dropped. Each contact is
	 * added to the hash list, which places it under a section key. The keys are then ordered with
	 * cnSort, and each section's list is sorted in place with contactSort. For example, contacts
	 * falling under three keys give three groups, each sorted on its own.
	 */
	private void sort()
	{
		assort = new SortContactList();
		for (ContactModel contact : collection)
		{
			assort.getHashList().add(contact);
		}

		assort.getHashList().sortKeyComparator(cnSort);
		for (int i = 0; i < assort.getHashList().size(); i++)
		{
			Collections.sort(assort.getHashList().getValueListIndex(i), contactSort);
		}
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
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	/**
	 * One listener serves every row. It holds no contact and finds one through the view tags set
	 * in getChildView.
	 */
	onClickIsSelectableArea onItemClickListener = new onClickIsSelectableArea();

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent)
	{
		ViewHolder holder;
		// Views are looked up only for a newly inflated row; recycled rows reuse the holder stored
		// in the tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_creat_contact_group, null);
			holder.contract_list_click_area = (LinearLayout) convertView.findViewById(R.id.creat_group_contract_list_click_area);
			holder.line = convertView.findViewById(R.id.creat_group_line);
			holder.imageView = (ImageView) convertView.findViewById(R.id.creat_group_head);
			holder.textView = (TextView) convertView.findViewById(R.id.creat_group_name);
			holder.selecteChk = (ImageView) convertView.findViewById(R.id.creat_group_imageView_checkBox_selecte);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		final ContactModel model = assort.getHashList().getValueIndex(groupPosition, childPosition);
		String contactId = model.getContactId();
		holder.textView.setText(model.getFormatShowName());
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
		// An added-and-selected contact is forced to selected, locked against clicks and posted on
		// every draw, so the handler can receive the same model many times as rows scroll back
		// into view.
		if (model.isAddAndSelected())
		{
			holder.selecteChk.setImageResource(R.drawable.image_pick_myself);
			holder.contract_list_click_area.setEnabled(false);
			model.setContactSelected(true);

			Message msg = new Message();
			msg.obj = model;
			// An uptime of 0 is already past, so the message is handled without delay.
			faceImageHandler.sendMessageAtTime(msg, 0);
		}

		// Locked contacts show the pick-myself image with grey text (204,204,204); other rows use
		// dark text (68,68,68). The colour is set on every branch because recycled views keep the
		// previous row's colour.
		if (model.isContactSelected())
		{
			if (model.isAddAndSelected())
			{
				holder.selecteChk.setImageResource(R.drawable.image_pick_myself);
				holder.contract_list_click_area.setEnabled(false);
				holder.textView.setTextColor(Color.rgb(204, 204, 204));
			}
			else
			{
				holder.selecteChk.setImageResource(R.drawable.image_pick_selected);
				holder.textView.setTextColor(Color.rgb(68, 68, 68));
			}

		}
		else
		{
			holder.selecteChk.setImageResource(R.drawable.image_pick_unselect);
			holder.textView.setTextColor(Color.rgb(68, 68, 68));
		}
		// 设置联系名称前的头像图片
		switch (contactId)
		{
			// These fixed contact ids get bundled icons instead of a loaded photo.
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
		// The header title is taken from child 0, so every group must hold at least one contact.
		ContactModel contact = assort.getHashList().getValueIndex(groupPosition, 0);
		final String title = assort.getFirstChar(contact);
		TextView textView = (TextView) convertView.findViewById(R.id.name);
		// When the title equals this fixed literal, the header text is hidden; otherwise the
		// first-char title is shown.
		if ("\ud83d\udd0d".equals(title))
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

	/**
	 * Toggles the contact behind a clicked row. It takes the check image from the row's tag and
	 * the model from the image's tag, flips isContactSelected and the image, then posts the model
	 * to faceImageHandler.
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

	/**
	 * Copies id, name and photo from model into copyModel and sets its mark flag to "1"; other
	 * fields of copyModel are left as they were.
	 */
	private void copyContactModel(ContactModel model, ContactModel copyModel)
	{
		copyModel.setContactId(model.getContactId());
		copyModel.setContactName(model.getContactName());
		copyModel.setProfilephoto(model.getProfilephoto());
		copyModel.setMarkFlag("1");
	}

	public SortContactList getAssort()
	{
		return assort;
	}

	/**
	 * Call after the source list changes: it rebuilds the groups, then asks the list to redraw.
	 */
	public void updateList()
	{
		sort();
		this.notifyDataSetChanged();
	}

}
