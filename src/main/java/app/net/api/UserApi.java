/*
 * Declares login, SMS, user-info and password-reset calls. Only fetchUserInfo takes a token; the
 * others identify the user by name, mobile number or OAuth code.
 */
package app.net.api;

public interface UserApi {
    void fetchUserInfo(String token, UserListener listener);
    void sendSms(String mobile, String type, UserListener listener);
    void oauthLogin(String code, String state, String oauth, UserListener listener);
    void loginByPassword(String name, String password, UserListener listener);
    void resetPassword(String mobile, String password, String code, UserListener listener);
    void verifyCode(String mobile, String code, UserListener listener);
}
