/*
 * A Retrofit Callback that sorts each response into success or failure and always delivers on the
 * main thread through its own Handler. For a UserDataBean body, the code field decides the
 * outcome; request code 5002 skips that check.
 */
package app.net.callback;

import app.net.base.ResultListener;

import android.os.Handler;
import android.os.Looper;

import com.brabevel.yysdk.bean.UserDataBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 统一处理接口返回：code 0 / 1000 / 20000 为成功，交给 success；
 * 其余（包括 HTTP 错误与网络异常）通过 listener.onResult(requestCode, code, message) 返回。
 * 心跳（5002）的任何返回体都交给 success，由心跳处理弹窗。回调都切到主线程。
 */
public class ApiCallback<T> implements Callback<T> {

    public interface Success<T> {
        void onSuccess(T data);
    }

    // 心跳请求码
    private static final int HEARTBEAT = 5002;

    private final int requestCode;
    private final ResultListener listener;
    private final Success<T> success;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ApiCallback(int requestCode, ResultListener listener, Success<T> success) {
        this.requestCode = requestCode;
        this.listener = listener;
        this.success = success;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (!response.isSuccessful() || body == null) {
            fail(response.code(), "网络错误(" + response.code() + ")");
            return;
        }
        // Bodies that are not a UserDataBean have no code to read, so code stays 0 and they count
        // as success.
        int code = 0;
        String message = "";
        if (body instanceof UserDataBean) {
            code = ((UserDataBean) body).getCode();
            message = ((UserDataBean) body).getMessage();
        }
        // Example: a UserDataBean with code 1001 on request 3001 goes to fail with its message,
        // while the same body on request 5002 still reaches success.
        if (requestCode == HEARTBEAT || code == 0 || code == 1000 || code == 20000) {
            handler.post(() -> success.onSuccess(body));
        } else {
            fail(code, message);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Network exceptions are reported with code -1 and a fixed message; the Throwable is not
        // passed on.
        fail(-1, "网络异常，请稍后重试");
    }

    private void fail(int code, String message) {
        // A null server message is passed on as "".
        final String msg = message == null ? "" : message;
        handler.post(() -> listener.onResult(requestCode, code, msg));
    }
}
