package dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.exception.DispatchException;

/**
 * Drains pending posts on the looper's thread in time-bounded batches. Each message it handles
 * takes posts from its queue until the queue is empty or 10 ms of uptime have passed. It then
 * sends itself a new message, so the work continues on a later turn of the looper instead of
 * holding the thread. Each post it takes is recycled into PendingPost's pool once its subscriber
 * has been read.
 */
public final class HandlerDispatcher extends Handler {
    private final PendingPostQueue queue;
    private final Dispatcher dispatcher;
    /**
     * Time budget for one message, in milliseconds of uptime counted from the start of
     * handleMessage.
     */
    private final int maxMillis;

    public HandlerDispatcher(Dispatcher dispatcher, Looper looper) {
        super(looper);
        this.dispatcher = dispatcher;
        maxMillis = 10;
        queue = new PendingPostQueue();
    }


    @Override
    public void handleMessage(Message msg) {
        long started = SystemClock.uptimeMillis();
        while (true) {
            PendingPost pendingPost = queue.poll();
            if (pendingPost == null) {
                synchronized (this) {
                    // Check again, this time in synchronized
                    pendingPost = queue.poll();
                    if (pendingPost == null) {
                        return;
                    }
                }
            }
            dispatcher.getClass();
            Subscriber subscriber = pendingPost.subscriber;
            // recycle clears the post's fields, so the subscriber must be read first.
            PendingPost.recycle(pendingPost);
            subscriber.getClass();
            long timeInMethod = SystemClock.uptimeMillis() - started;
            if (timeInMethod >= maxMillis) {
                // sendMessage returns false when the message can't be queued, e.g. while the
                // looper is quitting, and that case surfaces as a DispatchException.
                if (!sendMessage(obtainMessage())) {
                    throw new DispatchException();
                }
                return;
            }
        }
    }
}
