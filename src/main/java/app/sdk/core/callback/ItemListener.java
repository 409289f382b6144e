/*
 * A single listener type shared by lists, popups and pages. Every method is an empty default, so
 * each user overrides only the events its screen raises.
 */
package app.sdk.core.callback;

import com.brabevel.yysdk.bean.AccountDataBean;

/**
 * 列表、弹出框和页面的事件，默认不处理，按需覆盖
 */
public interface ItemListener {
    default void onAccountSelected(AccountDataBean account) {
    }

    default void onAccountsEmpty() {
    }

    default void onItemClick(int position) {
    }

    default void onOptionalAccountClick() {
    }

    default void onDismiss() {
    }
}
