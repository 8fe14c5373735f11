package com.jaltalio.market.data;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.jaltalio.market.HHApp;
import com.jaltalio.market.R;
import com.jaltalio.market.cache.AppData;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The app's folders and the files it keeps in them.
 */
public final class CacheUtils {

	/** 0 when the external storage is mounted, 1 when the app's own folder must do. */
	public static int getStorageType() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 0 : 1;
	}

	/** The folder of cached data: the list caches and the market's own update. */
	public static File getCacheDir() {
		// The storage state is checked on every call, so mounting or removing the card between
		// calls changes which folder is returned.
		File dir = getStorageType() == 0
				? new File(Environment.getExternalStorageDirectory(), "huohoumarket/data/cache")
				: new File(HHApp.getAppContext().getFilesDir(), "data/cache");
		// The result of mkdirs is not checked: it is false when the folder already exists, and a
		// failed create leaves the caller with a missing folder.
		dir.mkdirs();
		return dir;
	}

	/** The folder that downloaded APKs go to. */
	public static File getDownloadDir() {
		File dir = new File(AppPaths.downloadsPath);
		dir.mkdirs();
		return dir;
	}

	/**
	 * mkdir and mkdirs both return false when the folder already exists, as well as when creation
	 * fails.
	 */
	public static boolean createDir(String path, boolean recursive) {
		File dir = new File(path);
		return recursive ? dir.mkdirs() : dir.mkdir();
	}

	public static boolean fileExists(String path) {
		// A null or empty path gives false without touching the file system.
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	/** Whether path holds a folder (isDir) or a file with content. */
	public static boolean isValidFile(String path, boolean isDir) {
		File file = new File(path);
		// A zero-length file counts as not valid.
		return isDir ? file.isDirectory() : file.isFile() && file.length() > 0;
	}

	public static void deleteFile(String path) {
		if (!TextUtils.isEmpty(path)) {
			deleteFile(new File(path));
		}
	}

	/** Deletes a file, or a folder with everything in it. */
	public static void deleteFile(File file) {
		// Children are deleted first because File.delete fails on a folder that is not empty.
		// listFiles is null for a plain file or an unreadable folder, and the delete below is
		// tried either way.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/** The object saved under name in dir, or null when there is none or it can't be read. */
	public static Object readCache(File dir, String name) {
		try {
			// Every failure gives null: a missing file, a broken stream and a class that no longer
			// matches. Callers cannot tell absent data from unreadable data.
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, name)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static void saveList(List<?> list, File dir, String name) {
		// The list is copied into an ArrayList, so the stored object is always an ArrayList
		// whatever list type came in. Its elements must be Serializable.
		writeObject(new ArrayList<Object>(list), new File(dir, name));
	}

	/** Keeps data under key among the app's private files. */
	public static void save(Context context, Object data, String key) {
		writeObject(data, new File(context.getFilesDir(), key));
	}

	/** The data that save keeps: the praise counts. */
	public static Object getCachedData() {
		return AppData.getInstance().praiseCounts;
	}

	/**
	 * Failures are only printed; the caller is not told.
	 */
	private static void writeObject(Object data, File file) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(data);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Sorts by order 0 name, 1 size, 2 time or 3 type; folders keep their place before files. */
	public static void sortFiles(File[] files, int order, boolean descending) {
		// The comparators take an ascending flag, hence !descending. Any order outside 0 to 2
		// sorts by type.
		Comparator<File> comparator;
		switch (order) {
			case 0:
				comparator = new FileNameComparator(!descending);
				break;
			case 1:
				comparator = new FileSizeComparator(!descending);
				break;
			case 2:
				comparator = new FileTimeComparator(!descending);
				break;
			default:
				comparator = new FilePrefixNameComparator(!descending);
				break;
		}
		Arrays.sort(files, comparator);
	}

	/** The file's type: its extension in lower case, or "" without one. */
	public static String getPrefix(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// Locale.ENGLISH keeps lower-casing the same under every locale. "App.APK" gives "apk",
		// "a.tar.gz" gives "gz", and a trailing dot gives "".
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
	}

	public static int countFiles(File dir, FileFilter filter) {
		File[] files = filter == null ? dir.listFiles() : dir.listFiles(filter);
		// listFiles is null when dir is not a readable folder, and that counts as 0.
		return files == null ? 0 : files.length;
	}

	/** { bytes, files } of a file, or of everything under a folder. */
	public static float[] computeSizeAndCount(File file) {
		// Only files are counted; a folder adds nothing of its own, so an empty folder gives {0,
		// 0}.
		float[] result = new float[2];
		File[] children = file.listFiles();
		if (children == null) {
			result[0] = file.length();
			result[1] = file.isFile() ? 1 : 0;
		} else {
			for (File child : children) {
				float[] sub = computeSizeAndCount(child);
				result[0] += sub[0];
				result[1] += sub[1];
			}
		}
		return result;
	}

	/** The MIME type by the file's extension; never null. */
	public static String getMimeType(File file) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getPrefix(file));
		// Supplies the APK type when MimeTypeMap has no entry for the apk extension.
		if (type == null && "apk".equals(getPrefix(file))) {
			type = "application/vnd.android.package-archive";
		}
		return type == null ? "*/*" : type;
	}

	public static int getFileIcon(File file) {
		String type = getMimeType(file);
		if (type.equals("application/vnd.android.package-archive")) {
			return R.drawable.ic_file_type_apk;
		}
		if (type.startsWith("image")) {
			return R.drawable.ic_file_type_image;
		}
		if (type.startsWith("audio") || type.startsWith("video")) {
			return R.drawable.ic_file_type_media;
		}
		return R.drawable.ic_file_type_file;
	}
}
