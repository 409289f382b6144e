/*
 * Single-method hook that receives a shared map for adding statistics plugins into.
 */
package com.brabevel.sdk.connector;

import java.util.HashMap;

/**
 * 路由类把自己的统计插件放进 map
 */
public interface IRouteLoad {
    void onInitStatistics(HashMap<String, Object> map);
}
