/*
 * Shows a non-cancelable confirmation in either a single-button notice form or a
 * confirm-and-cancel form, and reports the choice through an ExitCallback. The message is copied
 * into its view only once, in onCreate, so setMessage has to be called before the first show. The
 * callback is set by show(int, ExitCallback). Button clicks only forward to it and leave dismissal
 * to the caller.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.base.InterceptDialog;
import app.sdk.core.callback.ExitCallback;
import app.download.ResourceUtil;

public class ExitDialog extends InterceptDialog implements View.OnClickListener {

    private TextView cancelButton;
    private TextView confirmButton;
    private LinearLayout confirmLayout;
    private String message;
    private ExitCallback callback;
    private Activity activity;

    public ExitDialog(Context context, Activity activity, int theme) {
        super(context, theme);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(activity, "layout", "yy_exit_layout"));
        setCancelable(false);
        initViews();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * super.show() runs first because on the first call it triggers onCreate, which fills
     * confirmLayout and cancelButton; mode 1 hides the confirm row and relabels the remaining
     * button, and any other mode shows both buttons.
     */
    public void show(int mode, ExitCallback exitCallback) {
        super.show();
        this.callback = exitCallback;
        if (mode == 1) {
            confirmLayout.setVisibility(View.GONE);
            cancelButton.setText("\u6211\u77e5\u9053\u4e86");
        } else {
            confirmLayout.setVisibility(View.VISIBLE);
            cancelButton.setText("\u53d6\u6d88");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void initViews() {
        LinearLayout container = findViewById(ResourceUtil.getResourceId(activity, "id", "ll_container"));
        confirmLayout = findViewById(ResourceUtil.getResourceId(activity, "id", "ll_confirm"));

        TextView messageView = findViewById(ResourceUtil.getResourceId(activity, "id", "tv_exit_message"));
        messageView.setText(message);

        confirmButton = findViewById(ResourceUtil.getResourceId(activity, "id", "btn_exit_confirm"));
        cancelButton = findViewById(ResourceUtil.getResourceId(activity, "id", "btn_exit_cancel"));

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Corners are clipped to the round_radius dimen only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            container.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int resourceId = ResourceUtil.getResourceId(activity, "dimen", "round_radius");
                    float radius = activity.getResources().getDimension(resourceId);
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            container.setClipToOutline(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name at runtime, so clicks are matched against getResourceId results
        // rather than R constants; the cancel button reports onFail in both modes, including the
        // single-button notice.
        int viewId = view.getId();
        if (viewId == ResourceUtil.getResourceId(activity, "id", "btn_exit_confirm")) {
            callback.onConfirm();
        } else if (viewId == ResourceUtil.getResourceId(activity, "id", "btn_exit_cancel")) {
            callback.onFail();
        }
    }
}
