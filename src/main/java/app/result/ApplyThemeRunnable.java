/*
 * Wraps the Throwable from a failed step in a Serializable Failure, so it can be kept or passed on
 * as a value.
 */
package app.result;

import java.io.Serializable;

/**
 * Results of applying a theme: a failed step is kept as a Failure holding its exception
 * (IconShapeUtils.Failure / throwOnFailure).
 */
public final class ApplyThemeRunnable {

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
