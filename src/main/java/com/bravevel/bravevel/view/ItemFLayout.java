/*
 * A labelled money input row. The user types into an EditText whose number is re-rendered through
 * mDf, and the raw value is kept in mKey as a string with separators removed. On focus loss the
 * EditText is swapped for a TextView showing a "￥"-prefixed rendering. Tapping that TextView swaps
 * back and opens the soft keyboard. onTextChanged and setKeyValue(String) call each other because
 * setText fires the watcher again, and the checks against mKey end that loop; an InputFilter sized
 * for digits plus separators caps the length.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.bravevel.base.util.ToastUtil;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PostHelper;

import java.text.DecimalFormat;

public class ItemFLayout extends LinearLayout {
    private LinearLayout mWholeLayout;
    private TextView mName;
    private EditText mValue;
    private TextView mFormatValue;

    private DecimalFormat mDf;

    /**
     * Raw numeric value as a string with separators removed, "0" until something is entered; the
     * getters parse it on demand.
     */
    private String mKey = "0";
    /**
     * When true, clearing the field leaves it empty instead of writing zero back; see
     * onTextChanged and showHintNotFocus.
     */
    private boolean showHintNotZero = false;

    /**
     * Color resource for entered text; -1 means none was given, and every use checks for -1 before
     * calling getColor.
     */
    private int colorResId = -1;

    /**
     * Digit limit kept by setEditTextLength for the toast checks; the filter length itself is
     * larger so separators fit.
     */
    private int enableLength;

    public ItemFLayout(Context context) {
        super(context);
        initView(null);
    }

    public ItemFLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(attrs);
    }

    public ItemFLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }
    
    public void setShowHintNotZero(boolean showHintNotZero) {
        this.showHintNotZero = showHintNotZero;
    }
    
    private void initView(AttributeSet attrs) {
        // Styleable entries are read by index (0, 3, 19, 21); moneyLength falls back to 8 digits
        // when the attribute is absent.
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.ItemView);
        String name = ta.getString(0);
        String value = ta.getString(3);
        
        showHintNotZero = ta.getBoolean(21, false);

        int moneyLength = ta.getInt(19, 8);

        ta.recycle();

        // inflate with this as root attaches the layout's children to this LinearLayout and
        // returns this, so mWholeLayout is the widget itself.
        mWholeLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_item_f, this);

        mName = (TextView) mWholeLayout.findViewById(R.id.name);
        mValue = (EditText) mWholeLayout.findViewById(R.id.value);
        setEditTextLength(moneyLength);
        mValue.setOnFocusChangeListener(mOnFocusChangeListener);
        mValue.addTextChangedListener(mTextWatcher);

        mFormatValue = (TextView) mWholeLayout.findViewById(R.id.format_value);
        mFormatValue.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The EditText is made visible before requestFocus, since a GONE view cannot take
                // focus, and only then is the keyboard shown on it.
                showValue();
                mValue.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) mValue
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mValue, 0);
            }
        });

        mName.setText(name);
        mValue.setHint(value);

        mDf = PostHelper.getMoneySimpleDataFormat();
    }

    /**
     * Set to true on the first text change, and nothing in this class sets it back, so
     * setWithValueColor only has effect before any change.
     */
    private boolean hasChange = false;
    private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                // The label replaces the EditText only when focus is lost with text present;
                // losing focus while empty keeps the EditText showing.
                if (!TextUtils.isEmpty(mValue.getText())) {
                    String value = getStringKey();
                    if (!"".equals(value)) {
                        // Built from mKey rather than the EditText text, so the label shows "￥"
                        // plus mDf's rendering of the parsed number.
                        String mon = "￥" + mDf.format(Double.valueOf(value));
                        // The two-argument setKeyValue touches only mKey and the label, not the
                        // EditText, so the watcher does not fire again here.
                        setKeyValue(value, mon);
                       
                        if (colorResId != -1) {
                            mFormatValue.setTextColor(YHApplication.get()
                                    .getResources().getColor(colorResId));
                        }
                    }
                    // mKey holds no separators, so its length counts digits (and any decimal
                    // point) against enableLength.
                    if(value.length() > enableLength) {
                        ToastUtil.showToast(getContext(),"最多可输入"+enableLength+"个数字");
                    }
                    
                    
                    showFormartValue();

                }
            }else {
           
                showValue();
            }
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
            // Saved so onTextChanged can tell whether the replaced span kept its length.
            this.after = after;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            
            // Called before hasChange is set, so the first change applies the stored color and
            // later calls are no-ops.
            setWithValueColor(colorResId);
            hasChange = true;
            String value = s.toString();
            // Text equal to mKey and shorter than 4 chars needs no work, which ends the re-entry
            // when setKeyValue(String) writes a short value back. Longer text may hold separators,
            // so it goes on to the comma check.
            if (!value.equals(getStringKey()) || value.length() >= 4) {
                if (!"".equals(value)) {
                    if (value.contains(",")) {
                        value = value.replaceAll(",", "");
                        if (value.equals(getStringKey())) {
                            // Stripped text equals mKey and the span length is unchanged, as on
                            // the second pass when setKeyValue(String) rewrites the same rendering
                            // (e.g. "1,234" over "1,234"); stopping here ends the loop.
                            if(after == before){
                                return;
                            }
                        }
                    }
                    // Text containing "￥" is never parsed into mKey.
                    if (!value.contains("￥")) {
                        setKeyValue(value);
                    } 
                    
                } else {
                    // Clearing the field writes mDf's zero back unless showHintNotZero is set, in
                    // which case mKey keeps its last value.
                    if (!showHintNotZero )
                        setKeyValue("0");
                }
            }

        }

    };

    /**
     * Stores the color and applies it to both views, but only while hasChange is false and only
     * when the EditText has text; an empty field keeps its current color.
     */
    public void setWithValueColor(int colorResId) {
        if (!hasChange) {
            this.colorResId = colorResId;
            if (colorResId != -1) {
                if(mValue.getText() != null && !TextUtils.isEmpty(mValue.getText().toString())) {
	                mValue.setTextColor(YHApplication.get().getResources()
	                        .getColor(colorResId));
	                mFormatValue.setTextColor(YHApplication.get().getResources()
	                        .getColor(colorResId));
                }
            }
        }
    }

    /**
     * enableLength counts digits, while the filter length also counts separators. For 8 digits: 8
     * + 8/3 = 10, as in "12,345,678". For 9 digits: 9 + 9/3 - 1 = 11, as in "123,456,789".
     */
    public void setEditTextLength(int length) {
        enableLength = length;
        // leave room for the thousands separators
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
        mFormatValue.setVisibility(View.GONE);
    }
    
    public void hideValue() {
        mValue.setVisibility(View.GONE);
    }

    /**
     * mKey becomes "0" before setText, and the watcher fired by setText can then replace mKey with
     * the comma-stripped text.
     */
    public void setValue(String value) {
        setKeyValue(0, value);
    }

    public void setName(String key, String name) {
        setKeyName(key, name);
    }

    /**
     * Updates mKey and the label only; the EditText is left as it is and the watcher is not
     * triggered.
     */
    public void setKeyValue(String key, String value) {
        mKey = key;
        setFormatValue(value);
    }

    /**
     * Writes both the EditText and the label; the setText call re-enters onTextChanged, which may
     * overwrite mKey.
     */
    public void setKeyValue(int key, String value) {
        mKey = String.valueOf(key);
        mValue.setText(value);
        setFormatValue(value);
    }

    public void setValueDrawable(Drawable d) {
        mValue.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
    }

    /**
     * A key of zero or below clears the field, then forces mKey to "0" after the watcher has run.
     * A positive key sets mKey first, so the watcher compares the new text against it. The label
     * is not updated here.
     */
    public void setKeyValue(double key, String value) {
        if (key <= 0) {
            mValue.setText("");
            mKey = "0";
        } else {
            mKey = String.valueOf(key);
            mValue.setText(value);
        }

    }

    public void setFormatValue(String value) {
        mFormatValue.setText(value);
    }

    public void showFormartValue() {
        mFormatValue.setVisibility(View.VISIBLE);
        mValue.setVisibility(View.GONE);
    }

    /**
     * The flag is set before the field is cleared so the watcher does not write zero back; the
     * label then shows the hint in the hint color.
     */
    public void showHintNotFocus() {
        showHintNotZero = true;
        mFormatValue.setText(mValue.getHint().toString());
        mFormatValue.setTextColor(YHApplication.get().getResources()
                .getColor(R.color.common_hint_text_color));
        mValue.setText("");
        showFormartValue();
        
    }
    
    public void showValue() {
        mFormatValue.setVisibility(View.GONE);
        mValue.setVisibility(View.VISIBLE);
    }

    /**
     * Parses key (non-numeric input makes Double.valueOf throw), renders it into the EditText and
     * puts the caret at the end. If the length filter cut the rendered text, setSelection past the
     * end throws, and the previous key is rendered instead with a toast giving the digit limit.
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
     * Both int getters need mKey to be a plain integer string; a value such as "12.5" makes
     * Integer.valueOf throw.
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
