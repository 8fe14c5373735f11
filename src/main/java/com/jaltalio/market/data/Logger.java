/*
 * Sends log text to logcat and to a file on external storage, each under its own static switch.
 * Every public method logs to logcat only when logEnabled is set. Every method, logQuiet included,
 * passes the text to writeLogAsync, which starts a LogTask thread only when fileLogEnabled is set.
 * LogTask holds LOCK, so concurrent lines are appended one at a time; direct calls to writeLogFile
 * do not take that lock.
 */
package com.jaltalio.market.data;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public final class Logger {

    /**
     * Both switches default to false, so nothing is logged until a caller turns them on.
     */
    public static boolean logEnabled = false;

    public static boolean fileLogEnabled = false;

    public final static void logMessage(String message) {
        if (Logger.logEnabled) {
            Log.e("Acmeware", message);
        }
        writeLogAsync("Acmeware", message);
    }

    public final static void logException(Throwable ex) {
        if (Logger.logEnabled) {
            ex.printStackTrace();
        }
        writeLogAsync("Acmeware", Log.getStackTraceString(ex));
    }

    public final static void logExceptionWithTag(String tag, Throwable ex) {
        if (Logger.logEnabled) {
            ex.printStackTrace();
        }
        writeLogAsync(tag, Log.getStackTraceString(ex));
    }

    public final static void logMessageWithTag(String tag, String message) {
        if (Logger.logEnabled) {
            Log.e(tag, message);
        }
        writeLogAsync(tag, message);
    }

    public final static void logQuiet(String tag, String message) {
        writeLogAsync(tag, message);
    }

    private final static void writeLogAsync(String tag, String message) {
        if (Logger.fileLogEnabled) {
            new Thread(new LogTask(tag, message)).start();
        }
    }

    final static Object LOCK = new Object();

    public static void writeLogFile(String tag, String message) {

        FileOutputStream fos = null;
        // Always hhlog/hhlog.log under the external storage root; nothing is written unless
        // storage is mounted, but the size check at the end still runs.
        String logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "hhlog" + File.separator;
        String logFilePath = logDirectory + "hhlog.log";
        File f = new File(logFilePath);

        try {

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                File dir = new File(logDirectory);

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                if (!f.exists()) {
                    f.createNewFile();
                }

                fos = new FileOutputStream(f, true);

                OutputStreamWriter osw = new OutputStreamWriter(fos, "utf-8");

                // Each entry is one line: timestamp, tag and message separated by spaces.
                osw.append(DateFormatter.currentTimestamp());
                osw.append(" ");
                osw.append(tag);
                osw.append(" ");
                osw.append(message);
                osw.append("\n");
                osw.flush();
                osw.close();
                fos.close();

                // Cleared after a normal close, so the finally block closes only a stream that an
                // exception left open.
                fos = null;

            }
        } catch (FileNotFoundException fe) {
            // Failures go to the system log, not to the file again, which would fail again.
            Log.w("Acmeware", fe);
        } catch (UnsupportedEncodingException ue) {
            Log.w("Acmeware", ue);
        } catch (IOException ioe) {
            Log.w("Acmeware", ioe);

        } finally {
            if (fos != null) {
                try {

                    fos.close();
                } catch (IOException ie) {
                    Log.w("Acmeware", ie);
                }
            }
        }

        // roll the log over once it grows past 5 MB
        if (f.length() > 5 * 1024 * 1024) {
            // The archive is named by timestamp, and the next write recreates hhlog.log because it
            // no longer exists.
            f.renameTo(new File(logDirectory + DateFormatter.currentTimestamp() + ".log"));
        }
    }

}
