package com.jaltatia.clientservices.common;

import java.util.List;

/**
 * Watches a data retrieval operation started by a service; its listeners hear of the progress and
 * of the changes to the retrieved data.
 *
 * @param <T> The type of the retrieved items.
 */
public class DataRetrievalWatcher<T> {

    /**
     * Native code attaches the retrieval through this object.
     */
    final DataRetrievalWatcherInternal<T> mInternal = new DataRetrievalWatcherInternal<T>(this);

    /**
     * Every method forwards to mInternal; this class keeps no state of its own.
     */
    public void addListener(DataRetrievalWatcherListener<T> listener) {
        mInternal.addListener(listener);
    }

    public void removeListener(DataRetrievalWatcherListener<T> listener) {
        mInternal.removeListener(listener);
    }

    public int getRequestId() {
        return mInternal.getRequestId();
    }

    public List<T> getSnapshot() {
        return mInternal.getSnapshot();
    }

    public void cancel() {
        mInternal.cancel();
    }

    public boolean isCompleted() {
        return mInternal.isCompleted();
    }
}
