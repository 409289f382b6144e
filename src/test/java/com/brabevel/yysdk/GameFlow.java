package com.brabevel.yysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.download.DialogPool;
import app.download.ResourceUtil;
import app.net.base.MainSdk;
import app.sdk.BrabevelSdk;

import com.brabevel.example.GameActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import stubs.platform.PlatformServer;

/**
 * Runs the example game against the platform stand-in: the server, the game screen, time and
 * network answers moved on by settle(), views found by their resource names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameFlow {
    protected static PlatformServer server;
    protected final BrabevelSdk sdk = BrabevelSdk.getInstance();
    protected ActivityController<GameActivity> controller;
    protected GameActivity game;
    /** What the game printed from the SDK's callbacks. */
    protected final ByteArrayOutputStream gameOut = new ByteArrayOutputStream();
    private PrintStream stdout;
    private int earlierRecords;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PlatformServer.start(0);
        System.setProperty("brabevel.api.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetSdk() {
        // the SDK is a process-wide singleton: each test starts it as a fresh game process would
        if (sdk.timer != null) sdk.timer.cancel();
        sdk.initStarted = false;
        sdk.initialized = false;
        sdk.floatViewShown = false;
        sdk.orderPending = false;
        sdk.floatView = null;
        sdk.updateDialog = null;
        sdk.announcementDialog = null;
        sdk.adultDialog = null;
        sdk.userData = null;
        MainSdk.loginShowing = false;
        MainSdk.dialogsBlocked = false;
        DialogPool.instance = null;
        earlierRecords = server.records().size();
        stdout = System.out;
        System.setOut(new PrintStream(new TeeStream(stdout, gameOut), true));
    }

    @After
    public void restoreOut() {
        if (sdk.timer != null) sdk.timer.cancel();
        System.setOut(stdout);
    }

    /** Starts the game (init2 and login) and lets the SDK's start-up run. */
    protected GameActivity startGame() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        settle(6000);
        return game;
    }

    /** Moves the clock on by fakeMillis while the stand-in's answers arrive on the main thread. */
    protected void settle(long fakeMillis) {
        long step = 100;
        for (long t = 0; t < fakeMillis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            pause(5);
        }
        // until no HTTP call is under way (OkHttp's threads all wait) and the main thread is idle
        int quiet = 0;
        for (int i = 0; i < 500 && quiet < 3; i++) {
            pause(20);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = httpBusy() ? 0 : quiet + 1;
        }
    }

    private static boolean httpBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Thread.State state = thread.getState();
            if (thread.getName().startsWith("OkHttp")
                    && state != Thread.State.WAITING && state != Thread.State.TIMED_WAITING) {
                return true;
            }
        }
        return false;
    }

    protected void settle() {
        settle(0);
    }

    protected int id(String name) {
        return ResourceUtil.getResourceId(game, "id", name);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(Dialog dialog, String name) {
        return (T) dialog.findViewById(id(name));
    }

    protected void click(Dialog dialog, String name) {
        view(dialog, name).performClick();
        settle();
    }

    protected String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    protected String text(View row, String name) {
        return ((TextView) row.findViewById(id(name))).getText().toString();
    }

    /** What reached the stand-in in this test, one line each. */
    protected String records() {
        List<String> all = server.records();
        return String.join("\n", all.subList(earlierRecords, all.size()));
    }

    protected static int count(String s, String part) {
        return s.split(Pattern.quote(part), -1).length - 1;
    }

    /** The stand-in takes no payment: the test itself marks the order paid in its state. */
    protected static void markPaid(String orderId) throws Exception {
        Field orders = PlatformServer.class.getDeclaredField("orders");
        orders.setAccessible(true);
        Object order = ((Map<?, ?>) orders.get(server)).get(orderId);
        Field status = order.getClass().getDeclaredField("payStatus");
        status.setAccessible(true);
        status.setInt(order, 1);
    }

    protected String printed() {
        return gameOut.toString();
    }

    protected static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static final class TeeStream extends java.io.OutputStream {
        final java.io.OutputStream a, b;

        TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public void write(byte[] bytes, int off, int len) throws java.io.IOException {
            a.write(bytes, off, len);
            b.write(bytes, off, len);
        }
    }
}
