/*
 * Builds a labelled row from a layout inflated into this view. XML attributes supply the name, an
 * optional value, side icons, whether the arrow shows and a replacement arrow image, and callers
 * can later change the name or value text. Each text setter also stores a key as a string, which
 * the typed getters parse back, so the key reflects only the most recent setter call.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.bravevel.R;

public class ItemReasonLayout extends LinearLayout {
	private String mKey;
	private ImageView mArrow;
	private LinearLayout mWholeLayout;
	private TextView mName;
	private TextView mValue;
	private int mIcon = 0;
	
	public ItemReasonLayout(Context context) {
		super(context);
		initView(null, context);
	}
	
	public ItemReasonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs, context);
	}
	
	public ItemReasonLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs, context);
	}
	
	public void setNameSelected(boolean b){
		mName.setSelected(b);
	}
	
	/**
	 * Attributes are read by position in the styleable, and the array is recycled before any view
	 * is touched. With null attrs, as from the one-argument constructor, the defaults apply: arrow
	 * shown, no icons and no value text.
	 */
	private void initView(final AttributeSet attrs, Context context){
		TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.ItemReaSonView);
		String name = a.getString(0);
		Drawable iconName = a.getDrawable(9);
		String value = a.getString(2);
		Drawable iconValue = a.getDrawable(3);
		boolean arrowShow = a.getBoolean(6, true);
		mIcon = a.getInteger(4, 0);
		a.recycle();

		// Inflating with this as root attaches the children and returns this view, so the lookups
		// below search this row.
		mWholeLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_item_a, this);
		mName = (TextView) mWholeLayout.findViewById(R.id.name);
		mValue = (TextView) mWholeLayout.findViewById(R.id.value);
		mArrow = (ImageView) mWholeLayout.findViewById(R.id.arrow);
		
		if (iconName != null){
			mName.setCompoundDrawablesWithIntrinsicBounds(iconName, null, null, null);
		}
		if (iconValue != null){
			mValue.setCompoundDrawablesWithIntrinsicBounds(null, null, iconValue, null);
		}
		if(!arrowShow){
			mArrow.setVisibility(View.GONE);
		}
		// A non-zero integer is used as a drawable resource id that replaces the arrow image, even
		// when the arrow was hidden above.
		if(mIcon != 0){
			mArrow.setImageResource(mIcon);
		}
		
		mName.setText(name);
		if (value != null){
			mValue.setText(value);
		}
	}
	
	public void setValue(String value){
	    // Stores the key as the string "0".
	    setKeyValue(0, value);
	}
	
	public void setName(String name){
	    // Passing null clears the key, so a later getIntKey or getDoubleKey call fails instead of
	    // returning a number.
	    setKeyName(null, name);
	}
	
	public void setKeyValue(String key, String value){
	    this.mKey = key;
	    mValue.setText(value);
	}

    public void setKeyValue(int key, String value){
        this.mKey = String.valueOf(key);
        mValue.setText(value);
    }
	
    public void setKeyValue(double key, String value){
        this.mKey = String.valueOf(key);
        mValue.setText(value);
    }
    
	public void setKeyName(String key, String name){
	    this.mKey = key;
	    mName.setText(name);
	}
	
	public String getStringKey(){
	    return mKey;
	}
	
	public int getIntKey(){
	    // Throws NumberFormatException when the key is null or not a whole number. For example,
	    // setKeyValue(2.5, v) stores "2.5", which fails here, while setKeyValue(3, v) stores "3",
	    // which getDoubleKey reads as 3.0.
	    return Integer.valueOf(mKey);
	}
	
	public double getDoubleKey(){
	    return Double.valueOf(mKey);
	}
}
