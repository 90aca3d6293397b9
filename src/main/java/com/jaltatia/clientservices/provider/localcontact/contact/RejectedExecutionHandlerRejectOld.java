package com.jaltatia.clientservices.provider.localcontact.contact;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Rejection policy of the picture pool: drops the oldest queued task, answering it with a null
 * picture, and runs the new one instead.
 */
class RejectedExecutionHandlerRejectOld implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        // After shutdown the new task is discarded, neither run nor answered.
        if (executor.isShutdown()) {
            return;
        }
        // poll gives null on an empty queue. Other Runnable types are dropped without an answer.
        Runnable oldest = executor.getQueue().poll();
        if (oldest instanceof ContactPictureRetrieverAsyncTask) {
            ((ContactPictureRetrieverAsyncTask) oldest).postNullPicture();
        }
        // If the pool is still saturated, this can reject again and re-enter this handler.
        executor.execute(r);
    }
}
