/*
 * Declares the game configuration and server list requests, both answered through an
 * AccountListener.
 */
package app.callback;

import app.listener.AccountListener;

/**
 * 游戏配置接口
 */
public interface ConfigLoader {
    void loadGameConfiguration(AccountListener listener);

    void fetchServerList(String token, AccountListener listener);
}
