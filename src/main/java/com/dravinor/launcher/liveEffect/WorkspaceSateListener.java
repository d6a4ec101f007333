/*
 * An interface that declares no methods, so implementing it requires nothing.
 */
package com.dravinor.launcher.liveEffect;

public interface WorkspaceSateListener {
}
