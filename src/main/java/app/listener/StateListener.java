/*
 * Registration callback, plus an optional guest callback that does nothing unless overridden.
 */
package app.listener;

import app.net.base.ActionListener;

import com.brabevel.yysdk.bean.UserDataBean;

public interface StateListener extends ActionListener {
    void onRegistered(UserDataBean bean);

    default void onGuest(UserDataBean bean) {
    }
}
