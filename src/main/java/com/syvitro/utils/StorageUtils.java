/*
 * Static helpers that read file system sizes through Android's StatFs and format byte counts as
 * text. The query methods return 0 for a null path or when StatFs throws. checkStorageSize
 * compares a required size against the value from getSizeStorage.
 */
package com.syvitro.utils;

import android.os.StatFs;

import java.text.DecimalFormat;

public class StorageUtils {


    public static long getAvailableStorage(String directory) {
        if (directory == null) {
            return 0;
        }

        try {
            StatFs stat = new StatFs(directory);
            long v1 = stat.getAvailableBlocksLong();
            long v2 = stat.getBlockSizeLong();
            // Free bytes are available blocks times block size, for example 1000 × 4096 =
            // 4,096,000.
            return v1 * v2;
        } catch (Exception ex) {
        }
        return 0;
    }

    public static long getSizeStorage(String directory) {

        if (directory == null) {
            return 0;
        }

        try {
            StatFs stat = new StatFs(directory);
            return stat.getTotalBytes();
        } catch (RuntimeException ex) {

        }

        return 0;
    }

    /**
     * With a null or unreadable path the size is 0, so only fileSize ≤ 0 returns true.
     */
    public static boolean checkStorageSize(String directory, long fileSize) {
        long availableStorageSize = getSizeStorage(directory);
        if (availableStorageSize >= fileSize) {
            return true;
        } else {
            return false;
        }
    }

    public static String size(long size) {
        String hrSize = null;

        long b = size;
        long k = size / 1024;
        long m = ((size / 1024) / 1024);

        // Sizes of at least 1,048,576 bytes use MB with up to two decimals, so 1,572,864 gives
        // "1.5MB". KB is truncated, so 1536 gives "1KB". Negative sizes fall through to bytes.
        if (m > 0) {
            DecimalFormat dec = new DecimalFormat("#.##");
            hrSize = dec.format(size / (1024.0f * 1024.0f)) + "MB";
        } else if (k > 0) {
            hrSize = k + "KB";
        } else {
            hrSize = b + "B";
        }

        return hrSize;
    }

    /**
     * Shows at most two fraction digits and drops trailing zeros, so 2.0 gives "2" and 1.456 gives
     * "1.46".
     */
    public static String floatForm (double d)
    {
        return new DecimalFormat("#.##").format(d);
    }

    public static String bytesToHuman (long size)
    {
        long Kb = 1  * 1024;
        long Mb = Kb * 1024;
        long Gb = Mb * 1024;
        long Tb = Gb * 1024;
        long Pb = Tb * 1024;
        long Eb = Pb * 1024;

        // Thresholds are powers of 1024, so 1536 gives "1.5 Kb"; negative sizes also land in this
        // branch.
        if (size <  Kb)                 return floatForm(        size     ) + " byte";
        if (size >= Kb && size < Mb)    return floatForm((double)size / Kb) + " Kb";
        if (size >= Mb && size < Gb)    return floatForm((double)size / Mb) + " Mb";
        if (size >= Gb && size < Tb)    return floatForm((double)size / Gb) + " Gb";
        if (size >= Tb && size < Pb)    return floatForm((double)size / Tb) + " Tb";
        if (size >= Pb && size < Eb)    return floatForm((double)size / Pb) + " Pb";
        if (size >= Eb)                 return floatForm((double)size / Eb) + " Eb";

        return "???";
    }
}
