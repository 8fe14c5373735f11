package com.jaltalio.market.ui.activities;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jaltalio.market.R;
import com.jaltalio.market.background.BackgroundService;
import com.jaltalio.market.model.items.Data_cfg;

import org.json.JSONObject;

/**
 * The main screen's handler. 0 and 1 end the scan of installed apps (failed, done); 3, 4 and 5 end
 * the self-update check (newer version to download, already the latest, newer version already
 * downloaded to apkPath).
 */
final class UiHandler extends Handler {
    final AppCenterActivity activity;

    UiHandler(AppCenterActivity activity, Looper looper) {
        // Runs on the given looper; the view and Toast work below needs the main looper.
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Message 0, message 2 and any other value fall to default and do nothing.
        switch (msg.what) {
            case 1:
                // the red dot on "My" tells of updates for installed apps
                boolean hasUpdates = activity.pluginList != null && activity.pluginList.size() > 0;
                if (activity.barMyPoint != null) {
                    activity.barMyPoint.setVisibility(hasUpdates ? View.VISIBLE : View.GONE);
                }
                activity.scheduleRefresh();
                break;
            case 3:
                try {
                    // the newer version as the start's check saved it, else as the config gives it
                    String saved = activity.settingsPrefs.getString(AppCenterActivity.appJsonKey, null);
                    JSONObject app;
                    if (saved != null) {
                        app = new JSONObject(saved);
                    } else {
                        // With no saved entry, cfgMap must hold netCfgKey, or the null cfg throws
                        // and no dialog shows.
                        Data_cfg cfg = BackgroundService.cfgMap.get(BackgroundService.netCfgKey);
                        app = new JSONObject();
                        app.put("ver", String.valueOf(cfg.getVer()));
                        app.put("desc", "");
                        // The built entry has an empty description and force false, so this path
                        // never forces.
                        app.put("url", cfg.getApp_url());
                        app.put("force", false);
                    }
                    AppCenterActivity.showUpdateDialog(activity, app);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                Toast.makeText(activity, R.string.update_latest, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                // apkPath must be set before message 5 is sent.
                activity.confirmApkUpdate(activity, activity.apkPath);
                break;
            default:
                break;
        }
    }
}
