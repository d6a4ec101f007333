package com.google.android.gms.internal.play_billing;

/** Stand-in for a Play Billing log record (no billing service here): the fields its builder set. */
public final class zzff {
    final java.util.Map<String, Object> fields;

    zzff(java.util.Map<String, Object> fields) {
        this.fields = fields;
    }

    public static zzfe zzv() {
        return new zzfe();
    }
}
