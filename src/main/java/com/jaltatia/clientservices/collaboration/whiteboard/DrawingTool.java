package com.jaltatia.clientservices.collaboration.whiteboard;

/**
 * The whiteboard drawing tools.
 */
public enum DrawingTool {
    /**
     * PEN and MARKER share the pen handler; MOVE and TEXT have handlers of their own.
     */
    PEN,
    MARKER,
    MOVE,
    TEXT
}
