/*
 * Static checks that never throw on null input: they answer false instead.
 */
package com.app.yunhuoer.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 * Network and input checks.
 */
public class CommonUtils {

    /** Mainland mobile numbers: 11 digits starting with 1 and 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, for example on a context without that service; that
        // counts as no network.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives a null NetworkInfo.
        return info != null && info.isConnected();
    }

    public static boolean isMobileNumber(String number) {
        // Surrounding spaces are trimmed before matching, so padded input still passes.
        return number != null && MOBILE.matcher(number.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
