/*
 * Sets the device UUID and channel in AppCenterActivity.mobInfo and persists them both to a JSON
 * properties file and to shared preferences. On first run, with no properties file, it writes the
 * values already in mobInfo. Otherwise it reads the stored uuid and replaces any shorter than 32
 * characters with a new random one. It then either rewrites the file with the current channel,
 * when fixChannel is set and that channel differs from 1000616, or loads the stored channel,
 * falling back to AppUtils.getChannel and then to 1000616.
 */
package com.jaltalio.market.ui.activities;

import android.text.TextUtils;

import com.jaltalio.market.cache.AppData;
import com.jaltalio.market.data.AppUtils;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

// ====================================================================================
// 初始化UUID任务
// ====================================================================================

final class UuidInitTask implements Runnable {
    final AppCenterActivity activity;
    final boolean fixChannel;

    UuidInitTask(AppCenterActivity activity, boolean fixChannel) {
        this.activity = activity;
        this.fixChannel = fixChannel;
	}

	@Override
	public final void run() {
        try {
            // The directory is created first so that the properties file can be written into it.
            String path = AppUtils.getPropertiesDir();
            String filepath = path + File.separator + "properties";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            String uuidstr;
            if (!new File(filepath).exists()) {
                JSONObject temp = new JSONObject();
                try {
                    temp.put("uuid", AppCenterActivity.mobInfo.mUUID);
                    temp.put("channel", AppCenterActivity.mobInfo.mChannel);
                    AppUtils.saveProperties(temp.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                uuidstr = AppUtils.getProperty("uuid");
                boolean madeUuid = false;
                // 如果前面的uuid不够长就重新生成
                if (TextUtils.isEmpty(uuidstr) || uuidstr.length() < 32) {
                    // A random UUID with its dashes removed is 32 hex characters, so it passes the
                    // length check on the next start.
                    uuidstr = UUID.randomUUID().toString().replace("-", "");
                    madeUuid = true;
                }
                // Both conditions must hold to overwrite the stored channel; otherwise the stored
                // channel wins.
                if (fixChannel && !"1000616".equals(AppCenterActivity.mobInfo.mChannel)) {
                    JSONObject temp = new JSONObject();
                    try {
                        temp.put("uuid", uuidstr);
                        temp.put("channel", AppCenterActivity.mobInfo.mChannel);
                        AppUtils.saveProperties(temp.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    String channelNum = AppUtils.getProperty("channel");
                    if (TextUtils.isEmpty(channelNum)) {
                        channelNum = AppUtils.getChannel(activity);
                        if (TextUtils.isEmpty(channelNum)) {
                            channelNum = "1000616";
                        }
                    }
                    AppCenterActivity.mobInfo.mChannel = channelNum;
                    // A uuid made just now is kept for the next start.
                    if (madeUuid) {
                        // Only a newly made uuid triggers a write here; an existing one leaves the
                        // file untouched.
                        AppUtils.saveProperties(new JSONObject().put("uuid", uuidstr).put("channel", channelNum).toString());
                    }
                }
                // mobInfo.mUUID is replaced only in this branch; on first run it keeps the value
                // it already had.
                AppCenterActivity.mobInfo.mUUID = uuidstr;
            }
            
            // Runs after both branches, so preferences match mobInfo whenever no exception was
            // thrown above.
            AppData.getInstance().prefs.edit().putString("PREFERENCES_COMM_CHANNEL", AppCenterActivity.mobInfo.mChannel)
                    .putString("PREFERENCES_COMM_UUID", AppCenterActivity.mobInfo.mUUID).commit();

        } catch (OutOfMemoryError e) { 
            // Out-of-memory is caught first so it can request a collection before logging; other
            // Errors are only logged.
            System.gc(); 
            e.printStackTrace();
        } catch (Exception e){ 
            e.printStackTrace();
        } catch (Error e) { 
            e.printStackTrace();
        }
    }
}
