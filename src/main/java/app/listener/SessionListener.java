package app.listener;

import app.net.base.ActionListener;

import com.brabevel.yysdk.bean.UserDataBean;

public interface SessionListener extends ActionListener {
    default void onResume2(UserDataBean s) {
    }

    default void onReset() {
    }

    default void onKicked(UserDataBean s) {
    }

    default void onPause2(UserDataBean paused) {

    }
}
