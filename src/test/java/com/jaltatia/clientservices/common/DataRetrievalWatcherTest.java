/*
 * Checks that a DataRetrievalWatcher passes the events of the DataRetrievalImpl attached through
 * its mInternal object on to its listeners. The test drives the retrieval directly: it adds an
 * item, reports progress, completes, reinitializes and then fails. It then compares the full event
 * log, in order, with the expected lines.
 */
package com.jaltatia.clientservices.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltatia.testing.Recorder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DataRetrievalWatcherTest {

    @Test
    public void watcherRelaysRetrievalEventsToItsListeners() {
        List<String> events = new ArrayList<String>();
        DataRetrievalWatcher<String> watcher = new DataRetrievalWatcher<String>();
        watcher.addListener(Recorder.of(DataRetrievalWatcherListener.class, events));
        // Native code attaches the retrieval through the watcher's internal object.
        DataRetrievalImpl<String> retrieval = new DataRetrievalImpl<String>(7);
        watcher.mInternal.setDataRetrieval(retrieval);

        ((DataSetImpl<String>) retrieval.getDataSet()).addToDataSet("a");
        retrieval.onProgress(true, 1, 2);
        retrieval.onComplete();
        assertTrue(watcher.isCompleted());
        assertEquals(Collections.singletonList("a"), watcher.getSnapshot());
        // Reinitializing empties the data set, which the watcher reports as COLLECTION_CLEARED
        // with an empty list before the failure, and leaves the snapshot empty.
        retrieval.reInitialize();
        retrieval.onFailed(new Exception("boom"));

        // The request id is the 7 given to the retrieval's constructor.
        assertEquals(7, watcher.getRequestId());
        assertEquals(Arrays.asList("onCollectionChanged DataRetrievalWatcher ITEMS_ADDED ArrayList",
                "onRetrievalProgress DataRetrievalWatcher true 1 2", "onRetrievalCompleted DataRetrievalWatcher",
                "onCollectionChanged DataRetrievalWatcher COLLECTION_CLEARED EmptyList",
                "onRetrievalFailed DataRetrievalWatcher Exception/boom"), events);
        assertEquals(0, watcher.getSnapshot().size());
    }
}
