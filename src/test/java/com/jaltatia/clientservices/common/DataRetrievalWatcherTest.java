package com.jaltatia.clientservices.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataRetrievalWatcherTest {

    @Test
    public void watcherRelaysRetrievalEventsToItsListeners() {
        final List<String> events = new ArrayList<String>();
        DataRetrievalWatcher<String> watcher = new DataRetrievalWatcher<String>();
        watcher.addListener(new DataRetrievalWatcherListener<String>() {
            @Override
            public void onRetrievalProgress(DataRetrievalWatcher<String> w, boolean hasPartialResults, int totalRetrieved, int totalCount) {
                events.add("progress " + totalRetrieved + "/" + totalCount);
            }

            @Override
            public void onRetrievalCompleted(DataRetrievalWatcher<String> w) {
                events.add("completed");
            }

            @Override
            public void onRetrievalFailed(DataRetrievalWatcher<String> w, Exception exception) {
                events.add("failed " + exception.getMessage());
            }

            @Override
            public void onCollectionChanged(DataRetrievalWatcher<String> w, DataCollectionChangeType changeType, List<String> changedItems) {
                events.add(changeType + " " + changedItems);
            }
        });
        // Native code attaches the retrieval through the watcher's internal object.
        DataRetrievalImpl<String> retrieval = new DataRetrievalImpl<String>(7);
        watcher.mInternal.setDataRetrieval(retrieval);

        ((DataSetImpl<String>) retrieval.getDataSet()).addToDataSet("a");
        retrieval.onProgress(true, 1, 2);
        retrieval.onComplete();
        assertTrue(watcher.isCompleted());
        retrieval.reInitialize();
        retrieval.onFailed(new Exception("boom"));

        assertEquals(7, watcher.getRequestId());
        assertEquals(Arrays.asList("ITEMS_ADDED [a]", "progress 1/2", "completed",
                "COLLECTION_CLEARED []", "failed boom"), events);
        assertEquals(0, watcher.getSnapshot().size());
    }
}
