/*
 * Declares server-list and game-configuration requests, both answered through a ConfigListener.
 */
package app.net.api;

public interface ConfigApi {
    void fetchServerList(String token, ConfigListener listener);
    void loadGameConfiguration(ConfigListener listener);
}
