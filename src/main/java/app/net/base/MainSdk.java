/*
 * Central SDK controller. It holds the current activity, the SDK dialogs and the game callbacks,
 * and reacts to config, heartbeat, order and verification results. configure must run first,
 * because it stores the activity and sets up signing, logging, account storage and network
 * identity. The game config result marks the session ready, may show an update prompt, stores
 * shared settings and starts YYSDK once. Dialog fields such as loadingDialog, payDialog and
 * realNameDialog are used without null checks, so each must exist before its result arrives.
 */
package app.net.base;

import app.sdk.BrabevelSdk;
import app.sdk.core.callback.ActionCallback;
import app.sdk.core.callback.ExitCallback;
import app.sdk.core.helper.PayHelper;
import app.callback.LogSink;
import app.listener.AccountListener;
import app.listener.SessionListener;
import app.listener.UserEventListener;
import app.dialog.AutoLoginDialog;
import app.dialog.ExitDialog;
import app.dialog.FloatView;
import app.dialog.HeartbeatDialog;
import app.dialog.LoadingDialog;
import app.dialog.LoginDialog;
import app.dialog.PayDialog;
import app.dialog.RealNameDialog;
import app.dialog2.AdultDialog;
import app.dialog2.AnnouncementDialog;
import app.dialog2.UpdateDialog;
import app.download.AccountStore;
import app.download.DialogPool;
import app.download.LoginInfo;
import app.download.NetworkUtil;
import app.download.ResourceUtil;
import app.download.SignUtils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.brabevel.sdk.YYSDK;
import com.brabevel.sdk.base.ReportData;
import com.brabevel.sdk.plugins.YYStatistics;
import com.brabevel.sdk.utils.LogUtil;
import com.brabevel.yysdk.bean.UserDataBean;
import com.brabevel.yysdk.callback.ExitCallBack;
import com.brabevel.yysdk.callback.InitCallBack;
import com.brabevel.yysdk.callback.LoginCallBack;
import com.brabevel.yysdk.callback.PayStatusCallBack;
import com.brabevel.yysdk.utils.YWLU;

import java.util.HashMap;

public class MainSdk extends SdkConfig implements AccountListener, SessionListener, UserEventListener, ReportData {

    // 为 true 时拦截所有 InterceptDialog 弹窗
    public static boolean dialogsBlocked;
    /**
     * loginShowing is static, so the login guard read by isBlocked and written by setShowing is
     * shared by all instances.
     */
    public static boolean loginShowing;

    // 记录当前Activity
    public Activity activity;
    public FloatView floatView;
    public LoadingDialog loadingDialog;
    public LoginDialog loginDialog;
    public PayDialog payDialog;
    public UpdateDialog updateDialog;
    public AnnouncementDialog announcementDialog;
    public RealNameDialog realNameDialog;
    public AutoLoginDialog autoLoginDialog;
    public AdultDialog adultDialog;
    public PayStatusCallBack payStatusCallBack;
    public InitCallBack initCallBack;
    public LoginCallBack loginCallBack;

    public UserDataBean userData;

    /**
     * Makes initSdk do its work only once, even if the config arrives again.
     */
    public boolean initStarted = false;

    public boolean initialized = false;
    public boolean autoLoginEnabled = true;

    public LogSink logSink;
    /**
     * Starts true and is only ever switched off, by a config whose report result is not "1".
     */
    public boolean reportEnabled =true;

    // 登录弹窗（或自动登录弹窗）正在展示时，再次调用 login 被拦截
    public void setShowing(boolean showing) {
        loginShowing = showing;
    }

    public boolean isBlocked() {
        return loginShowing;
    }

    public void configure(Activity activity, String gameId, String key, String secret) {
        this.activity = activity;
        // Key, game id and secret go into static fields, so the last configure call applies to
        // every user of them.
        SignUtils.key = key;
        SdkConfig.gameId = gameId;
        // 日志输出
        LogUtil.init(activity);
        AccountStore.init(activity);

        NetworkUtil.appKey = secret;
        NetworkUtil.getInstance().init(activity);
        // channelId is read only after NetworkUtil.init has run with the activity.
        SdkConfig.channelId = NetworkUtil.getInstance().getChannelId();
    }

    @Override
    public void onGameConfigLoaded(UserDataBean bean) {
        Log.d("YW_LOG", "addGameConfiguration: " + bean);
        // The flag is only set from rz_bs while YWLU.isFullNetworkLogLocked() is false.
        if (!YWLU.isFullNetworkLogLocked()) {
            YWLU.setFullNetworkLog(bean.getRz_bs() == 1);
        }
        YWLU.d("配置回调  = " + bean);
        LoginInfo.getInstance().setReady(true);
        // 更新
        if (bean.getIs_update() == 1) {
            if (updateDialog == null) updateDialog = new UpdateDialog(activity,activity);
            // Login, auto-login and announcement dialogs are closed so that only the update prompt
            // remains. The method does not return here and the rest of the setup still runs.
            dismissDialog(loginDialog);
            dismissDialog(autoLoginDialog);
            dismissDialog(announcementDialog);
            updateDialog.showUpdate(
                    bean.getUpdate_message(),
                    bean.getUpdate_url()
            );
        }
        SdkConfig.wechatStatus = bean.getConfig().getWechat_status();
        SdkConfig.wechatAppId = bean.getConfig().getWechat_appid();
        // sdk_list may be null; getFloatWindowItems then returns an empty list.
        setFloatWindowItems(bean.getSdk_list());
        // 判断游戏数据上报 result 是否为 1 不为1 则上报 false
        if (!bean.getReport().getReport_result().equals("1")) {
            reportEnabled = false;
        }
        if (loginDialog !=null){
            loginDialog.updateWxLogin();
        }
        // Runs after reportEnabled is settled, so YYSDK gets this config's report choice. Because
        // initSdk runs only once, a later config cannot change that choice.
        initSdk();
        if (initCallBack!=null) initCallBack.onInitSuccess();
    }

    @Override
    public void onServerListLoaded(UserDataBean bean) {
        int code=bean.getCode();
        // Any code other than 0, 1000 or 20000 shows a HeartbeatDialog with the bean. The session
        // is saved in both cases.
        if (
                code!=0 && code!=1000 && code!=20000
        ) {
            HeartbeatDialog dialog = new HeartbeatDialog(activity, ResourceUtil.getResourceId(activity,"style", "common_dialog"),bean);
            dialog.show();
        }
        // 存储信息
        LoginInfo.getInstance().saveSession(bean);
        // With is_idcard 1, is_adult 0 and can_play 0, logout runs unless adultDialog exists, is
        // showing and has a visible decor view.
        if (
                bean.getIs_idcard()==1 &&
                bean.getIs_adult()==0 &&
                bean.getCan_play()==0
        ){
            YWLU.d("心跳 不能玩");
            if (adultDialog==null ||!adultDialog.isShowing() || adultDialog.getWindow().getDecorView().getVisibility()!=View.VISIBLE){
                YWLU.d("心跳 退出登录");
                logoutAccount();
            }
        }
    }

    @Override
    public void onPayError() {
        // runOnUiThread lets this be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }

    public void showLoading() {
        activity.runOnUiThread(() -> showLoadingDialog());
    }

    // 初始化
    public void initSdk() {
        if (this.initStarted) return;
        this.initStarted = true;
        YYSDK.getInstance().init(
                activity,
                reportEnabled,this,
                NetworkUtil.getInstance().getAppId(),
                NetworkUtil.getInstance().getAppSecret()
        );
    }

    @Override
    public void onOrderQueried(UserDataBean bean) {
        // Pay status 1 counts as success; any other value is treated as a failure.
        if (bean.getPay_status()==1) {
            // 支付成功
            if (payStatusCallBack != null) payStatusCallBack.paySuccessful();
            if (bean.getAd_report()==1) {
                // amount is parsed as a double, truncated, and raised to at least 1: "6.99"
                // reports 6 and "0.5" reports 1. A non-numeric amount throws
                // NumberFormatException.
                YYStatistics.getInstance().pay(
                        goodsName,
                        goodsId,
                        payChannel,
                        true,
                        Math.max((int)Double.parseDouble(amount),1)
                );
            }
            Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
        }
        else {
            // 支付失败
            if (payStatusCallBack != null) payStatusCallBack.payFailed();
            PayHelper.getInstance().handlePayFailure(activity, userData);
        }
    }

    public void showAntiAddictDialog() {
        YWLU.d("展示防沉迷弹窗");
        // Created once and reused; it is added to DialogPool again on every call.
        if (adultDialog==null) adultDialog = new AdultDialog(activity, this.loginCallBack);
        adultDialog.show();
        // 弹窗池
        DialogPool.getInstance().addDialog(adultDialog);
    }

    @Override
    public void onLoginTypeChecked(UserDataBean bean) {
        // Only display 1 shows the real-name dialog; any other value does nothing here.
        if (bean.getDisplay() ==1) {
            realNameDialog.showRealName(
                    bean.getForce(),
                    "login",
                    new ActionCallback() {
                        @Override
                        public void onConfirm() {
                            YWLU.d(LoginInfo.getInstance().toString());
                            // After confirmation, the anti-addiction dialog shows only when the
                            // LoginInfo play status is 0.
                            if (LoginInfo.getInstance().getPlayStatus()==0) showAntiAddictDialog();
                        }
                        @Override
                        public void onCancel() {
                            // If the user cancels with force 1, a mode-1 confirm dialog appears.
                            // With force 0, the dialog closes and login proceeds with the bean's
                            // oauth token. Any other force value does nothing.
                            if (bean.getForce()==1) showConfirmDialog(1, "请您先完成实名认证", null);
                            else if (bean.getForce()==0) {
                                realNameDialog.dismiss();
                                BrabevelSdk.getInstance().loginCallBack.login(bean.getOauth_token());
                            }
                        }
                    }
            );
            // 弹窗池
            DialogPool.getInstance().addDialog(realNameDialog);
        }
    }

    private void hideLoadingDialog() {loadingDialog.dismiss();}

    @Override
    public void onOrderCreated(UserDataBean bean) {
        // Only the hide is posted to the UI thread. orderIdCache and showPayDetails run at once on
        // the calling thread.
        activity.runOnUiThread(() -> hideLoadingDialog());
        orderIdCache=bean.getOrder_id();
        payDialog.showPayDetails(
                bean,
                payStatusCallBack
        );
    }

    @Override
    public void report(String event, HashMap<String,String> params) {
        // Puts cp_uid into the caller's map before upload, so the map passed in is changed.
        params.put("cp_uid",SdkConfig.cpUid);
        logSink.uploadExtras(event,params);
    }


    @Override
    public void onPayTypeChecked(int display, int force) {
        // When display is 1, a verify prompt appears before loading. Otherwise loading shows directly.
        if (display ==1) {
            realNameDialog.showRealName(
                    force,
                    "pay",
                    new ActionCallback() {
                        @Override
                        public void onConfirm() {showLoading();}
                        @Override
                        public void onCancel() {
                            // When force is 1, cancelling closes the payment. Otherwise
                            // loading continues.
                            if (force ==1) {
                                if (payStatusCallBack != null) payStatusCallBack.closePay();
                                Toast.makeText(activity, "购买需要实名认证", Toast.LENGTH_SHORT).show();
                            }
                            else showLoading();
                        }
                    }
            );
        }
        else showLoading();
    }


    private void showLoadingDialog() {
        loadingDialog.show();
    }


    // 切换账号
    public void logoutAccount() {
        // The session is cleared and login cancelled before the login dialog may reappear, and the
        // game hears switchAccount last. The flag checked is BrabevelSdk's autoLoginEnabled, not
        // this object's field.
        BrabevelSdk.getInstance().clearSession();
        BrabevelSdk.getInstance().cancelLogin();
        if (BrabevelSdk.getInstance().autoLoginEnabled) BrabevelSdk.getInstance().showLoginDialog();
        // 游戏切换账号动作
        loginCallBack.switchAccount();
    }


    public void showConfirmDialog(int mode, String message,ExitCallBack exitCallBack) {
        // Every call builds a new ExitDialog.
        ExitDialog dialog = new ExitDialog(this.activity, this.activity, ResourceUtil.getResourceId(this.activity, "style", "common_dialog"));
        dialog.setMessage(message);
        dialog.show(mode, new ExitCallback() {
            @Override
            public void onConfirm() {
                // On confirm it logs an event with the access token, reports the exit, calls
                // exitCallBack if given, finishes the activity and ends the process with
                // System.exit(0).
                logSink.logEvent(AccountStore.getAccessToken());
                YYStatistics.getInstance().exitGame();
                if (exitCallBack!=null) exitCallBack.exit();
                activity.finish();
                System.exit(0);
            }
            @Override
            public void onFail() {
                dialog.dismiss();
            }
        });
    }

    public void dismissDialog(InterceptDialog dialog) {
        // Null-safe, and leaves dialogs that are not showing alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
