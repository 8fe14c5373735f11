/*
 * Mutable holder for one download: its URL, total and completed sizes, a list of child tasks, and
 * the Context, Handler and notification id used when reporting on it. Setters store values as
 * given without checks, and the child list is kept by reference, so changes made through
 * getChildDownInfos are seen by every holder of this object.
 */
package com.jaltalio.market.entity;

import android.content.Context;
import android.os.Handler;

import java.util.List;

public class DownloadInfo{

    private String downUrl; // 下载的链接URL
    /**
     * Stored as int, so sizes above Integer.MAX_VALUE bytes cannot be represented.
     */
    private int fileSize; // 文件大小
    private int compeleteSize; // 已完成的文件大小
    private List<DownloadInfoTask> childDownInfos;//任务
    private Context myContext;
    private Handler msgHandler;
    private int mNotificationId;

    /**
     * downUrl: 下载的链接URL
     */
    public String getDownUrl(){
        return downUrl;
    }

    public void setDownUrl(String downUrl){
        this.downUrl = downUrl;
    }

    public List<DownloadInfoTask> getChildDownInfos(){
        return childDownInfos;
    }

    public void setChildDownInfos(List<DownloadInfoTask> childDownInfos){
        this.childDownInfos = childDownInfos;
    }

    public int getCompeleteSize(){
        return compeleteSize;
    }

    public void setCompeleteSize(int compeleteSize){
        this.compeleteSize = compeleteSize;
    }

    public int getFileSize(){
        return fileSize;
    }

    public void setFileSize(int fileSize){
        this.fileSize = fileSize;
    }

    public Context getMyContext(){
        return myContext;
    }

    public void setMyContext(Context myContext){
        this.myContext = myContext;
    }

    public Handler getMsgHandler(){
        return msgHandler;
    }

    public void setMsgHandler(Handler msgHandler){
        this.msgHandler = msgHandler;
    }

    public int getNotificationId(){
        return mNotificationId;
    }

    public void setNotificationId(int notificationId){
        this.mNotificationId = notificationId;
    }
}
