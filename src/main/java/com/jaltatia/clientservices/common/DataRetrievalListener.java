/*
 * Registered on a DataRetrieval. DataRetrievalImpl calls these for progress, completion and
 * failure, passing itself as the retrieval.
 */
package com.jaltatia.clientservices.common;

public interface DataRetrievalListener<T> {
    void onDataRetrievalProgress(DataRetrieval<T> retrieval, boolean hasPartialResults, int totalRetrieved, int totalCount);

    void onDataRetrievalComplete(DataRetrieval<T> retrieval);

    void onDataRetrievalFailed(DataRetrieval<T> retrieval, Exception exception);
}
