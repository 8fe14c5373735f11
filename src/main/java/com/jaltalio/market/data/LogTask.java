/*
 * Appends one tag and message to the log file on a worker thread while holding Logger.LOCK,
 * printing failures instead of throwing.
 */
package com.jaltalio.market.data;

final class LogTask implements Runnable {

    LogTask(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    final String tag;

    final String message;

    @Override
    public final void run() {
        try {
            synchronized (Logger.LOCK) {
                Logger.writeLogFile(tag, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
