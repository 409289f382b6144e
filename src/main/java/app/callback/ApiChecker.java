/*
 * Declares login-side requests: password and OAuth login, user info, password reset, SMS sending
 * and code checks. Each answers through the LoginListener passed with the call, and ApiManager
 * routes all of them to its user service.
 */
package app.callback;

import app.listener.LoginListener;

public interface ApiChecker {
    void loginByPassword(String name, String password, LoginListener listener);

    void oauthLogin(String code, String state, String oauth, LoginListener listener);

    void fetchUserInfo(String token, LoginListener listener);

    void resetPassword(String mobile, String password, String code, LoginListener listener);

    void sendSms(String mobile, String type, LoginListener listener);

    void verifyCode(String mobile, String code, LoginListener listener);
}
