/*
 * Login result contract where only onLogin must be implemented; the token-error, user-info, code,
 * oauth and password-reset callbacks default to doing nothing.
 */
package app.listener;

import app.net.base.ActionListener;

import com.brabevel.yysdk.bean.UserDataBean;

public interface LoginListener extends ActionListener {
    void onLogin(UserDataBean dataBean);

    default void onTokenLoginError(int code) {
    }

    default void onUserInfoLoaded(UserDataBean bean) {
    }

    default void onCodeVerified() {
    }

    default void onOauthLogged() {
    }

    default void onPasswordReset(UserDataBean bean) {
    }
}
