package com.google.android.gms.internal.play_billing;

import java.util.HashMap;

/** Stand-in for the builder of a Play Billing response log record (no billing service here). */
public final class zzfe {
    private final HashMap<String, Object> fields = new HashMap<>();

    public zzfe zzj(int responseCode) {
        fields.put("responseCode", responseCode);
        return this;
    }

    public Object zzc() {
        return new zzff(fields);
    }
}
