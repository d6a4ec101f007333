package com.google.android.gms.internal.play_billing;

/** Stand-in for a Play Billing log record (no billing service here): the fields its builder set. */
public final class zzfj {
    final java.util.Map<String, Object> fields;

    zzfj(java.util.Map<String, Object> fields) {
        this.fields = fields;
    }

    public static zzfh zzv() {
        return new zzfh();
    }
}
