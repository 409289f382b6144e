package com.brabevel.yysdk.callback;

/**
 * 登录结果，由游戏实现
 */
public interface LoginCallBack {
    // 登录成功，oauthToken 交给游戏服务器校验
    void login(String oauthToken);

    // 退出登录/切换账号
    void switchAccount();
}
