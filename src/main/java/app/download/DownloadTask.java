/*
 * Runs on the manager's thread pool for one URL. It measures the remote file and decides whether
 * the local copy is finished, stale or partial. For a partial copy it queues an asynchronous
 * ranged request whose reply is written by ResponseCallback.
 */
package app.download;

import com.brabevel.yysdk.bean.DownloadInfo;

import java.io.File;

import okhttp3.Request;

public class DownloadTask implements Runnable {

    public final DownloadManager manager;
    public final String url;
    public final DownloadManager.DownloadListener listener;
    public final String key;

    public DownloadTask(DownloadManager manager, String url, DownloadManager.DownloadListener listener, String key) {
        this.manager = manager;
        this.url = url;
        this.listener = listener;
        this.key = key;
    }

    @Override
    public void run() {
        DownloadInfo info = manager.buildDownloadInfo(url);
        if (info != null && info.getTotal() != -1) {
            File file = new File(manager.ensureDownloadDir(), info.getFileName());

            // 计数超过3次且文件存在时，删除旧文件并重置计数
            if (manager.downloadCounts.get(key) > 3) {
                if (file.exists()) {
                    file.delete();
                    manager.downloadCounts.put(key, 1);
                }
            }

            if (manager.checkComplete(info)) {
                manager.downloadCounts.put(key, manager.downloadCounts.get(key) + 1);
                listener.onComplete(file);
                return;
            }
            long progress = info.getProgress();
            long total = info.getTotal();

            // 从已下载的位置继续下载
            Request req = new Request.Builder().addHeader("RANGE", "bytes=" + progress + "-" + total)
                    .url(url).build();

            manager.httpClient.newCall(req).enqueue(new ResponseCallback(this, info, file, total));
        } else if (listener != null) {
            listener.onError("\u4e0b\u8f7d\u5931\u8d25");
        }
    }
}
