/*
 * A Dialog that does not show while the static MainSdk.dialogsBlocked is true and logs its class
 * name instead. When created, it turns fullscreen. showWithCallback runs the callback only when
 * the dialog was actually shown.
 */
package app.net.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.brabevel.sdk.utils.LogUtil;

// 此类用户拦截Dialog弹窗
public class InterceptDialog extends Dialog {

    public interface ShowCallback {
        void onShown();
    }

    public InterceptDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void showWithCallback(ShowCallback callback) {
        if (isBlocked()) {
            LogUtil.e("拦截弹窗：" + this.getClass().getSimpleName());
        } else {
            super.show();
            if (callback != null) callback.onShown();
        }
    }

    public final void hideStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = this.getWindow();
        // Called from onCreate, so the window already exists when the flag is set.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public final boolean isBlocked() {
        // The flag is static, so one switch blocks every InterceptDialog subclass at once.
        return MainSdk.dialogsBlocked;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
    }

    @Override
    public void show() {
        if (isBlocked()) {
            LogUtil.e("拦截弹窗：" + this.getClass().getSimpleName());
        }
        else super.show();
    }
}
