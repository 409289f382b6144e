/*
 * Shows a non-cancelable full-screen prompt with the stored username and a four-second countdown,
 * then logs in with the stored access token unless the user taps switch account first. onCreate
 * inflates the layout and finds the views, and onStart starts the countdown. When the countdown
 * ends, the token goes to an ApiManager with this dialog as the LoginListener, so the reply
 * returns through onLogin or onTokenLoginError. A successful login copies the user data into
 * AccountStore, SdkConfig and LoginInfo, notifies the SDK's LoginCallBack and starts the session;
 * a token error or a switch-account tap opens the SDK's login dialog instead.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sdk.BrabevelSdk;
import app.callback.ApiChecker;
import app.callback.ApiManager;
import app.net.base.InterceptDialog;
import app.net.base.SdkConfig;
import app.download.AccountStore;
import app.download.DensityUtils;
import app.download.LoginInfo;
import app.download.ResourceUtil;
import app.listener.LoginListener;

import com.brabevel.yysdk.bean.UserDataBean;
import com.brabevel.yysdk.callback.LoginCallBack;

public class AutoLoginDialog extends InterceptDialog implements View.OnClickListener, LoginListener {

    private TextView usernameView;
    private TextView countdownView;
    private TextView switchAccountView;
    private CountDownTimer countDownTimer;
    private ApiChecker loginHelper;
    /**
     * Set from the SDK singleton in show(), after the dialog is on screen; only onLogin reads it,
     * and that is reached only after the countdown has called fetchUserInfo.
     */
    private LoginCallBack loginCallback;

    private Activity activity;
    private LinearLayout visitorLayout;

    public AutoLoginDialog(Context context, Activity activity, int theme) {
        super(context, theme);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(activity, "layout", "automatic_login_layout"));
        setCancelable(false);
        initViews();

        initLoginHelper();
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        this.loginCallback = BrabevelSdk.getInstance().loginCallBack;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void dismiss() {
        // Cancelling the timer first stops onFinish from starting a login after the dialog is
        // gone; the SDK's showing flag is cleared only when super.dismiss() does not throw.
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            super.dismiss();
            BrabevelSdk.getInstance().setShowing(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initViews() {
        try {
            // The window is forced to fill the screen, and a 60dp logo is laid over the content
            // frame at its top end, 30dp in from the right; its top margin is 30dp when the SDK
            // reports landscape and 10dp otherwise. A failure here is only logged, so the view
            // lookups below still run.
            View contentView = getWindow().getDecorView().findViewById(android.R.id.content);

            WindowManager.LayoutParams pms = getWindow().getAttributes();
            pms.width = WindowManager.LayoutParams.MATCH_PARENT;
            pms.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(pms);


            if (contentView instanceof FrameLayout) {
                FrameLayout frameLayout = (FrameLayout) contentView;
                ImageView logoView = new ImageView(getContext());
                logoView.setImageResource(ResourceUtil.getResourceId(activity, "mipmap", "ic_slts"));

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 60f), DensityUtils.dpToPx(getContext(), 60f));
                layoutParams.gravity = Gravity.END;
                layoutParams.rightMargin = DensityUtils.dpToPx(getContext(), 30f);

                if (BrabevelSdk.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutParams.topMargin = DensityUtils.dpToPx(getContext(), 30f);
                } else {
                    layoutParams.topMargin = DensityUtils.dpToPx(getContext(), 10f);
                }

                frameLayout.addView(logoView, layoutParams);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        visitorLayout = findViewById(ResourceUtil.getResourceId(activity, "id", "lin_visitor_login"));
        usernameView = findViewById(ResourceUtil.getResourceId(activity, "id", "tv_automatic_user_name"));
        countdownView = findViewById(ResourceUtil.getResourceId(activity, "id", "tv_countdown"));
        switchAccountView = findViewById(ResourceUtil.getResourceId(activity, "id", "tv_switch_account"));
        switchAccountView.setOnClickListener(this);

        // Rounded clipping needs outline support from API 21; the radius is re-read from the
        // round_radius dimen each time the outline is computed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            visitorLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int resourceId = ResourceUtil.getResourceId(activity, "dimen", "round_radius");
                    float extraRadius = activity.getResources().getDimension(resourceId);
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), extraRadius);
                }
            });
            visitorLayout.setClipToOutline(true);
        }
    }

    private void initLoginHelper() {
        loginHelper = new ApiManager(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        usernameView.setText("\u8d26\u53f7\uff1a" + AccountStore.getUsername());
        // Four seconds with a tick every 500 ms; the label shows whole seconds truncated, so 3,999
        // ms left shows 3 and anything under 1,000 ms shows 0.
        countDownTimer = new CountDownTimer(4000L, 500L) {
            @Override
            public void onTick(long millisUntilFinished) {
                String seconds = String.valueOf((int) (millisUntilFinished / 1000));
                countdownView.setText("\u81ea\u52a8\u767b\u5f55\u4e2d" + seconds + "s");
            }

            @Override
            public void onFinish() {
                // A fresh ApiManager replaces the one built in onCreate, and the dialog closes at
                // once without waiting for the reply, which later lands in onLogin or
                // onTokenLoginError on this same object.
                loginHelper = new ApiManager(activity);
                loginHelper.fetchUserInfo(AccountStore.getAccessToken(), AutoLoginDialog.this);
                dismiss();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onClick(View view) {
        countDownTimer.cancel();
        dismiss();
        BrabevelSdk.getInstance().showLoginDialog();
    }

    @Override
    public void onLogin(UserDataBean dataBean) {
        // The returned token and name overwrite the stored ones so the next auto-login uses them;
        // uid, mobile and id-card status go into shared static SdkConfig fields.
        AccountStore.setAccessToken(dataBean.getAccess_token());
        AccountStore.setUsername(dataBean.getName());
        SdkConfig.cpUid = dataBean.getUid();
        SdkConfig.boundMobile = dataBean.getMobile();
        SdkConfig.idCardStatus = dataBean.getIs_idcard();
        LoginInfo.getInstance().saveUser(dataBean);
        LoginInfo.getInstance().saveSession(dataBean);
        loginCallback.login(dataBean.getOauth_token());
        dismiss();
        BrabevelSdk.getInstance().startSession();
    }

    @Override
    public void onTokenLoginError(int code) {
        // Only codes 1101, 1102 and 1103 clear both the access and visitor tokens, so a later
        // auto-login does not send them again; every code, cleared or not, then opens the login
        // dialog.
        if (code == 1101 || code == 1102 || code == 1103) {
            AccountStore.setAccessToken("");
            AccountStore.setVisitorToken("");
        }
        BrabevelSdk.getInstance().showLoginDialog();
    }
}
