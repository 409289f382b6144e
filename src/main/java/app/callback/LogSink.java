package app.callback;

import java.util.HashMap;

/**
 * 日志记录接口
 */
public interface LogSink {
    void flushEventLog();

    void flushLevelLog(int paramInt);

    void logDeviceInfo(String paramString);

    void logEvent(String paramString);

    void logEventWithParams(String paramString, HashMap<String, String> paramHashMap);
}
