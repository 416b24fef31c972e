package app.auth;

import com.google.android.gms.tasks.Task;

/**
 * Supplies an auth token as an asynchronous task or directly, and can invalidate it.
 */
public interface TokenProvider {
    Task<String> requestToken();

    String getToken();

    void invalidateToken();
}
