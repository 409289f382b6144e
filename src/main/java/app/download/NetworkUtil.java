/*
 * Loads the host's SDK settings from an asset JSON file into a singleton and exposes them
 * alongside device facts. init must run before the getters; until then the config getters return
 * empty strings. A missing, unreadable or malformed file falls back to an empty Config, and each
 * null field becomes "". A blank channel_id falls back to the static appKey, so appKey has to be
 * assigned first. The version name comes from the package manager, while the IP address and time
 * are computed on each call.
 */
package app.download;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 宿主应用配置（assets/brabevel_sdk.json）和设备信息
 */
public class NetworkUtil {
    private static final String CONFIG_FILE = "brabevel_sdk.json";
    private static final String SDK_VERSION = "1.0.0";

    // 游戏传入的渠道，配置文件没有 channel_id 时使用；须在 init 前设置
    public static String appKey = "";

    private static final NetworkUtil instance = new NetworkUtil();

    private String appId = "";
    private String appSecret = "";
    private String channelId = "";
    private String vestId = "";
    private String planId = "";
    private String gameVersion = "";

    private NetworkUtil() {
    }

    public static NetworkUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        Config config = null;
        String json = AssetUtils.readAssetFile(context, CONFIG_FILE);
        if (json != null) {
            try {
                // A parse exception is printed and leaves config null, so the defaults below
                // apply.
                config = JsonUtils.fromJson(json, Config.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (config == null) {
            config = new Config();
        }
        // Keys missing from the JSON leave their fields null, which also become "".
        appId = nullToEmpty(config.app_id);
        appSecret = nullToEmpty(config.app_secret);
        vestId = nullToEmpty(config.vest_id);
        planId = nullToEmpty(config.plan_id);
        channelId = nullToEmpty(config.channel_id);
        // Example: channel_id missing or "" with appKey "1000" gives channelId "1000".
        if (channelId.length() == 0) {
            channelId = nullToEmpty(appKey);
        }
        try {
            // versionName can be null, hence nullToEmpty. If the lookup throws, gameVersion keeps
            // its earlier value.
            gameVersion = nullToEmpty(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getVestId() {
        return vestId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    // 宿主应用的 versionName
    public String getGameVersion() {
        return gameVersion;
    }

    // 第一个非回环 IPv4 地址，没有时为 ""
    public String getIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null, which the loop condition covers.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Loopback and IPv6 addresses are skipped, and the first match in enumeration
                    // order is returned, so with several interfaces the system order decides.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 秒级时间戳
    public String getTime() {
        // Integer division drops the milliseconds, so 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    // 配置文件内容
    private static class Config {
        String app_id;
        String app_secret;
        String channel_id;
        String vest_id;
        String plan_id;
    }
}
