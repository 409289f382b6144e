/*
 * Lazily created singleton that holds pending listeners and hands a single activity result to each
 * of them.
 */
package app.manager;

import android.content.Intent;

import app.listener.ActivityResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 把中转 Activity（如 ImageChooserActivity）拿到的结果交给发起方，每个监听只回调一次
 */
public class ActivityResultHub {
    public static ActivityResultHub instance;

    public final List<ActivityResultListener> listeners = new ArrayList<ActivityResultListener>();

    public static ActivityResultHub getInstance() {
        if (instance == null) {
            synchronized (ActivityResultHub.class) {
                if (instance == null) {
                    instance = new ActivityResultHub();
                }
            }
        }
        return instance;
    }

    public void register(ActivityResultListener listener) {
        // null listeners are ignored; the same listener added twice is called twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void dispatch(int requestCode, int resultCode, Intent data) {
        // 先清空再回调，回调里可以重新注册
        List<ActivityResultListener> current = new ArrayList<ActivityResultListener>(listeners);
        listeners.clear();
        for (ActivityResultListener listener : current) {
            listener.onResult(requestCode, resultCode, data);
        }
    }
}
