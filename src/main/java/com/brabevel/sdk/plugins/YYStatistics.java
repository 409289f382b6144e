/*
 * Composite MWStatistics that fans each call out to the plugins RouteLoader holds for
 * MWStatistics. onApplicationInit must run first: it replaces the plugin list with
 * RouteLoader.getPlugins and forwards startup to each plugin; until then the list is empty and the
 * other calls do nothing. Each forwarding method returns early when the list is null or empty and
 * otherwise calls the plugins in list order. isSupportMethod differs by asking only the first
 * plugin.
 */
package com.brabevel.sdk.plugins;

import app.route.RouteLoader;

import android.app.Activity;
import android.app.Application;

import com.brabevel.sdk.base.MWStatistics;
import com.brabevel.sdk.base.ReportData;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据统计插件-注入到yysdk
 */
public class YYStatistics implements MWStatistics {

    // 获取插件实例
    private static final YYStatistics yyStatistics = new YYStatistics();

    // 获取标准协议接口
    private List<MWStatistics> sdkStatistics = new ArrayList<>();

    /**
     * Private so the static instance returned by getInstance is the only one.
     */
    private YYStatistics() {
    }

    /**
     * 单例
     */
    public static YYStatistics getInstance() {
        return yyStatistics;
    }

    @Override public void creatingRole(String role) {
        // The list can be null because onApplicationInit assigns whatever getPlugins returns.
        if (sdkStatistics == null || sdkStatistics.isEmpty()) {
            return;
        }
        for (MWStatistics iStatistics : sdkStatistics) {
            iStatistics.creatingRole(role);
        }
    }

    @Override public void exitGame() {
        if (sdkStatistics == null || sdkStatistics.isEmpty()) {
            return;
        }
        for (MWStatistics iStatistics : sdkStatistics) {
            iStatistics.exitGame();
        }
    }

    @Override
    public void init(Application application, boolean isOpenLog, ReportData reportData,
                     String... parameters) {
        if (sdkStatistics == null || sdkStatistics.isEmpty()) {
            return;
        }
        for (MWStatistics iStatistics : sdkStatistics) {
            // The same reportData and parameters go to every plugin; each applies its own gates,
            // as JRTTSDK does with isOpenLog and its run flag.
            iStatistics.init(application, isOpenLog, reportData, parameters);
        }
    }

    @Override public boolean isSupportMethod(String methodName) {
        if (sdkStatistics == null || sdkStatistics.isEmpty()) {
            return false;
        }
        // Only the first plugin is asked; with JRTTSDK first, the answer is false for any name.
        return sdkStatistics.get(0).isSupportMethod(methodName);
    }

    @Override public void levelLog(int level) {
        if (sdkStatistics == null || sdkStatistics.isEmpty()) {
            return;
        }
        for (MWStatistics iStatistics : sdkStatistics) {
            iStatistics.levelLog(level);
        }
    }

    @Override public void onApplicationInit(Application application, String... parameters) {
        if (sdkStatistics != null) {
            // Empties the previous list before it is replaced, so a repeated call starts from the
            // newly fetched plugins.
            sdkStatistics.clear();
        }
        // May yield null or an empty list, after which every forwarding method returns at once.
        sdkStatistics = RouteLoader.getPlugins(MWStatistics.class);
        if (sdkStatistics == null || sdkStatistics.isEmpty()) {
            return;
        }
        for (MWStatistics iStatistics : sdkStatistics) {
            // Parameters are forwarded unchanged; each plugin reads its own positions, e.g.
            // JRTTSDK checks index 2.
            iStatistics.onApplicationInit(application, parameters);
        }
    }

    @Override public void onDestroy(Activity mActivity) {
        if (sdkStatistics == null || sdkStatistics.isEmpty()) {
            return;
        }
        for (MWStatistics iStatistics : sdkStatistics) {
            iStatistics.onDestroy(mActivity);
        }
    }

    @Override public void onPause(Activity mActivity) {
        if (sdkStatistics == null || sdkStatistics.isEmpty()) {
            return;
        }
        for (MWStatistics iStatistics : sdkStatistics) {
            iStatistics.onPause(mActivity);
        }
    }

    @Override public void onResume(Activity mActivity) {
        if (sdkStatistics == null || sdkStatistics.isEmpty()) {
            return;
        }
        for (MWStatistics iStatistics : sdkStatistics) {
            iStatistics.onResume(mActivity);
        }
    }

    @Override
    public void pay(String goodsName, String goodsId, String payChannel, boolean isSuccess, int amount) {
        if (sdkStatistics == null || sdkStatistics.isEmpty()) {
            return;
        }
        for (MWStatistics iStatistics : sdkStatistics) {
            // Each plugin receives the same amount and success flag, so a payment is counted once
            // per plugin.
            iStatistics.pay(goodsName, goodsId, payChannel, isSuccess, amount);
        }
    }

    @Override public void registered(String wayToRegister) {
        if (sdkStatistics == null || sdkStatistics.isEmpty()) {
            return;
        }
        for (MWStatistics iStatistics : sdkStatistics) {
            iStatistics.registered(wayToRegister);
        }
    }

}
