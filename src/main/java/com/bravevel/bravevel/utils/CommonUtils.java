/*
 * Static helpers for screens, grouped around login-type codes, file-size text, the clipboard,
 * asset text, the local day start, storage and network checks, view sizing and "time ago" text.
 * The helpers hold no state; they share only the millisecond constants. stringFromInterval builds
 * on getZeroTime and those constants to tell whether a time falls on today or yesterday.
 */
package com.bravevel.bravevel.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Login types and small helpers of the screens: clipboard, assets, storage, network, sizes and
 * times.
 */
public class CommonUtils {

    /** How the user logged in, as saved by AgentSharedPreferences.setLoginUserType. */
    public static final int LOGIN_USER_TYPE_PHONE = 0;
    public static final int LOGIN_USER_TYPE_QQ = 1;
    public static final int LOGIN_USER_TYPE_WX = 2;
    public static final int LOGIN_USER_TYPE_WB = 3;

    /**
     * Durations in milliseconds; the L suffix keeps the whole chain in long arithmetic.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** 512 gives "512B", 2048 gives "2.00KB", 3145728 gives "3.00MB". */
    public static String convertFileSize(long size) {
        // "0.00" always prints two decimals, so 1536 bytes gives 1.5 and then "1.50KB".
        DecimalFormat df = new DecimalFormat("0.00");
        // Negative sizes also take this branch, so -5 gives "-5B".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        // Everything from 1 GiB up stays in GB, so 5 TiB gives "5120.00GB".
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** Puts text on the system clipboard. */
    public static void copy(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label and replaces whatever was on the clipboard before.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** The whole text of an asset file (UTF-8), or "" when it cannot be read. */
    public static String getFromAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The bytes are decoded only after the whole asset is read, so a multibyte character
            // split across two 8192-byte chunks still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset gives "", which callers cannot tell apart from an
            // empty asset.
            return "";
        } finally {
            // in is still null when open threw, so there is nothing to close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Midnight (local time) of the day of time, in ms. */
    public static long getZeroTime(long time) {
        // Uses the device's default time zone, so the same instant can map to different midnights
        // on different devices.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // HOUR_OF_DAY rather than HOUR, so the result is midnight and not the start of the current
        // AM or PM half.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static boolean isExitsSdcard() {
        // Only a read-write mount counts; a read-only card returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one still connecting, both give false.
        return info != null && info.isConnected();
    }

    /** Sets the view's size in pixels. */
    public static void setViewHeight(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet added to a parent may have no params; a plain ViewGroup.LayoutParams is
        // created then.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        // Calling setLayoutParams even on the mutated object is what asks for a new layout.
        view.setLayoutParams(params);
    }

    /**
     * How long ago time (ms) was: "刚刚" under a minute, "5分钟前", "3小时前", then "昨天" and
     * "yyyy.MM.dd" for older days.
     */
    public static String stringFromInterval(long time) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        // A time in the future gives a negative diff and so also reads "刚刚".
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Integer division truncates, so 150000 ms gives "2分钟前".
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY && getZeroTime(time) == getZeroTime(now)) {
            return diff / HOUR + "小时前";
        } else if (getZeroTime(time) == getZeroTime(now) - DAY) {
            return "昨天";
        }
        // Anything older than yesterday is formatted as a date in the default time zone.
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date(time));
    }
}
