package app.listener;

import app.net.base.ActionListener;

import com.brabevel.yysdk.bean.UserDataBean;

public interface UserEventListener extends ActionListener {
    default void onStatusChanged(int oldStatus, int newStatus) {
    }

    default void onVerified(UserDataBean dataBean) {
    }

    default void onBound(UserDataBean dataBean) {
    }

    default void onRegistered(UserDataBean dataBean) {
    }

    default void onLoggedOut(UserDataBean dataBean) {
    }

    default void onSwitched(UserDataBean dataBean) {
    }

    default void onCanceled(UserDataBean dataBean) {
    }
}
