/*
 * The outcome of a background request: a result object or a ServerError.
 */
package com.s1.lib.internal;

public interface RequestCallback {
    void onSuccess(Object result);

    void onFailure(ServerError error);
}
