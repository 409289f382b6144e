/*
 * Shows a web page in a bottom popup over the activity, appends account and build parameters to
 * its address, and closes the popup on a double tap of the background, a call from the page's
 * script, or the back key. The constructor builds everything in order: initTimer creates the
 * tap-reset timer and then calls initWebView, which inflates the layout, configures the WebView
 * and installs its clients and the script bridge. showPage must run after construction to display
 * and load the page. dismissDialog closes the popup from any thread by posting to the UI thread,
 * and the closing flag decides whether the dismissal reports back to the listener.
 */
package app.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.download.AccountStore;
import app.download.NetworkUtil;
import app.download.ResourceUtil;
import app.net.base.AccountPopup;
import app.net.base.SdkConfig;
import app.sdk.BrabevelSdk;

import app.sdk.core.callback.ItemListener;
import app.listener.ActivityResultListener;
import app.manager.ActivityResultHub;

import com.brabevel.sdk.utils.LogUtil;
import com.brabevel.yysdk.activity.ImageChooserActivity;

public class CustomerServicePage {
    public final Activity activity;
    public WebView webView;
    public AccountPopup dialog;
    public View contentView;
    public final ItemListener listener;
    /**
     * Held between onShowFileChooser and onActivityResult, answered once and then cleared, because
     * the WebView expects exactly one reply per chooser request.
     */
    public ValueCallback<Uri[]> fileCallback;
    public CountDownTimer timer;
    /**
     * Counts background taps inside the current 3-second window: at 0 the next tap only shows the
     * prompt, at 1 the next tap closes the page.
     */
    public int backgroundTapCount = 0;
    /**
     * Address passed to showPage, without the appended parameters. It is read on the script bridge
     * thread, hence volatile.
     */
    private volatile Uri pageUri;
    /**
     * Address of the page most recently started in the WebView, written by onPageStarted and read
     * by JsBridge.getAccessToken.
     */
    private volatile String currentUrl;
    // Set when dismissDialog closes the page, so only the back key's dismissal notifies.
    private boolean closing = false;

    public CustomerServicePage(Activity activity, ItemListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
        // initTimer goes on to call initWebView, so the popup and WebView exist once the
        // constructor returns.
        initTimer();
    }

    public final void initTimer() {

        // Runs 3000 ms with 500 ms ticks. Only onFinish acts: it resets the tap count, so two taps
        // more than 3 seconds apart do not close the page.
        timer = new CountDownTimer(3000,500) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                backgroundTapCount = 0;
            }
        };
        initWebView();
    }



    public final void initWebView() {
        dialog = new AccountPopup(activity);
        // The landscape and portrait layouts must both define wv_customer_service_page and
        // rl_customer_service_background, which are looked up by name below.
        if(BrabevelSdk.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE){
            contentView = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity,"layout", "floating_window_detailed_customer_service_landscape_layout"), null);
        }else{
            contentView = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity,"layout", "floating_window_detailed_customer_service_portrait_layout"), null);
        }

        dialog.setContentView(contentView);
        webView = contentView.findViewById(ResourceUtil.getResourceId(activity,"id", "wv_customer_service_page"));
        RelativeLayout root = contentView.findViewById(ResourceUtil.getResourceId(activity,"id", "rl_customer_service_background"));
        root.setOnClickListener(this::onBackgroundClick);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        // Exposes JsBridge to the page's script under the name WapJs; JavaScript must be enabled
        // above for the bridge to be reachable.
        webView.addJavascriptInterface(new JsBridge(), "WapJs");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, whatever its host, is loaded in this same WebView instead of
                // being handed to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Records the address that getAccessToken's host check uses. Because it is set at
                // page start, it already names the new page when that page's scripts run.
                currentUrl = url;
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Replaces any earlier callback. Returning true tells the WebView the chooser is
                // handled here and the reply comes later through fileCallback.
                fileCallback = filePathCallback;
                openImageChooser();
                return true;
            }
        });

        // The popup's own window consumes the back key and dismisses the popup, so a key listener
        // on the content never sees it. The dismissal is caught instead.
        dialog.setOnDismissListener(this::onBackDismiss);
    }

    public final void openImageChooser() {
        // The listener is registered before the chooser starts so the hub can route the result
        // back. After forwarding the result, it tells the activity it has focus again.
        ActivityResultHub.getInstance().register(new ActivityResultListener() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                onActivityResult(requestCode, resultCode, data);
                activity.onWindowFocusChanged(true);
            }
        });
        Intent intent = new Intent(activity, ImageChooserActivity.class);
        activity.startActivity(intent);
    }

    private void onBackgroundClick(View view) {
        // First tap: the count goes to 1, the 3-second reset timer starts and the prompt toast
        // shows. A second tap within that window stops the timer and closes the page.
        if(backgroundTapCount == 1){
            timer.cancel();
            dismissDialog();
        }else{
            backgroundTapCount ++;
            timer.start();
            Toast.makeText(activity, "再点一下退出页面", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A dismissal not made by dismissDialog is the back key's: the listener is notified so
     * FloatMenu can reopen its menu.
     */
    private void onBackDismiss() {
        if (!closing) {
            listener.onDismiss();
        }
    }


    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, and with no pending callback there is nothing to
        // answer.
        if (requestCode == ImageChooserActivity.REQUEST_CODE && fileCallback != null) {
            Uri[] result = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // A multi-select result fills one entry per clip item; for example, two picked
                // images give a two-element array.
                if (clipData != null) {
                    result = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        result[i] = item.getUri();
                    }
                }
                // A single data URI, when present, replaces the clip result with a one-element
                // array.
                if (dataString != null) {
                    result = new Uri[]{Uri.parse(dataString)};
                }
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            } else {
                // A cancelled or empty result sends null, which the WebView treats as no file
                // chosen.
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        }
    }

    public void showPage(String url) {
        // The popup is shown before loading starts, so the page appears while it loads.
        dialog.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        String TOKEN = AccountStore.getAccessToken();
        // The parameters follow a literal '?', so url is taken as having no query of its own. The
        // access token is read at this moment.
        String link = url + "?access_token=" +
                TOKEN + "&game_id=" +
                SdkConfig.gameId + "&vest_id=" +
                NetworkUtil.getInstance().getVestId() + "&plan_id=" +
                NetworkUtil.getInstance().getPlanId() + "&sv=" +
                NetworkUtil.getInstance().getSdkVersion() + "&gv=" +
                NetworkUtil.getInstance().getGameVersion();
        LogUtil.d("url:%s", url);
        // Only the bare address is stored; its host and scheme are what isServicePage compares
        // against.
        pageUri = Uri.parse(url);
        webView.loadUrl(link);
    }

    private boolean isServicePage(String url) {
        Uri base = pageUri;
        if (url == null || base == null || base.getHost() == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Host and scheme must both match, ignoring case. A page on the same host reached over
        // http when showPage was given https fails, and so does any other host.
        return base.getHost().equalsIgnoreCase(uri.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(uri.getScheme());
    }

    public void dismissDialog() {
        backgroundTapCount = 0;
        // The script bridge calls this off the UI thread, so the popup work is posted to the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set on the UI thread just before dismiss, so the flag is already in place when
                // the dismiss listener runs.
                closing = true;
                dialog.dismiss();
            }
        });
    }

    /**
     * Methods here run on the WebView's script thread rather than the UI thread, which is why they
     * post UI work and read only volatile fields.
     */
    public class JsBridge {
        @JavascriptInterface
        public String getAccessToken() {
            // The token goes only to a page on the same host and scheme as the one showPage
            // opened; after navigating elsewhere, the script gets null.
            if (!isServicePage(currentUrl)) {
                return null;
            }
            return AccountStore.getAccessToken();
        }

        @JavascriptInterface
        public void close(int canBack) {
            // A value of 1 closes without notifying. A value of 2 first posts the listener call,
            // which in FloatMenu reopens the menu, and then closes. Any other value does nothing.
            if (canBack == 1) {
                dismissDialog();
            } else if (canBack == 2) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDismiss();
                    }
                });
                dismissDialog();
            }
        }
    }
}
