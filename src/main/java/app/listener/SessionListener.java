package app.listener;

import app.net.base.ActionListener;

import com.brabevel.yysdk.bean.UserDataBean;

public interface SessionListener extends ActionListener {
    default void onPayOrder(UserDataBean s) {
    }

    default void onReset() {
    }

    default void onPayResult(UserDataBean s) {
    }

    default void onPayFinished(UserDataBean paused) {

    }
}
