/*
 * The kind of change passed to DataCollectionChangeListener.onCollectionChanged.
 */
package com.jaltatia.clientservices.common;

public enum DataCollectionChangeType {
    COLLECTION_CLEARED,
    ITEMS_ADDED,
    ITEMS_UPDATED,
    ITEMS_DELETED
}
