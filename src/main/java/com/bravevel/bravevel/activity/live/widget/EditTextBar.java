/*
 * Builds a chat input bar from the edittext_bar layout. It holds a text field (EditTextSmile), a
 * send button, a remaining-characters tip and a paged emoticon picker. Construction runs
 * initViews, which fills five 20-cell emoticon pages and their dot indicators, then setListeners,
 * which switches visibility between the keyboard and the picker. Typing swaps the more button for
 * the send button and updates the tip, and tapping send hands the text to the registered
 * sendOnClickListener and clears the field. Picker taps either insert an emoticon looked up by
 * reflection on SmileUtils or delete the token or character before the cursor.
 */
package com.bravevel.bravevel.activity.live.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.adapter.ExpressionAdapter;
import com.bravevel.bravevel.adapter.ExpressionPagerAdapter;
import com.bravevel.bravevel.utils.SmileUtils;
import com.bravevel.bravevel.view.ExpandGridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EditTextBar extends LinearLayout {

    /**
     * Holds the text being composed; emoticons go in through insertIcon, and the delete cell edits
     * its Editable directly.
     */
    private EditTextSmile edittext_bar_et_sendmessage;
    private Button edittext_bar_btn_more;
    private View edittext_bar_btn_send;
    private View edittext_bar_btn_set_mode_keyboard;
    private RelativeLayout edittext_bar_edittext_layout;
    private View edittext_bar_more;
    private ViewPager edittext_bar_vPager;
    private LinearLayout edittext_bar_ll_face_container;
    /**
     * One dot per emoticon page, indexed like the pager's pages, so GuidePageChangeListener can
     * mark the selected page.
     */
    private ImageView[] imageFaceViews;
    private ImageView edittext_bar_iv_emoticons_normal;
    private ImageView edittext_bar_iv_emoticons_checked;
    private TextView edittext_bar_iv_text_max;
    /**
     * Resource names "e1" to "eN" built by getExpressionRes; each page slices 20 of them, so the
     * five pages need at least 100 entries.
     */
    private List<String> reslist;
    /**
     * Format string for the counter tip; it takes one integer, either the remaining or the maximum
     * length.
     */
    private String  edittext_bar_iv_text_max_string_tip;

    /**
     * 点击事件
     */
    private sendOnClickListener senListener;

    public EditTextBar(Context context) {
        super(context);
        init();
    }

    public EditTextBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Views must be bound before listeners are set, because setListeners uses every field that
     * initViews assigns.
     */
    private void init() {
        initViews();

        setListeners();
    }

    /**
     * 实例化布局
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.edittext_bar, this, true);
        edittext_bar_et_sendmessage = (EditTextSmile) findViewById(R.id.edittext_bar_et_sendmessage);
        edittext_bar_btn_set_mode_keyboard = findViewById(R.id.edittext_bar_btn_set_mode_keyboard);
        edittext_bar_edittext_layout = (RelativeLayout) findViewById(R.id.edittext_bar_edittext_layout);
        edittext_bar_btn_send = findViewById(R.id.edittext_bar_btn_send);
        edittext_bar_vPager = (ViewPager) findViewById(R.id.edittext_bar_vPager);
        edittext_bar_ll_face_container = (LinearLayout) findViewById(R.id.edittext_bar_ll_face_container);
        edittext_bar_iv_emoticons_normal = (ImageView) findViewById(R.id.edittext_bar_iv_emoticons_normal);
        edittext_bar_iv_emoticons_checked = (ImageView) findViewById(R.id.edittext_bar_iv_emoticons_checked);
        edittext_bar_iv_text_max = (TextView) findViewById(R.id.edittext_bar_iv_text_max);

        edittext_bar_btn_more = (Button) findViewById(R.id.edittext_bar_btn_more);
        edittext_bar_more = findViewById(R.id.edittext_bar_more);
        ViewGroup viewGroup_face = (ViewGroup) findViewById(R.id.edittext_bar_viewGroup_face);
        // The picker starts closed, with only the normal emoticon icon shown.
        edittext_bar_iv_emoticons_normal.setVisibility(VISIBLE);
        edittext_bar_iv_emoticons_checked.setVisibility(INVISIBLE);


        // 表情list
        reslist = getExpressionRes(SmileUtils.getEmotionMap().size());

        List<View> views = new ArrayList<View>();
        // reslist must be filled before these calls, since each page slices it. There are five
        // fixed pages of 20 emoticons each: page 1 takes indexes 0 to 19 and page 5 takes 80 to
        // 99.
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        View gv3 = getGridChildView(3);
        View gv4 = getGridChildView(4);
        View gv5 = getGridChildView(5);

        views.add(gv1);
        views.add(gv2);
        views.add(gv3);
        views.add(gv4);
        views.add(gv5);

        imageFaceViews = new ImageView[views.size()];
        for (int i = 0; i < views.size(); i++) {
            // Each dot is 15 by 15 pixels with a 10 pixel left margin; the first dot starts
            // focused to match the pager's initial page 0.
            LayoutParams margin = new LayoutParams(-2, -2);
            margin.setMargins(10, 0, 0, 0);

            ImageView imageViewFace = new ImageView(getContext());
            imageViewFace.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
            imageFaceViews[i] = imageViewFace;
            if (i == 0) {
                imageFaceViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                imageFaceViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            viewGroup_face.addView(imageFaceViews[i], margin);
        }
        edittext_bar_vPager.setAdapter(new ExpressionPagerAdapter(views));
        edittext_bar_vPager.setOnPageChangeListener(new GuidePageChangeListener());

        edittext_bar_edittext_layout.requestFocus();
        edittext_bar_iv_text_max_string_tip = getContext().getString(R.string.cloud_ring_post_detail_h5_btn_max_input);
        // Before any typing the tip shows the full maximum, matching the empty branch of
        // onTextChanged.
        edittext_bar_iv_text_max.setText(String.format(edittext_bar_iv_text_max_string_tip, edittext_bar_et_sendmessage.getEditTextMaxLength()));
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        // Opens the picker by showing the panel and the checked icon, then hiding the keyboard.
        edittext_bar_iv_emoticons_normal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                edittext_bar_more.setVisibility(VISIBLE);
                edittext_bar_iv_emoticons_normal.setVisibility(GONE);
                edittext_bar_iv_emoticons_checked.setVisibility(View.VISIBLE);
                edittext_bar_ll_face_container.setVisibility(View.VISIBLE);
                // The cursor position is saved before the keyboard is hidden and restored after,
                // so the next emoticon picked goes where the cursor was.
                int index = edittext_bar_et_sendmessage.getSelectionStart();
                hideKeyboard();
                edittext_bar_et_sendmessage.setSelection(index);
            }
        });

        // Closes the picker without showing the keyboard; changeToKeyboardInputMode applies the
        // same visibility states.
        edittext_bar_iv_emoticons_checked.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        edittext_bar_iv_emoticons_normal.setVisibility(View.VISIBLE);
                        edittext_bar_iv_emoticons_checked.setVisibility(View.GONE);
                        edittext_bar_ll_face_container.setVisibility(View.GONE);
                        edittext_bar_more.setVisibility(GONE);
                    }
                });

        edittext_bar_et_sendmessage.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        // Tapping the field itself closes the picker so the keyboard and the panel are not shown
        // together; here the checked icon goes INVISIBLE rather than GONE.
        edittext_bar_et_sendmessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                edittext_bar_more.setVisibility(View.GONE);
                edittext_bar_iv_emoticons_normal.setVisibility(View.VISIBLE);
                edittext_bar_iv_emoticons_checked.setVisibility(View.INVISIBLE);
                edittext_bar_ll_face_container.setVisibility(View.GONE);

            }
        });

        // 输入文字监听
        edittext_bar_et_sendmessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows send instead of more and counts down: with a maximum of 140
                // and 12 characters typed, the tip shows 128. Clearing the text restores the more
                // button and the full maximum.
                if (!TextUtils.isEmpty(s)) {
                    edittext_bar_btn_more.setVisibility(View.GONE);
                    edittext_bar_btn_send.setVisibility(View.VISIBLE);
                    edittext_bar_iv_text_max.setText(String.format(edittext_bar_iv_text_max_string_tip, edittext_bar_et_sendmessage.getEditTextMaxLength() - edittext_bar_et_sendmessage.getText().length()));
                } else {
                    edittext_bar_btn_more.setVisibility(View.VISIBLE);
                    edittext_bar_btn_send.setVisibility(View.GONE);
                    edittext_bar_iv_text_max.setText(String.format(edittext_bar_iv_text_max_string_tip, edittext_bar_et_sendmessage.getEditTextMaxLength()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 发送按钮点击事件
        edittext_bar_btn_send.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field is cleared only after the listener has received its content. While no
                // listener is set, tapping send does nothing and the text stays.
                if (senListener != null) {
                    senListener.OnClick(edittext_bar_et_sendmessage.getText().toString());
                    edittext_bar_et_sendmessage.setText("");
                }
            }
        });
    }

    /**
     * Until this is called the listener is null and send taps are ignored.
     */
    public void setSendListener(sendOnClickListener listener) {
        this.senListener = listener;
    }

    /**
     * Callback that receives the field's text when send is tapped.
     */
    public interface sendOnClickListener {
        public void OnClick(String content);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Requires an Activity context, since any other context fails this cast. The keyboard is
        // hidden only when the window's soft input state is not already hidden and some view holds
        // focus, because the window token comes from that focused view.
        Activity context = (Activity)getContext();
        if (context.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && context.getCurrentFocus() != null){
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showKeyboard() {
        // Focus is requested first because showSoftInput targets the view that has focus.
        edittext_bar_et_sendmessage.requestFocus();
        final InputMethodManager inputManager = (InputMethodManager) edittext_bar_et_sendmessage.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(edittext_bar_et_sendmessage, 0);
    }


    /**
     * 改变输入方式
     */
    public void changeToKeyboardInputMode() {
        edittext_bar_iv_emoticons_normal.setVisibility(VISIBLE);
        edittext_bar_iv_emoticons_checked.setVisibility(GONE);
        edittext_bar_ll_face_container.setVisibility(View.GONE);
        edittext_bar_more.setVisibility(GONE);
    }

    /**
     * Exposes the inner field so callers can read or prefill it directly.
     */
    public EditText getEditText() {
        return edittext_bar_et_sendmessage;
    }

    /**
     * 表情页改变时，dot也要改变
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Each pass sets the selected dot focused and every other dot unfocused, leaving
            // exactly one dot focused.
            for (int i = 0; i < imageFaceViews.length; i++) {
                imageFaceViews[arg0]
                        .setBackgroundResource(R.drawable.page_indicator_focused);
                if (arg0 != i) {
                    imageFaceViews[i]
                            .setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
            }
        }
    }

    /**
     * 生成表情资源名列表（e1 ... eN）
     */
    public List<String> getExpressionRes(int getSum) {
        // Names are 1-based: a getSum of 3 gives "e1", "e2" and "e3", while zero or a negative sum
        // gives an empty list.
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "e" + x;

            reslist.add(filename);

        }
        return reslist;
    }

    /**
     * 表情页界面
     */
    private View getGridChildView(int i) {
        View view = View.inflate(getContext(), R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        // Page i covers reslist from (i-1)*20 up to but excluding i*20, so page 3 gives "e41" to
        // "e60"; subList throws if reslist is shorter than i*20.
        int n = (i - 1)*20;
        list.addAll(reslist.subList(n, n+20));

        // The 21st cell of every page is the delete key, which the click listener below handles.
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getContext(), 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                // Taps act only while the keyboard-mode button is not visible. Any exception
                // thrown inside, such as a missing SmileUtils field, is caught and the tap does
                // nothing.
                try {
                    // 文字输入框可见时，才可输入表情
                    if (edittext_bar_btn_set_mode_keyboard.getVisibility() != View.VISIBLE) {

                        if (filename != "delete_expression") { // 不是删除键，显示表情
                            // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                            Class clz = Class.forName("com.bravevel.bravevel.utils.SmileUtils");
                            // The cell name, such as "e5", must match a public static String field
                            // of SmileUtils; both the name and the field's value go to insertIcon.
                            Field field = clz.getField(filename);
                            String temp1 = (String) field.get(null);
                            edittext_bar_et_sendmessage.insertIcon(filename, temp1);
                        } else { // 删除文字或者表情
                            if (!TextUtils.isEmpty(edittext_bar_et_sendmessage.getText())) {
                                int selectionStart = edittext_bar_et_sendmessage.getSelectionStart();
                                // A cursor at 0 has nothing before it, so nothing is deleted.
                                if (selectionStart > 0) {
                                    String body = edittext_bar_et_sendmessage.getText().toString();
                                    String tempStr = body.substring(0, selectionStart);
                                    // Looks back from the cursor for the last "[". If the text
                                    // from there up to the cursor is a key that
                                    // SmileUtils.containsKey accepts, the whole token is removed,
                                    // so "ab[xy]" with the cursor at 6 loses all of "[xy]" when
                                    // that is a key.
                                    int i = tempStr.lastIndexOf("[");
                                    if (i != -1) {
                                        CharSequence cs = tempStr.substring(i, selectionStart);
                                        if (SmileUtils.containsKey(cs.toString())) {
                                            edittext_bar_et_sendmessage.getEditableText().delete(i,
                                                    selectionStart);
                                        } else {
                                            // Text after "[" that is not a known key, like text
                                            // with no "[" at all, loses only the one character
                                            // before the cursor.
                                            edittext_bar_et_sendmessage.getEditableText().delete(selectionStart - 1,
                                                    selectionStart);
                                        }
                                    } else {
                                        edittext_bar_et_sendmessage.getEditableText().delete(selectionStart - 1,
                                                selectionStart);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }
        });
        return view;
    }
}
