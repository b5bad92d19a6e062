/*
 * Builds a one-row name and value item from a layout resource, filling its name, value, icons,
 * value color and arrow from XML attributes. After construction, setters change the visible texts,
 * drawables and arrow. A separate string key is stored by setKeyValue and setKeyName, so callers
 * can attach an identifier to the row and read it back as a string, an int or a double.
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
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.utils.AgentUtils;

/**
 * key value
 */
public class ItemALayout extends LinearLayout {
    private LinearLayout mWholeLayout;
    private TextView mName;
    private TextView mNameDescription;//描述
    private TextView mValue;
    private ImageView mArrow;

    /**
     * The key is always held as text. The numeric setters convert it with String.valueOf, and the
     * numeric getters parse it back.
     */
    private String mKey;

    public ItemALayout(Context context) {
        super(context);
        initView(null, context);
    }

    public ItemALayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, context);
    }

    public ItemALayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, context);
    }

    public void setNameSelected(boolean selected) {
        mName.setSelected(selected);
    }

    private void initView(AttributeSet attrs, Context context) {
        // Attributes are read by index within the ItemView styleable. The arrow defaults to shown
        // and the value color defaults to a gray resource. The array is recycled once every value
        // has been read.
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ItemView);
        String name = mTypedArray.getString(0);
        Drawable icon = mTypedArray.getDrawable(2);
        String value = mTypedArray.getString(3);
        Drawable value_icon = mTypedArray.getDrawable(4);
        boolean arrow = mTypedArray.getBoolean(5, true);
        int value_color = mTypedArray.getColor(20, getResources().getColor(R.color.common_text_color_gray));
        // 回收内存
        mTypedArray.recycle();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With this view passed as root, the inflated layout is attached to it and inflate returns
        // this view itself, so mWholeLayout refers to this.
        mWholeLayout = (LinearLayout) inflater.inflate(R.layout.layout_item_a, this);

        mName = (TextView) mWholeLayout.findViewById(R.id.name);
        mValue = (TextView) mWholeLayout.findViewById(R.id.value);
        mNameDescription = (TextView) mWholeLayout.findViewById(R.id.name_description);
        mValue.setTextColor(value_color);
        mArrow = (ImageView) mWholeLayout.findViewById(R.id.arrow);

        if (icon != null) {
            mName.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }

        if (value_icon != null) {
            mValue.setCompoundDrawablesWithIntrinsicBounds(value_icon, null, null, null);
        }

        if (!arrow) {
            mArrow.setVisibility(GONE);
        }

        mName.setText(name);
        mValue.setText(value);

    }

    public void setValueColor(int color) {
        mValue.setTextColor(color);
    }

    public void setKeyColor(int color) {
        mName.setTextColor(color);
    }

    public void setValue(String value) {
        // Also overwrites the key with "0".
        setKeyValue(0, value);
    }

    public void setName(String key, String name) {
        setKeyName(key, name);
    }

    public void setKeyValue(String key, String value) {
        mKey = key;
        mValue.setText(value);
    }

    public void setKeyValue(int key, String value) {
        mKey = String.valueOf(key);
        mValue.setText(value);
    }

    public void setValueDrawable(Drawable draw){
        // Each compound-drawable call replaces all four sides. Setting the left drawable here
        // therefore clears any right drawable set by setValueDrawableRight, and the reverse also
        // holds.
        mValue.setCompoundDrawablesWithIntrinsicBounds(draw,null,null,null);
    }
    public void setNameDescriptionDrawable(Drawable draw){
        mNameDescription.setCompoundDrawablesWithIntrinsicBounds(draw,null,null,null);
    }
    public void setNameDescription(String value){
        mNameDescription.setVisibility(View.VISIBLE);
        mNameDescription.setText(value);
    }
    public void setValueDrawableRight(Drawable draw){
        mValue.setCompoundDrawablesWithIntrinsicBounds(null,null,draw,null);
    }
    public void setKeyValue(double key, String value) {
        mKey = String.valueOf(key);
        mValue.setText(value);
    }

    /**
     * For a null argument, String.valueOf stores the text "null" rather than a null key.
     */
    public void setKeyValue(String key) {
        mKey = String.valueOf(key);
    }


    public void setKeyName(String key, String name) {
        mKey = key;
        mName.setText(name);
    }

    public String getStringKey() {
        return mKey;
    }

    /**
     * Parses the stored key. A key set from 2.5 is held as "2.5", which getDoubleKey returns as
     * 2.5 but this method rejects with a NumberFormatException, as it does for any non-integer
     * text.
     */
    public int getIntKey() {
        return Integer.valueOf(mKey);
    }

    public double getDoubleKey() {
        return Double.valueOf(mKey);
    }

    public TextView getValueTextView() {
        return mValue;
    }

    public void setArrow(int visibility) {
        mArrow.setVisibility(visibility);
    }


    public void setArrowDrawable(int height, int res) {
        mArrow.setBackgroundResource(R.drawable.empty);
        // The caller gives the height, and the third argument is 14 dp converted to pixels for
        // this screen.
        PostHelper.setViewHeight(mArrow,height, AgentUtils.dip2px(getContext(),14.0F));
        mArrow.setImageResource(res);
    }

    public void setValueMAX(int max) {
        mValue.setMaxWidth(max);
    }

    public void setNameSingleLine(boolean singleLine) {
        mName.setSingleLine(singleLine);
    }

    public TextView getmValue(){
        return mNameDescription;
    }

}
