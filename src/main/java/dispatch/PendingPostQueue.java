package dispatch;

/**
 * Both methods lock the queue itself; pollWithTimeout releases that lock while it waits up to a
 * second, then polls.
 */
final class PendingPostQueue {

    synchronized PendingPost poll() {
        return null;
    }

    synchronized PendingPost pollWithTimeout() throws InterruptedException {
        wait(1000);
        return poll();
    }

}
