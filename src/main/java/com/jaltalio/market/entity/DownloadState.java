/*
 * Integer state codes for a download, 0 through 6, matching the numbering in DownloadItem's
 * filestate field.
 */
package com.jaltalio.market.entity;

public class DownloadState{
    //下载的状态 
    public static final int NONE = 0;
    public static final int INIT = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSE = 3;
    public static final int REMOVE = 4;
    public static final int FINISH = 5;
    public static final int ERROR = 6;

}
