/*
 * Whiteboard session contract: listeners, the surface list, and requests to add or remove a
 * surface or end the session, each taking a WhiteboardCompletionHandler.
 */
package com.jaltatia.clientservices.collaboration;

import java.util.List;

/**
 * A whiteboard session with its surfaces.
 */
public interface Whiteboard {
    void addListener(WhiteboardListener listener);

    void removeListener(WhiteboardListener listener);

    List<WhiteboardSurface> getSurfaces();

    void requestNewSurface(WhiteboardCompletionHandler handler);

    void removeSurface(WhiteboardSurface surface, WhiteboardCompletionHandler handler);

    void end(WhiteboardCompletionHandler handler);
}
