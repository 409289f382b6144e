/*
 * A full-screen, focusable PopupWindow. Being focusable lets the back key reach it, and outside
 * touch is enabled, so a tap outside closes it.
 */
package app.net.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出窗口：默认铺满屏幕（悬浮菜单、客服页），点外部或返回键关闭。
 */
public class AccountPopup extends PopupWindow {

    public AccountPopup(Activity activity) {
        super(activity);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The transparent background drawable is the condition PopupWindow checks before
        // dismissing on outside touch or back on older platform versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
