/*
 * Shared image loader: displayImage calls serve from the memory cache at once, otherwise queue an
 * ImageRequest that flushPending sends to a thread pool as an ImageDecodeTask. Each task walks
 * loadBitmap, trying memory, then disk, then network, and fills both caches on the way; a
 * LoadResultHandler on the main thread delivers the result. viewUrls records each view's latest
 * url so a slower, older load can't overwrite a newer image.
 */
package com.jaltalio.market.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
	private BitmapCache memoryCache;
	private BitmapDiskCache diskCache;
	private ExecutorService executor;
	/**
	 * Keyed by the view's hash, or the url's hash when there is no view, so a newer request for
	 * the same key replaces an unflushed older one.
	 */
	private Map<String, ImageRequest> pendingRequests;
	/** The url each view asked for last; an older load that arrives later is dropped. */
	final Map<View, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<View, String>());
	private Context context;
	/**
	 * Built once with the first context passed in; later contexts are ignored.
	 */
	private static ImageLoader instance = null;
	/**
	 * While false, requests only queue up until startFlushing submits them.
	 */
	public boolean autoFlush;
	/**
	 * Screen width read once; ImageDecodeTask only shrinks bitmaps wider than this.
	 */
	int maxWidth= AppUtils.getScreenWidth();
    
    private ImageLoader(final Context appContext) {
        autoFlush = true;
        // One thread per processor plus one, e.g. five threads on four cores.
        final int threadPoolSize = Runtime.getRuntime().availableProcessors() + 1;
        this.executor = Executors.newFixedThreadPool(threadPoolSize);
        
        this.context = appContext;
        this.memoryCache = new BitmapCache(appContext);
        this.diskCache = new BitmapDiskCache();
        this.pendingRequests = new HashMap<String, ImageRequest>();
	}
    
    public static ImageLoader getInstance(final Context appContext) {
        if (ImageLoader.instance == null) {
            ImageLoader.instance = new ImageLoader(appContext);
        }
        return ImageLoader.instance;
    }
    
    public final void startFlushing() {
	    this.autoFlush = true;
	    flushPending();
    }
    
    public final void displayImage(final String url, final View view) {
        displayImageWithListener(url, view, -1, null);
    }

    public final void displayImageWithSize(final String url, final View view, final int reqWidth) {
        displayImageWithListener(url, view, reqWidth, null);
    }
    
    public final void displayImageWithListener(final String url, final View view, final int reqWidth,
            final ImageLoadListener listener) {
        final Bitmap bitmap = this.memoryCache.get(url);
        if (view != null) {
            // Recorded before the cache check, so even a cache hit supersedes an older load still
            // in flight for this view.
            viewUrls.put(view, url);
        }
        if (bitmap != null) {
            if (listener != null) {
                // A listener takes over delivery; without one only a live bitmap is set on an
                // ImageView.
                listener.onImageLoaded(view, bitmap);
            } else if (view instanceof ImageView && !bitmap.isRecycled()) {
                ((ImageView) view).setImageBitmap(bitmap);
            }
        } else {
            synchronized (pendingRequests) {
                final ImageRequest request = new ImageRequest(this);
                request.url = url;
                request.view = view;
                request.subDir = null;
                request.requestWidth = reqWidth;
                request.listener = listener;
                if (view != null) {
                    // Two requests for the same view before a flush keep only the second, along
                    // with its listener.
                    pendingRequests.put(Integer.toString(view.hashCode()), request);
                } else {
                    pendingRequests.put(Integer.toString(url.hashCode()), request);
                }
            }
            if (autoFlush) {
                flushPending();
            }
        }
    }
    
    private void flushPending() {
        synchronized (pendingRequests) {
            for (final ImageRequest request : pendingRequests.values()) {
            	if (request != null) {
                    // Each request gets its own handler bound to its url, which later checks that
                    // url against viewUrls.
                    executor.submit(new ImageDecodeTask(this, new LoadResultHandler(this, request.url, request), request.url, request));
            	}
            }
            // Cleared under the same lock, so requests added during the flush wait for the next
            // one.
            pendingRequests.clear();
        }
    }
    
    /**
     * Runs on worker threads; a disk hit is copied into memory, and a download is saved to disk
     * and memory. Returns null when all three sources fail.
     */
    public final Bitmap loadBitmap(final String url, final ImageRequest request) {
        Bitmap bitmap = this.memoryCache.get(url);
        if (bitmap == null) {
        	bitmap = diskCache.getBitmap(url, (request== null)?null:request.subDir);
            if (bitmap == null) {
                bitmap = BitmapDownloader.downloadBitmap(url, (request== null)?-1:request.requestWidth);
                if (bitmap != null) {
                    this.diskCache.saveBitmap(bitmap, url, request != null ? request.subDir : null);
                    this.memoryCache.put(url, bitmap);
                }
            }else{
                this.memoryCache.put(url, bitmap);
            }
        }
        return bitmap;
    }
}
