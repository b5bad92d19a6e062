package com.bravevel.bravevel.activity.live.base;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.bravevel.bravevel.utils.SmileUtils;

/**
 * Text box for comments and posts that shows the small emoji: every "[name]" typed or inserted is
 * drawn as its picture. The text is capped at a maximum length (140 unless set). While the owner
 * marks it as taking its touches (setIsRequest(true)), a drag inside it scrolls its own text and
 * not the page around it.
 *
 * The comment bars' shared layout names the subclass live.widget.EditTextSmile, which is also this
 * class, so both EditTextBar versions can use it.
 */
public class EditTextSmile extends EditText {

    public static final int DEFAULT_MAX_LENGTH = 140;

    private int editTextMaxLength = DEFAULT_MAX_LENGTH;
    private boolean isRequest = false;

    public EditTextSmile(Context context) {
        super(context);
        init();
    }

    public EditTextSmile(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextSmile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(editTextMaxLength) });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                SmileUtils.addSmiles(getContext(), s);
            }
        });
    }

    public int getEditTextMaxLength() {
        return editTextMaxLength;
    }

    public void setEditTextMaxLength(int editTextMaxLength) {
        this.editTextMaxLength = editTextMaxLength;
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(editTextMaxLength) });
    }

    /**
     * Puts the emoji text (e.g. "[微笑]") in place of the selection and moves the cursor after it.
     * Nothing is inserted when it would pass the maximum length.
     *
     * @param name the emoji's field name in SmileUtils (e.g. "e11")
     * @param text the emoji's "[name]" text
     */
    public void insertIcon(String name, String text) {
        if (text == null) {
            return;
        }
        Editable editable = getEditableText();
        int start = Math.max(0, getSelectionStart());
        int end = Math.max(start, getSelectionEnd());
        if (editable.length() - (end - start) + text.length() > editTextMaxLength) {
            return;
        }
        editable.replace(start, end, text);
        setSelection(Math.min(start + text.length(), editable.length()));
    }

    public boolean isRequest() {
        return isRequest;
    }

    public void setIsRequest(boolean isRequest) {
        this.isRequest = isRequest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isRequest && getParent() != null && (canScrollVertically(1) || canScrollVertically(-1))) {
            int action = event.getAction();
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }
}
