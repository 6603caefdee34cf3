/*
 * A fixed pool of one thread, so requests run one at a time in the order they were submitted;
 * LuaHost.settle relies on this.
 */
package com.s1.lib.internal;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The one executor on which the SDK's requests run, off the caller's thread.
 */
public final class ExecutorProvider {
    private static final ThreadPoolExecutor EXECUTOR = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);

    public static ThreadPoolExecutor getExecutor() {
        return EXECUTOR;
    }
}
