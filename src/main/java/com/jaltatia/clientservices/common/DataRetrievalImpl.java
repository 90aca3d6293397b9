package com.jaltatia.clientservices.common;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A data retrieval filled and driven by native code: the results go into its data set, and the
 * on* methods report progress, completion and failure to the listeners.
 *
 * @param <T> Data parameter type.
 */
public class DataRetrievalImpl<T> implements DataRetrieval<T> {

    private final int mRequestId;
    /**
     * Volatile, so a cancel on one thread is seen by a thread that checks isCanceled.
     */
    private volatile boolean mCanceled = false;
    /**
     * The same set object lives as long as the retrieval, since watchers listen on it.
     */
    private final DataSetImpl<T> mDataSet = new DataSetImpl<T>();
    /**
     * Copy-on-write set: listeners may be added or removed during a notification, and a listener
     * added twice is kept once.
     */
    private final CopyOnWriteArraySet<DataRetrievalListener<T>> mListeners =
            new CopyOnWriteArraySet<DataRetrievalListener<T>>();

    public DataRetrievalImpl(int requestId) {
        mRequestId = requestId;
    }

    @Override
    public int getRequestId() {
        return mRequestId;
    }

    @Override
    public DataSet<T> getDataSet() {
        return mDataSet;
    }

    @Override
    public void cancel() {
        // Only sets the flag; no listener is told, and the work stops only where the producer
        // checks isCanceled.
        mCanceled = true;
    }

    @Override
    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * Clears the results in place and the cancelled flag.
     */
    @Override
    public void reInitialize() {
        mCanceled = false;
        mDataSet.clear();
    }

    @Override
    public void addDataRetrievalListener(DataRetrievalListener<T> listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeDataRetrievalListener(DataRetrievalListener<T> listener) {
        mListeners.remove(listener);
    }

    /**
     * Package-private: called from this package or from native code to notify every listener.
     */
    void onProgress(boolean hasPartialResults, int totalRetrieved, int totalCount) {
        for (DataRetrievalListener<T> listener : mListeners) {
            listener.onDataRetrievalProgress(this, hasPartialResults, totalRetrieved, totalCount);
        }
    }

    void onComplete() {
        for (DataRetrievalListener<T> listener : mListeners) {
            listener.onDataRetrievalComplete(this);
        }
    }

    void onFailed(Exception exception) {
        for (DataRetrievalListener<T> listener : mListeners) {
            listener.onDataRetrievalFailed(this, exception);
        }
    }
}
