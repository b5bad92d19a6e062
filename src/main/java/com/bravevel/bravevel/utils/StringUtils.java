/*
 * Static helpers that parse amount strings into numbers and format them for display, plus a lookup
 * of manifest meta-data. The five formatting methods strip commas before parsing and truncate
 * rather than round (RoundingMode.DOWN). They return a fixed zero string for null or empty input,
 * and other non-numeric input throws NumberFormatException.
 */
package com.bravevel.bravevel.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class StringUtils {

    /**
     * 充值金额校验
     */
    public static boolean rechargeAmountCheck(String amount, int min) {
        // Commas are not stripped here, so "1,000" throws NumberFormatException and null throws
        // NullPointerException. With min 50, "49.99" returns false and "50" returns true.
        double input = Double.valueOf(amount);
        return input >= min;
    }

    public static String formateMoney(String money) {
        DecimalFormat myformat = new DecimalFormat();
        String s;
        if (money != null && !money.equals("")) {
            Double amount = Double.parseDouble(money.replace(",", ""));
            // Amounts below 100000 are shown as they are, and larger ones are divided by 10000.
            // For example, "99999.999" gives "99,999.99" and "123456.789" gives "12.34". The
            // returned string does not show which branch ran.
            if (amount < 100000) {
                // The pattern groups by thousands, keeps at least one integer digit and always
                // shows two decimals, so 1234.5 becomes "1,234.50". DOWN truncates toward zero, so
                // -1.239 gives "-1.23".
                myformat.applyPattern("###,##0.00");
                myformat.setRoundingMode(RoundingMode.DOWN);
            } else {
                amount = amount / 10000;
                myformat.applyPattern("###,##0.00");
                myformat.setRoundingMode(RoundingMode.DOWN);
            }
            s = myformat.format(amount);
        } else {
            s = "0.00";
        }
        return s;
    }

    public static String formateMoneyFor10KUnit(String money) {
        DecimalFormat myformat = new DecimalFormat();
        String s;
        if (money != null && !money.equals("")) {
            Double amount = Double.parseDouble(money.replace(",", ""));
            // Always divides by 10000: "5000" gives "0.50", and "12,345,678" gives "1,234.56".
            amount = amount / 10000;
            myformat.applyPattern("###,##0.00");
            myformat.setRoundingMode(RoundingMode.DOWN);
            s = myformat.format(amount);
        } else {
            s = "0.00";
        }
        return s;
    }

    /**
     *  格式化金额，不按元\万元区分，只保留两位小数
     */
    public static String formateMoneyNo10K(String money) {
        DecimalFormat myformat = new DecimalFormat();
        String s;
        if (money != null && !money.equals("")) {
            Double amount = Double.parseDouble(money.replace(",", ""));
            myformat.applyPattern("###,##0.00");
            myformat.setRoundingMode(RoundingMode.DOWN);
            s = myformat.format(amount);
        } else {
            s = "0.00";
        }
        return s;
    }

    /**
     *  格式化金额，不按元\万元区分,不保留后2位
     */
    public static String formateMoneyNoPoint(String money) {
        DecimalFormat myformat = new DecimalFormat();
        String s;
        if (money != null && !money.equals("")) {
            Double amount = Double.parseDouble(money.replace(",", ""));
            // Truncates to a whole number with grouping, so "1234.99" gives "1,234". Empty input
            // still returns "0.00".
            myformat.applyPattern("###,##0");
            myformat.setRoundingMode(RoundingMode.DOWN);
            s = myformat.format(amount);
        } else {
            s = "0.00";
        }
        return s;
    }

    /**
     * 去小数点
     */
    public static String cutDot(String money) {
        DecimalFormat myformat = new DecimalFormat();
        String s;
        if (money != null && !money.equals("")) {
            Double amount = Double.parseDouble(money.replace(",", ""));
            // No grouping separators: "12,345.6" gives "12345", and "-1.9" gives "-1" because DOWN
            // truncates toward zero.
            myformat.applyPattern("#####0");
            myformat.setRoundingMode(RoundingMode.DOWN);
            s = myformat.format(amount);
        } else {
            s = "0";
        }
        return s;
    }

    public static float moneyToFloat(String amount) {
        if (null != amount && !"".equals(amount)) {
            // "1,234.5" gives 1234.5f. A float keeps about seven significant digits, so large
            // amounts lose precision.
            return Float.valueOf(amount.replace(",", ""));
        } else {
            return 0f;
        }
    }

    public static void main(String[] args) {
        // Prints "123".
        System.out.println(cutDot("123.123"));
    }

    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String apiKey = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            // Reads the app's own manifest meta-data. Returns null when context or key is null,
            // the package is not found, there is no meta-data bundle or the key is absent. A
            // numeric meta-data value is not a String, so getString returns null for it too.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                apiKey = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return apiKey;
    }
}
