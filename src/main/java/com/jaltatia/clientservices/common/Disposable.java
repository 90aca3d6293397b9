package com.jaltatia.clientservices.common;

/**
 * An object whose native resources are released by {@link #dispose()}.
 */
public interface Disposable {
    void dispose();
}
