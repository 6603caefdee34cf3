/*
 * Process-wide singleton. setContext keeps only the application context of what it is given, so
 * passing an activity does not keep that activity referenced.
 */
package com.s1.lib.internal;

import android.content.Context;

/**
 * Holds the application context for the SDK.
 */
public final class SdkEnvironment {
    private static final SdkEnvironment INSTANCE = new SdkEnvironment();
    private Context context;

    public static SdkEnvironment getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
