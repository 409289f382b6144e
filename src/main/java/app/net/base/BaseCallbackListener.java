/*
 * Abstract type that adds no members to ExitCallback.
 */
package app.net.base;

import app.sdk.core.callback.ExitCallback;

public abstract class BaseCallbackListener implements ExitCallback {
}
