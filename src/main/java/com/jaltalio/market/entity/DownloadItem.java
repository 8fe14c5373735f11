/*
 * Describes one download and its progress: URL, names, local path, sizes, state code, timestamps,
 * prompt flags and a listener. Constructors fill missing names and paths in a fixed order: the
 * URL-derived name comes from HttpUtils.apkFileName when none is given, the display name falls
 * back to it, and the local path falls back to the cache directory plus whichever name is
 * non-empty. The state code uses the same numbering as DownloadState.
 */
package com.jaltalio.market.entity;

import android.text.TextUtils;

import com.jaltalio.market.data.CacheUtils;
import com.jaltalio.market.data.HttpUtils;
import com.jaltalio.market.ui.components.DownloadListener;

import java.io.File;

public class DownloadItem {  

    private int fileSize=0; // 文件大小
    private int compeleteSize=0; // 完成文件大小
    private String fileName; // 文件名称
    private String urlFileName; // 从URL中取文件名称
    private String fullLocalPath; // 文件本地路径
    public String referer; // 头信息引用
    private boolean isFinish=false; // 是否完成
    /**
     * Values match the DownloadState constants, e.g. 2 is DOWNLOADING and 5 is FINISH; nothing
     * here checks that a set value is in range.
     */
    private int filestate=0;//0为初始，1为等待下载，2为下载中，3为下载暂停，4为下载被删除,5为已完成下载,6为下载出错
    private long finishTime; // 完成时间
    private long createTime; // 创建时间    
    private DownloadListener onDownloadListener;//下载监听
    private String url;//下载链接
    private boolean reDownTips;//是否重新下载
    private boolean noAsk;//是否询问下载
    private boolean noTips;//是否需要提示
    /**
     * Public with only a getter, so callers change it by assigning the field.
     */
    public boolean isHead = false;//是否头请求
    private boolean allowRangs = false;//是否允许请求断点信息

    public int getFileSize() {
        return fileSize;
    }
    
    public boolean isAllowRangs() {
    	return allowRangs;
    }

    public void setAllowRangs(boolean allowRangs) {
        this.allowRangs = allowRangs;
    }

    public boolean isHead() {
        return isHead;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getCompeleteSize() {
        return compeleteSize;
    }

    public void setCompeleteSize(int compeleteSize) {
        this.compeleteSize = compeleteSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public String getFullLocalPath() {
        return fullLocalPath;
    }

    public void setFullLocalPath(String fullLocalPath) {
        this.fullLocalPath = fullLocalPath;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    
    public int getFileState() {
        return filestate;
    }

    public void setFileState(int filestate) {
        this.filestate = filestate;
    }

    public boolean isNoAsk() {
        return noAsk;
    }

    public void setNoAsk(boolean noAsk) {
        this.noAsk = noAsk;
    }

    public boolean isNoTips() {
        return noTips;
    }

    public void setNoTips(boolean noTips) {
        this.noTips = noTips;
    }

    public DownloadListener getOnDownloadListener() {
        return onDownloadListener;
    }

    public void setOnDownloadListener(DownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    public String getUrlFileName() {
        return urlFileName;
    }

    public void setUrlFileName(String urlFileName) {
        this.urlFileName = urlFileName;
    }

    public boolean isReDownTips() {
        return reDownTips;
    }

    public void setReDownTips(boolean reDownTips) {
        this.reDownTips = reDownTips;
    }

    /**
     * Leaves every field at its default, with no name or path derivation.
     */
    public DownloadItem(){

    }

    /**
     * The given name seeds both names: urlFileName takes it if non-null, else the URL's file name,
     * and fileName then copies urlFileName when null. Example: ("a.apk", url, null) gives both
     * names "a.apk" and the path cacheDir + separator + "a.apk".
     */
    public DownloadItem(String fileName, String url, String fullPath) {
        // Set first because checkUrlFile reads url when no name is given.
        this.url=url;
        this.urlFileName = checkUrlFile(fileName);
        this.fileName = checkFileName(fileName);
        this.fullLocalPath = checkFullPath(fullPath);
    }

    public DownloadItem(String fileName, String url,boolean reDownTips,boolean noAsk,boolean noTips) {
        this.url=url;
        // urlFileName is still null at this point, so it is always derived from the url through
        // HttpUtils.apkFileName.
        this.urlFileName = checkUrlFile(urlFileName);
        this.fileName = checkFileName(fileName);
        // Passing null makes the path always default to the cache directory plus the file name.
        this.fullLocalPath = checkFullPath(null);
        this.noAsk=noAsk;
        this.noTips=noTips;
        this.reDownTips=reDownTips;
    }

    /**
     * Restores a saved item field by field; reDownTips, isHead and allowRangs keep their defaults
     * of false.
     */
    public DownloadItem(String fileName, String urlFileName, String url,String fullPath,int compeleteSize, int fileSize,int filestate, boolean isFinish, boolean noAsk,boolean noTips, long createTime, long finishTime, DownloadListener downloadListener, String referer) {
        this.url=url;
        this.urlFileName = checkUrlFile(urlFileName);
        this.fileName = checkFileName(fileName);
        this.compeleteSize=compeleteSize;
        this.fileSize=fileSize;
        this.fullLocalPath = checkFullPath(fullPath);
        this.isFinish=isFinish;
        this.noAsk=noAsk;
        this.createTime=createTime;
        this.finishTime=finishTime;
        this.filestate=filestate;
        this.noTips=noTips;
        this.onDownloadListener=downloadListener;
        this.referer=referer;
    }

    /**
     * Builds an item from a progress message: not finished, finish time 0, and createTime copied
     * from uptime, which DownloadMsg defaults to -1.
     */
    public DownloadItem(DownloadMsg param){
        this.url=param.url;
        this.urlFileName = checkUrlFile(param.urlfilename);
        this.fileName = checkFileName(param.filename);
        this.compeleteSize=param.compsize;
        this.fileSize=param.fileSize;
        this.fullLocalPath = checkFullPath(param.fullpath);
        this.isFinish=false;
        this.noAsk=param.noAsk;
        this.createTime=param.uptime;
        this.finishTime=0;
        this.filestate=param.state;
        this.noTips=param.noTips;
    }

    /**
     * 设置本地存储目录
     * 
     * @return 文件本地存储路径
     */
    private String checkFullPath(String fullPath) {
        // Only null triggers the default; an empty string is kept as the path. The default uses
        // fileName unless empty, else urlFileName, so fileName "" with urlFileName "b.apk" gives
        // cacheDir + separator + "b.apk".
        if (fullPath == null) {
            fullPath = CacheUtils.getCacheDir().toString() + File.separator
                    + (TextUtils.isEmpty(fileName) ? urlFileName : fileName);
        }
        return fullPath;
    }

    /**
     * 设置文件名
     * 
     * @return 文件名称
     */
    private String checkFileName(String fileName) {
        // Must run after urlFileName is set, since a null name copies it; an empty name is kept as
        // is.
        if (fileName == null) {
            fileName = urlFileName;
        }
        return fileName;
    }

    /**
     * 设置文件名
     * 
     * @return 文件名称
     */
    private String checkUrlFile(String fileName) {
        // Reads the url field, so url must be assigned before this is called.
        if (fileName == null) {
            fileName = HttpUtils.apkFileName(url);
        }
        return fileName;
    }  
}
