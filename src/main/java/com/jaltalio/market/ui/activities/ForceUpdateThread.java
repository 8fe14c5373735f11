/*
 * Streams the file at url into the cache directory and passes its path to installApk with a null
 * third argument. BackgroundService.isDownloading is set for the whole download, and both it and
 * forceUpdating are cleared in finally; any exception is printed and ends the work there.
 */
package com.jaltalio.market.ui.activities;

import com.jaltalio.market.background.BackgroundService;
import com.jaltalio.market.data.ActionConstants;
import com.jaltalio.market.data.CacheUtils;
import com.jaltalio.market.data.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * A forced update on a device with root or system rights: downloads the market's new version
 * without asking and installs it quietly.
 */
final class ForceUpdateThread extends Thread {
    final AppCenterActivity activity;
    final String url;

    ForceUpdateThread(AppCenterActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            BackgroundService.isDownloading = true;
            // The file name is everything after the last slash: ".../market.apk" gives
            // "market.apk", and a url with no slash keeps its whole text, since -1 + 1 is 0.
            File apk = new File(CacheUtils.getCacheDir(), url.substring(url.lastIndexOf("/") + 1));
            HttpURLConnection conn = HttpUtils.openConnection(url);
            conn.connect();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            ActionConstants.installApk(activity, apk.getPath(), null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BackgroundService.isDownloading = false;
            BackgroundService.forceUpdating = false;
        }
    }
}
