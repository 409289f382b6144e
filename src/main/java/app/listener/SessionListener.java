/*
 * Order and payment callbacks, all defaulting to no-ops so a listener overrides only the results
 * it needs.
 */
package app.listener;

import app.net.base.ActionListener;

import com.brabevel.yysdk.bean.UserDataBean;

public interface SessionListener extends ActionListener {
    default void onOrderCreated(UserDataBean bean) {
    }

    default void onPayError() {
    }

    default void onOrderQueried(UserDataBean bean) {
    }

    default void onOrderPaid(UserDataBean bean) {

    }
}
