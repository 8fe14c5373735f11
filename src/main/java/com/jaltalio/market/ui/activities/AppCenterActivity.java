/*
 * Runs the main screen of an app catalogue. It holds two ViewPagers of AppListFragment pages: the
 * main set and the set for one chosen category. It also has a tab bar with a sliding underline and
 * a title bar with a search box. A single fragment_layout container covers the pagers to show
 * search, upgrade, uninstall, favourites, install records, plugin lists or the download manager,
 * and returnState records which pager goBack restores. onCreate loads device identity and
 * preferences into the static MobInfo, builds pages and pagers and starts background work. Static
 * helpers carry the self-update flow from parsing the server config to the dialog, download
 * progress and notification.
 */
package com.jaltalio.market.ui.activities;

import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltalio.market.HHApp;
import com.jaltalio.market.R;
import com.jaltalio.market.cache.AppData;
import com.jaltalio.market.background.BackgroundService;
import com.jaltalio.market.data.ActionConstants;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.CacheUtils;
import com.jaltalio.market.data.ShellExecutor;
import com.jaltalio.market.data.TextFetcher;
import com.jaltalio.market.model.CacheDbHelper;
import com.jaltalio.market.model.PluginDatabase;
import com.jaltalio.market.model.SearchRecordDbHelper;
import com.jaltalio.market.model.items.Data_cfg;
import com.jaltalio.market.model.items.MobInfo;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.components.CustomDialog;
import com.jaltalio.market.ui.components.CustomDialogBuilder;
import com.jaltalio.market.ui.view.SearchSuggestionFragment;
import com.jaltalio.market.ui.view.AppListFragment;
import com.jaltalio.market.ui.view.FavFragment;
import com.jaltalio.market.ui.view.InstallRecordFragment;
import com.jaltalio.market.ui.view.PluginListFragment;
import com.jaltalio.market.ui.view.SearchFragment;
import com.jaltalio.market.ui.view.InstalledAppsFragment;
import com.jaltalio.market.ui.view.UpdateFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every view this activity registers, switching on the view id. Many public
 * statics mirror the state of the latest instance and are only filled once onCreate has run.
 */
public class AppCenterActivity extends BaseActivity implements View.OnClickListener {

  static final String TAG = AppCenterActivity.class.getSimpleName();
  public static CacheDbHelper cacheDbHelper;
  public static String deviceImei;
  public static String phoneNumber;
  public static Boolean isFirstRun = true;
  public static Map<String, PluginItem> pluginItems = new HashMap<String, PluginItem>();
  public static Map<String, String> stringCache = new HashMap<String, String>();
  public static String deviceInfo = null;
  /**
   * Sizes the shared pool as processors plus one, for example five threads on a four-core device.
   */
  private static final int cpuCount = Runtime.getRuntime().availableProcessors();
  public static TextFetcher textFetcher = new TextFetcher();
  /**
   * Static, so one pool is shared by every instance of the activity for the life of the process.
   */
  static ExecutorService executor = Executors.newFixedThreadPool(cpuCount + 1);
  protected static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS = new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
  /**
   * Static device and app identity, filled in onCreate and read by getUuid, getMac, getChannel,
   * getVersionCode, getProductId and getDeviceJson.
   */
  static MobInfo mobInfo = new MobInfo();
  public static View titleView = null;

  /**
   * Points at the most recently created activity; hasTask, pauseThread and onResume reach the live
   * screen through it and check it for null.
   */
  public static AppCenterActivity instance = null;
  private static int lastIndex = -1;
  /**
   * Stays -1 until the first onCreate reads the scaled touch slop; being static, later instances
   * keep that value.
   */
  static int touchSlop = -1;
  public static Boolean isLoaded = false;
  /**
   * Replaced in onCreate by the QUIET_UPDATE_KEY setting, whose default there is true for a system
   * or rooted install and false otherwise.
   */
  public static Boolean deleteApkAfterInstall = true;
  /**
   * Preference key under which handleUpdateConfig stores the JSON of a newer app version.
   */
  public static String appJsonKey = "appJo";
  /**
   * True from the start of onCreate until onDestroy.
   */
  public static boolean isAlive = false;
  /** Whether the main screen is in front. */
  public static boolean isVisible = false;

  /**
   * Refers to the same map object as AppData's downloadingItems, so entries seen here are those in
   * AppData.
   */
  Map<String, PluginItem> pluginMap;
  PluginDatabase pluginDatabase;
  private BroadcastReceiver packageReceiver = null;
  /**
   * Index of the highlighted tab, 0 to 3; selectTab starts the underline animation from it and
   * onActivityResult uses it to pick the main page.
   */
  private int currentPage = 0;
  /**
   * tabWidth is the screen width divided by tabCount; tabOffset2 and tabOffset3 are the x
   * positions of the third and fourth tab, recomputed by computeTabOffsets.
   */
  private int tabWidth = 0;
  private int tabOffset2 = 0;
  private int tabOffset3 = 0;
  /**
   * Four tabs on the main pager, three while a category is shown (setTabCount).
   */
  int tabCount = 4;
  /**
   * While true, refreshCurrent returns at once and refreshes nothing.
   */
  boolean refreshPaused = false;
  private ViewPager mainPager = null;
  private ViewPager categoryPager = null;
  public List<AppListFragment> mainFragments = new ArrayList<AppListFragment>();
  public List<AppListFragment> categoryFragments = new ArrayList<AppListFragment>();
  /**
   * Read from EXTRA_ID_OPEN; it is handed to every AppListFragment and to AppDetailActivity and
   * picks which praise cache name is read and saved.
   */
  int openType = 0;
  public Bitmap bitmap = null;
  public View currentView = null;
  NotificationManagerCompat notificationManager = null;
  Notification updateNotification = null;
  CustomDialog progressDialog = null;
  /**
   * hasTask treats a null map as having no task.
   */
  public Map<String, String> taskMap = null;
  private SearchFragment searchFragment = null;
  private UpdateFragment updateFragment = null;
  private PluginListFragment pluginListFragment = null;
  private InstalledAppsFragment uninstallFragment = null;
  private FavFragment favoriteFragment = null;
  private InstallRecordFragment installRecordFragment = null;
  private View fragmentLayout = null;
  private AppListFragment myFragment = null;
  List<PluginItem> pluginList = null;
  /**
   * 0 when no detail page covers a pager, stateMain or stateCategory when one does; goBack uses it
   * to choose which pager to bring back.
   */
  private int returnState = 0;
  /**
   * Category title kept while a detail page replaces it in the title bar; goBack writes it back
   * for stateCategory.
   */
  String savedTitle = "";
  private int stateMain = 1;
  private int stateCategory = 2;
  /**
   * Set to 3 when an intent with the "open" extra shows the upgrade page; goBack then jumps to tab
   * 3 and resets it to 0.
   */
  private int openCommand = 0;
  String pendingUrl = "";
  /**
   * Bound to the main looper, so every runnable posted through it runs on the UI thread and may
   * touch views.
   */
  public Handler handler = new UiHandler(this, Looper.getMainLooper());
  protected boolean busy = false;


  private TextView barRecommend;
  private TextView barHot;
  public TextView barNew;
  public TextView barMy;
  private LinearLayout barMyLayout;
  public ImageView barLine;
  public ImageView barMyPoint;
  private LinearLayout barLineLayout;

  private TranslateAnimation barAnimation;
  /**
   * Launch counter kept in PREFERENCES_COMM_OPEN_TIME; reset to 1 when the version code changes,
   * otherwise raised by one per onCreate.
   */
  private static int openTimes;
  ProgressBar progressBar;
  int notificationId;
  /** The downloaded new version that UpdateCheckThread found. */
  String apkPath;
  /** Set by the update progress dialog's Cancel; the download stops at its next read. */
  boolean cancelDownload = false;
  AutoCompleteTextView searchInput;
  ArrayAdapter<String> suggestionAdapter;
  /**
   * The backing list of suggestionAdapter; changing it and notifying the adapter changes the
   * drop-down.
   */
  List<String> suggestions;
  private TextView titleText;

  private TextWatcher searchWatcher;
  ImageView deleteButton;
  Drawable stopDrawable;
  Drawable searchDrawable;

  private DownloadsFragment downloadManageFragment;
  /**
   * Shared by every call to showView; recreated in each onCreate.
   */
  public static TranslateAnimation slideInAnimation;

  /**
   * Editor on the IS_DEL_CACHE_APK preferences, null until onCreate reaches it; onPause and
   * handleUpdateConfig write through it.
   */
  SharedPreferences.Editor prefsEditor;
  SharedPreferences settingsPrefs;
  SearchRecordDbHelper searchRecordDb;
  public ArrayList<String> searchRecords;

  private CfgBroadcastReceiver statusReceiver;
  Dialog updateDialog;
  /**
   * At most one network check is pending: onResume removes the old one before posting another.
   */
  private Runnable networkCheckRunnable = null;

  // Two drawables side by side, each inset by the given width on the other side.
  static LayerDrawable createLayerDrawable(Drawable left, Drawable right, int inset) {
    Drawable[] layers = { left, right };
    LayerDrawable drawable = new LayerDrawable(layers);
    // Layer 0 is inset on its right and layer 1 on its left, so with bounds 200 px wide and inset
    // 80 the left drawable fills 0 to 120 and the right one 80 to 200.
    drawable.setLayerInset(0, 0, 0, inset, 0);
    drawable.setLayerInset(1, inset, 0, 0, 0);
    return drawable;
  }

  static void showUpdateProgress(AppCenterActivity activity, String url) {
    CustomDialogBuilder builder = new CustomDialogBuilder(activity);
    builder.setTitleRes(R.string.updating);
    View view = LayoutInflater.from(activity).inflate(R.layout.update_progress, null);
    // The bar is held in a field so code outside this method can reach it once the dialog is
    // built.
    activity.progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
    builder.setCustomView(view).setIcon(R.drawable.icon)
        .setPositiveButton(R.string.update_background, new UpdateBackgroundListener(activity));
    // Besides Update-in-background and Cancel buttons, a key listener on the dialog handles keys
    // pressed while it is open.
    builder.setNegativeButton(R.string.Commons_Cancel, new UpdateCancelListener(activity));
    CustomDialog dialog = builder.create();
    dialog.setOnKeyListener(new UpdateDialogKeyListener(activity));
    activity.progressDialog = dialog;
    activity.progressDialog.show();
    // The download thread starts only after the dialog is shown and its progress bar field is set.
    new ApkDownloadThread(activity, url).start();
  }

  /**
   * Parses the server config; part 0 handles every section, 1 only the app update.
   */
  static void handleUpdateConfig(AppCenterActivity activity, String json, int part, boolean manual) {
    // Stays true unless the config has no "app" object, no "ver" or a version not above the
    // installed one; an empty or null json string does nothing, not even the manual no-update
    // message.
    boolean hasUpdate = true;
    try {
      if (!TextUtils.isEmpty(json)) {
        JSONObject object = new JSONObject(json);
        if (part == 0 || part == 1) {
          JSONObject app;
          if (object.isNull("app")) {
            app = null;
          } else {
            app = object.getJSONObject("app");
          }
          if (app != null && !app.isNull("ver")) {
            String version = app.getString("ver");
            int currentVersion = AppUtils.getVersionCode(activity);
            // A non-numeric "ver" throws here, and the outer catch only prints it, so no dialog
            // and no message appear.
            int newVersion = Integer.parseInt(version);
            if (newVersion > currentVersion) {
              // The newer version's JSON is committed before any dialog, whether or not this
              // version was ignored.
              activity.prefsEditor.putString(appJsonKey, app.toString());
              activity.prefsEditor.commit();
              String ignored = AppData.getInstance().prefs.getString("UPDATE_IGNORE_THIS_VER", "0");
              // A manual check always offers the update; an automatic one only when the version is
              // above the ignored one. With installed 10, server 12 and ignored "12", an automatic
              // check shows nothing while a manual one posts the dialog after 3 seconds.
              if (manual || newVersion > Integer.parseInt(ignored)) {
                activity.handler.postDelayed(new ShowUpdateDialogRunnable(activity, app), 3000L);
              }
            } else {
              hasUpdate = false;
            }
          } else {
            hasUpdate = false;
          }
          // Only a manual check reports no update, 500 ms later; a newer version that was ignored
          // keeps hasUpdate true, so nothing is reported then.
          if (manual && !hasUpdate) {
            activity.handler.postDelayed(new NoUpdateRunnable(activity), 500L);
          }
        }
        if ((part == 0 || part == 3) && !object.isNull("navtop")) {
          object.getJSONObject("navtop");
        }
        if ((part == 0 || part == 6) && !object.isNull("pinfo")) {
          object.getJSONObject("pinfo");
        }
        if ((part == 0 || part == 7) && !object.isNull("option")) {
          object.getJSONObject("option");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  static void showUpdateDialog(AppCenterActivity activity, JSONObject app) throws JSONException {
    // Each getter throws JSONException when its key is missing, and the exception goes to the
    // caller before any dialog is built.
    String version = app.getString("ver");
    String desc = app.getString("desc");
    String url = app.getString("url");
    boolean force = app.getBoolean("force");
    CustomDialogBuilder builder = new CustomDialogBuilder(activity);
    builder.setTitleRes(R.string.update_title)
        .setMessage(activity.getString(R.string.update_info) + "\r\n\r\n" + desc)
        .setPositiveButton(R.string.update_updatebtn, new UpdateNowListener(activity, url))
        .setNeutralButton(R.string.update_later, new UpdateLaterListener(activity, version));
    // A forced update gets no Ignore button, leaving Update and Later.
    if (!force) {
      builder.setNegativeButton(R.string.update_Ignore, new IgnoreVersionListener(activity, version));
    }
    activity.updateDialog = builder.create();
    // && binds tighter than ||: the dialog is always shown when the app is neither a system app
    // nor rooted, or when the update_app setting is off. Otherwise a non-forced update still shows
    // it and a forced one is downloaded silently.
    if (!ActionConstants.isSystemApp(activity) && !ShellExecutor.isRooted()
        || !activity.settingsPrefs.getBoolean("update_app", true)) {
      activity.updateDialog.show();
    } else {
      String downloadUrl = app.getString("url");
      boolean forceUpdate = app.getBoolean("force");
      if (!forceUpdate) {
        activity.updateDialog.show();
      }
      // forced updates are downloaded in the background without asking
      if (forceUpdate && !BackgroundService.forceUpdating) {
        // The static flag lets only one forced download start; resetUpdateState clears it
        // afterwards.
        BackgroundService.forceUpdating = true;
        new ForceUpdateThread(activity, downloadUrl).start();
      }
    }
  }

  static void showUpdateNotification(AppCenterActivity activity) {
    if (activity.notificationManager != null) {
      RemoteViews views = null;
      // New RemoteViews are built on every call below Honeycomb, but on newer systems only for the
      // first notification, which then keeps its views.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || activity.updateNotification == null) {
        views = new RemoteViews(activity.getApplication().getPackageName(),
            Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? R.layout.custom_notification_progressbar_low
                : R.layout.custom_notification_progressbar);
        views.setTextViewText(android.R.id.text1,
            activity.getString(R.string.ApplicationName) + "-"
                + activity.getString(R.string.updating));
      }
      if (activity.updateNotification == null) {
        // views is not null here, because a null updateNotification always takes the branch above
        // that builds them; progress starts at 0 of 100.
        views.setProgressBar(android.R.id.progress, 100, 0, false);
        // Of the two setDefaults calls the builder keeps the later one, DEFAULT_LIGHTS.
        activity.updateNotification = new NotificationCompat.Builder(activity.getApplicationContext())
            .setSmallIcon(R.drawable.download_anim).setDefaults(Notification.DEFAULT_ALL)
            .setTicker(activity.getString(R.string.ApplicationName) + "-"
                + activity.getString(R.string.updating))
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true).setContent(views).setDefaults(Notification.DEFAULT_LIGHTS).build();
      } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        // Below Honeycomb the freshly built views replace the existing notification's content on
        // each call.
        activity.updateNotification.contentView = views;
      }
      Intent intent = new Intent(activity.getApplicationContext(), AppCenterActivity.class);
      intent.putExtra("EXTRA_ID_COMMAND", 8);
      intent.putExtra("EXTRA_ID_UPDATE_DOWN_NOTIFICATION", "1");
      // Tapping reopens this activity with command 8 and the update-notification flag; request
      // code 13 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras.
      activity.updateNotification.contentIntent = PendingIntent.getActivity(
          activity.getApplicationContext(), 13, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      // The same id each time, so every call updates the one notification in place.
      activity.notificationManager.notify(activity.notificationId, activity.updateNotification);
    }
  }

  /**
   * Refreshes the visible detail fragment or the current pager page.
   * 
   * @param refresh
   */
  public final void refreshCurrent(boolean refresh) {
    // Does nothing while refreshPaused is set or before onCreate has found fragmentLayout.
    if (!refreshPaused && fragmentLayout != null) {
      // The download manager is recognised by the title text and is left alone; each other detail
      // fragment that is visible refreshes. With the container hidden, the current page of
      // whichever pager is visible refreshes instead.
      if (fragmentLayout.getVisibility() != View.GONE
          && !titleText
              .getText()
              .toString()
              .equals(
                  getResources()
                      .getString(R.string.download_admin))) {

        if (updateFragment != null && updateFragment.isVisible()) {
          updateFragment.loadItems(refresh);
        }

        if (pluginListFragment != null && pluginListFragment.isVisible()) {
          pluginListFragment.refreshData(refresh);
        }
        if (searchFragment != null && searchFragment.isVisible()) {
          searchFragment.refreshList(refresh);
        }

        if (favoriteFragment != null && favoriteFragment.isVisible()) {
          favoriteFragment.refreshList(refresh);
        }

        if (installRecordFragment != null && installRecordFragment.isVisible()) {
          installRecordFragment.loadData(refresh);
        }

      } else if (mainPager.getVisibility() == View.VISIBLE) {
        if (mainFragments.size() >= mainPager.getCurrentItem() && mainFragments.get(mainPager.getCurrentItem()) != null) {
          mainFragments.get(mainPager.getCurrentItem()).refreshList(refresh);
        }
      } else {
        if (categoryFragments.size() >= categoryPager.getCurrentItem() && categoryFragments.get(categoryPager.getCurrentItem()) != null) {
          categoryFragments.get(categoryPager.getCurrentItem()).refreshList(refresh);
        }
      }
    }
  }
  public final List<PluginItem> getPluginList() {
	  return pluginList;
  }
  @Override
  public void onStop() {
	  super.onStop();
	  try {
		  // The receiver exists only between onStart and onStop; nulling it lets the next onStart
		  // register a new one, and a failed unregister is ignored.
		  if (statusReceiver != null) {
			  unregisterReceiver(statusReceiver);
			  statusReceiver = null;
		  }
	  } catch (Exception e) {
	  }
  }
  @Override
  protected void onStart() {
    super.onStart();
    // The null check keeps a second registration from happening while one is active.
    if (statusReceiver == null) {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("wlan_update");
      intentFilter.addAction(ActionConstants.installFailAction);
      intentFilter.addAction(BackgroundService.updateSuccessAction);
      statusReceiver = new CfgBroadcastReceiver(this);
      registerReceiver(statusReceiver, intentFilter);

    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // instance and isAlive are set first, before anything that can fail in the try block.
    instance = this;
    isAlive = true;
    // Starts one full view width to the left and slides to its own place in 400 ms.
    slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f);
    slideInAnimation.setDuration(400);

    pluginDatabase = PluginDatabase.getInstance(this);
    searchRecordDb = SearchRecordDbHelper.getInstance(this);
    pluginMap = AppData.getInstance().downloadingItems;
    try {
      openType =
          getIntent() != null ? getIntent().getIntExtra("EXTRA_ID_OPEN", 0)
              : 0;
      // the praises that onDestroy saved
      Object praised = CacheUtils.readCache(AppData.getInstance().appContext.getFilesDir(),
          openType == 0 ? "PARISED" : "PARISED_GAME");
      // The cache name depends on openType, the same choice onDestroy makes when it saves; the
      // result is merged only when it is a Map.
      if (praised instanceof Map) {
        AppData.getInstance().praiseCounts.putAll((Map<String, Integer>) praised);
      }
      mobInfo.mVersionCode =
          AppUtils.getVersionCode(this);
      // AppData's prefs must be set here before the reads below and before handleUpdateConfig
      // reads UPDATE_IGNORE_THIS_VER.
      AppData.getInstance().prefs =
          PreferenceManager.getDefaultSharedPreferences(this);
      openTimes = AppData.getInstance().prefs.getInt("PREFERENCES_COMM_OPEN_TIME", 0);

      boolean isUpgrade = false;
     
      // -1 means no version was ever stored, so a first install counts as an upgrade with
      // pairUpgrade true; stored 12 with current 13 is an upgrade with pairUpgrade false.
      int oldVersion = AppData.getInstance().prefs.getInt("LastVersionCode", -1);
      isUpgrade = oldVersion != mobInfo.mVersionCode;
      if (isUpgrade) {
    	  boolean pairUpgrade = oldVersion < 0;
    	  // An upgrade clears a stored non-zero PUSH_ID to 0.
    	  if (AppData.getInstance().prefs.getLong("PUSH_ID", 0l) != 0) {
    		  AppData.getInstance().prefs.edit().putLong("PUSH_ID", 0l)
    		  .commit();
    	  }
          openTimes = 1;
          // On an upgrade the channel is always fetched again, while the stored UUID is kept when
          // present.
          mobInfo.mChannel = AppUtils.getChannel(
              this);
          mobInfo.mUUID = AppData.getInstance().prefs.getString("PREFERENCES_COMM_UUID", null);
          if (mobInfo.mUUID == null) {
            // 初始化uuid
            UUID uid = UUID.randomUUID();
            // The random UUID without dashes is 32 hex characters.
            mobInfo.mUUID = uid.toString().replace("-", "");
          }
          // Registration runs as UuidInitTask in the background; pairUpgrade is passed on as its
          // refresh flag.
          registerDevice(pairUpgrade);
      } else {
	      mobInfo.mChannel =
	          AppData.getInstance().prefs.getString(
	              "PREFERENCES_COMM_CHANNEL", null);
	      mobInfo.mUUID =
	          AppData.getInstance().prefs.getString(
	              "PREFERENCES_COMM_UUID", null);
	
	      // Without an upgrade the device registers again only when the stored UUID or channel was
	      // missing and had to be made anew.
	      boolean pairUpgrade = TextUtils.isEmpty(mobInfo.mUUID);
	
	      if (TextUtils.isEmpty(mobInfo.mUUID)) {
	        UUID uid = UUID.randomUUID();
	        mobInfo.mUUID = uid.toString().replace("-", "");
	        pairUpgrade = true;
	      }
	      if (TextUtils.isEmpty(mobInfo.mChannel)) {
	        mobInfo.mChannel = AppUtils.getChannel(this);
	        pairUpgrade = true;
	      }
	      if (pairUpgrade) {
	        registerDevice(false);
	      }
	      openTimes++;
      }
      // Storing the current version code makes the next launch of the same version take the
      // non-upgrade branch.
      AppData.getInstance().prefs.edit()
          .putInt("PREFERENCES_COMM_OPEN_TIME", openTimes)
          .putInt("LastVersionCode", mobInfo.mVersionCode)
          .commit();
      // This private file holds several settings, among them the quiet-update flag, is_one and
      // update_app.
      settingsPrefs =
          getSharedPreferences("IS_DEL_CACHE_APK", MODE_PRIVATE);

      if (ActionConstants.isSystemApp(this) || ShellExecutor.isRooted()) {
        deleteApkAfterInstall = settingsPrefs.getBoolean(SetActivity.QUIET_UPDATE_KEY, true);
      } else {
        deleteApkAfterInstall = settingsPrefs.getBoolean(SetActivity.QUIET_UPDATE_KEY, false);
      }
      
      // Read true until the first onPause writes false.
      isFirstRun = settingsPrefs.getBoolean("is_one", true);
      
      BackgroundService.appUpdateEnabled = settingsPrefs.getBoolean("update_app", true);
      
      prefsEditor = settingsPrefs.edit();
      try {
        // deviceInfo is static, so the telephony reads happen once per process; a failure before
        // it is assigned leaves it null, and the next onCreate tries again.
        if (deviceInfo == null) {
          TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
          mobInfo.imei = tm.getDeviceId();
          mobInfo.tel = tm.getLine1Number();
          mobInfo.simid = tm.getSimSerialNumber();
          mobInfo.imsi = tm.getSubscriberId();
          mobInfo.sdk = Build.VERSION.SDK_INT;
          mobInfo.model = Build.MODEL;
          mobInfo.release = Build.VERSION.RELEASE;
          mobInfo.mMac = AppUtils.getMacAddress();
          // Joins the seven identity fields with '|', printing "null" for any missing field.
          deviceInfo =
              mobInfo.imei + '|' + mobInfo.tel + '|' + mobInfo.simid + '|' + mobInfo.imsi + '|'
                  + mobInfo.sdk + '|' + mobInfo.model + '|' + mobInfo.release;
            // Empty for a null IMEI or for either of the two zero strings checked.
            deviceImei = mobInfo.imei != null &&
                !mobInfo.imei.equals("000000000000000") &&!mobInfo.imei.equals("0")?
                mobInfo.imei : "";
            // A null number becomes empty, the "+86" text is removed, then the regex strips
            // leading zeros, so "0012" becomes "12".
            phoneNumber  = mobInfo.tel == null ?"":mobInfo.tel.replace("+86","");
            phoneNumber = phoneNumber.replaceAll("^0+",""); 
            phoneNumber = phoneNumber != null &&!phoneNumber.equals("00000000000") &&!phoneNumber.equals("0")?
                phoneNumber : "";

        }
      } catch (Exception e) {
        e.printStackTrace();
      } catch (Error e) {
        e.printStackTrace();
      }
      SharedPreferences commonPrefs =
          AppData.getInstance().prefs;
      mobInfo.mPushId =
          commonPrefs.getInt("PREFERENCES_COMM_PUSHID", 0);
      // Defaults are push id 0 and product id 2 when nothing is stored.
      mobInfo.mProductId =
          commonPrefs.getInt("PREFERENCES_COMM_PRODUCTID", 2);
      // Both pagers get pages 0 to 2; only the main pager gets a fourth page, myFragment, at index
      // 3.
      if (mainFragments.size() == 0) {
        for (int i = 0; i < 3; i++) {
          mainFragments.add(AppListFragment.newInstance(i, openType));
          categoryFragments.add(AppListFragment.newInstance(i, openType));
        }
        myFragment = AppListFragment.newInstance(3, openType);
        mainFragments.add(myFragment);
      }
      // The layout must be set before any findViewById below.
      setContentView(R.layout.app_center_activity_layout);
      if (touchSlop <= 0) {
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
      }

      titleView = findViewById(R.id.app_center_title);
      titleView.findViewById(R.id.title_back_btn).setOnClickListener(this);
      titleView.findViewById(R.id.title_down_btn).setOnClickListener(this);
      titleText = (TextView) findViewById(R.id.title_text);
      searchInput = (AutoCompleteTextView) titleView.findViewById(R.id.UrlText);
      deleteButton = (ImageView) titleView.findViewById(R.id.edit_delete_img);
      deleteButton.setOnClickListener(this);
      suggestions = new ArrayList<String>();
      suggestionAdapter =
          new ArrayAdapter<String>(this, R.layout.edittext_view,
              R.id.edi_textview, suggestions);
      searchInput.setAdapter(suggestionAdapter);
      // Listeners are created once per activity; the watcher is kept in a field so searchFor can
      // detach and reattach the same object.
      if (searchWatcher == null) {
        searchWatcher = new SearchTextWatcher(this);
        searchInput.setOnEditorActionListener(new SearchActionListener(this));
        searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
        searchInput.setOnTouchListener(new SearchTouchListener(this));
      }
      searchInput.addTextChangedListener(searchWatcher);
      searchInput.setOnItemClickListener(new SearchItemClickListener(this));
      searchInput.setOnClickListener(this);

      // title
      barRecommend = (TextView) findViewById(R.id.bar_recommend);
      barHot = (TextView) findViewById(R.id.bar_hot);
      barNew = (TextView) findViewById(R.id.bar_new);
      barMy = (TextView) findViewById(R.id.bar_my);
      barMyLayout = (LinearLayout) findViewById(R.id.Linear_bar_my);
      barMyPoint = (ImageView) findViewById(R.id.bar_my_point);
      // A current class with clsid above 0 means a category is chosen, which changes the third
      // tab's label.
      PluginItem plugin = AppData.getInstance().currentClass;
      if (plugin != null && plugin.clsid > 0) {
        barNew.setText(R.string.app_center_bar_3);
      } else {
        barNew.setText(R.string.Commons_Type);
      }
      barLine = (ImageView) findViewById(R.id.barLine);
      // 该当のボタンをデフォルトテキスト色に初期化
      barRecommend.setTextColor(getResources().getColor(
          R.color.app_center_page_bar_line));
      barRecommend.setOnClickListener(this);
      barHot.setOnClickListener(this);
      barNew.setOnClickListener(this);
      barMy.setOnClickListener(this);
      barMyLayout.setOnClickListener(this);

      stopDrawable = getResources().getDrawable(R.drawable.ic_btn_stop);
      searchDrawable = getResources().getDrawable(R.drawable.ic_app_search_btn);
      mainPager = (ViewPager) findViewById(R.id.mPager);
      categoryPager = (ViewPager) findViewById(R.id.classmPager);

      fragmentLayout = findViewById(R.id.fragment_layout);
      barLineLayout = (LinearLayout) findViewById(R.id.barLine_layout);
      // Needs tabCount, still 4 here, and the window to measure the screen width.
      computeTabOffsets();
      // Registered on the application object, so it outlives configuration changes until onDestroy
      // removes it.
      registerPackageReceiver();
      // A limit of 3 keeps all four main pages alive while swiping.
      mainPager.setOffscreenPageLimit(3);
      mainPager.setAdapter(new PrimaryPagerAdapter(this,
          getSupportFragmentManager()));
      categoryPager.setOffscreenPageLimit(3);
      categoryPager.setAdapter(new SecondaryPagerAdapter(this,
          getSupportFragmentManager()));
      // The installed-app scan, preload and config sync run off the UI thread.
      AppUtils.runInBackground(new InstalledScanTask(this));
      new Thread(new PreloadRunnable(this)).start();
      new CfgSyncThread(this).start();

      // The launch intent may ask for the upgrade page at once.
      handleIntent(getIntent());
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error e) {
      e.printStackTrace();
    }
  }
  protected void onNewIntent(Intent intent) {
	  handleIntent(intent);
  }

private void handleIntent(Intent intent) {
	  // Any non-null "open" extra, whatever its value, shows the upgrade page and marks
	  // openCommand so that going back lands on tab 3.
	  String value = intent.getStringExtra("open");
	  if (value != null) {
		  openCommand = 3;
		  showUpgrade();		
	  }
}

  private void registerDevice(final boolean refresh) {
    try {

      // The refresh flag travels into the task, which runs off the UI thread.
      AppUtils.runInBackground(new UuidInitTask(this, refresh));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * titile搜索新しいFragmentを作成、詳細ページを表示
   * 
   * @param search
   */
  protected final void showSearchList(String search) {

    // Clears the right padding to 10 and puts the back arrow on the title to mark that a detail
    // page is open.
    titleText.setPadding(0, 0, 10, 0);
    titleText.setCompoundDrawablesWithIntrinsicBounds(
        R.drawable.ic_app_center_back_btn, 0, 0, 0);

    // Hides whichever pager is visible and records it in returnState so goBack can restore it.
    if (mainPager.getVisibility() == View.VISIBLE) {
      showView(mainPager, false);
      returnState = stateMain;
    } else if (categoryPager.getVisibility() == View.VISIBLE) {
      showView(categoryPager, false);
      returnState = stateCategory;
    }
    /**
     * 該当の詳細ページを表示
     */
    showView(fragmentLayout, true);
    SearchSuggestionFragment listFragment =
        SearchSuggestionFragment.newInstance(search);
    FragmentManager child = this.getSupportFragmentManager();
    FragmentTransaction t = child.beginTransaction();
    t.replace(R.id.fragment_layout, listFragment);
    // commitAllowingStateLoss lets the swap go through even after the activity state has been
    // saved.
    t.commitAllowingStateLoss();
  }

  /**
   * テキスト入力ボックスに入力されたコンテンツに基づいて、新しいFragmentを作成します。
   */
  protected final void performSearch() {

    // Trims history to seven: with n saved records above 6, the first n-7 are deleted, so 10
    // records lose 3. The list is the one last loaded when the empty box was tapped.
    if(searchRecords!=null&&searchRecords.size()>6){
      for(int i = 0 ;i< searchRecords.size()-7;i++){
        searchRecordDb.deleteSearchRecord(searchRecords.get(i));

      }
    }
    titleText.setPadding(0, 0, 10, 0);
    
    Editable searchText = searchInput.getEditableText();
    if (mainPager.getVisibility() == View.VISIBLE) {
      showView(mainPager, false);
      returnState = stateMain;
    } else if (categoryPager.getVisibility() == View.VISIBLE) {
      // The category title is kept only when leaving the category pager, since the main pager has
      // none.
      savedTitle = titleText.getText().toString().trim();
      showView(categoryPager, false);
      returnState = stateCategory;

    }
    titleText.setCompoundDrawablesWithIntrinsicBounds(
        R.drawable.ic_app_center_back_btn, 0, 0, 0);

    String search =
        TextUtils.isEmpty(searchText) ? "" : searchText.toString();
    // An empty query still runs but is not added to history.
    if(!search.equals(""))
    {

      searchRecordDb.addSearchRecord(search);

    }
    // The first search passes the query into newInstance; later ones reuse the same fragment and
    // call search.
    if (searchFragment == null) {
      searchFragment = SearchFragment.newInstance(search);
    } else {
      searchFragment.search(search);
    }
    /**
     * 表示されている詳細ページ
     */
    showView(fragmentLayout, true);

    FragmentManager child = this.getSupportFragmentManager();
    FragmentTransaction t = child.beginTransaction();
    t.replace(R.id.fragment_layout, searchFragment);
    t.commitAllowingStateLoss();

  }

  /**
   * ダウンロード管理ページを表示する
   */
  public final void showDownloadManager() {
    /**
     * 判断当前是否有Framgnet显示
     */
    if (fragmentLayout.getVisibility() == View.VISIBLE) {
      // When a detail page is already open, the manager simply takes its place and returnState is
      // left as it was, so back returns to the pager that page covered.
      FragmentManager child = this.getSupportFragmentManager();
      FragmentTransaction t = child.beginTransaction();
      if (downloadManageFragment == null) {
        downloadManageFragment = new DownloadsFragment();
      }
      t.replace(R.id.fragment_layout, downloadManageFragment);
      t.commitAllowingStateLoss();
      titleText.setText(R.string.download_admin);
      titleText.setPadding(0, 0, 10, 0);
      titleText.setCompoundDrawablesWithIntrinsicBounds(
          R.drawable.ic_app_center_back_btn, 0, 0, 0);
    } else if (mainPager.getVisibility() == View.VISIBLE) {
      titleView.findViewById(R.id.title_down_btn).setVisibility(View.GONE);
      titleText.setText(R.string.download_admin);
      titleText.setPadding(0, 0, 10, 0);
      titleText.setCompoundDrawablesWithIntrinsicBounds(
          R.drawable.ic_app_center_back_btn, 0, 0, 0);
      showView(mainPager, false);
      returnState = stateMain;
      showView(fragmentLayout, true);
      FragmentManager child = this.getSupportFragmentManager();
      FragmentTransaction t = child.beginTransaction();
      if (downloadManageFragment == null) {
        downloadManageFragment = new DownloadsFragment();
      }
      t.replace(R.id.fragment_layout, downloadManageFragment);
      t.commitAllowingStateLoss();

    } else {

      // An empty title is not saved, so an earlier saved category title survives.
      if (!titleText.getText().toString().equals("")) {
        savedTitle = titleText.getText().toString().trim();
      }
      titleView.findViewById(R.id.title_down_btn).setVisibility(View.GONE);
      titleText.setText(R.string.download_admin);
      titleText.setPadding(0, 0, 10, 0);
      titleText.setCompoundDrawablesWithIntrinsicBounds(
          R.drawable.ic_app_center_back_btn, 0, 0, 0);
      showView(categoryPager, false);

      returnState = stateCategory;
      showView(fragmentLayout, true);
      FragmentManager child = this.getSupportFragmentManager();
      FragmentTransaction t = child.beginTransaction();
      if (downloadManageFragment == null) {
        downloadManageFragment = new DownloadsFragment();

      }
      t.replace(R.id.fragment_layout, downloadManageFragment);
      t.commitAllowingStateLoss();
    }

  }

  private static void showView(View view, boolean show) {
    // Acts only on a change of visibility; showing plays the slide-in animation, hiding is
    // immediate. Showing an already visible view does nothing.
    int visibility = show ? View.VISIBLE : View.GONE;
    if (view.getVisibility() != visibility) {
      if (show) {
        view.startAnimation(slideInAnimation);
      }
      view.setVisibility(visibility);
    }
  }

  /**
   * titleアップグレードボタン、アップグレードFragmentに遷移される
   */
  public final void showUpgrade() {
    // Always hides the main pager and sets stateMain, so back returns to the main pager.
    showView(mainPager, false);
    returnState = stateMain;
    titleView.findViewById(R.id.title_down_btn).setVisibility(View.GONE);
    titleText.setText(getResources().getString(R.string.App_Upgrade));
    titleText.setPadding(0, 0, 10, 0);
    titleText.setCompoundDrawablesWithIntrinsicBounds(
        R.drawable.ic_app_center_back_btn, 0, 0, 0);
    // A new fragment loads on its own; a reused one is told to load again.
    if (updateFragment == null) {
      updateFragment = UpdateFragment.newInstance();
    } else {
      updateFragment.loadData();
    }
    showView(fragmentLayout, true);
    FragmentManager child = this.getSupportFragmentManager();
    FragmentTransaction t = child.beginTransaction();
    t.replace(R.id.fragment_layout, updateFragment);
    t.commitAllowingStateLoss();

  }

  /**
   * titleアンインストールボタン、アンインストールFragmentに遷移される
   */
  public final void showUninstall() {
    // Same steps as showUpgrade, with the uninstall title and InstalledAppsFragment.
    showView(mainPager, false);
    returnState = stateMain;
    titleView.findViewById(R.id.title_down_btn).setVisibility(View.GONE);
    titleText.setText(getResources().getString(R.string.uninstall_App));
    titleText.setPadding(0, 0, 10, 0);
    titleText.setCompoundDrawablesWithIntrinsicBounds(
        R.drawable.ic_app_center_back_btn, 0, 0, 0);
    if (uninstallFragment == null) {
      uninstallFragment = InstalledAppsFragment.newInstance();
    } else {
      InstalledAppsFragment.noop();
    }
    showView(fragmentLayout, true);
    FragmentManager child = this.getSupportFragmentManager();
    FragmentTransaction t = child.beginTransaction();
    t.replace(R.id.fragment_layout, uninstallFragment);
    t.commitAllowingStateLoss();
  }

  public final void showFavorites() {
    showView(mainPager, false);
    returnState = stateMain;
    titleView.findViewById(R.id.title_down_btn).setVisibility(View.GONE);
    titleText.setText(getString(R.string.my_fav));
    titleText.setPadding(0, 0, 10, 0);
    titleText.setCompoundDrawablesWithIntrinsicBounds(
        R.drawable.ic_app_center_back_btn, 0, 0, 0);

    if (favoriteFragment == null) {
      favoriteFragment = new FavFragment();
    } else {
      favoriteFragment.reloadList();
    }
    // Here the fragment is replaced before the container is made visible; the other detail pages
    // show the container first.
    FragmentManager child = this.getSupportFragmentManager();
    FragmentTransaction t = child.beginTransaction();
    t.replace(R.id.fragment_layout, favoriteFragment);
    t.commitAllowingStateLoss();
    showView(fragmentLayout, true);
  }

  public final void showInstallRecords() {
    showView(mainPager, false);
    returnState = stateMain;
    titleView.findViewById(R.id.title_down_btn).setVisibility(View.GONE);
    titleText.setText(getString(R.string.install_record));
    titleText.setPadding(0, 0, 10, 0);
    titleText.setCompoundDrawablesWithIntrinsicBounds(
        R.drawable.ic_app_center_back_btn, 0, 0, 0);

    // A new fragment loads on its own; an existing one refreshes its list.
    if (installRecordFragment == null) {
      installRecordFragment = new InstallRecordFragment();
    } else {
      installRecordFragment.refreshList();
    }
    showView(fragmentLayout, true);
    FragmentManager child = this.getSupportFragmentManager();
    FragmentTransaction t = child.beginTransaction();
    t.replace(R.id.fragment_layout, installRecordFragment);
    t.commitAllowingStateLoss();
  }

  public final void loadText(final String name, final String qid, final String url) {
    // Shorthand for download type 0, type 2, saving allowed and no form data.
    loadText(0, name, qid, url, 2, false, null);
  }
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
    // Passes the result, for example from AppDetailActivity's request 1001, to the main page of
    // the highlighted tab; a failure is printed with the page index.
    if (mainFragments.size() >= currentPage) {
    	try  {
    		mainFragments.get(currentPage).handleResult(resultCode, data);
    	} catch (Exception e) {
    		System.out.println("pageFlag = " + currentPage);
    	}
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean proceed = true;
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK: {
        // Back closes an open detail page first, then an open category; when neither applies the
        // case falls through to default and the superclass handles the key.
        if (fragmentLayout != null && fragmentLayout.getVisibility() == View.VISIBLE) {
          goBack();
          proceed = true;
          break;
        } else {
          PluginItem plugin = AppData.getInstance().currentClass;
          if (plugin != null && plugin
              .clsid > 0 && titleText != null) {
            exitCategory();
            proceed = true;
            break;
          }
        }
      }
      default:
        proceed = super.onKeyUp(keyCode, event);
        break;
    }
    return proceed;
  }

  @Override
  public void onClick(View v) {
    final int vid = v.getId();
    switch (vid) {

      case R.id.bar_recommend:

    	// The first three tabs move whichever pager is visible; the fourth one below only moves
    	// the main pager.
    	if(mainPager.getVisibility() == View.VISIBLE){
    	mainPager.setCurrentItem(0);
        }else{
        	categoryPager.setCurrentItem(0);
        }
        break;
      case R.id.bar_hot:
      if(mainPager.getVisibility() == View.VISIBLE){
    	  mainPager.setCurrentItem(1);
        }else{
        	categoryPager.setCurrentItem(1);
        }
        break;
      case R.id.bar_new:
      if(mainPager.getVisibility() == View.VISIBLE){
    	    mainPager.setCurrentItem(2);
        }else{
        	categoryPager.setCurrentItem(2);
        }
        break;
      case R.id.title_back_btn:
        if (fragmentLayout != null && fragmentLayout.getVisibility() == View.VISIBLE) {
          goBack();
        } else {
          PluginItem plugin = AppData.getInstance().currentClass;
          if (plugin != null && plugin.clsid > 0 && titleText
              != null) {
            exitCategory();
          }
        }
        // Whatever back did, the now visible page or fragment refreshes.
        refreshCurrent(false);

        break;
      case R.id.UrlText:
        String search = searchInput.getText().toString();
        // Tapping an empty search box loads the search history and shows the suggestion list; a
        // box with text does nothing here.
        if (search.equals("")) {

          searchRecords =
              searchRecordDb.getSearchRecords();
          showSearchList("");
        }
        break;
      case R.id.title_down_btn:
        showDownloadManager();
        break;
      case R.id.edit_delete_img:
        if (searchInput != null) {
          // setText fires the watcher like any edit; the clear button then hides.
          searchInput.setText("");
          deleteButton.setVisibility(View.GONE);
        }
        break;
      case R.id.bar_my:
      case R.id.Linear_bar_my:
    	  mainPager.setCurrentItem(3);
    	  break;
      default:
        break;
    }

  }

  private void goBack() {
    
      // Every detail page hides the download button, so each way back shows it again.
      titleView.findViewById(R.id.title_down_btn).setVisibility(View.VISIBLE);

      if (returnState == stateMain) {
        titleText.setPadding(26, 0, 30, 0);
        titleText.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.fav_icn_default_toolbar, 0, 0, 0);
        titleText.setText("");
        savedTitle = "";
        showView(fragmentLayout, false);
        showView(mainPager, true);
        returnState = 0;
        // Set by an intent with the "open" extra: closing the upgrade page jumps to the fourth
        // tab.
        if (openCommand == 3) {
        	mainPager.setCurrentItem(3);
        	selectTab(3);
        	openCommand = 0;
        }
      } else if (returnState == stateCategory) {
        titleText.setText(savedTitle);
        showView(categoryPager, true);
        showView(fragmentLayout, false);
        // Category detail pages go back to the category pager with its saved title.
        returnState = stateMain;
      } else {
        titleText.setPadding(26, 0, 30, 0);
        titleText.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.fav_icn_default_toolbar, 0, 0, 0);
        titleText.setText("");
        savedTitle = "";
        showView(fragmentLayout, false);
        showView(mainPager, true);
      }
      // The keyboard is hidden in every case, since the search box may hold focus.
      AppUtils.hideSoftInput(
          this,
          searchInput);
  }

  private void exitCategory() {
    titleText.setPadding(26, 0, 30, 0);
    titleText.setCompoundDrawablesWithIntrinsicBounds(
        R.drawable.fav_icn_default_toolbar, 0, 0, 0);
    titleText.setText("");
    // Clearing the current class ends category mode; setTabCount runs before selectTab so the
    // underline uses the four-tab width.
    AppData.getInstance().currentClass = null;
    barNew.setText(getString(R.string.Commons_Type));
    barMyLayout.setVisibility(View.VISIBLE);
    setTabCount(4);
    refreshCurrent(false);
    selectTab(2);
    showView(mainPager, true);
    showView(categoryPager, false);
  }

  private void setTabCount(int count) {
    // The weight sum matches the tab count, so the underline is one tab wide.
    barLineLayout.setWeightSum(count);
    tabCount = count;
    computeTabOffsets();
  }

  // 顶部指示器的初始化处理
  @SuppressWarnings("deprecation")
private void computeTabOffsets() {

    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);

    // With a 1080 px wide screen and 4 tabs, tabWidth is 270 and the offsets are 540 and 810; with
    // 3 tabs they are 360, 720 and 1080.
    tabWidth = metrics.widthPixels / tabCount;

    tabOffset2 = tabWidth * 2;
    tabOffset3 = tabWidth * 3;

  }

  // タイトルStyleの処理
  void selectTab(int pageNumber) {
    TextView[] tabs = { barRecommend, barHot, barNew, barMy };
    int[] tabOffsets = { 0, tabWidth, tabOffset2, tabOffset3 };
    // The underline slides from the old tab's offset to the new one, for example 0 to 540 when
    // going from tab 0 to tab 2 on the 1080 px screen; fillAfter keeps it there.
    barAnimation = new TranslateAnimation(tabOffsets[currentPage], tabOffsets[pageNumber], 0, 0);
    tabs[currentPage].setTextColor(getResources().getColor(
        R.color.app_center_page_bar_text_2));
    tabs[pageNumber].setTextColor(getResources().getColor(
        R.color.app_center_page_bar_line));
    currentPage = pageNumber;
    barAnimation.setFillAfter(true);
    barAnimation.setDuration(200);
    barLine.startAnimation(barAnimation);
    // Only tabs 1 and 2 reload, and only when the visible pager's current page is not loading
    // already; tabs 0 and 3 keep their data.
    switch (currentPage) {
      case 1:
        if (mainPager.getVisibility() == View.VISIBLE) {
          if (!mainFragments.get(mainPager.getCurrentItem()).loading) {
            mainFragments.get(mainPager.getCurrentItem()).reloadData();
          }
        } else {
          if (!categoryFragments.get(categoryPager.getCurrentItem()).loading) {
            categoryFragments.get(categoryPager.getCurrentItem()).reloadData();
          }
        }
        break;
      case 2:
        if (mainPager.getVisibility() == View.VISIBLE) {
          if (!mainFragments.get(mainPager.getCurrentItem()).loading) {
            mainFragments.get(mainPager.getCurrentItem()).reloadData();
          }
        } else {
          if (!categoryFragments.get(categoryPager.getCurrentItem()).loading) {
            categoryFragments.get(categoryPager.getCurrentItem()).reloadData();
          }
        }
        break;
    }
  }

  // ページに切替ごとのコントロール
  private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
  /**
   * Posted through scheduleRefresh and removed by pauseThread, so at most one is pending on the
   * handler.
   */
  private Runnable refreshRunnable = new RefreshRunnable(
      this);

  @Override
  protected void onResume() {
    super.onResume();
    isVisible = true;
    if (mainPager != null) {
      // Page changes are handled only while the activity is in front, because onPause removes the
      // listener again.
      mainPager.addOnPageChangeListener(pageChangeListener);
    }
    if (categoryPager != null) {
      categoryPager.addOnPageChangeListener(pageChangeListener);
    }
    // Goes through the static instance, the latest activity created.
    if (instance != null) {
      instance.scheduleRefresh();
    }
    refreshCurrent(false);
    if (networkCheckRunnable != null) {
      handler.removeCallbacks(networkCheckRunnable);
      networkCheckRunnable = null;
    }
    // A network check runs 500 ms after resuming only when AppUtils.getNetworkType returns 2.
    if (AppUtils.getNetworkType(this) == 2) {
      networkCheckRunnable = new NetworkCheckRunnable(this);
      handler.postDelayed(networkCheckRunnable, 500);
    }
    

  }
  @Override
  protected void onPause() {
    super.onPause();
    isVisible = false;
    // The first pause commits is_one as false, so isFirstRun is true only until then.
    isFirstRun = false;
    prefsEditor.putBoolean("is_one", isFirstRun);
    prefsEditor.commit();
    if (mainPager != null) {
      mainPager.removeOnPageChangeListener(pageChangeListener);
    }
    if (categoryPager != null) {
      categoryPager.removeOnPageChangeListener(pageChangeListener);
    }
  }
  /**
   * Saves nothing and skips the superclass, so no view or fragment state goes into the bundle.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {  }
  public final void scheduleRefresh() {
    // Removing before posting makes a burst of calls give one refresh, 100 ms after the last.
    handler.removeCallbacks(refreshRunnable);
    handler.postDelayed(refreshRunnable, 100);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    isAlive = false;
    // The receiver was registered on the application object and must be removed from that same
    // object.
    if (packageReceiver != null) {
      HHApp.getInstance().unregisterReceiver(packageReceiver);
      packageReceiver = null;
    }
    try {
      // Saves under the same name onCreate chose for reading, PARISED or PARISED_GAME by openType.
      if (openType == 0) {
        CacheUtils.save(
            AppData.getInstance().appContext,
            CacheUtils.getCachedData(),
            "PARISED");
      } else {
        CacheUtils.save(
            AppData.getInstance().appContext,
            CacheUtils.getCachedData(),
            "PARISED_GAME");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final boolean isRefreshPaused() {
    return refreshPaused;
  }

  public final void setRefreshPaused(boolean v) {
    refreshPaused = v;
  }

  @Override
  protected final String getPageName() {
    return TAG;
  }

  public final void loadText(final int downloadType, final String name,
      final String qid,
      final String url, final int type, boolean noSave, Map<String, String> form) {

    // Every request goes through the single static textFetcher; the callback carries downloadType,
    // name, qid and type, while noSave and form go to the fetcher.
    textFetcher.loadText(url, new TextLoadCallback(this, downloadType,
        name,
        qid, type), noSave, form);
  }
  public final void cancelUpdateNotification() {
    // Cancels only once a notification was built and a manager exists.
    if (notificationManager != null && updateNotification != null) {
      notificationManager.cancel(notificationId);
    }
  }
  public static String getUuid() {
    return mobInfo != null ? mobInfo.mUUID : null;
  }
  public static String getChannel() {
    return mobInfo.mChannel;
  }
  public final void checkUpdate() {
    // The toast appears first; true marks the check as manual, so the result is reported even
    // without an update.
    Toast.makeText(
        this,
        R.string.update_check,
        Toast.LENGTH_SHORT).show();
    try {
      startUpdateCheck(true);
    } catch (Exception e) {
        e.printStackTrace();
    }
  }
  public static String getMac() {
    // Computed once and cached in mobInfo; with no MAC address the first 18 characters of the UUID
    // are used instead.
    if (mobInfo.mMac == null) {
      mobInfo.mMac = AppUtils.getMacAddress();
      if (mobInfo.mMac == null) {
        String uuid = getUuid();
        mobInfo.mMac = uuid.substring(0,18);
      }
    }
    return mobInfo.mMac;
  }
  public static void openPendingUrl() {
  }
  public static int getVersionCode() {
    return mobInfo.mVersionCode;
  }
  public static int getStatusCode() {
    return 0;
  }
  public static void restoreForeground() {
  }
  public static void clearTasks() {
  }
  public static boolean hasTask(String pkg) {
    // False when there is no activity yet or no task map.
    return instance!=null&&instance.taskMap!=null?instance.taskMap.containsKey(pkg):false;
  }
  public static MobInfo getMobInfo() {
    return mobInfo;
  }
  public static JSONObject getDeviceJson() throws JSONException {

    // Numbers are stored as strings; org.json's put drops the key for a null value, so missing
    // identifiers do not appear.
    JSONObject json = new JSONObject();
    json.put("app", String.valueOf(mobInfo.mVersionCode));
    json.put("push", String.valueOf(mobInfo.mPushId));
    json.put("channel", mobInfo.mChannel);
    json.put("product", String.valueOf(mobInfo.mProductId));
    json.put("uuid", mobInfo.mUUID);
    json.put("mac", mobInfo.mMac);
    json.put("imei", mobInfo.imei);
    json.put("tel", mobInfo.tel);
    json.put("simid", mobInfo.simid);
    json.put("imsi", mobInfo.imsi);
    json.put("sdk", String.valueOf(mobInfo.sdk));
    json.put("model", mobInfo.model);
    json.put("release", mobInfo.release);
    return json;
  }
  public static int getProductId() {
    return mobInfo.mProductId;
  }

  public final void showCategory() {
    PluginItem plugin = AppData.getInstance().currentClass;
    // Only a real category, clsid above 0, changes the title and cuts the tabs to three; the pager
    // switch below happens in any case.
    if (plugin != null && plugin.clsid > 0 && titleText != null) {
      titleText.setText(plugin.clsname);
      titleText.setPadding(0, 0, 10, 0);
      titleText.setCompoundDrawablesWithIntrinsicBounds(
          R.drawable.ic_app_center_back_btn, 0, 0, 0);
      barNew.setText(R.string.app_center_bar_3);
      barMyLayout.setVisibility(View.GONE);
      setTabCount(3);
    }
    showView(mainPager, false);
    showView(categoryPager, true);
    // stateMain, so a detail page opened later and closed without a category return brings back
    // the main pager.
    returnState = stateMain;
    selectTab(0);
    this.categoryPager.setCurrentItem(0);
    // The category pager's adapter is told its data changed so its pages follow the newly chosen
    // category.
    categoryPager.getAdapter().notifyDataSetChanged();
  }

  public final void registerPackageReceiver() {
	  if (packageReceiver == null) {
	      packageReceiver = new PackageReceiver(this);
	      IntentFilter filter = new IntentFilter();
	      // Package broadcasts carry package: URIs, so without this scheme the filter would match
	      // none of them.
	      filter.addDataScheme("package");
	      filter.addAction(Intent.ACTION_PACKAGE_ADDED);
	      filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
	      filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
	      HHApp.getInstance().registerReceiver(packageReceiver, filter);
	    }
  }
  public final void openPlugin(final PluginItem item) {
    if (item != null) {
      // An item holding an app and no referer opens AppDetailActivity with request 1001; every
      // other item opens a plugin list in the container.
      if(item.apps!=null&&TextUtils.isEmpty(item.referer)){
        AppData.getInstance().currentItem = item.apps;

        Intent intent = new Intent(this, AppDetailActivity.class);
        intent.putExtra("EXTRA_ID_OPEN", openType);
        this.startActivityForResult(intent, 1001);
      }
      else{
        titleView.findViewById(R.id.title_down_btn).setVisibility(View.GONE);
        titleText.setText(item.name);
        titleText.setPadding(0, 0, 10, 0);

        if (mainPager.getVisibility() == View.VISIBLE) {

          showView(mainPager, false);
          returnState = stateMain;
        } else {
          showView(categoryPager, false);
          returnState = stateCategory;
          if(!titleText.getText().toString().trim().equals(""))
          {
            savedTitle = titleText.getText().toString().trim();
          }
        }
        titleText.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_app_center_back_btn, 0, 0, 0);
        if (pluginListFragment == null) {
          pluginListFragment = PluginListFragment.newInstance(item);
        } else {
          try {
            // Errors from rebinding the reused fragment are ignored and it is shown as it is.
            pluginListFragment.bindPlugin(item);
          } catch (Exception e) {
          }
        }
        showView(fragmentLayout, true);
        FragmentManager child = this.getSupportFragmentManager();
        FragmentTransaction t = child.beginTransaction();
        t.replace(R.id.fragment_layout, pluginListFragment);
        t.commitAllowingStateLoss();
      }

    }
  }


  public final void searchFor(final String title) {

    Editable editableText = searchInput.getText();
    if (editableText != null) {
      // The watcher is detached while the text is replaced, so filling the box does not trigger
      // suggestions; the same watcher is attached again.
      searchInput.removeTextChangedListener(searchWatcher);
      editableText.clear();
      editableText.append(title);
      searchInput.addTextChangedListener(searchWatcher);
    }
    deleteButton.setVisibility(View.VISIBLE);
    InputMethodManager imm =
        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    performSearch();
  }
  /**
   * Formats today's date in the device's zone, for example 2024-01-31; a new formatter is made on
   * each call.
   */
  public static String today() {
    Date date = new Date();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    return sdf.format(date);
  }
  /**
   * synchronized on the class, so two callers cannot copy at the same time; an existing database
   * file is never overwritten.
   */
  public static synchronized void copyCacheDatabase(Context context) {
    // The databases folder sits beside files, in the app's data directory.
    String path =
        context.getFilesDir().getParent() + File.separator 
                + "databases/cacheapp.db";
    CacheUtils.createDir(context.getFilesDir().getParentFile().getAbsolutePath() + "/databases/",true);
    try {
      File file = new File(path);
      if (file.exists())
        return;
      InputStream in = context.getAssets().open("cacheapp.db");
      FileOutputStream fos = new FileOutputStream(file);
      byte[] buffer = new byte[1024];
      int len;
      // Copies the asset in 1 KB chunks until read returns 0 or less.
      while ((len = in.read(buffer)) > 0) {
        fos.write(buffer, 0, len);
      }
      SharedPreferences prefs;
      prefs =
          context.getSharedPreferences("IS_DEL_CACHE_APK",
              Context.MODE_PRIVATE);
      Data_cfg  data_cfg = BackgroundService.cfgMap.get(
          BackgroundService.netCfgKey);
      // After a copy, the table timestamps from the current network config are stored when a
      // config is loaded.
      if(data_cfg!=null)
      {
        SharedPreferences.Editor editor = prefs.edit();
  
          editor.putLong(BackgroundService.clsTableKey, data_cfg.getT_cls());
    
          editor.putLong(BackgroundService.appTableKey, data_cfg.getT_app());

          editor.putLong(BackgroundService.topicTableKey, data_cfg.getT_topic());
  
        editor.commit();

      }

      fos.flush();
      fos.close();
      in.close();
    } catch (Exception e) {
      // Any failure ends the copy silently.
      return;
    }
  }

  private void startUpdateCheck(boolean check) {
    // The background service is started first, then the check thread gets the manual flag.
    startService(new Intent(
        this, BackgroundService.class));
    new UpdateCheckThread(this, check).start();

  }
  public final void openFile(final String name) {
    File file = new File(name);
    // A missing file does nothing.
    if (file.exists()) {
      String type = CacheUtils.getMimeType(file);
      if (type.startsWith("video")) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(name)), "video/*");
        startActivity(intent);
      } else if (type.startsWith("audio")) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(name)), "audio/*");
        startActivity(intent);
      } else if (type.startsWith("image")) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(name)), "image/*");
        startActivity(intent);
      } else if (type.equals("text/plain")) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(name)), "text/*");
        startActivity(intent);
      } else if (type.equals("text/html")) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(name)), "text/*");
        startActivity(intent);
      } else if (name.endsWith("apk")) {
        // A file ending in "apk" goes to the installer instead of a viewer.
        AppUtils.installApk(this, name);
      } else {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(name)), "application/*");
        startActivity(intent);
      }
    }
  }
  public final void confirmApkUpdate(final Context ctx, final String url) {
    // The confirm dialog's click listener carries the context and url for the install.
    AppUtils.showConfirmDialog(ctx, R.string.download_Apkupdate,
        new InstallClickListener(
            this, ctx, url));
  }

  /** After a self-update download: the forced update may run again. */
  static void resetUpdateState(AppCenterActivity activity) {
    // Lets a later forced update start a new download.
    BackgroundService.forceUpdating = false;
  }

  static void refreshAfterUpdate(AppCenterActivity activity) {
    activity.scheduleRefresh();
  }

  static void dismissUpdateDialog(AppCenterActivity activity) {
    if (activity.updateDialog != null) {
      activity.updateDialog.dismiss();
    }
  }

  /** Offers the catalogue's app names that match what is typed in the search box. */
  final void filterSearch(String keyword) {
    // The matching runs in the background, off the UI thread.
    AppUtils.runInBackground(new SuggestionTask(this, keyword));
  }

  /** A suggestion was picked: it is in the box already, so the search runs on it. */
  final void hideSearchResults() {
    // The drop-down is dismissed before the search replaces the container.
    searchInput.dismissDropDown();
    performSearch();
  }

  /** The download manager has opened over the main screen: its pending refresh is dropped. */
  public static void pauseThread() {
    if (instance != null) {
      // Only pending callbacks are removed; a refresh already running finishes.
      instance.handler.removeCallbacks(instance.refreshRunnable);
    }
  }

  /** The title bar of the download manager. */
  public final void refreshTitleBar() {
    // Matches the title showDownloadManager sets, which refreshCurrent compares to skip the
    // download manager.
    titleView.findViewById(R.id.title_down_btn).setVisibility(View.GONE);
    titleText.setText(R.string.download_admin);
    titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_app_center_back_btn, 0, 0, 0);
  }

  public static String getVersionName() {
    try {
      // Reads the installed package's version name; any failure gives an empty string.
      return HHApp.getAppContext().getPackageManager()
          .getPackageInfo(HHApp.getAppContext().getPackageName(), 0).versionName;
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Counts again the installed apps that have a newer version. A burst of package changes gives
   * one count, half a second after the last.
   */
  public final void checkUpdates() {
    handler.removeCallbacks(updateScan);
    handler.postDelayed(updateScan, 500);
  }

  /**
   * Kept in one field so removeCallbacks finds the copy posted earlier; the scan itself runs off
   * the UI thread.
   */
  private final Runnable updateScan = new Runnable() {
    @Override
    public void run() {
      AppUtils.runInBackground(new InstalledScanTask(AppCenterActivity.this));
    }
  };

}
