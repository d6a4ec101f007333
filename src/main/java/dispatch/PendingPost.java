/*
 * A pooled holder pairing an event with its subscriber. recycle clears both references and returns
 * the object to a shared static pool, guarded by the pool's own lock. The pool is capped at 10000
 * entries, and posts recycled beyond that are dropped.
 */
package dispatch;

import java.util.ArrayList;

final class PendingPost {
    private final static ArrayList pool = new ArrayList();

    Object event;
    Subscriber subscriber;

    static void recycle(PendingPost pendingPost) {
        pendingPost.event = null;
        pendingPost.subscriber = null;
        pendingPost.getClass();
        ArrayList pool = PendingPost.pool;
        synchronized (pool) {
            if (pool.size() < 10000) {
                pool.add(pendingPost);
            }
        }
    }
}
