package com.jaltatia.clientservices.common;

/**
 * An asynchronous retrieval whose results fill a {@link DataSet}.
 * @param <T> Data parameter type.
 */
public interface DataRetrieval<T> {
    int getRequestId();

    DataSet<T> getDataSet();

    void cancel();

    boolean isCanceled();

    /**
     * Resets the retrieval so that it can be reused for a new request.
     */
    void reInitialize();

    void addDataRetrievalListener(DataRetrievalListener<T> listener);

    void removeDataRetrievalListener(DataRetrievalListener<T> listener);
}
