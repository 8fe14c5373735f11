/*
 * Fetches the channel-specific JSON config, waits 10 s, parses it into Data_cfg and publishes it
 * in BackgroundService.cfgMap, where UpdateCheckThread and CfgBroadcastReceiver read it. If the
 * config's table timestamp is newer than the stored one, it saves intervals, version and app URL
 * in the activity's shared preferences. It then downloads the class, topic and app data whose own
 * timestamps are newer. Every successful parse ends by recording the sync time; an empty fetch
 * records it only if none was ever stored.
 */
package com.jaltalio.market.ui.activities;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltalio.market.model.items.Data_cfg;
import com.jaltalio.market.background.BackgroundService;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.HttpUtils;

/**
 * 保存配置，计算间隔时间，预热数据；
 */
public final class CfgSyncThread extends Thread {
    final AppCenterActivity activity;

    public CfgSyncThread(AppCenterActivity activity) {
        this.activity = activity;
	}

    @SuppressLint("NewApi")
	@Override
    public final void run() {
        // The channel from AppUtils is part of the file name, so each channel reads its own
        // config.
        String configFileUrl = "https://c.appstore.example/download/appcfg/" + AppUtils.getChannel(this.activity) + "_cfg.txt";
        String configJson = HttpUtils.fetchText(configFileUrl);
        if (!TextUtils.isEmpty(configJson)) {
            try {
                // The pause comes before parsing, so cfgMap stays unset for at least 10 s after a
                // successful fetch.
                CfgSyncThread.sleep(10000L);
                Gson gson = new Gson();
                Data_cfg cfg = gson.fromJson(configJson, new CfgSyncTypeToken(this).getType());
                if (cfg != null) {
                    BackgroundService.cfgMap.put(BackgroundService.netCfgKey, cfg);
                    // 在这里下载并封装获取到的数据
                    if (cfg.getT_cfg() > this.activity.settingsPrefs.getLong(BackgroundService.cfgTableKey, 0)) {
                        this.activity.prefsEditor.putLong(BackgroundService.cfgTableKey, cfg.getT_cfg());
                        this.activity.prefsEditor.putInt(BackgroundService.wifiIntervalKey, cfg.getI_wifi());
                        this.activity.prefsEditor.putInt(BackgroundService.selfUtpKey, cfg.getSelf_utp());
                        this.activity.prefsEditor.putInt(BackgroundService.versionKey, cfg.getVer());
                        this.activity.prefsEditor.putString(BackgroundService.appUrlKey, cfg.getApp_url());
                        // 更新间隔时间，下载应用列表，应用分类，专题列表
                        this.activity.prefsEditor.putInt(BackgroundService.appIntervalKey, cfg.getI_ains());
                        this.activity.prefsEditor.putInt(BackgroundService.libIntervalKey, cfg.getI_lains());
                        // Committed before the downloads, so these settings persist even if a
                        // later step throws.
                        this.activity.prefsEditor.commit();
                        // Each data set is compared with its own stored timestamp;
                        // downloadAndExtract receives that key, the new value and the shared
                        // editor.
                        if (cfg.getT_cls() > this.activity.settingsPrefs.getLong(BackgroundService.clsTableKey, 0)) {
                            this.activity.prefsEditor.putString(BackgroundService.clsUrlKey, cfg.getU_cls());
                            AppUtils.downloadAndExtract(this.activity, cfg.getU_cls(), BackgroundService.clsTableKey, cfg.getT_cls(), this.activity.prefsEditor);
                        }
                        if (cfg.getT_topic() > this.activity.settingsPrefs.getLong(BackgroundService.topicTableKey, 0)) {
                            this.activity.prefsEditor.putString(BackgroundService.topicUrlKey, cfg.getU_topic());
                            AppUtils.downloadAndExtract(this.activity, cfg.getU_topic(), BackgroundService.topicTableKey, cfg.getT_topic(), this.activity.prefsEditor);
                        }
                        if (cfg.getT_app() > this.activity.settingsPrefs.getLong(BackgroundService.appTableKey, 0)) {
                            this.activity.prefsEditor.putString(BackgroundService.appUrlListKey, cfg.getU_app());
                            AppUtils.downloadAndExtract(this.activity, cfg.getU_app(), BackgroundService.appTableKey, cfg.getT_app(), this.activity.prefsEditor);
                        }
                    }
                    // Written whether or not the config was newer.
                    this.activity.prefsEditor.putLong(BackgroundService.lastDataTimeKey, System.currentTimeMillis());
                    this.activity.prefsEditor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.activity.settingsPrefs.getLong(BackgroundService.lastDataTimeKey, 0L) == 0L) {
            try {
                this.activity.prefsEditor.putLong(BackgroundService.lastDataTimeKey, System.currentTimeMillis());
                this.activity.prefsEditor.commit();
            } catch (Exception e) {
            }
        }
    }
}
