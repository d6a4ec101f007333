/*
 * Holds one package's summed foreground time and event-run count, built by
 * UsageManager.buildUsageItems; equals matches on package name alone.
 */
package app.usage;

public final class PackageUsageItem {

    /**
     * Number of event runs for this package; it stays writable so UsageManager can add counts from
     * other days onto it.
     */
    protected int count = 0;
    private long totalTime;
    private String packageName;

    @Override
    public final boolean equals(Object other) {
        if (other == null)
            return false;
        else if (this == other)
            return true;
        else if (((PackageUsageItem) other).packageName.equals(this.packageName))
            return true;
        return false;
    }

    public PackageUsageItem(long totalTime, String packageName) {
        this.totalTime = totalTime;
        this.packageName = packageName;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final int getCount() {
        return this.count;
    }

    public final long getTotalTime() {
        return this.totalTime;
    }

    @Override
    public final int hashCode() {
        return (this.packageName + this.totalTime).hashCode();
    }
}
