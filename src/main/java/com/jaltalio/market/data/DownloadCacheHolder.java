/*
 * Creates one DownloadCache when the class loads and returns that same object on every call.
 */
package com.jaltalio.market.data;

public final class DownloadCacheHolder{
    //存储队列
    private static DownloadCache instance;

    static{
        instance = new DownloadCache();
    }
//获取单例
    public static DownloadCache getInstance(){
        return instance;
    }
}
