package com.jaltatia.clientservices.network.http;

/**
 * Told how much of a request body has been sent.
 */
public interface IHttpTaskHandler {
    /**
     * total is the body size and current the amount sent so far.
     */
    void onProgress(long total, long current);
}
