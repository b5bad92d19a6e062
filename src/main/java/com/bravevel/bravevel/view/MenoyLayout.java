/*
 * A labeled money-entry row that keeps the plain number in mKey and shows it either in an EditText
 * for typing or in a TextView with the grouped amount. While typing, mTextWatcher strips commas,
 * stores the number in mKey and rewrites the field through setKeyValue(String). Losing focus
 * formats mKey into the TextView and shows that instead, and tapping the TextView swaps back and
 * opens the keyboard. setEditTextLength caps the field's characters, separators included.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bravevel.base.util.ToastUtil;
import com.bravevel.bravevel.R;

import java.text.DecimalFormat;

public class MenoyLayout extends LinearLayout {

    private TextView mName;
    private EditText mValue;
    private TextView mFormatValue;
    private LinearLayout mWholeLayout;
    private String mKey = "0";
    private DecimalFormat mDf;
    private int enableLength;

    public MenoyLayout(Context context) {
        super(context);
        initView(null);
    }

    public MenoyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public MenoyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Attributes are read by index within the ItemView styleable: 0 is the label, 3 the
        // initial formatted text and 19 the digit limit, which defaults to 8 when unset.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ItemView);
        String name = ta.getString(0);
        String value = ta.getString(3);
        int moneyLength = ta.getInt(19, 8);
        ta.recycle();

        // Inflating with this as root attaches the row's children to this layout and returns this
        // layout itself, so mWholeLayout and this are the same view.
        mWholeLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_item_f,
                this);

        mName = (TextView) mWholeLayout.findViewById(R.id.name);
        mValue = (EditText) mWholeLayout.findViewById(R.id.value);
        mValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setEditTextLength(moneyLength);
        mValue.setOnFocusChangeListener(mOnFocusChangeListener);
        mValue.addTextChangedListener(mTextWatcher);
        mFormatValue = (TextView) mWholeLayout.findViewById(R.id.format_value);
        mFormatValue.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The EditText is made visible before requestFocus, since a view that is GONE
                // cannot take focus.
                showValue();
                mValue.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) mValue.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mValue, 0);
            }
        });

        mName.setText(name);
        mFormatValue.setText(value);


        // Groups by thousands and keeps up to two decimals, e.g. 1234.5 gives "1,234.5" and
        // 1234.567 gives "1,234.57"; a negative number is wrapped in parentheses instead of taking
        // a minus sign.
        mDf = new DecimalFormat("#,##0.##;(#)");
    }

    /**
     * Turns a digit count into a character cap that leaves room for commas. 9 digits gives 9 + 9/3
     * - 1 = 11 ("123,456,789"); 8 digits gives 8 + 7/3 = 10 ("12,345,678").
     */
    public void setEditTextLength(int length) {
        this.enableLength = length;
        int resultLength;
        if (length % 3 == 0) {
            resultLength = length + length / 3 - 1;
        } else {
            resultLength = length + (length - 1) / 3;
        }

        // Replaces any filters already on the field; the cap also applies to text set in code, so
        // setText can be cut short.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(resultLength)};
        mValue.setFilters(filters);
    }

    public EditText getValue() {
        return mValue;
    }

    public void hideFormartValue() {
        mFormatValue.setVisibility(GONE);
    }

    /**
     * Passes key 0, so mKey starts as "0"; the setText inside then runs mTextWatcher, which
     * normally replaces mKey with the parsed number.
     */
    public void setValue(String value) {
        setKeyValue(0, value);
    }

    public void setName(String key, String name) {
        setKeyName(key, name);
    }

    public void setKeyValue(String key, String value) {
        mKey = key;
        setFormatValue(value);
    }

    public void setKeyValue(int key, String value) {
        mKey = String.valueOf(key);
        mValue.setText(value);
        setFormatValue(value);
    }

    public void setValueDrawable(Drawable drawable) {
        mValue.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * A key of zero or less empties the field; that empty text runs mTextWatcher, which writes "0"
     * back, so the field ends up showing "0" with mKey "0".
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
        mFormatValue.setVisibility(VISIBLE);
        mValue.setVisibility(View.GONE);
    }

    public void showValue() {
        mFormatValue.setVisibility(View.GONE);
        mValue.setVisibility(VISIBLE);
    }

    /**
     * Stores key as mKey and rewrites the field with its grouped form, moving the cursor to the
     * end; key must parse as a double, since the parse sits outside the try.
     */
    public void setKeyValue(String key) {

        String currentKey = mKey;
        mKey = key;

        String money = mDf.format(Double.valueOf(key));
        mValue.setText(money);
        try {

            // If the length filter shortened the formatted text, this index is past its end and
            // setSelection throws; e.g. with a limit of 8 digits (cap 10), "123456789" formats to
            // "123,456,789", which is 11 characters, the filter keeps 10, and selecting at 11
            // fails.
            mValue.setSelection(money.length());
        } catch (Exception e) {
            // Restores the field from the key held before this call and tells the user the digit
            // limit.
            mValue.setText(mDf.format(Double.valueOf(currentKey)));
            ToastUtil.showToast(getContext(), "最多可输入" + enableLength + "个数字");
        }
    }


    public void setKeyName(String key, String name) {
        mKey = key;
        mName.setText(name);
    }

    public String getStringKey() {
        return mKey;
    }

    public int getIntKey() {
        return Integer.valueOf(mKey);
    }

    public double getDoubleKey() {
        return Double.valueOf(mKey);
    }

    public int getIntegerKey() {
        return Integer.valueOf(mKey);
    }

    private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View arg0, boolean arg1) {
            // On losing focus mKey is shown formatted in the TextView; only the integer part
            // before the point counts against enableLength, so "123456789.5" with a limit of 8
            // gives 9 digits and the warning.
            if (!arg1) {// 失去焦点
                String value = getStringKey();
                if (!"".equals(value)) {
                    setFormatValue(mDf.format(Double.valueOf(value)));
                }
                if (value.split("\\.")[0].length() > enableLength) {
                    ToastUtil.showToast(getContext(), "最多可输入" + enableLength + "个数字");
                }
                showFormartValue();
            } else {
                showValue();
            }
        }
    };

    /**
     * 金额输入框的文字处理监听器
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        int after;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String value = s.toString();
            // An unchanged value under four characters needs no separators, so it is left as is,
            // e.g. "123" while mKey is "123".
            if (value.equals(getStringKey()) && value.length() < 4) {
                return;// 不变
            }

            if (!"".equals(value)) {
                if (value.contains(",")) {
                    value = value.replaceAll(",", "");
                    // The setText in setKeyValue re-enters here; the loop stops once the stripped
                    // text equals mKey and the edit kept the same length, e.g. "1,234" over "1234"
                    // (4 to 5 characters) passes once more, then "1,234" over "1,234" returns.
                    if (value.equals(getStringKey()) && after == before) {
                        return;
                    }
                }

                // Text holding a ￥ sign is left untouched and not stored.
                if (value.contains("￥")) {
                    return;
                }

                // Text that is not yet a number, such as a lone point, is left as typed.
                try {
                    Double.valueOf(value);
                } catch (NumberFormatException e) {
                    return;
                }

                // A decimal still being typed keeps its point and trailing zeros. One already shown
                // as formatted is only stored, or setKeyValue's setText would re-enter for ever.
                if (value.contains(".") && (value.endsWith(".") || value.endsWith("0")
                        || mDf.format(Double.valueOf(value)).equals(s.toString()))) {
                    mKey = value;
                    return;
                }

                setKeyValue(value);
            } else {
                // A cleared field is reset to "0" rather than left empty.
                setKeyValue("0");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.after = after;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
