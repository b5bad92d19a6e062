/*
 * Shows incoming friend requests and lets the user accept them. Each row binds photo, name and
 * message, and sets the button's label, enabled state and background from the model's status: 0
 * pending, 1 acceptable, 2 added. Clicking an enabled button runs addContact. It builds an
 * invite-accept message from the user's own Person record and the contact's data, and posts it on
 * the application event bus. It then marks the row added, refreshes it, asks the contact list to
 * update and changes the chat session type. Last, it calls the follow endpoint; on HTTP 200 the
 * response listener marks the local Person as followed.
 */
package com.bravevel.bravevel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.contact.InviteAcceptEvent;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.util.ImageUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selmera.xmpp.contact.body.YHContactHead;
import com.selmera.xmpp.contact.body.YHContactInfo;
import com.selmera.xmpp.contact.body.YHInviteAccept;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.ChatSessionLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.ServerConstants;

import java.util.Calendar;
import java.util.List;

import net.velbelix.android.views.AbstractListAdapter;
import net.velbelix.android.views.AbstractListView;

import org.apache.http.Header;
import org.json.JSONObject;

public class ContactNewFriendListAdapter extends AbstractListAdapter<ContactModel> {
	/**
	 * Reassigned on every getView call, so it only ever refers to the holder of the row bound
	 * last.
	 */
	private ViewHolder viewHolder = null;
	/**
	 * getCount reads this list's size, so items must be added to or removed from this same list
	 * for the row count to change.
	 */
	private List<ContactModel> contactList = null;

	private DisplayImageOptions options;

	private DatabaseHelper helper;

	public ContactNewFriendListAdapter(AbstractListView lv, List<ContactModel> contactList) {
		super(lv, contactList);
		this.contactList = contactList;

		// Unlike the contact list options, this also shows the default avatar while loading, so a
		// recycled row does not briefly show the previous person's photo.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(getActivity(), 5)))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public ContactModel getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ContactModel model = getItem(position);
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = inflater.inflate(R.layout.list_item_contact_new_friend, null);
			viewHolder.list_item_contact_new_friend_portrait_img = (ImageView) contentView.findViewById(R.id.list_item_contact_new_friend_portrait_img);
			viewHolder.list_item_contact_new_friend_group_name = (TextView) contentView.findViewById(R.id.list_item_contact_new_friend_group_name);
			viewHolder.list_item_contact_new_friend_area = (LinearLayout) contentView.findViewById(R.id.list_item_contact_new_friend_area);
			viewHolder.list_item_contact_new_friend_btn = (Button) contentView.findViewById(R.id.list_item_contact_new_friend_btn);
			// The original background is captured once per inflated row so it can be restored
			// after status 2 clears it.
			viewHolder.list_item_contact_new_friend_btn_bg = viewHolder.list_item_contact_new_friend_btn.getBackground();
			viewHolder.list_item_new_friend_line = contentView.findViewById(R.id.list_item_new_friend_line);
			viewHolder.list_item_contact_new_friend_msg = (TextView)contentView.findViewById(R.id.list_item_contact_new_friend_msg);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		// The divider is hidden only on the final row.
		if (position == (getCount() - 1)) {
			viewHolder.list_item_new_friend_line.setVisibility(View.GONE);
		} else {
			viewHolder.list_item_new_friend_line.setVisibility(View.VISIBLE);
		}
		displayImage(model.getProfilephoto(), viewHolder.list_item_contact_new_friend_portrait_img);
		viewHolder.list_item_contact_new_friend_group_name.setText(model.getContactName());
		viewHolder.list_item_contact_new_friend_msg.setText(model.getMsg());
		// Status 1 is the only state with an enabled button, and a disabled button gets no clicks,
		// so addContact is reached only for status 1 rows; any other status leaves the button as
		// the reused view had it.
		if (model.getStatus() == 1) {
			viewHolder.list_item_contact_new_friend_btn.setText("接受");
			viewHolder.list_item_contact_new_friend_btn.setEnabled(true);
			viewHolder.list_item_contact_new_friend_btn.setBackground(viewHolder.list_item_contact_new_friend_btn_bg);
		} else if (model.getStatus() == 2) {
			viewHolder.list_item_contact_new_friend_btn.setText("已添加");
			viewHolder.list_item_contact_new_friend_btn.setEnabled(false);
			viewHolder.list_item_contact_new_friend_btn.setBackground(null);
		} else if (model.getStatus() == 0) {
			viewHolder.list_item_contact_new_friend_btn.setText("待确认");
			viewHolder.list_item_contact_new_friend_btn.setEnabled(false);
			viewHolder.list_item_contact_new_friend_btn.setBackground(viewHolder.list_item_contact_new_friend_btn_bg);
		} else if (model.getStatus() == 3) {

		}

		// A fresh listener is bound per row so a recycled view always acts on the model now shown
		// in it.
		viewHolder.list_item_contact_new_friend_btn.setOnClickListener(new OnContactClickListener(model));
		return contentView;
	}

	@Override
	public int getCount() {
		super.getCount();
		// The row count comes from contactList and not from the superclass value.
		return contactList.size();
	}

	class ViewHolder {
		private LinearLayout list_item_contact_new_friend_area;
		private ImageView list_item_contact_new_friend_portrait_img;
		private TextView list_item_contact_new_friend_group_name;
		private Button list_item_contact_new_friend_btn;
		private Drawable list_item_contact_new_friend_btn_bg;
		private View list_item_new_friend_line;
		private TextView list_item_contact_new_friend_msg;
	}

	/**
	 * Asynchronous load with this adapter's options; only completion is logged, with a timestamp.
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

	public class OnContactClickListener implements View.OnClickListener {
		private ContactModel model;

		public OnContactClickListener(ContactModel model) {
			this.model = model;
		}

		@Override
		public void onClick(View arg0) {
			addContact(model);
		}
	}

	/**
	 * Runs addContact when the finger lifts and returns true for every event, so the view's own
	 * click handling never sees the touch.
	 */
	public class OnContactTouchListener implements View.OnTouchListener {
		private ContactModel model;

		public OnContactTouchListener(ContactModel model) {
			this.model = model;
		}

		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			if (arg1.getAction() == MotionEvent.ACTION_UP) {
				addContact(model);
			}
			return true;
		}

	}

	private void addContact(ContactModel model) {
		// Each getHelper here is paired with a releaseHelper further down.
		helper =   OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
		
		PersonLogic personLogic = new PersonLogic(helper);
		
		UserModel userModel = AgentSharedPreferences.getUserInfo(getActivity());
		
		Person person = new Person();
		
		person.setUserId(userModel.getUser_id());
		
		// Looks up the logged-in user's own Person; get(0) throws if no row matches that user id.
		List<Person> personList = personLogic.selectByUserid(person);
		
		Person fromPerson = personList.get(0);
		
		// The photo URL is used as both the url and the filename of each head.
		YHContactHead fromhead = new YHContactHead();
		fromhead.setUrl(fromPerson.getProfilephoto());
		fromhead.setFilename(fromPerson.getProfilephoto());
		
		
		YHContactInfo from = new YHContactInfo(fromPerson.getName(), fromhead);
		YHContactHead head = new YHContactHead();
		head.setUrl(model.getProfilephoto());
		head.setFilename(model.getProfilephoto());

		YHContactInfo to = new YHContactInfo(model.getContactName(), head);

		YHInviteAccept invite = new YHInviteAccept();
		invite.setFrom(from);
		invite.setTo(to);

		// The event carries the accept message plus the contact id and is left to subscribers of
		// the event bus to send.
		InviteAcceptEvent event = new InviteAcceptEvent(invite, model.getContactId());
		YHApplication.get().getEventBus().post(event);

		// Marking status 2 before notifyDataSetChanged re-renders the row as added with its button
		// disabled; this is done before the server call and is not undone on failure.
		model.setStatus(2);
		this.notifyDataSetChanged();
		
		OpenHelperManager.releaseHelper();

		YHApplication.get().getEventBus().post(new MainActivity.UpdateContactListEvent());

		
		// Takes a separate helper from the application context for the chat session update.
		DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		ChatSessionLogic sessionLogic = new ChatSessionLogic(helper);

		sessionLogic.updateType(userModel.getUser_id(), 0);
		OpenHelperManager.releaseHelper();
		// 调接口更新关注状态
		String url = ServerConstants.Path.PUT_FOLLOW_POST(getActivity()) + "/" + JID.getName(model.getContactId()) + "?both=1";
		// No request body and no loading indicator; the full contact id is passed so the listener
		// can find the local Person.
		HttpUtils.post(url, null, new UpdateUserInfoListener(getActivity(), false, model.getContactId()));
	}

	private class UpdateUserInfoListener extends JsonAsyncRespoListener {
		/**
		 * Holds the full contact JID; onSuccess reduces it with JID.getName to the key used by
		 * getByUserId.
		 */
		String userId = "";

		/**
		 * @param context
		 *            Context
		 * @param isShowLoading
		 *            isShowLoading
		 */
		public UpdateUserInfoListener(Context context, boolean isShowLoading, String userId) {
			super(context, isShowLoading);
			this.userId = userId;

		}

		/**
		 * 接口调用成功后，更新本地的关注状态
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
			super.onSuccess(statusCode, headers, result);
			// Only exactly 200 updates local state; any other success status changes nothing.
			if (statusCode == 200) {

				// Acquires its own helper, since the ones taken in addContact are released by now.
				DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
				try {
					PersonLogic pLogic = new PersonLogic(dbHelper);
					Person dto = pLogic.getByUserId(JID.getName(userId));
					// No local Person for that id means nothing is updated.
					if (dto != null) {
						dto.setIsFocus(1);
						pLogic.update(dto);
					}
				} finally {
					OpenHelperManager.releaseHelper();
				}

			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject result) {
			// Failure only runs the base handling; the row keeps status 2 and the Person stays
			// unfollowed locally.
			super.onFailure(statusCode, headers, error, result);
		}
	}
}
