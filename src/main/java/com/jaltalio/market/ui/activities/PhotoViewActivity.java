/*
 * Shows one image full screen, with zoom gestures added by PhotoViewAttacher on iv_photo.
 * showImage runs for the launch intent and again for each new intent delivered to a running
 * instance. A remote URL in EXTRA_ID_URL takes priority and is loaded through ImageLoader.
 * Otherwise a local file named by EXTRA_ID_FULLPATH is shown if it exists. Both extras are removed
 * once read.
 */
package com.jaltalio.market.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jaltalio.market.R;
import com.jaltalio.market.data.ImageLoader;
import com.jaltalio.market.photoview.PhotoViewAttacher;

import java.io.File;

/**
 * 图片预览页面，显示传入的网络图片或本地图片。
 */

public class PhotoViewActivity extends BaseActivity {
	private static final String tag = PhotoViewActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_view_activity);
		// Attached once here and not kept in a field. Later images are set on the same ImageView.
		new PhotoViewAttacher((ImageView) findViewById(R.id.iv_photo));
		showImage(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showImage(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected final String getPageName() {
		return tag;
	}

	/**
	 * 加载传递进来的图片链接或本地图片
	 */
	private void showImage(Intent intent) {
		if (intent != null) {
			ImageView ivPhoto = (ImageView) findViewById(R.id.iv_photo);
			String url = intent.getStringExtra("EXTRA_ID_URL");
			String fullPath = intent
					.getStringExtra("EXTRA_ID_FULLPATH");
			// The extras are removed from the intent object once read, so reading that same object
			// again finds no image to load.
			intent.removeExtra("EXTRA_ID_URL");
			intent.removeExtra("EXTRA_ID_FULLPATH");
			// When both extras are present, the URL wins and the file path is ignored.
			if (!TextUtils.isEmpty(url)) {
				ImageLoader.getInstance(this).displayImageWithListener(url,
						ivPhoto, 0, new PhotoLoadCallback(this, ivPhoto));
			} else if (!TextUtils.isEmpty(fullPath)) {
				File file = new File(fullPath);
				// If the file is missing, nothing changes and the previous image stays on screen.
				if (file.exists()) {
					ivPhoto.setImageURI(Uri.fromFile(file));
				}
			}
		}
	}

}
