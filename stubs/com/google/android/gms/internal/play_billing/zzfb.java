package com.google.android.gms.internal.play_billing;

/** Stand-in for a Play Billing log record (no billing service here): the fields its builder set. */
public final class zzfb {
    final java.util.Map<String, Object> fields;

    zzfb(java.util.Map<String, Object> fields) {
        this.fields = fields;
    }

    public static zzfa zzv() {
        return new zzfa();
    }
}
