/*
 * OkHttp interceptor that logs through java.util.logging at a settable Level and is off by
 * default. level and logLevel are plain fields, so they should be set before requests run.
 */
package app.sdk.core.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * 网络日志：BASIC 输出方法、地址、响应码和耗时，BODY 另输出请求体和响应体。
 */
public class LogInterceptor implements Interceptor {

    public enum LogLevel {NONE, BASIC, BODY}

    private final Logger logger;
    private LogLevel level = LogLevel.NONE;
    private Level logLevel = Level.INFO;

    public LogInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    public void setLogLevel(Level logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // With NONE the request passes through untouched and nothing is logged or timed.
        if (level == LogLevel.NONE) {
            return chain.proceed(request);
        }
        logger.log(logLevel, "--> " + request.method() + " " + request.url());
        if (level == LogLevel.BODY && request.body() != null) {
            // writeTo copies the request body into a separate Buffer, which is then read as UTF-8
            // whatever its content type.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            logger.log(logLevel, buffer.readUtf8());
        }
        // The timing covers only chain.proceed, that is, the rest of the chain and the network.
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log(logLevel, "<-- HTTP FAILED: " + e);
            // The failure is logged and then rethrown, so callers still receive the IOException.
            throw e;
        }
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        logger.log(logLevel, "<-- " + response.code() + " " + request.url() + " (" + ms + "ms)");
        if (level == LogLevel.BODY) {
            // peekBody copies at most 1 MiB without consuming the body, so the caller can still
            // read it; larger bodies are logged cut off.
            logger.log(logLevel, response.peekBody(1024 * 1024).string());
        }
        return response;
    }
}
