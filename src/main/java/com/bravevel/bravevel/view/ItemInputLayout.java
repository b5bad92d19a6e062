/*
 * A labelled text row whose label comes from styled attributes. It removes newline characters from
 * the EditText as they are typed, pasted or appended, leaving the caret at the end. After each
 * change the Editable is handed to an optional AfterTextChangedListener. Only constructors taking
 * an AttributeSet exist.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.bravevel.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ItemInputLayout extends LinearLayout {
    private LinearLayout mWholeLayout;
    private TextView mName;
    private EditText mInputEditText;
    /**
     * Optional; while null, after-change events are not forwarded.
     */
    private AfterTextChangedListener afterTextChangedListener;

    public ItemInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, context);
    }

    public ItemInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, context);
    }

    public void setAfterTextChangedListener(AfterTextChangedListener AfterTextChangedListener){
        this.afterTextChangedListener = AfterTextChangedListener;
    }

    private void initView(AttributeSet attrs, Context context) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.ItemView);
        // Index 0 of the ItemView styleable supplies the label; it is null when the attribute is
        // absent, which the check below handles.
        String name = ta.getString(0);
        ta.getString(3);

        ta.recycle();
        mWholeLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_item_input, this);

        mName = (TextView) mWholeLayout.findViewById(R.id.name);
        mInputEditText = (EditText) mWholeLayout.findViewById(R.id.input_edittext);


        if (name != null) {
            mName.setText(name);
        }
        // The watcher is not attached in the layout editor's preview.
        if (!isInEditMode()) {
            mInputEditText.addTextChangedListener(new TextWatcher() {
                //记录修改前的文本
                private String oldInput;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Kept so onTextChanged can tell a real change from one that leaves the text
                    // as it was.
                    oldInput = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The setText here re-enters this watcher, but the nested call sees text
                    // without newlines, so the contains check stops further recursion. Example:
                    // pasting "ab\ncd" leaves "abcd" with the caret at index 4.
                    if (s != null && !s.toString().equals(oldInput) && s.toString().contains("\n")) {
                        String result = s.toString().replaceAll("\n", "");
                        mInputEditText.setText(result);
                        mInputEditText.setSelection(result.length());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // When a newline is stripped, this can run for both the nested setText and the
                    // outer change, so a listener may see two calls for one edit.
                    if(afterTextChangedListener != null){
                        afterTextChangedListener.afterTextChanged(s);
                    }

                }
            });
        }
    }

    /**
     * Receives the Editable after every change, including changes made through setText and
     * appenText.
     */
    public interface AfterTextChangedListener{
        public void afterTextChanged(Editable s);
    }
    private String StringFilter(String str) throws PatternSyntaxException {
        String regEx = "[/\\:*?<>|\"\n\t]"; // 要过滤掉的字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        String strLast = m.replaceAll("").trim();
        return strLast.replaceAll("[\\pP|~|$|^|<|>|\\||\\+|=]*","");// 清除掉特殊字符
    }

    private void resolveText(String textnumber, String oldText) {
        if (textnumber != null && !"".equals(textnumber)) {
            String[] newStringCount = textnumber.split(" ");
            if (newStringCount.length <= 5) {
                for (int i = 0; i < newStringCount.length; i++) {
                    if (isOneTagToLenght(newStringCount[i])) {// 是否有一个标签过长
                        int start = mInputEditText.getSelectionStart();
                        mInputEditText.setText(oldText);
                        mInputEditText.setSelection(start - 1);
                        return;
                    }
                }
                int start = mInputEditText.getSelectionStart();
                mInputEditText.setText(textnumber);
                mInputEditText.setSelection(start);
            } else {
                int start = mInputEditText.getSelectionStart();
                mInputEditText.setText(oldText);
                mInputEditText.setSelection(start - 1);
            }
        } else {
            mInputEditText.setText("");
            mInputEditText.setSelection(0);
        }
    }
    private boolean isOneTagToLenght(String inString) {
        if (inString.length() > 16) {// 标签最多输入16个字
            return true;
        } else {
            return false;
        }

    }

    public void setText(String text) {
        mInputEditText.setText(text);
    }
    /**
     * append goes through the same watcher, so any newlines in the appended text are removed too.
     */
    public void appenText(String text) {
        mInputEditText.append(text);
    }


    public String getText() {
        return mInputEditText.getText().toString();
    }

    public TextView getName() {
        return mName;
    }

    public EditText getInputEditText() {
        return mInputEditText;
    }

}
