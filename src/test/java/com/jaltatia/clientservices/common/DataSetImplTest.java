/*
 * Tests the two listener channels of DataSetImpl. Each change is logged by the
 * DataSetChangeListener as indices and by the DataCollectionChangeListener as items, so each
 * logged operation adds an index line followed by an item line.
 */
package com.jaltatia.clientservices.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSetImplTest {

    private final List<String> mEvents = new ArrayList<String>();

    /**
     * Builds a set whose listeners both append to mEvents, index events as "TYPE [indices]" and
     * item events as "TYPE [items]".
     */
    private DataSetImpl<String> newDataSet() {
        DataSetImpl<String> set = new DataSetImpl<String>();
        set.addDataSetChangeListener(new DataSetChangeListener<String>() {
            @Override
            public void onDataSetChanged(DataSet<String> dataSet, DataSetChangeType changeType, List<Integer> changedIndices) {
                mEvents.add(changeType + " " + changedIndices);
            }

            @Override
            public void onDataSetInvalidated(DataSet<String> dataSet) {
                mEvents.add("INVALIDATED");
            }
        });
        set.addDataCollectionChangeListener(new DataCollectionChangeListener<String>() {
            @Override
            public void onCollectionChanged(Object collection, DataCollectionChangeType changeType, List<String> changedItems) {
                mEvents.add(changeType + " " + changedItems);
            }
        });
        return set;
    }

    @Test
    public void changesReportIndicesAndItems() {
        DataSetImpl<String> set = newDataSet();
        set.addToDataSet(new String[] {"a", "b", "c"});
        // Adding a, which is already present, logs nothing and adds no second copy; the final set
        // is [a, b].
        set.addToDataSet("a");
        set.updateElementInDataSet("b");
        // Reordering to a, c, b reports only the positions whose element changed, 1 and 2, with
        // their new items c and b.
        set.reOrderElementsInDataSet(new String[] {"a", "c", "b"});
        // Removing c and the absent x deletes c at index 1 and ignores x.
        set.removeFromDataSet(new String[] {"c", "x"});

        assertEquals(Arrays.asList("a", "b"), set);
        assertEquals(Arrays.asList(
                "ITEMS_ADDED [0, 1, 2]", "ITEMS_ADDED [a, b, c]",
                "ITEMS_UPDATED [1]", "ITEMS_UPDATED [b]",
                "ITEMS_UPDATED [1, 2]", "ITEMS_UPDATED [c, b]",
                "ITEMS_DELETED [1]", "ITEMS_DELETED [c]"), mEvents);
    }

    @Test
    public void removingARepeatedItemRemovesItOnce() {
        DataSetImpl<String> set = newDataSet();
        set.addToDataSet(new String[] {"a", "b"});
        mEvents.clear();

        // The second a in the array deletes nothing more: one delete of a at index 0 is logged.
        set.removeFromDataSet(new String[] {"a", "a"});

        assertEquals(Arrays.asList("b"), set);
        assertEquals(Arrays.asList("ITEMS_DELETED [0]", "ITEMS_DELETED [a]"), mEvents);
    }
}
