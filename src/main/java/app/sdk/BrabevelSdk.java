/*
 * Singleton facade that drives SDK setup, login, payment and the activity lifecycle on top of
 * MainSdk, whose inherited fields hold the activity, dialogs, float view and order details. init2
 * must come first: it creates the four ApiManager helpers that later calls use, schedules the
 * game-config load (which itself schedules initSdk) and the device log, flushes the event log and
 * starts a repeating timer. login builds the dialogs and float view, then chooses auto-login or
 * the login dialog. startSession then shows the announcement, checks the id-card state and shows
 * the float view.
 */
package app.sdk;

import app.callback.ApiManager;
import app.callback.ApiRequester;
import app.callback.ConfigLoader;
import app.callback.PayHelper;
import app.dialog.AutoLoginDialog;
import app.dialog.FloatView;
import app.dialog.LoadingDialog;
import app.dialog.LoginDialog;
import app.dialog.PayDialog;
import app.dialog.RealNameDialog;
import app.dialog2.AnnouncementDialog;
import app.download.AccountStore;
import app.download.DialogPool;
import app.download.LoginInfo;
import app.download.NetworkUtil;
import app.download.ResourceUtil;
import app.download.TaskScheduler;
import app.net.base.MainSdk;
import app.net.base.SdkConfig;
import app.tracker.ActivityTracker;
import app.storage.FileResult;
import app.storage.FileStore;

import android.app.Activity;
import android.view.View;

import com.brabevel.sdk.plugins.YYStatistics;
import com.brabevel.yysdk.bean.LevelDataBean;
import com.brabevel.yysdk.bean.UserDataBean;
import com.brabevel.yysdk.callback.ExitCallBack;
import com.brabevel.yysdk.callback.InitCallBack;
import com.brabevel.yysdk.callback.LoginCallBack;
import com.brabevel.yysdk.callback.PayStatusCallBack;
import com.brabevel.yysdk.utils.YWLU;

import java.util.Timer;
import java.util.TimerTask;

public class BrabevelSdk extends MainSdk {
    public static final BrabevelSdk INSTANCE = new BrabevelSdk();
    /**
     * Set by startTimer and cancelled in onDestroy2.
     */
    public Timer timer;
    /**
     * Counts timer ticks; it is read and written on the Timer's own background thread.
     */
    public int tickCount = 0;
    /**
     * payHelper, apiRequester and configLoader stay null until init2 assigns them, so any call
     * that uses them needs init2 to have run first.
     */
    public ApiRequester apiRequester;
    public PayHelper payHelper;
    public ConfigLoader configLoader;
    /**
     * Marks that login has run once, so a later login tears down the previous session first.
     */
    public boolean initialized = false;
    // A pay page was opened: onResume3 queries that order once.
    public boolean orderPending = false;

    public static BrabevelSdk getInstance() {
        return INSTANCE;
    }

    /**
     * This only logs device info for the channel.
     */
    private void loadDeviceLog() {
        logSink.logDeviceInfo(SdkConfig.channelId);
    }

    private void loadGameConfig() {
        configLoader.loadGameConfiguration(getInstance());
        // This runs after the delay of 2 set in scheduleGameConfig, so initSdk comes a further 3
        // TaskScheduler units after init2.
        TaskScheduler.schedule(this::initSdk, 3);
    }

    /**
     * Resets the session values in SdkConfig. The id-card status of 0 makes the next pay2 go
     * through the bind-type check.
     */
    public void clearSession() {
        SdkConfig.boundMobile = "";
        SdkConfig.idCardStatus = 0;
    }

    /**
     * The announcement is shown before the check. An id-card status of 1 with play status 0 shows
     * the anti-addiction dialog, 0 checks the "login" bind type, and any other status does neither.
     */
    public void startSession() {
        LoginInfo loginInfo = LoginInfo.getInstance();
        BrabevelSdk.getInstance().showAnnouncement(loginInfo.getUserData());
        YWLU.d(LoginInfo.getInstance().toString());
        if (loginInfo.getIdcardStatus() == 1) {
            if (loginInfo.getPlayStatus() == 0)
                showAntiAddictDialog();
        } else if (loginInfo.getIdcardStatus() == 0) {
            apiRequester.checkBindType(AccountStore.getAccessToken(), "login", this);
        }
        // floatViewShown lets onPause3 and onResume3 hide and re-show the float view; cancelLogin
        // clears it again.
        floatViewShown = true;
        floatView.setLoginCallBack(loginCallBack);
        floatView.show();
        floatView.setOnClickListener(this::onFloatViewClick);
        // Reports once at session start; the timer repeats this on every tenth tick.
        reportSession();
    }

    public void onStop() {
        floatView.switchAccount();
    }

    public final void startTimer() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                tickCount++;
                if (tickCount % 10 == 0) {
                    reportSession();
                }

                logSink.flushLevelLog(1);
            }
        };
        // The first tick comes after one second and then one every 60 seconds. reportSession
        // therefore runs on ticks 10, 20 and so on, about every ten minutes, while the level log
        // is flushed on every tick.
        timer.schedule(timerTask, 1000, 60000);
    }

    @Override
    public void showLoading() {
        // The order is built from the fields stored by pay2, so they must be set before this runs.
        // This object is passed as the callback for the reply.
        super.showLoading();
        payHelper.createPayOrder(AccountStore.getAccessToken(), cpOrderId, amount, goodsId, goodsName, roleId, roleName, serverId, serverName, level, extendParams, this);
    }

    public final void scheduleDeviceLog() {
        TaskScheduler.schedule(this::loadDeviceLog, 2);
    }

    public final void scheduleGameConfig() {
        TaskScheduler.schedule(this::loadGameConfig, 2);
    }

    public int getOrientation() {
        // Gives the Configuration orientation constant of the current activity.
        return activity.getResources().getConfiguration().orientation;
    }

    public final void reportSession() {
        configLoader.fetchServerList(AccountStore.getAccessToken(), this);
    }

    public void cancelLogin() {
        floatViewShown = false;
        if (floatView != null) {
            floatView.hide();
        }
    }

    public void showLoginDialog() {
        // Returns without showing anything when isBlocked reports true. Otherwise it marks a
        // dialog as showing and registers the new dialog with DialogPool.
        if (isBlocked()) {
            return;
        }
        setShowing(true);
        loginDialog = new LoginDialog(activity, activity, ResourceUtil.getResourceId(activity, "style", "common_dialog"));
        loginDialog.show();
        DialogPool.getInstance().addDialog(loginDialog);
    }

    public void onDestroy2() {
        YYStatistics.getInstance().onDestroy(activity);
        // The timer is null if startTimer never ran, so this check avoids a NullPointerException.
        if (timer != null) {
            timer.cancel();
        }
        dismissDialog(announcementDialog);
        dismissDialog(autoLoginDialog);
        dismissDialog(loadingDialog);
        dismissDialog(loginDialog);
        dismissDialog(updateDialog);
        dismissDialog(payDialog);
        dismissDialog(realNameDialog);
        dismissDialog(adultDialog);
    }

    public void onPause3() {
        YYStatistics.getInstance().onPause(activity);
        // Hides the float view only while a session is showing it.
        if (floatViewShown) {
            floatView.hide();
        }
    }

    public void onResume3() {
        YYStatistics.getInstance().onResume(activity);
        ActivityTracker.getInstance().attach(activity);
        // When a pay page was opened, the cached order id and goods details are copied into a
        // fresh UserDataBean before the order is queried. Clearing the flag afterwards keeps later
        // resumes from querying the same order again.
        if (orderPending) {
            userData = new UserDataBean();
            userData.setOrder_id(orderIdCache);
            userData.setGoods_name(goodsName);
            userData.setGoods_id(goodsId);
            userData.setPayChannel(payChannel);
            userData.setAmount(amount);
            payHelper.queryOrder(AccountStore.getAccessToken(), orderIdCache, this);
            orderPending = false;
        }
        if (floatViewShown) {
            floatView.show();
        }
    }

    public void init2(Activity activity, String appId, String appKey, String appChannel, InitCallBack initCallBack) {
        configure(activity, appId, appKey, appChannel);
        this.initCallBack = initCallBack;
        // Each role gets its own ApiManager instance, all built on the same activity.
        payHelper = new ApiManager(activity);
        logSink = new ApiManager(activity);
        apiRequester = new ApiManager(activity);
        configLoader = new ApiManager(activity);
        // The two scheduled steps run later, while the event-log flush and the timer start happen
        // at once.
        scheduleGameConfig();
        scheduleDeviceLog();
        logSink.flushEventLog();
        startTimer();
    }

    public void logLevel(String serverId, String roleName, String roleId, String cp5, int level, String startDate) {
        // Level data goes both to the statistics plugin and to the local level log file.
        YYStatistics.getInstance().levelLog(level);
        saveLevelLog(serverId, roleName, roleId, cp5, level, startDate);
    }

    public final void saveLevelLog(String serverId, String roleName, String roleId, String cp5, int level, String startDate) {
        // The record carries the current access token and the time from NetworkUtil, and is
        // written to a fixed log file in the activity's context.
        LevelDataBean bean = new LevelDataBean(serverId, roleName, roleId, cp5, level);
        bean.setToken(AccountStore.getAccessToken());
        bean.setTime(NetworkUtil.getInstance().getTime());
        FileResult<Object> record = new FileResult<>();
        record.setData(bean);
        FileStore.write(activity, "BRABEVEL_Level_LOG.log", record);
    }

    public void showAnnouncement(UserDataBean bean) {
        if (bean == null) {
            return;
        }
        // Only a popup flag of 1 with a non-empty article list shows anything, and only the first
        // article is shown. The dialog is created once and then reused.
        if (bean.getIs_popup() == 1 && bean.getArticle() != null && !bean.getArticle().isEmpty()) {
            if (announcementDialog == null) {
                announcementDialog = new AnnouncementDialog(activity, activity, ResourceUtil.getResourceId(activity, "style", "common_dialog"));
            }
            announcementDialog.showArticle(bean.getArticle().get(0));
        }
    }

    public final void showExitConfirm(ExitCallBack confirmListener) {
        // Asks the player to confirm leaving the game and passes the callback on to the confirm
        // dialog.
        showConfirmDialog(0, "确认要退出游戏吗？", confirmListener);
    }

    public void exit(ExitCallBack confirmListener) {
        showExitConfirm(confirmListener);
    }

    public void login(Activity activity, LoginCallBack loginCallBack) {
        // The activity and callback are stored before the isBlocked check, so they are updated
        // even when the call returns early.
        this.activity = activity;
        this.loginCallBack = loginCallBack;
        if (isBlocked()) {
            return;
        }
        // On a repeat login the previous session is torn down first, and the bound mobile and
        // id-card status are reset.
        if (initialized) {
            cancelLogin();
            clearSession();
        }
        initialized = true;
        // The float view and dialogs are rebuilt on every login. All of them use the common_dialog
        // style except the loading dialog, which uses the round_dialog_layout layout and can't be
        // cancelled.
        floatView = new FloatView(activity, activity);
        payDialog = new PayDialog(activity, activity, ResourceUtil.getResourceId(activity, "style", "common_dialog"));
        realNameDialog = new RealNameDialog(activity, activity, ResourceUtil.getResourceId(activity, "style", "common_dialog"));
        loadingDialog = new LoadingDialog.Builder(activity)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false).create(ResourceUtil.getResourceId(activity, "layout", "round_dialog_layout"));
        // An access token longer than 5 characters counts as a stored login. For example, an empty
        // token (length 0) goes to the login dialog instead of auto-login.
        if (AccountStore.getAccessToken().length() > 5) {
            setShowing(true);
            autoLoginDialog = new AutoLoginDialog(activity, activity, ResourceUtil.getResourceId(activity, "style", "common_dialog"));
            autoLoginDialog.show();
        } else {
            showLoginDialog();
        }
    }

    private void onFloatViewClick(View view) {
        // Opens the float view's menu with whatever login callback is current when the click
        // happens.
        showMenu(loginCallBack);
    }

    public void showMenu(LoginCallBack loginCallBack) {
        floatView.showMenu(loginCallBack);
    }

    public void pay2(String cpOrderId, String amount, String goodsId, String goodsName, String roleId, String roleName, String serverId, String serverName, int level, String extendParams, PayStatusCallBack payStatusCallBack) {
        // All order fields are stored first because showLoading and onResume3 read them later.
        this.cpOrderId = cpOrderId;
        this.amount = amount;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.level = level;
        this.extendParams = extendParams;
        this.payStatusCallBack = payStatusCallBack;
        // An id-card status of 1 creates the order directly. Any other value, including the 0 set
        // by clearSession, checks the "pay" bind type first.
        if (SdkConfig.idCardStatus != 1) {
            apiRequester.checkBindType(AccountStore.getAccessToken(), "pay", this);
        } else {
            showLoading();
        }
    }

    public void showMessage(String code, String state) {
        // Forwards the code and state to the login dialog that showLoginDialog creates.
        loginDialog.loginWithThirdParty(code, state);
    }

    public void createRole(String serverId, String roleName, String roleId, String cp5, int level, String startDate) {
        // Besides the statistics call, the role is saved to the level log, and that log is flushed
        // right away rather than waiting for the timer.
        YYStatistics.getInstance().creatingRole(roleName);
        saveLevelLog(serverId, roleName, roleId, cp5, level, startDate);
        logSink.flushLevelLog(0);
    }

    public void onLogout() {

    }


    public void onRelease() {

    }
}
