package com.jaltatia.clientservices.collaboration.librarysharing;

/**
 * Sharing of library documents in a collaboration.
 */
public interface LibrarySharing {
}
