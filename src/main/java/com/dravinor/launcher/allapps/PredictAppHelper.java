/*
 * Counts app launches per ComponentKey and records each app's last launch time, then ranks apps by
 * count or by recency. The constructor submits an InitPredictRunnable to the shared thread pool.
 * initPredict fills both collections from stats.log, drops entries older than seven days, and sets
 * hasReadFromStats. saveStats, insertClick and both ranking methods hold lock and call
 * checkStatus, which blocks until that flag is set. insertClick records launches from plain
 * launcher intents, and saveStats writes both collections to a temporary file and then renames it
 * over stats.log.
 */
package com.dravinor.launcher.allapps;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.UserHandle;

import androidx.core.widget.a_2;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.compat.UserManagerCompat;
import com.dravinor.launcher.util.ComponentKey;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class PredictAppHelper {

    /**
     * Orders entries by their Long value, newest first: for values 200 and 100, compare(200-entry,
     * 100-entry) returns 100.compareTo(200), which is negative, so the 200 entry sorts ahead.
     */
    private static final Comparator comparator = new Comparator<Map.Entry<ComponentKey, Long>>() {
        @Override
        public final int compare(Map.Entry<ComponentKey, Long> entry, Map.Entry<ComponentKey, Long> t1) {
            return t1.getValue().compareTo(entry.getValue());
        }
    };
    /**
     * Guards hasReadFromStats and both collections, and is the monitor that checkStatus waits on
     * and initPredict notifies.
     */
    private final Object lock = new Object();
    private Launcher launcher;
    private boolean hasReadFromStats = false;
    /**
     * Launch count per app, stored in stats.log as the int that follows each encoded key.
     */
    private HashMultiset<ComponentKey> itemHashMultiset;
    /**
     * Last launch time in milliseconds per app; like itemHashMultiset, it is null until
     * initPredict runs.
     */
    private HashMap<ComponentKey, Long> itemsHashMap;

    /**
     * Holds lock for the whole write, so no launch is recorded partway through. Writes version 2,
     * the entry count, and then for each app its deCodeString text, count and last time. If
     * opening or writing fails, the method returns before the rename and the previous stats.log
     * stays in place.
     */
    public static void saveStats(PredictAppHelper predictAppHelper) {
        synchronized (predictAppHelper.lock) {
            try {
                predictAppHelper.checkStatus();
            } catch (Throwable e) {
            }
            DataOutputStream dataOutputStream;
            try {
                dataOutputStream = new DataOutputStream(predictAppHelper.launcher.openFileOutput("stats.log.tmp", 0));
            } catch (Throwable openError) {
                return;
            }
            try {
                dataOutputStream.writeInt(2);
                dataOutputStream.writeInt(predictAppHelper.itemHashMultiset.size());
                for (Multiset.Entry<ComponentKey> entry : predictAppHelper.itemHashMultiset.entrySet()) {
                    String enCode = entry.getElement().deCodeString(predictAppHelper.launcher);
                    dataOutputStream.writeUTF(enCode);
                    dataOutputStream.writeInt(entry.getCount());
                    Long lastTime = predictAppHelper.itemsHashMap.get(entry.getElement());
                    // A missing time, or one in the future, is written as now, so saved times
                    // never lie ahead of the clock.
                    if (lastTime == null || lastTime > System.currentTimeMillis()) {
                        lastTime = System.currentTimeMillis();
                    }
                    dataOutputStream.writeLong(lastTime);
                }
                dataOutputStream.close();
            } catch (Throwable writeError) {
                try {
                    dataOutputStream.close();
                } catch (IOException closeError) {
                }
                return;
            }
            try {
                dataOutputStream.close();
            } catch (IOException closeError) {
            }
            try {
                Launcher launcher = predictAppHelper.launcher;
                // Because the rename comes only after a full write, stats.log holds either the old
                // data or the complete new data.
                launcher.getFileStreamPath("stats.log.tmp").renameTo(predictAppHelper.launcher.getFileStreamPath("stats.log"));
            } catch (Throwable renameError) {
            }
        }
    }

    /**
     * Counts a launch only for intents with action MAIN, exactly one category that is LAUNCHER,
     * and extras that are absent, empty or just a "profile" key. The profile serial number is
     * resolved to a UserHandle, and it defaults to 0 when absent.
     */
    public final void insertClick(Intent intent) {
        if (intent != null && intent.getComponent() != null) {
            boolean isLauncherIntent;
            boolean hasValidExtras;
            Intent intent2 = new Intent(intent);
            intent2.setSourceBounds(null);
            if (intent2.getComponent() == null || !"android.intent.action.MAIN".equals(intent2.getAction())) {
                isLauncherIntent = false;
            } else {
                Set categories = intent2.getCategories();
                if (categories == null || categories.size() != 1 || !intent2.getCategories().contains("android.intent.category.LAUNCHER")) {
                    hasValidExtras = false;
                } else {
                    BaseBundle extras = intent2.getExtras();
                    if (extras == null || extras.isEmpty()) {
                        hasValidExtras = true;
                    } else {
                        hasValidExtras = intent2.getExtras().size() == 1 && intent2.getExtras().containsKey("profile");
                    }
                }
                isLauncherIntent = hasValidExtras;
            }
            if (isLauncherIntent) {
                UserHandle user = UserManagerCompat.getInstance(this.launcher).getUserForSerialNumber(intent2.getLongExtra("profile", 0));
                // An unknown serial number yields no user, so the launch is not counted.
                if (user != null) {
                    ComponentKey componentKey = new ComponentKey(intent2.getComponent(), user);
                    synchronized (this.lock) {
                        try {
                            checkStatus();
                            this.itemHashMultiset.add(componentKey);
                            this.itemsHashMap.put(componentKey, System.currentTimeMillis());
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // Runs for any intent that has a component, whether or not the launch was counted.
            Utilities.THREAD_POOL_EXECUTOR.execute(new a_2(this, 1));
        }
    }

    /**
     * Returns the live map without taking lock or waiting for loading, so it is null before
     * initPredict runs.
     */
    public final HashMap<ComponentKey, Long> getItemsHashMap() {
        return this.itemsHashMap;
    }

    /**
     * Sorts apps by launch count, highest first: for counts 5 and 2, compare returns 2 - 5 = -3,
     * which puts the 5-launch app ahead. On any error the stack trace is printed and the list
     * built so far is returned.
     */
    public final ArrayList getMostUseApps() {
        ArrayList arrayList = new ArrayList();
        synchronized (this.lock) {
            try {
                checkStatus();
                Multiset.Entry<ComponentKey>[] entryArr = (Multiset.Entry[]) this.itemHashMultiset.entrySet().toArray(new Multiset.Entry[0]);
                Arrays.sort(entryArr, new Comparator<Multiset.Entry<ComponentKey>>() {
                    @Override
                    public final int compare(Multiset.Entry<ComponentKey> entry, Multiset.Entry<ComponentKey> entry2) {
                        return entry2.getCount() - entry.getCount();
                    }
                });
                for (Multiset.Entry<ComponentKey> element : entryArr) {
                    arrayList.add(element.getElement());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Lists apps by last launch time, most recent first, by sorting a copy of the map's entries
     * with comparator.
     */
    public final ArrayList getRecentUseApps() {
        ArrayList arrayList = new ArrayList();
        synchronized (this.lock) {
            try {
                checkStatus();
                ArrayList arrayList2 = new ArrayList(this.itemsHashMap.entrySet());
                Collections.sort(arrayList2, comparator);
                Iterator it = arrayList2.iterator();
                while (it.hasNext()) {
                    arrayList.add(((Map.Entry) it.next()).getKey());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Loading runs on Utilities.THREAD_POOL_EXECUTOR, so calls that go through checkStatus may
     * block until it finishes.
     */
    public PredictAppHelper(Launcher launcher2) {
        this.launcher = launcher2;
        Utilities.THREAD_POOL_EXECUTOR.execute(new InitPredictRunnable(this, 4));
    }

    /**
     * If loading throws, the flag is still set and waiters are woken, so checkStatus cannot block
     * forever; the collections then keep whatever initPredict had already loaded.
     */
    public static void initPredictSafely(PredictAppHelper predictAppHelper) {
        try {
            predictAppHelper.initPredict();
        } catch (Exception e) {
            e.printStackTrace();
            synchronized (predictAppHelper.lock) {
                predictAppHelper.hasReadFromStats = true;
                predictAppHelper.lock.notifyAll();
            }
        }
    }

    /**
     * Blocks while hasReadFromStats is false. Interrupts are swallowed and the wait resumes, so
     * only the flag ends it.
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

    /**
     * Both collections start empty, and stats.log is read only if its first int is 2.
     */
    private void initPredict() throws Exception {
        synchronized (this.lock) {
            this.itemHashMultiset = HashMultiset.create(100);
            this.itemsHashMap = new HashMap<>(100);
            DataInputStream dataInputStream = null;
            try {
                dataInputStream = new DataInputStream(this.launcher.openFileInput("stats.log"));
                try {
                    if (dataInputStream.readInt() == 2) {
                        int readInt = dataInputStream.readInt();
                        long currentTimeMillis = System.currentTimeMillis();
                        for (int i = 0; i < readInt; i++) {
                            String readUTF = dataInputStream.readUTF();
                            int readInt2 = dataInputStream.readInt();
                            long min = Math.min(dataInputStream.readLong(), currentTimeMillis);
                            ComponentKey enCodeString = ComponentKey.enCodeString(this.launcher, readUTF);
                            // 604800000 ms is seven days, so an entry is kept only if its key can
                            // be rebuilt and it was launched within the last week. For example, a
                            // time eight days back gives min + 7 days < now, and the entry is
                            // dropped.
                            if (enCodeString != null && 604800000 + min >= currentTimeMillis) {
                                this.itemHashMultiset.add(enCodeString, readInt2);
                                this.itemsHashMap.put(enCodeString, min);
                            }
                        }
                    }
                    dataInputStream.close();
                } catch (Exception e) {
                    // A read error partway through keeps the entries read so far and still marks
                    // loading as done.
                    dataInputStream.close();
                }
                this.hasReadFromStats = true;
            } catch (Exception e2) {
                // If stats.log cannot be opened, for instance when it does not exist yet, the flag
                // is not set and waiters are not notified here; initPredictSafely catches the
                // exception and does both.
                throw e2;
            }
            this.lock.notifyAll();
        }
    }
}
