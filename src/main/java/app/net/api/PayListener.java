/*
 * Receives results for creating, paying and querying an order, each as the response bean.
 */
package app.net.api;

import com.brabevel.yysdk.bean.UserDataBean;

import app.net.base.ResultListener;

public interface PayListener extends ResultListener {
    void onOrderCreated(UserDataBean bean);
    void onOrderPaid(UserDataBean bean);
    void onOrderQueried(UserDataBean bean);
}
