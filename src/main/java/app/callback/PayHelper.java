package app.callback;

import app.listener.SessionListener;

public interface PayHelper {
    void createPayOrder(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, int paramInt, String paramString10, SessionListener paramSessionListener);

    void pay(String token, String orderId, String payType, SessionListener paramSessionListener);

    void queryOrder(String token, String orderId, SessionListener paramSessionListener);
}
