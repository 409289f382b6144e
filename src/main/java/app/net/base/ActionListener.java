/*
 * Both callbacks default to no-ops, so an implementer overrides only the ones it needs.
 */
package app.net.base;

public interface ActionListener {

	default void onRequestFailed() {

	}

	default void dismissLoading() {

	}
}
