/*
 * Stateless helpers for the live screens. isKeyWordFilter checks keyword text, and resolveKeyWord
 * or changeKeyWord turns its separators into spaces. resolveAmountEditView keeps amount fields to
 * positive integers. The money methods format whole numbers with grouping and a yen sign.
 */
package com.bravevel.bravevel.activity.live;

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
     * Full-width and ASCII commas and semicolons and the enumeration comma become spaces; the
     * result is then trimmed and runs of spaces collapse to one, so "a，b;;c " gives "a b c". A
     * null argument throws.
     */
    public static String resolveKeyWord(String selectKeyWord) {
        String tmpKey= selectKeyWord.replaceAll("、", " ").
                replaceAll("，", " ").
                replaceAll("；", " ").
                replaceAll("；", " ").
                replaceAll(",", " ").
                replaceAll(";", " ");
        if(tmpKey.length()==1&&"".equals(tmpKey)){
            tmpKey = "";
        }
        return tmpKey.trim().replaceAll(" {2,}" ," ");
    }

    public static void sesolveAllInput(){

    }

    /**
     * A rejected input restores oldInput and moves the cursor back one place, clamped at 0. Null
     * or empty input clears the field and puts the cursor at 0.
     */
    public static void resolveAmountEditView(EditText amountEdit,
                                             String newInput,String oldInput){

        int nowPosition = amountEdit.getSelectionStart();
        if(newInput!=null&&!"".equals(newInput)) {
            if (AmountInputFilter(newInput)) {
                amountEdit.setText(newInput);
                amountEdit.setSelection(nowPosition);
            } else {
                amountEdit.setText(oldInput);
                amountEdit.setSelection(Math.max(nowPosition - 1, 0));
            }
        }else {
            amountEdit.setText("");
            amountEdit.setSelection(0);
        }
    }

    private static boolean AmountInputFilter(String value){
        // Accepts 1 to 9 digits with no leading zero: "123" passes, while "0", "012" and
        // "1234567890" fail.
        String regEx = "^(([1-9]|([1-9][0-9]{0,8})))$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(value);
        return m.matches();
    }

    public static boolean  AmountFilter(String value){
        String regEx = "^(([1-9]|([1-9][0-9]{0,8})))$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(value);
        return m.matches();
    }

    public static boolean isKeyWordFilter(String value){
        // An empty string fails because the class needs at least one character.
        String regEx = "^[，；,;、\\sA-Za-z0-9\u4e00-\u9fa5\uF900-\uFA2D]+$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(value);
        return m.matches();
    }

    public static String changeKeyWord(String filterText) {
        // Null and empty text are returned unchanged.
        if(!TextUtils.isEmpty(filterText)){
            return filterText.replace(":", " ").replace("、", " ").replace(";", " ");
        }
        return filterText;
    }

    public static void hideKeyboard(Activity activity){
        // Acts only when a view has focus, because that view supplies the window token the input
        // manager needs.
        if(activity.getWindow().getAttributes().softInputMode!= WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if(activity.getCurrentFocus()!=null){
                InputMethodManager imm = ( InputMethodManager ) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow( activity.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
            }

        }
    }

    public static DecimalFormat  getMoneySimpleDataFormat(){

        // Shows no decimals and groups thousands: 1234567 gives "1,234,567" and 0 gives "0".
        return new DecimalFormat( "###,##0" );
    }

    public static String getHuoMoneyToStringForDetail(int money){
        DecimalFormat df = getMoneySimpleDataFormat();
        return "￥"+df.format(money);
    }
}
