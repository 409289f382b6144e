/*
 * Saves a visitor account as name, password and the stored visitor token, then reports it to the
 * callback on the UI thread, so callers may be on a background thread.
 */
package app.download;

import android.app.Activity;

import app.ui.ChangeAccountCallback;

import com.brabevel.yysdk.bean.AccountDataBean;

/**
 * 游客账号：保存账号密码，再在主线程提示
 */
public class AutoLoginHelper {

    // 游客 token 由调用方先存入 AccountStore
    public static void saveAutoLogin(Activity activity, String name, String password, ChangeAccountCallback callback) {
        AccountStore.saveAccount(new AccountDataBean(name, password, AccountStore.getVisitorToken()));
        activity.runOnUiThread(() -> callback.onAccountChanged("账号密码已保存，请牢记"));
    }
}
