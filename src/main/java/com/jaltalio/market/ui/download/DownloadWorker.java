/*
 * Downloads one byte range of a file into a shared local file, resuming from the part's saved
 * complete size. Each attempt asks the server for the rest of the range and writes it at the
 * matching file offset. Along the way it saves progress to the database, sends DOWNLOADING and
 * speed messages to the handler, and stops at the range end or when cancel sets PAUSE. A failure
 * costs one of 15 attempts, and when the worker ends its uuid leaves the global queue that the
 * cleanup task watches.
 */
package com.jaltalio.market.ui.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltalio.market.data.HttpUtils;
import com.jaltalio.market.data.UrlQueueHolder;
import com.jaltalio.market.entity.DownloadInfoTask;
import com.jaltalio.market.entity.DownloadState;
import com.jaltalio.market.model.DownloadDbHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public final class DownloadWorker extends Thread {
    private Handler handler;
    private DownloadInfoTask task;
    /**
     * volatile because cancel is called from another thread while run reads the state in its loop.
     */
    private volatile int state = DownloadState.DOWNLOADING;
    private Context context;
    /**
     * Attempts left; set to 0 after a completed attempt, which ends the loop and lets finally
     * remove the uuid.
     */
    private int retryCount;
    private String uuid;

    public DownloadWorker(Context context, DownloadInfoTask task, Handler handler, String uuid) {
        this.context = context;
        this.task = task;
        this.handler = handler;
        this.uuid = uuid;
    }

    @Override
    public final void run() {
        // With a null task, nothing runs.
        if (this.task != null) {
            this.retryCount = 15;
            while (this.retryCount > 0) {
                String url = this.task.getUrl();
                RandomAccessFile raf = null;
                InputStream in = null;
                try {
                    // Each attempt first waits threadId × 500 ms, for example 1.5 s for thread 3,
                    // so the parts' requests are staggered.
                    Thread.sleep(this.task.getThreadId() * 500);
                    int startPos = this.task.getStartPos();
                    int endPos = this.task.getEndPos();
                    int completeSize = this.task.getCompeleteSize();
                    HttpURLConnection conn = HttpUtils.openConnection(url);
                    conn.setRequestMethod("GET");
                    // Asking for identity encoding keeps the response bytes equal to the file
                    // bytes, so the offsets match.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    // Example: a part from 0 to 999 with 400 bytes saved asks for bytes=400-999
                    // and writes from file offset 400.
                    conn.setRequestProperty("Range", "bytes=" + (startPos + completeSize) + "-" + endPos);
                    // Mode rwd writes each content update through to storage.
                    raf = new RandomAccessFile(this.task.getLocalFullPath(), "rwd");
                    raf.seek(startPos + completeSize);
                    in = conn.getInputStream();
                    byte[] buffer = new byte[4096];
                    // per-worker offsets spread out progress saves and speed updates
                    int saveInterval = this.task.getThreadId() * 50 + 600;
                    // Example: thread 2 saves at most every 700 ms and sends a speed message every
                    // 2900 ms.
                    int notifyInterval = this.task.getThreadId() * 50 + 2800;
                    // The range is inclusive, so it holds endPos - startPos + 1 bytes.
                    int totalSize = endPos - startPos + 1;
                    long systemTime = System.currentTimeMillis();
                    long curTime = systemTime;
                    // Bytes written since the last save, passed to the database total and to the
                    // DOWNLOADING message.
                    int unsavedBytes = 0;
                    // Bytes read since the last speed message.
                    int deltaBytes = 0;
                    // Progress within the part, counted from its start, including bytes from
                    // earlier attempts.
                    int downloadedSize = completeSize;
                    do {
                        int read = in.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        raf.write(buffer, 0, read);
                        downloadedSize += read;
                        unsavedBytes += read;
                        deltaBytes += read;
                        long millis = System.currentTimeMillis();
                        // A save needs both 131072 bytes since the last save and the save interval
                        // elapsed, so a slow download is not saved after every read.
                        if (downloadedSize - completeSize >= 131072 && millis - systemTime > saveInterval) {
                            saveProgress(url, downloadedSize, unsavedBytes);
                            unsavedBytes = 0;
                            systemTime = millis;
                            completeSize = downloadedSize;
                        }
                        if (millis - curTime > notifyInterval) {
                            Message msg = Message.obtain();
                            // Message 1002 carries in arg1 the bytes read since the previous one,
                            // then that counter restarts.
                            msg.what = 1002;
                            msg.obj = url;
                            msg.arg1 = deltaBytes;
                            this.handler.sendMessage(msg);
                            deltaBytes = 0;
                            curTime = millis;
                        }
                    } while (this.state != DownloadState.PAUSE && this.state != DownloadState.REMOVE && downloadedSize < totalSize);
                    // Saves any tail not yet saved, including after a pause, so a later run
                    // resumes at the right offset.
                    if (completeSize < downloadedSize) {
                        saveProgress(url, downloadedSize, unsavedBytes);
                    }
                    System.gc();
                    // Set before returning so that finally sees the worker as ended and removes
                    // its uuid.
                    this.retryCount = 0;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Progress saved into the task carries over, so the next attempt resumes from
                    // the last save.
                    this.retryCount--;
                    if (this.retryCount <= 0) {
                        // After the last failed attempt, ERROR is stored and sent.
                        DownloadDbHelper.getInstance(this.context).setState(url, DownloadState.ERROR);
                        Message message = Message.obtain();
                        message.what = DownloadState.ERROR;
                        message.obj = url;
                        this.handler.sendMessage(message);
                    }
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (raf != null) {
                            raf.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The uuid leaves the queue once the worker ends, done or out of attempts, so
                    // the cleanup task does not take a retrying worker for a finished one.
                    if (this.retryCount <= 0) {
                        UrlQueueHolder.getInstance().removeUrl(this.uuid);
                    }
                }
            }
        }
    }

    /**
     * completeSize is absolute within the part, while deltaBytes covers only bytes since the last
     * save, so the download's total grows by increments without counting bytes twice.
     */
    private void saveProgress(String downUrl, int completeSize, int deltaBytes) {
        // Stores this part's complete size, adds the delta to the download total and keeps the size
        // for a retry, then sends DOWNLOADING.
        DownloadDbHelper.getInstance(this.context).updateTaskCompleteSize(this.task.getThreadId(), completeSize, downUrl);
        DownloadDbHelper.getInstance(this.context).addCompleteSize(downUrl, deltaBytes);
        // A retry resumes after the bytes saved here.
        this.task.setCompeleteSize(completeSize);
        Message msg = Message.obtain();
        msg.what = DownloadState.DOWNLOADING;
        msg.obj = downUrl;
        msg.arg1 = deltaBytes;
        this.handler.sendMessage(msg);
    }

    /**
     * 取消
     */
    public final void cancel() {
        // run checks the state only after each read, so an attempt that starts already paused
        // still reads and writes one buffer.
        this.state = DownloadState.PAUSE;
    }

    /**
     * Used by the cleanup task to reach the database for this download.
     */
    public final Context getContext() {
        return this.context;
    }
}
