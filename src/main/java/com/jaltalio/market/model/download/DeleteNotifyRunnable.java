package com.jaltalio.market.model.download;

final class DeleteNotifyRunnable
  implements Runnable
{
  DeleteNotifyRunnable(DeleteTask task)
  {
    this.task = task;
  }
  
  final DeleteTask task;
  
  /**
   * Runs on the main thread after DeleteTask has rebuilt the groups.
   */
  public final void run()
  {
    this.task.adapter.notifyDataSetChanged();
  }
}
