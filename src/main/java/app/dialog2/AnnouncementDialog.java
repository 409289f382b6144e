/*
 * Shows one article in a non-cancelable dialog, with a plain-text title and an HTML-rendered body.
 * showArticle passes its work to InterceptDialog.showWithCallback, and inside that callback the
 * views are filled and the dialog is added to the DialogPool. dismiss, reached through the close
 * button, takes it back out of the pool. titleView and contentView are set only by initViews,
 * which runs from onCreate, so they stay null until then.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import app.download.DialogPool;
import app.download.ResourceUtil;
import app.net.base.InterceptDialog;

import com.brabevel.yysdk.bean.ArticleDataBean;

/**
 * 公告弹窗：标题和内容（内容可能是 HTML）
 */
public class AnnouncementDialog extends InterceptDialog implements View.OnClickListener {

    private final Activity activity;
    private TextView titleView;
    private TextView contentView;

    public AnnouncementDialog(Context context, Activity activity, int theme) {
        super(context, theme);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(activity, "layout", "announcement_dialog_layout"));
        setCancelable(false);
        initViews();
    }

    public void showArticle(ArticleDataBean article) {
        super.showWithCallback(() -> {
            titleView.setText(article.getTitle());
            // A null body becomes an empty string, so Html.fromHtml always gets text to parse.
            String content = article.getContent() == null ? "" : article.getContent();
            // From Android N on, the flag-taking overload is used; FROM_HTML_MODE_LEGACY keeps the
            // block-element handling of the older single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
            } else {
                contentView.setText(Html.fromHtml(content));
            }
            // 弹窗池
            DialogPool.getInstance().addDialog(this);
        });
    }

    @Override
    public void dismiss() {
        DialogPool.getInstance().removeDialog(this);
        super.dismiss();
    }

    private void initViews() {
        titleView = findViewById(ResourceUtil.getResourceId(activity, "id", "tv_announcement_title"));
        contentView = findViewById(ResourceUtil.getResourceId(activity, "id", "tv_announcement_content"));
        findViewById(ResourceUtil.getResourceId(activity, "id", "btn_announcement_close")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close button is matched by looking up its id name on each click.
        if (v.getId() == ResourceUtil.getResourceId(activity, "id", "btn_announcement_close")) {
            dismiss();
        }
    }
}
