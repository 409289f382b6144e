/*
 * Receives WeChat's callbacks for this app. onCreate builds the API client with the configured app
 * id, and onStart hands it the launching intent with this activity as handler. An auth response's
 * code and state go to the SDK singleton, and then the activity closes.
 */
package com.quabedex.uwhy.tt03.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import app.net.base.SdkConfig;
import app.sdk.BrabevelSdk;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The last argument, false, turns off the SDK's signature check; the client must exist
        // before onStart uses it.
        api = WXAPIFactory.createWXAPI(this, SdkConfig.wechatAppId, false);

        Log.d("WXEntryActivity", "onCreate: ");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The SDK reads the intent and dispatches it to onReq or onResp.
        api.handleIntent(getIntent(), this);
        Log.d("WXEntryActivity", "onStart: ");
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged.
        Log.d("WXEntryActivity", "onReq: ");
        
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("WXEntryActivity", "onResp: ");
        // Hand the WeChat auth code and state to the SDK login
        SendAuth.Resp rp = (SendAuth.Resp) resp;
        BrabevelSdk.getInstance().showMessage(rp.code, rp.state);
        // Closing here returns control to the screen that started the login.
        finish();
    }
}
