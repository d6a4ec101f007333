package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

/** Stand-in for the Google Mobile Ads SDK (not rebuilt): only the members the project calls. */
public class InitializationStatus {
    /**
     * Always empty here; the SDK maps each adapter to its status.
     */
    public Map<String, Object> getAdapterStatusMap() {
        return Collections.emptyMap();
    }
}
