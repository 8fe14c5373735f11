package com.jaltalio.market.model.download;

/**
 * Recounts the groups off the main thread, then posts the list update back to it.
 */
final class RebuildRunnable
  implements Runnable
{
  RebuildRunnable(DownloadAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  final DownloadAdapter adapter;
  
  public final void run()
  {
    try
    {
      this.adapter.buildGroups();
      this.adapter.handler.post(new NotifyRunnable(this));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
