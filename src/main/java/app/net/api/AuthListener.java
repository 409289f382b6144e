/*
 * Callbacks for AccountApi results, each receiving the response bean. onTypeChecked also gets back
 * the type string that was queried.
 */
package app.net.api;

import com.brabevel.yysdk.bean.UserDataBean;

import app.net.base.ResultListener;

public interface AuthListener extends ResultListener {
    void onTypeChecked(UserDataBean bean, String type);
    void onIdentityVerified(UserDataBean bean);
    void onPasswordChanged(UserDataBean bean);
    void onAccountBound(UserDataBean bean);
    void onMobileBound(UserDataBean bean);
    void onMobileUnbound(UserDataBean bean);
}
