package com.google.android.gms.internal.play_billing;

import java.util.HashMap;

/** Stand-in for the builder of a Play Billing failure log record (no billing service here). */
public final class zzfa {
    private final HashMap<String, Object> fields = new HashMap<>();

    public zzfa zzi(zzfh details) {
        fields.put("details", details.zzc());
        return this;
    }

    public zzfa zzk(int responseCode) {
        fields.put("responseCode", responseCode);
        return this;
    }

    public Object zzc() {
        return new zzfb(fields);
    }
}
