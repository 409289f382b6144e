/*
 * Builds one Retrofit client with Gson conversion and a logging OkHttp client, and exposes the
 * ApiService created from it. buildSignedBody makes a JSON request body from sorted parameters,
 * with a raw data JSON appended at the end.
 */
package app.net.base;

import app.sdk.core.http.LogInterceptor;
import app.sdk.core.service.ApiService;
import app.download.JsonUtils;

import com.brabevel.yysdk.utils.YWLU;

import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public final Retrofit retrofit;
    public final ApiService service;

    public ApiClient() {
        // baseUrl: the system property brabevel.api.url points it elsewhere (the platform stand-in)
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("brabevel.api.url", "https://platform.sdkhost.example/api/mobile/v1/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(buildHttpClient().build())
                .build();
        // create returns an ApiService implementation whose calls all go through the client built
        // above.
        service = retrofit.create(ApiService.class);
    }

    public final OkHttpClient.Builder buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        LogInterceptor loggingInterceptor = new LogInterceptor("YW_HTTP");
        // Full bodies are logged when YWLU.isFullNetworkLog() is true. Otherwise only basic lines are logged.
        if (YWLU.isFullNetworkLog())
            loggingInterceptor.setLevel(LogInterceptor.LogLevel.BODY);
        else
            loggingInterceptor.setLevel(LogInterceptor.LogLevel.BASIC);
        loggingInterceptor.setLogLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);
        return builder;
    }

    // 去掉空值参数后转为 JSON，再把 data 原样拼接到末尾
    public String buildSignedBody(SortedMap<String,Object> params, String dataJsonStr) {
        // The TreeMap keeps keys sorted, so the JSON fields come out in key order.
        SortedMap<String,String>filteredParams = new TreeMap<>();
        for (String key : params.keySet()) {
            Object v = params.get(key);
            // Values are turned into strings, so numbers appear as JSON strings.
            if (v != null) filteredParams.put(key, params.get(key).toString());
        }
        // Any data entry is dropped so the field is written only once, from dataJsonStr.
        filteredParams.remove("data");
        String paramJsonStr = JsonUtils.toJson(filteredParams);
        // The closing brace is cut off and data is appended unquoted. For example {"a":"1"} with
        // data [1] becomes {"a":"1","data":[1]}.
        return paramJsonStr.substring(0, paramJsonStr.length() - 1) + ",\"data\":" + dataJsonStr + "}";
    }
}
