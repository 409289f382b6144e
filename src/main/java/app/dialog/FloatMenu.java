/*
 * Builds the account menu shown as a bottom popup and routes taps on its rows to the matching
 * action. init creates the ModifyInfoDialog and then calls initContent, which inflates the layout,
 * fills a RecyclerView from buildItems and sets the background to close the popup. handleItemClick
 * relies on the row order buildItems produces: four fixed account rows, then any SDK-supplied
 * rows, then logout last. Row values reflect SdkConfig and AccountStore as they were when the menu
 * was built.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FloatWindowAdapter;
import app.download.AccountStore;
import app.download.ResourceUtil;
import app.net.base.AccountPopup;
import app.net.base.SdkConfig;
import app.sdk.BrabevelSdk;

import app.sdk.core.callback.ItemListener;

import com.brabevel.sdk.utils.LogUtil;
import com.brabevel.yysdk.bean.FloatWindowDataBean;
import com.brabevel.yysdk.callback.LoginCallBack;

import java.util.ArrayList;

public class FloatMenu {
    public final Activity activity;
    public TextView userIdText;
    public ModifyInfoDialog modifyInfoDialog;
    public AccountPopup dialog;
    public View contentView;
    /**
     * Passed to ModifyInfoDialog at click time and used by logout, so setCallback takes effect
     * without rebuilding the rows.
     */
    public LoginCallBack callback;

    public FloatMenu(Activity activity, LoginCallBack callback) {
        this.activity = activity;
        this.callback = callback;
        init();
    }

    public final void initDialog() {
        // Created once per menu and reused by every showForMode call in handleItemClick.
        modifyInfoDialog = new ModifyInfoDialog(activity, activity, ResourceUtil.getResourceId(activity,"style", "common_dialog"));
    }

    public final void init() {
        initDialog();
        initContent();
    }

    public final ArrayList<FloatWindowDataBean> buildItems() {
        // Positions 0 to 3 are fixed and handleItemClick tests them by index. With no SDK rows,
        // logout sits at position 4; with two SDK rows, it sits at 6.
        ArrayList<FloatWindowDataBean> items = new ArrayList<>();
        items.add(new FloatWindowDataBean("用户名", null, AccountStore.getUsername()));
        // An 11-character boundMobile selects the rebind entry and becomes its value.
        // handleItemClick tests the same length to choose between showForMode(4) and showForMode(1).
        if(SdkConfig.boundMobile.length() == 11){
            items.add(new FloatWindowDataBean("换绑手机", null, SdkConfig.boundMobile));
        }else{
            items.add(new FloatWindowDataBean("绑定手机", null, ""));
        }
        // Only status 1 counts as verified; any other value, including 0, gives the unverified
        // text.
        if (SdkConfig.idCardStatus == 1) {
            items.add(new FloatWindowDataBean("实名认证", null, "已认证"));
        } else {
            items.add(new FloatWindowDataBean("实名认证", null, "未认证"));
        }
        items.add(new FloatWindowDataBean("修改密码", null, ""));

        // SDK rows sit between the fixed rows and logout, so taps on them reach the final else
        // branch in handleItemClick.
        if(BrabevelSdk.getInstance().getFloatWindowItems().size() > 0){
            items.addAll(BrabevelSdk.getInstance().getFloatWindowItems());
        }

        items.add(new FloatWindowDataBean("退出登录", null, ""));
        return items;
    }

    public final void initContent() {
        dialog = new AccountPopup(activity);
        if(BrabevelSdk.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE){
            contentView = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity,"layout", "floating_window_detailed_landscape_layout"), null);
        }else{
            contentView = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity,"layout", "floating_window_detailed_portrait_layout"), null);
        }

        dialog.setContentView(contentView);
        userIdText = contentView.findViewById(ResourceUtil.getResourceId(activity,"id", "tv_floating_user_id"));
        RecyclerView rvFloatingWindowDetailed = contentView.findViewById(ResourceUtil.getResourceId(activity,"id", "rv_floating_window_detailed"));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        rvFloatingWindowDetailed.setLayoutManager(linearLayoutManager);

        ArrayList<FloatWindowDataBean> items = buildItems();
        // The listener closes over this same items list, so a click position indexes the list the
        // adapter displays.
        FloatWindowAdapter adapter = new FloatWindowAdapter(activity, items, new ItemListener() {
            @Override
            public void onItemClick(int position) {
                handleItemClick(position, items);
            }
        });
        rvFloatingWindowDetailed.setAdapter(adapter);
        bindClickListeners(contentView);
        // Sets the UID label once from SdkConfig.cpUid; the label changes only if updateUid runs
        // again.
        updateUid();
    }

    public void show() {
        // The popup is anchored at the bottom with no offset. It was built in initContent, so this
        // call only displays it.
        dialog.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    public void logout() {
        // The session is cleared and any login is cancelled before the optional login dialog
        // opens; then the callback is told the account is switching.
        BrabevelSdk.getInstance().clearSession();
        BrabevelSdk.getInstance().cancelLogin();
        if(BrabevelSdk.getInstance().autoLoginEnabled){
            BrabevelSdk.getInstance().showLoginDialog();
        }
        callback.switchAccount();
    }

    public final void updateUid() {
        userIdText.setText("UID:"+ SdkConfig.cpUid);
    }

    public void setCallback(LoginCallBack callback) {
        this.callback = callback;
    }

    public final void bindClickListeners(View contentView) {
        RelativeLayout rlFloatingWindowBackground = contentView.findViewById(ResourceUtil.getResourceId(activity,"id", "rl_floating_window_background"));
        LinearLayout linFloatWindowDetailedBackground = contentView.findViewById(ResourceUtil.getResourceId(activity,"id", "lin_float_window_detailed_background"));
        rlFloatingWindowBackground.setOnClickListener(this::onCancelClick);
        // The panel consumes its own taps, so only taps on the surrounding background reach
        // onCancelClick and close the menu.
        linFloatWindowDetailedBackground.setOnClickListener(this::doNothing);
    }

    private void onCancelClick(View view) {
        dialog.dismiss();
    }

    private void doNothing(View view) {
    }

    public final void handleItemClick(int position, ArrayList<FloatWindowDataBean> items) {
        // Position 0, the username row, has no action.
        if (position == 0) {
            LogUtil.d("no onClick");
        } else if (position == 1) {
            // An unbound phone has value "", which has length 0, so showForMode(1) is used.
            if(items.get(position).getValue().length() != 11){
                modifyInfoDialog.showForMode(1,callback);
                dialog.dismiss();
            }else{
                modifyInfoDialog.showForMode(4,callback);
                dialog.dismiss();
            }
        } else if (position == 2) {
            // A verified user gets a toast and the menu stays open; otherwise mode 2 opens and the
            // menu closes.
            if (SdkConfig.idCardStatus != 1) {
                modifyInfoDialog.showForMode(2,callback);
                dialog.dismiss();
            } else {
                Toast.makeText(activity, "已实名认证", Toast.LENGTH_SHORT).show();
            }
        } else if (position == 3) {
            modifyInfoDialog.showForMode(3,callback);
            dialog.dismiss();
        } else if (position == items.size() - 1) {
            // This branch is checked after 0 to 3. buildItems always returns at least five rows,
            // so the last index is 4 or more and never overlaps the fixed rows.
            dialog.dismiss();
            logout();
        } else {
            String url = items.get(position).getUrl();
            String key = items.get(position).getKey();
            // A row with a key opens its deep link and returns here, even if the row also has a
            // url.
            if(!TextUtils.isEmpty(key)){
                // The menu closes only when the link opened; otherwise it stays open and a toast
                // reports that the link could not be opened.
                if(openQq(key)){
                    dialog.dismiss();
                }else{
                    Toast.makeText(activity,"未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // A url of 5 characters or fewer does nothing. The page's back key reopens this menu
            // through show.
            if (url != null && url.length() > 5) {
                CustomerServicePage customerServicePage = new CustomerServicePage(activity, new ItemListener() {
                    @Override
                    public void onDismiss() {
                        show();
                    }
                });
                customerServicePage.showPage(url);
                dialog.dismiss();
            }
        }
    }

    public boolean openQq(String key){
        Intent qqIntent = new Intent();
        // key is appended as the final query value of a fixed deep link, exactly as given.
        qqIntent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"+key));
        try{
            activity.startActivity(qqIntent);
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
