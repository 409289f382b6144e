package com.brabevel.example;

import android.app.Application;
import android.content.Context;

import com.brabevel.sdk.YYSDK;

/**
 * The host game's Application: the two application calls that register and start the SDK's
 * statistics plugins.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        YYSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        YYSDK.getInstance().onApplicationInit(this);
    }
}
