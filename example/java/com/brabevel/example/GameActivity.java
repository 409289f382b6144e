/*
 * Connects a host Activity to the BrabevelSdk singleton. onCreate calls init2 with the app id, key
 * and channel and then opens login with a shared LoginCallBack. The pay, createRole, levelUp and
 * exitGame methods forward fixed role and server literals, together with the caller's amount,
 * names or level, to the SDK. After calling the superclass, the resume, pause and destroy hooks
 * each call the SDK's matching method. Every callback only prints a tagged line to standard
 * output.
 */
package com.brabevel.example;

import android.app.Activity;
import android.os.Bundle;

import app.sdk.BrabevelSdk;

import com.brabevel.yysdk.callback.ExitCallBack;
import com.brabevel.yysdk.callback.InitCallBack;
import com.brabevel.yysdk.callback.LoginCallBack;
import com.brabevel.yysdk.callback.PayStatusCallBack;

/**
 * The host game's screen: it starts the SDK, opens the login and makes the other game-facing
 * calls on demand. Every callback the SDK hands the game is printed.
 */
public class GameActivity extends Activity {
    public static final String APP_ID = "1000";
    public static final String APP_KEY = "example-key";
    public static final String CHANNEL = "1000";

    /**
     * The singleton is captured once per Activity, and every call below goes through this
     * reference.
     */
    final BrabevelSdk sdk = BrabevelSdk.getInstance();

    /**
     * One instance per Activity is handed to login, so both a login result and an account switch
     * arrive here.
     */
    final LoginCallBack loginCallBack = new LoginCallBack() {
        @Override
        public void login(String oauthToken) {
            System.out.println("[game] login: oauth_token=" + oauthToken);
        }

        @Override
        public void switchAccount() {
            System.out.println("[game] switchAccount");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.init2(this, APP_ID, APP_KEY, CHANNEL, new InitCallBack() {
            @Override
            public void onInitSuccess() {
                System.out.println("[game] init: success");
            }

            @Override
            public void onFail() {
                System.out.println("[game] init: failed");
            }
        });
        sdk.login(this, loginCallBack);
    }

    public void pay(String amount, String goodsName) {
        // Each call gets a fresh cp order id made of the prefix and the current millisecond count.
        // Goods id, role, server and level 1 are fixed literals, and extendParams is empty.
        sdk.pay2("cp-order-" + System.currentTimeMillis(), amount, "goods-1", goodsName, "role-1", "勇者",
                "1", "一区", 1, "", new PayStatusCallBack() {
                    @Override
                    public void paySuccessful() {
                        System.out.println("[game] pay: successful");
                    }

                    @Override
                    public void payFailed() {
                        System.out.println("[game] pay: failed");
                    }

                    @Override
                    public void closePay() {
                        System.out.println("[game] pay: closed");
                    }
                });
    }

    public void createRole(String roleName) {
        // Reuses the literals "1" and "role-1" that pay also passes; only the role name comes from
        // the caller.
        sdk.createRole("1", roleName, "role-1", "", 1, "");
    }

    public void levelUp(int level) {
        // The level is the only value taken from the caller; the rest are fixed literals.
        sdk.logLevel("1", "role", "role-1", "", level, "");
    }

    public void exitGame() {
        sdk.exit(new ExitCallBack() {
            @Override
            public void exit() {
                System.out.println("[game] exit");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume3();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause3();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy2();
    }
}
