/*
 * Shared download bookkeeping: a bounded queue of pending downloads, a map of downloads by key and
 * a set of URLs, all created empty and exposed as public fields.
 */
package com.jaltalio.market.data;

import com.jaltalio.market.entity.DownloadInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public final class DownloadCache{
    //下载任务队列
    public Queue<DownloadInfo> downloadQueue;
    public Map<String,DownloadInfo> downloadMap;
    public Set<String> urlSet;
    private int capacity;

    //初始化
    DownloadCache(){
        capacity = 10000;
        // Holds at most 10000 entries; offer returns false and add throws once full.
        downloadQueue = new LinkedBlockingQueue<DownloadInfo>(capacity);
        downloadMap = new HashMap<String,DownloadInfo>();
        urlSet = new HashSet<String>();
    }
}
