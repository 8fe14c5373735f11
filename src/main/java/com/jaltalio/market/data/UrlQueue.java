/*
 * Shared bounded first-in first-out queue of URLs, capped at 10000 entries.
 */
package com.jaltalio.market.data;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public final class UrlQueue{
    //保存在队列中的URL
    public Queue<String> urls;
    private int capacity;

    //初始化
    UrlQueue(){
        capacity = 10000;
        urls = new LinkedBlockingQueue<String>(capacity);
    }

//从队列中移除URL
    public final void removeUrl(String url){
        // Removes only the first matching entry; duplicates of the same URL stay queued.
        if(urls.contains(url)){
            urls.remove(url);
        }
    }
}
