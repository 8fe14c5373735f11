/*
 * Owns the state shared by downloads: a bounded worker pool and three maps keyed by download URL,
 * holding that download's workers, their uuids and its message handler. start launches a dispatch
 * thread that fills these maps and a cleanup thread that empties them. The maps are concurrent
 * because both threads and callers use them. cancel pauses a URL's workers, and hasTask/hasTasks
 * report what is registered.
 */
package com.jaltalio.market.ui.download;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadScheduler {

    static final String TAG = DownloadScheduler.class.getSimpleName();

    /**
     * 下载任务
     */
    ExecutorService executor;

    /**
     * 任务键值
     */
    Map<String, ArrayList<DownloadWorker>> taskMap;

    /**
     * uuid 键值
     */
    Map<String, ArrayList<String>> uuidMap;

    /**
     * 消息处理
     */
    Map<String, Handler> handlerMap;

    /**
     * Requested size clamped to the range 1 to 10.
     */
    private int poolSize;

    /**
     * 下发线程
     */
    private Thread dispatchThread;

    public DownloadScheduler(int size) {
        this.taskMap = new ConcurrentHashMap();
        this.uuidMap = new ConcurrentHashMap();
        this.handlerMap = new ConcurrentHashMap();
        // Example: a size of 0 gives a pool of 1 thread, and a size of 25 gives 10.
        if (size <= 0) {
            size = 1;
        }

        this.poolSize = size <= 10 ? size : 10;
        this.executor = Executors.newFixedThreadPool(this.poolSize);
    }

    public final void start() {
        // The dispatch thread reference guards against a second start, so repeated calls start no
        // more threads.
        if (null == this.dispatchThread) {
            this.dispatchThread = new Thread(new DownloadDispatchTask(this));
            this.dispatchThread.start();
            new Thread(new DownloadCleanupTask(this)).start();
        }
    }

    /**
     * Sets each worker of the URL to PAUSE; the workers are not removed from the maps here, and an
     * unknown URL does nothing.
     */
    public final void cancel(String url) {
        ArrayList<DownloadWorker> tasks = this.taskMap.get(url);
        if (null != tasks) {
            Iterator<DownloadWorker> iterator = tasks.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    return;
                }
                iterator.next().cancel();
            }
        }
    }

    public final boolean hasTask(String downUrl) {
        // True from dispatch until the cleanup task removes the URL after its workers end.
        return this.taskMap.get(downUrl) != null;
    }

    public final boolean hasTasks() {
        return null != this.taskMap && this.taskMap.size() > 0;
    }
}
