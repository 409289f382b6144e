package com.brabevel.sdk.base;

import android.app.Activity;
import android.app.Application;

/**
 * @describe: 数据统计接口
 */
public interface MWStatistics {

    /**
     * @param application 应用程序上下文
     */
    void onApplicationInit(Application application, String... parameters);

    /**
     * Called after onApplicationInit. The parameters are plugin specific: JRTTSDK reads [0] as app
     * id and [1] as app name.
     */
    void init(Application application, boolean isOpenLog,
              ReportData reportData, String... parameters);

    /**
     * 用户注册
     *
     * @param wayToRegister 注册方式
     */
    void registered(String wayToRegister);

    /**
     * 用户支付
     *
     * @param goodsName 支付物品名字
     * @param goodsId 支付物品id
     * @param payChannel 支付方式
     * @param isSuccess 是否成功
     * @param amount 支付金额
     */
    void pay(String goodsName, String goodsId, String payChannel, boolean isSuccess, int amount);

    void creatingRole(String role);

    void levelLog(int level);

    /**
     * YYStatistics asks only the first registered plugin, so its answer stands for all of them.
     */
    boolean isSupportMethod(String methodName);

    /**
     * 退出游戏
     */
    void exitGame();

    /**
     * 监听页面 onResume
     */
    void onResume(Activity mActivity);

    /**
     * 监听页面 onPause
     */
    void onPause(Activity mActivity);

    void onDestroy(Activity mActivity);
}
