/*
 * Receives the events of a whiteboard surface: shapes added, updated, moved, deleted and finished
 * drawing, and the surface cleared, with success and failure variants for add, update, delete and
 * clear.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.collaboration.drawing.AbstractShape;

public interface WhiteboardSurfaceListener {
    /**
     * Every method gets the surface that raised the event; WhiteboardSurfaceImpl passes itself.
     */
    void onShapeAdded(WhiteboardSurface surface, AbstractShape shape);

    void onShapeAddSuccess(WhiteboardSurface surface, AbstractShape shape);

    /**
     * Failure callbacks add a CollaborationFailure; shape failures also carry the shape.
     */
    void onShapeAddFailed(WhiteboardSurface surface, AbstractShape shape, CollaborationFailure failure);

    void onShapeUpdated(WhiteboardSurface surface, AbstractShape shape);

    void onShapeUpdateSuccess(WhiteboardSurface surface, AbstractShape shape);

    void onShapeUpdateFailed(WhiteboardSurface surface, AbstractShape shape, CollaborationFailure failure);

    void onShapeMoved(WhiteboardSurface surface, AbstractShape shape);

    void onShapeDeleted(WhiteboardSurface surface, AbstractShape shape);

    void onShapeDeleteSuccess(WhiteboardSurface surface, AbstractShape shape);

    void onShapeDeleteFailed(WhiteboardSurface surface, AbstractShape shape, CollaborationFailure failure);

    void onSurfaceCleared(WhiteboardSurface surface);

    void onSurfaceClearSuccess(WhiteboardSurface surface);

    void onSurfaceClearFailed(WhiteboardSurface surface, CollaborationFailure failure);

    void onEndDrawShape(WhiteboardSurface surface, AbstractShape shape);
}
