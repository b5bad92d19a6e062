/*
 * Builds a profile-style row with a name, a value, an arrow and up to three thumbnails, all taken
 * from an inflated layout. Each constructor runs initView, which reads the ItemView styled
 * attributes, sets icons, the arrow and how many thumbnails show, and builds the image options
 * that setImageList uses later. The name and value setters also store a string key in mKey, which
 * the typed getters parse back.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bravevel.bravevel.R;

import java.util.List;

/**
 * 个人信息条目布局:包括名称-值-箭头
 */
public class ItemCLayout extends LinearLayout {
	private TextView mName;
	private TextView mValue;
	private ImageView mArrow;
	
	private ImageView mImage1;
	private ImageView mImage2;
	private ImageView mImage3;
	
	/**
	 * Int and double keys are stored as their String.valueOf text, so the typed getters only work
	 * when the last setter left a numeric string.
	 */
	private String mKey;
	
	
	private LinearLayout mWholeLayout; 
	private DisplayImageOptions mOptions;

	public ItemCLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs,context);
	}

	public ItemCLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs,context);
	}

	public ItemCLayout(Context context) {
		super(context);
		initView(null, context);
	}
	
	public void setNameSelected(boolean b){
		mName.setSelected(b);
	}
	

	private void initView(AttributeSet attrs,Context c) {
		// Attributes are read by index; with a null AttributeSet, as from the one-argument
		// constructor, each read returns its default or null.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ItemView);
		
		/* 资源加载 */
		String strname = a.getString(0);
		Drawable icon = a.getDrawable(2);
		a.getString(3);
		Drawable iconvalue = a.getDrawable(4);
		// Thumbnail count, 3 when the attribute is absent: 3 or more shows all three, 2 or 1 shows
		// that many, and 0 or less hides all.
		int image=a.getInteger(18, 3);
		boolean showArrow = a.getBoolean(5, true);
		a.recycle();

		// Inflating with this as root attaches layout_item_c into this row, so the lookups below
		// search inside it.
		mWholeLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_item_c, this);
		mName = (TextView) mWholeLayout.findViewById(R.id.name);
		mValue = (TextView) mWholeLayout.findViewById(R.id.value);
		mArrow = (ImageView) mWholeLayout.findViewById(R.id.arrow);
		mImage1 = (ImageView) mWholeLayout.findViewById(R.id.image1);
		mImage2 = (ImageView) mWholeLayout.findViewById(R.id.image2);
		mImage3 = (ImageView) mWholeLayout.findViewById(R.id.image3);
		
		if (image >= 3) {
			mImage1.setVisibility(View.VISIBLE);
			mImage2.setVisibility(View.VISIBLE);
			mImage3.setVisibility(View.VISIBLE);
		} else if (image == 2) {
			mImage1.setVisibility(View.VISIBLE);
			mImage2.setVisibility(View.VISIBLE);
			mImage3.setVisibility(View.GONE);
		} else if( image == 1){
			mImage1.setVisibility(View.VISIBLE);
			mImage2.setVisibility(View.GONE);
			mImage3.setVisibility(View.GONE);
		}else{
			mImage1.setVisibility(View.GONE);
			mImage2.setVisibility(View.GONE);
			mImage3.setVisibility(View.GONE);
		}
		if (icon != null) {
			// setCompoundDrawables draws nothing without bounds, so the drawable's minimum size
			// becomes its bounds.
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight()); // 设置边界
			mName.setCompoundDrawables(icon, null, null, null);
		}
		if (iconvalue != null) {
			iconvalue.setBounds(0, 0, iconvalue.getMinimumWidth(), iconvalue.getMinimumHeight()); // 设置边界
			mValue.setCompoundDrawables(iconvalue, null, null, null);
		}
		if (!showArrow) {
			mArrow.setVisibility(View.GONE);
		}

		mName.setText(strname);
		// Empty URIs and failed loads show the default avatar, and corners are rounded with a 5 dp
		// radius converted to pixels.
		mOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar) // 设置图片加载或解码过程中发生错误显示的图片
		.displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(c, 5))) // 设置成圆角图片
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build(); // 构建完成
	}

	public void setImage1() {

	}

	public void setImage2() {

	}

	public void setImage3() {

	}

	/**
	 * Loads one path into each of the first three slots and hides the slots that get no path. A
	 * null or empty list hides all three, and paths beyond the third are ignored. The method only
	 * hides views. A slot already hidden by the count attribute stays hidden even when a path is
	 * loaded into it.
	 */
	public void setImageList(List<String> albumpath) {
		if (albumpath != null && albumpath.size() >= 3) {
			ImageLoader.getInstance().displayImage( albumpath.get(0), mImage1,mOptions); // 加载图片					
			ImageLoader.getInstance().displayImage( albumpath.get(1), mImage2,mOptions); // 加载图片
			ImageLoader.getInstance().displayImage( albumpath.get(2), mImage3,mOptions); // 加载图片
			
		} else if (albumpath != null && albumpath.size() == 2) {
			ImageLoader.getInstance().displayImage( albumpath.get(0), mImage1,mOptions); // 加载图片					
			ImageLoader.getInstance().displayImage( albumpath.get(1), mImage2,mOptions); // 加载图片
			mImage3.setVisibility(View.GONE);
		} else if( albumpath != null && albumpath.size() == 1){
			ImageLoader.getInstance().displayImage( albumpath.get(0), mImage1,mOptions); // 加载图片					
			mImage2.setVisibility(View.GONE);
			mImage3.setVisibility(View.GONE);
		}else{
			mImage1.setVisibility(View.GONE);
			mImage2.setVisibility(View.GONE);
			mImage3.setVisibility(View.GONE);
		}
	}

	public void setValue(String strvalue) {
		// The key is fixed to 0, so afterwards getStringKey returns "0" and getIntKey returns 0.
		setKeyValue(0, strvalue);
	}

	public void setName(String strname) {
		// A null key is stored, so getIntKey and getDoubleKey fail until another key is set.
		setKeyName(null, strname);
	}

	public void setKeyValue(String key, String strvalue) {
		mKey = key;
		mValue.setText(strvalue);
	}

	public void setKeyValue(int key, String strvalue) {
		mKey = String.valueOf(key);
		mValue.setText(strvalue);
	}

	public void setValueDrawable(Drawable d) {
		mValue.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
	}

	public void setKeyValue(double key, String strvalue) {
		mKey = String.valueOf(key);
		mValue.setText(strvalue);
	}

	public void setKeyName(String key, String strname) {
		mKey = key;
		mName.setText(strname);
	}

	public String getStringKey() {
		return mKey;
	}

	public int getIntKey() {
		// Throws NumberFormatException when mKey is null or not an integer string, for example
		// "1.5" left by the double setter.
		return Integer.valueOf(mKey);
	}

	public double getDoubleKey() {
		// Throws NullPointerException on a null key; an int key such as "7" parses to 7.0.
		return Double.valueOf(mKey);
	}

	public void setArrowVisibility(int value) {
		mArrow.setVisibility(value);
	}
	
	/**
	 * INVISIBLE keeps the slots' space, unlike the GONE used elsewhere.
	 */
	public void setImgInVisibility(){
		mImage1.setVisibility(View.INVISIBLE);
		mImage2.setVisibility(View.INVISIBLE);
		mImage3.setVisibility(View.INVISIBLE);
	}
	
	public void setArrow(int i){
		mArrow.setVisibility(i);
		
	}
	
}
