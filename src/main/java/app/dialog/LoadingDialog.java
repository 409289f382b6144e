/*
 * A loading dialog built through Builder that closes itself 5 seconds after it is shown unless
 * dismissed sooner. create inflates the given layout, sets the tip text and cancel rules, and
 * attaches a timer; show starts that timer and dismiss cancels it.
 */
package app.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.download.ResourceUtil;
import app.net.base.InterceptDialog;

public class LoadingDialog extends InterceptDialog {
    /**
     * Set by create(); show() and dismiss() start and cancel this dialog's own timer.
     */
    public CountDownTimer timer;

    public LoadingDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    public static class Builder {
        public Activity activity;
        public String message;
        /**
         * No setter changes this, so create always writes message; a null message leaves the text
         * empty.
         */
        public boolean showMessage = true;
        /**
         * By default neither the back key nor an outside tap closes the dialog, leaving only
         * dismiss or the timer.
         */
        public boolean cancelable = false;
        public boolean canceledOnTouchOutside = false;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public LoadingDialog create(int resId) {
            // resId must name a layout that contains tipTextView, which create looks up by name.
            View layout = LayoutInflater.from(activity).inflate(resId, null);

            LoadingDialog loadingDialog = new LoadingDialog(activity, ResourceUtil.getResourceId(activity, "style", "loading_dialog"));
            TextView textView = layout.findViewById(ResourceUtil.getResourceId(activity, "id", "tipTextView"));
            if (showMessage) {
                textView.setText(message);
            } else {
                textView.setVisibility(View.GONE);
            }
            loadingDialog.setContentView(layout);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            // Runs 5000 ms. Only onFinish acts: it dismisses the dialog, whose dismiss then
            // cancels this already-finished timer.
            loadingDialog.timer = new CountDownTimer(5000, 500) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    loadingDialog.dismiss();
                }
            };
            return loadingDialog;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check covers dialogs made directly with the constructor, which have no timer.
        if(timer != null){
            timer.cancel();
        }
    }

    @Override
    public void show() {
        // The timer starts only after the dialog is shown, so the 5 seconds count from display.
        super.show();
        if(timer != null){
            timer.start();
        }
    }

}
