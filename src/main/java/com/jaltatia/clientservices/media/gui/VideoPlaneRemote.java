/*
 * Shows the remote video stream letterboxed and centred inside the plane's bounds at its own
 * aspect ratio. Frame size reports from the video layer are posted to the main looper; 11:9 frames
 * are adjusted to 4:3, the listener is told, and the video rectangle is recomputed, as it also is
 * on each bounds or position change. ACTION_DOWN is offered to a gesture detector, which then
 * receives the rest of a gesture it accepts. Taps, long presses, double taps and finished drags go
 * to the listener, the last two as points in a 0 to 100 space over the picture.
 */
package com.jaltatia.clientservices.media.gui;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.jaltatia.clientservices.media.Logger;

/**
 * Control over remote video stream.
 *
 */
public class VideoPlaneRemote extends Plane {

	private final static Logger mLog = Logger.getInstance(VideoPlaneRemote.class);

	private PlaneGestureDetector m_planeGestureDetector;
	/**
	 * Set to the gesture detector when it accepts ACTION_DOWN; later events of that gesture go to
	 * it, and null drops them.
	 */
	private Touchable m_touchable = null;

	protected VideoLayerRemote m_remoteVideoLayer;

	protected VideoPlaneListener m_videoPlaneListener;

	public synchronized void setVideoPlaneListener(VideoPlaneListener listener) {
		m_videoPlaneListener = listener;
	}

	private PlaneGestureListener m_planeGestureListener = new PlaneGestureAdapter() {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // With no listener set, the gesture is still consumed but goes nowhere.
            if (m_videoPlaneListener != null) {
                m_videoPlaneListener.onVideoPlaneSingleTap();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (m_videoPlaneListener != null) {
                m_videoPlaneListener.onVideoPlaneLongPress();
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Point point = getNormalizedPoint(e);
            if (point != null && m_videoPlaneListener != null) {
                m_videoPlaneListener.onVideoPlaneDoubleTap(point);
            }
            return true;
        }

        @Override
        public void onScrollEnded(MotionEvent e1, MotionEvent e2) {
            // Drag-and-drop is reported only when both the start and the end point lie on the
            // video picture.
            Point point1 = getNormalizedPoint(e1);
            if (point1 != null) {
                Point point2 = getNormalizedPoint(e2);
                if (point2 != null && m_videoPlaneListener != null) {
                    m_videoPlaneListener.onVideoPlaneDragAndDrop(point1, point2);
                }
            }
        }

        // Maps to percent of the video rectangle, with y flipped so 0 is the bottom edge: with the
        // picture at x 240 and 1440 wide, a tap at x 960 gives 720*100/1440 = 50. Points in the
        // letterbox bars, or before the rectangle is known, give null.
        private Point getNormalizedPoint(MotionEvent e) {
            if (m_remoteVideoWidth > 0 && m_remoteVideoHeight > 0) {
                int x = Math.round((e.getX() - m_remoteVideoX) * 100 / m_remoteVideoWidth);
                int y = Math.round((e.getY() - m_remoteVideoY) * 100 / m_remoteVideoHeight);
                if (x >= 0 && x <= 100 && y >= 0 && y <= 100) {
                    return new Point(x, 100 - y); // invert y
                }
            }
            return null;
        }
    };

	protected Handler m_mainHandler = new Handler(Looper.getMainLooper());

	protected VideoLayerListener m_remoteVideoLayerListener = new VideoLayerListener() {		
		@Override
		public void onVideoFrameSizeChanged(final int width, final int height) {
			// Frame size callbacks may come from another thread, so the resize runs on the main
			// looper.
			m_mainHandler.post(new Runnable() {
				@Override
				public void run() {
					mLog.logD("m_mainHandler.run", ": onVideoFrameSizeChanged({0}, {1})", width, height);
					setRemoteVideoSize(width, height);
				}
			});
		}		
	};


	protected float m_remoteVideoAspectRatio = 16/9.f;

	/**
	 * Picture rectangle in the same coordinates as touch events; width and height stay 0 until the
	 * first layout, which disables point mapping.
	 */
	protected int m_remoteVideoX = 0;
	protected int m_remoteVideoY = 0;
	protected int m_remoteVideoWidth = 0;
	protected int m_remoteVideoHeight = 0;

	public VideoPlaneRemote(Context context) {
		m_planeGestureDetector = new PlaneGestureDetector(context, m_planeGestureListener);
	}

	@Override
	public synchronized void onSurfaceCreated() {
	}

	@Override
	public synchronized void onSurfaceChanged(int width, int height) {
	}

	@Override
	public synchronized void onDrawFrame(double currentTime) {
		if (m_remoteVideoLayer != null) {
			m_remoteVideoLayer.onDrawFrame(currentTime);
		}
	}

	@Override
	public boolean onTouchEvent(double timeTouched, MotionEvent event, int surfaceHeight) {
		boolean touchHandled = false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Only the detector can claim a gesture; if it declines the down, the rest of the
			// gesture is ignored.
			if (m_planeGestureDetector.onTouchEvent(timeTouched, event, surfaceHeight)) {
				touchHandled = true;
				m_touchable = m_planeGestureDetector;
			} else {
				m_touchable = null;
			}
			break;
		default:
			if (m_touchable != null) {
				touchHandled = m_touchable.onTouchEvent(timeTouched, event, surfaceHeight);
			}
		}
		return touchHandled;
	}

	public synchronized void setRemoteVideoLayer(VideoLayerRemote videoLayer) {
		// Detaching the old layer stops its frame size reports from reaching this plane.
		if (m_remoteVideoLayer != null) {
			m_remoteVideoLayer.setListener(null);
		}
		if (videoLayer != null) {
			if (m_renderer != null) {
				m_renderer.addRenderable(videoLayer);
			}
			videoLayer.setListener(m_remoteVideoLayerListener);			
		}
		m_remoteVideoLayer = videoLayer;			
	}

	public synchronized void setRemoteVideoSize(int width, int height) {
		m_remoteVideoAspectRatio = ((float) width) / height;
		// For example, 352x288 gives exactly this float, so the ratio becomes 4:3 and the width
		// 352*12/11 = 384, which the listener receives in place of 352.
		if (m_remoteVideoAspectRatio == 1.2222222F) { // 11:9 frames are shown as 4:3
			m_remoteVideoAspectRatio = 4/3.f;
			width = width*12/11;
		}

		if (m_videoPlaneListener != null) {
			m_videoPlaneListener.onVideoPlaneSize(width, height);
		}

		setRemoteVideoRect();
	}

	@Override
	protected synchronized void onBoundsChanged() {
		setRemoteVideoRect();
	}

	@Override
	protected synchronized void onPositionChanged() {
		setRemoteVideoRect();
	}

	@Override
	protected synchronized void onRendererChanged() {
		if (m_renderer != null) {
			m_renderer.addRenderable(m_remoteVideoLayer);
		}
	}

	protected synchronized void setRemoteVideoRect() {
		m_remoteVideoWidth = m_boundsWidth;
		m_remoteVideoHeight = m_boundsHeight;
		// If m_boundsAspectRatio is width over height, 4:3 video in 1920x1080 bounds keeps the
		// full height and gets width round(1080*1.333) = 1440, centred at offset (1920-1440)/2 =
		// 240; wider video keeps the full width and shrinks the height instead.
		if (m_remoteVideoAspectRatio < m_boundsAspectRatio) {
			m_remoteVideoWidth = Math.round(m_remoteVideoHeight*m_remoteVideoAspectRatio);
		} else {
			m_remoteVideoHeight = Math.round(m_remoteVideoWidth/m_remoteVideoAspectRatio);
		}
		m_remoteVideoX = m_boundsX + (m_boundsWidth - m_remoteVideoWidth)/2;
		m_remoteVideoY = m_boundsY + (m_boundsHeight - m_remoteVideoHeight)/2;
		if (m_remoteVideoLayer != null) {
			m_remoteVideoLayer.setBounds(m_remoteVideoX, m_remoteVideoY, m_remoteVideoWidth, m_remoteVideoHeight);		
		}
	}
}
