/*
 * Builds in code a vertical layout: a row holding a switch button, over a hidden emoji panel, tied
 * to one EditTextSmile that is set through setEditText or changeEditTextAndShow. The panel is a
 * ViewPager of grid pages, one per twenty emoji names plus a delete key, with a row of dots that
 * follows the current page. The switch button and the public mode methods toggle between the soft
 * keyboard and the panel, and keep the button symbol in step with the panel's visibility. Emoji
 * taps reach onFaceClick, which edits the bound box; while no box is bound, taps do nothing.
 */
package com.bravevel.bravevel.activity.live.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.adapter.ExpressionAdapter;
import com.bravevel.bravevel.adapter.ExpressionPagerAdapter;
import com.bravevel.bravevel.utils.SmileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar shown above the keyboard while an EditTextSmile is edited. Its button switches between the
 * soft keyboard and a panel of emoji pages (the face container) in the keyboard's place; a tapped
 * emoji is inserted into the text box at the cursor, the delete key removes the emoji or the
 * character before the cursor.
 */
public class InputEmojiBar extends LinearLayout {

    /**
     * Emoji per page before the delete key is appended, so each grid has up to 21 cells: three
     * rows of seven.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * The box that taps write into; it stays null until bound and is replaced by
     * changeEditTextAndShow.
     */
    private EditTextSmile editText;
    private TextView switchButton;
    private LinearLayout faceContainer;
    /**
     * One dot per emoji page; the dot of the selected page uses the focused drawable.
     */
    private ImageView[] dots;

    public InputEmojiBar(Context context) {
        super(context);
        init(context);
    }

    public InputEmojiBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputEmojiBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        switchButton = new TextView(context);
        switchButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        switchButton.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        switchButton.setGravity(Gravity.CENTER);
        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Panel visibility is the only mode state: visible means emoji mode, so a tap
                // switches to the other mode.
                if (faceContainer.getVisibility() == View.VISIBLE) {
                    changeToKeyboardInputMode();
                } else {
                    changeToFaceInputMode();
                }
            }
        });
        bar.addView(switchButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (44 * density)));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        faceContainer = new LinearLayout(context);
        faceContainer.setOrientation(VERTICAL);
        faceContainer.setBackgroundColor(0xFFFFFFFF);
        ViewPager pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        List<View> pages = new ArrayList<View>();
        List<String> names = new ArrayList<String>();
        // Names run e1..eN, one per entry in the emotion map. onFaceClick can insert a name only
        // if SmileUtils has a static field with that name.
        for (int i = 1; i <= SmileUtils.getEmotionMap().size(); i++) {
            names.add("e" + i);
        }
        // With 45 names the pages get 20, 20 and 5 names, because the last subList is cut at
        // names.size().
        for (int start = 0; start < names.size(); start += PAGE_SIZE) {
            pages.add(makePage(context, names.subList(start, Math.min(start + PAGE_SIZE, names.size()))));
        }
        pager.setAdapter(new ExpressionPagerAdapter(pages));
        faceContainer.addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (160 * density)));

        LinearLayout dotRow = new LinearLayout(context);
        dotRow.setGravity(Gravity.CENTER);
        // Dots match pages one to one; an empty emotion map gives no pages and no dots.
        dots = new ImageView[pages.size()];
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(context);
            dots[i].setBackgroundResource(i == 0 ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused);
            LayoutParams lp = new LayoutParams((int) (6 * density), (int) (6 * density));
            lp.setMargins((int) (3 * density), (int) (6 * density), (int) (3 * density), (int) (6 * density));
            dotRow.addView(dots[i], lp);
        }
        // Moves the focused dot to the page just selected.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < dots.length; i++) {
                    dots[i].setBackgroundResource(i == position ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused);
                }
            }
        });
        faceContainer.addView(dotRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The panel starts hidden, so the bar opens in keyboard mode, and updateSwitchButton then
        // shows the face symbol.
        faceContainer.setVisibility(View.GONE);
        addView(faceContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateSwitchButton();
    }

    private View makePage(Context context, List<String> pageNames) {
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        // The names are copied into a new list so the delete key can be appended without changing
        // the names list behind the subList.
        final List<String> items = new ArrayList<String>(pageNames);
        items.add(ExpressionAdapter.DELETE);
        final ExpressionAdapter adapter = new ExpressionAdapter(context, 0, items);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter maps the tapped cell back to its emoji name or to the DELETE marker.
                onFaceClick(adapter.getItem(position));
            }
        });
        return grid;
    }

    /** Inserts the emoji, or deletes before the cursor for the delete key. */
    void onFaceClick(String filename) {
        // Taps are ignored while no text box is bound.
        if (editText == null) {
            return;
        }
        if (!ExpressionAdapter.DELETE.equals(filename)) {
            try {
                // The emoji text is read by reflection from the static SmileUtils field named like
                // the cell, such as field e3 for cell e3. A missing or unreadable field throws,
                // and then nothing is inserted.
                String text = (String) SmileUtils.class.getField(filename).get(null);
                editText.insertIcon(filename, text);
            } catch (Exception e) {
                // no such emoji: nothing inserted
            }
            return;
        }
        // On the delete key, nothing is removed when the box is empty or the cursor is at the
        // start.
        if (TextUtils.isEmpty(editText.getText())) {
            return;
        }
        int selectionStart = editText.getSelectionStart();
        if (selectionStart <= 0) {
            return;
        }
        // For text "hi[abc]" with the cursor at the end, the last "[" is at index 2 and "[abc]" is
        // looked up in SmileUtils. If it is a key, all five characters go; otherwise only the
        // final "]" is removed.
        String before = editText.getText().toString().substring(0, selectionStart);
        int bracket = before.lastIndexOf("[");
        if (bracket != -1 && SmileUtils.containsKey(before.substring(bracket))) {
            editText.getEditableText().delete(bracket, selectionStart);
        } else {
            editText.getEditableText().delete(selectionStart - 1, selectionStart);
        }
    }

    public void setEditText(EditTextSmile editText) {
        this.editText = editText;
    }

    /** Binds the bar to another text box and starts typing in it with the keyboard. */
    public void changeEditTextAndShow(EditTextSmile editText) {
        // The box is bound first, so the keyboard mode that follows focuses the new box.
        setEditText(editText);
        changeToKeyboardInputMode();
    }

    public View getFaceContainer() {
        return faceContainer;
    }

    /** Hides the emoji panel and brings the soft keyboard up for the text box. */
    public void changeToKeyboardInputMode() {
        faceContainer.setVisibility(View.GONE);
        updateSwitchButton();
        if (editText != null) {
            // The keyboard is requested for this box, so the box takes focus first.
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /** Puts the soft keyboard away and shows the emoji panel in its place. */
    public void changeToFaceInputMode() {
        // The keyboard is put away before the panel appears, so the two are not shown together.
        hideSoftInput();
        faceContainer.setVisibility(View.VISIBLE);
        updateSwitchButton();
    }

    /** Puts both the soft keyboard and the emoji panel away. */
    public void hideKeyboard() {
        hideSoftInput();
        faceContainer.setVisibility(View.GONE);
        updateSwitchButton();
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no bound box, the bar's own window token is used to close the keyboard.
        View target = editText != null ? editText : this;
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /**
     * This reads the panel's visibility, so it has to run after every visibility change to keep
     * the symbol right.
     */
    private void updateSwitchButton() {
        // The button offers the other input: a face while typing, a keyboard while choosing faces.
        switchButton.setText(faceContainer.getVisibility() == View.VISIBLE ? "⌨" : "☺");
    }
}
