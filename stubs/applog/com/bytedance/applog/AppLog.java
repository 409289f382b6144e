/*
 * Stand-in for the analytics vendor's AppLog SDK, which no registry here serves: it keeps the
 * config it was started with and writes each event to the device log instead of sending it.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AppLog {
    static final String TAG = "AppLog";
    public static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        Log.d(TAG, "init appId=" + initConfig.appId + " appName=" + initConfig.appName);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getClass().getSimpleName());
    }
}
