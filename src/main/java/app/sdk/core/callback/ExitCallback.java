/*
 * Two-outcome callback whose methods have no defaults, so both must be implemented.
 */
package app.sdk.core.callback;

/**
 * 确认/失败回调
 */
public interface ExitCallback {
    void onConfirm();

    void onFail();
}
