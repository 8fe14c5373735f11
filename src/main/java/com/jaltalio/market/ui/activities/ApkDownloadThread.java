/*
 * Downloads an update APK on a background thread into the cache directory and drives the UI
 * through a DownloadHandler bound to this object. run streams the response in 1 KB chunks, stores
 * the percent in progress and the target path in filePath, and posts message codes 0 (start), 1
 * (progress bar), 2 (notification), 3 (install) and 4 (delayed reset); the handler reads those
 * fields back. The owning AppCenterActivity supplies the cancelDownload flag, progress dialog and
 * notification objects, which both the loop and the handler share.
 */
package com.jaltalio.market.ui.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.jaltalio.market.data.CacheUtils;
import com.jaltalio.market.data.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

public final class ApkDownloadThread extends Thread {
    private String saveDir;
    private String url = null;
    /**
     * Percent computed from bytes read over content length; written by this thread and read by
     * DownloadHandler when messages 1 and 2 arrive.
     */
    int progress = 0;
    /**
     * Attached to the progress notification so that tapping it reopens AppCenterActivity with
     * command 8.
     */
    PendingIntent pendingIntent;

    /**
     * Set before the first chunk is read, so message 3 can hand the finished file to the
     * installer.
     */
    String filePath;
    /**
     * Taken at construction; notification updates start only once 2000 ms have passed since then.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * AppCenterActivity传递过来的上下文
     */
    final AppCenterActivity activity;

    /**
     * Created in the field initializer, so it binds to the Looper of the thread that constructs
     * this object, not the download thread.
     */
    private Handler handler = new DownloadHandler(this);

    /**
     * 下载APK
     * @param  activity 上下文
     * @param url  下载link
     */
    public ApkDownloadThread(AppCenterActivity activity, String url) {
        this.activity = activity;
        this.url = url;
        // 仅在更新中心内部进行处理
        Intent intent = new Intent(activity, AppCenterActivity.class);
        intent.putExtra("EXTRA_ID_COMMAND", 8);
        intent.putExtra("EXTRA_ID_UPDATE_DOWN_NOTIFICATION", "1");
        // Request code 13 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot and refreshes its
        // extras each time a thread is built.
        pendingIntent = PendingIntent.getActivity(activity, 13, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public final void run() {
        try {
            // Nothing is downloaded unless external storage is mounted; otherwise control goes
            // straight to the cleanup after the try.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            	// 将apk存到缓存目录
                saveDir = CacheUtils.getCacheDir().toString();
                HttpURLConnection conn = HttpUtils.openConnection(url);
                conn.connect();
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                File file = new File(saveDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Takes the name after the last slash, e.g. a URL ending in /x/app.apk gives
                // app.apk; an existing file of that name is overwritten.
                String apkName = url.substring(url.lastIndexOf("/") + 1);
                File apkFile = new File(saveDir, apkName);
                filePath = apkFile.getPath();
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                byte[] buffer = new byte[1024];
                double tempProgress = 0;
                // 下载
                handler.sendEmptyMessage(0);
                while (true) {
                    int numread = is.read(buffer);
                    count += numread;
                    // 计算进度条的当前位置
                    progress = (int) (((float) count / length) * 100);
                    // 下载进度
                    if (progress > tempProgress + 2) {
                        // Only a rise of more than 2 points triggers UI work: from 0 the first
                        // message goes out at 3%, the next at 6%, and so on.
                        tempProgress = progress;
                        // 每2%进度更新一次进度条
                        handler.sendEmptyMessage(1);
                        // Notification refreshes wait until 2 s after construction and need both
                        // the activity's manager and notification to exist.
                        if (System.currentTimeMillis() > startTime + 2000) {
                            if (null != activity.notificationManager && null != activity.updateNotification) {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }
                    // 下载完成
                    if (numread <= 0) {
                        // read returns -1 at end of stream, so message 3 starts the install and
                        // the loop exits.
                        handler.sendEmptyMessage(3);
                        break;
                    }
                    fos.write(buffer, 0, numread);
                    // Checked after each written chunk; a cancelled download leaves a partial file
                    // and sends no install message.
                    if (activity.cancelDownload) {
                        break;
                    }
                }
                fos.close();
                is.close();
            }
        } catch (MalformedURLException e) {
            // Failures cancel the notification here and again after the try.
            activity.cancelUpdateNotification();
            e.printStackTrace();
        } catch (IOException e) {
            activity.cancelUpdateNotification();
            e.printStackTrace();
        }
        // 下载完成后取消对话框显示
        activity.progressDialog.dismiss();
        // Runs on every path, even when storage was not mounted; message 4, sent 3600 ms later,
        // resets the activity's update state and clears cancelDownload.
        activity.cancelUpdateNotification();
        // 延迟一些时间再重置更新状态
        handler.sendEmptyMessageDelayed(4, 36 * 100);
    }
}
