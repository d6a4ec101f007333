/*
 * Empty marker interface that the singleton component implements.
 */
package com.dravinor.launcher;

public interface LauncherApplication_GeneratedInjector {
}
