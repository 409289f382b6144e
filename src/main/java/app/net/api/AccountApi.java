/*
 * Declares the account-security calls that take an access token: identity check, password change,
 * account binding, and binding or unbinding a mobile. Each call answers through an AuthListener.
 */
package app.net.api;

public interface AccountApi {
    void checkBindType(String token, String type, AuthListener listener);
    void verifyIdentity(String token, String idCard, String realName, AuthListener listener);
    void bindAccount(String token, String mobile, String code, String uniqueCode, String oldMobile, AuthListener listener);
    void changePassword(String token, String newPassword, AuthListener listener);
    void unbindMobile(String token, String mobile, String code, AuthListener listener);
    void bindMobile(String token, String mobile, String code, AuthListener listener);
}
