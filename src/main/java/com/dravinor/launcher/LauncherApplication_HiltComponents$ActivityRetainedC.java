package com.dravinor.launcher;

import e9.f_2;

/**
 * Component type for state that survives activity recreation.
 */
public abstract class LauncherApplication_HiltComponents$ActivityRetainedC implements e9.a_2, f_2, g9.a_2 {
}
