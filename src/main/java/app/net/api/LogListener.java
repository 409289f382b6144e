/*
 * Receives log-upload results. Every method has an empty default, so an implementer overrides only
 * the callbacks for the requests it sends.
 */
package app.net.api;

import com.brabevel.yysdk.bean.UserDataBean;

import app.net.base.ResultListener;

public interface LogListener extends ResultListener {
    default void onExtrasSubmitted(UserDataBean bean) {}
    default void onLevelUploaded(UserDataBean bean) {}
    default void onLogQueried(UserDataBean bean) {}
    default void onDeviceLogLoaded(UserDataBean bean) {}
    default void onErrorUploaded(UserDataBean bean) {}
}
