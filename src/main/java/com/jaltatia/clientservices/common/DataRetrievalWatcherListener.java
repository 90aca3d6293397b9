/*
 * Listens on a DataRetrievalWatcher through addListener. It hears of progress, completion and
 * failure of the retrieval, and of changes to the retrieved items, and each call gets the watcher
 * first.
 */
package com.jaltatia.clientservices.common;

import java.util.List;

public interface DataRetrievalWatcherListener<T> {
    void onRetrievalProgress(DataRetrievalWatcher<T> watcher, boolean hasPartialResults, int totalRetrieved, int totalCount);

    void onRetrievalCompleted(DataRetrievalWatcher<T> watcher);

    void onRetrievalFailed(DataRetrievalWatcher<T> watcher, Exception exception);

    void onCollectionChanged(DataRetrievalWatcher<T> watcher, DataCollectionChangeType changeType, List<T> changedItems);
}
