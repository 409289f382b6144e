/*
 * Separate methods for a successful and a failed initialization.
 */
package com.brabevel.yysdk.callback;

/**
 * 初始化结果，由游戏实现
 */
public interface InitCallBack {
    void onInitSuccess();

    void onFail();
}
