/*
 * Runs a task on the main thread after a delay given in whole seconds.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;

/**
 * 延时任务，在主线程执行
 */
public class TaskScheduler {
    // 一个单位 = 1000 ms
    private static final long UNIT_MS = 1000L;

    public static void schedule(Runnable task, int units) {
        // The product is a long, so 5 units gives 5000 ms; each call creates a new Handler.
        new Handler(Looper.getMainLooper()).postDelayed(task, units * UNIT_MS);
    }
}
