/*
 * Stores account state in one private SharedPreferences file. The access token, the visitor token
 * and the user name are plain strings, and the remembered accounts are one JSON string of a
 * LinkedHashMap keyed by account name. init must run first, because every method uses the static
 * prefs it sets. Each change to the account list reads the whole map, edits it and writes it back
 * as JSON with apply, which saves to disk asynchronously.
 */
package app.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.brabevel.yysdk.bean.AccountDataBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

/**
 * 本地账号信息（SharedPreferences）：当前 token、游客 token、用户名和记录的账号
 */
public class AccountStore {
    private static final String PREFS_NAME = "brabevel_account";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_VISITOR_TOKEN = "visitor_token";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_ACCOUNTS = "accounts";

    private static SharedPreferences prefs;

    public static void init(Context context) {
        // Using the application context means the static field never holds an Activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // 当前登录账号的 token，没有时为 ""
    public static String getAccessToken() {
        return prefs.getString(KEY_ACCESS_TOKEN, "");
    }

    public static void setAccessToken(String token) {
        prefs.edit().putString(KEY_ACCESS_TOKEN, token).apply();
    }

    // 游客账号的 token，没有时为 ""
    public static String getVisitorToken() {
        return prefs.getString(KEY_VISITOR_TOKEN, "");
    }

    public static void setVisitorToken(String token) {
        prefs.edit().putString(KEY_VISITOR_TOKEN, token).apply();
    }

    public static String getUsername() {
        return prefs.getString(KEY_USER_NAME, "");
    }

    public static void setUsername(String name) {
        prefs.edit().putString(KEY_USER_NAME, name).apply();
    }

    /**
     * 记录的账号，按账号名，先存的在前。每次返回新读出的 map
     */
    public static LinkedHashMap<String, AccountDataBean> getAccountMap() {
        // A missing key yields the default, and a zero-length value returns a fresh empty map
        // without calling Gson.
        String json = prefs.getString(KEY_ACCOUNTS, "");
        if (json.length() == 0) {
            return new LinkedHashMap<String, AccountDataBean>();
        }
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds a LinkedHashMap
        // of AccountDataBean values in the stored JSON order.
        Type type = new TypeToken<LinkedHashMap<String, AccountDataBean>>() {
        }.getType();
        LinkedHashMap<String, AccountDataBean> map = JsonUtils.gson.fromJson(json, type);
        // Gson returns null for JSON such as "null", so that case also becomes an empty map.
        return map == null ? new LinkedHashMap<String, AccountDataBean>() : map;
    }

    // 保存账号并移到最后（最近使用），null 不处理
    public static void saveAccount(AccountDataBean account) {
        if (account == null) {
            return;
        }
        LinkedHashMap<String, AccountDataBean> map = getAccountMap();
        // The remove is needed because put on an existing key keeps the key's old place in a
        // LinkedHashMap. For example, with [a, b], saving a gives [b, a].
        map.remove(account.getAccount());
        map.put(account.getAccount(), account);
        saveAccountMap(map);
    }

    public static void removeAccount(String account) {
        LinkedHashMap<String, AccountDataBean> map = getAccountMap();
        // Removing a name that is absent still rewrites the unchanged list.
        map.remove(account);
        saveAccountMap(map);
    }

    private static void saveAccountMap(LinkedHashMap<String, AccountDataBean> map) {
        prefs.edit().putString(KEY_ACCOUNTS, JsonUtils.toJson(map)).apply();
    }
}
