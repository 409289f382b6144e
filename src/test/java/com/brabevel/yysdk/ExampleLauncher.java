package com.brabevel.yysdk;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import app.dialog.ModifyInfoDialog;
import app.download.AccountStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: the example game under Robolectric against the platform stand-in, played
 * as a new user would. What the SDK hands the game's callbacks is printed as "[game] ...".
 * Run with: mvn -B -ntp -Pexample test
 */
public class ExampleLauncher extends GameFlow {

    @Test
    public void play() {
        startGame();
        say("platform stand-in at " + server.baseUrl());
        say("login dialog open: " + sdk.loginDialog.isShowing());

        say("player ticks the agreement box and taps 试玩 (guest play)");
        ((CheckBox) view(sdk.loginDialog, "rbtn_login_privacy_optional_box")).setChecked(true);
        click(sdk.loginDialog, "btn_try_the_game");
        Dialog shown = sdk.loginDialog.accountInfoDialog;
        say("guest credentials shown: " + text(shown, "tv_screenshot_show_account") + " "
                + text(shown, "tv_screenshot_show_password"));

        if (sdk.realNameDialog.isShowing()) {
            say("real-name prompt at login: player enters an adult's id");
            ((TextView) view(sdk.realNameDialog, "edit_mandatory_real_name")).setText("张三");
            ((TextView) view(sdk.realNameDialog, "edit_mandatory_real_name_identification_number"))
                    .setText("110101199001011234");
            click(sdk.realNameDialog, "btn_mandatory_real_name_determine");
        }

        say("game creates a role and levels up");
        game.createRole("勇者");
        game.levelUp(2);
        // settle(61000) moves the main looper on by 61 s in 100 ms steps, which is 610 idleFor
        // calls each followed by a 5 ms real sleep, so work the SDK scheduled within that span
        // runs before the payment.
        settle(61000);

        say("game asks to pay 6 yuan");
        game.pay("6", "60钻石");
        settle();
        say("pay dialog open: " + sdk.payDialog.isShowing() + ", "
                + text(sdk.payDialog, "tv_pay_method"));
        click(sdk.payDialog, "lin_pay_detail_immediately");
        // Robolectric records the activities the game started, so this prints the intent that the
        // pay click launched, or null if it launched none.
        say("pay page opened: " + org.robolectric.Shadows.shadowOf(game).getNextStartedActivity());
        // Pausing and resuming the game stands for the player coming back from the pay page, and
        // settle() lets whatever the SDK does on resume finish.
        controller.pause().resume();
        settle();

        say("player taps the float button: the menu");
        sdk.showMenu(sdk.loginCallBack);
        settle();
        say(text(sdk.floatView.menu.contentView, "tv_floating_user_id"));

        say("bind phone from the menu");
        ModifyInfoDialog modify = sdk.floatView.menu.modifyInfoDialog;
        modify.showForMode(1, sdk.loginCallBack);
        settle();
        ((TextView) view(modify, "edit_modify_information_phone")).setText("13800000001");
        click(modify, "btn_modify_information_sms_code");
        ((TextView) view(modify, "edit_modify_information_sms_code"))
                .setText(server.smsCode("13800000001", "bind"));
        click(modify, "btn_modify_information_determine");

        say("change password from the menu");
        modify.showForMode(3, sdk.loginCallBack);
        settle();
        ((TextView) view(modify, "edit_modify_information_password")).setText("secret123");
        ((TextView) view(modify, "edit_modify_information_password1")).setText("secret123");
        click(modify, "btn_modify_information_determine");
        String name = AccountStore.getUsername();

        say("logout from the menu, then account login as " + name);
        sdk.floatView.menu.logout();
        settle();
        ((TextView) view(sdk.loginDialog, "edit_user_name")).setText(name);
        ((TextView) view(sdk.loginDialog, "edit_password")).setText("secret123");
        ((CheckBox) view(sdk.loginDialog, "rbtn_login_privacy_optional_box")).setChecked(true);
        click(sdk.loginDialog, "btn_login");

        say("game asks to exit; player cancels");
        game.exitGame();
        settle();
        // No field used here holds the exit dialog, so it is taken as the most recently shown
        // dialog.
        Dialog exit = ShadowDialog.getLatestDialog();
        click(exit, "btn_exit_cancel");
        say("exit dialog open: " + exit.isShowing());
        // server.records() holds every request since the class started the server, not only this
        // test's, unlike GameFlow.records().
        say("requests the stand-in recorded: " + server.records());
    }

    /**
     * Java overload resolution prefers the inherited text(Dialog, String) or text(View, String)
     * when the argument's static type is one of those, so this form serves other static types. It
     * dispatches on the runtime type and throws ClassCastException for anything else.
     */
    private String text(Object parent, String name) {
        android.view.View v = parent instanceof Dialog ? ((Dialog) parent).findViewById(id(name))
                : ((android.view.View) parent).findViewById(id(name));
        return String.valueOf(((TextView) v).getText());
    }

    /**
     * System.out is teed into gameOut by GameFlow, so the narration also shows up in printed().
     */
    private static void say(String line) {
        System.out.println("[example] " + line);
    }
}
