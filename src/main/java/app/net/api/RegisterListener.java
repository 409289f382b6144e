/*
 * Receives the results of named-account registration and random registration, each as a response
 * bean.
 */
package app.net.api;

import com.brabevel.yysdk.bean.UserDataBean;

import app.net.base.ResultListener;

public interface RegisterListener extends ResultListener {
    void onRegistered(UserDataBean bean);
    void onRandomRegistered(UserDataBean bean);
}
