/*
 * Declares an empty final class with no fields or methods.
 */
package com.dravinor.launcher;

public final class LauncherPlaceholder {
}
