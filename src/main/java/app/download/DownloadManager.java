/*
 * Starts and tracks file downloads into the public Downloads directory. download() checks the URL,
 * keys it by its MD5 and hands a DownloadTask to a pool of six threads. That task calls
 * buildDownloadInfo, fetchContentLength and checkComplete here. It shares the OkHttpClient and the
 * per-key downloadCounts map with ResponseCallback, which records each finished download there.
 */
package app.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.brabevel.yysdk.bean.DownloadInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {

    public static DownloadManager instance;

    // 网络连接相关
    public final OkHttpClient httpClient = new OkHttpClient();

    // 每个下载地址对应的计数
    public Map<String, Integer> downloadCounts = new ConcurrentHashMap<>();

    // 线程池，一次6条线程下载
    public final ExecutorService executor = Executors.newFixedThreadPool(6);

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }


    /**
     * Issues a full GET just to read the body length, then closes the response; a thrown call, a
     * non-2xx reply, a missing body, an unknown length (OkHttp reports -1) or a length of 0 all
     * return -1.
     */
    public final long fetchContentLength(String url) {
        long total = -1;
        try {
            Request req = new Request.Builder().url(url).build();
            Response resp = httpClient.newCall(req).execute();
            if (resp != null && resp.isSuccessful()) {
                total = resp.body() != null ? resp.body().contentLength() : 0;
                if (total == 0) {
                    total = -1;
                }
            }
            if (resp != null) {
                resp.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            total = -1;
        }
        return total;
    }


    public void download(final Context context, final String url, final String localFileName, final DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onError("\u4e0b\u8f7d\u5730\u5740\u4e3a\u7a7a");
            return;
        }

        String key = SignUtils.md5(url);

        // A URL seen for the first time is seeded with 1; later calls keep the existing count,
        // which rises after each completed download.
        if (!downloadCounts.containsKey(key)) {
            downloadCounts.put(key, 1);
        }

        executor.execute(new DownloadTask(this, url, listener, key));
    }


    public final File ensureDownloadDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 检查文件是否已下载完成，并把本地已有长度写入进度
     */
    public final boolean checkComplete(DownloadInfo info) {
        // Example: total 1,000 with 400 bytes on disk sets progress 400 and returns false, while
        // 1,000 or more bytes returns true; a missing file counts as 0.
        String fileName = info.getFileName();
        long targetSize = info.getTotal();
        long progress = 0;
        File file = new File(ensureDownloadDir(), fileName);
        if (file.exists()) {
            progress = file.length();
        }
        info.setProgress(progress);
        return progress >= targetSize;
    }


    /**
     * 获取下载信息，出错时返回 null
     */
    public final DownloadInfo buildDownloadInfo(String targetUrl) {
        try {
            DownloadInfo info = new DownloadInfo(targetUrl);
            info.setTotal(fetchContentLength(targetUrl));
            // The name keeps its leading slash, so a URL ending in /a/b.apk gives /b.apk, which
            // new File(dir, name) still places inside dir; a URL with no slash makes substring(-1)
            // throw, and null is returned.
            info.setFileName(targetUrl.substring(targetUrl.lastIndexOf("/")));
            return info;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    public interface DownloadListener {
        public void onProgress(int progress);

        public void onError(String message);

        public void onComplete(File file);
    }


}
