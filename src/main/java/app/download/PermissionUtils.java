/*
 * Wraps Android runtime permission checks and requests. checkPermission sorts a permission into
 * granted, needs-rationale or otherwise, and calls the matching PermissionCallback method. The
 * interactive path stores a BaseCallbackListener in a static field and starts PermissionsActivity
 * with the message and permission as extras. It later relays an integer result to that listener
 * through onPermissionResult.
 */
package app.download;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.net.base.BaseCallbackListener;

import com.brabevel.yysdk.activity.PermissionsActivity;

public class PermissionUtils {

    /**
     * Only one pending interactive request is tracked; starting another replaces the listener of
     * the first.
     */
    public static BaseCallbackListener permissionCallback;

    // 权限判断和申请
    /**
     * 判断权限是否已经授予
     */
    public static boolean hasPermission(Activity ac, String permission) {
        // 判断权限是否已经授予
        return (ContextCompat.checkSelfPermission(ac, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 判断是否应该显示权限请求的理由
     */
    public static boolean shouldShowRationale(Activity ac, String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(ac, permission)) {
            // 如果应用之前请求过此权限但用户拒绝了请求，此方法将返回true
            //弹窗解释权限用途
            return true;
        }
        return false;
    }

    /**
     * 请求权限
     */
    public static void requestPermission(Activity ac, String permission, int requestCode) {
        // 请求权限
        ActivityCompat.requestPermissions(ac, new String[]{permission}, requestCode);
    }

    /**
     * 交互型权限申请
     */
    public static void startPermissionActivity(Activity mContext, String permission, String remark, BaseCallbackListener callback) {
        // Set before the activity starts, so the result handler already finds it.
        PermissionUtils.permissionCallback = callback;
        Intent intent = new Intent(mContext, PermissionsActivity.class);
        intent.putExtra("message", remark);
        intent.putExtra("permission", permission);
        mContext.startActivity(intent);
    }

    /**
     * 用于获取权限请求的结果
     */
    public static void onPermissionResult(int result) {
        // A result of 1 calls onConfirm and 0 calls onFail; any other code calls nothing.
        switch (result) {
            case 1:
                // 处理权限授予后的逻辑
                permissionCallback.onConfirm();
                break;
            case 0:
                // 处理权限拒绝后的逻辑
                permissionCallback.onFail();
                break;
            default:
                break;
        }
    }

    /**
     * 集中处理权限检测逻辑并与具体实现解耦
     */
    public static void checkPermission(Activity ac, String permission, PermissionCallback callback) {
        if (hasPermission(ac, permission)) {
            // 权限已授予
            callback.onGranted();
        } else {
            // The rationale check returns false both when the permission was never asked and when
            // the user chose not to be asked again, so both cases reach onDenied. Requesting is
            // left to the callback.
            if (shouldShowRationale(ac, permission)) {
                // 弹出权限用途说明
                callback.onRationale(permission);
            } else {
                // 直接申请权限
                callback.onDenied(permission);
            }
        }
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied(String... permission);

        void onRationale(String... permission);
    }

}
