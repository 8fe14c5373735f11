/*
 * Hosts the downloads screen: a DownloadView for the download pages, plus menu actions that call
 * DownloadManager to clear, redownload, cancel, pause, resume or delete tasks and that open
 * finished files. While the screen is in the foreground, it is registered with
 * ListenerRegistryHolder and forwards every event to the DownloadView, and DownloadManager
 * notifications are cancelled and switched off; onPause reverses both. Intents from onCreate and
 * onNewIntent choose the DownloadView page and decide whether a refresh is scheduled. Files are
 * opened with a view intent chosen from their MIME type, or passed to the package installer when
 * the path ends in apk.
 */
package com.jaltalio.market.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.CacheUtils;
import com.jaltalio.market.data.NavBarHelper;
import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.event.EventListener;
import com.jaltalio.market.event.ListenerRegistryHolder;
import com.jaltalio.market.ui.components.DownloadManager;
import com.jaltalio.market.ui.components.DownloadView;

import java.io.File;

public class DownloadsActivity extends BaseActivity implements EventListener {

    static final String className = DownloadsActivity.class.getSimpleName();

    private DownloadView downloadView;

    @Override
    protected final String getPageName() {
        return className;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to precede setContentView, hence this check before the layout
        // is set.
        if (NavBarHelper.isSmartBarDevice()) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View bottomBarView = this.getWindow().getDecorView();
            NavBarHelper.hideNavigationBar(bottomBarView);
        }
        setContentView(R.layout.downloads_activity);

        downloadView = (DownloadView) findViewById(R.id.downloadview);

        downloadView.setOnFinishBtnClickListener(new DownloadsClickListener(this));

        // init receives this activity before handleIntent runs, so the page is set on a view that
        // has already been set up.
        downloadView.init(this);
        handleIntent(getIntent());

        // When AppCenterActivity has a live instance, its thread is paused while downloads are
        // shown.
        if (AppCenterActivity.instance != null) {
            AppCenterActivity.pauseThread();
        }
    }

    /**
     * The page index defaults to 0 and the open type to -1. A null Intent leaves the type at -1,
     * so it still triggers a refresh.
     */
    private void handleIntent(Intent intent) {
        int openType = -1;
        if (intent != null) {
            int idx = intent.getIntExtra("EXTRA_ID_OPEN", 0);
            openType = intent.getIntExtra("EXTRA_ID_OPEN_TYPE", -1);
            if (downloadView != null) {
                downloadView.setPageTo(idx);
            }
            // After removal, the same Intent object no longer carries these extras; handling it
            // again falls back to page 0 and a refresh.
            intent.removeExtra("EXTRA_ID_OPEN");
            intent.removeExtra("EXTRA_ID_OPEN_TYPE");
        }
        // if it's not opened to launch tasks, explicitly call schedule refresh
        if (downloadView != null && openType < 0) {
            downloadView.scheduleRefresh();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Later intents delivered to this instance get the same page and refresh handling as the
        // first one.
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here pairs with unregistering in onPause, so events reach downloadView only
        // while the screen is visible. Notifications stay off while the list is on screen. Errors
        // and exceptions are only printed, so a failure skips the remaining steps without closing
        // the screen.
        try {
            ListenerRegistryHolder.getInstance().register(this);
            DownloadManager.cancelAllNotifications();
            DownloadManager.setNotificationsEnabled(false);

            if (downloadView != null) {
                downloadView.refreshAll();
            }

        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Reverses onResume before super.onPause: events stop, notifications are enabled again,
        // and warmUp is called.
        ListenerRegistryHolder.getInstance().unregister(this);
        DownloadManager.setNotificationsEnabled(true);
        DownloadManager.warmUp();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public final void openFile(String filePath) {
        symbolLabel: {
            File file = new File(filePath);
            if (!file.exists())
                break symbolLabel;
            String type = CacheUtils.getMimeType(file);
            if (type.startsWith("video")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "video/*");
                startActivity(intent);
                break symbolLabel;
            }
            if (type.startsWith("audio")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "audio/*");
                startActivity(intent);
                break symbolLabel;
            }
            if (type.startsWith("image")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
                startActivity(intent);
                break symbolLabel;
            }
            if (type.equals("text/plain")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "text/*");
                startActivity(intent);
                break symbolLabel;
            }
            if (type.equals("text/html")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "text/*");
                startActivity(intent);
                break symbolLabel;
            }
            // The raw path is tested without a dot, so any path ending in those three letters goes
            // to the installer.
            if (filePath.endsWith("apk")) {
                installApk(filePath);
                break symbolLabel;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/*");
            startActivity(intent);
        }
    }

    /**
     * Opens the package installer on the file URI with request code 15 and FLAG_ACTIVITY_NEW_TASK
     * added; any exception from starting it is printed and dropped.
     */
    final void installApk(String fullPath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + fullPath), "application/vnd.android.package-archive");
            startActivityForResult(intent, 15);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean shouldDisplayMenu = false;
        // Only page index 1 gets the single remove-completed item, id 1. On other pages false is
        // returned, which keeps the options menu from showing.
        if (downloadView.getViewPagerIndex() == 1) {
            shouldDisplayMenu = true;
            super.onCreateOptionsMenu(menu);
            menu.add(0, 1, 0, R.string.DownloadListActivity_RemoveCompletedDownloads).setIcon(
                    R.drawable.ic_menu_delete);
        }
        return shouldDisplayMenu;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Item ids 1 to 8 are handled here and stop further processing, and any other id goes to
        // the superclass. The URL and path come from extras on the item's own Intent, so every
        // action except id 1 does nothing when that Intent or its extras are missing.
        boolean shouldContinueProcessing = true;
        if (item != null) {
            Bundle extras = null;
            if (item.getIntent() != null) {
                extras = item.getIntent().getExtras();
            }
            switch (item.getItemId()) {
                // Copies the task URL to the clipboard with a toast text; an empty URL is skipped.
                case 8:
                    shouldContinueProcessing = false;
                    if (extras != null) {
                        String url = extras.getString("EXTRA_ID_URL");
                        if (!TextUtils.isEmpty(url)) {
                            AppUtils.copyToClipboard(this, url, getString(R.string.Commons_UrlCopyToastMessage));
                        }
                    }
                    break;
                case 1:
                    // delete from the list
                    DownloadManager.getInstance(this).clearAllTasks();
                    shouldContinueProcessing = false;
                    break;
                // Opens the downloaded file through openFile when a path is present.
                case 2:
                    shouldContinueProcessing = false;
                    if (extras != null) {
                        String fullPath = extras.getString("EXTRA_ID_FULLPATH");
                        if (!TextUtils.isEmpty(fullPath)) {
                            openFile(fullPath);
                        }
                    }
                    break;
                // Restarts the download under the last path segment as its name; for example, a
                // path ending in /files/app.apk gives app.apk.
                case 3:
                    shouldContinueProcessing = false;
                    if (extras != null) {
                        String url = extras.getString("EXTRA_ID_URL");
                        String fullPath = extras.getString("EXTRA_ID_FULLPATH");
                        if (!TextUtils.isEmpty(fullPath)) {
                            String fileName = new File(fullPath).getName();
                            DownloadManager.getInstance(this).redownload(new DownloadItem(fileName, url, fullPath));
                        }
                    }
                    break;
                // Id 5 asks for confirmation and leaves the delete to FileDeleteListener with the
                // path and URL. Id 4 cancels the task by URL at once. Neither checks that the path
                // is non-empty.
                case 5:
                case 4:
                    shouldContinueProcessing = false;
                    if (extras != null) {
                        String url = extras.getString("EXTRA_ID_URL");
                        String fullPath = extras.getString("EXTRA_ID_FULLPATH");
                        if (item.getItemId() == 5) {
                            AppUtils.showConfirmDialog(this, R.string.Commons_Notice_Delete, new FileDeleteListener(this, fullPath, url));
                        } else {
                            DownloadManager.getInstance(this).cancelTask(url);
                        }
                    }
                    break;
                // Pauses by URL, but only when a file path is present.
                case 6:
                    shouldContinueProcessing = false;
                    if (extras != null) {
                        String url = extras.getString("EXTRA_ID_URL");
                        String fullPath = extras.getString("EXTRA_ID_FULLPATH");
                        if (!TextUtils.isEmpty(fullPath)) {
                            DownloadManager.getInstance(this).pauseTask(url);
                        }
                    }
                    break;
                // Resumes from a DownloadItem built with a null name, the URL and the path.
                case 7:
                    shouldContinueProcessing = false;
                    if (extras != null) {
                        String url = extras.getString("EXTRA_ID_URL");
                        String fullPath = extras.getString("EXTRA_ID_FULLPATH");
                        if (!TextUtils.isEmpty(fullPath)) {
                            DownloadManager.getInstance(this).continueDownload(new DownloadItem(null, url, fullPath));
                        }
                    }
                    break;
            }
        }
        if (shouldContinueProcessing)
            shouldContinueProcessing = super.onMenuItemSelected(featureId, item);
        return shouldContinueProcessing;
    }

    @Override
    public final void onEvent(String eventName, Object data) {
        downloadView.onEvent(eventName, data);
    }
}
