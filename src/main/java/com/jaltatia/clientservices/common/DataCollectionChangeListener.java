/*
 * Reports a change to a collection, along with its change type and the affected items.
 */
package com.jaltatia.clientservices.common;

import java.util.List;

public interface DataCollectionChangeListener<T> {
    void onCollectionChanged(Object collection, DataCollectionChangeType changeType, List<T> changedItems);
}
