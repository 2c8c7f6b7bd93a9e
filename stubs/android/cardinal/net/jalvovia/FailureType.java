package net.jalvovia;

/** Stand-in for the Cardinal Mobile SDK (EMV 3-D Secure; billing, not served): why a post failed. */
public enum FailureType {
    PROTOCOL_EXCEPTION, MALFORMED_URL_EXCEPTION, SOCKET_TIMEOUT_EXCEPTION, IO_EXCEPTION
}
