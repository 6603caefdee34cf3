/*
 * A checked exception whose err_detail field repeats the message given to the constructor.
 */
package com.s1.lib.internal;

/**
 * A request that the server refused; err_detail says why.
 */
public class ServerError extends Exception {
    public final String err_detail;

    public ServerError(String detail) {
        super(detail);
        err_detail = detail;
    }
}
