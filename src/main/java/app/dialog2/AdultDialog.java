/*
 * Shows a dialog telling an under-age player that play is blocked in the current period; its only
 * control is a switch-account button. A click first dismisses the dialog, which also takes it out
 * of the DialogPool, and then asks the BrabevelSdk singleton to log the account out.
 */
package app.dialog2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.download.DialogPool;
import app.download.ResourceUtil;
import app.net.base.InterceptDialog;
import app.sdk.BrabevelSdk;

import com.brabevel.yysdk.callback.LoginCallBack;

/**
 * 防沉迷提示：未成年人当前时段不能游戏，只能切换账号
 */
public class AdultDialog extends InterceptDialog implements View.OnClickListener {

    private final Activity activity;

    // 切换账号时游戏回调由 logoutAccount 使用 SDK 当前的 loginCallBack
    public AdultDialog(Activity activity, LoginCallBack loginCallBack) {
        super(activity, ResourceUtil.getResourceId(activity, "style", "common_dialog"));
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(activity, "layout", "adult_dialog_layout"));
        // Back and outside touches cannot close it, so the switch button is the only way out.
        setCancelable(false);
        initViews();
    }

    @Override
    public void dismiss() {
        DialogPool.getInstance().removeDialog(this);
        super.dismiss();
    }

    private void initViews() {
        TextView messageView = findViewById(ResourceUtil.getResourceId(activity, "id", "tv_adult_message"));
        messageView.setText("根据国家防沉迷规定，未成年人仅可在规定时间内进行游戏，当前时段无法进入游戏");
        findViewById(ResourceUtil.getResourceId(activity, "id", "btn_adult_switch_account")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The button id is looked up by name again on each click and compared with the clicked
        // view's id.
        if (v.getId() == ResourceUtil.getResourceId(activity, "id", "btn_adult_switch_account")) {
            // 先移出弹窗池，登录弹窗才能显示
            dismiss();
            BrabevelSdk.getInstance().logoutAccount();
        }
    }
}
