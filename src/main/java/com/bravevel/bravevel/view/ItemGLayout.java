/*
 * A labelled money input like ItemFLayout but without a formatted label. Text typed into the
 * EditText is re-rendered through mDf, and the raw number is kept in mKey with separators removed.
 * onTextChanged and setKeyValue(String) call each other through setText, and the checks against
 * mKey end that loop. An InputFilter caps the length at the digit limit plus room for separators.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bravevel.base.util.ToastUtil;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PostHelper;

import java.text.DecimalFormat;

public class ItemGLayout extends LinearLayout {
    private LinearLayout mWholeLayout;
    private TextView mName;
    private EditText mValue;
    
    private DecimalFormat mDf;

    /**
     * Raw number as a string with separators removed; "0" when the field is empty.
     */
    private String mKey = "0";
    private int enableLength;

    public ItemGLayout(Context context) {
        super(context);
        initView(null);
    }

    public ItemGLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(attrs);
    }

    public ItemGLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.ItemView);
        String name = ta.getString(0);
        String value = ta.getString(3);
        // Digit limit defaults to 9 here, one more than ItemFLayout.
        int moneyLength = ta.getInt(19, 9);
        ta.recycle();

        mWholeLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_item_g, this);

        mName = (TextView) mWholeLayout.findViewById(R.id.name);
        mValue = (EditText) mWholeLayout.findViewById(R.id.value);
        mValue.setOnFocusChangeListener(mOnFocusChangeListener);
        
        mValue.addTextChangedListener(mTextWatcher);
        
        setEditTextLength(moneyLength);
        
        mValue.setHint(value);

        mName.setText(name);

        mDf = PostHelper.getMoneySimpleDataFormat();
    }

    private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };
    
    private TextWatcher mTextWatcher = new TextWatcher() {
        int after;
        @Override
        public void afterTextChanged(Editable s) {


        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            this.after = after;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            
            String value = s.toString();
            // Short text equal to mKey needs no work, which ends the re-entry from
            // setKeyValue(String). Texts of 4 or more characters may hold separators, so they go
            // on to the comma check.
            if (!value.equals(getStringKey()) || value.length() >= 4) {
                // Clearing the field resets mKey to "0".
                if ("".equals(value)) {
                    mKey = "0";
                } else {
                    if (value.contains(",")) {
                        value = value.replaceAll(",", "");
                        if (value.equals(getStringKey())) {
                            // Stripped text equals mKey and the span length is unchanged, as when
                            // setKeyValue(String) writes the same rendering a second time; stop
                            // here.
                            if(after == before){
                                return;
                            }
                        }
                    }
                    // Text containing "￥" is left out of mKey.
                    if (!value.contains("￥")) {
                        setKeyValue(value);
                    } 
                }
            }

        }

    };

    /**
     * Example: 6 digits gives 6 + 2 - 1 = 7 characters, as in "123,456"; 7 digits gives 7 + 2 = 9,
     * as in "1,234,567".
     */
    public void setEditTextLength(int length) {
        enableLength = length;
        if (length%3==0) {
            length = length +length/3-1;
        } else {
            length = length +length/3;
        }
        InputFilter[] filter = { new InputFilter.LengthFilter(length) }; // 设置最大长度
        mValue.setFilters(filter);
    }
    
    public EditText getValue() {
        return mValue;
    }
    
    public void hideFormartValue() {
    }

    /**
     * mKey becomes "0", then setText fires the watcher, which can replace mKey with the stripped
     * text.
     */
    public void setValue(String value) {
        setKeyValue(0, value);
    }

    public void setName(String key, String name) {
        setKeyName(key, name);
    }

    /**
     * Changes mKey only; the EditText keeps its current text.
     */
    public void setKeyValue(String key, String value) {
        mKey = key;
    }

    public void setKeyValue(int key, String value) {
        mKey = String.valueOf(key);
        mValue.setText(value);
    }

    public void setValueDrawable(Drawable d) {
        mValue.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
    }

    /**
     * Zero or negative keys clear the field. The watcher already sets mKey to "0" on empty text,
     * and the assignment repeats it. Positive keys set mKey before setText, so the watcher
     * compares the new text against it.
     */
    public void setKeyValue(double key, String value) {
        if(key <= 0) {
            mValue.setText("");
            mKey = "0";
        }else  {
            mKey = String.valueOf(key);
            mValue.setText(value);
        }
       
    }
    
    /**
     * Renders key into the EditText with the caret at the end. If the length filter shortened the
     * text, setSelection throws, and the previous mKey is rendered back with a toast giving the
     * digit limit.
     */
    public void setKeyValue(String key) {
        String currentKey = mKey;
        mKey = key;
        String money = mDf.format(Double.valueOf(key));
        mValue.setText(money);
        try {
            mValue.setSelection(money.length());
        }catch(Exception e) {
            mValue.setText(mDf.format(Double.valueOf(currentKey)));
            ToastUtil.showToast(getContext(), "最多可输入"+enableLength+"个数字");
        }
        
    }

    public void setKeyName(String key, String name) {
        mKey = key;
        mName.setText(name);
    }

    public String getStringKey() {
        return mKey;
    }
    
    /**
     * Needs an integer string in mKey; a decimal value makes Integer.valueOf throw.
     */
    public int getIntKey() {
        return Integer.valueOf(mKey);
    }
    
    public double getDoubleKey() {
        return Double.valueOf(mKey);
    }
    
    public int getIntegerKey() {
        return Integer.valueOf(mKey);
    }

}
