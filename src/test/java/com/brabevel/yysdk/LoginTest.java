package com.brabevel.yysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AutoLoginDialog;
import app.dialog.LoginDialog;
import app.dialog.ScreenshotDialog;
import app.download.AccountStore;

import com.brabevel.example.GameActivity;
import com.brabevel.yysdk.bean.AccountDataBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.platform.PlatformServer;

/** Login: the saved-token auto-login and the login screens, played against the platform stand-in. */
public class LoginTest extends GameFlow {
    /**
     * The toast every gated action must show while the agreement box is unticked; assertGated
     * compares against it.
     */
    private static final String AGREE_TIP = "进入游戏需同意用户协议与隐私政策";

    /**
     * JUnit 4 runs GameFlow.resetSdk first; that method leaves these two fields alone, so clearing
     * them here keeps a dialog from an earlier test out of this one.
     */
    @Before
    public void noDialogsYet() {
        sdk.loginDialog = null;
        sdk.autoLoginDialog = null;
    }

    @Test
    public void savedTokenAutoLogsInAfterTheCountdown() throws Exception {
        // Registering through the API yields the access token to save and the oauth token the game
        // should receive after auto-login.
        JsonObject u = api("user/register", "name", "auto2", "password", "pw2");
        AutoLoginDialog auto = launch(u.get("access_token").getAsString());
        assertEquals("账号：auto2", text(auto, "tv_automatic_user_name"));
        // launch() has already settled 1 s, so the countdown may read 1 to 3 seconds; settle(4000)
        // then runs past its end.
        assertTrue(text(auto, "tv_countdown").matches("自动登录中[1-3]s"));
        assertFalse(printed().contains("[game] login"));
        settle(4000);
        assertFalse(auto.isShowing());
        assertTrue(printed().contains("[game] login: oauth_token=" + u.get("oauth_token").getAsString()));
        assertTrue(sdk.floatViewShown);
    }

    @Test
    public void switchAccountLinkStopsTheAutoLogin() throws Exception {
        AutoLoginDialog auto = launch(api("user/register", "name", "switch2", "password", "p").get("access_token").getAsString());
        click(auto, "tv_switch_account");
        // Five more seconds is longer than the countdown, so the absence of a login line shows the
        // switch link cancelled it.
        settle(5000);
        assertFalse(auto.isShowing());
        assertTrue(sdk.loginDialog.isShowing());
        assertFalse(printed().contains("[game] login"));
    }

    @Test
    public void expiredSavedTokenFallsBackToTheLoginDialog() {
        launch("expired-token-2");
        settle(5000);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(sdk.loginDialog.isShowing());
        assertEquals("", AccountStore.getAccessToken());
        assertFalse(printed().contains("[game] login"));
    }

    @Test
    public void accountLoginRefusesAWrongPasswordThenLogsIn() throws Exception {
        JsonObject u = api("user/register", "name", "acc10", "password", "right10");
        LoginDialog d = openLogin();
        type(d, "edit_user_name", "acc10");
        type(d, "edit_password", "wrong");
        click(d, "btn_login");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // A refused login must also close the loading dialog; otherwise the player would be left
        // blocked.
        assertFalse(sdk.loadingDialog.isShowing());
        type(d, "edit_password", "right10");
        click(d, "btn_login");
        assertFalse(d.isShowing());
        assertTrue(printed().contains("[game] login: oauth_token=" + u.get("oauth_token").getAsString()));
        // A successful login saves the typed password in the account map under the name and stores
        // the new access token.
        assertEquals("right10", AccountStore.getAccountMap().get("acc10").getPassword());
        assertEquals(u.get("access_token").getAsString(), AccountStore.getAccessToken());
    }

    @Test
    public void phoneCodeLoginWithTheCodeButtonCountingDown() {
        LoginDialog d = openLogin();
        click(d, "iv_phone_icon");
        type(d, "edit_phone_login", "13800000011");
        click(d, "btn_phone_login_sms_code");
        // The click's own settle plus settle(1000) move the clock at least 1 s, so the label
        // should read 59s or 58s and the button should be disabled.
        settle(1000);
        TextView button = view(d, "btn_phone_login_sms_code");
        assertTrue(button.getText().toString(), button.getText().toString().matches("5[89]s"));
        assertFalse(button.isClickable());
        // idleFor moves the clock 60 s in one step without waiting on HTTP; the countdown ends, so
        // the label and clickability come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());
        type(d, "edit_login_code_input_box", server.smsCode("13800000011", "login"));
        click(d, "btn_login");
        assertFalse(d.isShowing());
        assertTrue(printed().contains("[game] login: oauth_token="));
        // A phone login is saved under the phone number as its account name.
        assertTrue(AccountStore.getAccountMap().containsKey("13800000011"));
    }

    @Test
    public void registerRefusesATakenNameThenLogsTheNewAccountIn() throws Exception {
        // Pre-registering from outside the SDK makes the name taken before the dialog tries it.
        api("user/register", "name", "taken12", "password", "x");
        LoginDialog d = openLogin();
        click(d, "tv_sign_up_now");
        assertEquals(View.VISIBLE, view(d, "lin_user_name_registered").getVisibility());
        type(d, "edit_user_name_registered", "taken12");
        type(d, "edit_password_registered", "pw12");
        click(d, "btn_registered");
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // Only the name is retyped; "pw12" stays in the password field for the second attempt.
        type(d, "edit_user_name_registered", "new12");
        click(d, "btn_registered");
        assertFalse(d.isShowing());
        assertTrue(printed().contains("[game] login: oauth_token="));
        assertEquals("pw12", AccountStore.getAccountMap().get("new12").getPassword());
        assertEquals(0, api("user/login", "name", "new12", "password", "pw12").get("code").getAsInt());
    }

    @Test
    public void guestPlayKeepsAndShowsItsCredentialsThenLogsInByVisitorToken() throws Exception {
        LoginDialog d = openLogin();
        click(d, "btn_try_the_game");
        String name = AccountStore.getUsername();
        String password = AccountStore.getAccountMap().get(name).getPassword();
        ScreenshotDialog shown = d.accountInfoDialog;
        assertTrue(shown.isShowing());
        assertEquals("账号:" + name, text(shown, "tv_screenshot_show_account"));
        assertEquals("密码:" + password, text(shown, "tv_screenshot_show_password"));
        // Logging in as the guest through the API returns the oauth token the game should have
        // been given; exactly one login line with it so far.
        JsonObject guest = api("user/login", "name", name, "password", password);
        String login = "[game] login: oauth_token=" + guest.get("oauth_token").getAsString();
        assertEquals(1, count(printed(), login));
        // Guest play after logout reuses the saved visitor token: a second login line with the
        // same token, and still one saved account.
        tryGameAgain();
        assertEquals(2, count(printed(), login));
        assertEquals(1, AccountStore.getAccountMap().size());
        // an expired visitor token makes a new guest account
        AccountStore.setVisitorToken("expired-visitor");
        tryGameAgain();
        assertEquals(3, count(printed(), "[game] login"));
        assertEquals(2, AccountStore.getAccountMap().size());
    }

    @Test
    public void resetPasswordWithPhoneAndCodeLogsIn() throws Exception {
        String mobile = "13900000014";
        // Sending and verifying a login code for this phone from outside the SDK comes before the
        // reset, as a code login from another device would.
        api("sms/send", "mobile", mobile, "type", "login");
        api("sms/verify", "mobile", mobile, "code", server.smsCode(mobile, "login"));
        LoginDialog d = openLogin();
        click(d, "tv_forget_password");
        assertEquals(View.VISIBLE, view(d, "lin_reset_password").getVisibility());
        type(d, "edit_phone_number", mobile);
        click(d, "btn_registered_verification_code");
        assertFalse(view(d, "btn_registered_verification_code").isClickable());
        // The reset uses the code issued for the "modify" purpose, not the one for login.
        type(d, "edit_verification_code_input_box", server.smsCode(mobile, "modify"));
        type(d, "edit_new_password", "new14");
        click(d, "btn_determine");
        assertFalse(d.isShowing());
        assertTrue(printed().contains("[game] login: oauth_token="));
        assertEquals(0, api("user/login", "name", mobile, "password", "new14").get("code").getAsInt());
    }

    @Test
    public void savedAccountsArePickedOrDeletedAndOneWithoutPasswordLogsInByToken() throws Exception {
        JsonObject tok = api("user/register", "name", "tok15", "password", "secret15");
        // The store is initialised with the test application so accounts can be saved before the
        // game starts.
        AccountStore.init(RuntimeEnvironment.getApplication());
        AccountStore.saveAccount(new AccountDataBean("gone15", "x", "t"));
        AccountStore.saveAccount(new AccountDataBean("tok15", "", tok.get("access_token").getAsString()));
        AccountStore.saveAccount(new AccountDataBean("pick15", "p15", "t"));
        LoginDialog d = openLogin();
        // The last account saved, pick15, fills the name field.
        assertEquals("pick15", text(d, "edit_user_name"));
        View arrow = view(d, "edit_user_name");
        // An ACTION_UP at x = width - 1, y = 1 is a tap on the right edge of the name field, which
        // opens the saved-account popup.
        arrow.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, arrow.getWidth() - 1, 1, 0));
        assertTrue(d.accountPopup.isShowing());
        RecyclerView list = d.accountPopup.getContentView().findViewById(id("rv_optional_account"));
        // A RecyclerView creates its child views only when laid out, so without measure and layout
        // getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        // The list runs in reverse save order: pick15 at 0, tok15 at 1, gone15 at 2.
        assertEquals("gone15", text(list.getChildAt(2), "tv_optional_account_name"));
        list.getChildAt(2).findViewById(id("iv_optional_account_delete")).performClick();
        assertNull(AccountStore.getAccountMap().get("gone15"));
        // With gone15 deleted, two rows remain and tok15 is still at index 1.
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).findViewById(id("lin_optional_account_select")).performClick();
        assertFalse(d.accountPopup.isShowing());
        assertEquals("tok15", text(d, "edit_user_name"));
        // An account saved with an empty password shows a mask, and logging in with it uses the
        // saved access token.
        assertEquals("********", text(d, "edit_password"));
        click(d, "btn_login");
        assertFalse(d.isShowing());
        assertTrue(printed().contains("[game] login: oauth_token=" + tok.get("oauth_token").getAsString()));
    }

    @Test
    public void agreementPagesOpenAndTheUntickedBoxGatesEveryLogin() {
        // Starting without agree() leaves the box unticked, which the gating checks below need.
        startGame();
        LoginDialog d = sdk.loginDialog;
        click(d, "tv_login_user_agreement");
        // The agreement page hides the login section, and iv_return2 brings it back.
        assertEquals(View.GONE, view(d, "lin_visitor_login").getVisibility());
        assertEquals("用户协议", text(d, "tv_user_agreement_title"));
        assertTrue(shadowOf(d.webView).getLastLoadedUrl().endsWith("/wap/agreement/index.html"));
        click(d, "iv_return2");
        assertEquals(View.VISIBLE, view(d, "lin_visitor_login").getVisibility());
        click(d, "tv_sign_up_now");
        click(d, "tv_privacy_policy");
        assertEquals("隐私政策", text(d, "tv_user_agreement_title"));
        assertTrue(shadowOf(d.webView).getLastLoadedUrl().endsWith("/wap/agreement/yis.html"));
        click(d, "iv_return2");
        // Opening the privacy page from the register screen returns to the register screen, not to
        // the login section.
        assertEquals(View.VISIBLE, view(d, "lin_user_name_registered").getVisibility());
        click(d, "iv_return");

        type(d, "edit_user_name", "gate16");
        type(d, "edit_password", "pw16");
        assertGated(d, "btn_login");
        assertGated(d, "btn_try_the_game");
        click(d, "iv_phone_icon");
        type(d, "edit_phone_login", "13800000016");
        assertGated(d, "btn_phone_login_sms_code");
        type(d, "edit_login_code_input_box", "123456");
        assertGated(d, "btn_login");
        assertTrue(d.isShowing());
        assertFalse(printed().contains("[game] login"));
        assertNull(server.smsCode("13800000016", "login"));
    }

    // ---- helpers ----

    /** Starts the game with a saved token and name, as a player who logged in before. */
    private AutoLoginDialog launch(String token) {
        // The saved token and name make the SDK take the auto-login path; the name is always
        // "auto2", whichever account issued the token.
        AccountStore.init(RuntimeEnvironment.getApplication());
        AccountStore.setAccessToken(token);
        AccountStore.setUsername("auto2");
        // The activity is built directly, not through startGame(), because that method's 6 s
        // settle would run past the auto-login countdown.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        settle(1000);
        assertTrue(sdk.autoLoginDialog.isShowing());
        return sdk.autoLoginDialog;
    }

    private LoginDialog openLogin() {
        startGame();
        agree(sdk.loginDialog);
        return sdk.loginDialog;
    }

    private void tryGameAgain() {
        // Logout reopens the login dialog; the box is ticked again before guest play.
        sdk.logoutAccount();
        settle();
        agree(sdk.loginDialog);
        click(sdk.loginDialog, "btn_try_the_game");
        assertFalse(sdk.loginDialog.isShowing());
    }

    private void assertGated(LoginDialog d, String button) {
        // Resetting clears earlier toasts so the latest one comes from this click; the button name
        // labels the assertion on failure.
        ShadowToast.reset();
        click(d, button);
        assertEquals(button, AGREE_TIP, ShadowToast.getTextOfLatestToast());
    }

    private void agree(LoginDialog d) {
        ((CheckBox) view(d, "rbtn_login_privacy_optional_box")).setChecked(true);
    }

    private void type(Dialog d, String name, String text) {
        ((TextView) view(d, name)).setText(text);
    }

    /** A signed call straight to the stand-in, as another device of the player would make it. */
    private static JsonObject api(String path, String... fields) throws Exception {
        // Insertion order is kept: game_id first, then the field pairs, then a sign over those.
        // fields must come in name-value pairs, or the loop reads past the array.
        Map<String, String> p = new LinkedHashMap<>();
        p.put("game_id", GameActivity.APP_ID);
        for (int i = 0; i < fields.length; i += 2) p.put(fields[i], fields[i + 1]);
        p.put("sign", PlatformServer.sign(p, GameActivity.APP_KEY));
        StringBuilder body = new StringBuilder();
        // Values are written as key=value joined by '&', with a trailing '&'.
        for (Map.Entry<String, String> e : p.entrySet()) body.append(e.getKey()).append('=').append(e.getValue()).append('&');
        // With setDoOutput(true), the JDK's HttpURLConnection sends the body as a POST.
        // getInputStream throws for an error status, so only a JSON reply is parsed.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
