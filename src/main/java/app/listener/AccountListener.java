/*
 * Callback contract for results carrying game configuration and a server list, each as a
 * UserDataBean.
 */
package app.listener;

import app.net.base.ActionListener;

import com.brabevel.yysdk.bean.UserDataBean;

public interface AccountListener extends ActionListener {

    void onGameConfigLoaded(UserDataBean dataBean);

    void onServerListLoaded(UserDataBean dataBean);
}
