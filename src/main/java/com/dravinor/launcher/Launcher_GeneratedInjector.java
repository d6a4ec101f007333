/*
 * Empty marker interface implemented by the activity component type.
 */
package com.dravinor.launcher;

public interface Launcher_GeneratedInjector {
}
