/*
 * Registers a new JRTTSDK under the key "JRTTSDK" in the map handed to onInitStatistics.
 */
package com.brabevel.sdk.routers;

import com.brabevel.other.sdk.JRTTSDK;
import com.brabevel.sdk.connector.IRouteLoad;

import java.util.HashMap;

public class BrabeVelStatistics_JRTTSDKRouters implements IRouteLoad {

    @Override public void onInitStatistics(HashMap<String, Object> mHashMap) {
        mHashMap.put("JRTTSDK", new JRTTSDK());
    }
}
