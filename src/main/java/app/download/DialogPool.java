/*
 * Keeps at most one InterceptDialog per class simple name and shows only the one ranked highest in
 * dialogOrder. Every other pooled dialog is hidden by setting its window's decor view to GONE.
 * Adding or removing a dialog reruns that choice, so removing the top dialog brings the
 * next-ranked one back into view. One shared pool is reached through getInstance.
 */
package app.download;

import android.view.View;

import app.dialog.LoginDialog;
import app.dialog.RealNameDialog;
import app.dialog2.AdultDialog;
import app.dialog2.AnnouncementDialog;
import app.dialog2.UpdateDialog;
import app.net.base.InterceptDialog;

import com.brabevel.yysdk.utils.YWLU;

import java.util.HashMap;
import java.util.Map;

public class DialogPool {
    public static DialogPool instance;

    /**
     * Dialog 显示优先级
     */
    public String[] dialogOrder = new String[]{
            UpdateDialog.class.getSimpleName(),/* 更新提示 */
            LoginDialog.class.getSimpleName(),/* 登录提示 */
            RealNameDialog.class.getSimpleName(),/* 实名认证 */
            AdultDialog.class.getSimpleName(),/* 防沉迷提示 */
            AnnouncementDialog.class.getSimpleName(),/* 公告 */
    };

    /**
     * Keyed by simple class name, so a second instance of the same class replaces the first.
     */
    public Map<String, InterceptDialog> dialogs = new HashMap<String, InterceptDialog>();

    public static DialogPool getInstance() {
        // Checked again inside the lock so two threads racing past the first check create only one
        // pool.
        if (instance == null) {
            synchronized (DialogPool.class) {
                if (instance == null) {
                    instance = new DialogPool();
                }
            }
        }
        return instance;
    }

    public void addDialog(InterceptDialog dialog) {
        if (dialog == null) {
            return;
        }

        if (dialogs.containsKey(dialog.getClass().getSimpleName())) {
            dialogs.remove(dialog.getClass().getSimpleName());
            YWLU.d("Dialog Pool remove " + dialog.getClass().getSimpleName());
        }

        YWLU.d("Dialog Pool put " + dialog.getClass().getSimpleName());
        dialogs.put(dialog.getClass().getSimpleName(), dialog);

        showTopDialog();
    }

    public void showTopDialog() {
        YWLU.d("Dialog Pool checkShow ");
        InterceptDialog showDialog = null;
        // A dialog whose class is not listed here is never chosen. If no pooled dialog is listed,
        // nothing is shown or hidden.
        for (String key : dialogOrder) {
            if (dialogs.containsKey(key)) {
                showDialog = dialogs.get(key);
                YWLU.d("Dialog Pool show " + showDialog.getClass().getSimpleName());
                showDialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
                break;
            }
        }

        if (showDialog != null) {
            for (String key : dialogs.keySet()) {
                InterceptDialog dialog = dialogs.get(key);
                // Compared by simple name, the same key the map uses.
                if (!showDialog.getClass().getSimpleName().equals(dialog.getClass().getSimpleName())) {
                    YWLU.d("Dialog Pool close " + dialog.getClass().getSimpleName());
                    dialog.getWindow().getDecorView().setVisibility(View.GONE);
                }
            }
        }
    }

    public void removeDialog(InterceptDialog dialog) {
        if (dialog == null) {
            return;
        }

        if (dialogs.containsKey(dialog.getClass().getSimpleName())) {
            dialogs.remove(dialog.getClass().getSimpleName());
            showTopDialog();
            YWLU.d("Dialog Pool remove " + dialog.getClass().getSimpleName());
        }
    }
}
