/*
 * Stand-in for the analytics vendor's game event helper, which no registry here serves: each
 * event goes to the device log through AppLog's tag.
 */
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        Log.d(AppLog.TAG, "register method=" + method + " success=" + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.d(AppLog.TAG, "purchase " + type + " " + name + " " + id + " x" + num + " " + channel + " "
                + currency + amount + " success=" + success);
    }
}
