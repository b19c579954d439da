package com.galrezo.unifiedplayer;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reads Android system properties. android.os.SystemProperties is a hidden platform class, so it
 * is reached by reflection.
 */
public class SystemProperties {
    private static final String TAG = "[UniqTV-SystemProperties]";

    /**
     * Returns "" when the property is unset or cannot be read.
     */
    public String read(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            return (String) method.invoke(clazz, key, "");
        } catch (Exception e) {
            Log.d(TAG, "Error reading " + key + ": " + e.getMessage());
            return "";
        }
    }
}
