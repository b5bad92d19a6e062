/*
 * Binds chat sessions to list rows that show a rounded avatar and a display name. The constructor
 * builds two image-loader option sets once. getView reuses row views through a holder stored as
 * the view's tag, picks the name text, then routes the avatar URL to one of two private loaders
 * according to the session type. Both loaders go through the shared ImageLoader singleton and
 * differ only in the option set they pass.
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.model.ChatSessionModel;
import com.bravevel.bravevel.utils.AgentUtils;

import java.util.List;

import net.velbelix.android.views.AbstractListAdapter;
import net.velbelix.android.views.AbstractListView;

public class SelectChatSessionListAdapter extends AbstractListAdapter<ChatSessionModel>{

	
	
	/**
	 * Used for avatars of sessions whose type is not 1: cached in memory and on disk, rounded with
	 * a 5 dp corner radius, decoded as RGB_565, and replaced by the default avatar for an empty
	 * URI or a failed load.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions groupOptions;
	public SelectChatSessionListAdapter(AbstractListView listView,
			List<ChatSessionModel> model) {
		super(listView, model);
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(getActivity(), 5)))
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
        // Same settings as options, except that the disk cache is off and the view is reset before
        // loading, so a recycled row drops its previous avatar instead of showing it until the new
        // one arrives.
        groupOptions = new DisplayImageOptions.Builder()
         .showImageForEmptyUri(R.drawable.default_avatar)
         .showImageOnFail(R.drawable.default_avatar)
         .cacheInMemory(true)
         .cacheOnDisk(false)
         .resetViewBeforeLoading(true)
         .displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(getActivity(), 5)))
         .considerExifParams(true)
         .bitmapConfig(Bitmap.Config.RGB_565)
         .build();
	}
	
	@Override
	public ChatSessionModel getItem(int position) {
		return super.getItem(position);
	}

	static class ViewHolder{
		ImageView list_item_select_chat_session_head;
		TextView list_item_select_chat_session_name;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Inflates the row and looks up its child views only when the list has no recycled row to
		// offer; the holder saved as the tag lets later calls skip findViewById.
		if(null == convertView){
			convertView = inflater.inflate(R.layout.list_item_select_chat_session, null);
			holder = new ViewHolder();
			holder.list_item_select_chat_session_head = (ImageView) convertView.findViewById(R.id.list_item_select_chat_session_head);
			holder.list_item_select_chat_session_name =  (TextView) convertView.findViewById(R.id.list_item_select_chat_session_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ChatSessionModel model = getItem(position);
		
		// A nickname that AgentUtils.isBlank rejects falls back to the raw chat id.
		if(!AgentUtils.isBlank(model.getNickName())){
			holder.list_item_select_chat_session_name.setText(model.getNickName());
		}else{
			holder.list_item_select_chat_session_name.setText(model.getChatid());
		}
		
		// A blank avatar URL bypasses the image loader and sets the default drawable directly.
		if(AgentUtils.isBlank(model.getAvatar())){
			holder.list_item_select_chat_session_head.setImageResource(R.drawable.default_avatar);
		}else{
			 // Type 1 goes to groupOptions, which skips the disk cache; every other type uses the
			 // disk-cached options.
			 if(1 == model.getType()){ 
				 //群
				 displayImageUnCache(model.getAvatar(), holder.list_item_select_chat_session_head);
			}else{
				//个人
				displayImage(model.getAvatar(), holder.list_item_select_chat_session_head);
			}
		}
		
		return convertView;
	}
	
	
	private void displayImage(String avatar,ImageView imageView){
		ImageLoader.getInstance().displayImage(avatar, imageView, options);
	}
	
	private void displayImageUnCache(String avatar,ImageView imageView){
		ImageLoader.getInstance().displayImage(avatar, imageView, groupOptions);
	}
	
}
