/*
 * Robolectric tests that drive the SDK through the example GameActivity and check what the game
 * prints, which dialogs show and what appears in the records() log. Each test starts the game with
 * startGame, acts through game calls, dialog clicks or simulated WeChat results, and calls settle
 * before asserting. Tests change server settings inside the test, and those settings are put back
 * afterwards so they do not carry over to the next test.
 */
package com.brabevel.yysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.dialog.HeartbeatDialog;
import app.dialog.RealNameDialog;
import app.download.AccountStore;
import app.net.base.SdkConfig;
import app.storage.FileResult;
import app.storage.FileStore;

import com.brabevel.adventure.wxapi.WXEntryActivity;
import com.brabevel.example.GameActivity;
import com.brabevel.yysdk.bean.ErrorDataBean;
import com.bytedance.applog.AppLog;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * The game-facing calls (init, login, exit, roles and levels, lifecycle, heartbeat, WeChat result,
 * statistics), each from the example game against the platform stand-in.
 */
public class CoreTest extends GameFlow {

    @Before
    public void freshProcess() {
        // SdkConfig fields are static and outlive a test in the same JVM, so the WeChat switch is
        // reset before each test.
        SdkConfig.wechatStatus = 0;
    }

    @After
    public void restoreSettings() {
        // The settings object persists across tests, so every value a test may change, including
        // the game key, is written back here.
        JsonObject s = server.settings();
        s.getAsJsonObject("games").getAsJsonObject("1000").addProperty("key", GameActivity.APP_KEY);
        s.addProperty("minor_can_play", 0);
        s.addProperty("heartbeat_real_name", 0);
        s.addProperty("is_update", 0);
        s.addProperty("wechat_status", 1);
        s.addProperty("report_result", "1");
        sdk.reportEnabled = true;
    }

    @Test
    public void init2LoadsTheConfigAndStartsTheSdk() {
        // an event log an earlier run saved is flushed at start
        FileResult<Object> saved = new FileResult<>();
        // A single ErrorDataBean saved under the event log name should come back as exactly one
        // entry in the error log upload.
        saved.setData(new ErrorDataBean());
        FileStore.write(RuntimeEnvironment.getApplication(), "BRABEVEL_EVENT_LOG.log", saved);
        startGame();
        assertTrue(printed(), printed().contains("[game] init: success"));
        assertTrue(sdk.loginDialog.isShowing());
        assertEquals(View.VISIBLE, view(sdk.loginDialog, "iv_wx_icon").getVisibility());
        assertEquals(2, sdk.getFloatWindowItems().size());
        assertRecord("device log");
        assertRecord("error log: 1 entries");
        assertRecord("event log/sdk-active-log");
    }

    @Test
    public void init2FollowsTheConfigSwitches() {
        JsonObject s = server.settings();
        // is_update 1 shows the update dialog instead of the login dialog, wechat_status 0 hides
        // the WeChat icon, and report_result "0" stops the active-log upload.
        s.addProperty("is_update", 1);
        s.addProperty("wechat_status", 0);
        s.addProperty("report_result", "0");
        startGame();
        assertTrue(sdk.updateDialog.isShowing());
        assertFalse(sdk.loginDialog.isShowing());
        assertEquals(View.GONE, view(sdk.loginDialog, "iv_wx_icon").getVisibility());
        assertFalse(records().contains("sdk-active-log"));
    }

    @Test
    public void init2FailsWhenThePlatformRefuses() {
        // A key that differs from GameActivity.APP_KEY makes the server reject the sign, so init
        // must fail and the toast shows the server's message.
        server.settings().getAsJsonObject("games").getAsJsonObject("1000").addProperty("key", "other");
        startGame();
        assertTrue(printed(), printed().contains("[game] init: failed"));
        assertFalse(printed().contains("[game] init: success"));
        assertEquals("sign error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitConfirmsOrCancels() {
        startGame();
        game.exitGame();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认要退出游戏吗？", text(dialog, "tv_exit_message"));
        click(dialog, "btn_exit_cancel");
        assertFalse(dialog.isShowing());
        game.exitGame();
        dialog = ShadowDialog.getLatestDialog();
        SecurityManager manager = System.getSecurityManager();
        // This SecurityManager allows every permission but throws on checkExit, which turns
        // System.exit into a SecurityException so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            view(dialog, "btn_exit_confirm").performClick();
            fail("System.exit expected");
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally so that later tests run without the exit trap.
            System.setSecurityManager(manager);
        }
        // The game's exit callback printed before System.exit was reached, and the activity is
        // finishing.
        assertTrue(printed().contains("[game] exit"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void roleAndLevelRecordsAreUploaded() throws Exception {
        startGame();
        // Cancelling the timer first means only the explicit startTimer below can upload the saved
        // level.
        sdk.timer.cancel();
        game.createRole("勇者");
        settle();
        // Creating a role uploads its level record as type 0 without waiting for the timer.
        assertRecord("level log (type 0");
        game.levelUp(2);
        settle();
        // A level-up is only saved, not uploaded, until the timer runs.
        assertFalse(records().contains("level log (type 1"));
        // the minute timer (first tick after 1 s) uploads what logLevel saved
        sdk.startTimer();
        // 1500 ms leaves half a second of margin beyond the first tick at 1 s.
        Thread.sleep(1500);
        settle();
        assertRecord("level log (type 1");
        assertTrue(records().contains("\"level\":2"));
    }

    @Test
    public void lifecycleHidesAndShowsTheFloatButton() {
        startGame();
        wechatLogin("lifecycle-code");
        // After login the float button sits directly on the window's decor view.
        assertSame(game.getWindow().getDecorView(), sdk.floatView.getParent());
        // Pausing detaches the button, and resuming attaches it again to the same decor view.
        controller.pause();
        assertNull(sdk.floatView.getParent());
        controller.resume();
        assertSame(game.getWindow().getDecorView(), sdk.floatView.getParent());
        // onStop switches the account: the game is told and the login opens again
        sdk.onStop();
        settle();
        assertTrue(printed().contains("[game] switchAccount"));
        assertNull(sdk.floatView.getParent());
        assertTrue(sdk.loginDialog.isShowing());
        // Destroying the game activity dismisses the login dialog that onStop reopened.
        controller.pause().stop().destroy();
        assertFalse(sdk.loginDialog.isShowing());
    }

    @Test
    public void heartbeatBlocksAMinorWhoMayNotPlay() {
        // With minor_can_play set to 1 during login, the minor gets in without the anti-addiction
        // dialog, so adultDialog stays null.
        server.settings().addProperty("minor_can_play", 1);
        startGame();
        wechatLogin("minor-code");
        // the login's real-name prompt, answered with a minor's id card
        this.<EditText>view(sdk.realNameDialog, "edit_mandatory_real_name").setText("小明");
        // The id is 6 + 8 + 4 = 18 characters long, with a yyyyMMdd birth date ten years before
        // today, so its holder is always a minor.
        this.<EditText>view(sdk.realNameDialog, "edit_mandatory_real_name_identification_number")
                .setText("110101" + LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "0011");
        click(sdk.realNameDialog, "btn_mandatory_real_name_determine");
        assertNull(sdk.adultDialog);
        // Turning minor play off before the heartbeat makes the next heartbeat block this player.
        server.settings().addProperty("minor_can_play", 0);
        sdk.reportSession();
        settle();
        HeartbeatDialog dialog = shown(HeartbeatDialog.class);
        assertTrue(dialog.isShowing());
        assertTrue(text(dialog, "tv_heartbeat_event_message").contains("未成年人"));
        assertTrue(printed().contains("[game] switchAccount"));
        assertTrue(sdk.loginDialog.isShowing());
        // logged in again, the anti-addiction dialog shows, so the heartbeat does not log out
        wechatLogin("minor-code");
        assertTrue(sdk.adultDialog.isShowing());
        // Clearing the game output lets the check below see only what the second heartbeat
        // printed.
        gameOut.reset();
        sdk.reportSession();
        settle();
        // The latest HeartbeatDialog shown must not be the first one, yet no switchAccount
        // follows.
        assertNotSame(dialog, shown(HeartbeatDialog.class));
        assertFalse(printed().contains("[game] switchAccount"));
    }

    @Test
    public void heartbeatAsksAnUnverifiedPlayerForRealName() {
        // heartbeat_real_name 1 makes the heartbeat that comes straight after login ask for
        // real-name verification.
        server.settings().addProperty("heartbeat_real_name", 1);
        startGame();
        wechatLogin("unverified-code");
        HeartbeatDialog dialog = shown(HeartbeatDialog.class);
        assertTrue(dialog.isShowing());
        click(dialog, "btn_heartbeat_event_real_name");
        RealNameDialog realName = shown(RealNameDialog.class);
        this.<EditText>view(realName, "edit_mandatory_real_name").setText("张三");
        this.<EditText>view(realName, "edit_mandatory_real_name_identification_number").setText("110101199001010011");
        click(realName, "btn_mandatory_real_name_determine");
        // Submitting the real-name form also closes the heartbeat dialog that opened it.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wechatResultLogsIn() {
        startGame();
        view(sdk.loginDialog, "rbtn_login_privacy_optional_box").performClick();
        click(sdk.loginDialog, "iv_wx_icon");
        // A null code becomes ERR_USER_CANCEL: the loading dialog closes and the login dialog
        // stays open.
        wechatLogin(null);      // the player cancels in WeChat
        assertFalse(sdk.loadingDialog.isShowing());
        assertTrue(sdk.loginDialog.isShowing());
        // the entry of the other package name
        wechatLogin(com.quabedex.uwhy.tt03.wxapi.WXEntryActivity.class, "wechat-code-1");
        assertTrue(printed(), printed().contains("[game] login: oauth_token="));
        assertFalse(sdk.loginDialog.isShowing());
        assertTrue(sdk.floatViewShown);
        // the store keeps the session for the next start
        assertTrue(AccountStore.getUsername().startsWith("wechat_"));
        assertEquals(32, AccountStore.getAccessToken().length());
    }

    @Test
    public void statisticsPluginReportsActiveRegisterAndPay() throws Exception {
        // Clearing AppLog.config first means the check below sees the config set by this start,
        // not one left by an earlier test.
        AppLog.config = null;
        startGame();
        assertEquals(GameActivity.APP_ID, AppLog.config.appId);
        assertRecord("event log/sdk-active-log");
        wechatLogin("pay-code");
        // This WeChat login produces the register event record.
        assertRecord("event log/sdk-register-log");
        this.<EditText>view(sdk.realNameDialog, "edit_mandatory_real_name").setText("张三");
        this.<EditText>view(sdk.realNameDialog, "edit_mandatory_real_name_identification_number")
                .setText("110101199001010011");
        click(sdk.realNameDialog, "btn_mandatory_real_name_determine");
        // The game's pay call leaves an order id in sdk.orderIdCache, which markPaid uses below.
        game.pay("6", "钻石");
        settle();
        click(sdk.payDialog, "lin_pay_detail_immediately");
        // the player pays on the pay page, then the game comes back
        markPaid(sdk.orderIdCache);
        // Pause then resume brings the game back from the pay page, and after that the game prints
        // a successful payment.
        controller.pause().resume();
        settle();
        assertTrue(printed(), printed().contains("[game] pay: successful"));
        assertRecord("event log/sdk-pay-log");
        // The pay event record carries status=1 for the paid order.
        assertTrue(records().contains("status=1"));
    }

    /**
     * Walks the shown dialogs from newest to oldest and returns the most recent one of the given
     * type, or null if there is none.
     */
    private <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i))) return type.cast(dialogs.get(i));
        }
        return null;
    }

    /**
     * Passes when any line of the records log starts with the prefix, so a prefix like "level log
     * (type 0" matches whatever follows it; otherwise it fails and shows the whole log.
     */
    private void assertRecord(String start) {
        for (String record : records().split("\n")) {
            if (record.startsWith(start)) return;
        }
        fail(start + " not in " + records());
    }

    /** WeChat hands the auth result to WXEntryActivity in an Intent the SDK's handleIntent reads. */
    private void wechatLogin(String code) {
        wechatLogin(WXEntryActivity.class, code);
    }

    /**
     * Builds the Intent that WeChat would deliver, with a SendAuth.Resp written into the extras
     * plus the message fields, and then runs the entry activity.
     */
    private void wechatLogin(Class<? extends Activity> entry, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // Only a null code counts as a cancel; any non-null code is sent as ERR_OK.
        resp.errCode = code == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        resp.state = "wechat_sdk_demo_test";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int version = 638058496;
        // content, version and the WeChat package go both into the extras and into the call that
        // produces the checksum extra.
        Intent intent = new Intent(game, entry).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"));
        // The entry activity is expected to finish during setup after handing the result to the
        // SDK.
        assertTrue(Robolectric.buildActivity(entry, intent).setup().get().isFinishing());
        settle();
    }
}
