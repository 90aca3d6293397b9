/*
 * Registered on a DataSet; told of item changes by index, or that the whole set is invalidated.
 */
package com.jaltatia.clientservices.common;

import java.util.List;

public interface DataSetChangeListener<T> {
    void onDataSetChanged(DataSet<T> dataSet, DataSetChangeType changeType, List<Integer> changedIndices);

    void onDataSetInvalidated(DataSet<T> dataSet);
}
