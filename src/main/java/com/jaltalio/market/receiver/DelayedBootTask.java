/*
 * Holds the latest context and intent from the receiver and, when the handler runs it, starts a
 * new thread with a BootActionTask built from this task.
 */
package com.jaltalio.market.receiver;

import android.content.Context;
import android.content.Intent;

final class DelayedBootTask implements Runnable {
    final BootReceiver receiver;
    Context context = null;
    Intent intent = null;

    public DelayedBootTask(BootReceiver receiver) {
        this.receiver = receiver;
    }

    public final void update(Context context, Intent intent) {
        // Overwritten on each broadcast, so only the latest values are kept.
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        new Thread(new BootActionTask(this)).start();
    }
}
