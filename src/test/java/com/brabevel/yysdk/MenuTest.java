/*
 * Drives the SDK's float button and its menu through Robolectric after a guest login. Touch events
 * move and snap the button, a tap opens a FloatMenu, and the menu's RecyclerView rows open the
 * account dialogs, the customer service page, the QQ group link and logout. The helpers go from
 * menu to row holder to click, then settle so posted work runs before the assertions read dialogs,
 * toasts, SdkConfig or AccountStore. Each menu test begins with loginAsGuest. The last test drives
 * the permission screen on its own, without logging in.
 */
package com.brabevel.yysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.CustomerServicePage;
import app.dialog.FloatMenu;
import app.dialog.FloatView;
import app.dialog.ModifyInfoDialog;
import app.download.AccountStore;
import app.download.PermissionUtils;
import app.net.base.BaseCallbackListener;
import app.net.base.SdkConfig;
import app.sdk.core.helper.ItemHolder;

import com.brabevel.yysdk.activity.ImageChooserActivity;
import com.brabevel.yysdk.activity.PermissionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Float button and menu, account management, extra items, logout, permissions. */
public class MenuTest extends GameFlow {

    /**
     * Ticks the privacy box, takes the guest path and settles 1000 ms, so the login answer and the
     * dialogs it opens are processed before the test goes on.
     */
    private void loginAsGuest() {
        startGame();
        ((CheckBox) view(sdk.loginDialog, "rbtn_login_privacy_optional_box")).setChecked(true);
        click(sdk.loginDialog, "btn_try_the_game");
        settle(1000);
    }

    private void touch(int action, float rawX, float rawY) {
        // Sends one synthetic event straight to onTouchEvent, skipping the window's dispatch; down
        // time and event time are both now, and meta state is 0.
        long now = SystemClock.uptimeMillis();
        sdk.floatView.onTouchEvent(MotionEvent.obtain(now, now, action, rawX, rawY, 0));
    }

    /** A tap on the float button: the menu it opens (a new one each time). */
    private FloatMenu tapFloat() {
        // Down at (10,10) and up at (12,12) is a 2-pixel move, which the float view treats as a
        // tap rather than a drag, as the menu check in the first test shows.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 12, 12);
        settle();
        // Read only after settle, once the tap's work has run.
        return sdk.floatView.menu;
    }

    private ItemHolder row(FloatMenu menu, int pos) {
        // Finds the detailed row list by resource name and takes the holder bound to an adapter
        // position; this is null if that position has no holder in the layout.
        RecyclerView rv = menu.contentView.findViewById(id("rv_floating_window_detailed"));
        return (ItemHolder) rv.findViewHolderForAdapterPosition(pos);
    }

    private String value(FloatMenu menu, int pos) {
        // Joins a row's name and value with '=', so a row with an empty value reads like 绑定手机= and
        // the whole list can be compared as strings.
        return row(menu, pos).nameText.getText() + "=" + row(menu, pos).valueText.getText();
    }

    /**
     * The result argument is evaluated by the caller before the click, so open() returns the
     * menu's modifyInfoDialog as it was before the row was clicked; callers that only need the
     * click pass null.
     */
    private <T> T clickRow(FloatMenu menu, int pos, T result) {
        row(menu, pos).clickView.performClick();
        settle();
        return result;
    }

    private ModifyInfoDialog open(int pos) {
        FloatMenu menu = tapFloat();
        // Each call taps the float button again, so the dialog belongs to a freshly opened menu.
        return clickRow(menu, pos, menu.modifyInfoDialog);
    }

    /** Asks for an SMS code for the dialog's phone and types in what the stand-in sent. */
    private void smsCode(ModifyInfoDialog d, String mobile, String type, boolean right) {
        // When a bound phone is being changed, the field is disabled and already holds the old
        // number, so it is left alone; only an editable field gets the mobile typed in.
        if (d.phoneEdit.isEnabled()) d.phoneEdit.setText(mobile);
        click(d, "btn_modify_information_sms_code");
        // server.smsCode gives the code issued for this mobile and type; a wrong answer uses
        // 000000, which the bad-input test expects to be refused.
        d.smsCodeEdit.setText(right ? server.smsCode(mobile, type) : "000000");
        click(d, "btn_modify_information_determine");
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void floatButtonDragsSnapsFadesAndTapOpensTheMenu() {
        loginAsGuest();
        FloatView fv = sdk.floatView;
        // The float view is added straight to the activity's decor view, not to a window of its
        // own.
        assertEquals(fv.decorView, fv.getParent());
        // a drag to the right half snaps to the right edge, fully shown; no menu
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // Moving from (10,10) to (250,300) shifts X by 250 - 10 = 240 while the finger is down.
        touch(MotionEvent.ACTION_MOVE, 250, 300);
        assertEquals(240f, fv.getX(), 0f);
        touch(MotionEvent.ACTION_UP, 250, 300);
        // The snap target is the X at which the whole button is still inside the screen:
        // screenWidth - viewSize.
        assertEquals(fv.screenWidth - fv.viewSize, fv.getX(), 0f);
        assertEquals(1f, fv.getAlpha(), 0f);
        assertFalse(fv.menu.dialog.isShowing());
        // 3 s idle: half off the edge, dimmed
        settle(3500);
        // The 0.5 tolerance allows for viewSize / 2 not being a whole number; after the idle
        // period only the left half of the button is on screen.
        assertEquals(fv.screenWidth - fv.viewSize / 2f, fv.getX(), 0.5f);
        assertEquals(0.5f, fv.getAlpha(), 0f);
        // a drag past the left edge leaves it half hidden at once
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // Moving to x 0 puts X at -10 during the drag; the release then jumps straight to
        // -viewSize / 2, with no 3-second wait.
        touch(MotionEvent.ACTION_MOVE, 0, 300);
        touch(MotionEvent.ACTION_UP, 0, 300);
        assertEquals(-fv.viewSize / 2f, fv.getX(), 0.5f);

        FloatMenu menu = tapFloat();
        assertTrue(menu.dialog.isShowing());
        TextView uid = menu.contentView.findViewById(id("tv_floating_user_id"));
        // The menu header shows the CP uid from SdkConfig, prefixed with UID:.
        assertEquals("UID:" + SdkConfig.cpUid, uid.getText().toString());
        List<String> rows = new ArrayList<>();
        // Reads the first seven adapter positions. A guest has no bound phone and no verified
        // identity, so rows 1 and 2 show the unbound and unverified texts, and the action rows
        // have empty values.
        for (int i = 0; i < 7; i++) rows.add(value(menu, i));
        assertEquals(Arrays.asList("用户名=" + AccountStore.getUsername(), "绑定手机=", "实名认证=未认证",
                "修改密码=", "客服中心=", "官方QQ群=", "退出登录="), rows);
    }

    @Test
    public void accountManagementReachesThePlatformAndUpdatesTheMenu() {
        loginAsGuest();
        // Row 1 is phone binding; with no phone bound, its dialog opens in bind mode.
        ModifyInfoDialog d = open(1);
        assertEquals("绑定手机", d.titleText.getText().toString());
        smsCode(d, "13800000001", "bind", true);
        // A right bind code closes the dialog and keeps the menu showing. Row 1 is renamed to the
        // change-phone label, with the number as its value.
        assertFalse(d.isShowing());
        assertTrue(sdk.floatView.menu.dialog.isShowing());
        assertEquals("换绑手机=13800000001", value(sdk.floatView.menu, 1));

        // change of phone: the old phone's code gives a unique_code, then the new phone is bound
        d = open(1);
        assertEquals("13800000001", d.phoneEdit.getText().toString());
        assertFalse(d.phoneEdit.isEnabled());
        // The unbind code is checked against the old number. The dialog stays open and switches to
        // binding a new phone, now with an editable field.
        smsCode(d, "13800000001", "unbind", true);
        assertEquals("新绑手机", d.titleText.getText().toString());
        assertTrue(d.isShowing() && d.phoneEdit.isEnabled());
        smsCode(d, "13800000002", "bind", true);
        assertFalse(d.isShowing());
        assertEquals("换绑手机=13800000002", value(sdk.floatView.menu, 1));

        d = open(2);
        // Row 2 is identity verification; the 18-character ID ends in X, which is allowed as a
        // check character.
        d.nameEdit.setText("张三");
        d.idNumberEdit.setText("11010119900101123X");
        click(d, "btn_modify_information_determine");
        assertEquals("实名认证=已认证", value(sdk.floatView.menu, 2));
        // Once identity is verified, clicking row 2 again opens no form and only shows a toast.
        clickRow(sdk.floatView.menu, 2, null);
        assertEquals("已实名认证", toast());

        d = open(3);
        d.passwordEdit.setText("secret99");
        d.passwordConfirmEdit.setText("secret99");
        click(d, "btn_modify_information_determine");
        assertFalse(d.isShowing());
        assertEquals("密码修改成功", toast());
        // The new password is also written to the locally stored account for the current username.
        assertEquals("secret99", AccountStore.getAccountMap().get(AccountStore.getUsername()).getPassword());
    }

    @Test
    public void accountFormsRefuseBadInputAndPlatformErrors() {
        loginAsGuest();
        ModifyInfoDialog d = open(1);
        smsCode(d, "13800000011", "bind", false);
        assertEquals("验证码错误", toast());
        assertTrue(d.isShowing());
        // After the refused code, the loading dialog is closed and SdkConfig.boundMobile stays
        // empty.
        assertFalse(sdk.loadingDialog.isShowing());
        assertEquals("", SdkConfig.boundMobile);
        // The return icon closes the dialog, so the next open starts from a new menu.
        click(d, "iv_modify_information_return");

        d = open(2);
        d.nameEdit.setText("张三");
        // Sixteen digits are refused with the local format message.
        d.idNumberEdit.setText("1101011990010112");
        click(d, "btn_modify_information_determine");
        assertEquals("身份证号码错误，请重新输入", toast());
        // Eighteen digits with month 13 pass the format check; the platform's refusal is shown,
        // and idCardStatus stays 0.
        d.idNumberEdit.setText("110101199013011234");
        click(d, "btn_modify_information_determine");
        assertEquals("身份信息错误", toast());
        assertTrue(d.isShowing());
        assertEquals(0, SdkConfig.idCardStatus);
        click(d, "iv_modify_information_return");

        d = open(3);
        d.passwordEdit.setText("secret99");
        // The confirmation differs in its last digit, so the mismatch message appears and the
        // dialog stays open.
        d.passwordConfirmEdit.setText("secret98");
        click(d, "btn_modify_information_determine");
        assertEquals("输入密码不一致，请重新输入密码!", toast());
        assertTrue(d.isShowing());
    }

    @Test
    public void extraItemsOpenTheServicePageAndTheQqGroup() {
        loginAsGuest();
        FloatMenu menu = tapFloat();
        // Row 4 is customer service: it closes the menu and shows the page in a popup window,
        // which is found as the latest popup.
        row(menu, 4).clickView.performClick();
        settle();
        assertFalse(menu.dialog.isShowing());
        View page = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WebView web = page.findViewById(id("wv_customer_service_page"));
        // The page address comes from the first sdk_list entry in the server settings; the WebView
        // must load it with the access token in its query string.
        String url = server.settings().getAsJsonArray("sdk_list").get(0).getAsJsonObject().get("url").getAsString();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(url + "?access_token=" + AccountStore.getAccessToken()));

        // the bridge hands the token only to the service page's host
        CustomerServicePage.JsBridge js = (CustomerServicePage.JsBridge) shadowOf(web).getJavascriptInterface("WapJs");
        // A page started at the same address with a different query still gets the token, while a
        // start on another host clears it to null.
        shadowOf(web).getWebViewClient().onPageStarted(web, url + "?x=1", null);
        assertEquals(AccountStore.getAccessToken(), js.getAccessToken());
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/service/page", null);
        assertNull(js.getAccessToken());

        // the page's file input: image chooser -> result 100100 -> the page's callback
        List<Uri> chosen = new ArrayList<>();
        // The file callback is a lambda that collects the chosen URIs. The chooser activity is
        // built from the intent the game activity received.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> chosen.addAll(Arrays.asList(v)), null);
        Intent start = shadowOf(game).getNextStartedActivity();
        // setup() runs create, start and resume; during these, the chooser launches the system
        // chooser intent checked below.
        ImageChooserActivity chooser = Robolectric.buildActivity(ImageChooserActivity.class, start).setup().get();
        Intent pick = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        // A successful result carrying one content URI reaches the page's callback as a
        // one-element list, and the chooser activity finishes itself.
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://img/1")));
        assertEquals(Arrays.asList(Uri.parse("content://img/1")), chosen);
        assertTrue(chooser.isFinishing());

        // the back key, through the popup's window, closes the page and reopens the menu
        page.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        assertFalse(page.isAttachedToWindow());
        assertTrue(menu.dialog.isShowing());

        // QQ group: without QQ the menu stays with a hint; with it the group key is handed over
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickRow(menu, 5, null);
        assertEquals("未安装手Q或安装的版本不支持", toast());
        assertTrue(menu.dialog.isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        clickRow(menu, 5, null);
        assertFalse(menu.dialog.isShowing());
        // The group key travels URL-encoded at the end of the data URI, after k%3D.
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().endsWith("k%3DdemoQqGroupKey000000000000000000"));
    }

    @Test
    public void logoutReturnsToTheLoginDialogAndCallsSwitchAccount() {
        loginAsGuest();
        FloatMenu menu = tapFloat();
        // Row 6 is logout: the menu closes, the float view is detached and the login dialog
        // returns; printed() is also the failure message.
        clickRow(menu, 6, null);
        assertFalse(menu.dialog.isShowing());
        assertFalse(sdk.floatView.attached);
        assertTrue(sdk.loginDialog.isShowing());
        assertTrue(printed(), printed().contains("[game] switchAccount"));
    }

    @Test
    public void permissionScreenReportsDeniedAndGranted() {
        startGame();
        List<String> results = new ArrayList<>();
        // Records which callback the permission screen chose, so the order of results can be
        // checked across both runs.
        BaseCallbackListener callback = new BaseCallbackListener() {
            @Override
            public void onConfirm() {
                results.add("granted");
            }

            @Override
            public void onFail() {
                results.add("denied");
            }
        };
        // Starts PermissionsActivity through the game activity; the screen is then built from that
        // started intent, so its create and resume run.
        PermissionUtils.startPermissionActivity(game, Manifest.permission.CAMERA, "拍照上传需要相机权限", callback);
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // The explanation text sits directly as the first child of the content view.
        TextView message = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("拍照上传需要相机权限", message.getText().toString());
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Answering the request with DENIED calls onFail and finishes the screen.
        screen.onRequestPermissionsResult(PermissionsActivity.REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("denied"), results);
        assertTrue(screen.isFinishing());

        // once granted, the screen reports it at once without asking again
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionUtils.startPermissionActivity(game, Manifest.permission.CAMERA, "拍照上传需要相机权限", callback);
        screen = Robolectric.buildActivity(PermissionsActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("denied", "granted"), results);
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getLastRequestedPermission());
    }
}
