/*
 * Receives config results. onServerListLoaded does nothing by default, so an implementer may skip
 * it.
 */
package app.net.api;

import com.brabevel.yysdk.bean.UserDataBean;

import app.net.base.ResultListener;

public interface ConfigListener extends ResultListener {
    default void onServerListLoaded(UserDataBean bean) {}
    void onGameConfigLoaded(UserDataBean bean);
}
