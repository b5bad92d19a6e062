package com.bravevel.bravevel.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Hello;
import com.bravevel.bravevel.base.orm.logic.HelloLogic;
import com.bravevel.bravevel.model.ChatSessionModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import net.velbelix.android.views.AbstractListView;

import java.util.List;

/**
 * Rows of the chat session list (IM tab and the temporary chats list). A row is drawn as in the
 * session search results (avatar or group portrait, name, last message, time, unread count, mute
 * and pinned state). The new friends row (type 6) has no stored message behind it: it shows the
 * latest friend request's text and time. In the temporary chats list the adapter also knows the
 * jid the list was opened for.
 */
public class ChatSessionListAdapter extends ChatSessionSearchListAdapter {

	private static final int ROW_SESSION = 0;
	private static final int ROW_NEW_FRIEND = 1;

	private String fromJid;
	private Context mContext;

	public ChatSessionListAdapter(AbstractListView listView, List<ChatSessionModel> model) {
		super(listView, model);
	}

	public ChatSessionListAdapter(AbstractListView listView, List<ChatSessionModel> model, String fromJid, Context mContext) {
		super(listView, model);
		this.fromJid = fromJid;
		this.mContext = mContext;
	}

	public String getFromJid() {
		return fromJid;
	}

	public Context getContext() {
		return mContext != null ? mContext : getActivity();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getType() == 6 ? ROW_NEW_FRIEND : ROW_SESSION;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == ROW_SESSION) {
			return super.getView(position, convertView, parent);
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_chat_session, null);
		}
		ChatSessionModel model = getItem(position);
		((ImageView) convertView.findViewById(R.id.list_item_chat_session_img_avatar))
				.setImageResource(R.drawable.icon_add_contact);
		((TextView) convertView.findViewById(R.id.list_item_chat_session_txt_name)).setText("新的朋友");

		DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		Hello hello;
		try {
			hello = new HelloLogic(helper).getLastHelloMessage();
		} finally {
			OpenHelperManager.releaseHelper();
		}
		TextView info = (TextView) convertView.findViewById(R.id.list_item_chat_session_txt_info);
		info.setVisibility(View.VISIBLE);
		info.setText(hello == null || AgentUtils.isBlank(hello.getMessage()) ? "" : hello.getMessage());
		((TextView) convertView.findViewById(R.id.list_item_chat_session_txt_time))
				.setText(model.getLastMessage() == null ? "" : AgentUtils.formatTime(model.getLastMessage().getTimestamp()));

		// The row is always muted: new requests show as a dot, not a count.
		convertView.findViewById(R.id.list_item_chat_session_txt_tip).setVisibility(View.GONE);
		convertView.findViewById(R.id.list_item_chat_session_img_mute)
				.setVisibility(model.getCount() > 0 ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.list_item_chat_session_img_nodisturb).setVisibility(View.INVISIBLE);
		convertView.setBackgroundResource(R.drawable.common_group_bg);
		return convertView;
	}
}
