/*
 * Receives UserApi results as response beans. There is no callback for sendSms, whose success
 * NetApiClient ignores.
 */
package app.net.api;

import com.brabevel.yysdk.bean.UserDataBean;

import app.net.base.ResultListener;

public interface UserListener extends ResultListener {
    void onLoggedIn(UserDataBean bean);
    void onUserInfoLoaded(UserDataBean bean);
    void onOauthLogged(UserDataBean bean);
    void onPasswordReset(UserDataBean bean);
    void onCodeVerified(UserDataBean bean);
}
