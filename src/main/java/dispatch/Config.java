/*
 * Defines the logging callbacks used by the dispatch code, such as PendingPostLoop's interrupt
 * report. The console implementation prints "[level] message" to standard output, and logError
 * then prints the exception's stack trace to the same stream.
 */
package dispatch;

import java.util.logging.Level;

public interface Config {

    void log(Level level, String msg);

    void logError(Level level, String msg, InterruptedException exception);

    final class ConsoleLogger implements Config {

        @Override
        public void log(Level level, String msg) {
            System.out.println("[" + level + "] " + msg);
        }

        @Override
        public void logError(Level level, String msg, InterruptedException exception) {
            System.out.println("[" + level + "] " + msg);
            exception.printStackTrace(System.out);
        }
    }
}
