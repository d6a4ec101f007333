package com.dravinor.launcher;

import e9.d_2;
import g9.a_2;

/**
 * Application wide component type; also carries the application injector.
 */
public abstract class LauncherApplication_HiltComponents$SingletonC implements LauncherApplication_GeneratedInjector, d_2, a_2 {
}
