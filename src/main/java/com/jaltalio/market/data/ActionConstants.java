/*
 * Installs a downloaded APK and then does follow-up work based on the outcome. If the app is a
 * system app or the device is rooted, installApk builds a pm install command line, with a location
 * flag from getInstallLocation. It runs the command through ShellExecutor and turns pm's output
 * into an int code. Otherwise it hands the file to the system installer activity and returns at
 * once. After a shell install, the code updates shared state: AppCenterActivity.pluginItems, the
 * plugin database, a failure broadcast, BackgroundService.isDownloading, a preference or a stat
 * upload.
 */
package com.jaltalio.market.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.jaltalio.market.background.BackgroundService;
import com.jaltalio.market.model.PluginDatabase;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;
import com.jaltalio.market.ui.view.AppListFragment;

import java.io.File;

public final class ActionConstants {

    /**
     * Fetched on the first failed install that has an item, then reused by all later calls because
     * it is static.
     */
    private static PluginDatabase database = null;

    /**
     * Action of the broadcast sent when an install with an item fails; receivers must register
     * this exact string.
     */
    public static String installFailAction = "install_faile";


    /**
     * Returns 1 on success, -3 for a missing or empty file, a negative code when pm reports a
     * known error token, and -1000000 for any other pm failure. item may be null, and the
     * follow-up work at the end differs for that case. On the installer-activity path, 1 only
     * means the installer screen was started.
     */
    public static final int installApk(Context context, String apkPath, PluginItem item) {

        // Starts at -3, so in the shell path a null, empty or missing apkPath skips pm and is
        // handled as a failure below.
        int result = -3;



        if (isSystemApp(context) || ShellExecutor.isRooted()) {

            if (item != null) {
                // Registered by referer before the shell install; the end of this method removes
                // it again on both success and failure.
                AppCenterActivity.pluginItems.put(item.referer, item);
            }

            StringBuilder command = new StringBuilder();

            // -r lets pm replace an installed package; the location flag follows directly, giving
            // " -r -s" for location 2.
            command.append(" -r ");

            switch (getInstallLocation()) {
                case 0: // Auto
                    break;
                case 1: // Internal
                    command.append("-f");
                    break;
                case 2: // sdcard
                    command.append("-s");
                    break;
                default:
                    break;
            }

            String toInstall = apkPath;

            if (toInstall != null && toInstall.length() != 0) {
                File file = new File(toInstall);
                // File.length returns 0 for a missing file, so missing, empty and non-regular
                // paths all skip pm and keep -3.
                if (file.length() > 0 && file.exists() && file.isFile()) {

                    // Quotes the path for the shell and turns each embedded quote into '\''
                    // (close, escaped quote, reopen). For example, /sdcard/it's.apk becomes
                    // '/sdcard/it'\''s.apk', so spaces and quotes stay inside one argument.
                    toInstall = "'" + toInstall.replace("'", "'\\''") + "'";

                    String cmd = "LD_LIBRARY_PATH=/vendor/lib:/system/lib" + " pm install " + (command == null ? "" : command.toString()) + " " + toInstall;

                    // The second argument is true only for a non-system app, which on this branch
                    // means the root check passed.
                    CommandResult commandResult = ShellExecutor.runCommand(cmd, !isSystemApp(context), true);

                    // Success is read only from standard output, in either capitalisation; null
                    // output counts as failure.
                    if (commandResult.successMsg != null && (commandResult.successMsg.contains("Success") || commandResult.successMsg.contains("success"))) {
                        result = 1;
                    } else {
                        result = -1000000;
                        Log.e("PackageUtils", "installSilent successMsg:" + commandResult.successMsg + ", ErrorMsg:" + commandResult.errorMsg);
                        // Tokens are tested in order with contains, and the first match wins.
                        // ALREADY_EXISTS gives -1, the other INSTALL_FAILED_ tokens run down to
                        // -24, and the parse failures run from -100 to -109. INTERNAL_ERROR gives
                        // -110, and no match keeps -1000000.
                        if (commandResult.errorMsg != null) {

                            if (commandResult.errorMsg.contains("INSTALL_FAILED_ALREADY_EXISTS")) {
                                result = -1;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_INVALID_APK")) {
                                result = -2;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_INVALID_URI")) {
                                result = -3;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE")) {
                                result = -4;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_DUPLICATE_PACKAGE")) {
                                result = -5;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_NO_SHARED_USER")) {
                                result = -6;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_UPDATE_INCOMPATIBLE")) {
                                result = -7;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_SHARED_USER_INCOMPATIBLE")) {
                                result = -8;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_MISSING_SHARED_LIBRARY")) {
                                result = -9;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_REPLACE_COULDNT_DELETE")) {
                                result = -10;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_DEXOPT")) {
                                result = -11;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_OLDER_SDK")) {
                                result = -12;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_CONFLICTING_PROVIDER")) {
                                result = -13;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_NEWER_SDK")) {
                                result = -14;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_TEST_ONLY")) {
                                result = -15;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_CPU_ABI_INCOMPATIBLE")) {
                                result = -16;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_MISSING_FEATURE")) {
                                result = -17;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_CONTAINER_ERROR")) {
                                result = -18;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_INVALID_INSTALL_LOCATION")) {
                                result = -19;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_MEDIA_UNAVAILABLE")) {
                                result = -20;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_VERIFICATION_TIMEOUT")) {
                                result = -21;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_VERIFICATION_FAILURE")) {
                                result = -22;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_PACKAGE_CHANGED")) {
                                result = -23;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_UID_CHANGED")) {
                                result = -24;
                            } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_NOT_APK")) {
                                result = -100;
                            } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_MANIFEST")) {
                                result = -101;
                            } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION")) {
                                result = -102;
                            } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_NO_CERTIFICATES")) {
                                result = -103;
                            } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES")) {
                                result = -104;
                            } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING")) {
                                result = -105;
                            } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME")) {
                                result = -106;
                            } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID")) {
                                result = -107;
                            } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_MALFORMED")) {
                                result = -108;
                            } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_EMPTY")) {
                                result = -109;
                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_INTERNAL_ERROR")) {
                                result = -110;
                            }

                        }
                    }
                }
            }

        } else {

            // no system or root rights: hand the apk to the system installer
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // Same file checks as the shell path, so a missing or empty file also yields -3 here.
            File file = new File(apkPath);

            if (file.exists() && file.isFile() && file.length() > 0) {

                intent.setDataAndType(Uri.parse(ContentResolver.SCHEME_FILE + "://"
                        + apkPath), "application/vnd.android.package-archive");

                // Needed because starting an activity from a non-Activity context requires a new
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);

                result = 1;

            }
            if (result != 1)
                result = -3;

            // Returns before the follow-up block, so this path never touches pluginItems, the
            // database, the broadcast or the stats.
            return result;
        }

        // Exactly one of three cases runs: failure with an item, any result with no item, or
        // success with an item.
        if (result != 1 && item != null) {

            if (database == null) {
                database = PluginDatabase.getInstance(context);
            }

            PluginItem storedItem = database.findByReferer(item.referer);

            if (storedItem != null) {

                // Clears the installing flag only for referers that already have a database row.
                database.setInstalling(item.referer, false);

            }

            AppCenterActivity.pluginItems.remove(item.referer);

            Intent failIntent = new Intent();

            failIntent.setAction(installFailAction);

            failIntent.putExtra("item_referer", item.referer);

            // The cached APK path joins the downloads directory with a file name taken from the
            // URL of the AppListFragment.itemsByReferer entry for the same referer.
            final String appCacheFilePath = AppPaths.downloadsPath + HttpUtils.apkFileName(AppListFragment.itemsByReferer.get(item.referer).url);

            failIntent.putExtra("file_path", appCacheFilePath);

            context.sendBroadcast(failIntent);

        } else if (item == null) {

            // With no item, success clears BackgroundService.isDownloading, and failure stores
            // update_app=false in the IS_DEL_CACHE_APK preferences.
            if (result == 1) {
                BackgroundService.isDownloading = false;
            } else {
                SharedPreferences sp = context.getSharedPreferences("IS_DEL_CACHE_APK", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                ed.putBoolean("update_app", false);
                ed.commit();
            }

        } else if (result == 1 && item != null) {

            AppCenterActivity.pluginItems.remove(item.referer);

            // The success stat is sent only when a network is available; otherwise none is sent
            // for this install.
            if (AppUtils.isNetworkAvailable(context)) {

                StatApi.submitPluginStat(1, item);
            }
        }

        return result;
    }


    /**
     * False for a null context; otherwise tests the calling app's own package.
     */
    public static boolean isSystemApp(Context context) {

        boolean ret = false;

        if (context != null) {

            final String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            ret = isSystemPackage(pm, packageName);
        }

        return ret;
    }


    /**
     * False for a null manager, a null or empty name, or a package that is not found; true only
     * when FLAG_SYSTEM is set.
     */
    private static boolean isSystemPackage(PackageManager pm, String packageName) {

        boolean ret = false;

        if (pm == null || packageName == null || packageName.length() == 0) {

            return ret;
        }

        ApplicationInfo app;

        try {

            app = pm.getApplicationInfo(packageName, 0);

            if (app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {

                ret = true;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns 0, 1 or 2; a failed command, empty output or unparsable value all fall back to 0.
     */
    private static int getInstallLocation() {

        CommandResult commandResult = ShellExecutor.runCommand("LD_LIBRARY_PATH=/vendor/lib:/system/lib" + " pm get-install-location", false, true);

        if (commandResult.result == 0 && commandResult.successMsg != null && commandResult.successMsg.length() > 0) {

            int location = 0;

            try {

                // Only the first character is parsed, so output such as 2[external] yields 2; a
                // leading non-digit is caught and becomes 0.
                location = Integer.parseInt(commandResult.successMsg.substring(0, 1));

            } catch (NumberFormatException e) {
                e.printStackTrace();
                Log.e("PackageUtils", "pm get-install-location error");
                location = 0;
            }

            switch (location) {

                case 1:
                    return 1;
                case 2:
                    return 2;

                case 0:
                default:
                    break;
            }
        }
        return 0;
    }


}
