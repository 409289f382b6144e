package com.brabevel.sdk.routers;

import com.brabevel.other.sdk.JRTTSDK;
import com.brabevel.sdk.connector.IRouteLoad;

import java.util.HashMap;

public class BrabeVelStatistics_JRTTSDKRouters implements IRouteLoad {

    @Override public void onInitStatistics(HashMap<String, Object> map) {
        // Each call puts a new instance under the key "JRTTSDK". A later put with the same key
        // replaces it.
        map.put("JRTTSDK", new JRTTSDK());
    }
}
