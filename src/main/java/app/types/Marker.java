/*
 * Declares an empty marker interface with no members, which TypedEntry extends.
 */
package app.types;

public interface Marker {

}
