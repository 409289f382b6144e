/*
 * Same three payment steps as the SessionListener-based interface, but results arrive through
 * PayListener. confirmPayment pays an existing order id with a given pay type.
 */
package app.net.api;

/**
 * 支付相关接口：创建订单、发起支付、查询订单，结果通过 PayListener 返回。
 */
public interface EventService {
    void createPayOrder(String token, String cpOrderId, String amount, String goodsId, String goodsName,
                        String roleId, String roleName, String serverId, String serverName,
                        int level, String extendParams, PayListener listener);

    void confirmPayment(String token, String orderId, String payType, PayListener listener);

    void queryOrderStatus(String token, String orderId, PayListener listener);
}
