package com.jaltatia.clientservices.network.websocket;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs the websocket connect, send and close tasks.
 */
class WebSocketThreadPoolExecutor {
    // One worker, so messages and closes go out in the order they were asked for.
    static final Executor THREAD_POOL_EXECUTOR = Executors.newSingleThreadExecutor();
}
