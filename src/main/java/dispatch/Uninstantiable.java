package dispatch;

public final class Uninstantiable {
    /**
     * Any subclass constructor fails too, since it must call this one.
     */
    public Uninstantiable() {
        // Construction always fails
        throw null;
    }
}
