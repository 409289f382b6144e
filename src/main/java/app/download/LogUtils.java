/*
 * Prints stack traces only while the public, writable DEBUG_ENABLE flag is true; a null throwable
 * is ignored.
 */
package app.download;

/**
 * 日志工具类
 */
public class LogUtils {
  
    public static boolean DEBUG_ENABLE = true;

    /**
     * 打印错误信息
     *
     * @param e 可抛出的异常
     */
    public static void printException(Throwable e) {
        if (DEBUG_ENABLE && e != null) {
            e.printStackTrace();
        }
    }
}
