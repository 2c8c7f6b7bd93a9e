package net.jalvovia;

/** Stand-in for the Cardinal Mobile SDK (EMV 3-D Secure; billing, not served): the body formats of its HTTP poster. */
public enum PayloadFormat {
    JSON, JOSE
}
