/*
 * Single-method callback whose implementer gets one message string for each saved account change.
 */
package app.ui;

/**
 * 账号信息保存后的提示
 */
public interface ChangeAccountCallback {
    void onAccountChanged(String message);
}
