package com.jaltatia.clientservices.media.gui;

/**
 * An object whose resources are released by destroy().
 */
public interface Destroyable
{
    void destroy();
}
