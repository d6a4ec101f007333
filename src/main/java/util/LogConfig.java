/*
 * Holds one global, mutable log level that starts at 0.
 */
package util;

/**
 * The ad code's log level; it reads it beside each state change and logs nothing itself.
 */
public final class LogConfig {
    public static int level = 0;
}
