/*
 * Static debug logger using one fixed tag, plus process-wide flags that decide whether network
 * requests are logged in full.
 */
package com.brabevel.yysdk.utils;

import android.util.Log;

/**
 * SDK 日志
 */
public class YWLU {
    private static final String TAG = "YW_LOG";

    // 为 true 时网络请求打印完整内容
    private static boolean fullNetworkLog = false;
    // 为 true 时服务器配置不能修改 fullNetworkLog
    private static boolean fullNetworkLogLocked = false;

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static boolean isFullNetworkLog() {
        return fullNetworkLog;
    }

    /**
     * Writes the flag without checking fullNetworkLogLocked.
     */
    public static void setFullNetworkLog(boolean open) {
        fullNetworkLog = open;
    }

    public static boolean isFullNetworkLogLocked() {
        return fullNetworkLogLocked;
    }
}
