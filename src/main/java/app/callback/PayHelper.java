/*
 * Declares the three payment steps: create an order, pay it with a chosen pay type, and query its
 * state. Each step takes the session token and reports through a SessionListener.
 */
package app.callback;

import app.listener.SessionListener;

public interface PayHelper {
    void createPayOrder(String token, String cpOrderId, String amount, String goodsId, String goodsName, String roleId, String roleName, String serverId, String serverName, int level, String extendParams, SessionListener listener);

    void pay(String token, String orderId, String payType, SessionListener listener);

    void queryOrder(String token, String orderId, SessionListener listener);
}
