/*
 * Background loop that, about once per second, finds downloads whose workers have all ended and
 * retires them. For each URL key in the scheduler's uuid map, it keeps only the uuids still
 * present in the global URL queue. Workers remove their uuid when they stop, so a key with none
 * left has no running worker. Such keys are dropped from the uuid and task maps, and a fully
 * complete download is finalised and announced. The loop never exits.
 */
package com.jaltalio.market.ui.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltalio.market.data.UrlQueueHolder;
import com.jaltalio.market.entity.DownloadState;
import com.jaltalio.market.model.DownloadDbHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class DownloadCleanupTask implements Runnable {
    final DownloadScheduler scheduler;

    DownloadCleanupTask(DownloadScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final void run() {
        Context context;
        while (true) {
            try {
                // Sleeping first paces the loop, including passes with nothing to do.
                Thread.sleep(1000);
                if (this.scheduler.uuidMap.size() == 0) {
                    continue;
                } else {
                    System.gc();
                    Iterator entries = this.scheduler.uuidMap.entrySet().iterator();
                    // Keys that still have queued uuids, each with its filtered list.
                    Map keptUuids = new ConcurrentHashMap();
                    // Keys none of whose uuids remain in the queue.
                    Set removeKeys = new HashSet();
                    while (entries.hasNext()) {
                        Map.Entry uuidEntry = (Map.Entry) entries.next();
                        if (uuidEntry != null) {
                            String key = (String) uuidEntry.getKey();
                            ArrayList uuids = (ArrayList) uuidEntry.getValue();
                            ArrayList uuidList = new ArrayList();
                            // A null or empty list leaves uuidList empty, so its key is removed.
                            if (uuids != null && uuids.size() > 0) {
                                Iterator uuidIterator = uuids.iterator();
                                while (uuidIterator.hasNext()) {
                                    String uuid = (String) uuidIterator.next();
                                    // Example: a key with uuids a and b, of which only b is still
                                    // queued, is kept with [b]; once b also leaves, the key goes
                                    // into removeKeys.
                                    if (UrlQueueHolder.getInstance().urls.contains(uuid)) {
                                        uuidList.add(uuid);
                                    }
                                }
                            }
                            if (uuidList.size() > 0) {
                                keptUuids.put(key, uuidList);
                            } else {
                                removeKeys.add(key);
                            }
                        }
                    }
                    // The kept lists go back into the map in place, so an entry the dispatcher
                    // adds meanwhile stays.
                    this.scheduler.uuidMap.putAll(keptUuids);
                    if (removeKeys.size() > 0) {
                        Iterator removeKeyIterator = removeKeys.iterator();
                        while (removeKeyIterator.hasNext()) {
                            String taskKey = (String) removeKeyIterator.next();
                            Handler handler = (Handler) this.scheduler.handlerMap.get(taskKey);
                            ArrayList workers = (ArrayList) this.scheduler.taskMap.get(taskKey);
                            if (workers != null && workers.size() > 0) {
                                // The context comes from the first worker; with no worker the
                                // context is null and the database steps are skipped.
                                context = ((DownloadWorker) workers.get(0)).getContext();
                            } else {
                                context = null;
                            }
                            // Removing the key from taskMap makes hasTask false for this URL and
                            // lets the dispatcher accept the URL again.
                            this.scheduler.uuidMap.remove(taskKey);
                            this.scheduler.taskMap.remove(taskKey);
                            // The download is marked finished, its rows are deleted and FINISH
                            // is sent only when the database reports every part complete;
                            // otherwise the key is simply dropped.
                            if (context != null && DownloadDbHelper.getInstance(context).isAllTasksComplete(taskKey)) {
                                DownloadDbHelper.getInstance(context).markFinished(taskKey);
                                DownloadDbHelper.getInstance(context).deleteTasks(taskKey);
                                Message message = Message.obtain();
                                message.what = DownloadState.FINISH;
                                message.obj = taskKey;
                                handler.sendMessageDelayed(message, 10);
                            }
                        }
                    }
                    System.gc();
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }
}
