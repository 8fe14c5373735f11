/*
 * Background loop that takes queued downloads one at a time and starts a worker for each part.
 * Each polled entry is cleared from the cache's map and URL set. If its URL is non-empty and not
 * already in the scheduler's task map, every child part gets a fresh uuid and a worker on the
 * shared executor. The URL's workers, uuids and handler are then registered with the scheduler for
 * the cleanup task to track. With an empty queue it checks every 200 ms, and the loop never exits.
 */
package com.jaltalio.market.ui.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jaltalio.market.data.DownloadCache;
import com.jaltalio.market.data.DownloadCacheHolder;
import com.jaltalio.market.data.UrlQueue;
import com.jaltalio.market.data.UrlQueueHolder;
import com.jaltalio.market.entity.DownloadInfo;
import com.jaltalio.market.entity.DownloadInfoTask;
import com.jaltalio.market.entity.DownloadState;
import com.jaltalio.market.model.DownloadDbHelper;
import com.jaltalio.market.ui.activities.AppCenterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class DownloadDispatchTask implements Runnable {
    final DownloadScheduler scheduler;

    DownloadDispatchTask(DownloadScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final void run() {
        while (true) {
            try {
                DownloadCache dataCache = DownloadCacheHolder.getInstance();
                // The emptiness checks follow a non-zero size, so they act only if another thread
                // drained the queue in between; the thrown InterruptedException is caught below
                // and the loop tries again.
                if (dataCache.downloadQueue.size() > 0) {
                    if (dataCache.downloadQueue.isEmpty()) {
                        Thread.sleep(2000);
                    }
                    if (dataCache.downloadQueue.isEmpty()) {
                        throw new InterruptedException("wait timeout");
                    }
                    DownloadInfo downInfo = dataCache.downloadQueue.poll();
                    // The URL leaves the cache's map and set as soon as it leaves the queue,
                    // whether or not it is started below.
                    dataCache.downloadMap.remove(downInfo.getDownUrl());
                    dataCache.urlSet.remove(downInfo.getDownUrl());
                    if (downInfo != null) {
                        System.gc();
                        String downUrl = downInfo.getDownUrl();
                        // A URL already in taskMap has running workers, so another request for it
                        // is dropped here until the cleanup task removes the key.
                        if (!(TextUtils.isEmpty(downUrl) || this.scheduler.taskMap.containsKey(downUrl))) {
                            Handler handler = downInfo.getMsgHandler();
                            Context context = downInfo.getMyContext();
                            ArrayList downloadTasks = new ArrayList();
                            ArrayList uuidList = new ArrayList();
                            List<DownloadInfoTask> childInfos = downInfo.getChildDownInfos();
                            // With no parts, empty lists are still registered, and the cleanup
                            // task removes the key on its next pass because no uuid of it is
                            // queued.
                            if (childInfos != null && childInfos.size() > 0) {
                                for (DownloadInfoTask task : childInfos) {
                                    // A random uuid keeps each worker's queue entry distinct, even
                                    // when parts share a URL.
                                    String uuid = UUID.randomUUID().toString();
                                    DownloadWorker worker = new DownloadWorker(context, task, handler, uuid);
                                    downloadTasks.add(worker);
                                    // Each uuid is queued, before its worker starts and can
                                    // remove it, so that the cleanup task can tell when its
                                    // worker has ended.
                                    UrlQueue queue = UrlQueueHolder.getInstance();
                                    if (!queue.urls.contains(uuid)) {
                                        queue.urls.offer(uuid);
                                    }
                                    // Workers run on the bounded pool, so parts beyond the pool
                                    // size wait for a free thread.
                                    this.scheduler.executor.execute(worker);
                                    uuidList.add(uuid);
                                }
                            }
                            // The maps are filled only after every worker has been submitted; a
                            // uuid that a fast worker has already removed is filtered out by the
                            // cleanup task.
                            this.scheduler.taskMap.put(downUrl, downloadTasks);
                            this.scheduler.uuidMap.put(downUrl, uuidList);
                            this.scheduler.handlerMap.put(downUrl, handler);
                            // Stores INIT, then sends it as the message with the URL and with the
                            // complete and total sizes in arg1 and arg2.
                            DownloadDbHelper.getInstance(context).setState(downUrl, DownloadState.INIT);
                            Message message = Message.obtain();
                            message.what = DownloadState.INIT;
                            message.obj = downUrl;
                            message.arg1 = downInfo.getCompeleteSize();
                            message.arg2 = downInfo.getFileSize();
                            handler.sendMessageDelayed(message, 10);
                            // stringCache is static and may be null; only this URL's entry is
                            // removed.
                            if (null != AppCenterActivity.stringCache) {
                                AppCenterActivity.stringCache.remove(downUrl);
                            }
                        }
                    }
                } else {
                    Thread.sleep(200);
                }
            } catch (InterruptedException e) {
            } catch (Exception e2) {
                // Other failures are printed and the loop goes on.
                e2.printStackTrace();
            }
        }
    }
}
