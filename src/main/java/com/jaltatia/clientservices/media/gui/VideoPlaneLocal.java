/*
 * Composes a full-size plane with a picture-in-picture overlay that shows the local video layer
 * and an optional bitmap plane sized to match. Each frame advances the PiP animation, draws the
 * underlying plane and then the local video layer over it. Touches go first to the PiP while it is
 * visible, then to the plane, and whichever takes ACTION_DOWN receives the rest of that gesture.
 * Frame size reports from the video layer are posted to the main looper and rebuild the PiP size
 * from the new aspect ratio, and each PiP bounds update also resizes the bitmap plane.
 */
package com.jaltatia.clientservices.media.gui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.jaltatia.clientservices.media.Logger;

/**
 * Control over the local video stream.
 */
public class VideoPlaneLocal extends PipPlane {

	private final static Logger mLog = Logger.getInstance(VideoPlaneLocal.class);

	/**
	 * Target that accepted the last ACTION_DOWN; later events of the same gesture are routed to
	 * it, and null means nothing claimed the gesture.
	 */
	private Touchable m_touchable = null;
	private Plane m_plane;

	protected VideoLayerLocal m_localVideoLayer;
	protected BitmapLayer m_localBitmapLayer;
	protected BitmapPlane m_localBitmapPlane;

	protected Handler m_mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Frame size callbacks may arrive on another thread, so the resize is posted to the main
	 * looper before it touches the PiP geometry.
	 */
	protected VideoLayerListener m_localVideoLayerListener = new VideoLayerListener() {		
		@Override
		public void onVideoFrameSizeChanged(final int width, final int height) {
			m_mainHandler.post(new Runnable() {
				@Override
				public void run() {				
					mLog.logD("m_mainHandler.run", ": onVideoFrameSizeChanged({0}, {1})", width, height);
					setLocalVideoSize(width, height);
				}
			});
		}		
	};

	/**
	 * Starts hidden, so the PiP takes no touches until setLocalVideoHidden(false) is called.
	 */
	protected boolean m_localVideoHidden = true;

	/**
	 * Width divided by height; stays 16:9 until the first frame size report arrives.
	 */
	protected float m_localVideoAspectRatio = 16/9.f;

	protected boolean m_runningOnTablet = false;

	/** If set (greater than 0) this is the absolute pixel size limit of the PiP on non-tablet devices. */
	protected int m_pipAbsWidth = 0;

	protected float m_displayDensity;
	
	public VideoPlaneLocal(Context context) {
		
		m_displayDensity = context.getResources().getDisplayMetrics().density;
	}

	public void setRunningOnTablet(boolean runningOnTablet) {
		m_runningOnTablet = runningOnTablet;
	}

	@Override
	public synchronized void onSurfaceCreated() {
	}

	@Override
	public synchronized void onSurfaceChanged(int width, int height) {
	}

	@Override
	public synchronized void onDrawFrame(double currentTime) {
		updatePipAnimation(currentTime);
		if (m_plane != null) {
			m_plane.onDrawFrame(currentTime);
		}
		if (m_localVideoLayer != null) {
			m_localVideoLayer.onDrawFrame(currentTime);
		}
	}

	@Override
	public boolean onTouchEvent(double timeTouched, MotionEvent event, int surfaceHeight) {
		boolean touchHandled = false;
		
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The visible PiP gets first claim on a down; if it takes it, the plane never sees
			// that gesture.
			if (m_localVideoHidden != true) {
				m_touchable = onPipTouchEvent(timeTouched, event, surfaceHeight);
				if (m_touchable != null) {
					touchHandled = true;
					break;
				}
			}
			if (m_plane != null && m_plane.onTouchEvent(timeTouched, event, surfaceHeight)) {
				touchHandled = true;
				m_touchable = m_plane;
			} else {
				m_touchable = null;
			}
			break;
		default:
			// Moves, ups and other actions go only to the target that took the down; with no
			// target they are reported as unhandled.
			if (m_touchable != null) {
				touchHandled = m_touchable.onTouchEvent(timeTouched, event, surfaceHeight);
			}
		}
		return touchHandled;
	}

	public synchronized void setLocalVideoHidden(boolean hidden) {
		setLocalVideoHidden(hidden, 0.5);
	}

	public synchronized void setLocalVideoHidden(boolean hidden, double duration) {
		m_localVideoHidden = hidden;
		if (m_localVideoLayer != null) {
			m_localVideoLayer.setHidden(hidden, duration, time());
		}
	}

	public synchronized void setLocalVideoLayer(VideoLayerLocal videoLayer) {
		// Detaching the old layer stops its frame size reports from resizing this PiP.
		if (m_localVideoLayer != null) {
			m_localVideoLayer.setListener(null);
		}
		if (videoLayer != null) {
			if (m_renderer != null) {
				m_renderer.addRenderable(videoLayer);
			}
			videoLayer.setListener(m_localVideoLayerListener);
			videoLayer.setBitmapLayer(m_localBitmapLayer);
		}
		m_localVideoLayer = videoLayer;			
		setPip(m_localVideoLayer);
		updatePipBounds();
	}

	public synchronized void setLocalVideoSize(int width, int height) {
		// For example, 640x480 frames give 1.333, and the PiP size is then rebuilt from that
		// ratio.
		m_localVideoAspectRatio = ((float) width) / height;
		setPipBounds();
		updatePipBounds();
	}

	public void setPipAbsWidth(int absWidth) {
		m_pipAbsWidth = absWidth;
	}

	public synchronized void setPlane(Plane plane) {
		if (plane != null) {
			plane.setRenderer(m_renderer);
			// Bounds are pushed only once they are known; otherwise onBoundsChanged passes them on
			// later.
			if (m_boundsWidth > 0 && m_boundsHeight > 0) {
				plane.setBounds(m_boundsX, m_boundsY, m_boundsWidth, m_boundsHeight);
			}
		}
		this.m_plane = plane;
	}

	public synchronized void setLocalBitmapPlane(BitmapPlane bitmapPlane) {
		m_localBitmapPlane = bitmapPlane;
		m_localBitmapLayer = (m_localBitmapPlane != null) ? m_localBitmapPlane.getBitmapLayer() : null;
		if (m_renderer != null) {
			m_renderer.addRenderable(m_localBitmapLayer);
		}
		if (m_localVideoLayer != null) {
			// The video layer and this plane share the same bitmap layer.
			m_localVideoLayer.setBitmapLayer(m_localBitmapLayer);
		}
		updateBitmapPlaneBounds();
	}

	@Override
	protected synchronized void onBoundsChanged() {
		if (m_plane != null) {
			m_plane.setBounds(m_boundsX, m_boundsY, m_boundsWidth, m_boundsHeight);
		}
		setPipBounds();
		updatePipBounds();
	}

	@Override
	protected synchronized void onPositionChanged() {
		if (m_plane != null) {
			m_plane.setPosition(m_boundsX, m_boundsY);
		}
		// A position-only change moves the PiP without recomputing its size.
		setPipPosition();
		updatePipPosition();
	}

	@Override
	protected synchronized void onRendererChanged() {
		if (m_plane != null) {
			m_plane.setRenderer(m_renderer);
		}
		if (m_renderer != null) {
			m_renderer.addRenderable(m_localVideoLayer);
			m_renderer.addRenderable(m_localBitmapLayer);
		}
	}

	protected synchronized void setPipBounds() {
		int pipWidth, margin;
		if (m_runningOnTablet) {
			// Tablet example: bounds 1280 wide give pipWidth 256, and phoneFactor clamps
			// (1280-256)/368 to 1, so the margin is 16 before the extra 4.
			pipWidth = Math.max(128, m_boundsWidth/5);
			// margin grows from 4 to 16 as the bounds width goes from 256 to 624
			float phoneFactor = Math.max(0.f, Math.min(1.f, (m_boundsWidth - 256)/368.f));
			margin = Math.round(12*phoneFactor) + 4;
		} else {
			// The limit is a third of each bounds side unless an absolute width is set, which then
			// caps both sides.
			int maxPipWidth = (m_pipAbsWidth > 0) ? m_pipAbsWidth : m_boundsWidth/3;
			int maxPipHeight = (m_pipAbsWidth > 0) ? m_pipAbsWidth : m_boundsHeight/3;

			// Keeps the aspect ratio inside maxPipWidth by maxPipHeight: with 1080x1920 bounds and
			// 16:9 video, 360/1.78 rounds to 203, which fits under 640, so pipWidth is 360; with a
			// 200 pixel cap and 9:16 video, 356 exceeds 200, so pipWidth becomes round(200*0.5625)
			// = 113.
			pipWidth = Math.round(maxPipWidth/m_localVideoAspectRatio) <= maxPipHeight ? maxPipWidth : Math.round(maxPipHeight*m_localVideoAspectRatio);
			margin = 16;
		}
		// Both branches get 4 more, so a phone margin is 20.
		margin += 4;
		setPipSize(m_localVideoAspectRatio, pipWidth, pipWidth, margin);
		setPipPosition();
	}

	@Override
	protected synchronized void updatePipBounds() {
		super.updatePipBounds();
		updateBitmapPlaneBounds();
	}

	protected synchronized void updateBitmapPlaneBounds() {
		if (m_localBitmapPlane != null) {
			// The bitmap plane sits at the origin with the current PiP width and height.
			m_localBitmapPlane.setBounds(0, 0, m_pipWidth, m_pipHeight);
		}
	}

}
