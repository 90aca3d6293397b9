package com.jaltatia.clientservices.collaboration.librarysharing;

/**
 * The user's document library in a collaboration.
 */
public interface LibraryManager {
}
