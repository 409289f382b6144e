/*
 * Receives results from the network API listeners and forwards each one to one of five public UI
 * listener fields. It often dismisses loading first, and for login-type results it also calls
 * onLogin. Failures arrive through onResult, which shows the message as a toast on context and
 * then dispatches by status code. context must be set before onResult runs.
 */
package app.net.base;

import app.sdk.BrabevelSdk;
import app.net.api.AuthListener;
import app.net.api.ConfigListener;
import app.net.api.LogListener;
import app.net.api.PayListener;
import app.net.api.RegisterListener;
import app.net.api.UserListener;
import app.listener.AccountListener;
import app.listener.LoginListener;
import app.listener.SessionListener;
import app.listener.StateListener;
import app.listener.UserEventListener;

import android.content.Context;
import android.widget.Toast;

import com.brabevel.yysdk.bean.UserDataBean;
import com.brabevel.yysdk.callback.InitCallBack;

/**
 * Sends network results to the listener fields. Most calls have no null check, so each field must
 * be set before its result arrives.
 */
public class CallbackRouter implements ConfigListener, RegisterListener, UserListener, AuthListener, PayListener,
        LogListener {

    /**
     * The field names do not match their types: configListener is an AccountListener,
     * accountListener a UserEventListener, and so on. Go by the type when assigning them.
     */
    public AccountListener configListener;
    public StateListener registerListener;
    public LoginListener userListener;
    public UserEventListener accountListener;
    public SessionListener payListener;
    // 提示信息展示
    public Context context;

    @Override
    public void onUserInfoLoaded(UserDataBean bean) {
        userListener.dismissLoading();
        userListener.onUserInfoLoaded(bean);
        // Loading user info both delivers the info and counts as a login, in that order.
        userListener.onLogin(bean);
    }

    @Override
    public void onServerListLoaded(UserDataBean bean) {
        configListener.onServerListLoaded(bean);
    }

    @Override
    public void onGameConfigLoaded(UserDataBean bean) {
        configListener.onGameConfigLoaded(bean);
    }

    @Override
    public void onOrderCreated(UserDataBean bean) {
        payListener.onOrderCreated(bean);
    }
    @Override
    public void onOrderQueried(UserDataBean bean) {
        payListener.onOrderQueried(bean);
    }
    @Override
    public void onOrderPaid(UserDataBean bean) {
        payListener.onOrderPaid(bean);
    }

    @Override
    public void onPasswordChanged(UserDataBean bean) {
        accountListener.dismissLoading();
        accountListener.onPasswordChanged(bean);
    }
    @Override
    public void onRegistered(UserDataBean bean) {
        registerListener.dismissLoading();
        registerListener.onRegistered(bean);
    }
    @Override
    public void onIdentityVerified(UserDataBean bean) {
        accountListener.dismissLoading();
        accountListener.onIdentityVerified(bean);
    }

    @Override
    public void onOauthLogged(UserDataBean bean) {
        userListener.dismissLoading();
        userListener.onLogin(bean);
        // onOauthLogged runs after onLogin for OAuth logins.
        userListener.onOauthLogged();
    }
    @Override
    public void onLoggedIn(UserDataBean bean) {
        userListener.dismissLoading();
        userListener.onLogin(bean);
    }
    @Override
    public void onRandomRegistered(UserDataBean bean) {
        registerListener.dismissLoading();
        registerListener.onGuest(bean);
        // For a random registration, onGuest is called before onRegistered.
        registerListener.onRegistered(bean);
    }

    @Override
    public void onPasswordReset(UserDataBean bean) {
        userListener.dismissLoading();
        userListener.onPasswordReset(bean);
        // A password reset also logs the user in, after onPasswordReset.
        userListener.onLogin(bean);
    }

    @Override
    public void onCodeVerified(UserDataBean bean) {
        userListener.dismissLoading();
        userListener.onLogin(bean);
        // onCodeVerified runs after onLogin.
        userListener.onCodeVerified();
    }

    @Override
    public void onAccountBound(UserDataBean bean) {
        accountListener.dismissLoading();
        accountListener.onAccountBound(bean);
    }
    @Override
    public void onMobileUnbound(UserDataBean bean) {
        accountListener.dismissLoading();
        accountListener.onMobileUnbound(bean);
    }
    @Override
    public void onMobileBound(UserDataBean bean) {
        accountListener.dismissLoading();
        accountListener.onMobileBound(bean);
    }

    // 验证类型
    // type pay 支付验证   其他为登录验证
    @Override
    public void onTypeChecked(UserDataBean bean, String type) {
        if ("pay".equals(type)) {
            // Pay checks pass on only display and force from the bean; login checks get the whole
            // bean.
            accountListener.onPayTypeChecked(bean.getDisplay(), bean.getForce());
        } else accountListener.onLoginTypeChecked(bean);
    }

    // 返回结果
    @Override
    public void onResult(int status, int id, String msg) {
        // The toast shows for every status, including codes that no case handles, which get
        // nothing else.
        Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
        // 按状态码通知对应界面
        switch (status) {
            // Status 0 goes to the SDK's init callback, and only if one is set.
            case 0: {
                InitCallBack initCallBack = BrabevelSdk.getInstance().initCallBack;
                if (initCallBack != null) initCallBack.onFail();
                break;
            }
            case 1001:
                registerListener.onRequestFailed();
                break;
            case 4002:
                payListener.onPayError();
                break;
            case 2001:
            case 2002:
            case 2004:
                userListener.onRequestFailed();
                break;
            case 2005:
                // Passes id on before reporting the failure.
                userListener.onTokenLoginError(id);
                userListener.onRequestFailed();
                break;
            case 3001:
            case 3002:
            case 3003:
            case 3004:
            case 3006: {
                // Only this group checks for null. Both the account and user listeners are told of
                // the failure.
                ActionListener actionListener = accountListener;
                if (actionListener != null) actionListener.onRequestFailed();
                actionListener = userListener;
                if (actionListener != null) actionListener.onRequestFailed();
                break;
            }
            case 3005:
                // Reports a pay check with display 0 and force 0. MainSdk's implementation of that
                // path shows loading directly.
                accountListener.onPayTypeChecked(0,0);
                break;
        }
    }
}
