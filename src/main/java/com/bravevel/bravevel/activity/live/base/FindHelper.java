/*
 * Static helpers for the search and amount inputs: they turn keyword separators into single
 * spaces, check keywords and amounts against regular expressions, keep an amount EditText holding
 * only a valid value, hide the soft keyboard and format whole amounts with grouping.
 */
package com.bravevel.bravevel.activity.live.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindHelper {

    /**
     * Turns 、 ， ； , and ; into spaces, then trims and collapses runs of spaces, e.g. "a，b;;c"
     * becomes "a b  c" and then "a b c"; a null k throws NullPointerException.
     */
    public static String resolveKeyWord(String k) {
        String tmpKey = k.replaceAll("、", " ");
        tmpKey = tmpKey.replaceAll("，", " ");
        tmpKey = tmpKey.replaceAll("；", " ");
        tmpKey = tmpKey.replaceAll("；", " ");
        tmpKey = tmpKey.replaceAll(",", " ");
        tmpKey = tmpKey.replaceAll(";", " ");
        if (tmpKey.length() == 1 && "".equals(tmpKey)) {
            tmpKey = "";
        }
        tmpKey = tmpKey.trim().replaceAll(" {2,}", " ");
        return tmpKey;

    }

    public static void sesolveAllInput(){

    }

    public static void resolveAmountEditView(EditText editText, String editStr, String oldStr) {
        // The caret position is read before setText, which moves it; invalid text restores oldStr
        // with the caret one place back, never below 0.
        int index = editText.getSelectionStart();
        if (editStr == null || "".equals(editStr)) {
            editText.setText("");
            editText.setSelection(0);
            return;
        }
        if (AmountInputFilter(editStr)) {
            editText.setText(editStr);
            editText.setSelection(index);
        } else {
            editText.setText(oldStr);
            editText.setSelection(Math.max(0, index - 1));
        }
    }

    private static boolean AmountInputFilter(String s) {
        // Accepts 1 to 9 digits with no leading zero, e.g. "7" and "999999999" pass while "0",
        // "012" and "1.5" fail, so any accepted value fits in an int.
        String regEx = "^(([1-9]|([1-9][0-9]{0,8})))$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        return m.matches();
    }

    public static boolean AmountFilter(String s) {
        String regEx = "^(([1-9]|([1-9][0-9]{0,8})))$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        return m.matches();
    }

    public static boolean isKeyWordFilter(String s) {
        // The whole string must be separators, whitespace, ASCII letters or digits, or CJK
        // ideographs; the + rejects an empty string.
        String regEx = "^[，；,;、\\sA-Za-z0-9\\u4e00-\\u9fa5\\uf900-\\ufa2d]+$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        return m.matches();
    }

    /**
     * Unlike resolveKeyWord, this also replaces colons but neither trims nor collapses spaces;
     * null or empty input is returned as is.
     */
    public static String changeKeyWord(String k) {
        if (!TextUtils.isEmpty(k)) {
            String newK = k;
            newK = newK.replace(":", " ");
            newK = newK.replace("、", " ");
            newK = newK.replace(";", " ");
            return newK;
        }
        return k;
    }

    public static void hideKeyboard(Activity act) {
        //隐藏键盘
        if (act.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // A focused view is needed for its window token; without one nothing is hidden.
            if (act.getCurrentFocus() != null)
                ((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns a new instance on each call, so callers never share one; "###,##0" groups by
     * thousands with no decimals, e.g. 1234567 gives "1,234,567" and 0 gives "0".
     */
    public static DecimalFormat getMoneySimpleDataFormat() {
        return new DecimalFormat("###,##0");
    }

    public static String getHuoMoneyToStringForDetail(int money) {
        // Example: 25000 gives "￥25,000", using the grouping separator of the default locale.
        DecimalFormat df = getMoneySimpleDataFormat();
        return "￥" + df.format(money);
    }

}
