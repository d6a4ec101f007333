package com.dravinor.launcher;

import d9.g;
import g9.a_2;

/**
 * View model scope component type implemented by the view model component.
 */
public abstract class LauncherApplication_HiltComponents$ViewModelC implements g, a_2 {
}
