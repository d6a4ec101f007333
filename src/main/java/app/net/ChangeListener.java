/*
 * Notified, with no arguments, whenever a monitored network appears or is lost.
 */
package app.net;

/**
 * 网络变化
 */
public interface ChangeListener {

    public void onChanged();
}
