/*
 * Three outcomes: success, failure, or the player closing the payment.
 */
package com.brabevel.yysdk.callback;

/**
 * 支付结果，由游戏实现
 */
public interface PayStatusCallBack {
    void paySuccessful();

    void payFailed();

    // 用户关闭了支付
    void closePay();
}
