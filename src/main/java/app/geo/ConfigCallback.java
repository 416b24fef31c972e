package app.geo;

/**
 * Receives the loaded config document; ConfigCallbackImpl is the one implementation.
 */
public interface ConfigCallback {
}
