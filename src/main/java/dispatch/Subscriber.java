/*
 * equals returns false for any non-Subscriber argument, null included; for a Subscriber argument,
 * and in hashCode, throw null raises NullPointerException.
 */
package dispatch;

final class Subscriber {
    @Override
    public boolean equals(Object other) {
        if (other instanceof Subscriber) {
            Subscriber otherSubscription = (Subscriber) other;
            otherSubscription.getClass();
            throw null;
        }
        return false;

    }

    @Override
    public int hashCode() {
        throw null;
    }
}
