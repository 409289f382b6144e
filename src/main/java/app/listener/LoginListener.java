package app.listener;

import app.net.base.ActionListener;

import com.brabevel.yysdk.bean.UserDataBean;

public interface LoginListener extends ActionListener {
    void onLogin(UserDataBean dataBean);

    default void onCodeReceived(int code) {
    }

    default void onLoginSuccess(UserDataBean message) {
    }

    default void onLoginCancel() {
    }

    default void onLoginStart() {
    }

    default void onRefresh(UserDataBean message) {
    }
}
