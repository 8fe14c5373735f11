/*
 * Reports device memory and external storage figures and formats byte counts for display. Memory
 * comes back in MB, and storage in bytes or -1 when unmounted. legacyStatFs is set once at class
 * load and chooses the int StatFs getters before API 18 and the long ones from then on.
 */
package com.jaltalio.market.data;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.jaltalio.market.HHApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public final class SizeFormatter {

    private static final boolean legacyStatFs;

    static {
        legacyStatFs = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static long getAvailableMemory() {

        ActivityManager activityManager = (ActivityManager) HHApp.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is in bytes, so 1610612736 becomes 1536 MB.
        return memoryInfo.availMem / 1048576;
    }


    public static long getTotalMemory() {

        // /proc/meminfo 读出的内核信息进行解释
        final String path = "/proc/meminfo";
        String firstLine = null;
        long totalRam = 0;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            // 读取meminfo第一行，系统总内存大小
            firstLine = br.readLine().split("\\s+")[1];
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (firstLine != null) {
            totalRam = Long.parseLong(firstLine);
        }


        // 3882736 kB / 1024 gives 3791 MB; an unreadable file gives 0.
        return totalRam / 1024;
    }

    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @SuppressLint("NewApi")
    public static long getAvailableStorage() {

        long result = -1L ;

        if (isExternalStorageMounted()) {

            File storagePath = Environment.getExternalStorageDirectory();

            StatFs sf = new StatFs(storagePath.getAbsolutePath());

            // The int and long branches of each conditional promote to long, so the product is
            // long either way; 4096-byte blocks times 1000000 gives 4096000000.
            result = (legacyStatFs ? sf.getBlockSize() : sf.getBlockSizeLong()) * (legacyStatFs ? sf.getAvailableBlocks() : sf.getAvailableBlocksLong());
        }

        return result;
    }

    @SuppressLint("NewApi")
    public static long getTotalStorage() {

        long result = -1L ;

        if (isExternalStorageMounted()) {

            File storagePath = Environment.getExternalStorageDirectory();

            StatFs sf = new StatFs(storagePath.getAbsolutePath());

            result = (legacyStatFs ? sf.getBlockSize() : sf.getBlockSizeLong()) * (legacyStatFs ? sf.getBlockCount() : sf.getBlockCountLong());
        }

        return result;
    }

    /**
     * 1100000 exceeds 999*1024 = 1022976, so it prints 1100000/1048576 as 1.0M, while 1000000
     * stays 976.6K. Formatting follows the default locale.
     */
    public static String formatSize(float fileSize) {


        final float kb = 1024.0f;

        final float mb = kb * 1024.0f;

        final float gb = 1073741824F;

        final float tb = 1099511627776F;

        String size = "";

        // switch to the next unit once the value exceeds 999 of the smaller one
        if (fileSize > 999f * gb) {

            size = String.format("%.1fT", fileSize / tb);

        } else if (fileSize > 999f * mb) {

            size = String.format("%.1fG", fileSize / gb);

        } else if (fileSize > 999f * kb) {

            size = String.format("%.1fM", fileSize / mb);

        } else if (fileSize > 999f) {

            size = String.format("%.1fK", fileSize / kb);

        } else {

            // Values of 999 or less print the raw float, such as 512.0B.
            size = fileSize + "B";

        }

        return size;
    }

}
