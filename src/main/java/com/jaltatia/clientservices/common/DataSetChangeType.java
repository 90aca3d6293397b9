/*
 * The kind of change passed to onDataSetChanged together with the changed indices.
 */
package com.jaltatia.clientservices.common;

public enum DataSetChangeType {
    ITEMS_ADDED,
    ITEMS_UPDATED,
    ITEMS_DELETED
}
