package com.mirotec.fitnessbuilder.util;

import java.io.File;

/**
 * Heap and storage housekeeping.
 */
public final class MemoryUtils {

    /** Below this share of the maximum heap still free, memory counts as low. */
    private static final double LOW_MEMORY_SHARE = 0.1;

    private MemoryUtils() {
    }

    /** True when less than a tenth of the heap the VM may grow to is left. */
    public static boolean isLowMemory() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        long left = runtime.maxMemory() - used;
        return left < runtime.maxMemory() * LOW_MEMORY_SHARE;
    }

    /** Deletes the file, or the folder with everything in it. A null or missing file is a no-op. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
