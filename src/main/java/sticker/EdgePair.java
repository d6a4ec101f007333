/*
 * Holds two Edge values in public fields that callers may reassign.
 */
package sticker;

public final class EdgePair {
    public Edge first;
    public Edge second;

    public EdgePair(Edge first, Edge second) {
        this.first = first;
        this.second = second;
    }
}
