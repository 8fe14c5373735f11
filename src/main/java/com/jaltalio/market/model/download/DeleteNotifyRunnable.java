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
   * Runs on the main thread after DeleteTask has reloaded the list: the adapter takes it, recounts
   * the groups and notifies the list.
   */
  public final void run()
  {
    this.task.adapter.setItems(this.task.reloaded);
  }
}
