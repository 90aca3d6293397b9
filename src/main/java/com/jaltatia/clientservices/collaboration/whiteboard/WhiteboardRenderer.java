/*
 * Connects a shared whiteboard session to two Android views: a zoomable sharing view whose bitmap
 * shows committed shapes, and a DrawingView that captures local drawing and repaints shape lists.
 * Session events arrive through RendererWhiteboardListener, which records the Whiteboard, the
 * surface list and the active surface, and then notifies the registered RendererPrivateListener
 * instances. Shape events for a surface arrive through RendererWhiteboardSurfaceListener, which
 * setAsActiveSurface moves onto each newly active surface. Local strokes go the other way: from
 * the DrawingView through RendererDrawingListener into the active surface's add, update, delete
 * and finish calls. Both views are held weakly and resolved through StrongViewReferenceHolder
 * before each use, so view work is skipped when either view is gone or was never set.
 */
package com.jaltatia.clientservices.collaboration.whiteboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.collaboration.CollaborationException;
import com.jaltatia.clientservices.collaboration.CollaborationFailure;
import com.jaltatia.clientservices.collaboration.DrawableHelper;
import com.jaltatia.clientservices.collaboration.DrawingView;
import com.jaltatia.clientservices.collaboration.Whiteboard;
import com.jaltatia.clientservices.collaboration.WhiteboardCompletionHandler;
import com.jaltatia.clientservices.collaboration.WhiteboardListener;
import com.jaltatia.clientservices.collaboration.WhiteboardSurface;
import com.jaltatia.clientservices.collaboration.WhiteboardSurfaceListener;
import com.jaltatia.clientservices.collaboration.ZoomableImageView;
import com.jaltatia.clientservices.collaboration.ZoomableSharingView;
import com.jaltatia.clientservices.collaboration.drawing.AbstractShape;
import com.jaltatia.clientservices.collaboration.drawing.Circle;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Shape;
import com.jaltatia.clientservices.collaboration.drawing.Text;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * T must be both a View, for invalidate(), and a ZoomableSharingView, for getImageBitmap() and the
 * listener hooks; the renderer registers itself on that view as both its touch listener and its
 * action listener.
 */
public class WhiteboardRenderer<T extends View & ZoomableSharingView> implements ZoomableSharingView.ZoomableSharingViewActionListener, View.OnTouchListener {

	/**
	 * Each callback fires after this renderer has updated its own state, so a listener already
	 * sees the new isWhiteboardStarted() value and the refreshed surface list.
	 */
	public interface RendererPrivateListener {
		void onWhiteboardStarted(Whiteboard whiteboard, WhiteboardSurface activeSurface);

		void onWhiteboardEnded(Whiteboard whiteboard);
	}
	/**
	 * Appended to TAG in the IllegalStateException thrown when either view is missing.
	 */
	private static final String VIEWS_ARE_NOT_INITIALIZED = " views are not properly initialized.";

	private static final String TAG = WhiteboardRenderer.class.getSimpleName();

    /**
     * Both references start out pointing to null, so get() returns null and
     * isInitializedInternal() reports the renderer as not initialized until the setters run; being
     * weak, they do not keep the views alive.
     */
    private WeakReference<T> mContainerWeak = new WeakReference<T>(null);
    private WeakReference<DrawingView> mDrawingViewWeak = new WeakReference<DrawingView>(null);
	/**
	 * Null before a session starts and after onWhiteboardEnded. RendererDrawingListener calls it
	 * directly, so drawing callbacks require a surface to be active.
	 */
	private WhiteboardSurface mActiveSurface;
	private boolean mIsWhiteboardStarted = false;
	private Whiteboard mWhiteboard;

    /**
     * A no-op handler for calls whose success or failure this renderer does not act on directly;
     * both outcomes are ignored.
     */
    private final WhiteboardCompletionHandler EMPTY_COMPLETION_HANDLER = new WhiteboardCompletionHandler() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(CollaborationException exception) {
        }
    };
	/**
	 * Iteration works on a snapshot, so a listener can add or remove itself during a notification
	 * without a ConcurrentModificationException, and the same listener is stored only once.
	 */
	private final Set<RendererPrivateListener> mListeners = new CopyOnWriteArraySet<RendererPrivateListener>();
	/**
	 * Local copy of the session's surfaces. It is refilled on session start, and
	 * setAsActiveSurface moves the active surface to its end, matching entries by surface id.
	 */
	private List<WhiteboardSurface> mSurfaces = new ArrayList<WhiteboardSurface>();
	/**
	 * Replaced with the active surface's getShapes() in setAsActiveSurface. It starts as an empty
	 * list so onWhiteboardEnded can clear it even if no surface was ever shown; the null checks in
	 * the helpers cover a surface that returns no list.
	 */
	private List<AbstractShape> mShapes = new ArrayList<AbstractShape>();
	private DrawingView.DrawingListener mDrawingListener = new RendererDrawingListener();
	/**
	 * A single instance is needed because removeListener must receive the same object that
	 * addListener attached to the previous surface.
	 */
	private final RendererWhiteboardSurfaceListener mWhiteboardSurfaceListener = new RendererWhiteboardSurfaceListener();
	private final RendererWhiteboardListener mWhiteboardListener = new RendererWhiteboardListener();

	public void addListener(RendererPrivateListener listener) {
		Log.d(TAG + ".addListener()");
		mListeners.add(listener);
	}

	public void removeListener(RendererPrivateListener listener) {
		Log.d(TAG + ".removeListener()");
		mListeners.remove(listener);
	}

	/**
	 * @deprecated Use WhiteboardRenderer.setSharingView(T view) instead.
	 * @param zoomableImageView
 	 */
	@Deprecated
	public void setZoomableImageView(ZoomableImageView zoomableImageView) {
	    if (zoomableImageView == null) {
	        throw new IllegalArgumentException(TAG + " ZoomableImageView can't be null.");
	    }
	    mContainerWeak = new WeakReference<T>((T) zoomableImageView);
	    // Touches and long presses on the view reach this renderer, and through it the drawing view.
	    zoomableImageView.addOnTouchListener(this);
	    zoomableImageView.addActionListener(this);
	}


	/**
	 * Sets the view to be used to render the sharing content of the whiteboard.
	 *
	 * @param sharingView The view.
	 */
	public void setSharingView(T sharingView) {
	    if (sharingView == null) {
	        throw new IllegalArgumentException(TAG + " SharingView can't be null.");
	    }
	    // Touches go to onTouch, which forwards them only when both views are set and a surface is
	    // active; long presses go to onLongPress, which needs only the views.
	    mContainerWeak = new WeakReference<T>(sharingView);
	    sharingView.addOnTouchListener(this);
	    sharingView.addActionListener(this);
	}

	/**
	 * Sets the drawing view to be used to draw.
	 *
	 * @param drawingView The dravawing view.
	 */
	public void setDrawingView(DrawingView drawingView) {
	    if (drawingView == null) {
	        throw new IllegalArgumentException(TAG + " DrawingView can't be null.");
	    }
	    // Setting the drawing view does not paint anything by itself; call
	    // showActiveWhiteboardSurface() afterwards to draw the current surface's shapes onto it.
	    mDrawingViewWeak = new WeakReference<DrawingView>(drawingView);
	}

	/**
	 * Sets Whiteboard's active surface, the one which gets the received shapes. It can be called anytime during the Whiteboard session.
	 *
	 * @param surface
	 *            The surface to be set as active.
	 */
	public void setActiveWhiteboardSurface(WhiteboardSurface surface) {
	    if (surface == null) {
	        throw new IllegalArgumentException(TAG + " WhiteboardSurface can't be null.");
	    }

		// The local switch happens first, so the views update at once, and only then is the
		// session asked to activate the surface. If the session later reports
		// onWhiteboardSurfaceSetActive for this surface, the same detach, reorder and redraw steps
		// run again.
		setAsActiveSurface(surface);
		surface.setAsActive(this.EMPTY_COMPLETION_HANDLER);
	}

	/**
	 * Gets Whiteboard's active surface, the one which gets the received shapes.
	 *
	 * @return WhiteboardSurface The active surface.
	 */
	public WhiteboardSurface getActiveWhiteboardSurface() {
		return mActiveSurface;
	}

	/**
	 * Requests a new surface.
	 */
	public void requestNewSurface() {
		// Does nothing outside a session. When the session adds the surface,
		// onWhiteboardSurfaceAdded makes the added surface active.
		if (mWhiteboard != null) {
			mWhiteboard.requestNewSurface(this.EMPTY_COMPLETION_HANDLER);
		}
	}

	/**
	 * Removes a {@link WhiteboardSurface}, corresponding to the submitted {@link WhiteboardSurface}
	 *
	 * @param surface
	 */
	public void removeWhiteboardSurface(WhiteboardSurface surface) {

	    // The session check wins the message: a null surface passed with no session reports the
	    // session message, not the argument message.
	    if (surface == null || mWhiteboard == null) {
	        String msg = mWhiteboard == null ? " whiteboard session is ended or was not started." : " WhiteboardSurface argument can't be null.";
	        throw new IllegalArgumentException(TAG + msg);
	    }

		// Only surfaces still present in the internal list are removed; otherwise this is only logged.
		if (mSurfaces.contains(surface)) {
			// mSurfaces is not changed here; it is updated when onWhiteboardSurfaceRemoved reports
			// the removal.
			mWhiteboard.removeSurface(surface, this.EMPTY_COMPLETION_HANDLER);
		} else {
			Log.d(TAG + " - Trying to remove last whiteboard surface. Can't be done.");
		}
	}

	/**
	 * Shows Whiteboard's active surface, the one which gets the received shapes.
	 */
	public void showActiveWhiteboardSurface() {
		// Repaints the current active surface onto the drawing view and does nothing while no
		// surface is active.
		setAsActiveSurface();
	}

	/**
	 * Gets a list of Whiteboard's surfaces.
	 *
	 * @return List of {@link WhiteboardSurface}
	 */
	public List<WhiteboardSurface> getWhiteboardSurfaces() {
		// Returns the internal list itself, so callers see later changes, and any change they make
		// alters what removeWhiteboardSurface accepts.
		return mSurfaces;
	}

	/**
	 * Sets the drawing color to be used on the shapes.
	 *
	 * @param color The color to use.
	 */
	public void setDrawingColor(Color color) {

	    if (color == null) {
	        throw new IllegalArgumentException(TAG + " Color argument can't be null.");
	    }

	    // Both weak references are resolved at once, so the drawing view cannot be collected
	    // between the check and the call.
	    StrongViewReferenceHolder holder = this.isInitializedInternal();
	    if (holder == null) {
	        throw new IllegalStateException(TAG + VIEWS_ARE_NOT_INITIALIZED);
	    }

		holder.mDrawingView.setDrawingColor(color);
	}

	/**
	 * Sets the drawing tool to be used on the shapes.
	 *
	 * @param tool Of {@link DrawingTool} type
	 */
	public void setDrawingTool(DrawingTool tool) {

	    if (tool == null) {
            throw new IllegalArgumentException(TAG + " DrawingTool argument can't be null.");
        }
        StrongViewReferenceHolder holder = this.isInitializedInternal();
        if (holder == null) {
            throw new IllegalStateException(TAG + VIEWS_ARE_NOT_INITIALIZED);
        }

		holder.mDrawingView.setDrawingTool(tool);
	}

	/**
	 * Clears the content of the Whiteboard's active surface.
	 */
	public void clearWhiteboard() {
		// This only sends the clear request. mShapes and the views are cleared when
		// onSurfaceCleared or onSurfaceClearSuccess arrives.
		WhiteboardSurface surface = getActiveWhiteboardSurface();
		if (surface != null) {
			surface.clearContent(this.EMPTY_COMPLETION_HANDLER);
		}
	}

	/**
	 * Stops Whiteboard sharing. During a whiteboard event, this method can be invoked by a participant to stop the sharing.
	 */
	public void stopWhiteboardSharing() {
		if (mWhiteboard != null) {
			// State is reset in onWhiteboardEnded, not here, so isWhiteboardStarted() stays true
			// until that event arrives.
			mWhiteboard.end(this.EMPTY_COMPLETION_HANDLER);
		}
	}

	/**
	 * Indicates if there is an on-going Whiteboard event.
	 */
	public boolean isWhiteboardStarted() {
		return mIsWhiteboardStarted;
	}

	/**
	 * Check if all the views are initialized.
	 *
	 * @return Boolean
	 *         <p>
	 *         true if all the views are inialized correctly (were set using respective setters).<br>
	 *         false if a least one of the views is not initialized.
	 * @deprecated Does not check for the possibility of the view's null reference after the setter call.
	 */
	@Deprecated
	public boolean isInitialized() {
	    return mContainerWeak.get() != null && mDrawingViewWeak.get() != null;
	}

	/**
	 * Takes strong references from both weak references and returns the holder only when both
	 * views are still alive, otherwise null. Callers then read the holder's fields instead of
	 * calling get() again, so a view cannot disappear partway through one operation.
	 */
	private StrongViewReferenceHolder isInitializedInternal() {

	    StrongViewReferenceHolder holder = new StrongViewReferenceHolder(mContainerWeak.get(), mDrawingViewWeak.get());
	    if (holder.isInitialized()) {
	        return holder;
	    }
	    else {
	        return null;
	    }
	}


	/**
	 * @return Returns the DrawingListener to be set along with the DrawingView.
	 */
	public DrawingView.DrawingListener getDrawingListener() {
		return mDrawingListener;
	}

	/**
	 * @return Returns the WhiteboardListener to be set along with the Whiteboard instance.
	 */
	public WhiteboardListener getWhiteboardListener() {
		return mWhiteboardListener;
	}

	private void setAsActiveSurface() {
		if (mActiveSurface != null) {
			setAsActiveSurface(mActiveSurface);
		}
	}

	/**
	 * The listener leaves the old surface before mActiveSurface changes, so the old surface's
	 * events stop reaching this renderer. mActiveSurface is updated even when a view is missing,
	 * but then no listener is attached and mShapes keeps the old list; calling
	 * showActiveWhiteboardSurface() once both views are set completes the switch.
	 */
	private void setAsActiveSurface(WhiteboardSurface surface) {
		// Removes previous active WhiteboardSurface's listener.
		if (mActiveSurface != null) {
			mActiveSurface.removeListener(mWhiteboardSurfaceListener);
		}
		mActiveSurface = surface;

		StrongViewReferenceHolder holder = this.isInitializedInternal();

		if (holder != null) {
    		// Clear the view to paint the new one.
    		holder.mDrawingView.draw((Drawable) null);

    		// Moves the surface to the end of mSurfaces and replaces any entry with the same id.
    		// For example, activating B in [A, B, C] gives [A, C, B]. removeSurface detaches the
    		// listener from the old entry, and the next line attaches it again.
    		removeSurfaceAndAdd(surface);
    		mActiveSurface.addListener(mWhiteboardSurfaceListener);

    		// From here on, add, remove and clear operations act on the list returned by the new
    		// surface.
    		mShapes = mActiveSurface.getShapes();

    		// Call redrawAll to paint again the bitmap with the saved list of AbstracShape instances.
    		holder.mDrawingView.redrawAll(mShapes);
		}
	}

	private void removeSurfaceAndAdd(WhiteboardSurface surface) {
		removeSurface(surface);
		mSurfaces.add(surface);
	}

	/**
	 * Matches entries by getSurfaceId() rather than by object identity, so a different instance
	 * standing for the same surface is still found. It stops at the first match, so at most one
	 * entry is removed.
	 */
	private void removeSurface(WhiteboardSurface surface) {
		for (Iterator<WhiteboardSurface> iterator = mSurfaces.iterator(); iterator.hasNext();) {
			WhiteboardSurface surfaceRemove = iterator.next();
			if (surfaceRemove.getSurfaceId().equals(surface.getSurfaceId())) {
				surfaceRemove.removeListener(mWhiteboardSurfaceListener);
				iterator.remove();
				break;
			}
		}
	}

	/**
	 * Paints just this shape straight into the sharing view's bitmap instead of redrawing the
	 * whole list. Canvas(Bitmap) throws IllegalStateException for an immutable bitmap, so
	 * getImageBitmap() must return a mutable one.
	 */
	private void drawShapeOnBitmap(AbstractShape shape) {
	    StrongViewReferenceHolder holder = this.isInitializedInternal();
	    if (holder != null) {
            // Paints on the ZoomableSharingView the new shape.
            Bitmap bitmap = holder.mContainer.getImageBitmap();
            Canvas canvas = new Canvas(bitmap);
            DrawableHelper.drawShape(canvas, shape, false);
            holder.mContainer.invalidate();
	    }
	}

	/**
	 * Used after failures: repaints both views from their current contents without touching
	 * mShapes.
	 */
	private void invalidateViews() {
	    StrongViewReferenceHolder holder = this.isInitializedInternal();
	    if (holder != null) {
            holder.mContainer.invalidate();
            holder.mDrawingView.invalidate();
	    }
	}

	/**
	 * Does not change mShapes; the updated shape object is expected to be in the list already.
	 * Returns early when the surface supplied no shape list.
	 */
	private void updateAndRedraw(AbstractShape shape) {

		if (mShapes == null) {
			return;
		}

		StrongViewReferenceHolder holder = this.isInitializedInternal();
		if (holder != null) {
    		// Circles and texts require all the shapes to be redrawn; other shapes are drawn on their own.
    		if (shape instanceof Circle || shape instanceof Text) {
    			holder.mDrawingView.redrawAll(mShapes);
    		} else {
    			holder.mDrawingView.drawShape(shape);
    		}
		}
	}

	/**
	 * Repaints the full list rather than only one shape; the move handler uses it.
	 */
	private void redraw() {

		if (mShapes == null) {
			return;
		}

		StrongViewReferenceHolder holder = this.isInitializedInternal();
		if (holder != null) {
		    holder.mDrawingView.redrawAll(mShapes);
		}
	}

	/**
	 * List.remove matches by equals(). An empty or missing list returns early without repainting.
	 */
	private void removeAndRedraw(AbstractShape shape) {

		if (mShapes == null || mShapes.isEmpty()) {
			return;
		}

		mShapes.remove(shape);

		StrongViewReferenceHolder holder = this.isInitializedInternal();
        if (holder != null) {
            holder.mDrawingView.redrawAll(mShapes);
        }
	}

	private void remove(AbstractShape shape) {
		for (Iterator<AbstractShape> iterator = mShapes.iterator(); iterator.hasNext();) {
			AbstractShape shapeRemove = iterator.next();
			if (shape.getId().equals(shapeRemove.getId())) {
				iterator.remove();
				break;
			}
		}
	}

	/**
	 * Appends the shape and paints only that shape onto the sharing view's bitmap, not onto the
	 * drawing view. The bitmap keeps what was painted before, so no full redraw is needed.
	 */
	private void addAndRedraw(AbstractShape shape) {

		if (mShapes != null) {
			mShapes.add(shape);
		} else {
			return;
		}

        drawShapeOnBitmap(shape);
	}

	private void clearAndRedraw() {
		// Empties the list in place rather than replacing it, so the list obtained from the active
		// surface is the one that gets emptied.
		mShapes.clear();

		StrongViewReferenceHolder holder = this.isInitializedInternal();
        if (holder != null) {
            holder.mDrawingView.redrawAll(null);
        }
	}

	private void showPopup(AbstractShape shape) {

		StrongViewReferenceHolder holder = this.isInitializedInternal();
		if (holder != null) {
    		int[] location = new int[2];
    		holder.mDrawingView.getLocationOnScreen(location);

    		if (shape instanceof Shape) {
    			Shape freeHandShape = (Shape) shape;
    			if (!freeHandShape.getShapePoints().isEmpty() && needToShowPopup(freeHandShape)) {
    				Point showPopupPoint = getShapePosition(freeHandShape);
    			}
    		} else if (shape instanceof Circle) {
    			Circle circle = (Circle) shape;
    			Point showPopupPoint = getCirclePosition(circle);
    		} else if (shape instanceof Text) {
    			Text text = (Text) shape;
    			Point showPopupPoint = getTextPosition(text);
    		}
		}
	}

	/**
	 * Returns true in three cases: a freehand shape still being drawn that has points and is not
	 * yet in mShapes; a finished shape that DrawableHelper reports as moved; and a finished shape
	 * not yet in mShapes. A finished shape that is already in the list and has not moved gives
	 * false.
	 */
	private boolean needToShowPopup(Shape shape) {
		// If shape is being drawn.
		if (!shape.isFinished() && isNotOnShapeList(shape) && !shape.getShapePoints().isEmpty()) {
			return true;
		}

		// If shape is completed and has been moved.
		if (shape.isFinished() && DrawableHelper.shapeWasMoved(shape)) {
			return true;
		}

		// If shape is completed and not yet on the shape list.
		if (shape.isFinished() && isNotOnShapeList(shape)) {
			return true;
		}

		return false;
	}

	/**
	 * Linear scan that compares ids, so each call costs one pass over mShapes.
	 */
	private boolean isNotOnShapeList(AbstractShape shape) {
		for (AbstractShape abstractShape : mShapes) {
			if (abstractShape.getId().equals(shape.getId())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Adds the translation to the anchor point: a position of (10, 20) with a translation of (5,
	 * -3) gives (15, 17).
	 */
	private Point getTextPosition(Text text) {
		Point startingPoint = text.getPosition();
		Point translation = text.getTranslation();
		return new Point(startingPoint.getX() + translation.getX(), startingPoint.getY() + translation.getY());
	}

	/**
	 * Works like getTextPosition, using the top-left corner as the anchor.
	 */
	private Point getCirclePosition(Circle circle) {
		Point startingPoint = circle.getTopLeft();
		Point translation = circle.getTranslation();
		return new Point(startingPoint.getX() + translation.getX(), startingPoint.getY() + translation.getY());
	}

	/**
	 * Takes the first translated point when either translation component is positive, otherwise
	 * the first original point, so a purely negative translation such as (-4, -2) still uses the
	 * original point. The chosen list needs at least one point.
	 */
	private Point getShapePosition(Shape shape) {
		Point translation = shape.getTranslation();

		// Case when the drag has been used to translate the original points of the shape.
		if (translation.getX() > 0 || translation.getY() > 0) {
			Point referencePoint = shape.getShapeTranslatedPoints().get(0);
			return new Point(referencePoint.getX(), referencePoint.getY());
		} else {
			Point referencePoint = shape.getShapePoints().get(0);
			return new Point(referencePoint.getX(), referencePoint.getY());
		}
	}

	/**
	 * Turns local drawing into requests on the active surface. Every method uses mActiveSurface
	 * directly; onTouch only forwards touches while a surface is active.
	 */
	private class RendererDrawingListener implements DrawingView.DrawingListener {

		@Override
		public Shape sendShape(List<Point> points, boolean filled, boolean finished, Color selectedColor, int selectedLineWidth) {
			// Returns the shape the surface creates for these points; mShapes changes later,
			// through the surface listener's add events.
			return mActiveSurface.addShape(points, filled, finished, selectedColor, selectedLineWidth, EMPTY_COMPLETION_HANDLER);
		}

		@Override
		public Circle sendCircle(Point topLeft, Point bottomRight, boolean isFilled, Color selectedColor, int lineWidth) {
			return mActiveSurface.addCircle(topLeft, bottomRight, isFilled, selectedColor, lineWidth, EMPTY_COMPLETION_HANDLER);
		}

		@Override
		public Text sendText(Point position, String text, Color selectedColor, int selectedFontSize) {
			return mActiveSurface.addText(position, text, selectedColor, selectedFontSize, EMPTY_COMPLETION_HANDLER);
		}

		@Override
		public void updateShape(AbstractShape shape) {
			// Passes null points, so only the update request is sent.
			this.updateShape(shape, null);
		}

		@Override
		public void updateShape(AbstractShape shape, List<Point> newPoints) {

			// Only freehand Shape instances take new points. For circles and texts, or when
			// newPoints is null, the shape is sent unchanged.
			if (shape instanceof Shape && newPoints != null) {
				Shape positionedShape = (Shape) shape;
				positionedShape.updatePoints(newPoints);
			}

			mActiveSurface.updateShape(shape, EMPTY_COMPLETION_HANDLER);
		}

		@Override
		public void deleteShape(AbstractShape shape) {
			mActiveSurface.deleteShape(shape, EMPTY_COMPLETION_HANDLER);
		}

		@Override
		public void finishShape(final AbstractShape shape) {
			// Unlike the other requests, this one acts on its completion: on success the finished
			// shape is redrawn through updateAndRedraw, and on error both views are only
			// invalidated.
			mActiveSurface.finishShape(shape, new WhiteboardCompletionHandler() {

				@Override
				public void onSuccess() {
					Log.d(TAG + ".finishShape()");
					Log.d(getClass().getSimpleName() + ".onSuccess()");
					updateAndRedraw(shape);
				}

				@Override
				public void onError(CollaborationException e) {
					Log.d(TAG + ".finishShape()");
					Log.d(getClass().getSimpleName() + ".onError()");
					invalidateViews();
				}
			});
		}

		@Override
		public List<AbstractShape> getShapes() {
			// Returns mShapes itself, so the drawing view sees the current list.
			return mShapes;
		}
	}

	private class RendererWhiteboardListener implements WhiteboardListener {

		/**
		 * Shadows the outer TAG, so log lines from this listener carry both class names.
		 */
		private final String TAG = WhiteboardRenderer.TAG + "." + RendererWhiteboardListener.class.getSimpleName();

		/**
		 * participant must not be null, because getParticipantId() is called on it.
		 */
		private String DumpParticipantId(Participant participant) {
			return new StringBuilder().append("[Participant id: ").append(participant.getParticipantId()).append("]").toString();
		}

		@Override
		public void onWhiteboardStarted(Whiteboard whiteboard, WhiteboardSurface activeSurfaceParam, Participant participant) {
			Log.d(TAG + ".onWhiteboardStarted(): " + DumpParticipantId(participant));

			// The state fields and the surface list are filled before setAsActiveSurface, so the
			// chosen surface is moved to the end of the fresh list; the private listeners are
			// notified last and see the finished state.
			mIsWhiteboardStarted = true;
			mWhiteboard = whiteboard;
			mSurfaces.clear();
			mSurfaces.addAll(whiteboard.getSurfaces());

			setAsActiveSurface(activeSurfaceParam);

			for (RendererPrivateListener listener : mListeners) {
				listener.onWhiteboardStarted(whiteboard, activeSurfaceParam);
			}
		}

		@Override
		public void onWhiteboardStartFailed(Whiteboard whiteboard, CollaborationFailure failure) {
			Log.d(TAG + ".onWhiteboardStartFailed()");
		}

		@Override
		public void onWhiteboardEnded(Whiteboard whiteboard) {
			Log.d(TAG + ".onWhiteboardEnded()");

			mIsWhiteboardStarted = false;
			// Clears whatever list mShapes refers to; once a surface has been shown, that is the
			// list its getShapes() returned.
			mShapes.clear();
			mSurfaces.clear();
			mWhiteboard = null;
			mActiveSurface = null;

			for (RendererPrivateListener listener : mListeners) {
				listener.onWhiteboardEnded(whiteboard);
			}
		}

		@Override
		public void onWhiteboardEndFailed(Whiteboard whiteboard, CollaborationFailure failure) {
			Log.d(TAG + ".onWhiteboardEndFailed()");
		}

		@Override
		public void onWhiteboardSurfaceAdded(Whiteboard whiteboard, WhiteboardSurface addedSurface, Participant participant) {
			Log.d(TAG + ".onWhiteboardSurfaceAdded(): " + DumpParticipantId(participant));
			// A newly added surface becomes active locally at once, including one added by another
			// participant; no setAsActive request is sent.
			setAsActiveSurface(addedSurface);
		}

		@Override
		public void onWhiteboardSurfaceAddFailed(Whiteboard whiteboard, CollaborationFailure failure) {
			Log.d(TAG + ".onWhiteboardSurfaceAddFailed()");
		}

		@Override
		public void onWhiteboardSurfaceSetActive(Whiteboard whiteboard, WhiteboardSurface surface, Participant participant) {
			Log.d(TAG + ".onWhiteboardSurfaceSetActive(): " + DumpParticipantId(participant));
			// Changes local state only, with no request sent back to the surface.
			setAsActiveSurface(surface);
		}

		@Override
		public void onWhiteboardSurfaceSetActiveFailed(Whiteboard whiteboard, WhiteboardSurface surface, CollaborationFailure failure) {
			Log.d(TAG + ".onWhiteboardSurfaceSetActiveFailed()");
		}

		@Override
		public void onWhiteboardSurfaceRemoved(Whiteboard whiteboard, WhiteboardSurface surface, Participant participant) {
			Log.d(TAG + ".onWhiteboardSurfaceRemoved()");
			// Only a surface found in the internal list is removed from it.
			if (mSurfaces.indexOf(surface) >= 0) {
				// Remove it from internal list.
				removeSurface(surface);
			}
		}

		@Override
		public void onWhiteboardSurfaceRemoveFailed(Whiteboard whiteboard, WhiteboardSurface surface, CollaborationFailure failure) {
			Log.d(TAG + ".onWhiteboardSurfaceRemoveFailed()");
		}
	}

	/**
	 * Attached to the active surface, so every callback works on mShapes; the surface argument is
	 * not compared with mActiveSurface.
	 */
	private class RendererWhiteboardSurfaceListener implements WhiteboardSurfaceListener {

		@Override
		public void onShapeAdded(final WhiteboardSurface surface, final AbstractShape shape) {
			Log.d(TAG + ".onShapeAdded()");
			// The holder only decides the popup and clearView steps; addAndRedraw resolves the
			// views on its own.
			StrongViewReferenceHolder holder = WhiteboardRenderer.this.isInitializedInternal();
			addAndRedraw(shape);
			if (holder != null) {
	            showPopup(shape);
	            holder.mDrawingView.clearView();
			}
		}

		@Override
		public void onShapeAddSuccess(final WhiteboardSurface surface, final AbstractShape shape) {
			Log.d(TAG + ".onShapeAddSuccess()");
			StrongViewReferenceHolder holder = WhiteboardRenderer.this.isInitializedInternal();
			addAndRedraw(shape);
			if (holder != null) {
		        holder.mDrawingView.clearView();
			}
		}

		@Override
		public void onShapeAddFailed(final WhiteboardSurface surface, final AbstractShape shape, final CollaborationFailure failure) {
			Log.d(TAG + ".onShapeAddFailed()");
			StrongViewReferenceHolder holder = WhiteboardRenderer.this.isInitializedInternal();
			// Removes the shape from mShapes by equals() and repaints the list, then invalidates
			// both views.
			removeAndRedraw(shape);
			if (holder != null) {
		        invalidateViews();
			    holder.mDrawingView.clearView();
			}
		}

		@Override
		public void onShapeUpdated(final WhiteboardSurface surface, final AbstractShape shape) {
			Log.d(TAG + ".onShapeUpdated()");
			StrongViewReferenceHolder holder = WhiteboardRenderer.this.isInitializedInternal();
			updateAndRedraw(shape);
			if (holder != null) {
	            showPopup(shape);
	            holder.mDrawingView.clearView();
			}
		}

		@Override
		public void onShapeUpdateSuccess(final WhiteboardSurface surface, final AbstractShape shape) {
			Log.d(TAG + ".onShapeUpdateSuccess()");
			StrongViewReferenceHolder holder = WhiteboardRenderer.this.isInitializedInternal();
			updateAndRedraw(shape);
			if (holder != null) {
                holder.mDrawingView.clearView();
			}
		}

		@Override
		public void onShapeUpdateFailed(final WhiteboardSurface surface, final AbstractShape shape, final CollaborationFailure failure) {
			Log.d(TAG + ".onShapeUpdateFailed()");
			StrongViewReferenceHolder holder = WhiteboardRenderer.this.isInitializedInternal();
			// mShapes is left as it is; the views are only repainted and the drawing view cleared.
			if (holder != null) {
	            invalidateViews();
	            holder.mDrawingView.clearView();
			}
		}

		@Override
		public void onShapeMoved(final WhiteboardSurface surface, final AbstractShape shape) {
			Log.d(TAG + ".onShapeMoved()");
			StrongViewReferenceHolder holder = WhiteboardRenderer.this.isInitializedInternal();
			// Repaints the full list instead of drawing the moved shape alone.
			redraw();
			if (holder != null) {
                showPopup(shape);
                holder.mDrawingView.clearView();
			}
		}

		@Override
		public void onShapeDeleted(final WhiteboardSurface surface, final AbstractShape shape) {
			Log.d(TAG + ".onShape()");
			// Both the remote delete event and the local success callback reach removeAndRedraw.
			// The second List.remove finds nothing and returns false, so the list ends the same
			// either way.
			removeAndRedraw(shape);
		}

		@Override
		public void onShapeDeleteSuccess(final WhiteboardSurface surface, final AbstractShape shape) {
			Log.d(TAG + ".onShapeDeleteSuccess()");
			removeAndRedraw(shape);
		}

		@Override
		public void onShapeDeleteFailed(final WhiteboardSurface surface, final AbstractShape shape, final CollaborationFailure failure) {
			Log.d(TAG + ".onShapeDeleteFailed()");
			invalidateViews();
		}

		@Override
		public void onSurfaceCleared(WhiteboardSurface surface) {
			Log.d(TAG + ".onSurfaceCleared()");
			// Clearing an already empty list changes nothing, so receiving both onSurfaceCleared
			// and onSurfaceClearSuccess leaves the same empty result.
			clearAndRedraw();
		}

		@Override
		public void onSurfaceClearSuccess(WhiteboardSurface surface) {
			Log.d(TAG + ".onSurfaceClearSuccess()");
			clearAndRedraw();
		}

		@Override
		public void onSurfaceClearFailed(WhiteboardSurface surface, CollaborationFailure failure) {
			Log.d(TAG + ".onSurfaceClearFailed()");
			invalidateViews();
		}

		@Override
	    public void onEndDrawShape(final WhiteboardSurface surface, final AbstractShape shape) {
			Log.d(TAG + ".onEndDrawShape()");
			// Handled like an update: mShapes is not changed, only repainted.
			updateAndRedraw(shape);
	    }
	}

	/**
	 * Passes the point and mShapes to the drawing view. Unlike onTouch, no active surface is
	 * required here.
	 */
	@Override
	public void onLongPress(float x, float y) {
	    StrongViewReferenceHolder holder = this.isInitializedInternal();
	    if (holder != null) {
            holder.mDrawingView.onLongPress(x, y, mShapes);
	    }
	}

	/**
	 * Single taps are ignored.
	 */
	@Override
	public void onSingleTap(float x, float y) {
	}

	/**
	 * Returns true when a view is missing or no surface is active; for a View.OnTouchListener that
	 * marks the event as consumed, so nothing reaches the drawing view. Otherwise it returns the
	 * drawing view's own result.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

	    StrongViewReferenceHolder holder = this.isInitializedInternal();
	    if (holder != null && mActiveSurface != null) {
	        return holder.mDrawingView.onTouch(event);
	    }

	    return true;
	}

	/**
	 * A short-lived pair of strong references taken from the weak ones for a single operation.
	 */
	private class StrongViewReferenceHolder {

	    T mContainer;
	    DrawingView mDrawingView;

	    StrongViewReferenceHolder(T container, DrawingView drawingView) {
	        mContainer = container;
	        mDrawingView = drawingView;
	    }

        boolean isInitialized() {
            return mContainer != null && mDrawingView != null;
        }
	}
}
