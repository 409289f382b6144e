/*
 * Displays a message plus an account name and password in three text views. showAccountInfo hands
 * the values to showWithCallback, which binds them through bindScreenshot. Unlike the other
 * dialogs here, it can be cancelled, and its click handler does nothing.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.download.ResourceUtil;
import app.net.base.InterceptDialog;

public class ScreenshotDialog extends InterceptDialog implements View.OnClickListener {
    public Activity activity;
    public TextView messageText;
    public TextView accountText;
    public TextView passwordText;

    public ScreenshotDialog(Context context, Activity activity, int theme) {
        super(context, theme);
        this.activity = activity;
    }

    /**
     * Values are inserted as given after fixed labels; a null account or password shows as "null"
     * through String.format.
     */
    private void bindScreenshot(String message, String account, String password) {
        messageText.setText(message);
        accountText.setText(String.format("账号:%s",
                account));
        passwordText.setText(String.format("密码:%s",
                password));
    }

    public void showAccountInfo(String message, String account, String password){
        super.showWithCallback(() -> bindScreenshot(message, account, password));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public final void initViews() {
        messageText = findViewById(ResourceUtil.getResourceId(activity, "id",
                "tv_screenshot_message"));
        accountText = findViewById(ResourceUtil.getResourceId(activity, "id",
                "tv_screenshot_show_account"));
        passwordText = findViewById(ResourceUtil.getResourceId(activity, "id",
                "tv_screenshot_show_password"));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(activity, "layout",
                "screenshot_show_layout"));
        // Cancelable, so back or an outside touch closes it; no close button is wired up.
        setCancelable(true);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

}
