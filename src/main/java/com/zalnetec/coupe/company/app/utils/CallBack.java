/*
 * Two-argument callback that carries a key and a value back to the caller.
 */
package com.zalnetec.coupe.company.app.utils;

public interface CallBack<T, N> {
    void execute(T returnKey, N returnValue);
}
