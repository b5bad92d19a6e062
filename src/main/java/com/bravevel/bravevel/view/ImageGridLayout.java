/*
 * Builds a grid of photo cells, four to a row, from a list of PhotoItemModel, and relays taps on a
 * photo or on an add button to listeners. setData only stores the list; nothing is drawn until
 * notifyDataChange rebuilds every row from it, so it must follow each change. The add cell is
 * appended after the photos unless the list holds exactly 12 items. The deprecated
 * notifyDataChanget instead expects add cells inside the list itself, as items made by
 * getAddModel.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.model.PhotoItemModel;

import java.util.List;

/**
 * 图形展示组件。
 * 
 */
public class ImageGridLayout extends LinearLayout {

	private Context mContext;

	/**
	 * Id marking the placeholder item from getAddModel; only notifyDataChanget checks for it.
	 */
	public final static int ADD_ID = -999;

	/**
	 * Kept by reference, so edits made by the caller appear on the next rebuild.
	 */
	private List<PhotoItemModel> mData;	

	private OnPlusImageOnClick mPlusImageOnClick;
	private OnImageItemOnClick mOnImageItemOnClick;

	private LinearLayout tWholeLayout;

	boolean showAdd = true;

	public static PhotoItemModel getAddModel() {
		PhotoItemModel photoItemModel = new PhotoItemModel("", "");
		photoItemModel.setId(ADD_ID);
		return photoItemModel;
	}
	
	public ImageGridLayout(Context context) {
		super(context);

		initView();
	}
	
	public ImageGridLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		initView();
	}
	
	public ImageGridLayout(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);

		initView();
	}
	
	private void initView() {
		mContext = getContext();
		// Inflating with this as root attaches the layout and returns this view itself, so
		// removing tWholeLayout's children clears the whole grid.
		tWholeLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_image_grid, this);
	}

	public void setData(List<PhotoItemModel> data) {
		mData = data;
	}
	
	public void notifyDataChange() {

		// Rows are rebuilt from scratch each time, discarding earlier image views and their
		// listeners.
		tWholeLayout.removeAllViews();

		int imageWidth = getResources().getDimensionPixelSize(R.dimen.add_image_width);
		int imageHeight = getResources().getDimensionPixelSize(R.dimen.add_image_height);

		int imagePadding = getResources().getDimensionPixelSize(R.dimen.add_image_padding);

		int tAvatarWidth = imageWidth;
		int tAvatarHeight = imageHeight;

		// Cells to draw are the photos plus one add cell, except at exactly 12 photos where none
		// is added; five photos give six cells and ceil(6 / 4) = 2 rows, the second holding one
		// photo and the add button.
		int tSize = mData.size();
		if(tSize == 12){
			showAdd = false;
		}else{
			tSize++;
		}
		int tColumnCount = 4;//每行显示的个数
		int tRowCount = (int) Math.ceil(((double)tSize) / tColumnCount) ;

		for(int row=0; row<tRowCount; row++) {//多少行

			LinearLayout tRowLayout = new LinearLayout(mContext);
			tRowLayout.setOrientation(LinearLayout.HORIZONTAL);

			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,  imageHeight);//每行高度
			lp.setMargins(0, imagePadding, 0, 0);

			tWholeLayout.addView(tRowLayout, lp);

			for(int column=0; column<tColumnCount; column++) {

				// Row-major index into the cells; the inner loop stops once it passes the last
				// cell, so the final row may be short.
				int tIndex = row * tColumnCount + column;

				if(tIndex >= tSize) {

					break;
				}

				ImageView tAvatarImageView = new ImageView(mContext);

				LayoutParams tCellLayoutParams = new LayoutParams(tAvatarWidth, tAvatarHeight);//每列宽度，高度
				tCellLayoutParams.setMargins(0, 0, imagePadding, 0);

				tAvatarImageView.setLayoutParams(tCellLayoutParams);
				tAvatarImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//自适应大小
				tRowLayout.addView(tAvatarImageView);
				
				// The cell just past the last photo is the add button; at 12 photos tSize stays
				// 12, so this index is never reached.
				if (tIndex == mData.size()){//show +

					String uri = "drawable://"+ R.drawable.yh_btn_add_user;

					ImageLoader.getInstance().displayImage(uri, tAvatarImageView);

					tAvatarImageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if(mPlusImageOnClick != null)
								mPlusImageOnClick.onPlusImageOnClick();
						}
					});

				}else{
					PhotoItemModel photoItemModel = mData.get(tIndex);

					ImageLoader.getInstance().displayImage(photoItemModel.getFullImageUri(), tAvatarImageView,PostHelper.getDefaultDisplayImageOptions());

					tAvatarImageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {

							if(mOnImageItemOnClick != null) {

								// The index is read back from the tag set just below, so the
								// listener receives the photo's position in mData.
								int index = (Integer)view.getTag();

								mOnImageItemOnClick.onImageItemOnClick(index);
							}
						}
					});

					tAvatarImageView.setTag(tIndex);
				}
			}//一行结束


		}
	}

	/**
	 * Square cells a fifth of the screen width each, drawn from thumbnails; an add cell is any
	 * item whose id is ADD_ID, wherever it sits, rather than one cell appended at the end.
	 */
	@Deprecated
	public void notifyDataChanget() {
		
		tWholeLayout.removeAllViews();
		
		int tScreenWidth = getResources().getDisplayMetrics().widthPixels;
		int tPadding = getResources().getDimensionPixelSize(R.dimen.group_padding_right);
		
		int tAvatarWidth = tScreenWidth/5;
		int tAvatarHeight = tAvatarWidth;
		int tSize = mData.size();//Number of avatar item

		int tColumnCount = 4;//每行显示的个数
		int tRowCount = (int) Math.ceil(((double)tSize) / tColumnCount) ;

		for(int row=0; row<tRowCount; row++) {

			LinearLayout tRowLayout = new LinearLayout(mContext);
			tRowLayout.setOrientation(LinearLayout.HORIZONTAL);
			tRowLayout.setWeightSum(tColumnCount);
			
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,  tAvatarHeight);
			lp.setMargins(0, tPadding, 0, 0);
			
			tWholeLayout.addView(tRowLayout, lp);
			
			for(int column=0; column<tColumnCount; column++) {

				int tIndex = row * tColumnCount + column;

				if(tIndex >= tSize) {

					break;
				}
				
				PhotoItemModel photoItemModel = mData.get(tIndex);
				
				ImageView tAvatarImageView = new ImageView(mContext);
				
				LayoutParams tCellLayoutParams = new LayoutParams(tAvatarWidth, tAvatarHeight);
				tCellLayoutParams.setMargins(0, 0, tPadding, 0);

				tAvatarImageView.setLayoutParams(tCellLayoutParams);
				tAvatarImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				tRowLayout.addView(tAvatarImageView);
				
				if (mData.get(tIndex).getId() == ADD_ID){//show +

					tAvatarImageView.setImageResource(R.drawable.btn_add_user_bg);

					tAvatarImageView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {

							if(mPlusImageOnClick != null)
								mPlusImageOnClick.onPlusImageOnClick();
						}
					});
				}else{
					ImageLoader.getInstance().displayImage(photoItemModel.getThumbnailUri(), tAvatarImageView);
				
					tAvatarImageView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {

							if(mOnImageItemOnClick != null) {
								
								int index = (Integer)view.getTag();
								
								mOnImageItemOnClick.onImageItemOnClick(index);
							}
						}
					});

					tAvatarImageView.setTag(tIndex);
				}
			}
		}
	}
	
	public void setPlusImageOnClick(
			OnPlusImageOnClick tPlusImageOnClick) {
		mPlusImageOnClick = tPlusImageOnClick;
	}
	
	public void setImageItemOnClick(OnImageItemOnClick tOnImageItemOnClick) {
		mOnImageItemOnClick = tOnImageItemOnClick;
	}
	
	public interface OnPlusImageOnClick {
		public void onPlusImageOnClick();
	}
	
	public interface OnImageItemOnClick {
		public void onImageItemOnClick(int index);
	}
	
}
