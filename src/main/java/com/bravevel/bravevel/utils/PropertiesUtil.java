package com.bravevel.bravevel.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads "key=value" lines from a raw resource.
 */
public class PropertiesUtil {

    /** The value of key in the properties file resId, or null when it has none. */
    public static String readData(Context context, String key, int resId) {
        Properties properties = new Properties();
        InputStream in = context.getResources().openRawResource(resId);
        try {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return properties.getProperty(key);
    }
}
