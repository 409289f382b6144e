/*
 * Single-method interface that takes an event name and its string parameters to report.
 */
package com.brabevel.sdk.base;

import java.util.HashMap;

/**
 * 统计插件向平台上报数据
 */
public interface ReportData {
    void report(String event, HashMap<String, String> params);
}
