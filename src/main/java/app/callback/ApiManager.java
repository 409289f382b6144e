/*
 * Routes every SDK network request to one of six service clients and passes itself as the
 * callback, so replies come back through the CallbackRouter it extends. Each request method first
 * stores the caller's listener in the router field for its group (config, user, registration,
 * account or payment), then starts the call. A later request in the same group replaces that
 * listener. Logging methods keep no listener, and the two flush methods read a local log file
 * through the stored Context and upload only when it holds records.
 */
package app.callback;

import app.listener.AccountListener;
import app.listener.LoginListener;
import app.listener.SessionListener;
import app.listener.StateListener;
import app.listener.UserEventListener;
import app.net.api.AccountApi;
import app.net.api.ConfigApi;
import app.net.api.EventService;
import app.net.api.LogApi;
import app.net.api.NetApiClient;
import app.net.api.RegistrationApi;
import app.net.api.UserApi;
import app.net.base.CallbackRouter;
import app.storage.FileResult;
import app.storage.FileStore;

import android.content.Context;

import java.util.HashMap;

/**
 * 网络请求管理
 */
public class ApiManager extends CallbackRouter implements
        ConfigLoader, RegistrationLoader, ApiChecker, ApiRequester, PayHelper, LogSink {
    /**
     * Stores the Context in the router's field; flushEventLog and flushLevelLog need it to read
     * their log files.
     */
    public ApiManager(Context context) {
        this.context = context;
    }

    /**
     * Each service is its own NetApiClient seen through one interface, so the field's interface
     * type decides which requests it can make.
     */
    public final RegistrationApi registrationService = new NetApiClient();
    public final ConfigApi gameConfigService = new NetApiClient();
    public final UserApi userService = new NetApiClient();
    public final AccountApi accountService = new NetApiClient();
    public final EventService payService = new NetApiClient();
    public final LogApi logService = new NetApiClient();

    @Override
    public void loadGameConfiguration(AccountListener callback) {
        // The listener is stored before the call, so it is already in place even if the service
        // answers at once.
        configListener = callback;
        gameConfigService.loadGameConfiguration(this);
    }

    @Override
    public void verifyCode(String mobile, String code, LoginListener callback) {
        // Login, OAuth, user info, SMS, code checks and password reset all share userListener, so
        // only the latest of them is held.
        userListener = callback;
        userService.verifyCode(mobile, code, this);
    }

    @Override
    public void loginByPassword(String name, String password, LoginListener callback) {
        userListener = callback;
        userService.loginByPassword(name, password, this);
    }

    @Override
    public void register(String name, String password, StateListener callback) {
        // register and loadRandomRegistration share registerListener.
        registerListener = callback;
        registrationService.registerAccount(name, password, this);
    }

    @Override
    public void oauthLogin(String code, String state, String oauth, LoginListener callback) {
        userListener = callback;
        userService.oauthLogin(code, state, oauth, this);
    }

    @Override
    public void verifyIdentity(String token, String idCard, String realName, UserEventListener callback) {
        // All account calls share accountListener.
        accountListener = callback;
        accountService.verifyIdentity(token, idCard, realName, this);
    }

    @Override
    public void loadRandomRegistration(StateListener callback) {
        registerListener = callback;
        registrationService.loadRandomRegistration(this);
    }

    @Override
    public void checkBindType(String token, String type, UserEventListener callback) {
        accountListener = callback;
        accountService.checkBindType(token, type, this);
    }

    @Override
    public void fetchUserInfo(String token, LoginListener callback) {
        userListener = callback;
        userService.fetchUserInfo(token, this);
    }

    @Override
    public void bindMobile(String token, String mobile, String code, UserEventListener callback) {
        accountListener = callback;
        accountService.bindMobile(token, mobile, code, this);
    }

    @Override
    public void sendSms(String mobile, String type, LoginListener callback) {
        userListener = callback;
        userService.sendSms(mobile, type, this);
    }

    @Override
    public void logDeviceInfo(String channelId) {
        // The device log request takes no listener; any reply reaches only this router.
        logService.loadDeviceLog(this);
    }

    @Override
    public void changePassword(String token, String newPassword, UserEventListener callback) {
        accountListener = callback;
        accountService.changePassword(token, newPassword, this);
    }

    @Override
    public void unbindMobile(String token, String mobile, String code, UserEventListener callback) {
        accountListener = callback;
        accountService.unbindMobile(token, mobile, code, this);
    }

    @Override
    public void bindAccount(String token, String mobile, String code, String uniqueCode, String oldMobile, UserEventListener callback) {
        accountListener = callback;
        accountService.bindAccount(token, mobile, code, uniqueCode, oldMobile, this);
    }

    @Override
    public void resetPassword(String mobile, String password, String code, LoginListener callback) {
        userListener = callback;
        userService.resetPassword(mobile, password, code, this);
    }

    @Override
    public void createPayOrder(String token, String cpOrderId, String amount, String goodsId, String goodsName, String roleId, String roleName, String serverId, String serverName, int level, String extendParams, SessionListener callback) {
        // createPayOrder, pay and queryOrder share payListener, so a pay or query started before
        // an order reply arrives replaces the listener waiting for it.
        payListener = callback;
        payService.createPayOrder(token, cpOrderId, amount, goodsId, goodsName, roleId, roleName, serverId, serverName, level, extendParams, this);
    }

    @Override
    public void pay(String token, String orderId, String payType, SessionListener callback) {
        payListener = callback;
        // pay maps to the service's confirmPayment.
        payService.confirmPayment(token, orderId, payType, this);
    }

    @Override
    public void queryOrder(String token, String orderId, SessionListener callback) {
        payListener = callback;
        payService.queryOrderStatus(token, orderId, this);
    }

    @Override
    public void flushEventLog() {
        // Reads the event log file by name through FileStore and the stored Context; with no
        // records the upload is skipped.
        FileResult fileResult = FileStore.readLog(context, "BRABEVEL_EVENT_LOG.log");
        if (fileResult.getRecords().size() > 0) {
            logService.uploadErrorLog(fileResult.getRecords(), this);
        }
    }

    @Override
    public void flushLevelLog(int type) {
        FileResult fileResult = FileStore.readLog(context, "BRABEVEL_Level_LOG.log");
        if (fileResult.getRecords().size() > 0) {
            // type is passed through unchanged to the level data upload.
            logService.uploadLevelData(fileResult.getRecords(), type, this);
        }
    }

    @Override
    public void logEvent(String token) {
        logService.fetchDeviceLog(token, this);
    }

    @Override
    public void uploadExtras(String path, HashMap<String, String> params) {
        // Forwards the path and parameters as given, with no listener.
        logService.uploadExtras(path, params, this);
    }

    @Override
    public void fetchServerList(String token, AccountListener configListener) {
        // The parameter shadows the inherited field, hence the explicit this.
        this.configListener = configListener;
        gameConfigService.fetchServerList(token, this);
    }
}
