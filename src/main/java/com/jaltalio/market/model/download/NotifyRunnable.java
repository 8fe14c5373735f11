package com.jaltalio.market.model.download;

/**
 * Runs on the main thread, where adapter notifications must happen.
 */
final class NotifyRunnable
  implements Runnable
{
  NotifyRunnable(RebuildRunnable refreshTask)
  {
    this.refreshTask = refreshTask;
  }
  
  final RebuildRunnable refreshTask;
  
  public final void run()
  {
    this.refreshTask.adapter.notifyDataSetChanged();
  }
}
