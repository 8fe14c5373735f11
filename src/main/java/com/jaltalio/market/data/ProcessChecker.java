/*
 * Checks whether a class name appears in a package name of the first entry returned by
 * getRunningAppProcesses.
 */
package com.jaltalio.market.data;

import android.annotation.SuppressLint;
import android.app.ActivityManager;

import java.util.List;

final class ProcessChecker {
    final ActivityManager activityManager;

    final Class targetClass;

    ProcessChecker(ActivityManager activityManager, Class targetClass) {
        this.activityManager = activityManager;
        this.targetClass = targetClass;
    }

    /**
     * Only the first process entry is examined, and each package name is tested with contains
     * against targetClass.getName(). For example, com.x.Svc would match a package "com.x.Svc.ext"
     * but not "com.x". The method returns false for a null or empty list, no match, or any
     * exception.
     */
    @SuppressLint("NewApi")
    public final boolean isTargetRunning() {
        try {
            List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
            ActivityManager.RunningAppProcessInfo currentProcess = null;
            if (processList != null && processList.size() > 0) {
                currentProcess = processList.get(0);
            }
            if (currentProcess != null) {
                for (String pkgName : currentProcess.pkgList) {
                    if (pkgName.contains(targetClass.getName())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
