/*
 * Immutable outcome that handlers receive. The status is OK, ERROR or WAIT, and message and data
 * may both be null, as PostResultTask passes them for every state.
 */
package com.s1.lib.plugin;

/**
 * The outcome of a plugin call: a status, a message and any data that goes with it.
 */
public final class PluginResult {

    public enum Status {
        OK, ERROR, WAIT
    }

    private final Status status;
    private final String message;
    private final Object data;

    public PluginResult(Status status, String message, Object data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
