/*
 * Runs the purchase, real-name, anti-addiction, announcement and update flows against server
 * settings that each test edits before starting the game. keepSettings deep-copies the settings
 * before a test, and restoreSettings writes each saved key back afterwards, so a changed saved key
 * is restored for the next test. Helpers play as a guest, open the pay dialog, fill in the
 * real-name form, leave for the pay page and come back, and pump the main looper during an update
 * download. Results are read from dialogs, toasts, printed game callbacks and recorded requests.
 */
package com.brabevel.yysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabevel.yysdk.activity.PayActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Pay, real name, anti-addiction, announcement and update. */
public class PayTest extends GameFlow {
    /**
     * Snapshot of the server settings taken before each test.
     */
    private JsonObject saved;

    @Before
    public void keepSettings() {
        saved = server.settings().deepCopy();
    }

    @After
    public void restoreSettings() {
        // Each saved key is re-added as a fresh copy, so the snapshot itself is never shared with
        // the live settings.
        for (String k : saved.keySet()) server.settings().add(k, saved.get(k).deepCopy());
    }

    /**
     * Sets display and force for one bind_type entry. In these tests login 0,0 skips the login
     * real-name prompt and pay 0,0 opens pay with no prompt; pay 1,0 gives a prompt that can be
     * skipped, and login 1,1 one that cannot.
     */
    private void bindType(String type, int display, int force) {
        JsonObject t = server.settings().getAsJsonObject("bind_type").getAsJsonObject(type);
        t.addProperty("display", display);
        t.addProperty("force", force);
    }

    /** Starts the game and plays as a guest. */
    private void guestPlay() {
        startGame();
        view(sdk.loginDialog, "rbtn_login_privacy_optional_box").performClick();
        click(sdk.loginDialog, "btn_try_the_game");
        settle(1000);
    }

    private void pay() {
        // Asks the SDK to pay amount 6 for the item 60钻石; settle lets the order request and the
        // dialogs complete.
        game.pay("6", "60钻石");
        settle();
    }

    private void enterIdentity(Dialog realName, String name, String idNumber) {
        ((EditText) view(realName, "edit_mandatory_real_name")).setText(name);
        ((EditText) view(realName, "edit_mandatory_real_name_identification_number")).setText(idNumber);
        click(realName, "btn_mandatory_real_name_determine");
        settle();
    }

    /** Pays now with the selected type; returns the pay page the SDK opened. */
    private String payNow() {
        click(sdk.payDialog, "lin_pay_detail_immediately");
        settle();
        // The pay dialog starts PayActivity from the game activity; the intent's url extra is the
        // pay page, which carries order_id.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    /** The player leaves the pay page and comes back to the game. */
    private void backToGame() {
        // Pausing and resuming the game activity is how the SDK notices the player's return, after
        // which it reports the order's outcome.
        controller.pause().resume();
        settle();
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole answer as UTF-8; try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void pay2ShowsThePayTypesOpensThePayPageAndEndsUnpaidOrClosed() throws Exception {
        bindType("login", 0, 0);
        bindType("pay", 0, 0);
        guestPlay();
        pay();
        assertTrue(sdk.payDialog.isShowing());
        assertEquals("商品：60钻石", text(sdk.payDialog, "tv_pay_details_goods_name"));
        RecyclerView list = view(sdk.payDialog, "rv_pay_details_list");
        // Two pay types are configured; the first, WeChat, is selected by default, and row 1 is
        // Alipay.
        assertEquals(2, list.getChildCount());
        assertEquals("支付宝", text(list.getChildAt(1), "tv_pay_details_name"));
        assertEquals("支付方式：微信支付", text(sdk.payDialog, "tv_pay_method"));
        list.getChildAt(1).findViewById(id("lin_pay_details_item")).performClick();
        assertEquals("支付方式：支付宝", text(sdk.payDialog, "tv_pay_method"));

        String url = payNow();
        assertFalse(sdk.payDialog.isShowing());
        // The activity is built with only the url extra, the same one the SDK put in its intent.
        PayActivity page = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        String shown = fetch(url);
        // The page the url serves names the chosen type, showing that the click on row 1 changed
        // the order's pay type.
        assertTrue(shown, shown.contains("(alipay)"));
        backToGame();
        // The order was never paid, so returning reports failure to the game.
        assertTrue(printed(), printed().contains("[game] pay: failed"));
        assertTrue(records().contains("sdk-pay-log: {amount=6"));

        pay();
        click(sdk.payDialog, "iv_pay_return");
        assertFalse(sdk.payDialog.isShowing());
        assertTrue(printed().contains("[game] pay: closed"));
        // Each pay() call places its own order, so two orders are recorded.
        assertEquals(2, count(records(), "order P"));
    }

    @Test
    public void aPaidOrderIsReportedOnceOnReturn() throws Exception {
        bindType("login", 0, 0);
        bindType("pay", 0, 0);
        guestPlay();
        pay();
        assertEquals("支付方式：微信支付", text(sdk.payDialog, "tv_pay_method"));  // the default, untouched
        String url = payNow();
        // The order id is everything after order_id=, so order_id must be the last parameter in
        // the url.
        markPaid(url.substring(url.indexOf("order_id=") + "order_id=".length()));
        backToGame();
        // A second return after the success must not report it again.
        backToGame();
        assertEquals(1, count(printed(), "[game] pay: successful"));
        assertFalse(printed().contains("[game] pay: failed"));
        assertTrue(records().contains("status=1"));
        String purchases = ShadowLog.getLogsForTag("AppLog").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("purchase")).collect(Collectors.joining("\n"));
        // The purchase log line carries the name of the default pay type.
        assertTrue(purchases, purchases.contains(" 微信支付 "));
    }

    @Test
    public void aPayTypeCanBeChosenWhenTheListIsLongerThanTheScreen() {
        bindType("login", 0, 0);
        bindType("pay", 0, 0);
        JsonArray types = server.settings().getAsJsonArray("pay_type");
        // Adds 30 copies of the second type, giving 32 rows, which is more than the RecyclerView
        // lays out at once.
        for (int i = 0; i < 30; i++) types.add(types.get(1).deepCopy());
        guestPlay();
        pay();
        RecyclerView list = view(sdk.payDialog, "rv_pay_details_list");
        assertTrue(list.getChildCount() < types.size());
        list.getChildAt(1).findViewById(id("lin_pay_details_item")).performClick();
        assertEquals("支付方式：支付宝", text(sdk.payDialog, "tv_pay_method"));
    }

    @Test
    public void payRealNameRefusesWrongIdNumbersAndVerifiesARightOne() {
        bindType("login", 0, 0);
        guestPlay();
        pay();
        assertTrue(sdk.realNameDialog.isShowing());
        assertFalse(sdk.payDialog.isShowing());
        assertEquals("购买需实名", text(sdk.realNameDialog, "tv_mandatory_real_name_header"));
        // Fourteen digits are refused with the local format message.
        enterIdentity(sdk.realNameDialog, "张三", "11010119900101");
        assertEquals("身份证号码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        enterIdentity(sdk.realNameDialog, "张三", "110101199013450011");     // no such date: the platform refuses it
        assertEquals("身份信息错误", ShadowToast.getTextOfLatestToast());
        assertTrue(sdk.realNameDialog.isShowing());
        assertFalse(sdk.loadingDialog.isShowing());
        // A valid ID closes the prompt and opens the pay dialog, and the order is then placed.
        enterIdentity(sdk.realNameDialog, "张三", "110101199001010011");
        assertFalse(sdk.realNameDialog.isShowing());
        assertTrue(sdk.payDialog.isShowing());
        assertTrue(records().contains("order P"));
    }

    @Test
    public void cancellingThePayRealNameClosesThePayOnlyWhenForced() {
        bindType("login", 0, 0);
        guestPlay();
        pay();
        // With default settings the pay prompt is forced: leaving it cancels the purchase and
        // tells the game pay: closed.
        click(sdk.realNameDialog, "iv_mandatory_real_name_return");
        assertFalse(sdk.realNameDialog.isShowing());
        assertTrue(printed().contains("[game] pay: closed"));
        assertEquals("购买需要实名认证", ShadowToast.getTextOfLatestToast());

        // With display 1 and force 0, the prompt has the plain header, and leaving it goes on to
        // the pay dialog.
        bindType("pay", 1, 0);
        pay();
        assertEquals("实名", text(sdk.realNameDialog, "tv_mandatory_real_name_header"));
        click(sdk.realNameDialog, "iv_mandatory_real_name_return");
        settle();
        assertFalse(sdk.realNameDialog.isShowing());
        assertTrue(sdk.payDialog.isShowing());
    }

    @Test
    public void aForcedLoginRealNameCannotBeSkipped() {
        bindType("login", 1, 1);
        guestPlay();
        assertEquals("进入游戏需实名", text(sdk.realNameDialog, "tv_mandatory_real_name_header"));
        // Leaving a forced prompt asks for confirmation; cancelling that keeps the prompt open.
        click(sdk.realNameDialog, "iv_mandatory_real_name_return");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("请您先完成实名认证", text(confirm, "tv_exit_message"));
        click(confirm, "btn_exit_cancel");
        assertFalse(confirm.isShowing());
        assertTrue(sdk.realNameDialog.isShowing());
    }

    @Test
    public void aMinorVerifiedAtLoginGetsTheAntiAddictionDialog() {
        guestPlay();
        // A birth year of 2015 makes the player a minor, so the anti-addiction dialog follows
        // verification.
        enterIdentity(sdk.realNameDialog, "小明", "110101201501010011");
        assertFalse(sdk.realNameDialog.isShowing());
        assertTrue(sdk.adultDialog.isShowing());
        assertTrue(text(sdk.adultDialog, "tv_adult_message").contains("未成年人"));
        click(sdk.adultDialog, "btn_adult_switch_account");
        assertFalse(sdk.adultDialog.isShowing());
        assertTrue(sdk.loginDialog.isShowing());
        assertTrue(printed().contains("[game] switchAccount"));
        // the verified minor logs in again with the saved guest account
        view(sdk.loginDialog, "rbtn_login_privacy_optional_box").performClick();
        // The saved guest account is already verified, so the second login skips the real-name
        // prompt and goes straight to the anti-addiction dialog.
        click(sdk.loginDialog, "btn_login");
        settle();
        assertFalse(sdk.loginDialog.isShowing());
        assertFalse(sdk.realNameDialog.isShowing());
        assertTrue(sdk.adultDialog.isShowing());
    }

    @Test
    public void theHeartbeatRealNamePromptVerifies() {
        bindType("login", 0, 0);
        // Setting heartbeat_real_name to 1 makes the heartbeat answer ask for real name; its
        // prompt is the latest dialog after login.
        server.settings().addProperty("heartbeat_real_name", 1);
        guestPlay();
        Dialog heartbeat = ShadowDialog.getLatestDialog();
        assertTrue(heartbeat.isShowing());
        click(heartbeat, "btn_heartbeat_event_real_name");
        Dialog realName = ShadowDialog.getLatestDialog();
        assertTrue(realName.isShowing());
        assertEquals("实名", text(realName, "tv_mandatory_real_name_header"));
        enterIdentity(realName, "张三", "110101199001010011");
        assertFalse(realName.isShowing());
        // Verifying from the heartbeat prompt closes both dialogs.
        assertFalse(heartbeat.isShowing());
    }

    @Test
    public void thePopupArticleShowsAfterLogin() {
        bindType("login", 0, 0);
        // Setting is_popup to 1 makes the announcement show once login finishes.
        server.settings().addProperty("is_popup", 1);
        guestPlay();
        assertTrue(sdk.announcementDialog.isShowing());
        assertEquals("游戏公告", text(sdk.announcementDialog, "tv_announcement_title"));
        assertEquals("欢迎来到游戏，祝您游戏愉快！", text(sdk.announcementDialog, "tv_announcement_content"));
        click(sdk.announcementDialog, "btn_announcement_close");
        assertFalse(sdk.announcementDialog.isShowing());
    }

    @Test
    public void thePopupWaitsBehindTheLoginRealNamePrompt() {
        server.settings().addProperty("is_popup", 1);
        guestPlay();
        assertTrue(sdk.realNameDialog.isShowing());
        assertFalse(sdk.announcementDialog.isShowing());
        // The announcement is held until the real-name prompt closes.
        click(sdk.realNameDialog, "iv_mandatory_real_name_return");   // not forced: skipped
        assertFalse(sdk.realNameDialog.isShowing());
        assertTrue(sdk.announcementDialog.isShowing());
    }

    /** Clicks the update button and records its texts until the download ends. */
    private List<String> download() {
        TextView button = view(sdk.updateDialog, "tv_update_download");
        button.performClick();
        List<String> seen = new ArrayList<>();
        // Runs up to 250 rounds of 20 ms, about 5 s, ending early once the button reads done or
        // failed.
        for (int i = 0; i < 250 && !text(sdk.updateDialog, "tv_update_download").matches("下载(完成|失败).*"); i++) {
            pause(20);
            // Runs queued main-thread tasks one at a time and records the text after each, so
            // short-lived progress texts are not lost to a single idle.
            while (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                seen.add(button.getText().toString());
            }
        }
        return seen;
    }

    @Test
    public void anAnnouncedUpdateDownloadsWithProgressAndOpensTheInstaller() {
        // Setting is_update to 1 shows the update dialog in place of the login dialog.
        server.settings().addProperty("is_update", 1);
        startGame();
        assertTrue(sdk.updateDialog.isShowing());
        assertFalse(sdk.loginDialog.isShowing());
        assertEquals("发现新版本，请更新后继续游戏", text(sdk.updateDialog, "tv_update_message"));
        List<String> seen = download();
        // At least one text of the form 下载中42% must have been seen.
        assertTrue(seen.toString(), seen.stream().anyMatch(t -> t.matches("下载中\\d\\d?%")));
        assertEquals("下载完成", text(sdk.updateDialog, "tv_update_download"));
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app.apk");
        // The served file is 4096 bytes; the installer intent points at it with the APK MIME type.
        assertEquals(4096, apk.length());
        Intent install = shadowOf(game).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    @Test
    public void aWholeFileAnswerToAResumedDownloadReplacesThePartKept() throws Exception {
        server.settings().addProperty("is_update", 1);
        startGame();
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[1000]);     // an earlier try; the stand-in ignores the range
        download();
        assertEquals("下载完成", text(sdk.updateDialog, "tv_update_download"));
        // The file is 4096 bytes, not 1000 + 4096: a whole-file answer overwrites the part already
        // on disk instead of being appended to it.
        assertEquals(4096, apk.length());
    }

    @Test
    public void aFailedUpdateDownloadOffersARetry() {
        server.settings().addProperty("is_update", 1);
        // Points the update at a path under the server root that serves no file, so the download
        // fails.
        server.settings().addProperty("update_url", server.baseUrl().replace("api/mobile/v1/", "update/none.apk"));
        startGame();
        download();
        assertEquals("下载失败，点击重试", text(sdk.updateDialog, "tv_update_download"));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }
}
