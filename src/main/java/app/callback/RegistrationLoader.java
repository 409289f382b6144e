package app.callback;

import app.listener.StateListener;

/**
 * 注册请求接口
 */
public interface RegistrationLoader {
    void loadRandomRegistration(StateListener paramStateListener);

    void register(String paramString1, String paramString2, StateListener paramStateListener);
}
