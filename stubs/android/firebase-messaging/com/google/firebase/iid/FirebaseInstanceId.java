// Stand-in: Firebase's token call (the push server's registration; not rebuilt here). The device's token is made
// once per run, as the push server would hand out one.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    /**
     * A new token per process in this stub; Firebase keeps a device's token across runs.
     */
    private final String token = "device-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** This device's registration token. */
    public String getToken() {
        return token;
    }
}
