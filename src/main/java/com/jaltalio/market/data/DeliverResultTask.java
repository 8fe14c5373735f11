package com.jaltalio.market.data;

/**
 * Runs on the main thread and passes the fetched text to the task's callback.
 */
final class DeliverResultTask implements Runnable{
    final String result;
    final FetchTask task;

    DeliverResultTask(FetchTask task, String result){
        this.task = task;
        this.result = result;
    }
    @Override
    public final void run(){
        // The result is null when the request failed or the server answered with a status other
        // than 200.
        task.callback.onResult(result);
    }
}
