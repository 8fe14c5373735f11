/*
 * Shows the detail page for the app held in AppData's currentItem: icon, name, size, publisher,
 * description, version, creation date, praise count, badges, screenshots, and buttons for praise,
 * share, install and favourite. onCreate reads the shared item and the praiseCounts map, and looks
 * the item up in PluginDatabase by referer to set the favourite label. It then either lays out the
 * item's screenshots or, when there are none and the network is up, starts LoadDetailTask on the
 * item's durl while a progress bar replaces the data layout. onResume recomputes the badges and
 * install button each time the page returns, and onClick routes every button by view id.
 */
package com.jaltalio.market.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltalio.market.HHApp;
import com.jaltalio.market.R;
import com.jaltalio.market.cache.AppData;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.DensityUtils;
import com.jaltalio.market.data.ImageLoader;
import com.jaltalio.market.model.PluginDatabase;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.view.AppCenterTitle;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Map;

public class AppDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String className = AppDetailActivity.class.getSimpleName();

    @Override
    protected final String getPageName() {
        return className;
    }

    /**
     * Action of the broadcast that onClick sends after every favourite toggle.
     */
    public static String favAction = "setfav";

    private ImageView icon;
    private ImageView praiseIcon;
    private TextView praiseNumber, nameText, sizeText, installButton, shareButton,
            createTimeText, hotText, firstText, prizeText, favText;
    TextView publisherText, introText, versionText;
    PluginItem item;
    private PluginItem favItem;
    /**
     * Shared through AppData and keyed by referer; if the item's referer is present, refreshPraise
     * disables the praise button.
     */
    Map<String, Integer> praiseCounts = null;
    /**
     * Set when a PraiseTask starts, so further taps on the praise layout start no second task;
     * nothing in this class clears it.
     */
    boolean praising = false;
    private RelativeLayout praiseLayout;
    private AppCenterTitle titleBar;
    PluginDatabase favStore;

    int appId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to 0 when there is no Intent or no EXTRA_ID_OPEN extra.
        appId = getIntent() == null ? 0 : getIntent().getIntExtra("EXTRA_ID_OPEN", 0);

        imageLoader = ImageLoader.getInstance(HHApp.getAppContext());

        setContentView(R.layout.app_center_app_detail_layout);

        // AppData's currentItem has to be set before this activity starts, because nearly every
        // later step dereferences item.
        item = AppData.getInstance().currentItem;
        praiseCounts = AppData.getInstance().praiseCounts;

        favStore = PluginDatabase.getInstance(this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DensityUtils.setScreenWidth(this, metrics.widthPixels);

        dataLayout = (RelativeLayout) findViewById(R.id.data_visible);
        progressBar = (LinearLayout) findViewById(R.id.linear_progressbar);
        icon = (ImageView) findViewById(R.id.app_icon);
        praiseNumber = (TextView) findViewById(R.id.praise_number);

        nameText = (TextView) findViewById(R.id.app_name);
        sizeText = (TextView) findViewById(R.id.app_size);
        createTimeText = (TextView) findViewById(R.id.app_create_time);
        versionText = (TextView) findViewById(R.id.app_version_name);
        publisherText = (TextView) findViewById(R.id.app_publisher);
        introText = (TextView) findViewById(R.id.app_introduce);
        shareButton = (TextView) findViewById(R.id.app_share);
        installButton = (TextView) findViewById(R.id.app_install);
        praiseIcon = (ImageView) findViewById(R.id.praise_icon);

        praiseLayout = (RelativeLayout) findViewById(R.id.praise_layout);
        titleBar = (AppCenterTitle) findViewById(R.id.app_detail_title);
        hotText = (TextView) findViewById(R.id.app_ishot);
        firstText = (TextView) findViewById(R.id.app_isfirst);
        prizeText = (TextView) findViewById(R.id.app_isprize);
        favText = (TextView) findViewById(R.id.app_fav);

        // Having no stored row means the label starts as the add-favourite text; onClick handles
        // that case by saving the whole item.
        favItem = favStore.findByReferer(item.referer);
        if (favItem != null) {
            if (favItem.isfav) {
                favText.setText(getString(R.string.app_unfav));
            } else {
                favText.setText(getString(R.string.app_fav));
            }
        } else {
            favText.setText(getString(R.string.app_fav));
        }

        titleBar.setBackBtnOnClickListener(new CloseDetailClickListener(this));

        praiseLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        installButton.setOnClickListener(this);
        favText.setOnClickListener(this);

        icon.setImageResource(R.drawable.ps_def);
        imageLoader.displayImage(item.getIcon(), icon);

        // Names may carry HTML markup. If parsing throws, the raw string is shown in both the name
        // label and the title bar.
        try {
            nameText.setText(Html.fromHtml(item.getName()));
            titleBar.setTitle(Html.fromHtml(item.getName()).toString());
        } catch (Exception e) {
            nameText.setText(item.getName());
            titleBar.setTitle(item.getName());
        }

        // refreshPraise uses praiseLayout, praiseIcon and praiseNumber, so it has to run after
        // those lookups.
        refreshPraise();

        // Empty rows are hidden: size, company and description.
        if (!TextUtils.isEmpty(item.getSize())) {
            sizeText.setText(getString(R.string.app_detail_size) + item.getSize());
        } else {
            sizeText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getCompany())) {
            publisherText.setText(item.getCompany());
        } else {
            publisherText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getAppdesc())) {
            try {
                introText.setText(Html.fromHtml(item.getAppdesc()));
            } catch (Exception e) {
                introText.setText(item.getAppdesc());
            }
        } else {
            introText.setVisibility(View.GONE);
        }
        versionText.setText("V" + item.vername);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // createtime is first read as seconds. For example, 1,500,000,000 becomes
        // 1,500,000,000,000 ms, which formats to a 10-character yyyy-MM-dd string.
        Date sourceDate = new Date(item.createtime * 1000L);

        // A formatted string longer than 10 characters means a year of five or more digits. That
        // happens when createtime already holds milliseconds, because multiplying again lands tens
        // of thousands of years ahead, so the raw value is then used as milliseconds.
        Date shownDate = dateFormat.format(sourceDate).length() > 10 ? new Date(item.createtime) : sourceDate;

        createTimeText.setText(dateFormat.format(shownDate));

        // Two screenshots fit side by side after 30 dp of margins. For example, on a 1080 px
        // screen where 30 dp is 90 px, the width is (1080 − 90) / 2 = 495 and the height is 495 ×
        // 325 / 195 = 825, a 195:325 ratio.
        imageWidth = (metrics.widthPixels - DensityUtils.dpToPx(this, 30)) / 2;
        imageHeight = imageWidth * 325 / 195;
        picsLayout = (LinearLayout) findViewById(R.id.display_pics);

        images = item.getImages();

        // With no screenshots yet and a network available, the data is hidden, the progress bar
        // shown and details fetched from durl; any exception from starting the task is ignored.
        // With no network and no images, no screenshots are added.
        if (AppUtils.isNetworkAvailable(this) && images == null) {
            try {
                progressBar.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
                new LoadDetailTask(this).execute(new String[] {
                        item.durl
                });
            } catch (Exception ex) {
            }
        } else if (images != null) {
            // Each screenshot gets the computed size, a 10 dp left margin and FIT_XY scaling, so
            // it stretches to the box whatever its own ratio; a tap passes its URL to
            // ScreenshotClickListener.
            for (int i = 0; i < images.length; i++) {
                ImageView imageView = new ImageView(this);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.setMargins(DensityUtils.dpToPx(this, 10), 0, 0, 0);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                imageLoader.displayImage(images[i], imageView);
                imageView.setOnClickListener(new ScreenshotClickListener(this, images[i]));
                picsLayout.addView(imageView);
            }
        }
    }

    int imageWidth, imageHeight;

    RelativeLayout dataLayout;
    LinearLayout progressBar;

    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to the page, so the badges and install button
        // follow the current item and download state.
        super.onResume();
        // 标签
        if (item.isfirst == 1 && item.specialItems == null) {
            firstText.setVisibility(TextView.VISIBLE);
        } else {
            firstText.setVisibility(TextView.GONE);
        }
        if (item.isprize == 1 && item.specialItems == null) {
            prizeText.setVisibility(TextView.VISIBLE);
        } else {
            prizeText.setVisibility(TextView.GONE);
        }
        if (item.getIshots() == 1 && item.specialItems == null) {
            hotText.setText(getString(R.string.app_heat));
            hotText.setVisibility(TextView.VISIBLE);
        } else {
            hotText.setVisibility(TextView.GONE);
        }
        // An installed app shows the installed or the upgrade text, depending on isUpdate.
        // Otherwise, a referer found in AppData's downloadingItems shows the downloading text with
        // clicks disabled, and any other case shows the install text with clicks enabled.
        if (item.isInst()) {
            if (!item.isUpdate) {
                installButton.setText(getString(R.string.app_detail_btn_installed));
            } else {
                installButton.setText(getString(R.string.app_detail_btn_upgrade));
            }
            installButton.setClickable(true);
        } else {
            if (AppData.getInstance().downloadingItems.containsKey(item.referer)) {

                installButton.setText(getString(R.string.app_detail_btn_down));
                installButton.setClickable(false);
            } else {
                installButton.setText(getString(R.string.app_detail_btn_install));
                installButton.setClickable(true);
            }
        }
    }

    /**
     * Once the referer has an entry, the larger of the stored count and item.getUp() is shown:
     * stored 12 with getUp 10 shows 12, and stored 9 with getUp 10 shows 10. Without an entry,
     * getUp is shown and the layout is clickable.
     */
    final void refreshPraise() {
        if (praiseCounts.containsKey(item.referer)) {
            praiseLayout.setClickable(false);
            praiseIcon.setBackgroundResource(R.drawable.ic_app_praise);
            if (praiseCounts.get(item.referer) > item.getUp()) {
                praiseNumber.setText(String.valueOf(praiseCounts.get(item.referer)));
            } else {
                praiseNumber.setText("" + item.getUp());
            }
        } else {
            praiseLayout.setClickable(true);
            praiseIcon.setBackgroundResource(R.drawable.ic_app_praised);
            praiseNumber.setText("" + item.getUp());
        }
    }

    /** Tells the open lists that this app changed, so they reload. */
    final void sendResultBroadCast() {
        Intent intent = new Intent("PAGE_UPDATE");
        intent.putExtra("item_referer", item.referer);
        sendBroadcast(intent);
    }

    LinearLayout picsLayout;
    ImageLoader imageLoader;
    String[] images = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.praise_layout:
                if (!praising) {
                    praising = true;
                    new PraiseTask(this).execute(new Integer[] {
                            0
                    });
                }
                break;
            case R.id.app_share:
                AppUtils.shareText(this, item.getName(), item.getUrl());
                break;
            case R.id.app_install:
                // An installed app without a pending update is launched. Otherwise the activity
                // returns result code 1 to its caller and finishes, or shows a toast when offline.
                if (item.isInst && !item.isUpdate) {
                    AppUtils.launchApp(this, item.referer);
                } else {
                    if (AppUtils.isNetworkAvailable(this)) {
                        Intent intent = new Intent();
                        setResult(1, intent);
                        finish();
                    } else {
                        Toast.makeText(this, getString(R.string.not_net), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.app_fav:
                // With a stored row, the toggle goes through setFavorite and favItem is re-read,
                // so the next tap sees the new isfav value.
                if (favItem != null) {
                    if (favItem.isfav) {
                        Toast.makeText(this, getString(R.string.app_unfav_success), Toast.LENGTH_SHORT).show();
                        favStore.setFavorite(item.referer, false);// 取消收藏
                        favText.setText(getString(R.string.app_fav));
                        favItem = favStore.findByReferer(item.referer);
                    } else {
                        Toast.makeText(this, getString(R.string.app_fav_success), Toast.LENGTH_SHORT).show();
                        favStore.setFavorite(item.referer, true);// 收藏
                        favText.setText(getString(R.string.app_unfav));
                        favItem = favStore.findByReferer(item.referer);
                    }
                } else {
                    // Without a stored row, the current label text decides the direction, the flag
                    // is set on the shared item and the whole item is saved. favItem is not
                    // re-read here, so further taps keep going by the label text.
                    if (favText.getText().toString().equals(getString(R.string.app_unfav))) {
                        item.isfav = false;
                        Toast.makeText(this, getString(R.string.app_unfav_success), Toast.LENGTH_SHORT).show();
                        favText.setText(getString(R.string.app_fav));
                    } else {
                        Toast.makeText(this, getString(R.string.app_fav_success), Toast.LENGTH_SHORT).show();
                        item.isfav = true;
                        favText.setText(getString(R.string.app_unfav));
                    }
                    favStore.saveItem(item);
                }
                // Sent on both paths, with no extras.
                Intent intent = new Intent();
                intent.setAction(favAction);
                sendBroadcast(intent);
                break;
            default:
                break;
        }
    }
}
