package com.bravevel.bravevel.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.app.bravevel.base.util.BasePath;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.mime.MimeTypeUtil;
import com.app.yunhuoer.base.util.CommonUtils;
import com.app.yunhuoer.base.util.FileUtil;
import com.app.yunhuoer.base.util.MD5;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 常用工具: paths of the app folder, device and screen facts, formatting of times, sizes and
 * money, and small checks of user input.
 */
public class AgentUtils {

    /** File the last advertising / discover JSON is kept in. */
    private static final String MSG_FILE_NAME = "advertising.json";

    private static final Pattern YUNKE = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]*$");

    private static final Pattern MONEY = Pattern.compile("^\\d+(\\.\\d{1,2})?$");

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    /** null, "" and blank-only strings are blank. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** The manifest meta-data value under key, or null. */
    public static String getMetaDataByKey(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Whether bit number index of value is set: isBitSet(5, 2) is true, isBitSet(5, 1) false. */
    public static boolean isBitSet(int value, int index) {
        return (value & (1 << index)) != 0;
    }

    /** value with bit number index set: bitSet(1, 2) is 5. */
    public static int bitSet(int value, int index) {
        return value | (1 << index);
    }

    /** MD5 of str as 32 hex digits. */
    public static String MD5(String str) {
        return MD5.encryptToMD5(str);
    }

    // ------------------------------------------------------------------ paths

    /**
     * The app folder, "<sd card>/selmera/", ending with a separator. Without a mounted card it is
     * "selmera/" in the app's own files, since the system data folder cannot be written.
     */
    public static String getAppPath() {
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = BasePath.getAppPath();
        } else {
            path = YHApplication.get().getFilesDir().getPath() + File.separator
                    + AgentConstants.AGENT_NAME + File.separator;
        }
        BasePath.existDir(path);
        return path;
    }

    private static String getCachePath(Object name) {
        String path = getAppPath() + AgentConstants.CACHE_PATH + File.separator + name;
        BasePath.existDir(path);
        return path;
    }

    /** Pictures, including the image loader's disk cache; no separator at the end. */
    public static String getImageCachePath() {
        return getCachePath(AgentConstants.IMAGE_PATH);
    }

    public static String getFileCachePath() {
        return getCachePath(AgentConstants.FILE_PATH);
    }

    public static String getAudioCachePath() {
        return getCachePath(AgentConstants.AUDIO_PATH);
    }

    /** The database of the logged-in user: "<app folder>db/<user id>.db". */
    public static String getDBPath() {
        String dir = getAppPath() + "db";
        BasePath.existDir(dir);
        String userId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
        return dir + File.separator + (isBlank(userId) ? "guest" : userId) + ".db";
    }

    /** A new, empty picture file for the camera in the image cache. */
    public static File createImageUri() throws IOException {
        File file = new File(getImageCachePath(), "IMG_" + System.currentTimeMillis() + ".jpg");
        if (!file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }

    /** Saves the bitmap as a JPEG in the image cache and returns its path. */
    public static String saveBitmap(Bitmap bitmap) {
        File file = new File(getImageCachePath(), UUID.randomUUID().toString() + ".jpg");
        saveBitmap(bitmap, file);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /** Saves the bitmap to file: PNG when its name ends in ".png", JPEG otherwise. */
    public static void saveBitmap(Bitmap bitmap, File file) {
        Bitmap.CompressFormat format = file.getName().toLowerCase(Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new BufferedOutputStream(new FileOutputStream(file));
            if (!bitmap.compress(format, 90, out)) {
                throw new IOException("cannot write " + file);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(out);
            out = null;
            file.delete();
        } finally {
            closeQuietly(out);
        }
    }

    /** Keeps a JSON text from the server for the next start. */
    public static void saveMsg2File(String msg) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(getFileCachePath(), MSG_FILE_NAME));
            out.write(msg.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /** The text saved by saveMsg2File, or "" when there is none. */
    public static String loadMsg2File() {
        File file = new File(getFileCachePath(), MSG_FILE_NAME);
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }

    /** Lets the gallery see a picture taken by the camera. */
    public static void createExternalStoragePublicPicture(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    public static void createExternalStoragePublicPicture(Context context, File file) {
        createExternalStoragePublicPicture(context, file.getAbsolutePath());
    }

    /** The file path of a picture picked from the gallery or a file manager. */
    public static String getRealImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
        return uri.getPath();
    }

    /** Only PNG and JPG files count as pictures here. */
    public static boolean isImageResource(String path) {
        if (isBlank(path)) {
            return false;
        }
        String ext = FileUtil.getFileExtension(path);
        return "png".equals(ext) || "jpg".equals(ext) || "jpeg".equals(ext);
    }

    // ------------------------------------------------------------------ files

    public static int getFileIconResource(String fileName) {
        return MimeTypeUtil.getMimeTypeFromFileName(fileName).getResId();
    }

    /** The extension in capitals, "a.pdf" gives "PDF". */
    public static String getFileType(String fileName) {
        return FileUtil.getFileExtension(fileName).toUpperCase(Locale.US);
    }

    /** "a.b.pdf" gives "a.b"; a name without a dot is returned as it is. */
    public static String getFileNameWithoutType(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** 1023 gives "1023B", 1536 gives "1.5KB", 1048576 gives "1.0MB". */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    // ------------------------------------------------------------------ time and money

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Today "HH:mm", yesterday "昨天", this year "MM-dd", earlier "yyyy-MM-dd". */
    public static String formatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (sameDay(now, then)) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(then.getTime());
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(yesterday, then)) {
            return "昨天";
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(then.getTime());
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(then.getTime());
    }

    /** Like formatTime, with the time of day added to every day but today. */
    public static String formatTimeForChat(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(then.getTime());
        if (sameDay(now, then)) {
            return hm;
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(yesterday, then)) {
            return "昨天 " + hm;
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(then.getTime());
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(then.getTime());
    }

    /**
     * time (ms) with the first fields of "yyyy-MM-dd HH:mm:ss": 3 fields give the date, 5 add hours
     * and minutes, 6 the seconds too.
     */
    public static String formatTimeForWallet(long time, int fields) {
        String[] patterns = {"yyyy", "yyyy-MM", "yyyy-MM-dd", "yyyy-MM-dd HH", "yyyy-MM-dd HH:mm",
                "yyyy-MM-dd HH:mm:ss"};
        int index = Math.max(1, Math.min(fields, patterns.length)) - 1;
        return new SimpleDateFormat(patterns[index], Locale.CHINA).format(new Date(time));
    }

    /** Calendar.DAY_OF_WEEK to its Chinese name: 1 (Sunday) gives "日", 2 gives "一". */
    public static String intWeekToStrWeek(int dayOfWeek) {
        return WEEK_NAMES[(dayOfWeek - 1 + 7) % 7];
    }

    /** money in the DecimalFormat pattern: ("##,##0.00", "1234.5") gives "1,234.50". */
    public static String formateMoney(String pattern, String money) {
        if (isBlank(money)) {
            money = "0";
        }
        return new DecimalFormat(pattern).format(Double.parseDouble(money));
    }

    /** Two decimals: "12" gives "12.00", "3.456" gives "3.46". */
    public static String getDecimalFormat(String money) {
        return formateMoney("0.00", money);
    }

    /** A positive amount with at most two decimals. */
    public static boolean isRightMoney(String money) {
        return money != null && MONEY.matcher(money).matches() && Double.parseDouble(money) > 0;
    }

    public static boolean isMobile(String phone) {
        return CommonUtils.isMobileNumber(phone);
    }

    /** A 云客号 starts with a letter and holds only letters, digits and "_". */
    public static boolean isYunke(String value) {
        return value != null && YUNKE.matcher(value).matches();
    }

    // ------------------------------------------------------------------ device

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether this app is in front, so another app has not taken the screen. */
    public static boolean isTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when this version is newer than the one whose guide was last shown. */
    public static boolean checkVersionCode(Context context) {
        return getPackageInfo(context).versionCode > AgentSharedPreferences.doLoadGuideHide(context);
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return isBlank(id) ? Build.SERIAL : id;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean checkCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGPSOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void gotoGpsSystemSetting(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    // ------------------------------------------------------------------ text

    /** The text with its emoji as pictures and its links, phone numbers and mails clickable. */
    public static Spannable getUrlSmileText(Context context, String text, TextView textView) {
        Spannable span = SmileUtils.unicodeToEmojiName(context, text == null ? "" : text);
        Linkify.addLinks(span, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return span;
    }

    public static void setUrlSmileText(Context context, String text, TextView textView) {
        textView.setText(getUrlSmileText(context, text, textView));
    }
}
