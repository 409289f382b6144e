/*
 * Callbacks for pay-type and login-type checks, account and mobile binding or unbinding, identity
 * checks and password changes; each has an empty default body.
 */
package app.listener;

import app.net.base.ActionListener;

import com.brabevel.yysdk.bean.UserDataBean;

public interface UserEventListener extends ActionListener {
    default void onPayTypeChecked(int display, int force) {
    }

    default void onAccountBound(UserDataBean dataBean) {
    }

    default void onMobileBound(UserDataBean dataBean) {
    }

    default void onIdentityVerified(UserDataBean dataBean) {
    }

    default void onPasswordChanged(UserDataBean dataBean) {
    }

    default void onLoginTypeChecked(UserDataBean dataBean) {
    }

    default void onMobileUnbound(UserDataBean dataBean) {
    }
}
