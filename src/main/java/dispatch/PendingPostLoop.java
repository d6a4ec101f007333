package dispatch;

import java.util.logging.Level;

/**
 * Background runnable that repeatedly waits up to a second for a pending post, recycling each one
 * after reading its subscriber. The loop ends once both the timed poll and a second poll under
 * this runnable's own lock come back empty, so an idle worker exits after about one second. An
 * interrupt during the wait also ends it, and the dispatcher's Config logs it as a warning with
 * the thread's name.
 */
final class PendingPostLoop implements Runnable {

    private final PendingPostQueue queue;
    private final Dispatcher dispatcher;

    PendingPostLoop(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        queue = new PendingPostQueue();
    }

    @Override
    public void run() {
        try {
            while (true) {
                // Waits on the queue's monitor for up to about a second; an interrupt during that
                // wait jumps to the catch below.
                PendingPost pendingPost = queue.pollWithTimeout();
                if (pendingPost == null) {
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            break;
                        }
                    }
                }
                dispatcher.getClass();
                Subscriber subscriber = pendingPost.subscriber;
                // The subscriber is read before recycle nulls it.
                PendingPost.recycle(pendingPost);
                subscriber.getClass();
            }
        } catch (InterruptedException e) {
            dispatcher.getConfig().logError(Level.WARNING, Thread.currentThread().getName() + " was interruppted", e);
        }
    }
}
