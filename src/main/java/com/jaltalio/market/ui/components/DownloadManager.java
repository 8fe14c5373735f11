/*
 * Coordinates app downloads through static state shared by the task classes: a scheduler with
 * three worker threads, the per-URL DownloadMsg map, a main-looper handler and a lazily built
 * notification manager. Public calls such as download, pauseTask, cancelTask and redownload each
 * start a new thread running one task class. Before queuing, getDownloadInfo either creates the
 * database record and byte ranges from a size probe or rebuilds progress from saved ranges.
 * getInstance sets appContext and starts the scheduler on its first call.
 */
package com.jaltalio.market.ui.components;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.jaltalio.market.HHApp;
import com.jaltalio.market.R;
import com.jaltalio.market.cache.AppData;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.HttpUtils;
import com.jaltalio.market.entity.DownloadInfo;
import com.jaltalio.market.entity.DownloadInfoTask;
import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.entity.DownloadMsg;
import com.jaltalio.market.model.DownloadDbHelper;
import com.jaltalio.market.model.PluginDatabase;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.DownloadsActivity;
import com.jaltalio.market.ui.download.DownloadScheduler;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DownloadManager {
	static final String tag = DownloadManager.class.getSimpleName();
	static DownloadManager instance;
	static DownloadScheduler scheduler;
	public static Context appContext;//需要的上下文
	//下载通知栏
	static NotificationManagerCompat notificationManager  = null;
	/**
	 * Per-URL download state keyed by URL. PrepareTask fills it, and finish, cancel and redownload
	 * remove entries; it is read both from the handler and from worker threads.
	 */
	static Map<String, DownloadMsg> downloadMsgs = new HashMap<String, DownloadMsg>();
	private static int threadCount = 3;
	/**
	 * Number of byte ranges a download is split into when the server allows ranges; otherwise one
	 * range is used.
	 */
	static int chunkCount = 2;
	static boolean notificationsEnabled = true;
	private static BroadcastReceiver packageReceiver = null;
	private static IntentFilter packageFilter = null;
	/**
	 * Created on the main looper, so every message handled by DownloadHandler runs on the UI
	 * thread.
	 */
	static Handler handler = new DownloadHandler(Looper.getMainLooper());

	/**
	 * Returns null only for a null item or URL. A new URL is saved and its size probed; a positive
	 * size is split into ranges that are stored as task rows. A known URL is rebuilt from its
	 * saved ranges. If the size stays zero or less, the returned DownloadInfo is left unfilled.
	 */
	static DownloadInfo getDownloadInfo(DownloadItem item) {
		DownloadInfo downloadInfo = null;
		List<DownloadInfoTask> infos = null;
		int compeleteSize = 0;
		if (item != null && item.getUrl() != null) {
			downloadInfo = new DownloadInfo();
			String url = item.getUrl();
			String localPath = item.getFullLocalPath();
			int fileSize;
			if (!DownloadDbHelper.getInstance(appContext).hasDownloadUrl(item.getUrl())) {
				DownloadDbHelper.getInstance(appContext).saveItem(item);
				fileSize = fetchFileSize(item);
				int parts;
				if (item.isAllowRangs()) {
					parts = chunkCount;
				} else {
					parts = 1;
				}
				if (fileSize > 0) {
					// split the file into ranges, the last one takes the remainder
					int range = fileSize / parts;
					infos = new ArrayList<DownloadInfoTask>();
					for (int i = 0; i < parts - 1; i++) {
						infos.add(new DownloadInfoTask(i, i * range, (i + 1) * range - 1, 0, url, localPath));
					}
					infos.add(new DownloadInfoTask(parts - 1, (parts - 1) * range, fileSize - 1, 0, url, localPath));
					DownloadDbHelper.getInstance(appContext).saveTasks(infos);
					item.setCompeleteSize(0);
					item.setFileSize(fileSize);
					DownloadDbHelper.getInstance(appContext).saveItem(item);
				} else {
					AppData.getInstance().downloadingItems.remove(item.referer);
				}
			} else {
				infos = DownloadDbHelper.getInstance(appContext).getTasks(url);
				fileSize = 0;
				for (DownloadInfoTask info : infos) {
					compeleteSize += info.getCompeleteSize();
					// Each range contributes end - start + 1 bytes, so ranges 0-499 and 500-1000
					// rebuild a size of 1001.
					fileSize = info.getEndPos() - info.getStartPos() + 1 + fileSize;
				}
			}
			if (fileSize > 0) {
				Random random = new Random();
				DownloadDbHelper.getInstance(appContext).setCompleteSize(url, compeleteSize);
				downloadInfo.setNotificationId(random.nextInt());
				downloadInfo.setFileSize(fileSize);
				downloadInfo.setCompeleteSize(compeleteSize);
				downloadInfo.setDownUrl(url);
				downloadInfo.setChildDownInfos(infos);
			}
		}
		return downloadInfo;
	}

	/**
	 * With noAsk, the APK is installed directly, after a package added/replaced receiver is
	 * registered once per process. Without noAsk, an install dialog is shown instead.
	 */
	public static void openDownloadedFile(Context context, DownloadMsg msg){
		if(msg.noAsk){
			if(null == packageReceiver){
				packageReceiver = new PackageAddedReceiver();
				packageFilter = new IntentFilter();
				packageFilter.addDataScheme("package");
				packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
				packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
				HHApp.getAppContext().registerReceiver(packageReceiver, packageFilter);
			}
			PluginItem uninstalled = PluginDatabase.getInstance(HHApp.getAppContext()).findUninstalledByUrl(msg.url);
			if(uninstalled != null && TextUtils.isEmpty(uninstalled.referer)){
				AppUtils.getApkPackageInfo(HHApp.getAppContext(), msg.fullpath);
			}
			AppUtils.installApk(context, msg.fullpath);
		}else{
			AppUtils.showInstallDialog(context, msg.fullpath);
		}
	}

	private DownloadManager(Context context){
		appContext = context;
	}
	
	/**
	 * The first call stores its context as appContext and starts a scheduler with threadCount
	 * workers; later calls ignore their argument.
	 */
	public static DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
			scheduler = new DownloadScheduler(threadCount);
			scheduler.start();
		}
		return instance;
	}

	public static boolean isRunning(String url) {
		boolean result = false;
		if (scheduler != null)
			result = scheduler.hasTask(url);
		return result;
	}

	public static boolean hasRunningTasks() {
		boolean result = false;
		if (scheduler != null)
			result = scheduler.hasTasks();
		return result;
	}

	static void ensureNotificationManager(){
		if (notificationManager == null) {
			notificationManager = NotificationManagerCompat.from(appContext);
		}
	}
	
	public static void cancelAllNotifications() {
		if(notificationManager != null)notificationManager.cancelAll();
	}

	public static void warmUp() {
	}

	public static void setNotificationsEnabled(boolean enabled) {
		notificationsEnabled = enabled;
	}

	/**
	 * Reuses or creates the builder stored on the message, so updates replace one notification.
	 * Each call gives it a fresh layout with the bar at progress out of maxProgress; devices below
	 * Honeycomb get the low layout.
	 */
	static NotificationCompat.Builder buildProgressNotification(DownloadMsg msg, String title, int maxProgress, int progress) {
		NotificationCompat.Builder builder;
		if (null == msg.notifBuilder) {
			builder = msg.notifBuilder = new NotificationCompat.Builder(appContext);
		} else {
			builder = msg.notifBuilder;
		}
		RemoteViews contentView = new RemoteViews(appContext.getPackageName(), 
				Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? R.layout.custom_notification_progressbar_low : R.layout.custom_notification_progressbar);
		contentView.setProgressBar(android.R.id.progress, maxProgress, progress, false);
		contentView.setTextViewText(android.R.id.text1, title);
		builder.setContent(contentView).setSmallIcon(R.drawable.download_anim).setWhen(System.currentTimeMillis()).setAutoCancel(true).setDefaults(Notification.DEFAULT_LIGHTS);
		
		return builder;
	}
	
	/**
	 * isDown serves as both the EXTRA_ID_OPEN value and the request code, so 0 and 1 yield two
	 * distinct PendingIntents, and FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
	 */
	static PendingIntent createContentIntent(int isDown) {
		Intent intent = new Intent(appContext.getApplicationContext(), DownloadsActivity.class);
		intent.putExtra("EXTRA_ID_OPEN", isDown);
		return PendingIntent.getActivity(appContext.getApplicationContext(), isDown, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Without re-download tips, the URL restarts from scratch. With them, a running URL opens the
	 * downloads screen with 0, a URL already in the database opens it with 1 if finished or 0
	 * otherwise, and only an unknown URL is prepared.
	 */
	public final void download(DownloadItem downloaditem) {
		if(downloaditem!=null && !TextUtils.isEmpty(downloaditem.getUrl())){
			if(!downloaditem.isReDownTips()){
				redownload(downloaditem);
			}else{
				if(isRunning(downloaditem.getUrl())){
					openDownloadsActivity(0);
				}else{
					DownloadItem item = DownloadDbHelper.getInstance(appContext).getItem(downloaditem.getUrl(), downloaditem.getFileName());
					if(item != null){
						openDownloadsActivity(item.isFinish() ? 1 : 0);
					}else{
						new Thread(new PrepareTask(this, handler, downloaditem)).start();
					}
				}
			}
		}
	}
	
	private static void openDownloadsActivity(int isDown){
		Intent intent = new Intent(appContext, DownloadsActivity.class);
		intent.putExtra("EXTRA_ID_OPEN", isDown);
		appContext.startActivity(intent);
	}
	
	public final void startDownload(DownloadItem item){
		new Thread(new PrepareTask(this, handler, item)).start();
	}
	
	public final void pauseTask(String url) {
		new Thread(new PauseTask(this, url)).start();
	}
	
	public final void clearAllTasks() {
		new Thread(new ClearTask(this)).start();
	}
	
	/**
	 * Prefers the live DownloadMsg for the URL, then the database record, then the given item, and
	 * carries the caller's listener over to whichever is used.
	 */
	public final void continueDownload(DownloadItem downloaditem){
		if(downloaditem!=null && !TextUtils.isEmpty(downloaditem.getUrl())){
			String url = downloaditem.getUrl();
			DownloadMsg downloadMsg = downloadMsgs.get(url);
			DownloadItem item = null;
			if(downloadMsg != null){
				item = new DownloadItem(downloadMsg);
			}else{
				item = DownloadDbHelper.getInstance(appContext).getItem(downloaditem.getUrl(), downloaditem.getFileName());
			}
			if(item != null && downloaditem.getOnDownloadListener() != null){
				item.setOnDownloadListener(downloaditem.getOnDownloadListener());
			}
			startDownload(item != null ? item : downloaditem);
		}
	}

	public final void cancelTask(String url) {
		if(url != null) {
			new Thread(new CancelTask(this, url)).start();
		}
	}
	
	public final void redownload(DownloadItem item){
		new Thread(new RedownloadTask(this, item)).start();
	}

	/**
	 * Sends code 1001 with a 100 ms delay; DownloadHandler turns it into EVT_DOWNLOAD_ON_RQ_UI
	 * with isDown as the payload.
	 */
	static void postUiRefresh(int isDown) {
		if (null != handler) {
			Message msg = Message.obtain();
			msg.what = 1001;
			msg.arg1 = isDown;
			handler.sendMessageDelayed(msg, 100);
		}
	}
	
	// retries up to three times, waiting five seconds after each empty result
	static int fetchFileSize(DownloadItem item) {
		int fileSize = 0;
		int tryCount = 3;
		// The sleep also follows the third failed try, so a size that never arrives costs fifteen
		// seconds. An exception, such as an interrupted sleep, stops retrying and returns the last
		// size.
		while(tryCount > 0){
			try {
				fileSize = probeRemoteFile(item);
				if(fileSize > 0){
					break;
				}else{
					tryCount -= 1;
					Thread.sleep(5 * 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		return fileSize;
	}

	/**
	 * Opens a GET with identity encoding so Content-Length reflects the raw bytes. Ranges are
	 * marked allowed only when that length is positive, and any failure while connecting returns
	 * 0.
	 */
	private static int probeRemoteFile(DownloadItem item) {
		HttpURLConnection conn = null;
		int fileSize = 0;
		boolean rangesAllowed = false;
		try{
			conn = HttpUtils.openConnection(item.getUrl());
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.connect();
			fileSize = conn.getContentLength();
			rangesAllowed = fileSize > 0;
		} catch (Exception e) {
			return 0;
		}
		try{
			item.setAllowRangs(rangesAllowed);
			if(fileSize < 0){
				// getContentLength returns -1 when the header is absent, so Accept-Length is tried
				// with 0 as the default; ranges stay disabled in that case.
				fileSize = conn.getHeaderFieldInt("Accept-Length", 0);
			}
			File localFile = new File(item.getFullLocalPath());
			if(!localFile.getParentFile().exists()){
				localFile.getParentFile().mkdirs();
			}
			if (!localFile.exists()) {
				localFile.createNewFile();
			}
			if (fileSize > 0) {
				// reserve the whole file on disk
				RandomAccessFile randomAccessFile = new RandomAccessFile(localFile, "rwd");
				randomAccessFile.setLength(fileSize);
				randomAccessFile.close();
			}
			conn.disconnect();
		} catch (Exception e) {
			// the size already read is still returned
		}
		return fileSize;
	}
}
