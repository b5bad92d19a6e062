/*
 * Binds group members to rows that show a name, an avatar and a selection mark image, reusing rows
 * through a ViewHolder kept in each row's tag. The mark shows model.isSelected(), and the current
 * user's own row hides it. Avatars load through Universal Image Loader unless the avatar string is
 * blank.
 */
package com.bravevel.bravevel.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.model.GroupMemberModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.selmera.xmpp.util.JID;

import java.util.List;

import net.velbelix.android.views.AbstractListAdapter;
import net.velbelix.android.views.AbstractListView;

public class GroupMemberDeleteListAdapter extends AbstractListAdapter<GroupMemberModel> {

	/**
	 * Field initializers run after the superclass constructor, so getActivity() here reads
	 * whatever the AbstractListAdapter constructor set up.
	 */
	private String myId = AgentSharedPreferences.getUserInfo(getActivity()).getUser_id();

	/**
	 * One option set serves every avatar load: the default avatar for an empty URI or a failure,
	 * memory and disk caching, corners rounded by 5 dp, EXIF orientation applied, and RGB_565
	 * decoding at 2 bytes per pixel.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
			.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(getActivity(), 5))).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	public GroupMemberDeleteListAdapter(AbstractListView listView, List<GroupMemberModel> model) {
		super(listView, model);
	}

	@Override
	public GroupMemberModel getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A new row is inflated only when no recycled one is offered, and its views are looked up
		// once and kept in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_group_member_delete, null);

			holder = new ViewHolder();

			holder.list_item_group_member_delete_img_avatar = (ImageView) convertView.findViewById(R.id.list_item_group_member_delete_img_avatar);
			holder.list_item_group_member_delete_txt_name = (TextView) convertView.findViewById(R.id.list_item_group_member_delete_txt_name);
			holder.list_item_group_member_delete_chx = (ImageView) convertView.findViewById(R.id.list_item_group_member_delete_chx);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GroupMemberModel model = getItem(position);

		holder.list_item_group_member_delete_txt_name.setText(model.getName());

		// A blank avatar sets the default image directly, which also replaces any picture left on
		// a recycled row.
		if (!AgentUtils.isBlank(model.getAvatar())) {
			displayImage(model.getAvatar(), holder.list_item_group_member_delete_img_avatar);
		} else {
			holder.list_item_group_member_delete_img_avatar.setImageResource(R.drawable.default_avatar);
		}

		// The member whose userId (a JID) names the current user gets no checkbox, so that row
		// cannot be marked.
		if (myId.equals(JID.getName(model.getUserId()))) {
			holder.list_item_group_member_delete_chx.setVisibility(View.GONE);
		} else {
			holder.list_item_group_member_delete_chx.setVisibility(View.VISIBLE);
		}

		// Both branches set the image, so a recycled row never keeps the previous member's mark;
		// the image is set even when the mark is hidden.
		if (model.isSelected()) {
			holder.list_item_group_member_delete_chx.setImageResource(R.drawable.image_pick_selected);
		} else {
			holder.list_item_group_member_delete_chx.setImageResource(R.drawable.image_pick_unselect);
		}

		return convertView;
	}

	private void displayImage(String url, ImageView image) {

		// These listener callbacks do nothing; the fallback image on failure comes from options.
		ImageLoader.getInstance().displayImage(url, image, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**
	 * Holds a row's three views so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView list_item_group_member_delete_img_avatar;
		TextView list_item_group_member_delete_txt_name;
		ImageView list_item_group_member_delete_chx;
	}
}
