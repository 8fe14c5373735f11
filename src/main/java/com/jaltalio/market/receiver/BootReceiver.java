/*
 * Debounces broadcasts. Each one cancels any pending run of the shared task, stores the new
 * context and intent in it, and posts it to run 150 ms later. A burst of broadcasts closer
 * together than that therefore leads to one run with the last one's data.
 */
package com.jaltalio.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class BootReceiver extends BroadcastReceiver {
    static final String TAG = BootReceiver.class.getSimpleName();
    private DelayedBootTask bootTask = new DelayedBootTask(this);
    private Handler handler = new Handler();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            this.handler.removeCallbacks(this.bootTask);
            this.bootTask.update(context, intent);
            this.handler.postDelayed(this.bootTask, 150);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e2) {
            e2.printStackTrace();
        }
    }
}
