/*
 * Runs a full-screen login dialog with account/password, phone code, WeChat and visitor ("try the
 * game") sign-in, plus registration, password reset and agreement pages, all switched inside one
 * window by changing which box is visible. onCreate builds the views and the stored-account popup
 * and pre-fills the last stored account. Clicks send requests through the ApiChecker and
 * RegistrationLoader presenters, passing this dialog as the listener, and the results come back
 * through the listener callbacks below. Two one-shot flags, skipAccountSave and suppressErrors,
 * link a request to its later callbacks. onLogin and onRegistered both end in completeLogin, which
 * stores the session and closes the dialog.
 */
package app.dialog;

import app.adapter.AccountAdapter;
import app.callback.ApiChecker;
import app.callback.ApiManager;
import app.callback.RegistrationLoader;
import app.download.AccountStore;
import app.download.AutoLoginHelper;
import app.download.DensityUtils;
import app.download.DialogPool;
import app.download.LoginInfo;
import app.download.ResourceUtil;
import app.listener.LoginListener;
import app.listener.StateListener;
import app.listener.UserEventListener;
import app.net.base.AccountPopup;
import app.net.base.InterceptDialog;
import app.net.base.SdkConfig;
import app.sdk.BrabevelSdk;
import app.sdk.core.callback.ItemListener;
import app.ui.ChangeAccountCallback;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brabevel.sdk.plugins.YYStatistics;
import com.brabevel.yysdk.bean.AccountDataBean;
import com.brabevel.yysdk.bean.UserDataBean;
import com.brabevel.yysdk.view.customize.AccountEditText;
import com.brabevel.yysdk.view.customize.ClearButtonEditText;
import com.brabevel.yysdk.view.customize.PasswordEditText;
import com.brabevel.yysdk.view.customize.PayRadioButton;
import com.brabevel.yysdk.view.customize.VerificationCodeButton;

import java.util.Iterator;
import java.util.Map;

/**
 * Handles clicks on the buttons itself and receives the presenters' callbacks; links, icons and
 * text fields get separate listeners from the create* factory methods.
 */
public class LoginDialog extends InterceptDialog implements View.OnClickListener, LoginListener, StateListener, UserEventListener {

    public Button loginButton;
    public AccountPopup accountPopup;
    public Context context;
    public Activity activity;
    public ApiChecker loginPresenter;
    public RegistrationLoader registerPresenter;

    public LinearLayout visitorLoginBox;
    public LinearLayout userNameRegisteredBox;
    public LinearLayout resetPasswordBox;
    public LinearLayout userAgreementBox;

    public ClearButtonEditText registeredUserNameInput;
    public ClearButtonEditText phoneNumberInput;
    public ClearButtonEditText phoneLoginInput;
    public PasswordEditText registeredPasswordInput;
    public PasswordEditText newPasswordInput;
    public EditText verificationCodeInput;
    public EditText loginCodeInput;
    public LinearLayout userLoginBox;
    public LinearLayout phoneLoginBox;
    public VerificationCodeButton phoneSmsButton;
    public VerificationCodeButton registeredSmsButton;
    public ImageView phoneIcon;
    public ImageView wxIcon;
    /**
     * True while the phone/code box is shown instead of the account/password box. It decides which
     * request the login button sends and which inputs the text watcher checks.
     */
    public boolean phoneLoginMode = false;
    /**
     * Stays true until WeChat setup succeeds once in updateWxLogin, so the API and its broadcast
     * receiver are set up at most once per dialog.
     */
    public boolean wxNeedsRegister = true;
    public AccountEditText userNameInput;
    public PasswordEditText passwordInput;
    /**
     * Set by the agreement links: true for the two links on the login box, false for the other
     * two. The agreement page's return icon reads it to choose which box to go back to.
     */
    public boolean fromLoginAgreement;
    public PayRadioButton privacyCheckBox;
    public TextView agreementTitle;
    public WebView webView;
    /**
     * Stored account chosen without a saved password. While the password field holds the
     * placeholder text, the login button logs in with this bean's token instead of a password.
     */
    public AccountDataBean accountBean;
    public IWXAPI wxApi;
    public ScreenshotDialog accountInfoDialog;
    /**
     * Account and password of the last password, phone or registration request. onLogin or
     * onRegistered saves them to the account store unless skipAccountSave is set; phone logins
     * store an empty password.
     */
    public String lastAccount = "";
    public String lastPassword = "";
    /**
     * One-shot flag set by callbacks that have already saved the account (onUserInfoLoaded,
     * onGuest, onPasswordReset). The next onLogin or onRegistered skips its own save and clears
     * the flag.
     */
    public boolean skipAccountSave = false;
    /**
     * Set before a token login for a stored account, so that the next token error is ignored
     * instead of regenerating a visitor account. onUserInfoLoaded or that error clears it.
     */
    public boolean suppressErrors = false;

    /**
     * Both the Context and the Activity are kept. The Activity resolves resource ids, backs the
     * presenters and registers the broadcast receiver; the Context is used for toasts and
     * drawables.
     */
    public LoginDialog(Context context, Activity activity, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    @Override
    public void dismiss() {
        // Removes this dialog from the shared pool before closing it, and clears the SDK's showing
        // flag only after the window is gone.
        DialogPool.getInstance().removeDialog(this);
        super.dismiss();
        BrabevelSdk.getInstance().setShowing(false);
    }

    @Override
    public void show() {
        // Shows through showWithCallback with refreshOptionalAccount as the callback, which
        // updates the dropdown flag and the WeChat icon from the current stored accounts and
        // config.
        super.showWithCallback(() -> refreshOptionalAccount());
    }

    public final void initDialogs() {
        // Login and registration requests use two separate ApiManager instances, and each call
        // passes this dialog as the listener.
        loginPresenter = new ApiManager(activity);
        registerPresenter = new ApiManager(activity);
        new ApiManager(activity);
        // Created here so that onGuest can show generated visitor credentials in it.
        accountInfoDialog = new ScreenshotDialog(activity, activity,
                ResourceUtil.getResourceId(activity, "style", "common_dialog"));
    }

    private void refreshOptionalAccount() {
        // The dropdown arrow is offered only when at least one account is stored.
        userNameInput.setIsOptionalAccount(AccountStore.getAccountMap().size() > 0);
        updateWxLogin();
    }

    public final void initOptionalAccountPopup() {
        // Builds the stored-account dropdown. Its callbacks write into userNameInput and
        // passwordInput, so it relies on initViews having run first.
        accountPopup = new AccountPopup(activity);
        View popupView = LayoutInflater.from(activity).inflate(
                ResourceUtil.getResourceId(activity, "layout", "optional_account_layout"), null);
        RecyclerView recyclerView = popupView.findViewById(
                ResourceUtil.getResourceId(activity, "id", "rv_optional_account"));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        AccountAdapter adapter = new AccountAdapter(activity, new ItemListener() {
            @Override
            public void onAccountsEmpty() {
                // The adapter reports an emptied list, so the dropdown is turned off and closed.
                userNameInput.setIsOptionalAccount(false);
                accountPopup.dismiss();
            }

            @Override
            public void onAccountSelected(AccountDataBean bean) {
                userNameInput.setText(bean.getAccount());
                // A saved password is filled in directly, so the login button takes the plain
                // password path.
                if (bean.getPassword() != null && bean.getPassword().length() > 0) {
                    passwordInput.setText(bean.getPassword());
                } else {
                    // no stored password: remember the account and show the placeholder text
                    accountBean = bean;
                    passwordInput.setText(ResourceUtil.getResourceId(activity, "string", "cipher_text"));
                }
                accountPopup.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        accountPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        accountPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        accountPopup.setContentView(popupView);
        // However the popup closes, the user name field's expanded state is reset.
        accountPopup.setOnDismissListener(() -> restoreDropdownDirection());
    }

    private void restoreDropdownDirection() {
        userNameInput.setListExpanded(false);
    }

    public final void initViews() {
        try {
            // Full-screen sizing and the extra icon are best effort. Any exception is printed, and
            // the view lookups below still run.
            View content = getWindow().getDecorView().findViewById(android.R.id.content);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Stretches the dialog window to fill the screen in both directions.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);
            if (content instanceof FrameLayout) {
                FrameLayout layout = (FrameLayout) content;
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(ResourceUtil.getResourceId(activity, "mipmap", "ic_slts"));
                // A 60 dp square pinned to the top end with a 30 dp right margin. The top margin
                // is 30 dp in landscape and 10 dp otherwise.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        DensityUtils.dpToPx(getContext(), 60),
                        DensityUtils.dpToPx(getContext(), 60));
                lp.gravity = Gravity.END;
                lp.rightMargin = DensityUtils.dpToPx(getContext(), 30);
                if (BrabevelSdk.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    lp.topMargin = DensityUtils.dpToPx(getContext(), 30);
                } else {
                    lp.topMargin = DensityUtils.dpToPx(getContext(), 10);
                }
                layout.addView(icon, lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These four boxes are the pages that hideAllBoxes clears. Each navigation in onLinkClick
        // or showAgreement then makes exactly one of them visible.
        visitorLoginBox = findViewById(ResourceUtil.getResourceId(activity, "id", "lin_visitor_login"));
        userNameRegisteredBox = findViewById(ResourceUtil.getResourceId(activity, "id", "lin_user_name_registered"));
        resetPasswordBox = findViewById(ResourceUtil.getResourceId(activity, "id", "lin_reset_password"));
        userAgreementBox = findViewById(ResourceUtil.getResourceId(activity, "id", "lin_user_agreement"));

        TextView signUpLink = findViewById(ResourceUtil.getResourceId(activity, "id", "tv_sign_up_now"));
        // All links and return icons share onLinkClick, which tells them apart by resource id.
        signUpLink.setOnClickListener(createLinkClickListener());
        TextView forgetPwLink = findViewById(ResourceUtil.getResourceId(activity, "id", "tv_forget_password"));
        forgetPwLink.setOnClickListener(createLinkClickListener());
        ImageView returnIcon = findViewById(ResourceUtil.getResourceId(activity, "id", "iv_return"));
        returnIcon.setOnClickListener(createLinkClickListener());
        ImageView returnIcon1 = findViewById(ResourceUtil.getResourceId(activity, "id", "iv_return1"));
        returnIcon1.setOnClickListener(createLinkClickListener());
        ImageView returnIcon2 = findViewById(ResourceUtil.getResourceId(activity, "id", "iv_return2"));
        returnIcon2.setOnClickListener(createLinkClickListener());

        userNameInput = findViewById(ResourceUtil.getResourceId(activity, "id", "edit_user_name"));
        // A watcher is attached to each of the four login inputs. Each watcher re-checks both
        // fields of the active mode, not only the field that changed.
        userNameInput.addTextChangedListener(createInputWatcher());
        // Tapping the field's dropdown control opens the popup built in initOptionalAccountPopup.
        userNameInput.setOptionalAccountListener(createOptionalAccountListener());
        passwordInput = findViewById(ResourceUtil.getResourceId(activity, "id", "edit_password"));
        passwordInput.addTextChangedListener(createInputWatcher());
        loginButton = findViewById(ResourceUtil.getResourceId(activity, "id", "btn_login"));
        loginButton.setOnClickListener(this);
        Button tryGameButton = findViewById(ResourceUtil.getResourceId(activity, "id", "btn_try_the_game"));
        tryGameButton.setOnClickListener(this);

        registeredUserNameInput = findViewById(ResourceUtil.getResourceId(activity, "id", "edit_user_name_registered"));
        registeredPasswordInput = findViewById(ResourceUtil.getResourceId(activity, "id", "edit_password_registered"));
        Button registeredBtn = findViewById(ResourceUtil.getResourceId(activity, "id", "btn_registered"));
        registeredBtn.setOnClickListener(this);
        phoneNumberInput = findViewById(ResourceUtil.getResourceId(activity, "id", "edit_phone_number"));
        verificationCodeInput = findViewById(ResourceUtil.getResourceId(activity, "id", "edit_verification_code_input_box"));
        newPasswordInput = findViewById(ResourceUtil.getResourceId(activity, "id", "edit_new_password"));
        Button determineBtn = findViewById(ResourceUtil.getResourceId(activity, "id", "btn_determine"));
        determineBtn.setOnClickListener(this);

        // The phone, WeChat and visitor icons share onIconClick.
        phoneIcon = findViewById(ResourceUtil.getResourceId(activity, "id", "iv_phone_icon"));
        phoneIcon.setOnClickListener(createIconClickListener());
        wxIcon = findViewById(ResourceUtil.getResourceId(activity, "id", "iv_wx_icon"));
        wxIcon.setOnClickListener(createIconClickListener());
        ImageView swIcon = findViewById(ResourceUtil.getResourceId(activity, "id", "iv_sw_icon"));
        swIcon.setOnClickListener(createIconClickListener());
        loginCodeInput = findViewById(ResourceUtil.getResourceId(activity, "id", "edit_login_code_input_box"));
        loginCodeInput.addTextChangedListener(createInputWatcher());

        userLoginBox = findViewById(ResourceUtil.getResourceId(activity, "id", "lin_user_login_box"));
        phoneLoginBox = findViewById(ResourceUtil.getResourceId(activity, "id", "lin_phone_login_box"));
        phoneLoginInput = findViewById(ResourceUtil.getResourceId(activity, "id", "edit_phone_login"));
        phoneLoginInput.addTextChangedListener(createInputWatcher());
        phoneSmsButton = findViewById(ResourceUtil.getResourceId(activity, "id", "btn_phone_login_sms_code"));
        phoneSmsButton.setOnClickListener(this);
        registeredSmsButton = findViewById(ResourceUtil.getResourceId(activity, "id", "btn_registered_verification_code"));
        registeredSmsButton.setOnClickListener(this);

        TextView userAgreementLink = findViewById(ResourceUtil.getResourceId(activity, "id", "tv_user_agreement"));
        userAgreementLink.setOnClickListener(createLinkClickListener());
        TextView privacyPolicyLink = findViewById(ResourceUtil.getResourceId(activity, "id", "tv_privacy_policy"));
        privacyPolicyLink.setOnClickListener(createLinkClickListener());
        webView = findViewById(ResourceUtil.getResourceId(activity, "id", "wv_user_agreement"));
        // The agreement WebView runs scripts with DOM storage and bypasses the cache, so each
        // visit reloads the page.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);

        // This box must be ticked before password, phone, SMS, WeChat or visitor login goes ahead;
        // otherwise showAgreementTip runs.
        privacyCheckBox = findViewById(ResourceUtil.getResourceId(activity, "id", "rbtn_login_privacy_optional_box"));
        TextView loginUserAgreementLink = findViewById(ResourceUtil.getResourceId(activity, "id", "tv_login_user_agreement"));
        loginUserAgreementLink.setOnClickListener(createLinkClickListener());
        TextView loginPrivacyPolicyLink = findViewById(ResourceUtil.getResourceId(activity, "id", "tv_login_privacy_policy"));
        loginPrivacyPolicyLink.setOnClickListener(createLinkClickListener());
        agreementTitle = findViewById(ResourceUtil.getResourceId(activity, "id", "tv_user_agreement_title"));
    }

    public void updateWxLogin() {
        // Returns once WeChat has been set up, since the flag is then false. It also returns if
        // called before initViews has found the icon.
        if (!wxNeedsRegister || wxIcon == null) {
            return;
        }
        // Only a wechatStatus of 1 enables WeChat. Otherwise the icon is hidden, the flag stays
        // true, and the next call checks again.
        if (SdkConfig.wechatStatus == 1) {
            wxNeedsRegister = false;
            wxIcon.setVisibility(View.VISIBLE);
            // wxApi is created only in this branch, and the WeChat icon click sends its auth
            // request through it.
            wxApi = WXAPIFactory.createWXAPI(activity, SdkConfig.wechatAppId, true);
            wxApi.registerApp(SdkConfig.wechatAppId);
            // Registers the app id again whenever the WeChat refresh action is broadcast.
            activity.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    wxApi.registerApp(SdkConfig.wechatAppId);
                }
            }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        } else {
            wxIcon.setVisibility(View.GONE);
        }
    }

    public final void startTryGame() {
        // Visitor login also needs the agreement box ticked.
        if (!privacyCheckBox.isChecked()) {
            showAgreementTip();
            return;
        }
        BrabevelSdk.getInstance().loadingDialog.show();
        // A visitor token shorter than five characters, such as one cleared by onTokenLoginError,
        // means no usable visitor account exists, so a new random registration is requested.
        // Otherwise the stored token is used to fetch the user's info.
        if (AccountStore.getVisitorToken().length() < 5) {
            registerPresenter.loadRandomRegistration(this);
        } else {
            loginPresenter.fetchUserInfo(AccountStore.getVisitorToken(), this);
        }
    }

    public final void showAgreementTip() {
        // Centred toast, raised 140 px, saying the user agreement and privacy policy must be
        // accepted to enter the game.
        Toast toast = Toast.makeText(activity, "进入游戏需同意用户协议与隐私政策", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, -140);
        toast.show();
    }

    public final void fillLastAccount() {
        // the most recently stored account is the last entry
        Map.Entry<String, AccountDataBean> lastEntry = null;
        // Walks the whole map only to reach its final entry. An empty map leaves both fields
        // untouched.
        Iterator<Map.Entry<String, AccountDataBean>> it = AccountStore.getAccountMap().entrySet().iterator();
        while (it.hasNext()) {
            lastEntry = it.next();
        }
        if (lastEntry != null) {
            AccountDataBean bean = lastEntry.getValue();
            userNameInput.setText(bean.getAccount());
            if (bean.getPassword() != null && bean.getPassword().length() > 0) {
                passwordInput.setText(bean.getPassword());
            } else {
                // no stored password: log in by its token, as when picked from the list
                accountBean = bean;
                passwordInput.setText(ResourceUtil.getResourceId(activity, "string", "cipher_text"));
            }
        }
    }

    private void onLinkClick(View view) {
        // Each comparison resolves the id by name at run time, because these ids are not
        // compile-time constants here.
        if (view.getId() == ResourceUtil.getResourceId(activity, "id", "tv_sign_up_now")) {
            hideAllBoxes();
            userNameRegisteredBox.setVisibility(View.VISIBLE);
        } else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "tv_forget_password")) {
            hideAllBoxes();
            resetPasswordBox.setVisibility(View.VISIBLE);
        } else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "iv_return")) {
            hideAllBoxes();
            visitorLoginBox.setVisibility(View.VISIBLE);
        } else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "iv_return1")) {
            hideAllBoxes();
            visitorLoginBox.setVisibility(View.VISIBLE);
        } else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "iv_return2")) {
            // The agreement page's return goes to the login box when the page was opened from the
            // login links, and to the registration box otherwise.
            hideAllBoxes();
            if (fromLoginAgreement) {
                visitorLoginBox.setVisibility(View.VISIBLE);
            } else {
                userNameRegisteredBox.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "tv_user_agreement")) {
            fromLoginAgreement = false;
            // Type 1 selects the user agreement title and type 2 the privacy policy title.
            showAgreement("/wap/agreement/index.html", 1);
        } else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "tv_privacy_policy")) {
            fromLoginAgreement = false;
            showAgreement("/wap/agreement/yis.html", 2);
        } else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "tv_login_user_agreement")) {
            fromLoginAgreement = true;
            showAgreement("/wap/agreement/index.html", 1);
        } else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "tv_login_privacy_policy")) {
            fromLoginAgreement = true;
            showAgreement("/wap/agreement/yis.html", 2);
        }
    }

    private void onIconClick(View view) {
        if (view.getId() == ResourceUtil.getResourceId(activity, "id", "iv_phone_icon")) {
            // Switches between the two login boxes and swaps the icon to the other mode. The
            // button background follows the newly shown fields: 0 when both are empty, 1
            // otherwise.
            if (phoneLoginMode) {
                phoneLoginMode = false;
                if (userNameInput.getText().length() <= 0 && passwordInput.getText().length() <= 0) {
                    applyLoginButtonBackground(0);
                } else {
                    applyLoginButtonBackground(1);
                }
                userLoginBox.setVisibility(View.VISIBLE);
                phoneLoginBox.setVisibility(View.GONE);
                phoneIcon.setImageDrawable(context.getDrawable(
                        ResourceUtil.getResourceId(activity, "mipmap", "phone")));
            } else {
                phoneLoginMode = true;
                if (phoneLoginInput.getText().length() <= 0 && loginCodeInput.getText().length() <= 0) {
                    applyLoginButtonBackground(0);
                } else {
                    applyLoginButtonBackground(1);
                }
                userLoginBox.setVisibility(View.GONE);
                phoneLoginBox.setVisibility(View.VISIBLE);
                phoneIcon.setImageDrawable(context.getDrawable(
                        ResourceUtil.getResourceId(activity, "mipmap", "yy_user_login_icon")));
            }
        } else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "iv_wx_icon")) {
            // WeChat login also needs the agreement. The loading dialog shown next is closed in
            // this class by dismissLoading, by onRequestFailed, or by loginWithThirdParty when no
            // usable code arrives.
            if (!privacyCheckBox.isChecked()) {
                showAgreementTip();
                return;
            }
            BrabevelSdk.getInstance().loadingDialog.show();
            // Requests the user-info scope. loginWithThirdParty takes the resulting code and
            // state.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            wxApi.sendReq(req);
        } else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "iv_sw_icon")) {
            startTryGame();
        }
    }

    public final void completeLogin(UserDataBean bean) {
        // All session values (token, name, uid, bound mobile, id-card status, saved user and
        // session) are stored before dismiss and startSession, which run last, in that order.
        AccountStore.setAccessToken(bean.getAccess_token());
        AccountStore.setUsername(bean.getName());
        SdkConfig.cpUid = bean.getUid();
        SdkConfig.boundMobile = bean.getMobile();
        SdkConfig.idCardStatus = bean.getIs_idcard();
        LoginInfo.getInstance().saveUser(bean);
        LoginInfo.getInstance().saveSession(bean);
        dismiss();
        BrabevelSdk.getInstance().startSession();
    }

    @Override
    public void dismissLoading() {
        BrabevelSdk.getInstance().loadingDialog.dismiss();
    }

    @Override
    public void onOauthLogged() {
        YYStatistics.getInstance().registered("ordinary_registration");
    }

    @Override
    public void onUserInfoLoaded(UserDataBean bean) {
        // Token login succeeded: marks the account as saved here and re-arms token error handling.
        skipAccountSave = true;
        suppressErrors = false;
        // Looks the user up by name, then by mobile. If neither key exists, a new entry keeps the
        // name and token with an empty password; otherwise the existing entry is saved again,
        // preferring the name's entry. Example: name absent but mobile stored, so the mobile's
        // entry is re-saved.
        if (AccountStore.getAccountMap().get(bean.getName()) == null &&
                AccountStore.getAccountMap().get(bean.getMobile()) == null) {
            AccountStore.saveAccount(new AccountDataBean(bean.getName(), "", bean.getAccess_token()));
        } else {
            AccountStore.saveAccount(AccountStore.getAccountMap().get(
                    AccountStore.getAccountMap().get(bean.getName()) != null ? bean.getName() : bean.getMobile()));
        }
    }

    @Override
    public void onRequestFailed() {
        BrabevelSdk.getInstance().loadingDialog.dismiss();
    }

    @Override
    public void onLogin(UserDataBean bean) {
        // The SDK login callback is posted to the UI thread with the oauth token, while
        // completeLogin runs on the current thread.
        activity.runOnUiThread(() -> BrabevelSdk.getInstance().loginCallBack.login(bean.getOauth_token()));
        completeLogin(bean);
        // Saves the credentials remembered when the request was sent, unless an earlier callback
        // already saved this account. Either way the flag ends false.
        if (!skipAccountSave) {
            AccountStore.saveAccount(new AccountDataBean(lastAccount, lastPassword, bean.getAccess_token()));
        } else {
            skipAccountSave = false;
        }
    }

    @Override
    public void onRegistered(UserDataBean bean) {
        activity.runOnUiThread(() -> BrabevelSdk.getInstance().loginCallBack.login(bean.getOauth_token()));
        completeLogin(bean);
        if (!skipAccountSave) {
            AccountStore.saveAccount(new AccountDataBean(lastAccount, lastPassword, bean.getAccess_token()));
        } else {
            skipAccountSave = false;
        }
        // Registration also reports the ordinary_registration event, as onOauthLogged and
        // onCodeVerified do.
        YYStatistics.getInstance().registered("ordinary_registration");
    }

    @Override
    public void onCodeVerified() {
        YYStatistics.getInstance().registered("ordinary_registration");
    }

    @Override
    public void onTokenLoginError(int code) {
        // While suppressErrors is set, one token error is swallowed and the flag is cleared.
        // Otherwise only codes 1101, 1102 and 1103 act: both stored tokens are cleared and a new
        // random account is requested. Any other code does nothing here.
        if (!suppressErrors) {
            if (code == 1101 || code == 1102 || code == 1103) {
                AccountStore.setAccessToken("");
                AccountStore.setVisitorToken("");
                registerPresenter.loadRandomRegistration(this);
                Toast.makeText(context, "重新生成新账号", Toast.LENGTH_SHORT).show();
            }
        } else {
            suppressErrors = false;
        }
    }

    @Override
    public void onGuest(UserDataBean bean) {
        // The visitor token is kept for startTryGame. The generated name and password are saved
        // for auto login and to the account list.
        AccountStore.setVisitorToken(bean.getAccess_token());
        AutoLoginHelper.saveAutoLogin(activity, bean.getName(), bean.getPassword(), new ChangeAccountCallback() {
            @Override
            public void onAccountChanged(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                // The callback toasts its message and opens the account info dialog with the
                // generated credentials.
                accountInfoDialog.showAccountInfo(message, bean.getName(), bean.getPassword());
            }
        });
        AccountStore.saveAccount(new AccountDataBean(bean.getName(), bean.getPassword(), bean.getAccess_token()));
        // Set after saving, so the following onLogin or onRegistered does not also save
        // lastAccount and lastPassword.
        skipAccountSave = true;
    }

    public final void showAgreement(String path, int type) {
        hideAllBoxes();
        // Any other type leaves the previous title in place.
        if (type == 1) {
            agreementTitle.setText(ResourceUtil.getResourceId(activity, "string", "user_agreement"));
        } else if (type == 2) {
            agreementTitle.setText(ResourceUtil.getResourceId(activity, "string", "privacy_policy"));
        }
        userAgreementBox.setVisibility(View.VISIBLE);
        // The path is appended to a fixed base address.
        webView.loadUrl("https://portal.example" + path);
    }

    public final void hideAllBoxes() {
        visitorLoginBox.setVisibility(View.GONE);
        userNameRegisteredBox.setVisibility(View.GONE);
        resetPasswordBox.setVisibility(View.GONE);
        userAgreementBox.setVisibility(View.GONE);
    }

    public static void setLoginButtonState(LoginDialog dialog, int state) {
        dialog.applyLoginButtonBackground(state);
    }

    public final void applyLoginButtonBackground(int state) {
        // The default background is set first, so state 0, or any value but 1 and 2, ends on it.
        // State 1 switches to yy_try_the_game, and 2 sets the default again. Example: empty fields
        // give 2 from the watcher or 0 from onIconClick, and both end on login_button_background.
        loginButton.setBackgroundResource(
                ResourceUtil.getResourceId(activity, "mipmap", "login_button_background"));
        if (state == 1) {
            loginButton.setBackgroundResource(
                    ResourceUtil.getResourceId(activity, "mipmap", "yy_try_the_game"));
        } else if (state == 2) {
            loginButton.setBackgroundResource(
                    ResourceUtil.getResourceId(activity, "mipmap", "login_button_background"));
        }
    }

    public void loginWithThirdParty(String code, String state) {
        // A code of six or more characters is sent as a "wechat" OAuth login together with its
        // state. A null or shorter code only closes the loading dialog.
        if (code != null && code.length() > 5) {
            loginPresenter.oauthLogin(code, state, "wechat", this);
        } else {
            // cancelled or denied in WeChat: no code comes, and this dialog stays open for another try
            BrabevelSdk.getInstance().loadingDialog.dismiss();
        }
    }

    /**
     * This and the static accessors below are how the anonymous listeners in this class read this
     * dialog's fields.
     */
    public static boolean isPhoneMode(LoginDialog dialog) {
        return dialog.phoneLoginMode;
    }

    public static PasswordEditText getPasswordInput(LoginDialog dialog) {
        return dialog.passwordInput;
    }

    public static ClearButtonEditText getPhoneLoginInput(LoginDialog dialog) {
        return dialog.phoneLoginInput;
    }

    public static ScreenshotDialog getAccountInfoDialog(LoginDialog dialog) {
        return dialog.accountInfoDialog;
    }

    public static EditText getLoginCodeInput(LoginDialog dialog) {
        return dialog.loginCodeInput;
    }

    public static AccountEditText getUserNameInput(LoginDialog dialog) {
        return dialog.userNameInput;
    }

    public static Activity getActivity(LoginDialog dialog) {
        return dialog.activity;
    }

    public static IWXAPI getWxApi(LoginDialog dialog) {
        return dialog.wxApi;
    }

    public static Context getAppContext(LoginDialog dialog) {
        return dialog.context;
    }

    /**
     * Stores the bean on the dialog and returns the same bean.
     */
    public static AccountDataBean setAccountBean(LoginDialog dialog, AccountDataBean bean) {
        dialog.accountBean = bean;
        return bean;
    }

    public final TextWatcher createInputWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Checks both fields of whichever mode is active: text in either gives state 1,
                // and both empty give state 2.
                if (LoginDialog.isPhoneMode(LoginDialog.this)) {
                    if (getPhoneLoginInput(LoginDialog.this).getText().length() > 0 ||
                            getLoginCodeInput(LoginDialog.this).getText().length() > 0) {
                        setLoginButtonState(LoginDialog.this, 1);
                    } else {
                        setLoginButtonState(LoginDialog.this, 2);
                    }
                } else if (getUserNameInput(LoginDialog.this).getText().length() > 0 ||
                        getPasswordInput(LoginDialog.this).getText().length() > 0) {
                    setLoginButtonState(LoginDialog.this, 1);
                } else {
                    setLoginButtonState(LoginDialog.this, 2);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
    }

    public final View.OnClickListener createLinkClickListener() {
        return view -> onLinkClick(view);
    }

    public final ItemListener createOptionalAccountListener() {
        return new ItemListener() {
            @Override
            public void onOptionalAccountClick() {
                ((InputMethodManager) getActivity(LoginDialog.this)
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                accountPopup.showAsDropDown(getUserNameInput(LoginDialog.this));
            }
        };
    }

    public final View.OnClickListener createIconClickListener() {
        return view -> onIconClick(view);
    }

    @Override
    public void onPasswordReset(UserDataBean bean) {
        // onLogin, called right after, starts the session
        AccountStore.saveAccount(new AccountDataBean(bean.getMobile(), "", bean.getAccess_token()));
        // Marks the account as saved, so the next onLogin does not also save lastAccount and
        // lastPassword.
        skipAccountSave = true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getResourceId(activity, "id", "btn_login")) {
            // 账号、手机和已保存账号登录都需先勾选协议
            if (!privacyCheckBox.isChecked()) {
                showAgreementTip();
                return;
            }
            // Phone mode sends the trimmed number and code for verification, and remembers the
            // number with an empty password.
            if (phoneLoginMode) {
                BrabevelSdk.getInstance().loadingDialog.show();
                loginPresenter.verifyCode(
                        String.valueOf(phoneLoginInput.getText()).trim(),
                        String.valueOf(loginCodeInput.getText()).trim(),
                        this);
                lastAccount = String.valueOf(phoneLoginInput.getText()).trim();
                lastPassword = "";
            } else if (String.valueOf(passwordInput.getText()).trim().equals(
                    activity.getResources().getString(
                            ResourceUtil.getResourceId(activity, "string", "cipher_text")).trim())) {
                // The placeholder still in the password field means a stored account without a
                // password was chosen. Its token is used, and suppressErrors keeps a failure from
                // replacing the visitor account. This path shows no loading dialog.
                suppressErrors = true;
                loginPresenter.fetchUserInfo(accountBean.getToken(), this);
            } else {
                // Plain account/password login. The trimmed values are remembered so onLogin can
                // save them.
                BrabevelSdk.getInstance().loadingDialog.show();
                loginPresenter.loginByPassword(
                        String.valueOf(userNameInput.getText()).trim(),
                        String.valueOf(passwordInput.getText()).trim(),
                        this);
                lastAccount = String.valueOf(userNameInput.getText()).trim();
                lastPassword = String.valueOf(passwordInput.getText()).trim();
            }
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "btn_try_the_game")) {
            startTryGame();
        } else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "btn_phone_login_sms_code")) {
            if (!privacyCheckBox.isChecked()) {
                showAgreementTip();
                return;
            }
            // The 11-character check counts the untrimmed text, while the number sent is trimmed.
            // The countdown starts before the request with purpose "login".
            if (String.valueOf(phoneLoginInput.getText()).length() == 11) {
                phoneSmsButton.countdown();
                loginPresenter.sendSms(
                        String.valueOf(phoneLoginInput.getText()).trim(), "login", this);
            } else {
                Toast.makeText(context, "手机格式错误，请重新输入", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "btn_registered")) {
            // Sends the trimmed user name and password, and remembers them so onRegistered can
            // save them.
            BrabevelSdk.getInstance().loadingDialog.show();
            registerPresenter.register(
                    String.valueOf(registeredUserNameInput.getText()).trim(),
                    String.valueOf(registeredPasswordInput.getText()).trim(),
                    this);
            lastAccount = String.valueOf(registeredUserNameInput.getText()).trim();
            lastPassword = String.valueOf(registeredPasswordInput.getText()).trim();
        } else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "btn_registered_verification_code")) {
            // The same 11-character rule with purpose "modify", for the reset page. No agreement
            // check is made here.
            if (String.valueOf(phoneNumberInput.getText()).length() == 11) {
                registeredSmsButton.countdown();
                loginPresenter.sendSms(
                        String.valueOf(phoneNumberInput.getText()).trim(), "modify", this);
            } else {
                Toast.makeText(context, "手机格式错误，请重新输入", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "btn_determine")) {
            // Checks run in order: trimmed phone length of 11, then a non-empty code, then a
            // non-empty password. The first failure shows a toast and stops.
            if (phoneNumberInput.getText().toString().trim().length() != 11) {
                Toast.makeText(context, "手机格式错误，请重新输入", Toast.LENGTH_SHORT).show();
            } else if (verificationCodeInput.getText().toString().trim().length() == 0) {
                Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
            } else if (newPasswordInput.getText().toString().trim().length() == 0) {
                Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
            } else {
                BrabevelSdk.getInstance().loadingDialog.show();
                // Arguments go in the order phone, new password, code.
                loginPresenter.resetPassword(
                        String.valueOf(phoneNumberInput.getText()).trim(),
                        String.valueOf(newPasswordInput.getText()).trim(),
                        String.valueOf(verificationCodeInput.getText()).trim(),
                        this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout follows the orientation recorded by the SDK, not the current configuration.
        if (BrabevelSdk.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            this.setContentView(ResourceUtil.getResourceId(activity, "layout", "login_landscape_layout"));
        } else {
            this.setContentView(ResourceUtil.getResourceId(activity, "layout", "login_portrait_layout"));
        }
        // Order matters: presenters first, then view lookup, then the popup whose callbacks use
        // the inputs, then pre-filling the last account. Finally the dialog is made
        // non-cancelable, so the back key does not close it.
        initDialogs();
        initViews();
        initOptionalAccountPopup();
        fillLastAccount();
        setCancelable(false);
    }
}
