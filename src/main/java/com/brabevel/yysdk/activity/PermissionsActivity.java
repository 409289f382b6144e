/*
 * Asks for one runtime permission, named by the "permission" extra, while showing the "message"
 * extra as centred text. It then reports 1 for granted or 0 for denied through
 * PermissionUtils.onPermissionResult and finishes. When the permission is already held, it reports
 * 1 at once and finishes before any view is set.
 */
package com.brabevel.yysdk.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import app.download.PermissionUtils;

/**
 * 交互型权限申请：显示申请说明并请求权限，结果交给 PermissionUtils
 */
public class PermissionsActivity extends Activity {

    public static final int REQUEST_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = getIntent().getStringExtra("message");
        String permission = getIntent().getStringExtra("permission");

        if (PermissionUtils.hasPermission(this, permission)) {
            PermissionUtils.onPermissionResult(1);
            finish();
            return;
        }

        // 权限用途说明
        TextView messageView = new TextView(this);
        messageView.setText(message);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(40, 40, 40, 40);
        setContentView(messageView);

        // 重建时系统的申请弹窗仍在，不再重复申请
        if (savedInstanceState == null) {
            PermissionUtils.requestPermission(this, permission, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored, and the activity stays open.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An empty grantResults, as when the request is interrupted, counts as denied; only the
        // first permission's result is read.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        PermissionUtils.onPermissionResult(granted ? 1 : 0);
        finish();
    }
}
