package com.jaltatia.clientservices.common;

import java.util.List;

/**
 * A read-only list whose changes are reported to {@link DataSetChangeListener}s.
 * @param <T> Data parameter type.
 */
public interface DataSet<T> extends List<T> {
    void addDataSetChangeListener(DataSetChangeListener<T> listener);

    void removeDataSetChangeListener(DataSetChangeListener<T> listener);
}
