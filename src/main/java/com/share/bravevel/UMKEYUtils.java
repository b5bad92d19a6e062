package com.share.bravevel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The share platforms' keys, read from the application's meta-data (WX_APPID, WX_APPSECRET,
 * QQ_APPID, QQ_APPSECRET). A key that is not declared reads as null.
 */
public class UMKEYUtils {

    public static String getWXAPPKEY(Context context) {
        return getMetaData(context, "WX_APPID");
    }

    public static String getWXAPPSECRET(Context context) {
        return getMetaData(context, "WX_APPSECRET");
    }

    public static String getQQAPPKEY(Context context) {
        return getMetaData(context, "QQ_APPID");
    }

    public static String getQQAPPSECRET(Context context) {
        return getMetaData(context, "QQ_APPSECRET");
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get(key) == null) {
                return null;
            }
            // A numeric value (a QQ app id) is stored as a number.
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
