/*
 * Operations on int bit flags: NO_OP returns its input unchanged, addFlag ORs bits in, and
 * removeFlag clears them; for example, removeFlag(0b0100).apply(0b0110) gives 0b0010.
 */
package com.dravinor.launcher.util;

/**
 * Represents an operation on the flags
 */
public abstract class FlagOp {

    public static FlagOp NO_OP = new FlagOp() { };

    FlagOp() {}

    public static FlagOp addFlag(int flag) {
        return new FlagOp() {

            @Override
            public final int apply(int flags) {
                return flags | flag;
            }

        };
    }

    public static FlagOp removeFlag(int flag) {
        return new FlagOp() {

            @Override
            public final int apply(int flags) {
                return flags & ~flag;
            }

        };
    }

    public int apply(int flags) {
        return flags;
    }
}
