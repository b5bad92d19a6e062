/*
 * Builds a chat input bar from the edittext_bar layout: a text field, a send button that replaces
 * a more button while text is present, a remaining-characters label, and a three-page emoticon
 * panel with dot indicators. Every constructor runs init, which inflates the layout and looks up
 * the child views before setListeners wires them, so the listeners can rely on those fields being
 * set. Emoticon taps go through a grid adapter per page. A tap either inserts the emoticon into
 * the field by name or deletes the character or emoticon before the cursor. Typed text leaves
 * through the sendOnClickListener registered with setSendListener, after which the field is
 * cleared.
 */
package com.bravevel.bravevel.activity.live.base;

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

public class EditTextBar extends LinearLayout{
    private View    edittext_bar_btn_send;
    private EditTextSmile edittext_bar_et_sendmessage;
    private View edittext_bar_btn_set_mode_keyboard;
    private RelativeLayout edittext_bar_edittext_layout;

    private ViewPager edittext_bar_vPager;
    private LinearLayout edittext_bar_ll_face_container;
    private ImageView edittext_bar_iv_emoticons_normal;
    private ImageView edittext_bar_iv_emoticons_checked;
    private TextView edittext_bar_iv_text_max;
    private String edittext_bar_iv_text_max_string_tip;

    private Button edittext_bar_btn_more;
    private View edittext_bar_more;

    /**
     * One dot per emoticon page, in page order; onPageSelected marks the dot at the selected index
     * as focused.
     */
    private ImageView[] imageFaceViews;

    private sendOnClickListener senListener;
    /**
     * Sixty emoticon names, e1 to e60, filled in initViews before any grid page is built, because
     * getGridChildView slices this list.
     */
    private List<String> reslist;

    public EditTextBar(Context context) {
        super(context);
        init();
    }

    public EditTextBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    /**
     * The views must exist before listeners are attached to them, so initViews runs first.
     */
    private void init() {
        initViews();
        setListeners();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated children become children of this bar and the
        // findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.edittext_bar,EditTextBar.this,true);
        edittext_bar_et_sendmessage=(EditTextSmile) findViewById(R.id.edittext_bar_et_sendmessage);
        edittext_bar_btn_set_mode_keyboard=findViewById(R.id.edittext_bar_btn_set_mode_keyboard);
        edittext_bar_edittext_layout = (RelativeLayout) findViewById(R.id.edittext_bar_edittext_layout);

        edittext_bar_btn_send=findViewById(R.id.edittext_bar_btn_send);
        edittext_bar_vPager = (ViewPager) findViewById(R.id.edittext_bar_vPager);
        edittext_bar_ll_face_container = (LinearLayout) findViewById(R.id.edittext_bar_ll_face_container);
        edittext_bar_iv_emoticons_normal = (ImageView) findViewById(R.id.edittext_bar_iv_emoticons_normal);
        edittext_bar_iv_emoticons_checked = (ImageView) findViewById(R.id.edittext_bar_iv_emoticons_checked);
        edittext_bar_iv_text_max = (TextView) findViewById(R.id.edittext_bar_iv_text_max);
        edittext_bar_btn_more=(Button)findViewById(R.id.edittext_bar_btn_more);
        edittext_bar_more=findViewById(R.id.edittext_bar_more);

        ViewGroup group = (ViewGroup) findViewById(R.id.edittext_bar_viewGroup_face);

        edittext_bar_edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_normal);
        edittext_bar_iv_emoticons_normal.setVisibility(View.VISIBLE);
        edittext_bar_iv_emoticons_checked.setVisibility(View.INVISIBLE);

        // 表情list
        reslist = getExpressionRes(60);
        // 初始化表情viewpager
        List<View> views = new ArrayList<>();
        // Pages 1, 2 and 3 each take 20 names, so 60 names fill exactly three pages; building a
        // fourth page would need more than 60 names, or subList would throw.
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        View gv3 = getGridChildView(3);
        views.add(gv1);
        views.add(gv2);
        views.add(gv3);
        imageFaceViews = new ImageView[views.size()];
        for (int i = 0; i < views.size(); i++) {
            // Each dot is 15 by 15 pixels with a 10-pixel left margin, and only the first starts
            // focused, matching the pager's initial page 0.
            LinearLayout.LayoutParams margin=   new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            margin.setMargins(10, 0, 0, 0);
            ImageView imageViewFace = new ImageView(getContext());
            imageViewFace.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
            imageFaceViews[i] =imageViewFace;
            if (i == 0) {
                imageFaceViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                imageFaceViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            group.addView(imageFaceViews[i], margin);
        }

        edittext_bar_vPager.setAdapter(new ExpressionPagerAdapter(views));
        edittext_bar_vPager.setOnPageChangeListener(new GuidePageChangeListener());

        edittext_bar_edittext_layout.requestFocus();
        edittext_bar_iv_text_max_string_tip=getContext().getString(R.string.cloud_ring_post_detail_h5_btn_max_input);
        // Before any typing, the label shows the full maximum length as the remaining count.
        edittext_bar_iv_text_max.setText(String.format(edittext_bar_iv_text_max_string_tip,edittext_bar_et_sendmessage.getEditTextMaxLength()));

    }

    private void setListeners() {
        edittext_bar_iv_emoticons_normal.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                edittext_bar_more.setVisibility(View.VISIBLE);
                edittext_bar_iv_emoticons_normal.setVisibility(View.GONE);
                edittext_bar_iv_emoticons_checked.setVisibility(View.VISIBLE);
                edittext_bar_ll_face_container.setVisibility(View.VISIBLE);
                // The cursor position is saved before the keyboard is hidden and restored
                // afterwards, so an emoticon chosen next lands where the user was typing.
                int index=edittext_bar_et_sendmessage.getSelectionStart();
                hideKeyboard();
                edittext_bar_et_sendmessage.setSelection(index);
            }
        });
        // Closing the panel restores the normal emoticon icon and hides both the panel and the
        // more area, without reopening the keyboard.
        edittext_bar_iv_emoticons_checked.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                edittext_bar_iv_emoticons_normal.setVisibility(View.VISIBLE);
                edittext_bar_iv_emoticons_checked.setVisibility(View.GONE);
                edittext_bar_ll_face_container.setVisibility(View.GONE);
                edittext_bar_more.setVisibility(View.GONE);
            }
        });
        edittext_bar_et_sendmessage.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    edittext_bar_edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_active);
                }else{
                    edittext_bar_edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_normal);
                }
            }
        });
        // Tapping the field switches back to typing: the panel and the more area close and the
        // emoticon toggle resets.
        edittext_bar_et_sendmessage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                edittext_bar_edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_active);
                edittext_bar_more.setVisibility(View.GONE);
                edittext_bar_iv_emoticons_normal.setVisibility(VISIBLE);
                edittext_bar_iv_emoticons_checked.setVisibility(View.INVISIBLE);
                edittext_bar_ll_face_container.setVisibility(View.GONE);

            }
        });
        edittext_bar_et_sendmessage.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text swaps the more button for send and shows the maximum minus the
                // current length; for example, a maximum of 100 with 30 characters typed shows 70.
                // Empty text restores the more button and the full maximum.
                if(!TextUtils.isEmpty(s)){
                    edittext_bar_btn_more.setVisibility(View.GONE);
                    edittext_bar_btn_send.setVisibility(View.VISIBLE);
                    edittext_bar_iv_text_max.setText(String.format(edittext_bar_iv_text_max_string_tip,edittext_bar_et_sendmessage.getEditTextMaxLength()-edittext_bar_et_sendmessage.getText().length()));
                }else{
                    edittext_bar_btn_more.setVisibility(View.VISIBLE);
                    edittext_bar_btn_send.setVisibility(View.GONE);
                    edittext_bar_iv_text_max.setText(String.format(edittext_bar_iv_text_max_string_tip,edittext_bar_et_sendmessage.getEditTextMaxLength()));
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }
            public void afterTextChanged(Editable s) {
            }
        });


        edittext_bar_btn_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              // With no listener registered the tap does nothing and the text stays. With one, the
              // text is handed over first and only then cleared, which also runs the watcher's
              // empty-text branch.
              if(senListener!=null){
                  senListener.OnClick(edittext_bar_et_sendmessage.getText().toString());
                  edittext_bar_et_sendmessage.setText("");

              }
            }
        });

    }

    public void setSendListener(sendOnClickListener senListener) {
        this.senListener = senListener;
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * arg0 is the selected page index; its dot becomes focused and every other dot unfocused.
         */
        public void onPageSelected(int arg0) {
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
     * getContext must be an Activity here or the cast fails. The keyboard is hidden only when the
     * window's soft input mode is not exactly SOFT_INPUT_STATE_HIDDEN and some view holds focus,
     * using that focused view's window token.
     */
    public void hideKeyboard() {
        Activity context = (Activity) getContext();
        if (context.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (context.getCurrentFocus() != null)
                ((InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(context.getCurrentFocus()
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Focus is moved to the text field first so the keyboard opens for it.
     */
    public void showKeyboard(){
        // 获取焦点
        edittext_bar_et_sendmessage.requestFocus();
        // 显示键盘
        InputMethodManager inputManager =  (InputMethodManager) edittext_bar_et_sendmessage.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(edittext_bar_et_sendmessage,0);
    }


    /**
     * Resets the bar to plain text entry by closing the emoticon panel and the more area; unlike
     * the field's click handler, it leaves the background and the keyboard as they are.
     */
    public void changeToKeyboardInputMode(){
        edittext_bar_iv_emoticons_normal.setVisibility(View.VISIBLE);
        edittext_bar_iv_emoticons_checked.setVisibility(View.GONE);
        edittext_bar_ll_face_container.setVisibility(View.GONE);
        edittext_bar_more.setVisibility(View.GONE);
    }


    public EditText getEditText(){
        return edittext_bar_et_sendmessage;
    }


    /**
     * 得到表情对象的list集合
     */
    public List<String> getExpressionRes(int imgCount) {
        // Names run from e1 to e followed by imgCount, inclusive; a count of zero or less gives an
        // empty list.
        List<String> reslist = new ArrayList<>();
        for (int x = 1; x <= imgCount; x++) {
            String filename = "e" + x;
            reslist.add(filename);
        }
        return reslist;
    }

    /**
     * 得到GridView对象
     */
    private View getGridChildView(int i) {
        // Page i holds the names at indexes (i-1)*20 through (i-1)*20+19 of reslist, so page 2
        // gets e21 to e40. A delete_expression entry is appended as the 21st cell.
        View view = View.inflate(getContext(), R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<>();
        int startInd=i - 1;
        list.addAll(reslist.subList(startInd*20, startInd*20+20));
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter=new ExpressionAdapter(getContext(),1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    // Grid taps are handled only while the keyboard-mode button is not visible.
                    if (edittext_bar_btn_set_mode_keyboard.getVisibility() != View.VISIBLE) {
                        if (filename != "delete_expression") { // 不是删除键，显示表情
                            // The name is looked up as a public static field of SmileUtils, and
                            // that field's String value is inserted together with the name through
                            // insertIcon. A name with no such field throws into the catch below,
                            // leaving the text unchanged.
                            Class clz = Class.forName("com.bravevel.bravevel.utils.SmileUtils");
                            Field field = clz.getField(filename);
                            String temp1 = (String) field.get(null);
                            edittext_bar_et_sendmessage.insertIcon(filename, temp1);
                        } else { // 删除文字或者表情
                            // Deletion looks only at the text before the cursor and does nothing
                            // when the field is empty or the cursor is at position 0.
                            if (!TextUtils.isEmpty(edittext_bar_et_sendmessage.getText())) {
                                int selectionStart = edittext_bar_et_sendmessage.getSelectionStart();// 获取当前光标的位置
                                if (selectionStart > 0) {
                                    String body = edittext_bar_et_sendmessage.getText().toString();
                                    String tempStr = body.substring(0, selectionStart);
                                    // If the span from the last '[' up to the cursor is a
                                    // SmileUtils key, the whole span is removed; otherwise one
                                    // character is. For example, with "ab[xy]" and the cursor at
                                    // 6, i is 2 and "[xy]" is checked: if it is a key, indexes 2
                                    // to 6 are deleted, leaving "ab"; if not, only the "]" goes.
                                    int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                    if (i != -1) {
                                        CharSequence cs = tempStr.substring(i, selectionStart);
                                        if (SmileUtils.containsKey(cs.toString()))
                                            edittext_bar_et_sendmessage.getEditableText().delete(i, selectionStart);
                                        else
                                            edittext_bar_et_sendmessage.getEditableText().delete(selectionStart - 1, selectionStart);
                                    } else {
                                        edittext_bar_et_sendmessage.getEditableText().delete(selectionStart - 1, selectionStart);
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

    /**
     * Receives the field's full text when send is tapped.
     */
    public interface sendOnClickListener {
        // 发送按钮回调方法
        public void OnClick(String string);
    }
}
