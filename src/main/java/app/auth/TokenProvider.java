package app.auth;

import tasks.Task;

/**
 * Asynchronous fetch of a token, plus synchronous read and clearing.
 */
public interface TokenProvider {

    Task<String> fetchToken();

    void clearToken();

    String getToken();
}
