/*
 * Keeps the pinned apps as an ordered list of component keys and persists them in the private file
 * pin.log. The constructor hands background work to Executor. loadPinAsync reads the file into the
 * list, marks loading as finished even when the file can't be opened, then posts a task to the UI
 * thread. savePinLog waits on the shared lock until loading has finished, so a save can't replace
 * the file before its contents are read. addPinApp, removePinApp and notifyPinChange work on the
 * in-memory list and refresh the apps view through onPinChange; none of them writes the file.
 */
package com.dravinor.launcher.allapps;

import tasks.Executor;
import tasks.TaskRunnable;

import androidx.activity.k;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.util.ComponentKey;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class PinAppHelper {
    /**
     * Pinned keys in pin order. As an ArrayList, adding the same key twice keeps both copies, and
     * remove drops only the first match.
     */
    final ArrayList<ComponentKey> cnKeys = new ArrayList<>();
    /**
     * Becomes true once loading ends, whether it succeeded or not; it is guarded by lock and
     * waited on in checkStatus.
     */
    private boolean hasReadFromStats;
    private final Launcher mLauncher;
    private final Object lock = new Object();

    public PinAppHelper(Launcher launcher) {
        this.mLauncher = launcher;
        Executor.execute(new k(this, 18));
    }

    private void initPin() throws Exception {
        synchronized (this.lock) {
            String name;
            try {
                DataInputStream dis = new DataInputStream(this.mLauncher.openFileInput("pin.log"));
                try {
                    // File layout: an int version, which must be 2, then an int count, then that
                    // many UTF strings. For example, 2, 3 and three names give three keys. Any
                    // other version is skipped and adds nothing.
                    if (dis.readInt() == 2) {
                        int total = dis.readInt();
                        int i;
                        for (i = 0; i < total; i++) {
                            name = dis.readUTF();
                            this.cnKeys.add(ComponentKey.enCodeString(this.mLauncher, name));
                        }
                    }
                } catch (Exception e) {
                    // A truncated or corrupt file ends the loop at that point; keys already read
                    // stay in the list.
                    e.printStackTrace();
                } finally {
                    try {
                        dis.close();
                    } catch (Exception ignored) {
                    }
                }
                // Set whether parsing succeeded or not. Only a failure to open the file skips this
                // line, and loadPinAsync covers that case.
                this.hasReadFromStats = true;
                // Wake up any thread waiting in checkStatus().
                this.lock.notifyAll();
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Blocks until loading is done. wait releases the lock, so the loader's synchronized block can
     * run meanwhile. Interrupts are swallowed and the loop waits again, so it returns only once
     * hasReadFromStats is true.
     */
    private void checkStatus() {
        synchronized (this.lock) {
            while (!this.hasReadFromStats) {
                try {
                    this.lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public void addPinApp(AppInfo appInfo) {
        // Appends at the end, so the newest pin is last. The change stays in memory until
        // savePinLog runs.
        this.cnKeys.add(appInfo.toComponentKey());
        this.mLauncher.getAppsView().onPinChange();
    }

    public boolean containerApp(AppInfo appInfo) {
        // ArrayList.contains compares with ComponentKey.equals.
        return this.cnKeys.contains(appInfo.toComponentKey());
    }

    public void removePinApp(AppInfo appInfo, boolean isNotify) {
        this.cnKeys.remove(appInfo.toComponentKey());
        // With isNotify false the list still changes, but the apps view is not refreshed.
        if (isNotify) {
            this.mLauncher.getAppsView().onPinChange();
        }
    }

    public static void savePinLog(PinAppHelper pinAppHelper) {
        synchronized (pinAppHelper.lock) {
            try {
                // Holding the lock here does not block the loader, because wait inside checkStatus
                // gives the lock up until notifyAll.
                pinAppHelper.checkStatus();
            } catch (Throwable e) {
            }
            try {
                // Written to a temp file first; it replaces pin.log only after a complete write.
                DataOutputStream dos = new DataOutputStream(pinAppHelper.mLauncher.openFileOutput("pin.log.tmp", 0));
                try {
                    // Same layout initPin reads: version 2, the count, then one UTF string per
                    // key, in list order.
                    dos.writeInt(2);
                    dos.writeInt(pinAppHelper.cnKeys.size());
                    for (int i = 0; i < pinAppHelper.cnKeys.size(); i++) {
                        ComponentKey key = pinAppHelper.cnKeys.get(i);
                        // writeUTF throws when a string's encoded form exceeds 65535 bytes. That
                        // exception skips the rename and is swallowed by the outer catch, so
                        // pin.log keeps its earlier contents.
                        dos.writeUTF(key.deCodeString(pinAppHelper.mLauncher));
                    }
                } finally {
                    try {
                        dos.close();
                    } catch (IOException e) {
                    }
                }
                try {
                    // getFileStreamPath resolves both names in the app's private files directory,
                    // where openFileOutput wrote the temp file.
                    pinAppHelper.mLauncher.getFileStreamPath("pin.log.tmp").renameTo(pinAppHelper.mLauncher.getFileStreamPath("pin.log"));
                } catch (Throwable e) {
                }
            } catch (Throwable e) {
            }
        }
    }

    public static void loadPinAsync(PinAppHelper pinAppHelper) {
        try {
            pinAppHelper.initPin();
        } catch (Exception e) {
            // initPin throws when pin.log is missing or can't be opened. The flag is set here
            // instead, so savePinLog does not wait forever.
            synchronized (pinAppHelper.lock) {
                pinAppHelper.hasReadFromStats = true;
                pinAppHelper.lock.notifyAll();
            }
        }
        // Posted in both outcomes, after the flag is already set.
        pinAppHelper.mLauncher.runOnUiThread(new TaskRunnable(pinAppHelper, 16));
    }

    public static void notifyPinChange(PinAppHelper pinAppHelper) {
        // The same refresh addPinApp triggers, reachable with only the helper in hand.
        pinAppHelper.mLauncher.getAppsView().onPinChange();
    }
}
