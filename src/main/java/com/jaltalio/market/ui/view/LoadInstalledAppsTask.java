/*
 * Builds the list of installed apps in the background and hands it to InstalledAppsFragment. Mode
 * 0 takes the activity's cached plugin list. If that list is null, it scans the package manager,
 * marks each package installed in pluginDatabase and sends the non-system packages with their
 * version codes to StatApi.checkAppUpdate, whose return becomes the list. Any other mode lists
 * each package that reads without error and does no update check. onPostExecute stores the list,
 * refreshes the adapter or turns off load-more, hides the progress bar and fills
 * AppListFragment.itemsByReferer.
 */
package com.jaltalio.market.ui.view;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.view.View;

import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;
import com.jaltalio.market.data.StatApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadInstalledAppsTask extends AsyncTask {

   final InstalledAppsFragment fragment;

   LoadInstalledAppsTask(InstalledAppsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   /**
    * params[0] picks the mode, so execute needs at least one argument; with none, mode[0] throws
    * ArrayIndexOutOfBoundsException.
    */
   protected final Object doInBackground(Object[] params) {
      return this.loadItems((Integer[])params);
   }

   protected final void onPostExecute(Object result) {
      List items = (List)result;
      super.onPostExecute(items);
      if(this.fragment.appListView != null) {
         // A null list keeps the previous pluginItems and turns off pull-to-load-more.
         if(items != null) {
            this.fragment.pluginItems = items;
            if(this.fragment.pluginItems != null && this.fragment.pluginItems.size() != 0) {
               if(this.fragment.listAdapter != null) {
                  this.fragment.listAdapter.notifyDataSetChanged();
               }
            } else {
               this.fragment.appListView.setPullLoadEnable(false);
            }
         } else {
            this.fragment.appListView.setPullLoadEnable(false);
         }

         if(this.fragment.loadProgress != null) {
            this.fragment.loadProgress.setVisibility(View.GONE);
         }

         if(items != null) {
            int i = 0;

            // Fills AppListFragment's shared map keyed by referer. A later item with the same
            // referer overwrites the earlier one.
            for(int count = items.size(); i < count; ++i) {
               PluginItem pluginItem = (PluginItem)items.get(i);
                     AppListFragment.itemsByReferer.put(pluginItem.referer, pluginItem);
            }
         }
      }
   }

   @Override
   protected final void onProgressUpdate(Object[] values) {
      super.onProgressUpdate((Integer[])values);
   }

   protected final void onPreExecute() {
      super.onPreExecute();
      if(this.fragment.loadProgress != null) {
         this.fragment.loadProgress.setVisibility(View.VISIBLE);
      }

      // The header and content layouts stay hidden while loading, and onPostExecute does not show
      // them again.
      this.fragment.listHeaderLayout.setVisibility(View.GONE);
      this.fragment.contentLayout.setVisibility(View.GONE);
   }

   private List<PluginItem> loadItems(Integer... mode) {
      Object result;
      // Mode 0 scans packages only when getPluginList returns null; otherwise the activity's list
      // is used as it is.
      if(mode[0].intValue() == 0) {
         // The fragment must be attached to an AppCenterActivity, or this cast throws.
         List items = ((AppCenterActivity) this.fragment.getActivity()).getPluginList();
          if (items == null) {
              ArrayList arrayList = new ArrayList();
              List<PackageInfo> packageInfos = this.fragment.getActivity().getPackageManager().getInstalledPackages(0);
              // Holds one {referer, ver} object per non-system app; this array is all that
              // checkAppUpdate receives.
              JSONArray array = new JSONArray();
              for (int i = 0; i < packageInfos.size(); i++) {
                  // An exception skips only the rest of this package. If it is thrown after
                  // arrayList.add, the item is kept, but its size and the setInstalled call are
                  // skipped.
                  try {
                      PackageInfo packageInfo = (PackageInfo) packageInfos.get(i);
                      String loadLabel = packageInfo.applicationInfo.loadLabel(this.fragment.getActivity().getPackageManager()).toString().toLowerCase(Locale.ENGLISH);
                      String referer = packageInfo.packageName;
                      PluginItem pluginItem = new PluginItem();
                      // Either flag marks the app as system, and a system app is left out of the
                      // JSON array below.
                      boolean isSystem = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0 || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
                      pluginItem.isSysApp = isSystem;
                      pluginItem.name = loadLabel;
                      pluginItem.referer = referer;
                      // Mode 0 takes firstInstallTime for createtime, while the other mode takes
                      // lastUpdateTime.
                      pluginItem.createtime = packageInfo.firstInstallTime;
                      if (!pluginItem.isSysApp) {
                          JSONObject json = new JSONObject();
                          json.put("referer", pluginItem.referer);
                          json.put("ver", packageInfo.versionCode);
                          array.put(json);
                      }
                      arrayList.add(pluginItem);
                      pluginItem.appSize = new File(packageInfo.applicationInfo.sourceDir).length();
                      this.fragment.pluginDatabase.setInstalled(pluginItem.referer, true);
                  } catch (Exception e) {
                  }
              }
              // The mode-0 result is whatever checkAppUpdate returns for the array; a null return
              // reaches onPostExecute, which then turns off load-more.
              items = StatApi.checkAppUpdate(this.fragment.getActivity(), array);
          }
          result = items;
      } else {
         // In this mode nothing is marked installed, and isSysApp is not set.
         ArrayList installedApps = new ArrayList();
         List packages = this.fragment.getActivity().getPackageManager().getInstalledPackages(0);

         for(int i = 0; i < packages.size(); ++i) {
            try {
               PackageInfo packageInfo = (PackageInfo)packages.get(i);
               // Lowercasing uses Locale.ENGLISH, so "Maps" becomes "maps" whatever the device
               // locale is.
               String label = packageInfo.applicationInfo.loadLabel(this.fragment.getActivity().getPackageManager()).toString().toLowerCase(Locale.ENGLISH);
               String packageName = packageInfo.packageName;
               PluginItem pluginItem = new PluginItem();
               pluginItem.name = label;
               pluginItem.referer = packageName;
               pluginItem.createtime = packageInfo.lastUpdateTime;
               // appSize is the APK's length in bytes; File.length gives 0 if the file does not
               // exist.
               pluginItem.appSize = (new File(packageInfo.applicationInfo.sourceDir)).length();
               installedApps.add(pluginItem);
            } catch (Exception e) {
            }
         }

         result = installedApps;
      }

      return (List)result;
   }
}
