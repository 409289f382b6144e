/*
 * Opens the system content chooser for images. Whatever the outcome, it passes the request code,
 * result code and data to ActivityResultHub and then finishes itself. It sets no view of its own,
 * so it exists only for the chooser round trip.
 */
package com.brabevel.yysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.manager.ActivityResultHub;

/**
 * 选择图片，结果通过 ActivityResultHub 交回客服页面
 */
public class ImageChooserActivity extends Activity {

    public static final int REQUEST_CODE = 100100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重建时选择器已经打开，不再重复启动
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick is dispatched too, with its result code and possibly null data.
        ActivityResultHub.getInstance().dispatch(requestCode, resultCode, data);
        finish();
    }
}
