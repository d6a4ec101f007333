/*
 * Joins Marker and Identified under one generic type without adding any members.
 */
package app.types;

public interface TypedEntry<T> extends Marker, Identified {
}
