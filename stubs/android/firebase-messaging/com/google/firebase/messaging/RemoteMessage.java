// Stand-in: Firebase Cloud Messaging's message (a push server's message; not rebuilt here): its data only.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    /**
     * This stub builds a message from a data map; Firebase's constructor takes a Bundle.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    /** The message's data payload, key to value. */
    public Map<String, String> getData() {
        return data;
    }
}
