/*
 * Static helpers for an Android app store client cover several areas: sharing and clipboard
 * actions, keyboard control, network and device queries, file and asset copying, and a
 * Base64-encoded JSON properties file. Others download and unpack zip data, convert Chinese text
 * to pinyin, and inspect, install and launch APK packages. Display metrics are read once when the
 * class loads, and dpToPx and getScreenWidth combine them to size the install dialog.
 * saveProperties and getProperty share the path built by getPropertiesDir, so getProperty can only
 * read what the last save wrote. downloadAndExtract records a version in caller-supplied
 * preferences and sets it back to zero when download or extraction fails.
 */
package com.jaltalio.market.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.jaltalio.market.HHApp;
import com.jaltalio.market.R;
import com.jaltalio.market.ui.components.CustomDialogBuilder;
import com.jaltalio.market.ui.components.DownloadFinishDialogBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

	private static final String TAG = AppUtils.class.getSimpleName();

	/**
	 * These three metrics come from the system resources and are captured once at class load, so
	 * later changes to the system display metrics are not reflected in them.
	 */
	public final static float density = Resources.getSystem().getDisplayMetrics().density;
	public final static float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
	public final static int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
	private static final int cpuCount = Runtime.getRuntime().availableProcessors();
	/**
	 * Shared pool with one thread more than the processor count; for example, 4 cores give 5
	 * threads, and extra submitted tasks wait in the pool's queue.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(cpuCount + 1);

	/**
	 * Opens a chooser titled by a string resource for a plain-text send; if no activity can handle
	 * it, the ActivityNotFoundException is swallowed and nothing happens.
	 */
	public static void shareText(final Activity activity, String subject, String text) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		try {
			activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.Commons_Share)));
		} catch (ActivityNotFoundException e) {
		}
	}

	public static void shareFile(final Context context, File file) {
		try {
			final Intent intent = new Intent(Intent.ACTION_SEND);
			final String mimetype = CacheUtils.getMimeType(file);
			intent.setType(mimetype);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
			context.startActivity(Intent.createChooser(intent, context.getString(R.string.Commons_Share)));
		} catch (ActivityNotFoundException e) {
		}

	}

	/**
	 * Closes the keyboard for the window that holds the given field, using no flags.
	 */
	public static void hideSoftInput(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * SHOW_IMPLICIT asks for the keyboard as a non-explicit request.
	 */
	public static void showSoftInput(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Returns the body as UTF-8 text only for a 200 response and null for any other status code;
	 * an IOException from the connection reaches the caller.
	 */
	public static String getUrlContent(String strUrl) throws IOException {
		HttpURLConnection client = HttpUtils.openConnection(strUrl);
		client.setRequestMethod("GET");
		String resultData = null;

		if (client.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream is = client.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int length = 0; (length = is.read(buffer)) != -1;) {
				baos.write(buffer, 0, length);
			}
			is.close();
			byte[] data = baos.toByteArray();
			resultData = new String(data, "UTF-8");
		}

		return resultData;
	}

	/**
	 * Returns -1 when the package lookup throws NameNotFoundException.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	/**
	 * Uses the text-only ClipboardManager; the toast is shown only when toastText is non-null and
	 * non-empty.
	 */
	@SuppressWarnings("deprecation")
	public static void copyToClipboard(final Context context, final String text, final String toastText) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
		if (toastText != null && toastText.length() > 0)
			Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
	}

	public static void copyUrlToClipboard(final Context context, final String url) {
		// The message comes from a string resource, so a toast appears whenever that resource is
		// not empty.
		copyToClipboard(context, url, context.getString(R.string.Commons_UrlCopyToastMessage));
	}

	public final static int dpToPx(float dp) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: at density
		// 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, which becomes 21.
		return (int) (density * dp + 0.5f);
	}

	public final static int getScreenWidth() {
		// Unlike the static metrics above, the width is read again on each call.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/**
	 * Returns false for a null context or when there is no active network; otherwise it reports
	 * whether that network is available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (networkinfo != null) {
				return networkinfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Returns -1 without context, 0 if nothing matched, 1 for mobile, 2 for wifi, 3 for bluetooth.
	 */
	@SuppressWarnings("deprecation")
	public static int getNetworkType(Context context) {
		// A non-null context with no active or available network also leaves the result at -1.
		int type = -1;
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = manager == null ? null : manager.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable()) {
				NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
				NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
				// Each later check can only overwrite the one before, so wifi outranks mobile and
				// bluetooth outranks both. For example, if mobile is CONNECTED and wifi is
				// CONNECTING, the result is 2.
				type = (mobile != null && (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)) ? 1 : 0;
				type = (wifi != null && (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)) ? 2 : type;
				// The bluetooth state is read only on HONEYCOMB and later, and only through the
				// ConnectivityHolder's connectivityManager field.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					NetworkInfo bluetoothInfo = new ConnectivityHolder(manager).connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
					NetworkInfo.State bluetooth = bluetoothInfo == null ? null : bluetoothInfo.getState();
					type = (bluetooth != null && (bluetooth == NetworkInfo.State.CONNECTED || bluetooth == NetworkInfo.State.CONNECTING)) ? 3 : type;
				}
			}
		}
		return type;
	}

	/**
	 * A name starting with "/" is treated as an absolute path: parent folders are created and any
	 * existing file is deleted first. Any other name becomes a MODE_PRIVATE file in the app's
	 * files directory. Returns true only after every byte is written and both streams close; an
	 * IOException is logged and gives false.
	 */
	public static boolean copyFile(Context context, String inputFilePath, String outFileName) {
		boolean isSuccess = false;
		FileOutputStream outputStream = null;
		try {
			if (outFileName.startsWith("/")) {
				File tempFolder = new File(outFileName).getParentFile();
				if (tempFolder != null && !tempFolder.exists()) {
					tempFolder.mkdirs();
				}
				File destFile = new File(outFileName);
				if (destFile.exists()) {
					destFile.delete();
				}
				destFile.createNewFile();
				outputStream = new FileOutputStream(destFile);
			} else {
				outputStream = context.openFileOutput(outFileName, Context.MODE_PRIVATE);
			}
			FileInputStream inputStream = new FileInputStream(inputFilePath);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}

			outputStream.flush();
			outputStream.close();
			inputStream.close();
			isSuccess = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the output again, so it is also released when the copy
			// fails partway.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}

	/**
	 * A null outFileName writes into a private app file named after the asset itself. Any
	 * exception, including a missing asset, is logged and gives false.
	 */
	public static boolean copyAssetToFile(Context context, String assetName, String outFileName) {
		boolean isSuccess = false;
		FileOutputStream outputStream = null;
		try {
			if (outFileName != null) {
				File destFile = new File(outFileName);
				if (destFile.exists()) {
					destFile.delete();
				}
				destFile.createNewFile();
				outputStream = new FileOutputStream(destFile);
			} else {
				outputStream = context.openFileOutput(assetName, Context.MODE_PRIVATE);
			}
			InputStream inputStream = context.getAssets().open(assetName);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.flush();
			outputStream.close();
			inputStream.close();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}

	public static String getChannel(Context context) {
		// Built-in default, kept when the CHANNEL metadata is absent or reading it throws.
		String channel = "1000616";
		try {
			Object result = MetaDataUtils.getMetaData(context, "CHANNEL");
			if (result != null) {
				channel = result.toString();
			}
		} catch (Exception e) {
		}
		return channel;
	}

	/**
	 * On LOLLIPOP and later the answer comes from ProcessChecker. Older versions compare the top
	 * task's top activity class name with the target by substring containment. Any exception gives
	 * false.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isTopActivity(Context context, Class<?> targetActivity) {
		boolean result = false;

		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				result = new ProcessChecker(activityManager, targetActivity).isTargetRunning();
			} else {
				List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
				ComponentName topActivity = runningTaskInfos.get(0).topActivity;
				result = topActivity.getClassName().contains(targetActivity.getName());
			}
		} catch (Exception e) {

		}

		return result;
	}

	/**
	 * Keys are English-locale lowercased app labels and values are package names. When two
	 * packages share a label, the one listed later replaces the earlier. A package whose label
	 * fails to load is skipped.
	 */
	public static Map<String, String> getInstalledAppMap(Context context) {
		Map<String, String> map = new HashMap<>();
		List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packageInfoList.size(); i++) {
			try {
				PackageInfo packageInfo = packageInfoList.get(i);
				String appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase(Locale.ENGLISH);
				String packageName = packageInfo.packageName;
				map.put(appName, packageName);
			} catch (Exception e) {

			}
		}
		return map;
	}

	/**
	 * Storage type 0 selects a folder on external storage; any other type selects "properties"
	 * inside the internal files directory. The folder is not created here; saveProperties creates
	 * it before writing.
	 */
	public static String getPropertiesDir() {
		String rootPath = null;
		if (CacheUtils.getStorageType() == 0) {
			String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			rootPath = sdCardDir + File.separator + "huohoumarket" + File.separator + "properties";
		} else {
			rootPath = HHApp.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "properties";
		}
		return rootPath;
	}

	public static String getProperty(String key) {
		String result = null;
		// The data file is also named "properties" and sits inside the properties folder.
		String path = getPropertiesDir() + File.separator + "properties";
		try {
			String base64Data = readTextFile(path);
			String jsonData = StringCodec.decodeBase64(base64Data);
			JSONObject json = new JSONObject(jsonData);
			// A missing key or content that does not parse as JSON throws JSONException, which is
			// logged, and null is returned.
			result = json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Reads the whole file in one read sized by available() and decodes it as UTF-8. Returns ""
	 * when the file does not exist or reading throws.
	 */
	private static String readTextFile(String strFile) {
		String jsonString = "";
		try {
			File targetFile = new File(strFile);
			if (targetFile.exists()) {
				FileInputStream fis = new FileInputStream(targetFile);
				byte[] buffer = new byte[fis.available()];
				fis.read(buffer);
				jsonString = new String(buffer, "UTF-8");
				fis.close();
			} else {
				jsonString = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Encodes the whole string as Base64 and replaces the file in full on each save, so
	 * getProperty sees only the latest save. Returns false if opening or writing the file fails.
	 */
	public static boolean saveProperties(String data) {
		boolean isSuccess = false;
		String folderPath = getPropertiesDir();
		String propertiesData = StringCodec.encodeBase64(data);
		File targetFolder = new File(folderPath);
		if (!targetFolder.exists()) {
			targetFolder.mkdirs();
		}
		String filePath = folderPath + File.separator + "properties";
		try {
			File targetFile = new File(filePath);
			FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
			fileOutputStream.write(propertiesData.getBytes("UTF-8"));
			fileOutputStream.flush();
			fileOutputStream.close();
			isSuccess = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Does nothing unless external storage is mounted. The file name is the last URL segment; for
	 * example, ".../x/data.zip" saves as data.zip in itemDataCachePath, replacing any older copy.
	 * The archive is then unpacked into a sibling folder named by directory, such as
	 * itemDataCachePath/items.
	 */
	public static void downloadAndExtract(Context context, String url, final String directory, long version, final SharedPreferences.Editor editor) {
		File file;
		String dirPath;
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// The version is stored under the directory key before the download starts, and
				// again once the bytes are written.
				editor.putLong(directory, version);
				editor.commit();

				String fileName = url.substring(url.lastIndexOf("/") + 1);
				dirPath = AppPaths.itemDataCachePath;
				HttpURLConnection conn = HttpUtils.openConnection(url);
				conn.connect();
				InputStream in = conn.getInputStream();
				File dir = new File(dirPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				file = new File(dirPath, fileName);
				if (!file.exists()) {
					file.createNewFile();
				} else {
					file.delete();
					file.createNewFile();
				}
				FileOutputStream fileOut = new FileOutputStream(file);
				byte[] b = new byte[1024];
				int count = 0;
				// Reads until read() returns 0 or less, then closes both streams.
				while ((count = in.read(b)) > 0) {
					fileOut.write(b, 0, count);
				}
				if (editor != null) {
					editor.putLong(directory, version);
					editor.commit();
				}
				fileOut.close();
				in.close();
				dirPath = file.getParent() + "/" + directory;
			} else {
				return;
			}
		} catch (Exception e) {
			if (editor != null) {
				editor.putLong(directory, 0L);
				editor.commit();
			}
			return;
		}

		try {
			ZipFile zipFile = new ZipFile(file);
			// Entry names are decoded as UTF-8. An archive that zip4j does not accept as valid is
			// turned into an exception, which lands in the catch below.
			zipFile.setFileNameCharset("UTF-8");
			if (!zipFile.isValidZipFile()) {
				throw new ZipException("exception!");
			}
			File target = new File(dirPath);
			if (target.isDirectory() && !target.exists()) {
				target.mkdirs();
			}
			// Every entry name is checked before anything is written. A single entry that resolves
			// outside the target folder, such as "../x", aborts the whole extraction and resets
			// the version.
			for (Object header : zipFile.getFileHeaders()) {
				if (!isInsideFolder(target, ((FileHeader) header).getFileName())) {
					throw new ZipException("exception!");
				}
			}
			zipFile.extractAll(dirPath);
			// The loader starts on the extracted folder only after extractAll has completed.
			new PluginDataLoader(dirPath, context).start();
		} catch (Exception e) {
			// not kept, so the next sync fetches it again
			if (editor != null) {
				editor.putLong(directory, 0L);
				editor.commit();
			}
		}
	}

	/**
	 * Canonical paths resolve "." and ".." segments and symbolic links before comparing. Requiring
	 * the separator after the folder path stops "/data/items2/a" from matching "/data/items".
	 */
	private static boolean isInsideFolder(File folder, String entryName) throws IOException {
		String folderPath = folder.getCanonicalPath();
		String entryPath = new File(folder, entryName).getCanonicalPath();
		return entryPath.equals(folderPath) || entryPath.startsWith(folderPath + File.separator);
	}

	/**
	 * Lists only the direct, non-directory children whose trimmed, lowercased name ends in ".txt",
	 * and joins each to fileDir with "/". A missing or unreadable folder gives an empty vector.
	 */
	public static Vector<String> listTxtFiles(String fileDir) {
		Vector<String> result = new Vector<String>();
		File dir = new File(fileDir);
		File[] children = dir.listFiles();
		if (children == null) {
			return result;
		}
		String filename = null;
		for (int i = 0; i < children.length; i++) {
			File item = children[i];
			if (!item.isDirectory()) {
				filename = item.getName();
				String extString = filename.trim().toLowerCase();
				if (extString.endsWith(".txt")) {
					result.add(fileDir + "/" + filename);
				}
			}
		}

		return result;
	}

	/**
	 * Each character with a pinyin reading is replaced by the first letter of its first reading,
	 * so "中国" (zhong1, guo2) gives "zg". Characters without a reading are kept as they are. A null
	 * input throws.
	 */
	public static String getPinyinInitials(String input) {
		String output = "";
		int i = 0;
		for (i = 0; i < input.length(); i++) {
			char ch = input.charAt(i);
			String[] spells = PinyinHelper.toHanyuPinyinStringArray(ch);
			if (spells != null) {
				output = output + spells[0].charAt(0);
			} else {
				output = output + ch;
			}
		}
		return output;
	}

	/**
	 * Only characters in the range U+4E00 to U+9FA5 are converted, to lowercase without tones and
	 * with ü written as v. Other characters pass through, so "A中" gives "Azhong". A character with
	 * several readings uses the first one.
	 */
	public static String toPinyin(String str) {
		char[] strChar = str.toCharArray();
		String result = "";
		HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
		outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		outputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
		try {
			for (char i : strChar) {
				if (Character.toString(i).matches("[\\u4E00-\\u9FA5]+")) {
					final String[] chars = PinyinHelper.toHanyuPinyinStringArray(i, outputFormat);
					result += chars[0];
				} else {
					result += Character.toString(i);
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A file counts as valid when the package manager can parse archive info from it; a null
	 * result or any exception gives false. The path is logged at error level.
	 */
	public static boolean isValidApkFile(Context context, String apkFilePath) {
		try {
			PackageManager pm = context.getPackageManager();
			Log.e("archiveFilePath", apkFilePath);
			PackageInfo info = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
			if (info != null) {
				return true;
			}else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	public static void showConfirmDialog(Context context, int messageRes, DialogInterface.OnClickListener listener) {
		final CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(context);
		// The positive button runs the caller's listener, and the negative button closes the
		// dialog through DismissDialogListener.
		dialogBuilder.setTitleRes(R.string.Commons_Notice).setIcon(R.drawable.question)
				.setPositiveButton(R.string.Commons_Ok, listener).setNeutralButton(-1, null)
				.setNegativeButton(R.string.Commons_Cancel, new DismissDialogListener()).setMessageRes(messageRes);
		Dialog noticeDialog = null;
		// Exceptions from creating or showing the dialog are swallowed, so in that case no dialog
		// appears.
		try {
			noticeDialog = dialogBuilder.create();
			noticeDialog.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Acts only on a non-empty path ending in ".apk" in any letter case. The subtitle shows the
	 * lowercased path, and the positive button starts an install through InstallFileClickListener.
	 */
	public static void showInstallDialog(Context context, String apkFilePath) {
		if (!TextUtils.isEmpty(apkFilePath)) {
			try {
				String lowerCaseFilename = apkFilePath.toLowerCase(Locale.ENGLISH);
				if (lowerCaseFilename.endsWith(".apk")) {
					DownloadFinishDialogBuilder dialogBuilder = new DownloadFinishDialogBuilder(context);
					dialogBuilder.setSubtitle(lowerCaseFilename).setPositiveButton(new InstallFileClickListener(apkFilePath, context))
							.setNegativeButton(new DismissDialogListener());
					Dialog dialog = dialogBuilder.createFinishDialog();
					dialog.show();
					WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
					if (params != null) {
						// The width is set after show() to the screen width minus 30 dp; on a 1080
						// px screen at density 3 that is 1080 - 90 = 990 px.
						params.width = getScreenWidth() - dpToPx(30.0f);
						dialog.getWindow().setAttributes(params);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The context must be an Activity. Otherwise the cast throws ClassCastException, which is
	 * caught and logged like any other exception. Request code 15 is delivered to that activity's
	 * onActivityResult.
	 */
	public static void installApk(Context context, String filePath) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
			((Activity) context).startActivityForResult(intent, 15);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the archive cannot be parsed or loading the icon runs out of memory.
	 */
	public static Drawable getApkIcon(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			// Pointing both source paths at the archive lets loadIcon read the icon from the
			// uninstalled file.
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			try {
				return appInfo.loadIcon(pm);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns "" when the archive cannot be parsed.
	 */
	public static String getApkPackageName(Context context, String filePath) {
		String packageName = "";
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			packageName = packageInfo.applicationInfo.packageName;
		}
		return packageName;
	}

	/**
	 * Returns 0 for an unparseable archive, while getVersionCode returns -1 on failure.
	 */
	public static int getApkVersionCode(Context context, String filePath) {
		int versionCode = 0;
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			versionCode = packageInfo.versionCode;
		}
		return versionCode;
	}

	/**
	 * The package counts as installed exactly when getPackageInfo finds it without
	 * NameNotFoundException.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean isInstalled = false;
		PackageInfo packageInfo = null;
		try {

			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {

		}

		if (packageInfo != null) {
			isInstalled = true;
		} else {
			isInstalled = false;
		}

		return isInstalled;
	}

	/**
	 * Returns null if the package is not installed or the lookup throws.
	 */
	public static Drawable getAppIcon(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			return pm.getApplicationIcon(packageName);
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Returns null when parsing fails or throws; the exception is logged.
	 */
	public static PackageInfo getApkPackageInfo(Context context, String apkPath) {
		PackageInfo info = null;
		try {
			PackageManager pm = context.getPackageManager();
			info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Returns the first address, in interface enumeration order, that is neither loopback nor
	 * link-local, or null when none exists or enumeration throws SocketException.
	 */
	private static InetAddress getLocalInetAddress() {
		InetAddress ip = null;
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				while (addresses.hasMoreElements()) {
					ip = addresses.nextElement();
					// A rejected address is reset to null, so the outer check breaks only when a
					// usable address was found.
					if (!ip.isLoopbackAddress() && !ip.isLinkLocalAddress())
						break;
					else
						ip = null;
				}

				if (ip != null) {
					break;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return ip;
	}

	/**
	 * Sources are tried in order until one gives a non-empty value: the hardware address of the
	 * interface that owns the local address, then wlan0 and eth0 in sysfs, then WifiManager.
	 * Returns null when all of them fail.
	 */
	@SuppressLint("NewApi")
	public static String getMacAddress() {
		String macStr = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			try {
				InetAddress ip = getLocalInetAddress();
				byte[] mac = NetworkInterface.getByInetAddress(ip).getHardwareAddress();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < mac.length; i++) {
					if (i != 0) {
						sb.append(':');
					}
					String str = Integer.toHexString(mac[i] & 0xFF);
					// Adding 0 to a one-digit hex string pads it, so the bytes 0x0A and 0xFF
					// become "0A:FF" after joining and uppercasing.
					sb.append(str.length() == 1 ? 0 + str : str);
				}
				macStr = sb.toString().toUpperCase(Locale.ENGLISH);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}
		try {
			if (TextUtils.isEmpty(macStr)) {
				macStr = readSystemFile("sys/class/net/wlan0/address");
			}
			if (TextUtils.isEmpty(macStr)) {
				macStr = readSystemFile("sys/class/net/eth0/address");
			}
			if (TextUtils.isEmpty(macStr)) {
				WifiManager wm = (WifiManager) HHApp.getAppContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
				if (wifiInfo != null) {
					macStr = wifiInfo.getMacAddress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macStr;
	}

	/**
	 * Does one read of at most 8192 bytes, then trims and uppercases the text. Returns null when
	 * the file is missing, the read returns no bytes, or an exception occurs.
	 */
	private static String readSystemFile(String filePath) {
		FileInputStream inputStream = null;
		String fileData = null;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				inputStream = new FileInputStream(filePath);
				byte[] buffer = new byte[8192];
				int count = inputStream.read(buffer);
				if (count > 0) {
					fileData = new String(buffer, 0, count, "UTF-8");
					fileData = fileData.trim().toUpperCase(Locale.ENGLISH);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return fileData;
	}


	/**
	 * The returned Future is discarded, so exceptions thrown inside the runnable stay in it and
	 * are never reported. Only a failure to submit is logged.
	 */
	public static void runInBackground(Runnable runnable) {
		try {
			executor.submit(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the package's launch intent when one exists. Otherwise it queries the package's
	 * launcher activities and starts the first in a new task. An empty query result makes next()
	 * throw, which ends in the catch below, so nothing launches.
	 */
	public static void launchApp(Context context, String packageName) {
		try {
			PackageManager packageManager = context.getPackageManager();
			Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
			if (launchIntent != null) {
				context.startActivity(launchIntent);
			} else {
				PackageInfo packageinfo = packageManager.getPackageInfo(packageName, 0);
				Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
				resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				resolveIntent.setPackage(packageinfo.packageName);
				List<ResolveInfo> resolveinfoList = packageManager.queryIntentActivities(resolveIntent, 0);
				ResolveInfo resolveinfo = resolveinfoList.iterator().next();
				if (resolveinfo != null) {
					String mainPackageName = resolveinfo.activityInfo.packageName;
					String mainActivityName = resolveinfo.activityInfo.name;
					Intent mainIntent = new Intent(Intent.ACTION_MAIN);
					mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mainIntent.setComponent(new ComponentName(mainPackageName, mainActivityName));
					context.startActivity(mainIntent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
