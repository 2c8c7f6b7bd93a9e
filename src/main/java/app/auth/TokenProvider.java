/*
 * Contract to fetch a token as an asynchronous Task, read it, or clear it.
 */
package app.auth;

import com.google.android.gms.tasks.Task;

public interface TokenProvider {

    Task<String> fetchToken();

    void clearToken();

    String getToken();
}
