package com.dravinor.launcher.anim;

/**
 * The spring a drawer list would bounce with when flung past its ends. The drawer's lists are
 * handed none (AllAppsPagedView keeps a null handler), so the lists only hold it.
 */
public class SpringAnimationHandler {
}
