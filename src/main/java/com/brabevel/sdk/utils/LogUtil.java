/*
 * Static logging helper that writes under the single tag "BRABEVEL_SDK". Every level method logs
 * only while openLog is true, and openLog is set by init from the activity's metadata; before init
 * runs it keeps its default false, so all messages are dropped.
 */
package com.brabevel.sdk.utils;

import app.manifest.MetaDataUtils;

import android.app.Activity;
import android.util.Log;

public class LogUtil {
    private static final String TAG = "BRABEVEL_SDK";

    /**
     * Shared by all level methods; changed only by init.
     */
    private static boolean openLog;

    public static void e(String msg, Object... args) {
        if (openLog) {
            Log.e(TAG, formatMsg(msg, args));
        }
    }

    private static String formatMsg(String msg, Object... args) {
        // Formats only when arguments are given, e.g. d("jr_init:appId=%s", "x") logs
        // "jr_init:appId=x", while a message with no arguments is logged exactly as written, even
        // if it contains '%'.
        return args.length > 0 ? String.format(msg, args) : msg;
    }

    public static void d(String msg, Object... args) {
        if (openLog) {
            Log.d(TAG, formatMsg(msg, args));
        }
    }

    public static void init(Activity activity) {
        // Re-reading the metadata on each call lets a later activity switch logging on or off.
        LogUtil.openLog = MetaDataUtils.isOpenLogEnabled(activity);
    }

    public static void i(String msg, Object... args) {
        if (openLog) {
            Log.i(TAG, formatMsg(msg, args));
        }
    }

    public static boolean isOpenLog() {
        return openLog;
    }

    public static void v(String msg, Object... args) {
        if (openLog) {
            Log.v(TAG, formatMsg(msg, args));
        }
    }

    public static void w(String msg, Object... args) {
        if (openLog) {
            Log.w(TAG, formatMsg(msg, args));
        }
    }
}
