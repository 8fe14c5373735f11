/*
 * Reacts to three broadcasts for AppCenterActivity. A WLAN update schedules a plugin list refresh
 * 500 ms later on the activity's handler. A background data update deletes rows older than the
 * matching timestamp in the shared network config. An install failure reopens the installer on the
 * file path carried in the intent.
 */
package com.jaltalio.market.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltalio.market.model.CacheDbHelper;
import com.jaltalio.market.model.items.Data_cfg;
import com.jaltalio.market.background.BackgroundService;
import com.jaltalio.market.data.ActionConstants;
import com.jaltalio.market.data.AppUtils;

final class CfgBroadcastReceiver extends BroadcastReceiver {
    final AppCenterActivity activity;

    CfgBroadcastReceiver(AppCenterActivity activity) {
        this.activity = activity;
	}

	@Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The action must be non-null here, since equals is called on it.
        if (action.equals("wlan_update")) {
            // 延时更新执行
            activity.handler.postDelayed(new PluginListRefresher(this), 500L);
        }
        if (action.equals(BackgroundService.updateSuccessAction)) {
            // The extra picks which table to prune; the cutoff times come from the config held in
            // BackgroundService.cfgMap, and nothing is deleted while that config is absent.
            String schemeType = intent.getStringExtra(BackgroundService.dataNameKey);
            Data_cfg cfg = BackgroundService.cfgMap.get(BackgroundService.netCfgKey);
            CacheDbHelper helper = CacheDbHelper.getInstance(activity);
            if (schemeType.equals(BackgroundService.dataAppKey)) {
                // 删除过期插件
                if (cfg != null) {
                    helper.deletePluginAppsByUpdateTime(cfg.getT_app());
                }
            } else if (schemeType.equals(BackgroundService.dataClsKey)) {
                // 删除过期分类
                if (cfg != null) {
                    helper.deleteClassesByUpdateTime(cfg.getT_cls());
                }
            } else if(schemeType.equals(BackgroundService.dataTopicKey)) {
                // 删除过期专题
                if (cfg != null) {
                    // Topic apps are pruned before the topics themselves, both with the same topic
                    // cutoff.
                    helper.deleteTopicAppsByUpdateTime(cfg.getT_topic());
                    helper.deleteTopicsByUpdateTime(cfg.getT_topic());
                }
            }
        }
        if (action.equals(ActionConstants.installFailAction)) {
            // The failed file is handed straight back to the installer.
            String filePath = intent.getStringExtra("file_path");
            // 直接跳转安装
            AppUtils.installApk(activity, filePath);
        }
    }
}
