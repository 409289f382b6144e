/*
 * Declares registration requests, both reporting through a StateListener; ApiManager forwards them
 * to its registration service.
 */
package app.callback;

import app.listener.StateListener;

/**
 * 注册请求接口
 */
public interface RegistrationLoader {
    void loadRandomRegistration(StateListener listener);

    void register(String name, String password, StateListener listener);
}
