/*
 * Stand-in for the obfuscated HTTP client's reply callback (com.b.a, not served on any registry):
 * told on the main thread how a request ends.
 */
package com.b.a.c;

public interface e {

    /** The server answered; reply is the body of its answer. */
    void onSuccess(String reply);

    /** No answer (no connection, or an HTTP error); message says why. */
    void onFailure(String message);
}
