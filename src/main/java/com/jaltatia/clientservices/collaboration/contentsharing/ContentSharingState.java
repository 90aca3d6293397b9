package com.jaltatia.clientservices.collaboration.contentsharing;

/**
 * Cursor and pause state shared by the OpenGL renderer and its plane.
 */
class ContentSharingState {
    /**
     * Plain fields with no lock or volatile, so the users must synchronize between threads.
     */
    int cursorX;
    int cursorY;
    boolean paused;
}
