/*
 * Keeps the running processes in static collections that Device fills: runApp adds a process and
 * its memory, while isRunning and killed read them back. The Robolectric ActivityManager then
 * answers from them, for the process list, each pid's memory and the kills. The state is static,
 * so it outlives a test until clear() empties all three.
 */
package com.calbevia.app.testing;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's running processes: their memory (which Robolectric does not answer) and the
 * kills, which take a process off the list as the phone would.
 */
@Implements(ActivityManager.class)
public class DeviceActivityManager extends ShadowActivityManager {

    static final List<ActivityManager.RunningAppProcessInfo> PROCESSES = new ArrayList<>();
    /**
     * Keyed by pid, with memory in kilobytes.
     */
    static final Map<Integer, Integer> PSS_KB = new HashMap<>();
    static final List<String> KILLED = new ArrayList<>();

    static void clear() {
        PROCESSES.clear();
        PSS_KB.clear();
        KILLED.clear();
    }

    @Implementation
    @Override
    protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        // A copy, so a kill during the caller's loop does not change the list it iterates.
        return new ArrayList<>(PROCESSES);
    }

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            Integer kb = PSS_KB.get(pids[i]);
            // A pid with no entry reports 0 kB, and all of its memory lands in otherPss.
            infos[i].otherPss = kb == null ? 0 : kb;
        }
        return infos;
    }

    @Implementation
    @Override
    protected void killBackgroundProcesses(String packageName) {
        KILLED.add(packageName);
        // The kill is recorded even when no process of that name runs.
        PROCESSES.removeIf(p -> p.processName.equals(packageName));
    }
}
