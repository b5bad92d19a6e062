/*
 * Shows contacts in an expandable list, grouped under first-character headers held in a
 * SortSearchContactList. sort() copies every contact from the caller's list into a fresh
 * SortSearchContactList. It orders the keys with LanguageComparator_CN and each group's contacts
 * with ContactComparator_CN, and every group and child lookup then indexes into that structure.
 * Reserved contact ids get fixed icons and their own tap actions, while ordinary contacts load a
 * remote avatar and open a detail screen. Taps start activities through the context, so it must be
 * a ContactSearchActivity.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.util.ImageUtil;
import com.app.bravevel.base.util.LanguageComparator_CN;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ContactDetailActivity;
import com.bravevel.bravevel.activity.ContactSearchActivity;
import com.bravevel.bravevel.activity.ScanLocationActivity;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.utils.ContactComparator_CN;
import com.bravevel.bravevel.view.SortSearchContactList;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class SearchContactListAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Rebuilt by each sort(), so group and child positions refer only to the result of the last
	 * call.
	 */
	private SortSearchContactList assort = null;
	
	private ContactModel groupContactModel;
	private List<ContactModel> list;
	private LanguageComparator_CN cnSort = new LanguageComparator_CN();
	private ContactComparator_CN contactSort = new ContactComparator_CN();
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	
	public SearchContactListAdapter(Context context,List<ContactModel> contactList){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		list = contactList;
		
		// default_avatar shows while loading, for an empty URL and on failure. Loaded images are
		// cached in memory and on disk, drawn with 5dp rounded corners and decoded as RGB_565,
		// which takes two bytes per pixel instead of the four of ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnLoading(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(context, 5)))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		sort();
	}
	
	/**
	 * Starting from a new SortSearchContactList each time keeps repeated calls from adding the
	 * same contacts twice. The keys are ordered first, then the contacts inside each group one
	 * group at a time.
	 */
	private void sort(){
		assort = new SortSearchContactList();
		for(ContactModel contact : list){
			assort.getHashList().add(contact);
		}
		assort.getHashList().sortKeyComparator(cnSort);
		for(int i = 0; i<assort.getHashList().size(); i++){
			 Collections.sort(assort.getHashList().getValueListIndex(i), contactSort);
		}
	}

	public Object getChild(int postion, int index) {
		return assort.getHashList().getValueIndex(postion, index);
	}

	/**
	 * Uses the hash of the contact id, which fits hasStableIds returning true: the id stays with
	 * the contact even after updateList regroups the list.
	 */
	public long getChildId(int groupPosition, int index) {
		return assort.getHashList().getValueIndex(groupPosition, index).getContactId().hashCode();
	}

	public View getChildView(int postion, int index, boolean isLastChild,
			View contentView, ViewGroup parent) {
		
		ViewHolder viewHoder = null;
		
		if(contentView == null){
			viewHoder = new ViewHolder();
			contentView = inflater.inflate(R.layout.list_item_contact, null);
			viewHoder.contract_list_click_area = (LinearLayout)contentView.findViewById(R.id.contract_list_click_area);
			viewHoder.line  = contentView.findViewById(R.id.line);
			viewHoder.imageView = (ImageView)contentView.findViewById(R.id.head);
			viewHoder.textView = (TextView)contentView.findViewById(R.id.name);
			contentView.setTag(viewHoder);
		}else{
			viewHoder = (ViewHolder)contentView.getTag();
		}
		
		String contactId = assort.getHashList().getValueIndex(postion, index).getContactId();
		String contactName = assort.getHashList().getValueIndex(postion, index).getContactName();
		
		viewHoder.textView.setText(contactName);
		
		// Hides the divider under the last child of a group. With 3 children, index 2 hides it and
		// indexes 0 and 1 show it. Both branches set visibility because rows are recycled.
		if(index == getChildrenCount(postion) - 1){
			viewHoder.line.setVisibility(View.GONE);
		}else{
			viewHoder.line.setVisibility(View.VISIBLE);
		}
		
		// Reserved ids get fixed drawables; every other id loads the same remote URL through
		// displayImage.
		switch (contactId) {
		case "YUN_CONTACT_ADD_PHONE_CONTACT":
			viewHoder.imageView.setImageResource(R.drawable.icon_add_contact);
			break;
		case "YUN_CONTACT_SWEEP":
			viewHoder.imageView.setImageResource(R.drawable.icon_sweep);
			break;
		case "YUN_CONTACT_NEW_FRIEND":
			viewHoder.imageView.setImageResource(R.drawable.icon_new_frienf);
			break;
		case "YUN_CONTACT_MY_GROUP":
			viewHoder.imageView.setImageResource(R.drawable.icon_my_group);
			break;
		case "YUN_CONTACT_MY_TEAM":
			viewHoder.imageView.setImageResource(R.drawable.icon_my_team);
			break;
		case "10000":
			viewHoder.imageView.setImageResource(R.drawable.icon_cloud_secretary);
			break;
			
		default:
			String imageurl = "http://tx.haiqq.com/uploads/allimg/150320/1K9152U8-3.jpg";
			displayImage(imageurl,viewHoder.imageView);
			break;
		}
		
		// A new listener on each bind keeps the tapped contact in step with the recycled row.
		viewHoder.contract_list_click_area.setOnClickListener(new OnContactClickListener(assort.getHashList().getValueIndex(postion, index)));
		return contentView;
	}

	/**
	 * Routes a tap by contact id. The add-contact entry opens the system contact picker for result
	 * 11100, and the scan entry starts ScanLocationActivity. The new-friend, group, team and
	 * "10000" entries do nothing. Any other contact opens ContactDetailActivity with its id, also
	 * for result 11100.
	 */
	public class OnContactClickListener implements View.OnClickListener{
		
		private ContactModel model;
		
		public OnContactClickListener(ContactModel model) {
			this.model = model;
		}

		public void onClick(View v) {
			String id = model.getContactId();
			switch (id) {
			case "YUN_CONTACT_ADD_PHONE_CONTACT":
				// ACTION_PICK on ContactsContract.Contacts.CONTENT_URI lets the user choose one
				// contact, and the choice arrives in the activity's onActivityResult with request
				// code 11100.
				Intent mIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				((ContactSearchActivity)context).startActivityForResult(mIntent,11100);
				break;
			case "YUN_CONTACT_SWEEP":
				Intent _intent = new Intent();
				_intent.setClass(context, ScanLocationActivity.class);
				((ContactSearchActivity)context).startActivity(_intent);
				break;
			case "YUN_CONTACT_NEW_FRIEND":
				
				break;
			case "YUN_CONTACT_MY_GROUP":
				
				break;
			case "YUN_CONTACT_MY_TEAM":
				break;
			case "10000":
				break;
			default:
				Intent intent = new Intent();
				intent.setClass(context, ContactDetailActivity.class);
				intent.putExtra("contactId", model.getContactId());
				((ContactSearchActivity)context).startActivityForResult(intent,11100);
				break;
			}
			
			
		}
    }
	class ViewHolder{
		public LinearLayout contract_list_click_area;
		public ImageView imageView;
		public TextView textView;
		public View line;
	}
	public int getChildrenCount(int postion) {
		return assort.getHashList().getValueListIndex(postion).size();
	}

	public Object getGroup(int groupPostion) {
		return assort.getHashList().getValueListIndex(groupPostion);
	}

	public int getGroupCount() {
		return assort.getHashList().size();
	}

	/**
	 * Hashes the header text built from the group's first contact, the same text getGroupView
	 * shows.
	 */
	public long getGroupId(int groupPostion) {
		ContactModel first = assort.getHashList().getValueIndex(groupPostion, 0);
		return String.valueOf(assort.getFirstChar(first.getContactId(), first.getContactName(), first.getContactType())).hashCode();
	}

	/**
	 * Header views are made clickable when first inflated, and their single TextView is looked up
	 * and rebound on every call, so no holder is kept.
	 */
	public View getGroupView(int groupPostion, boolean isExpanded, View contentView,
			ViewGroup parent) {
		groupContactModel = assort.getHashList().getValueIndex(groupPostion, 0);
		if(contentView == null){
			contentView = inflater.inflate(R.layout.list_item_contact_sort, null);
			contentView.setClickable(true);
		}
		TextView textView = (TextView) contentView.findViewById(R.id.name);
		textView.setText(assort.getFirstChar(groupContactModel.getContactId(), groupContactModel.getContactName(),groupContactModel.getContactType()));
		return contentView;
	}
	
	/**
	 * The listener only logs the completion time in milliseconds; loading and failure are covered
	 * by the placeholders in the display options.
	 */
	private void displayImage(String imageurl,ImageView img){
		ImageLoader.getInstance().displayImage(imageurl, img, options,
				new SimpleImageLoadingListener() {
			
					public void onLoadingStarted(String imageUri, View view) {
				
					}

					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Log.d("onLoadingComplete", Calendar.getInstance().getTimeInMillis()+"");
					}
				});
		
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public SortSearchContactList getAssort() {
		return assort;
	}
	
	/**
	 * Call after changing the list passed to the constructor: the adapter keeps that same list,
	 * regroups it and redraws.
	 */
	public void updateList(){
		sort();
		this.notifyDataSetChanged();
	}
}
