/*
 * Declares named and random registration, both reported through a RegisterListener.
 */
package app.net.api;

public interface RegistrationApi {
    void registerAccount(String name, String password, RegisterListener listener);
    void loadRandomRegistration(RegisterListener listener);
}
