/*
 * Backs an expandable contact list whose sections and rows are read from the SortContactList held
 * in assort. A group index picks a section of its hash list and a child index picks a contact
 * inside it. Group headers show the section key of that section's first contact, hiding it for the
 * search symbol and adding a label for the star section. Child rows choose a display name, show a
 * notification badge, and pick an avatar: fixed drawables for special entry ids, otherwise a
 * rounded image loaded asynchronously through ImageLoader. After setAssort swaps the source,
 * updateList makes the list re-read everything.
 */
package com.bravevel.bravevel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.view.SortContactList;

import java.util.Calendar;
import java.util.List;

public class ContactListAdapter extends BaseExpandableListAdapter {
	private List<ContactModel> collection;
	private Context context;
	private LayoutInflater inflater;
	private DatabaseHelper helper;
	/**
	 * Every getter below reads through assort.getHashList(), so replacing it with setAssort
	 * changes all groups and children at once; call updateList afterwards so the view re-queries
	 * counts.
	 */
	private SortContactList assort = null;

	private DisplayImageOptions options;

	public ContactListAdapter(Context context, List<ContactModel> contactList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		collection = contactList;

		// A null or empty URI and a failed load both show the default avatar; corners are rounded
		// by 5dp converted to pixels, and RGB_565 stores 2 bytes per pixel instead of 4 for
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(context, 5)))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		assort = new SortContactList();
	}

	public void setAssort(SortContactList assort) {
		this.assort = assort;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions; with hasStableIds returning false the list does not rely on them
		// staying tied to a contact after data changes.
		return childPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean arg2, View contentView, ViewGroup arg4) {
		ViewHolder holder ;
		// A recycled row carries its ViewHolder in the tag, so findViewById runs only on first
		// inflation; every widget below is therefore reset on each bind, because reused rows keep
		// their old state.
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = inflater.inflate(R.layout.list_item_contact, null);
			holder.contract_list_click_area = (LinearLayout) contentView.findViewById(R.id.contract_list_click_area);
			holder.line = contentView.findViewById(R.id.line);
			holder.imageView = (ImageView) contentView.findViewById(R.id.head);
			holder.textView = (TextView) contentView.findViewById(R.id.name);
			holder.contract_list_count_btn = (TextView) contentView.findViewById(R.id.contract_list_count_btn);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		ContactModel model = assort.getHashList().getValueIndex(groupPosition, childPosition);
		
		String contactId = model.getContactId();
		
		String contactName = model.getContactName();
		
		String remarkName = model.getRemarkname();
		
		// Name priority is remark name, then contact name, then a fixed placeholder label when
		// both are blank.
		if (AgentUtils.isBlank(remarkName)) {
			if (AgentUtils.isBlank(contactName)) {
				holder.textView.setText("未命名");
			} else {
				holder.textView.setText(contactName);
			}
		} else {
			holder.textView.setText(remarkName);
		}
		// The divider is hidden under the last child of each group, e.g. with 3 children it is
		// gone only at childPosition 2.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			holder.line.setVisibility(View.GONE);
		} else{
			holder.line.setVisibility(View.VISIBLE);
		}

		// A zero count hides the badge; any other value, including a negative one, is shown as its
		// text.
		if (model.getNotifyCount() == 0) {
			holder.contract_list_count_btn.setVisibility(View.GONE);
		} else {
			holder.contract_list_count_btn.setVisibility(View.VISIBLE);
			holder.contract_list_count_btn.setText(String.valueOf(model.getNotifyCount()));
		}
		// Entry "10000" uses a built-in icon only when it has no photo; the YUN_CONTACT_* ids are
		// fixed entries that always use bundled icons; every other contact loads its profile
		// photo.
		if ("10000".equals(contactId)) {
			if (AgentUtils.isBlank(model.getProfilephoto())) {
				holder.imageView.setImageResource(R.drawable.icon_cloud_secretary);
			} else {
				displayImage(model.getProfilephoto(), holder.imageView);
			}

		} else if ("YUN_CONTACT_ADD_PHONE_CONTACT".equals(contactId)) {
			holder.imageView.setImageResource(R.drawable.icon_add_contact);
		} else if ("YUN_CONTACT_NEW_FRIEND".equals(contactId)) {
			holder.imageView.setImageResource(R.drawable.icon_new_frienf);
		} else if ("YUN_CONTACT_MY_GROUP".equals(contactId)) {
			holder.imageView.setImageResource(R.drawable.icon_my_group);
		} else if("YUN_CONTACT_MY_TEAM".equals(contactId)){
			holder.imageView.setImageResource(R.drawable.icon_my_team);
		} else if ("YUN_CONTACT_SWEEP".equals(contactId)) {
			holder.imageView.setImageResource(R.drawable.icon_sweep);
		} else {
			displayImage(model.getProfilephoto(), holder.imageView);

		}
		return contentView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Child count is the size of the section list at that group index.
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
	 * Same lookup as getChild, but typed as ContactModel so callers need no cast.
	 */
	public ContactModel getItemData(int groupPosition, int childPosition) {
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean arg1, View contentView,
			ViewGroup arg3) {

		// Header views are reused without a holder; setClickable makes the header consume its own
		// taps, so they are not handled by the list as group clicks.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.list_item_contact_sort, null);
			contentView.setClickable(true);
		}
		TextView textView = (TextView) contentView.findViewById(R.id.name);

		// The header text comes from the group's first contact, so every group must hold at least
		// one child or this lookup fails.
		ContactModel model = assort.getHashList().getValueIndex(groupPosition, 0);

		String firstchar = assort.getFirstChar(model);

		// The search-symbol section gets no visible header; the star section gets a fixed label
		// appended after the symbol.
		if ("🔍".equals(firstchar)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			if ("★".equals(firstchar)) {
				firstchar += " 星标好友";
			}
			textView.setText(firstchar);
		}

		return contentView;
	}

	class ViewHolder {
		public ImageView imageView;
		public TextView textView;
		private TextView contract_list_count_btn;
		public View line;
		public LinearLayout contract_list_click_area;
		
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {

		return true;
	}

	/**
	 * Loads asynchronously with the shared options; the listener does nothing on start or failure
	 * and only logs a timestamp when loading completes.
	 */
	private void displayImage(String imageurl, ImageView img) {
		ImageLoader.getInstance().displayImage(imageurl, img, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				Log.d("onLoadingComplete", "" + Calendar.getInstance().getTimeInMillis());
			}

		});
	}

	/**
	 * Copies id, name, photo and remark name into copyModel and always sets its mark flag to "1".
	 */
	private void copyContactModel(ContactModel model, ContactModel copyModel) {
		copyModel.setContactId(model.getContactId());
		copyModel.setContactName(model.getContactName());
		copyModel.setProfilephoto(model.getProfilephoto());
		copyModel.setRemarkname(model.getRemarkname());
		copyModel.setMarkFlag("1");
	}

	public SortContactList getAssort() {
		return assort;
	}

    /**
   	 * update The List actively
   	 * 
   	 */
    public void updateList(){
    	// notifyDataSetChanged makes the list call getGroupCount and getChildrenCount again,
    	// picking up whatever assort now holds.
    	notifyDataSetChanged();
    }

	

}
