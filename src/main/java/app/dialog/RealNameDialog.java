/*
 * Collects a real name and an ID number and sends them for identity verification, with a title
 * tied to the login, pay or anti-addiction scene. showRealName stores mode, scene and an optional
 * ActionCallback, then applyScene clears the fields and sets the title through showWithCallback.
 * On success, session data is saved, callback.onConfirm runs and the dialog closes. The return
 * button calls onCancel and closes the dialog only in some cases. dismiss also removes the dialog
 * from DialogPool.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.sdk.core.callback.ActionCallback;
import app.callback.ApiManager;
import app.callback.ApiRequester;
import app.download.AccountStore;
import app.download.DialogPool;
import app.download.LoginInfo;
import app.download.ResourceUtil;
import app.listener.UserEventListener;
import app.net.base.InterceptDialog;
import app.net.base.SdkConfig;
import app.sdk.BrabevelSdk;

import com.brabevel.yysdk.bean.UserDataBean;
import com.brabevel.yysdk.view.customize.ClearButtonEditText;

public class RealNameDialog extends InterceptDialog implements View.OnClickListener,
        UserEventListener {
    public Context context;
    public TextView titleText;
    public Activity activity;
    /**
     * One of "login", "pay" or "antiAddiction" picks the title. "pay" also lets the return button
     * close the dialog.
     */
    public String scene;
    public ApiRequester presenter;
    /**
     * With mode 1 the dialog shows the scene's title and stays open on return unless the scene is
     * "pay". Any other value uses the plain title and closes on return.
     */
    public int mode;
    public ClearButtonEditText realNameEdit;
    public ClearButtonEditText idNumberEdit;
    /**
     * Replaced only when showRealName gets a non-null callback, so a call with null keeps
     * whichever callback was set before.
     */
    public ActionCallback callback = new ActionCallback() {
    };

    public RealNameDialog(Context context, Activity activity, int theme) {
        super(context, theme);
        this.context = context;
        this.activity = activity;
    }

    public void showRealName(int mode, String scene, ActionCallback callback){
        this.scene = scene;
        this.mode = mode;
        if (callback != null){
            this.callback = callback;
        }
        super.showWithCallback(() -> applyScene(scene, mode));
    }

    @Override
    public void dismissLoading() {
        BrabevelSdk.getInstance().loadingDialog.dismiss();
    }

    @Override
    public void dismiss() {
        // Every close, including after a successful verification, removes this instance from
        // DialogPool first.
        DialogPool.getInstance().removeDialog(this);
        super.dismiss();
    }

    public final void initViews() {
        findViewById(ResourceUtil.getResourceId(activity, "id",
                "iv_mandatory_real_name_return")).setOnClickListener(this);
        titleText = findViewById(ResourceUtil.getResourceId(activity, "id",
                "tv_mandatory_real_name_header"));
        realNameEdit = findViewById(ResourceUtil.getResourceId(activity, "id",
                "edit_mandatory_real_name"));
        idNumberEdit = findViewById(ResourceUtil.getResourceId(activity, "id",
                "edit_mandatory_real_name_identification_number"));
        findViewById(ResourceUtil.getResourceId(activity, "id",
                "btn_mandatory_real_name_determine")).setOnClickListener(this);
    }

    public final void initPresenter() {
        presenter = new ApiManager(activity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getResourceId(activity, "id",
                "iv_mandatory_real_name_return")) {
            callback.onCancel();
            // Example: mode 1 with scene "login" calls onCancel but stays open. Mode 1 with "pay",
            // or mode 2 with any scene, also closes.
            if ("pay".equals(scene)
                    || mode != 1){
                dismiss();
            }
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id",
                "btn_mandatory_real_name_determine")) {
            // The ID number must be 18 characters after trimming; the name is sent without a
            // check.
            if (String.valueOf(idNumberEdit.getText()).trim().length() == 18) {
                BrabevelSdk.getInstance().loadingDialog.show();
                presenter.verifyIdentity(AccountStore.getAccessToken(),
                        String.valueOf(idNumberEdit.getText()).trim(),
                        String.valueOf(realNameEdit.getText()).trim(), this);
            } else {
                Toast.makeText(context, "身份证号码错误，请重新输入",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(activity, "layout",
                "mandatory_rea_name_layout"));
        setCancelable(false);
        initViews();
        initPresenter();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    private void applyScene(String scene, int mode) {
        realNameEdit.setText("");
        idNumberEdit.setText("");
        // Switching on a null scene throws NullPointerException. An unknown scene leaves the title
        // as it was.
        switch (scene) {
            case "login":
                setTipText(mode, "进入游戏需实名");
                break;
            case "pay":
                setTipText(mode, "购买需实名");
                break;
            case "antiAddiction":
                setTipText(mode, "实名");
                break;
            default:
                break;
        }
    }

    public final void setTipText(int mode, String titleString) {
        if (mode == 1) {
            titleText.setText(titleString);
        } else {
            titleText.setText("实名");
        }
    }

    /**
     * Unlike ModifyInfoDialog, the visitor token is left untouched here. onConfirm runs before the
     * dialog closes.
     */
    public final void onVerifySuccess(UserDataBean userDataBean) {
        AccountStore.setAccessToken(userDataBean.getAccess_token());
        AccountStore.setUsername(userDataBean.getName());
        SdkConfig.cpUid = userDataBean.getUid();
        SdkConfig.boundMobile = userDataBean.getMobile();
        SdkConfig.idCardStatus = userDataBean.getIs_idcard();
        LoginInfo.getInstance().saveUser(userDataBean);
        LoginInfo.getInstance().saveSession(userDataBean);
        callback.onConfirm();
        this.dismiss();
    }

    @Override
    public void onIdentityVerified(UserDataBean userDataBean) {
        onVerifySuccess(userDataBean);


    }

    @Override
    public void onRequestFailed() {
        // On failure only the loading dialog is hidden, and the user can correct the input and
        // retry.
        BrabevelSdk.getInstance().loadingDialog.dismiss();
    }
}
