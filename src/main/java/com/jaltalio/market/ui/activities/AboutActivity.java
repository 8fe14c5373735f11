/*
 * Shows the about screen: it fills the version label from the installed package's version name and
 * wires the logo, update row and exit button to listener objects that are given this activity. On
 * devices that NavBarHelper reports as smart-bar devices, the title is dropped and the navigation
 * bar hidden before the layout is inflated.
 */
package com.jaltalio.market.ui.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jaltalio.market.R;
import com.jaltalio.market.data.NavBarHelper;

public class AboutActivity extends BaseActivity {

    private static final String className = AboutActivity.class.getSimpleName();

    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so this branch comes before the
        // layout is set.
        if (NavBarHelper.isSmartBarDevice()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            View bottomBarView = this.getWindow().getDecorView();
            NavBarHelper.hideNavigationBar(bottomBarView);
        }
        setContentView(R.layout.about_activity);

        String versionName = this.getVersionName();

        TextView textVersion = (TextView) findViewById(R.id.textVer);
        View feedBack = findViewById(R.id.usercenter_feedback);
        textVersion.setText(versionName);

        View view = findViewById(R.id.splash_logo);
        // The listener receives both the label and the version text, so it can work on what the
        // label shows.
        view.setOnClickListener(new VersionClickListener(this, textVersion, versionName));
        view = findViewById(R.id.about_update);
        view.setOnClickListener(new AboutCloseListener(this));

        view = findViewById(R.id.exit_button);
        view.setOnClickListener(new CloseClickListener(this));
    }

    @Override
    protected final String getPageName() {
        return className;
    }

    /**
     * Looks up this app's own package. If the lookup fails, the label shows a fixed message
     * instead of a version.
     */
    private String getVersionName() {
        String versionName;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "Unable to get application version.";
        }
        return versionName;
    }

}
