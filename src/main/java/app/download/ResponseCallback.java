/*
 * Receives the OkHttp reply to a DownloadTask's ranged request on OkHttp's callback thread and
 * streams the body into the target file. It reports percent progress to the task's listener. On
 * success it raises the URL's completion count before calling onComplete.
 */
package app.download;

import com.brabevel.yysdk.bean.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ResponseCallback implements Callback {

    public final DownloadTask task;
    public final DownloadInfo info;
    public final File file;
    public final long total;

    public ResponseCallback(DownloadTask task, DownloadInfo info, File file, long total) {
        this.task = task;
        this.info = info;
        this.file = file;
        this.total = total;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        task.listener.onError("\u4e0b\u8f7d\u5931\u8d25: " + e.getMessage());
    }

    public void onResponse(Call call, Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len;
        FileOutputStream fos = null;
        long progress = info.getProgress();
        try {
            if (!response.isSuccessful()) {
                response.close();
                // The IOException is caught below, so a non-2xx status reaches the listener as
                // onError with the code in its message.
                throw new IOException("\u4e0b\u8f7d\u5931\u8d25: " + response.code());
            }
            // Only 206 continues from the range asked for; a whole file replaces the part kept.
            if (response.code() != HttpURLConnection.HTTP_PARTIAL) {
                progress = 0;
            }
            is = response.body().byteStream();
            // Append mode is used only when resuming a 206 reply from a non-zero offset; otherwise
            // the file is truncated and rewritten.
            fos = new FileOutputStream(file, progress > 0);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                progress += len;
                info.setProgress(progress);

                // Percent counts bytes already on disk against the full length: with total 1,000,
                // resuming at 400 and reading 100 more reports 50.
                int percent = (int) (progress * 1.0f / total * 100);
                task.listener.onProgress(percent);
            }
            fos.flush();

            task.manager.downloadCounts.put(task.key, task.manager.downloadCounts.get(task.key) + 1);

            task.listener.onComplete(file);
        } catch (Exception e) {
            task.listener.onError(e.getMessage());
        } finally {
            if (is != null)
                is.close();
            if (fos != null)
                fos.close();
        }
    }

}
