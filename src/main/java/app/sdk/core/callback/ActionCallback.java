/*
 * Dialog confirm and cancel hooks; both default to doing nothing, so implementers override only
 * what they need.
 */
package app.sdk.core.callback;

/**
 * 弹窗的确认/取消回调，默认不处理
 */
public interface ActionCallback {
    default void onConfirm() {
    }

    default void onCancel() {
    }
}
