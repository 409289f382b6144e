package app.listener;

import app.net.base.ActionListener;

import com.brabevel.yysdk.bean.UserDataBean;

public interface StateListener extends ActionListener {
    void onSessionEnd(UserDataBean s);

    default void onGuest(UserDataBean s) {
    }
}
