package app.callback;

import app.listener.LoginListener;

public interface ApiChecker {
    void checkStatus(String paramString1, String paramString2, LoginListener paramLoginListener);

    void checkStatusWithParam(String paramString1, String paramString2, String paramString3, LoginListener paramLoginListener);

    void requestConfig(String paramString, LoginListener paramLoginListener);

    void requestConfigDetailed(String paramString1, String paramString2, String paramString3, LoginListener paramLoginListener);

    void requestConfigWithParam(String paramString1, String paramString2, LoginListener paramLoginListener);

    void verifyStatus(String paramString1, String paramString2, LoginListener paramLoginListener);
}
