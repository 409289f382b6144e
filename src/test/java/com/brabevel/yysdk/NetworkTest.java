/*
 * Checks the request plumbing without any UI. SignUtils.signMap builds an MD5 signature from
 * sorted fields plus a key, and ApiClient.buildSignedBody turns the fields into a JSON body.
 * ApiCallback sorts each answer into the success handler or the ResultListener, delivering both on
 * the main looper.
 */
package com.brabevel.yysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.download.JsonUtils;
import app.download.SignUtils;
import app.net.base.ApiClient;
import app.net.base.ResultListener;
import app.net.callback.ApiCallback;

import com.brabevel.yysdk.bean.UserDataBean;

import org.junit.Test;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import okhttp3.ResponseBody;
import retrofit2.Response;

/** The network layer: signing, body building and how ApiCallback routes the answers. */
public class NetworkTest extends GameFlow {

    @Test
    public void signIsTheMd5OfTheSortedNonEmptyFieldsAndTheKey() throws Exception {
        // With key k, the TreeMap orders a, b, c. The empty c is dropped and the key is appended
        // bare, so the signed text is a=1&b=2&k.
        SignUtils.key = "k";
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("b", "2");
        params.put("a", 1);
        params.put("c", "");
        byte[] md5 = MessageDigest.getInstance("MD5").digest("a=1&b=2&k".getBytes(StandardCharsets.UTF_8));
        // %032x keeps leading zeros, so the hex string is always 32 characters.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), SignUtils.signMap(params));
    }

    @Test
    public void bodyKeepsTheFieldsAsTextAndAppendsDataAsJson() {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("type", 1);
        params.put("none", null);
        params.put("data", "[{\"level\":2}]");
        params.put("sign", "s");
        // The null field is dropped and the number becomes the string "1"; data leaves its sorted
        // place and is appended last as raw JSON from the second argument.
        assertEquals("{\"sign\":\"s\",\"type\":\"1\",\"data\":[{\"level\":2}]}",
                new ApiClient().buildSignedBody(params, "[{\"level\":2}]"));
    }

    @Test
    public void apiCallbackRoutesAnswersOnTheMainThread() throws Exception {
        List<String> seen = new ArrayList<>();
        ResultListener listener = (request, code, msg) -> seen.add(request + " " + code + " " + msg + " " + onMain());
        // All five answers are handled on a plain thread; nothing may reach seen until the main
        // looper is idled.
        Thread network = new Thread(() -> {
            new ApiCallback<UserDataBean>(2005, listener, data -> seen.add("ok " + onMain()))
                    .onResponse(null, Response.success(bean(0, "ok")));
            new ApiCallback<UserDataBean>(2005, listener, data -> seen.add("ok"))
                    .onResponse(null, Response.success(bean(1101, "登录已失效")));
            // a heartbeat answer that asks for the heartbeat dialog still goes to its handler
            new ApiCallback<UserDataBean>(5002, listener, data -> seen.add("heartbeat " + data.getCode()))
                    .onResponse(null, Response.success(bean(1027, "请先实名")));
            // An HTTP 500 reaches the listener with code 500 and 网络错误(500); a thrown IOException
            // reaches it with code -1.
            new ApiCallback<UserDataBean>(0, listener, data -> seen.add("ok"))
                    .onResponse(null, Response.error(500, ResponseBody.create(null, "")));
            new ApiCallback<UserDataBean>(0, listener, data -> seen.add("ok"))
                    .onFailure(null, new IOException("offline"));
        });
        network.start();
        network.join();
        assertTrue(seen.isEmpty());
        // Idling runs the posted deliveries in order. Code 0 goes to the success handler, and code
        // 1101 goes to the listener with request id 2005.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ok true", "2005 1101 登录已失效 true", "heartbeat 1027",
                "0 500 网络错误(500) true", "0 -1 网络异常，请稍后重试 true"), seen);
    }

    private static UserDataBean bean(int code, String message) {
        // Builds the bean by parsing JSON, so code and message are set as they would be from the
        // network; the message is inserted unescaped.
        return JsonUtils.fromJson("{\"code\":" + code + ",\"message\":\"" + message + "\"}", UserDataBean.class);
    }

    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
