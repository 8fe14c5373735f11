/*
 * Scans installed packages and fills the activity's pluginList with cached plugin records whose
 * version is newer than the installed version code. It then reports on the activity's handler:
 * message 1 after the scan, or 0 if setup or listing throws. System apps and updated system apps
 * are never matched. Before scanning, it sends a stat request and clears pending tasks.
 */
package com.jaltalio.market.ui.activities;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.jaltalio.market.model.CacheDbHelper;
import com.jaltalio.market.model.items.PluginItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// ====================================================================================
// 扫描已安装应用任务
// ====================================================================================

final class InstalledScanTask implements Runnable {
    final AppCenterActivity activity;

    InstalledScanTask(AppCenterActivity activity) {
        this.activity = activity;
	}

	@Override
    public final void run() {
        try {
            // 上报日志
            this.activity.loadText("", "", "http://stat.appstore.example/api/getdata?id=0");
            AppCenterActivity.clearTasks();
            // The list object is reused across runs; clearing it keeps entries from an earlier
            // scan from being counted twice.
            if (this.activity.pluginList == null) {
                this.activity.pluginList = new ArrayList<PluginItem>();
            } else {
                this.activity.pluginList.clear();
            }
            List<PackageInfo> packageInfoList = this.activity.getPackageManager().getInstalledPackages(0);
            PluginItem item;
            CacheDbHelper dbHelper = CacheDbHelper.getInstance(this.activity);
            for (int i = 0; i < packageInfoList.size(); i++) {
                // A failure for one package skips only that package.
                try {
                    PackageInfo packageInfo = packageInfoList.get(i);
                    // Lowercased with the English locale so case folding does not depend on the
                    // device language.
                    final String label = packageInfo.applicationInfo.loadLabel(this.activity.getPackageManager()).toString().toLowerCase(Locale.ENGLISH);
                    final String referer = packageInfo.packageName;
                    item = new PluginItem();
                    // 系统应用或已更新的系统应用
                    if (((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0) 
                    		|| ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0)) {
                        item.isSysApp = true;
                    } else {
                        item.isSysApp = false;
                    }
                    item.name = label;
                    item.referer = referer;
                    // lastUpdateTime is in milliseconds since the epoch.
                    item.createtime = packageInfo.lastUpdateTime;
                    if (!item.isSysApp) {
                        PluginItem installedPlugin = dbHelper.getPluginAppByReferer(item.referer);
                        // Cached ver 12 against installed versionCode 10 adds the cached record;
                        // an equal or lower value adds nothing.
                        if (installedPlugin != null && installedPlugin.ver > packageInfo.versionCode) {
                            this.activity.pluginList.add(installedPlugin);
                        }
                    }
                } catch (Exception e) {                   
                }
            }
            // Sent even when no updates were found; pluginList is then empty.
            this.activity.handler.sendEmptyMessage(1);
        } catch (Exception e) {
            this.activity.handler.sendEmptyMessage(0);
        }
    }

}
