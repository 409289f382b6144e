/*
 * Shows a blocking notice built from a UserDataBean: its message is displayed, and its code picks
 * one of two actions. Code 1027 shows the real-name panel, whose button opens a RealNameDialog and
 * closes this dialog once that dialog confirms. Any other code shows the quit panel, whose button
 * finishes the activity and ends the process. initViews finds the views before setupContent uses
 * them, and both run in onCreate, so the constructor's data is read only then.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.base.InterceptDialog;
import app.sdk.core.callback.ActionCallback;
import app.download.ResourceUtil;

import com.brabevel.yysdk.bean.UserDataBean;


public class HeartbeatDialog extends InterceptDialog implements View.OnClickListener {

    private TextView messageView;
    private RelativeLayout realNameLayout;
    private RelativeLayout quitGameLayout;
    private RealNameDialog realNameDialog;
    private final Activity activity;
    private UserDataBean userData;

    public HeartbeatDialog(Activity activity, int theme, UserDataBean data) {
        super(activity, theme);
        this.activity = activity;
        this.userData = data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(activity, "layout", "heartbeat_event_enforcement_layout"));
        setCancelable(false);
        initViews();
        setupContent();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void initViews() {
        messageView = findViewById(ResourceUtil.getResourceId(activity, "id", "tv_heartbeat_event_message"));

        realNameLayout = findViewById(ResourceUtil.getResourceId(activity, "id", "rl_heartbeat_event_real_name_layout"));
        quitGameLayout = findViewById(ResourceUtil.getResourceId(activity, "id", "rl_heartbeat_event_quit_game_layout"));

        Button realNameBtn = findViewById(ResourceUtil.getResourceId(activity, "id", "btn_heartbeat_event_real_name"));
        Button quitGameBtn = findViewById(ResourceUtil.getResourceId(activity, "id", "btn_heartbeat_event_quit_game"));
        realNameBtn.setOnClickListener(this);
        quitGameBtn.setOnClickListener(this);
    }

    private void setupContent() {
        if (userData.getCode() == 1027) {
            realNameLayout.setVisibility(View.VISIBLE);
            quitGameLayout.setVisibility(View.GONE);
        } else {
            realNameLayout.setVisibility(View.GONE);
            quitGameLayout.setVisibility(View.VISIBLE);
        }

        messageView.setText(userData.getMessage());
        // Built up front with the common_dialog style but shown only on click; the activity is
        // passed as both its context and its activity.
        realNameDialog = new RealNameDialog(this.activity, this.activity, ResourceUtil.getResourceId(this.activity, "style", "common_dialog"));
    }

    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceUtil.getResourceId(activity, "id", "btn_heartbeat_event_real_name")) {
            // This dialog stays open until the real-name flow calls onConfirm.
            realNameDialog.showRealName(0, "antiAddiction", new ActionCallback() {
                @Override
                public void onConfirm() {
                    dismiss();
                }
            });
        } else if (viewId == ResourceUtil.getResourceId(activity, "id", "btn_heartbeat_event_quit_game")) {
            // After the activity is told to finish, System.exit(0) stops the whole process, so
            // nothing after this line runs.
            this.activity.finish();

            System.exit(0);

        }
    }
}
