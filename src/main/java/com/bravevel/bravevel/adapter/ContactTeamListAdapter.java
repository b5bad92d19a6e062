/*
 * Shows team groups in a list built on AbstractListAdapter, binding each ContactGroupModel's
 * bitmap and name into a recycled row. Each bind attaches a new OnContactClickListener to the row
 * area that holds that row's model.
 */
package com.bravevel.bravevel.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.model.ContactGroupModel;

import java.util.List;

import net.velbelix.android.views.AbstractListAdapter;
import net.velbelix.android.views.AbstractListView;

/**
 * 云客-我的团队adapter
 * 
 */
public class ContactTeamListAdapter extends
		AbstractListAdapter<ContactGroupModel> {

	private DisplayImageOptions options;

	public ContactTeamListAdapter(AbstractListView listView,
			List<ContactGroupModel> model) {
		super(listView, model);
		// Rounded avatar settings with a 5 dp corner radius and the default avatar shown while
		// loading, for an empty URI and on failure; getActivity comes from the base adapter.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(
						getActivity(), 5))).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public ContactGroupModel getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public int getViewTypeCount() {
		// Two view types are reported, but getView inflates the same list_item_contact_team layout
		// for every position.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ContactGroupModel model = getItem(position);
		getItemViewType(position);

		ViewHolder viewHolder;
		// Rows are inflated only when no recycled view is given; the holder stored as the tag then
		// saves the lookups on reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_contact_team,
					null);
			viewHolder.contact_team_item_portrait_img = (ImageView) convertView
					.findViewById(R.id.contact_team_item_portrait_img);
			viewHolder.contact_team_item_group_name = (TextView) convertView
					.findViewById(R.id.contact_team_item_group_name);
			viewHolder.contact_team_item_area = (LinearLayout) convertView
					.findViewById(R.id.contact_team_item_area);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The image is a bitmap already held by the model and is set directly, not through
		// ImageLoader.
		viewHolder.contact_team_item_portrait_img.setImageBitmap(model.getGroupImg());
		viewHolder.contact_team_item_group_name.setText(model.getGroupName());
		// Each bind replaces the row area's listener, so a recycled row always acts on its current
		// model.
		viewHolder.contact_team_item_area.setOnClickListener(new OnContactClickListener(model));
		return convertView;

	}

	/**
	 * 
	 * 点击监听事件
	 * 
	 */
	public class OnContactClickListener implements View.OnClickListener {
		private ContactGroupModel model;

		public OnContactClickListener(ContactGroupModel model) {
			this.model = model;
		}

		/**
		 * A click on the row area has no effect.
		 */
		@Override
		public void onClick(View v) {
		}
	}

	class ViewHolder {
		ImageView contact_team_item_portrait_img;
		TextView contact_team_item_group_name;
		LinearLayout contact_team_item_area;
	}
}
