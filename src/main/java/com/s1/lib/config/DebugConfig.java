/*
 * A mutable static switch, false unless some code sets it.
 */
package com.s1.lib.config;

/**
 * The SDK's logging switch.
 */
public final class DebugConfig {
    public static boolean DEBUG = false;
}
