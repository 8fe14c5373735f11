/*
 * Checks whether a newer app version exists and tells the activity's handler which path to take.
 * It uses the config already in BackgroundService.cfgMap, or fetches and parses the channel config
 * and stores it there when none is cached. When the config version exceeds the installed version
 * code, it looks in the cache directory for the APK named after the end of the app URL, sending
 * message 5 if a valid file is there and 3 if it is missing or invalid. With no update, message 4
 * is sent only when notifyLatest is set.
 */
package com.jaltalio.market.ui.activities;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltalio.market.model.items.Data_cfg;
import com.jaltalio.market.background.BackgroundService;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.CacheUtils;
import com.jaltalio.market.data.HttpUtils;

import java.io.File;

// ====================================================================================
// 检查新版本任务
// ====================================================================================

final class UpdateCheckThread extends Thread {
    final AppCenterActivity activity;
    /**
     * When false, an up-to-date result sends no message at all.
     */
    final boolean notifyLatest;

    UpdateCheckThread(AppCenterActivity activity, boolean notifyLatest) {
        this.activity = activity;
        this.notifyLatest = notifyLatest;
	}

	@SuppressLint("NewApi")
	@Override
    public final void run() {
        try {
            String cacheDir = CacheUtils.getCacheDir().toString();
            String configJson;
            int i;
            String tmpdir;
            String apkName;
            String apkfile;
            
            Data_cfg cfg = BackgroundService.cfgMap.get(BackgroundService.netCfgKey);
            int version = AppUtils.getVersionCode(this.activity);
            // Both branches run the same version test; this one only adds the fetch and parse
            // first.
            if (cfg == null) {
                String updateUrl = "https://c.appstore.example/download/appcfg/" + AppUtils.getChannel(this.activity) + "_cfg.txt";
                configJson = HttpUtils.fetchText(updateUrl);
                // An empty fetch or a null parse ends the check with no message.
                if (!TextUtils.isEmpty(configJson)) {
                    Gson gson = new Gson();
                    cfg = gson.fromJson(configJson, new DataCfgTypeToken(this).getType());
                    if (cfg != null) {
                        BackgroundService.cfgMap.put(BackgroundService.netCfgKey, cfg);
                        // Config ver 25 against installed 24 looks for the APK; 24 or less counts
                        // as up to date.
                        if (cfg.getVer() > version) {
                            i = cfg.getApp_url().lastIndexOf("/");
                            apkName = cfg.getApp_url().substring(i + 1);
                            tmpdir = cacheDir;
                            // Built by hand to name the same file as File(tmpdir, apkName); it is
                            // stored as activity.apkPath only when the file exists.
                            apkfile = tmpdir + "/" + apkName;
                            File file = new File(tmpdir, apkName);
                            if (file.exists()) {
                                this.activity.apkPath = apkfile;
                                // A file that is present but fails validation is handled the same
                                // as a missing one.
                                if (AppUtils.isValidApkFile(this.activity, apkfile)) {
                                    this.activity.handler.sendEmptyMessage(5);
                                } else {
                                    this.activity.handler.sendEmptyMessage(3);
                                }
                            } else {
                                this.activity.handler.sendEmptyMessage(3);
                            }
                        } else if (notifyLatest){
                            this.activity.handler.sendEmptyMessage(4);
                        }
                    }
                }
            } else {
                // Cached config: same test as above, with no network access.
                if (cfg.getVer() > version) {
                    i = cfg.getApp_url().lastIndexOf("/");
                    apkName = cfg.getApp_url().substring(i + 1);
                    tmpdir = cacheDir;
                    apkfile = tmpdir + "/" + apkName;
                    File file = new File(tmpdir, apkName);
                    if (file.exists()) {
                        this.activity.apkPath = apkfile;
                        if (AppUtils.isValidApkFile(this.activity, apkfile)) {
                            this.activity.handler.sendEmptyMessage(5);
                        } else {
                            this.activity.handler.sendEmptyMessage(3);
                        }
                    } else {
                        this.activity.handler.sendEmptyMessage(3);
                    }
                } else if (notifyLatest){
                    this.activity.handler.sendEmptyMessage(4);
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing app URL, is only logged and no message is sent.
            e.printStackTrace();
        }
    }
}
