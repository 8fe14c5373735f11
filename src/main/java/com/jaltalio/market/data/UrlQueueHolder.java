/*
 * Creates one UrlQueue when the class loads and returns that same object on every call.
 */
package com.jaltalio.market.data;

public final class UrlQueueHolder{
    //存储队列
    private static UrlQueue instance;

    static{
        instance = new UrlQueue();
    }
//获取单例
    public static UrlQueue getInstance(){
        return instance;
    }
}
