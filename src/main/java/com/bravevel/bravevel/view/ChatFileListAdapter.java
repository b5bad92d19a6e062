/*
 * List adapter for the file messages in a chat. Each row's ChatMsgModel holds a JSON message,
 * which is parsed into a YHMsgFile to fill the file name, size, type icon, time and sender. Rows
 * reuse their views through a ViewHolder kept in the row's tag.
 */
package com.bravevel.bravevel.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.msg.body.YHMsgFile;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.utils.AgentUtils;

import java.util.List;

import net.velbelix.android.views.AbstractListAdapter;
import net.velbelix.android.views.AbstractListView;

public class ChatFileListAdapter extends AbstractListAdapter<ChatMsgModel> {

	public ChatFileListAdapter(AbstractListView view,
			List<ChatMsgModel> collection) {
		super(view, collection);
	}

	@Override
	public ChatMsgModel getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChatMsgModel model = getItem(position);

		getItemViewType(position);
		
		ViewHolder viewHolder = null;
		
		if (convertView == null) {

			viewHolder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.list_item_chat_file, null);
			viewHolder.list_item_chat_file_list_img = (ImageView) convertView.findViewById(R.id.list_item_chat_file_list_img);
			viewHolder.list_item_chat_file_list_name = (TextView) convertView.findViewById(R.id.list_item_chat_file_list_name);
			viewHolder.list_item_chat_file_list_time = (TextView) convertView.findViewById(R.id.list_item_chat_file_list_time);
			viewHolder.list_item_chat_file_list_size = (TextView) convertView.findViewById(R.id.list_item_chat_file_list_size);
			viewHolder.list_item_chat_file_list_from = (TextView) convertView.findViewById(R.id.list_item_chat_file_list_from);
			
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The message JSON is parsed again on every bind, including when a recycled row is reused
		// for the same item.
		YHMsgFile msg = JSON.parseObject(model.getMessage(), YHMsgFile.class);
		viewHolder.list_item_chat_file_list_name.setText(msg.getBody().getFilename());
		
		// The body carries the size as a string, and a non-numeric value makes Long.parseLong
		// throw NumberFormatException while the row is being bound.
		long bytes = Long.parseLong(msg.getBody().getSize());
		
		viewHolder.list_item_chat_file_list_time.setText(AgentUtils.formatTime(model.getTimestamp()));
		viewHolder.list_item_chat_file_list_size.setText(AgentUtils.formatFileSize(bytes));
		
		// The sender name is shown after the fixed "来自:" prefix.
		viewHolder.list_item_chat_file_list_from.setText("来自:" + model.getFromUserName());
		// The icon resource is picked by AgentUtils from the file name alone.
		viewHolder.list_item_chat_file_list_img.setBackgroundResource(AgentUtils.getFileIconResource(msg.getBody().getFilename()));
		
		return convertView;
	}
	
	/**
	 * Narrows the base adapter's activity to BaseDbActivity. The cast throws ClassCastException if
	 * the hosting activity is of another type.
	 */
	public BaseDbActivity getActivity(){
		return (BaseDbActivity) super.getActivity();
	}
	
	class ViewHolder {
		ImageView list_item_chat_file_list_img;
		TextView list_item_chat_file_list_name;
		TextView list_item_chat_file_list_time;
		TextView list_item_chat_file_list_size;
		TextView list_item_chat_file_list_from;
	}
}
