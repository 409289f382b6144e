/*
 * Singleton entry point that wires statistics plugins into the app lifecycle.
 * onAppAttachBaseContext scans the com.brabevel.sdk.routers package and loads routes for
 * MWStatistics; onApplicationInit stores the Application and lets YYStatistics fetch the plugins
 * and forward startup parameters; init then forwards to YYStatistics using the stored Application.
 * init therefore has to follow onApplicationInit, or the plugins receive a null application.
 */
package com.brabevel.sdk;

import app.route.RouteLoader;
import app.manifest.DexClassScanner;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.brabevel.sdk.base.MWStatistics;
import com.brabevel.sdk.base.ReportData;
import com.brabevel.sdk.plugins.YYStatistics;

public class YYSDK {

    private static final YYSDK yysdk = new YYSDK();
    private Application application;
    private Context context;

    private YYSDK() {

    }

    /**
     * 获取实例对象，每个sdk提供的插件目前都为一个单例
     */
    public static YYSDK getInstance() {
        return yysdk;
    }

    /**
     * 注册插件：扫描路由包下的类并加载统计插件
     */
    private void registerPlugin(Application mApp) {
        try {
            String[] packNames = { "com.brabevel.sdk.routers" };
            // Any class found in the routers package is handed to RouteLoader together with the
            // MWStatistics interface it should register under.
            RouteLoader.loadRoutes(MWStatistics.class, DexClassScanner.findClasses(mApp, packNames));
        } catch (PackageManager.NameNotFoundException | IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            // Scanning or loading errors are only printed; startup continues without throwing.
            e.printStackTrace();
        }
    }

    /**
     * 初始化渠道sdk
     */
    public void init(Context mContext, boolean isOpenLog, ReportData reportData,
                     String... parameters) {
        context = mContext;
        // Passes the Application saved by onApplicationInit, not mContext.
        YYStatistics.getInstance().init(application, isOpenLog, reportData, parameters);
    }


    /**
     * 进程启动时调用
     */
    public void onAppAttachBaseContext(Application mApp, Context mContext) {
        //注册
        registerPlugin(mApp);
    }

    /**
     * @param application 应用程序上下文
     */
    public void onApplicationInit(Application application, String... mParameters) {
        this.application = application;
        YYStatistics.getInstance().onApplicationInit(application, mParameters);

    }

}
