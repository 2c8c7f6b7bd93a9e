package net.jalvovia;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends a configured payload with POST over HTTPS and routes the outcome to the failure,
 * status-code and response callbacks.
 */
public class HttpPoster {
    // Step counters; handleFailure branches on the parity of the next step.
    public static int branchState;
    public static int branchCounter = 1;

    public String endpointUrl;

    public PayloadFormat payloadFormat;
    public String payload;
    public int timeoutMillis;

    public HashMap<String, String> headers = new HashMap<>();
    public HttpsURLConnection connection;

    public OutputStreamWriter textWriter;

    public DataOutputStream binaryOut;

    public ExecutorService executor;

    /**
     * Always sets the JSON format and JSON Content-Type and Accept headers, so the JOSE branch in
     * PostTask is not taken after this call. It never sets "charset", and each call shuts down the
     * previous pool and creates a new five-thread pool.
     */
    public final void configure(int timeoutMillis, String endpointUrl, String payload) {
        branchCounter = (branchState + 77) % 128;
        this.endpointUrl = endpointUrl;
        this.payloadFormat = PayloadFormat.JSON;
        this.timeoutMillis = timeoutMillis;
        this.payload = payload;
        this.headers.put("Content-Type", "application/json");
        this.headers.put("Accept", "application/json");
        if (this.executor != null) this.executor.shutdown();
        this.executor = Executors.newFixedThreadPool(5);
        branchCounter = (branchState + 11) % 128;
    }

    // No binary body is produced; always returns null.
    public static byte[] encodeBody(HttpPoster httpPoster) {
        branchCounter = (branchState + 13) % 128;
        httpPoster.getClass();
        branchCounter = (branchState + 37) % 128;
        return null;
    }

    /**
     * When branchState is 0, (0 + 73) % 128 is 73, which is odd, so this returns. With an even
     * result it throws a NullPointerException instead.
     */
    public void handleFailure(IOException exception, FailureType failureType) {
        branchCounter = (branchState + 73) % 128;
        if (branchCounter % 2 != 0) {
            return;
        }
        throw null;
    }

    public void onResponse(String response) {
        throw null;
    }

    public void reset() {
        branchCounter = (branchState + 81) % 128;
    }

    public void handleStatusCode(int statusCode) {
        throw null;
    }
}
