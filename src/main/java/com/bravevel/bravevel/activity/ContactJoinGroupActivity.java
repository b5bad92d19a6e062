/*
 * Shows a preview of one group before the user joins it. It takes a group id from the intent,
 * looks up the group's avatar and name in the local database, and counts the group's members
 * there. Tapping the join button posts a GJoinEvent on the application event bus and does not send
 * anything itself. onCreate builds the image options first, because displayImage, called from
 * initData, uses them. It then runs initViews, setListeners and initData in that order.
 */
package com.bravevel.bravevel.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.group.GJoinEvent;
import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selmera.xmpp.group.body.YHGroupJoin;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.GroupMember;
import com.bravevel.bravevel.base.orm.dto.Groups;
import com.bravevel.bravevel.base.orm.logic.GroupLogic;
import com.bravevel.bravevel.base.orm.logic.GroupMemberLogic;

import java.util.List;

public class ContactJoinGroupActivity extends BaseDbActivity {

	private TextView activity_contact_join_group_btn_back;
	private ImageView activity_contact_join_group_img;
	private TextView activity_contact_join_group_name;
	private TextView activity_contact_join_group_person_number;
	private Button activity_contact_join_group_join_btn;

	private String groupId;

	/**
	 * Built once in onCreate and shared by every displayImage call.
	 */
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_contact_join_group);
		// groupId is stored without a domain. selectByJid takes it as is, while the member lookup
		// and the join event append "@im.example".
		groupId = getIntent().getStringExtra("groupId");

		// The default avatar is shown for an empty URI, while loading and on failure. Images are
		// cached in memory but not on disk and drawn with corners rounded by 5dp converted to
		// pixels. RGB_565 uses 2 bytes per pixel instead of 4, at the cost of transparency.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.resetViewBeforeLoading(true).cacheOnDisk(false)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(this, 5)))
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		initViews();
		setListeners();
		initData();
	}

	private void initViews() {
		activity_contact_join_group_btn_back = (TextView) findViewById(R.id.activity_contact_join_group_btn_back);
		activity_contact_join_group_img = (ImageView) findViewById(R.id.activity_contact_join_group_img);
		activity_contact_join_group_name = (TextView) findViewById(R.id.activity_contact_join_group_name);
		activity_contact_join_group_person_number = (TextView) findViewById(R.id.activity_contact_join_group_person_number);
		activity_contact_join_group_join_btn = (Button) findViewById(R.id.activity_contact_join_group_join_btn);
	}

	private void setListeners() {
		this.setBackButton(activity_contact_join_group_btn_back);
		activity_contact_join_group_join_btn
				.setOnClickListener(new OnJoinGroupClickListener());
	}

	private void initData() {
		GroupLogic groupLogic = new GroupLogic(getHelper());
		Groups groups = groupLogic.selectByJid(groupId);

		// When no stored group matches, the image, name and count keep whatever the layout shows
		// by default.
		if (groups != null){
			displayImage(groups.getProfilephoto(), activity_contact_join_group_img);
			activity_contact_join_group_name.setText(groups.getName());
			GroupMemberLogic groupMemberLogic = new GroupMemberLogic(getHelper());
			List<GroupMember> list = groupMemberLogic.selectByGroupId(groupId+"@im.example");
			// The count is the number of member rows found. For example, 3 rows give the text
			// "(共3人)".
			activity_contact_join_group_person_number.setText("(共"
					+ list.size() + "人)");
		}
	}

	private void displayImage(String url, ImageView image) {
		// Every callback is empty, so the outcome of a load is only what the options above
		// display.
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
	
	private class OnJoinGroupClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// No fields are set on the join body here, so the event carries only the group JID as
			// data.
			YHGroupJoin groupJoin = new YHGroupJoin();
			GJoinEvent joinEvent = new GJoinEvent(groupJoin,groupId+"@im.example");
			// The event goes to the application-wide bus. The activity neither waits for a result
			// nor closes after posting.
			YHApplication.get().getEventBus().post(joinEvent);
		}

	}

}
