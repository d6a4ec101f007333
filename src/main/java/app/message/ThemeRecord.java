/*
 * Plain mutable holder for a position, path, title, selected flag and timestamp.
 */
package app.message;

public final class ThemeRecord {
    public int position;
    public String path;
    public String title;
    public boolean selected;
    public long timestamp;
}
