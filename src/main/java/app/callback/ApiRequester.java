/*
 * Declares token-carrying account requests: password change, account and mobile binding or
 * unbinding, bind-type checks and identity verification. Each answers through the
 * UserEventListener passed in, and ApiManager sends all six to its account service.
 */
package app.callback;

import app.listener.UserEventListener;

public interface ApiRequester {
    void changePassword(String token, String newPassword, UserEventListener listener);

    void bindAccount(String token, String mobile, String code, String uniqueCode, String oldMobile, UserEventListener listener);

    void unbindMobile(String token, String mobile, String code, UserEventListener listener);

    void checkBindType(String token, String type, UserEventListener listener);

    void bindMobile(String token, String mobile, String code, UserEventListener listener);

    void verifyIdentity(String token, String idCard, String realName, UserEventListener listener);
}
