/*
 * Describes one thread's part of a download: the range from startPos to endPos, the url read from
 * and the local file written to. Only compeleteSize can change after construction.
 */
package com.jaltalio.market.entity;

/**
 * One byte range of a download, as a download_info row holds it. endPos is inclusive.
 */
public class DownloadInfoTask {
    private int threadId;
    private int startPos;
    /**
     * With an inclusive end, a range holds endPos − startPos + 1 bytes, so 0 to 1023 is 1024
     * bytes. Positions are int, so no offset can pass 2147483647.
     */
    private int endPos;
    private int compeleteSize;
    private String url;
    private String localFullPath;

    public DownloadInfoTask(int threadId, int startPos, int endPos, int compeleteSize, String url, String localFullPath) {
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.compeleteSize = compeleteSize;
        this.url = url;
        this.localFullPath = localFullPath;
    }

    public int getThreadId() {
        return threadId;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public int getCompeleteSize() {
        return compeleteSize;
    }

    public void setCompeleteSize(int compeleteSize) {
        this.compeleteSize = compeleteSize;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalFullPath() {
        return localFullPath;
    }
}
