/*
 * Stand-in for the obfuscated HTTP client's request methods (com.b.a, not served on any registry):
 * the one the app uses.
 */
package com.b.a.c.b;

public enum d {
    POST
}
