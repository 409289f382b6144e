/*
 * Singleton that builds the shared request parameters: game and channel ids from SdkConfig, and
 * app, vest, plan, SDK version and game version from NetworkUtil. The values are read again on
 * every call, so each map reflects the settings at the moment it is built.
 */
package com.brabevel.yysdk.bean;

import app.download.NetworkUtil;
import app.net.base.SdkConfig;

import java.util.HashMap;

/**
 * 公共请求参数
 */
public class CommonParams {
    private static final CommonParams instance = new CommonParams();

    private CommonParams() {
    }

    public static CommonParams getInstance() {
        return instance;
    }

    // 每次返回新的 map，调用方可以往里加参数
    public HashMap<String, String> getHashMap() {
        NetworkUtil util = NetworkUtil.getInstance();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("game_id", SdkConfig.gameId);
        map.put("channel_id", SdkConfig.channelId);
        map.put("app_id", util.getAppId());
        map.put("vest_id", util.getVestId());
        map.put("plan_id", util.getPlanId());
        map.put("sv", util.getSdkVersion());
        map.put("gv", util.getGameVersion());
        return map;
    }
}
