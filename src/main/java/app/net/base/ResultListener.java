/*
 * Callback that receives a result code, an error code and a message.
 */
package app.net.base;

public interface ResultListener {
    void onResult(int code, int errorCode, String msg);
}
