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
 * be set before its result arrives. Go by the field types, not their names.
 */
public class CallbackRouter implements ConfigListener, RegisterListener, UserListener, AuthListener, PayListener,
        LogListener {

    public AccountListener exitCallback;
    public StateListener loginCallback;
    public LoginListener bindCallback;
    public UserEventListener payCallback;
    public SessionListener dialogCallback;
    // 提示信息展示
    public Context context;

    @Override
    public void onUserInfoLoaded(UserDataBean bean) {
        // Loading is dismissed before the login handlers run.
        bindCallback.dismissLoading();
        bindCallback.onLoginSuccess(bean);
        bindCallback.onLogin(bean);
    }

    @Override
    public void onServerListLoaded(UserDataBean bean) {
        exitCallback.onAccountSwitch(bean);
    }

    @Override
    public void onGameConfigLoaded(UserDataBean bean) {
        exitCallback.onAccountUpdate(bean);
    }

    @Override
    public void onOrderCreated(UserDataBean bean) {
        dialogCallback.onPayOrder(bean);
    }
    @Override
    public void onOrderQueried(UserDataBean bean) {
        dialogCallback.onPayResult(bean);
    }
    @Override
    public void onOrderPaid(UserDataBean bean) {
        dialogCallback.onPayFinished(bean);
    }

    @Override
    public void onPasswordChanged(UserDataBean bean) {
        payCallback.dismissLoading();
        payCallback.onLoggedOut(bean);
    }
    @Override
    public void onRegistered(UserDataBean bean) {
        loginCallback.dismissLoading();
        loginCallback.onSessionEnd(bean);
    }
    @Override
    public void onIdentityVerified(UserDataBean bean) {
        payCallback.dismissLoading();
        payCallback.onRegistered(bean);
    }

    @Override
    public void onOauthLogged(UserDataBean bean) {
        bindCallback.dismissLoading();
        bindCallback.onLogin(bean);
        // onLoginStart runs after onLogin for OAuth logins.
        bindCallback.onLoginStart();
    }
    @Override
    public void onLoggedIn(UserDataBean bean) {
        bindCallback.dismissLoading();
        bindCallback.onLogin(bean);
    }
    @Override
    public void onRandomRegistered(UserDataBean bean) {
        loginCallback.dismissLoading();
        loginCallback.onGuest(bean);
        loginCallback.onSessionEnd(bean);
    }

    @Override
    public void onPasswordReset(UserDataBean bean) {
        bindCallback.dismissLoading();
        bindCallback.onRefresh(bean);
        bindCallback.onLogin(bean);
    }

    @Override
    public void onCodeVerified(UserDataBean bean) {
        bindCallback.dismissLoading();
        bindCallback.onLogin(bean);
        bindCallback.onLoginCancel();
    }

    @Override
    public void onAccountBound(UserDataBean bean) {
        payCallback.dismissLoading();
        payCallback.onVerified(bean);
    }
    @Override
    public void onMobileBound(UserDataBean bean) {
        payCallback.dismissLoading();
        payCallback.onCanceled(bean);
    }
    @Override
    public void onMobileUnbound(UserDataBean bean) {
        payCallback.dismissLoading();
        payCallback.onBound(bean);
    }

    // 验证类型
    // type pay 支付验证   其他为登录验证
    @Override
    public void onTypeChecked(UserDataBean bean, String type) {
        // A null type takes the login branch.
        if ("pay".equals(type)) {
            payCallback.onStatusChanged(bean.getDisplay(), bean.getForce());
        } else payCallback.onSwitched(bean);
    }

    // 返回结果
    @Override
    public void onResult(int status, int id, String msg) {
        // The toast shows for every status, including ones with no case below, so context must be
        // set.
        Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
        // 按状态码通知对应界面
        switch (status) {
            // A status of 0 reports init failure to the manager's callback, if one is registered.
            case 0: {
                InitCallBack initCallBack = BrabevelSdk.getInstance().initCallBack;
                if (initCallBack != null) initCallBack.onFail();
                break;
            }
            case 1001:
                loginCallback.onRetry();
                break;
            case 4002:
                dialogCallback.onReset();
                break;
            case 2001:
            case 2002:
            case 2004:
                bindCallback.onRetry();
                break;
            case 2005:
                // Passes id on before asking for a retry.
                bindCallback.onCodeReceived(id);
                bindCallback.onRetry();
                break;
            case 3001:
            case 3002:
            case 3003:
            case 3004:
            case 3006: {
                // Only this group checks for null. Both the pay and bind listeners are asked to
                // retry.
                ActionListener actionListener = payCallback;
                if (actionListener != null) actionListener.onRetry();
                actionListener = bindCallback;
                if (actionListener != null) actionListener.onRetry();
                break;
            }
            case 3005:
                payCallback.onStatusChanged(0,0);
                break;
        }
    }
}
