/*
 * Edits search conditions: one industry tag picked from a dropdown popup plus a free-text keyword.
 * The FindModel passed in as "find_model" pre-fills both. The tag popup opens on its own 300 ms
 * after start. On search, the keyword is checked, cleaned and written back into the same FindModel
 * together with the selected tag. Analytics events for find types 0 and 1 are logged, and the
 * model is returned with RESULT_OK. The tag view's own view tag holds the current IndustryModel,
 * and selectedList is shared with the popup so it can show what is already chosen.
 */
package com.bravevel.bravevel.activity.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.FindHelper;
import com.bravevel.bravevel.activity.live.widget.CustomToast;
import com.bravevel.bravevel.activity.live.widget.TagSelectView;
import com.bravevel.bravevel.model.FindModel;
import com.bravevel.bravevel.model.IndustryModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.view.PopWindowTag;

import java.util.ArrayList;

public class FindConditionsActivity extends LiveBaseActivity {

    private TextView activity_find_conditions_tag_select;

    private EditText activity_find_conditions_key_word;

    private ImageView activity_find_conditions_search;

    private FindModel findModel;

    private IndustryModel resolveIndustryModel;

    private PopWindowTag popWindowTag;

    private View activity_find_conditions_layout;

    /**
     * Holds at most one element, because the popup's click handler clears it before adding.
     */
    private ArrayList<IndustryModel> selectedList = new ArrayList<>();

    /**
     * Set when a validation toast has been shown; stops the focus-loss check from repeating it
     * until the field gets non-empty text again.
     */
    private boolean isShowKeyWordTip = false;

    /** Shows the tag popup after opening; what it still holds is dropped in onDestroy. */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_conditions);
        setAppToolbar();
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the delayed open and dismissing here keep the popup from staying attached to a
        // destroyed activity's window.
        handler.removeCallbacksAndMessages(null);
        dismissPop();
    }

    private void initViews() {
        activity_find_conditions_tag_select = (TextView) findViewById(R.id.activity_find_conditions_tag_select);
        activity_find_conditions_key_word = (EditText) findViewById(R.id.activity_find_conditions_key_word);
        activity_find_conditions_search = (ImageView) findViewById(R.id.activity_find_conditions_search);
        activity_find_conditions_layout = findViewById(R.id.activity_find_conditions_layout);
        // Lets the field take focus when touched, then removes it, so the screen does not start
        // with the cursor in the keyword box.
        activity_find_conditions_key_word.setFocusableInTouchMode(true);
        activity_find_conditions_key_word.clearFocus();

    }

    private void setListeners() {
        activity_find_conditions_tag_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The tag label toggles the popup: a tap closes it when it is open and opens a new
                // one otherwise.
                if (popWindowTag != null && popWindowTag.isShowing()) {
                    dismissPop();
                } else {
                    showTagWindow();
                }

            }
        });

        activity_find_conditions_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
                resolveSearch();
            }
        });

        activity_find_conditions_key_word.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    resolveSearch();
                }
                // Returns true for every editor action, so the keyboard's action is always
                // consumed. Only the search action starts a search.
                return true;
            }
        });

        activity_find_conditions_key_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismissPop();
            }
        });

        resolveKeyWordListener();
    }

    /**
     * The "find_model" extra is required because it is read without a null check. Always returns
     * true.
     */
    private boolean initData() {
        findModel = (FindModel) getIntent().getSerializableExtra("find_model");
        resolveIndustryModel = findModel.getIndustryModel();
        String keyword = findModel.getKeyWord();
        if (resolveIndustryModel != null) {
            activity_find_conditions_tag_select.setText(resolveIndustryModel.getName());
            // The selected IndustryModel is kept on the view itself; resolveSearch reads it back
            // from there.
            activity_find_conditions_tag_select.setTag(resolveIndustryModel);
            selectedList.add(resolveIndustryModel);
        }

        if (!TextUtils.isEmpty(keyword)) {
            activity_find_conditions_key_word.setText(keyword);
            activity_find_conditions_key_word.setSelection(keyword.length());
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTagWindow();
            }
        }, 300);
        return  true;
    }

    private void dismissPop() {
        // Only acts on a showing popup. Afterwards it puts the cursor and focus back into the
        // keyword field.
        if (popWindowTag != null  && popWindowTag.isShowing()) {
            popWindowTag.dismiss();
            activity_find_conditions_key_word.setCursorVisible(true);
            activity_find_conditions_key_word.requestFocus();
        }

    }

    private void showTagWindow() {
        // Builds a new popup every time rather than reusing the old one, passing the current
        // selection so it can be marked.
        popWindowTag = new PopWindowTag(this, selectedList, true);
        TagSelectView.tagSelectOnClickListener listener = new TagSelectView.tagSelectOnClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                    final long id, final IndustryModel industryModel, boolean isSelect) {
                // Single selection: picking a tag replaces any earlier one. Deselecting restores
                // the default label and sets the tag to null, so the search then sends no
                // industry.
                if (isSelect) {
                    activity_find_conditions_tag_select.setTag(industryModel);
                    activity_find_conditions_tag_select.setText(industryModel.getName());
                    selectedList.clear();
                    selectedList.add(industryModel);
                } else {
                    activity_find_conditions_tag_select.setTag(null);
                    activity_find_conditions_tag_select.setText("行业分类");
                    selectedList.clear();
                }

            }
        };
        popWindowTag.setOnItemClick(listener);
        // Drops down from the tag label, offset 20 dp vertically.
        popWindowTag.showAsDropDown(activity_find_conditions_tag_select, 0, AgentUtils.dip2px(FindConditionsActivity.this, 20));
        popWindowTag.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The icon on the tag label switches to the "open" image when the popup closes and
                // to the "close" image while it is shown.
                Drawable nameIcon = getResources().getDrawable(R.drawable.icon_searchopen);

                activity_find_conditions_tag_select.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, nameIcon, null);
            }
        });

        Drawable nameIcon = getResources().getDrawable(R.drawable.icon_searchclose);
        activity_find_conditions_tag_select.setCompoundDrawablesWithIntrinsicBounds(null,
                null, nameIcon, null);
    }

    private void resolveSearch() {
        // A keyword that fails validation stops the search; the toast from resolveKeyWordFilter
        // tells the user why.
        if (resolveKeyWordFilter()) {
            return;
        }
        String keyWord = activity_find_conditions_key_word.getText().toString();
        if (!TextUtils.isEmpty(keyWord)) {
            // A non-empty keyword is passed through FindHelper before it is stored; an empty one
            // is stored as "" rather than left at its old value.
            keyWord = FindHelper.resolveKeyWord(keyWord);
            findModel.setKeyWord(keyWord);
        } else {
            findModel.setKeyWord("");
        }
        IndustryModel industryModel = (IndustryModel) activity_find_conditions_tag_select.getTag();
        findModel.setIndustryModel(industryModel);
        int searchType = findModel.getFindType();
        // Find type 0 and type 1 log to different event sets. A selected tag is logged in place of
        // the keywords. Other types log nothing, but they still return the model.
        if (searchType == 0) {
            AnalyticsBaseUtil.captureEvent(getApplicationContext(),
                    AnalyticsEvent.YUNQUAN2_JOB_OR_SERVICE_SEARCH_TIMES, R.string.find_job_search);
            if (industryModel != null) {
                AnalyticsBaseUtil.captureEvent(getApplicationContext()
                        , AnalyticsEvent.YUNQUAN2_JOB_TAG_SELECT_TIMES, industryModel.getName());
            } else if (!TextUtils.isEmpty(keyWord)) {
                // Splits on single spaces, so "java android" logs two keyword events.
                String[] words = keyWord.split(" ");
                for (String word : words) {
                    AnalyticsBaseUtil.captureEvent(getApplicationContext()
                            , AnalyticsEvent.YUNQUAN2_JOB_SEARCH_KEYWORD, word);
                }
            }
        } else if (searchType == 1) {
            AnalyticsBaseUtil.captureEvent(getApplicationContext(),
                    AnalyticsEvent.YUNQUAN2_JOB_OR_SERVICE_SEARCH_TIMES, R.string.find_service_search);
            if (industryModel != null) {
                AnalyticsBaseUtil.captureEvent(getApplicationContext()
                        , AnalyticsEvent.YUNQUAN2_SERVICE_TAG_SELECT_TIMES, industryModel.getName());
            } else if (!TextUtils.isEmpty(keyWord)) {
                String[] words = keyWord.split(" ");
                for (String word : words) {
                    AnalyticsBaseUtil.captureEvent(getApplicationContext()
                            , AnalyticsEvent.YUNQUAN2_SERVICE_SEARCH_KEYWORD, word);
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("find_model", findModel);
        setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    public void hideKeyboard() {
        // Skipped when the window's soft-input mode is set to hidden. The keyboard is only hidden
        // when some view has focus, because that view's window token is needed.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void resolveKeyWordListener() {
        activity_find_conditions_key_word.addTextChangedListener(new TextWatcher() {

            private String oldInput;

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count,
                                          final int after) {
                // Keeps the text from before the change, so onTextChanged can ignore events where
                // the content did not really change.
                oldInput = charSequence.toString();
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before,
                                      final int count) {
                if (charSequence != null && !charSequence.toString().equals(oldInput)) {
                    // Removes line breaks, so a pasted "a\nb" becomes "ab" with the cursor at the
                    // end. Setting the text triggers this watcher again, but the second pass finds
                    // no newline and stops there.
                    if (charSequence.toString().contains("\n")) {
                        String result = charSequence.toString().replaceAll("\n", "");
                        activity_find_conditions_key_word.setText(result);
                        activity_find_conditions_key_word.setSelection(result.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                if (editable != null) {
                    String text = editable.toString();
                    if (!TextUtils.isEmpty(text)) {
                        // Any non-empty text re-arms the check that runs when focus is lost.
                        isShowKeyWordTip = false;
                    }

                }
            }
        });

        activity_find_conditions_key_word.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // Checks the keyword when the field loses focus, unless a validation toast is
                // already pending.
                if (!isShowKeyWordTip && !hasFocus) {
                    resolveKeyWordFilter();
                }
            }
        });

    }

    private boolean resolveKeyWordFilter() {
        boolean isFilter = false;
        Editable editable = activity_find_conditions_key_word.getText();
        // The limit is inclusive of 45, so a 45-character keyword is rejected and 44 is accepted.
        if (editable != null && editable.length() >= 45) {
            showToast("关键字最长为45");
            isFilter = true;
            isShowKeyWordTip = true;
        }
        if (editable != null && editable.length() > 0 && !TextUtils.isEmpty(editable.toString())) {
            // A non-empty keyword that FindHelper does not accept is also rejected. Both checks
            // can fire together, giving two toasts.
            if (!FindHelper.isKeyWordFilter(editable.toString())) {
                CustomToast.showToast(this, R.string.cloud_ring_find_money_select_keyword, 1);
                isFilter = true;
                isShowKeyWordTip = true;
            }
        }
        return isFilter;
    }
}
