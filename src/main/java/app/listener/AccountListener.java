package app.listener;

import app.net.base.ActionListener;

import com.brabevel.yysdk.bean.UserDataBean;

public interface AccountListener extends ActionListener {

    void onAccountUpdate(UserDataBean dataBean);

    void onAccountSwitch(UserDataBean dataBean);
}
