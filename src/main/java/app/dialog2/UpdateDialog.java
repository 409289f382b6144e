/*
 * Runs a mandatory update. showUpdate stores the download URL and, through showWithCallback, sets
 * the message and adds the dialog to the DialogPool. The single button acts on apkFile and
 * downloading: before any download a click starts one, clicks during a download are ignored, and
 * once a file exists each click reopens the installer. DownloadManager calls back on its own
 * thread, so every listener method posts its view and state changes to the UI thread.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.download.DialogPool;
import app.download.DownloadManager;
import app.download.ResourceUtil;
import app.net.base.InterceptDialog;

import com.brabevel.yysdk.view.customize.UpdateProgressTextView;

import java.io.File;

/**
 * 强制更新：显示更新说明，下载安装包并打开安装
 */
public class UpdateDialog extends InterceptDialog implements View.OnClickListener {

    private final Activity activity;
    private TextView messageView;
    private UpdateProgressTextView downloadButton;
    private String url;
    /**
     * Written only on the UI thread (in onClick and inside runOnUiThread), and blocks a second
     * download while one is running.
     */
    private boolean downloading = false;
    /**
     * Non-null only after a completed download; from then on every click goes straight to install.
     */
    private File apkFile;

    public UpdateDialog(Context context, Activity activity) {
        super(context, ResourceUtil.getResourceId(activity, "style", "common_dialog"));
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(activity, "layout", "update_dialog_layout"));
        // 必须更新，不可取消
        setCancelable(false);
        initViews();
    }

    public void showUpdate(String message, String url) {
        // Must be set before the button is clicked, because startDownload reads it.
        this.url = url;
        super.showWithCallback(() -> {
            messageView.setText(message);
            // 弹窗池
            DialogPool.getInstance().addDialog(this);
        });
    }

    private void initViews() {
        messageView = findViewById(ResourceUtil.getResourceId(activity, "id", "tv_update_message"));
        downloadButton = findViewById(ResourceUtil.getResourceId(activity, "id", "tv_update_download"));
        downloadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (apkFile != null) {
            install(apkFile);
        } else if (!downloading) {
            startDownload();
        }
    }

    private void startDownload() {
        downloading = true;
        // The file name is everything after the last slash, so "a/b/game.apk" gives "game.apk".
        // With no slash, lastIndexOf returns -1 and the whole string is used; a null url gives "".
        String fileName = url == null ? "" : url.substring(url.lastIndexOf("/") + 1);
        // 回调在下载线程，界面更新切回主线程
        DownloadManager.getInstance().download(activity, url, fileName, new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                activity.runOnUiThread(() -> downloadButton.setProgress(progress));
            }

            @Override
            public void onError(String message) {
                activity.runOnUiThread(() -> {
                    // Clearing the flag lets the next click start the download again.
                    downloading = false;
                    downloadButton.setText("下载失败，点击重试");
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onComplete(File file) {
                activity.runOnUiThread(() -> {
                    downloading = false;
                    apkFile = file;
                    downloadButton.setProgress(100);
                    downloadButton.setText("下载完成");
                    // The installer is opened once automatically; keeping apkFile lets later
                    // clicks open it again.
                    install(file);
                });
            }
        });
    }

    private void install(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The Android package-archive MIME type asks the system for an installer activity. Any
            // exception, such as no activity matching, is caught below and shown as a toast.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } catch (Exception e) {
            // 没有可用的安装程序
            e.printStackTrace();
            Toast.makeText(activity, "无法打开安装程序", Toast.LENGTH_SHORT).show();
        }
    }
}
