package com.jaltatia.clientservices.common;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Internal watcher for the progress of a data retrieval operation.
 *
 * @param <T> The type corresponding to the watched data retrieval operation.
 */
class DataRetrievalWatcherInternal<T> implements DataRetrievalListener<T>, DataCollectionChangeListener<T> {

    /**
     * Whether the watched data retrieval has completed.
     */
    private boolean mCompleted = false;

    /**
     * Data retrieval being watched.
     */
    private DataRetrievalImpl<T> mDataRetrieval = null;

    /**
     * Registered listeners for the progress of this data retrieval.
     */
    private final CopyOnWriteArraySet<DataRetrievalWatcherListener<T>> mListeners = new CopyOnWriteArraySet<DataRetrievalWatcherListener<T>>();

    /**
     * Public watcher object which contains this internal object
     */
    private DataRetrievalWatcher<T> mWatcher;

    public DataRetrievalWatcherInternal(DataRetrievalWatcher<T> watcher) {
        mWatcher = watcher;
    }

    /**
     * Registers a listener for the progress of the data retrieval operation.
     *
     * @param listener Notification listener for retrieval progress.
     */
    public void addListener(DataRetrievalWatcherListener<T> listener) {
        mListeners.add(listener);
    }

    /**
     * Removes a listener for the progress of the data retrieval operation.
     *
     * @param listener Notification listener for retrieval progress.
     */
    public void removeListener(DataRetrievalWatcherListener<T> listener) {
        mListeners.remove(listener);
    }

    /**
     * Gets the request ID.
     *
     * @return The request ID.
     */
    public synchronized int getRequestId() {
        // Returns 0 while no retrieval is attached.
        return null != mDataRetrieval ? mDataRetrieval.getRequestId() : 0;
    }

    /**
     * @see DataRetrieval#getDataSet()
     */
    private synchronized DataSetImpl<T> getDataSet() {
        return null != mDataRetrieval ? (DataSetImpl<T>) mDataRetrieval.getDataSet() : null;
    }

    /**
     * @see DataSet#getSnapshot()
     */
    public List<T> getSnapshot() {
        DataSetImpl<T> set = getDataSet();
        // Returns a new empty list rather than null when there is no data set, so callers can
        // always iterate the result.
        return null != set ? set.getSnapshot() : new ArrayList<T>();
    }

    /**
     * @see DataRetrieval#cancel()
     */
    public synchronized void cancel() {
        if (null != mDataRetrieval) {
            mDataRetrieval.cancel();
        }
        // Cancelling also clears the completed flag, so isCompleted reports false afterwards even
        // if the retrieval had finished.
        mCompleted = false;
    }

    /**
     * @see DataRetrieval#isCanceled()
     */
    public synchronized boolean isCancelled() {
        return null != mDataRetrieval ? mDataRetrieval.isCanceled() : false;
    }

    /**
     * Not synchronized, so a reader on another thread may see a stale value.
     */
    public boolean isCompleted() {
        return mCompleted;
    }
    
    public synchronized DataRetrievalImpl<T> getDataRetrieval() {
        return mDataRetrieval;
    }

    public synchronized void setDataRetrieval(DataRetrievalImpl<T> retrieval) {

        // Setting the same retrieval again returns early, so this watcher is never registered
        // twice on it.
        if (mDataRetrieval == retrieval) {
            return;
        }

        if (null != mDataRetrieval) {

            // Detaches from the old retrieval and its data set before mDataRetrieval is replaced,
            // because getDataSet reads that field.
            mDataRetrieval.removeDataRetrievalListener(this);
            DataSetImpl<T> set = getDataSet();
            if (null != set) {
                set.removeDataCollectionChangeListener(this);
            }
        }

        mDataRetrieval = retrieval;

        if (null != retrieval) {

            retrieval.addDataRetrievalListener(this);
            // getDataSet now returns the new retrieval's set, so the collection listener is
            // attached to the new data.
            DataSetImpl<T> set = getDataSet();
            if (null != set) {
                set.addDataCollectionChangeListener(this);
            }
        }
    }

    @Override
	public void onDataRetrievalProgress(DataRetrieval<T> retrieval, boolean hasPartialResults, int totalRetrieved, int totalCount) {
        // Any progress or failure clears the completed flag; only onDataRetrievalComplete sets it.
        mCompleted = false;
        // The copy-on-write set lets listeners add or remove themselves during a callback without
        // breaking this loop.
        for (DataRetrievalWatcherListener<T> listener : mListeners) {
            listener.onRetrievalProgress(mWatcher, hasPartialResults, totalRetrieved, totalCount);
        }
    }

    @Override
	public void onDataRetrievalComplete(DataRetrieval<T> retrieval) {
        mCompleted = true;
        for (DataRetrievalWatcherListener<T> listener : mListeners) {
            listener.onRetrievalCompleted(mWatcher);
        }
    }

    @Override
	public void onDataRetrievalFailed(DataRetrieval<T> retrieval, Exception exception) {
        mCompleted = false;
        for (DataRetrievalWatcherListener<T> listener : mListeners) {
            listener.onRetrievalFailed(mWatcher, exception);
        }
    }

    @Override
	public void onCollectionChanged(Object collection, DataCollectionChangeType why, List<T> changedElements) {
        for (DataRetrievalWatcherListener<T> listener : mListeners) {
            listener.onCollectionChanged(mWatcher, why, changedElements);
        }
    }
}
