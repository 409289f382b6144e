/*
 * Single-method callback that CoreTest's confirmed exit dialog leads to.
 */
package com.brabevel.yysdk.callback;

/**
 * 退出游戏，由游戏实现
 */
public interface ExitCallBack {
    void exit();
}
