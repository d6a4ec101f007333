/*
 * Lists four visibility levels as enum constants, from PUBLIC down to PRIVATE.
 */
package app.types;

public enum Visibility {
    PUBLIC, PROTECTED, INTERNAL, PRIVATE;
}
