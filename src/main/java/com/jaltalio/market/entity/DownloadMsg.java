/*
 * Mutable message carrying one download's URL, names, sizes, state, progress, error text,
 * notification id and builder, prompt flags, timestamp, path and listener. Each constructor fills
 * a subset; other fields keep their declared defaults.
 */
package com.jaltalio.market.entity;

import android.support.v4.app.NotificationCompat;

import com.jaltalio.market.ui.components.DownloadListener;

public class DownloadMsg{
    public String url;
    public String urlfilename;//网上文件名称
    public String filename;//文件名称
    public int compsize;//已下载文件大小
    public int fileSize;
    public int state;
    /**
     * Stays 0 until a constructor or caller sets it.
     */
    public int length=0;//显示进度
    public String error;
    public int notificationId;
    public NotificationCompat.Builder notifBuilder=null;//通知
    public boolean noAsk=false;
    public boolean noTips=false;
    /**
     * -1 marks an unset time; DownloadItem copies it into createTime.
     */
    public long uptime=-1;
    public String fullpath;
    public DownloadListener mOnDownloadListener=null;


    public DownloadMsg(){
    }

    public DownloadMsg(String url,String filename,int notificationId){
        this.url=url;
        this.filename=filename;
        this.notificationId=notificationId;
    }

    public DownloadMsg(String url,int state){
        this.url=url;
        this.state=state;
    }

    public DownloadMsg(String url,int state,int length){
        this.url=url;
        this.state=state;
        this.length=length;
    }

    public DownloadMsg(String url,int state,int length,int comp){
        this.url=url;
        this.state=state;
        this.length=length;
        this.compsize=comp;
    }
    
}
