/*
 * Runs four account edits in one dialog: binding a phone, real-name verification, changing the
 * password, and swapping the bound phone. The integer mode decides which of three input layouts is
 * visible. showForMode stores the mode and callback, and the setup for that mode runs through the
 * callback handed to showWithCallback; onCreate must already have inflated the layout and filled
 * the view fields. The confirm button checks input for the current mode and sends one request to
 * an ApiManager with this dialog as listener. Success handlers write the reply into AccountStore,
 * SdkConfig and LoginInfo through saveLoginData, close the dialog and reopen the SDK menu. A phone
 * swap takes two rounds: an unbind whose reply fills uniqueCode, then the same dialog reshown in
 * mode 4 to bind the new number.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.ApiChecker;
import app.callback.ApiManager;
import app.callback.ApiRequester;
import app.download.AccountStore;
import app.download.LoginInfo;
import app.download.ResourceUtil;
import app.listener.LoginListener;
import app.listener.UserEventListener;
import app.net.base.InterceptDialog;
import app.net.base.SdkConfig;
import app.sdk.BrabevelSdk;

import com.brabevel.yysdk.bean.AccountDataBean;
import com.brabevel.yysdk.bean.UserDataBean;
import com.brabevel.yysdk.callback.LoginCallBack;
import com.brabevel.yysdk.view.customize.ClearButtonEditText;
import com.brabevel.yysdk.view.customize.PasswordEditText;
import com.brabevel.yysdk.view.customize.SMSCodeEditText;
import com.brabevel.yysdk.view.customize.VerificationCodeButton;

public class ModifyInfoDialog extends InterceptDialog implements View.OnClickListener,
        LoginListener, UserEventListener {
    public Context context;
    public Activity activity;
    public LinearLayout bindPhoneLayout;
    public LinearLayout verifiedLayout;
    public LinearLayout changePasswordLayout;
    public TextView titleText;
    public ClearButtonEditText phoneEdit;
    public ClearButtonEditText nameEdit;
    public ClearButtonEditText idNumberEdit;
    public SMSCodeEditText smsCodeEdit;
    public VerificationCodeButton smsCodeButton;
    public PasswordEditText passwordEdit;
    public PasswordEditText passwordConfirmEdit;
    public ApiChecker apiChecker;
    public ApiRequester accountPresenter;
    /**
     * Mode codes: 1 bind phone, 2 real name, 3 change password, 4 swap phone. onClick and
     * onConfirmClick read this to pick the SMS type and the request.
     */
    public int mode = 1;
    /**
     * Holds the trimmed password sent in mode 3, so onPasswordChanged can write it into the saved
     * account entry. It is cleared whenever mode 3 is shown.
     */
    public String newPassword = "";
    /**
     * Stays empty until onMobileUnbound stores the server's code. A length of 5 or more marks the
     * second step of the phone swap and turns mode 4 from unbind into bind. It is reset to "" when
     * the first step is shown.
     */
    public String uniqueCode = "";
    /**
     * Handed back to BrabevelSdk.showMenu whenever this dialog closes through the return button or
     * a successful save.
     */
    public LoginCallBack loginCallback;

    public ModifyInfoDialog(Context context, Activity activity, int theme) {
        super(context, theme);
        this.context = context;
        this.activity = activity;
    }

    /**
     * Any code outside 1 to 4 falls through with no case, leaving the layouts and title as they
     * were.
     */
    private void dispatchMode(int modeCode){
        switch (modeCode){
            case 1:
                this.showBindPhoneMode();
                break;
            case 2:
                this.showRealNameMode();
                break;
            case 3:
                this.showChangePasswordMode();
                break;
            case 4:
                this.showChangePhoneMode();
                break;
        }
    }

    /**
     * Mode and callback are stored before showing, so the click handlers already see the new mode
     * when the user acts.
     */
    public void showForMode(int mode, LoginCallBack loginCallback) {
        this.loginCallback = loginCallback;
        this.mode = mode;
        super.showWithCallback(() -> dispatchMode(mode));
    }

    @Override
    public void dismissLoading() {
        // Hides the SDK-wide loading dialog that onConfirmClick shows before each request.
        BrabevelSdk.getInstance().loadingDialog.dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Ids are looked up by name through ResourceUtil against the activity, so this must run after
     * setContentView. The return and SMS buttons route to onClick, while confirm gets its own
     * listener.
     */
    public final void initViews() {
        findViewById(ResourceUtil.getResourceId(activity, "id",
                "iv_modify_information_return")).setOnClickListener(this);
        titleText = findViewById(ResourceUtil.getResourceId(activity, "id",
                "tv_modify_information_header"));

        bindPhoneLayout = findViewById(ResourceUtil.getResourceId(activity, "id",
                "lin_modify_information_bind_phone_layout"));
        verifiedLayout = findViewById(ResourceUtil.getResourceId(activity, "id",
                "lin_modify_information_verified_layout"));
        changePasswordLayout = findViewById(ResourceUtil.getResourceId(activity, "id",
                "lin_modify_information_change_password_layout"));

        phoneEdit = findViewById(ResourceUtil.getResourceId(activity, "id",
                "edit_modify_information_phone"));
        smsCodeEdit = findViewById(ResourceUtil.getResourceId(activity, "id",
                "edit_modify_information_sms_code"));
        smsCodeButton = findViewById(ResourceUtil.getResourceId(activity, "id",
                "btn_modify_information_sms_code"));
        smsCodeButton.setOnClickListener(this);

       findViewById(ResourceUtil.getResourceId(activity, "id",
               "btn_modify_information_determine")).setOnClickListener(createConfirmListener());

        nameEdit = findViewById(ResourceUtil.getResourceId(activity, "id",
                "edit_modify_information_name"));
        idNumberEdit = findViewById(ResourceUtil.getResourceId(activity, "id",
                "edit_modify_information_identification_number"));

        passwordEdit = findViewById(ResourceUtil.getResourceId(activity, "id",
                "edit_modify_information_password"));
        passwordConfirmEdit = findViewById(ResourceUtil.getResourceId(activity, "id",
                "edit_modify_information_password1"));
    }

    /**
     * Two separate ApiManager instances are created: one typed as ApiChecker for SMS codes and one
     * as ApiRequester for account requests.
     */
    public final void initPresenters() {
        apiChecker = new ApiManager(activity);
        accountPresenter = new ApiManager(activity);
    }

    public final void showBindPhoneMode() {
        titleText.setText("绑定手机");
        bindPhoneLayout.setVisibility(View.VISIBLE);
        verifiedLayout.setVisibility(View.GONE);
        changePasswordLayout.setVisibility(View.GONE);

        // Fields are emptied each time a mode is shown, so input from an earlier mode or round
        // does not carry over.
        phoneEdit.setText("");
        phoneEdit.setEnabled(true);
        smsCodeEdit.setText("");
    }

    public final void showRealNameMode() {
        titleText.setText("实名认证");
        bindPhoneLayout.setVisibility(View.GONE);
        verifiedLayout.setVisibility(View.VISIBLE);
        changePasswordLayout.setVisibility(View.GONE);

        idNumberEdit.setText("");
        nameEdit.setText("");
    }

    public final void showChangePasswordMode() {
        titleText.setText("修改密码");
        bindPhoneLayout.setVisibility(View.GONE);
        verifiedLayout.setVisibility(View.GONE);
        changePasswordLayout.setVisibility(View.VISIBLE);

        passwordEdit.setText("");
        passwordConfirmEdit.setText("");
        newPassword = "";
    }

    // 换绑手机
    public final void showChangePhoneMode() {
        // First step of the swap. The phone field is filled with the currently bound number and
        // locked, so the SMS code and the unbind request both target the old number.
        if (uniqueCode.length() < 5) {
            titleText.setText("换绑手机");
            bindPhoneLayout.setVisibility(View.VISIBLE);
            verifiedLayout.setVisibility(View.GONE);
            changePasswordLayout.setVisibility(View.GONE);

            phoneEdit.setText(SdkConfig.boundMobile);
            phoneEdit.setEnabled(false);
            phoneEdit.setFocusable(false);
            smsCodeEdit.setText("");

            uniqueCode = "";
        } else {
            // Second step. The phone field is unlocked and emptied for the new number, and
            // closeCountdown is called on the SMS button that was started during the first step.
            titleText.setText("新绑手机");
            bindPhoneLayout.setVisibility(View.VISIBLE);
            verifiedLayout.setVisibility(View.GONE);
            changePasswordLayout.setVisibility(View.GONE);

            phoneEdit.setEnabled(true);
            phoneEdit.setFocusable(true);
            phoneEdit.setFocusableInTouchMode(true);
            phoneEdit.setText("");
            smsCodeEdit.setText("");
            smsCodeButton.closeCountdown();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getResourceId(activity, "id",
                "iv_modify_information_return")) {
            dismiss();
            BrabevelSdk.getInstance().showMenu(loginCallback);
        } else if (id == ResourceUtil.getResourceId(activity, "id",
                "btn_modify_information_sms_code")) {
            // Only the length of the raw text is checked: exactly 11 characters before any trim.
            // The countdown starts before the request, whatever its outcome.
            if (String.valueOf(phoneEdit.getText()).length() == 11) {
                smsCodeButton.countdown();
                String smsType = "";
                // Example: mode 4 with uniqueCode "" sends "unbind". After the unbind reply stores
                // a code of 5 or more characters, the same button sends "bind". Modes 2 and 3
                // leave the type as "".
                if (mode == 1 || uniqueCode.length() >= 5) {
                    smsType = "bind";
                } else if (mode == 4) {
                    smsType = "unbind";
                }
                apiChecker.sendSms(String.valueOf(phoneEdit.getText()),
                        smsType, this);
            } else {
                Toast.makeText(context, "手机格式错误，请重新输入",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(activity, "layout",
                "modify_information_layout"));
        // Back and outside touches cannot close this dialog; only the return button or a
        // successful request does.
        setCancelable(false);
        initViews();
        initPresenters();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    public final View.OnClickListener createConfirmListener() {
        return this::onConfirmClick;
    }


    private void onConfirmClick(View v) {
        switch (mode) {
            case 1:
                // The length check uses the untrimmed text while the trimmed value is sent. The
                // SMS code is passed on without any check.
                if (String.valueOf(phoneEdit.getText()).length() == 11) {
                    BrabevelSdk.getInstance().loadingDialog.show();
                    accountPresenter.bindMobile(AccountStore.getAccessToken(),
                            String.valueOf(phoneEdit.getText()).trim(),
                            String.valueOf(smsCodeEdit.getText()).trim(), this);
                } else {
                    Toast.makeText(context, "手机格式错误，请重新输入",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // The ID number must be exactly 18 characters before trimming; the name is not
                // checked.
                if (String.valueOf(idNumberEdit.getText()).length() == 18) {
                    BrabevelSdk.getInstance().loadingDialog.show();
                    accountPresenter.verifyIdentity(AccountStore.getAccessToken(),
                            String.valueOf(idNumberEdit.getText()).trim(),
                            String.valueOf(nameEdit.getText()).trim(), this);
                } else {
                    Toast.makeText(context, "身份证号码错误，请重新输入",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                // Only equality of the two trimmed entries is checked, so two empty fields are
                // equal and go through.
                if (String.valueOf(passwordEdit.getText()).trim().equals(String.valueOf(passwordConfirmEdit.getText()).trim())) {
                    BrabevelSdk.getInstance().loadingDialog.show();
                    // Stored before the request so onPasswordChanged can save the same value
                    // locally once the server accepts it.
                    newPassword = String.valueOf(passwordEdit.getText()).trim();
                    accountPresenter.changePassword(AccountStore.getAccessToken(),
                            String.valueOf(passwordEdit.getText()).trim(), this);
                } else {
                    Toast.makeText(context, "输入密码不一致，请重新输入密码!",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                // Mode 4 shows the loading dialog with no format check on the phone or code.
                BrabevelSdk.getInstance().loadingDialog.show();
                // First step unbinds the locked old number. Otherwise the new number is bound,
                // passing uniqueCode and the old number still held in SdkConfig.boundMobile.
                if (uniqueCode.length() < 5) {
                    accountPresenter.unbindMobile(AccountStore.getAccessToken(),
                            String.valueOf(phoneEdit.getText()).trim(),
                            String.valueOf(smsCodeEdit.getText()).trim(), this);
                } else {
                    accountPresenter.bindAccount(AccountStore.getAccessToken(),
                            String.valueOf(phoneEdit.getText()).trim(),
                            String.valueOf(smsCodeEdit.getText()).trim(),
                            uniqueCode, SdkConfig.boundMobile, this);
                }
                break;
            default:
                break;
        }
    }

    public final void saveLoginData(UserDataBean userDataBean) {
        // If the session was running on the visitor token, the visitor token is replaced too, so
        // the two stay equal after the update.
        if (AccountStore.getAccessToken().equals(AccountStore.getVisitorToken())) {
            AccountStore.setVisitorToken(userDataBean.getAccess_token());
        }
        AccountStore.setAccessToken(userDataBean.getAccess_token());
        AccountStore.setUsername(userDataBean.getName());
        SdkConfig.cpUid = userDataBean.getUid();
        // This overwrites the old bound number, so any caller that still needs the old number must
        // read it before calling here.
        SdkConfig.boundMobile = userDataBean.getMobile();
        SdkConfig.idCardStatus = userDataBean.getIs_idcard();
        LoginInfo.getInstance().saveUser(userDataBean);
        LoginInfo.getInstance().saveSession(userDataBean);
        this.dismiss();
        BrabevelSdk.getInstance().showMenu(loginCallback);
    }

    @Override
    public void onIdentityVerified(UserDataBean userDataBean) {
        Toast.makeText(context, "认证成功",
                Toast.LENGTH_SHORT).show();
        saveLoginData(userDataBean);
    }

    @Override
    public void onMobileUnbound(UserDataBean userDataBean) {
        // The stored code switches showChangePhoneMode to its second branch when the dialog is
        // reshown in mode 4 just below, provided it is 5 or more characters long.
        uniqueCode = userDataBean.getUnique_code();
        this.dismiss();
        showForMode(4, loginCallback);

    }

    @Override
    public void onAccountBound(UserDataBean userDataBean) {
        Toast.makeText(context, "手机换绑成功",
                Toast.LENGTH_SHORT).show();
        AccountDataBean accountDataBean = null;
        // The saved account entry keyed by the old mobile is re-keyed to the new one. This must
        // run before saveLoginData, which replaces SdkConfig.boundMobile with the new number.
        if (AccountStore.getAccountMap().get(SdkConfig.boundMobile) != null) {
            accountDataBean = AccountStore.getAccountMap().get(SdkConfig.boundMobile);
        }
        if (accountDataBean != null) {
            AccountStore.removeAccount(SdkConfig.boundMobile);
            accountDataBean.setAccount(userDataBean.getMobile());
            AccountStore.saveAccount(accountDataBean);
        }
        saveLoginData(userDataBean);

    }

    @Override
    public void onMobileBound(UserDataBean userDataBean) {
        Toast.makeText(context, "手机绑定成功",
                Toast.LENGTH_SHORT).show();
        saveLoginData(userDataBean);
    }

    @Override
    public void onPasswordChanged(UserDataBean userDataBean) {
        Toast.makeText(context, "密码修改成功",
                Toast.LENGTH_SHORT).show();
        saveLoginData(userDataBean);
        // saveLoginData has already closed the dialog. The saved entry is then looked up by user
        // name first and by mobile second, and updated with newPassword and the new token.
        AccountDataBean accountDataBean = null;
        if (AccountStore.getAccountMap().get(userDataBean.getName()) != null) {
            accountDataBean = AccountStore.getAccountMap().get(userDataBean.getName());
        } else if (AccountStore.getAccountMap().get(userDataBean.getMobile()) != null) {
            accountDataBean = AccountStore.getAccountMap().get(userDataBean.getMobile());
        }
        if (accountDataBean != null) {
            accountDataBean.setPassword(newPassword);
            accountDataBean.setToken(userDataBean.getAccess_token());
            AccountStore.saveAccount(accountDataBean);
        }
    }

    @Override
    public void onRequestFailed() {
        // Only the loading dialog is hidden; this dialog stays open with the user's input intact.
        BrabevelSdk.getInstance().loadingDialog.dismiss();
    }

    @Override
    public void onLogin(UserDataBean userDataBean) {

    }

}
