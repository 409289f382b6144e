package app.callback;

import app.listener.AccountListener;

/**
 * 游戏配置接口
 */
public interface ConfigLoader {
    void initGame(AccountListener paramAccountListener);

    void initGameWithParam(String paramString, AccountListener paramAccountListener);
}
