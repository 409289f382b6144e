/*
 * Statistics plugin that sends events to ByteDance AppLog and mirrors them to the app's own server
 * through ReportData. Two flags gate it in order: onApplicationInit decides isRun from the
 * parameters, then init needs both isOpen and isRun before it starts AppLog, stores reportData and
 * sends an activation log. registered, pay and onResume do nothing until init has set isInit, and
 * onPause only logs before that. Each server report carries sdk, platform_id and app_name.
 */
package com.brabevel.other.sdk;

import android.app.Activity;
import android.app.Application;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.brabevel.sdk.base.MWStatistics;
import com.brabevel.sdk.base.ReportData;
import com.brabevel.sdk.utils.LogUtil;

import java.util.HashMap;

/**
 * 头条 AppLog 统计插件
 *
 * 支持
 * pay:是
 * registered:是
 * init:是
 * levelLog:否
 * creatingRole:否
 */
public class JRTTSDK implements MWStatistics {

    /**
     * Set only by init after both gates pass; later events check it, which also keeps reportData
     * from being used before it is stored.
     */
    private boolean isInit = false;
    /**
     * Decided once in onApplicationInit; init does nothing while it is false.
     */
    private boolean isRun = false;
    /**
     * Serves both as the default app name and as the value the third startup parameter must equal
     * for this plugin to run.
     */
    private final String SERIAL_NUMBER = "1";
    // 服务器分配的应用名称
    private String appName = SERIAL_NUMBER;
    // 渠道上报数据
    private ReportData reportData;

    @Override public void onApplicationInit(Application application, String... parameter) {
        // Examples: ("id", "name", "1") sets isRun; ("id", "name", "2") leaves it false; ("id",
        // "name") or any shorter array sets it.
        if (parameter.length > 2) {
            if (SERIAL_NUMBER.equals(parameter[2])) {
                isRun = true;
            }
        } else {
            isRun = true;
        }
    }

    @Override
    public void init(Application application, boolean isOpen, ReportData reportData,
                     String... parameter) {
        // Returning here leaves isInit false, so registered, pay and onResume are skipped for the
        // rest of the process.
        if (!isOpen || !isRun) return;
        // parameter must hold at least two entries: the AppLog app id at index 0 and the app name
        // at index 1.
        LogUtil.d("jr_init:appId=%s,appName=%s", parameter[0], parameter[1]);
        this.isInit = true;
        this.reportData = reportData;
        // 设置appName
        this.appName = parameter[1];

        InitConfig config = new InitConfig(parameter[0], "头条");
        config.setUriConfig(0);
        config.setEnablePlay(true);
        //自动开启
        config.setAutoStart(true);

        //设置应用名称
        config.setAppName(parameter[1]);

        // The application context is used so AppLog does not hold a shorter-lived context.
        AppLog.init(application.getApplicationContext(), config);

        HashMap<String, String> data = new HashMap<>();
        data.put("sdk", "1");
        data.put("platform_id", "1");
        data.put("app_name", appName);
        // Activation is reported to the server once per successful init, under path
        // "log/sdk-active-log".
        reportData.report("log/sdk-active-log", data);

    }

    /**
     * 注册完成
     *
     * @param wayToRegister 注册方式
     */
    @Override public void registered(String wayToRegister) {
        if (!isInit) return;
        LogUtil.d("jr_registered");
        //1.eventRegister方法
        GameReportHelper.onEventRegister(wayToRegister, true);

        HashMap<String, String> data = new HashMap<>();
        data.put("sdk", "1");
        data.put("platform_id", "1");
        data.put("app_name", appName);
        reportData.report("log/sdk-register-log", data);
    }

    /**
     * 支付上报
     *
     * @param goodsName 商品名称
     * @param goodsId 商品id
     * @param payChannel 支付渠道
     * @param isSuccess true:成功 false:失败
     * @param amount 支付金额
     */
    @Override
    public void pay(String goodsName, String goodsId, String payChannel,
                    boolean isSuccess, int amount) {
        if (!isInit) return;
        LogUtil.d("jr_pay");
        // Every purchase is reported to AppLog as quantity 1 of type "goods", in currency "¥",
        // with amount as given.
        GameReportHelper.onEventPurchase("goods", goodsName,
                goodsId, 1,
                payChannel, "¥",
                isSuccess, amount);
        HashMap<String, String> data = new HashMap<>();
        data.put("sdk", "1");
        data.put("platform_id", "1");
        data.put("app_name", appName);
        // Amount goes as a decimal string, e.g. 600 becomes "600"; status is "1" on success and
        // "0" on failure.
        data.put("amount", String.valueOf(amount));
        data.put("status", isSuccess ? "1" : "0");
        reportData.report("log/sdk-pay-log", data);
    }

    /**
     * 创建新的角色
     */
    @Override public void creatingRole(String roleName) {

    }

    /**
     * 关卡角色数据
     */
    @Override public void levelLog(int level) {

    }

    /**
     * 暂不支持
     */
    @Override public boolean isSupportMethod(String methodName) {
        // Answers false for every method name.
        return false;
    }

    @Override public void onResume(Activity activity) {
        if (!isInit) return;
        LogUtil.d("jr_onResume");
        AppLog.onResume(activity);
    }

    @Override public void onPause(Activity activity) {
        // Logs before the isInit check, so the message appears even when AppLog was never started.
        LogUtil.d("jr_onPause");
        if (!isInit) return;
        AppLog.onPause(activity);
    }

    @Override public void onDestroy(Activity activity) {

    }

    /**
     * 退出游戏
     */
    @Override public void exitGame() {

    }

}
