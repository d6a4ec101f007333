package com.google.android.gms.internal.play_billing;

import java.util.HashMap;

/** Stand-in for the builder of a Play Billing failure's details (no billing service here). */
public final class zzfh {
    private final HashMap<String, Object> fields = new HashMap<>();

    public zzfh zzj(int responseCode) {
        fields.put("responseCode", responseCode);
        return this;
    }

    public zzfh zzi(String debugMessage) {
        fields.put("debugMessage", debugMessage);
        return this;
    }

    public zzfh zzk(int reason) {
        fields.put("reason", reason);
        return this;
    }

    public zzfj zzc() {
        return new zzfj(fields);
    }
}
