package com.brabevel.yysdk.utils;

import android.util.Log;

/**
 * SDK 日志
 */
public class YWLU {
    private static final String TAG = "YW_LOG";

    // 为 true 时网络请求打印完整内容
    private static boolean o = false;
    // 为 true 时服务器配置不能修改 o
    private static boolean isI = false;

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static boolean isO() {
        return o;
    }

    public static void setO(boolean open) {
        o = open;
    }

    public static boolean isIsI() {
        return isI;
    }
}
