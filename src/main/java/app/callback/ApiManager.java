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
    public ApiManager(Context context) {
        this.context = context;
    }

    public final RegistrationApi registrationService = new NetApiClient();
    public final ConfigApi gameConfigService = new NetApiClient();
    public final UserApi accountService = new NetApiClient();
    public final AccountApi recordService = new NetApiClient();
    public final EventService eventReporter = new NetApiClient();
    public final LogApi logService = new NetApiClient();

    @Override
    public void initGame(AccountListener callback) {
        exitCallback = callback;
        gameConfigService.loadGameConfiguration(this);
    }

    @Override
    public void verifyStatus(String paramString1, String paramString2, LoginListener callback) {
        bindCallback = callback;
        accountService.verifyCode(paramString1, paramString2, this);
    }

    @Override
    public void checkStatus(String paramString1, String paramString2, LoginListener callback) {
        bindCallback = callback;
        accountService.loginByPassword(paramString1, paramString2, this);
    }

    @Override
    public void register(String paramString1, String paramString2, StateListener callback) {
        loginCallback = callback;
        registrationService.registerAccount(paramString1, paramString2, this);
    }

    @Override
    public void checkStatusWithParam(String paramString1, String paramString2, String paramString3, LoginListener callback) {
        bindCallback = callback;
        accountService.oauthLogin(paramString1, paramString2, paramString3, this);
    }

    @Override
    public void uploadRecord(String paramString1, String paramString2, String paramString3, UserEventListener callback) {
        payCallback = callback;
        recordService.verifyIdentity(paramString1, paramString2, paramString3, this);
    }

    @Override
    public void loadRandomRegistration(StateListener callback) {
        loginCallback = callback;
        registrationService.loadRandomRegistration(this);
    }

    @Override
    public void submitRecord(String paramString1, String paramString2, UserEventListener callback) {
        payCallback = callback;
        recordService.checkBindType(paramString1, paramString2, this);
    }

    @Override
    public void requestConfig(String paramString, LoginListener callback) {
        bindCallback = callback;
        accountService.fetchUserInfo(paramString, this);
    }

    @Override
    public void submitRecordWithParam(String paramString1, String paramString2, String paramString3, UserEventListener callback) {
        payCallback = callback;
        recordService.unbindMobile(paramString1, paramString2, paramString3, this);
    }

    @Override
    public void requestConfigWithParam(String paramString1, String paramString2, LoginListener callback) {
        bindCallback = callback;
        accountService.sendSms(paramString1, paramString2, this);
    }

    @Override
    public void logDeviceInfo(String paramString) {
        logService.loadDeviceLog(this);
    }

    @Override
    public void fetchInfo(String paramString1, String paramString2, UserEventListener callback) {
        payCallback = callback;
        recordService.changePassword(paramString1, paramString2, this);
    }

    @Override
    public void fetchInfoWithParam(String paramString1, String paramString2, String paramString3, UserEventListener callback) {
        payCallback = callback;
        recordService.bindMobile(paramString1, paramString2, paramString3, this);
    }

    @Override
    public void fetchInfoDetailed(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, UserEventListener callback) {
        payCallback = callback;
        recordService.bindAccount(paramString1, paramString2, paramString3, paramString4, paramString5, this);
    }

    @Override
    public void requestConfigDetailed(String paramString1, String paramString2, String paramString3, LoginListener callback) {
        bindCallback = callback;
        accountService.resetPassword(paramString1, paramString2, paramString3, this);
    }

    @Override
    public void createPayOrder(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, int paramInt, String paramString10, SessionListener callback) {
        dialogCallback = callback;
        eventReporter.createPayOrder(paramString1, paramString2, paramString3, paramString4, paramString5, paramString6, paramString7, paramString8, paramString9, paramInt, paramString10, this);
    }

    @Override
    public void pay(String paramString1, String paramString2, String paramString3, SessionListener callback) {
        dialogCallback = callback;
        eventReporter.confirmPayment(paramString1, paramString2, paramString3, this);
    }

    @Override
    public void queryOrder(String paramString1, String paramString2, SessionListener callback) {
        dialogCallback = callback;
        eventReporter.queryOrderStatus(paramString1, paramString2, this);
    }

    @Override
    public void flushEventLog() {
        FileResult fileResult = FileStore.readLog(context, "BRABEVEL_EVENT_LOG.log");
        if (fileResult.getRecords().size() > 0) {
            logService.uploadErrorLog(fileResult.getRecords(), this);
        }
    }

    @Override
    public void flushLevelLog(int paramInt) {
        FileResult fileResult = FileStore.readLog(context, "BRABEVEL_Level_LOG.log");
        if (fileResult.getRecords().size() > 0) {
            logService.uploadLevelData(fileResult.getRecords(), paramInt, this);
        }
    }

    @Override
    public void logEvent(String paramString) {
        logService.fetchDeviceLog(paramString, this);
    }

    @Override
    public void logEventWithParams(String paramString, HashMap<String, String> paramHashMap) {
        logService.uploadExtras(paramString, paramHashMap, this);
    }

    @Override
    public void initGameWithParam(String paramString, AccountListener exitCallback) {
        this.exitCallback = exitCallback;
        gameConfigService.fetchServerList(paramString, this);
    }
}
