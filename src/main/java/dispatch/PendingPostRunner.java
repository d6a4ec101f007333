package dispatch;

/**
 * Runnable that handles at most one pending post per run. It polls its queue once and throws
 * IllegalStateException if nothing is waiting. Otherwise it recycles the post after reading its
 * subscriber.
 */
final class PendingPostRunner implements Runnable {

    private final PendingPostQueue queue;
    private final Dispatcher dispatcher;

    PendingPostRunner(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        queue = new PendingPostQueue();
    }

    @Override
    public void run() {
        PendingPost pendingPost = queue.poll();
        if (pendingPost == null) {
            throw new IllegalStateException("No pending post available");
        }
        dispatcher.getClass();
        Subscriber subscriber = pendingPost.subscriber;
        PendingPost.recycle(pendingPost);
        subscriber.getClass();
    }

}
