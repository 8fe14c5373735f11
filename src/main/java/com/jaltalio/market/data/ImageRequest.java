package com.jaltalio.market.data;

import android.view.View;

final class ImageRequest {
	final ImageLoader loader;
    public View view;
    public String url;
    public String subDir;
    public int requestWidth;
    public ImageLoadListener listener;
	
    private ImageRequest(final ImageLoader ImageLoader) {
    	this.loader = ImageLoader;
        // -1 means no scaling; only positive widths take effect.
        this.requestWidth = -1;
        this.listener = null;
    }
    
    ImageRequest(ImageLoader ImageLoader, byte byte0) {
		this(ImageLoader);
	}
}
