/*
 * Declares logging requests. None of them takes a listener, so callers get no result back.
 */
package app.callback;

import java.util.HashMap;

/**
 * 日志记录接口
 */
public interface LogSink {
    void flushEventLog();

    void flushLevelLog(int type);

    void logDeviceInfo(String channelId);

    void logEvent(String token);

    void uploadExtras(String path, HashMap<String, String> params);
}
