package com.jaltalio.market.receiver;

import android.content.Intent;

import com.jaltalio.market.background.BackgroundService;

/**
 * The work a boot broadcast starts: the background service.
 */
final class BootActionTask implements Runnable {
    /**
     * The context is read from the DelayedBootTask when this runs, so that task must hold one by
     * then.
     */
    final DelayedBootTask task;

    BootActionTask(DelayedBootTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.context.startService(new Intent(task.context, BackgroundService.class));
    }
}
