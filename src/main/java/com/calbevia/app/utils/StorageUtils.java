/*
 * Lists storage volumes as absolute paths, numbered from 1 in the order they are found.
 * getStorageList starts from the primary external storage if it is mounted, adds qualifying mount
 * points from /proc/mounts, and then wraps each path in a StorageInfo.
 */
package com.calbevia.app.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    /**
     * path is absolute; number is the 1-based position in getStorageList's result.
     */
    public static class StorageInfo {
        public final String path;
        public final int number;

        StorageInfo(String path, int number) {
            this.path = path;
            this.number = number;
        }
    }

    /**
     * The mounted storage volumes: the primary external storage first, then every other volume
     * that /proc/mounts lists under /storage (removable cards), skipping the primary's own mounts.
     */
    public static List<StorageInfo> getStorageList() {
        List<StorageInfo> list = new ArrayList<StorageInfo>();
        List<String> paths = new ArrayList<String>();
        // An unmounted primary is left out, so the first entry may be a card, and that card gets
        // number 1.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each /proc/mounts line is space-separated, and its second field is the mount
                // point; for example, "/dev/fuse /storage/emulated fuse ..." gives
                // /storage/emulated.
                String[] parts = line.split(" ");
                // Keeps readable mount points under /storage/, except /storage/self, that are not
                // yet listed and are not a prefix of the first listed path. For example, with
                // /storage/emulated/0 first, /storage/emulated is dropped. If the primary was
                // unmounted, this prefix check compares against the first card found instead.
                if (parts.length > 1 && parts[1].startsWith("/storage/") && !parts[1].startsWith("/storage/self")
                        && !paths.contains(parts[1]) && (paths.isEmpty() || !paths.get(0).startsWith(parts[1]))
                        && new File(parts[1]).canRead()) {
                    paths.add(parts[1]);
                }
            }
        } catch (Exception e) {
            // Any read or parse failure keeps the paths found so far.
            e.printStackTrace();
        } finally {
            // Errors on close are ignored, since the paths are already collected.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }
        // Numbers follow list order, so index 0 becomes 1.
        for (int i = 0; i < paths.size(); i++) {
            list.add(new StorageInfo(paths.get(i), i + 1));
        }
        // Empty when the primary is unmounted and no mount line qualifies.
        return list;
    }
}
