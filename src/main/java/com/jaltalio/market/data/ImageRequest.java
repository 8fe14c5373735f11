/*
 * One pending image load: target view, url, disk subfolder, requested width (-1 for none) and an
 * optional listener.
 */
package com.jaltalio.market.data;

import android.view.View;

final class ImageRequest {
	final ImageLoader loader;
    public View view;
    public String url;
    public String subDir;
    public int requestWidth;
    public ImageLoadListener listener;
	
    ImageRequest(final ImageLoader loader) {
    	this.loader = loader;
        this.requestWidth = -1;
        this.listener = null;
    }
}
