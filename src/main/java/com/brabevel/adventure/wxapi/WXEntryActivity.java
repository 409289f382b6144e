/*
 * Receives callbacks from the WeChat open SDK. onCreate builds an IWXAPI for
 * SdkConfig.wechatAppId, onStart hands the launching intent to it, and the SDK then calls onReq or
 * onResp on this activity. onResp treats the response as an authorization result, passes its code
 * and state to BrabevelSdk, and closes the activity.
 */
package com.brabevel.adventure.wxapi;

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

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, SdkConfig.wechatAppId, false);
        Log.d("WXEntryActivity",  "onCreate: ");
    }

    @Override protected void onStart() {
        super.onStart();
        // Runs after onCreate has set api; handleIntent parses the intent and calls back onReq or
        // onResp with this activity as handler.
        api.handleIntent(getIntent(), this);
        Log.d("WXEntryActivity",  "onStart: ");
    }

    @Override public void onReq(BaseReq baseReq) {
        Log.d("WXEntryActivity",  "onReq: ");
    }

    @Override public void onResp(BaseResp baseResp) {
        Log.d("WXEntryActivity",  "onResp: ");
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            BrabevelSdk.getInstance().showMessage(resp.code, resp.state);
            // Closes the activity once the result has been handed on, so it does not stay on the
            // back stack.
            finish();
    }

}
