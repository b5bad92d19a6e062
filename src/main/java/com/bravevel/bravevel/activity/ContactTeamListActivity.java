/*
 * Lists the groups stored in the local database, each with a grid portrait of up to nine tiles,
 * and filters the list as the user types. initData reads every group and counts its members. It
 * takes the tile layout for that count from the raw data resource through getBitmapEntitys, fills
 * each tile with a cropped image, and merges the tiles with GroupPortrait. The finished models go
 * to ContactTeamListView, and the text watcher asks it to filter the same groupList.
 */
package com.bravevel.bravevel.activity;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.GroupMember;
import com.bravevel.bravevel.base.orm.dto.Groups;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.GroupLogic;
import com.bravevel.bravevel.base.orm.logic.GroupMemberLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.ContactGroupModel;
import com.bravevel.bravevel.utils.PropertiesUtil;
import com.bravevel.bravevel.view.ContactTeamListView;
import com.bravevel.bravevel.view.CustomEditText;
import com.bravevel.bravevel.view.GroupPortrait;
import com.bravevel.bravevel.view.MyBitmapEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

/**
 * 群列表
 *
 */
public class ContactTeamListActivity extends BaseDbActivity{
	private PullToRefreshSwipeListView activity_contact_team_list;
	private CustomEditText activity_contact_team_search_edit_search;
	private ContactTeamListView contactTeamListView;
	
	/**
	 * Built once in initData and passed unchanged to every search, so filtering always starts from
	 * all groups.
	 */
	private List<ContactGroupModel> groupList;
	
	private TextView activity_contact_team_btn_back;
	private DisplayImageOptions options;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_team_list);
        
        initViews();
        setListeners();
        initData();
        
    }
    
	private void initViews() {
		activity_contact_team_list = (PullToRefreshSwipeListView) findViewById(R.id.activity_contact_team_list);
		activity_contact_team_search_edit_search = (CustomEditText) findViewById(R.id.activity_contact_team_search_edit_search);
		activity_contact_team_btn_back = (TextView) findViewById(R.id.activity_contact_team_btn_back);
	}
	private void setListeners() {
		setBackButton(activity_contact_team_btn_back);
		activity_contact_team_search_edit_search.addTextChangedListener(watcher);
	}
	
	
	private void initData() {
		
		
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_avatar)  //设置图片Uri为空或是错误的时候显示的图片
		.showImageOnLoading(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar)       //设置图片加载或解码过程中发生错误显示的图片	
		.cacheInMemory(true)  //设置图片是否缓存在内存中
		.cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(this,5))) //设置成圆角图片
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.build();  //构建完成
		contactTeamListView = new ContactTeamListView(me,activity_contact_team_list);
		groupList = new ArrayList<ContactGroupModel>();
		GroupLogic logic = new GroupLogic(getHelper());
		GroupMemberLogic memberLogic = new GroupMemberLogic(getHelper());
		PersonLogic personLogic = new PersonLogic(getHelper());
		List<Groups> list = logic.selectAll();
		if(list != null && list.size() > 0) {
			for(Groups group : list) {
				ContactGroupModel contactGroupModel = new ContactGroupModel();
				contactGroupModel.setGroupName(group.getName());
				List<GroupMember> memberList = memberLogic.selectByGroupId(group.getGroupid());
				// The size is read without a null check on the returned list.
				int memberNo = memberList.size();
				
				
				// Portraits use at most nine tiles. For example, a group of 12 members gets 9
				// tiles, taken from the first nine members.
				if(memberList.size() > 9){
					memberNo = 9;
				}
				Bitmap[] mBitmaps = new Bitmap[memberNo];
				// The layout is looked up by the capped count, so it has one entry per tile in
				// index order.
				List<MyBitmapEntity> mEntityList = getBitmapEntitys(memberNo);
			    for (int i = 0; i < memberNo; i++) {
			    	Person personDto = new Person();
					// The member's user id is passed through JID.getName before the Person lookup.
					personDto.setUserId(JID.getName(memberList.get(i).getUserId()));
					List<Person> personList = personLogic.selectByUserid(personDto);
			    	Bitmap loadedBitMap = null;
					boolean flag = false;
					if(personList != null && personList.size() > 0) {
					}
					
					// flag is never set to true in this loop, so every tile here is the scaled
					// bg_head image.
					if (!flag) {
						loadedBitMap = GroupPortrait.getScaleBitmap(getResources(),R.drawable.bg_head);
					}
			        // 对bitmaps缩放并裁剪
			    	mBitmaps[i] = ThumbnailUtils.extractThumbnail(loadedBitMap,(int) mEntityList.get(i).getWidth(),(int) mEntityList.get(i).getHeight());
			      
			    }
				
				// Each bitmap is paired with the layout entry of the same index to draw the
				// combined portrait.
				Bitmap combineBitmap = GroupPortrait.getCombineBitmaps(mEntityList,mBitmaps);
				contactGroupModel.setGroupImg(combineBitmap);
				groupList.add(contactGroupModel);
			}
		}
		contactTeamListView.initData(groupList);
	}
	/**
	 * 展示图片
	 */
	private void displayImage(String imageurl,ImageView img){
			// Loads the URL into the view with the rounded default-avatar options. The listener
			// only logs the time the load completes.
			ImageLoader.getInstance().displayImage(imageurl, img, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					Log.d("onLoadingComplete", Calendar.getInstance().getTimeInMillis()+"");
				}
			});
	}
	
	
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			String searchContact = activity_contact_team_search_edit_search.getText().toString();
			// Filtering is delegated to ContactTeamListView and always runs over the full
			// groupList with the whole field text.
			contactTeamListView.searchData(groupList,searchContact);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * 从配置数据读取组合图片中各图片的宽度、高度及坐标
	 * @param count 图片的数目
	 * @return List<MyBitmapEntity> 各图片的位置与尺寸
	 */
	private List<MyBitmapEntity> getBitmapEntitys(int count) {
		// The resource value stored under the tile count is split on ";" into tiles, and each tile
		// on "," into x, y, width and height. For example, "0,0,40,40;40,0,40,40" gives two
		// entities at x 0 and x 40, each 40 by 40. split never returns null, so an entity is
		// always created. Each tile needs four numeric parts, or the parsing throws.
		List<MyBitmapEntity> mList = new LinkedList<MyBitmapEntity>();
		
		String[] arr1 = PropertiesUtil.readData(this,String.valueOf(count),R.raw.data).split(";");
		for (String string : arr1) {
			String[] arr2 = string.split(",");
			MyBitmapEntity entity = null;
			if(arr2 != null){
				entity = new MyBitmapEntity();
				entity.setX(Float.valueOf(arr2[0]));
				entity.setY(Float.valueOf(arr2[1]));
				entity.setWidth(Float.valueOf(arr2[2]));
				entity.setHeight(Float.valueOf(arr2[3]));
			}
			mList.add(entity);
		}
		return mList;
	}
}
