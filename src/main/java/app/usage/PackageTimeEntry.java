/*
 * Pairs a package name with a time in ms; UsageManager records one per run of consecutive events
 * of that package.
 */
package app.usage;

public final class PackageTimeEntry {
    private String packageName;
    private long time;

    public PackageTimeEntry(String packageName, long time) {
        this.packageName = packageName;
        this.time = time;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final long getTime() {
        return this.time;
    }
}
