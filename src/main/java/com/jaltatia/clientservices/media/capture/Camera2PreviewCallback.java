package com.jaltatia.clientservices.media.capture;

import android.media.Image;
import android.media.ImageReader;

import com.jaltatia.clientservices.media.Logger;

/**
 * Asynchronous camera 2 preview calls
 */
class Camera2PreviewCallback
		extends CameraPreviewCallback
		implements ImageReader.OnImageAvailableListener
{
/*
 ===========================================================================================================
 MEMBER VARIABLES
 ===========================================================================================================
 */
	/** Logger for this class */
	private static final Logger mLog = Logger.getInstance(Camera2PreviewCallback.class);

/*
 ===========================================================================================================
 METHODS
 ===========================================================================================================
 */

	/**
	 * Constructor
	 * @param in_VideoCaptureSource Video source
	 * @param in_bIsBackCamera      Flag indicating if this is back camera or not
	 * @param in_iSensorOrientation The orientation of the current camera image. The value is the angle that
	 *                              the camera image needs to be rotated clockwise so it matches the
	 *                              display orientation.
	 */
	Camera2PreviewCallback(VideoCaptureSource in_VideoCaptureSource, boolean in_bIsBackCamera, int in_iSensorOrientation)
	{
		super(in_VideoCaptureSource, in_bIsBackCamera, in_iSensorOrientation);
	}

	/**
	 * @see ImageReader.OnImageAvailableListener#onImageAvailable(ImageReader)
	 */
	public synchronized void onImageAvailable(ImageReader reader)
	{
		// Every callback counts as a captured frame, even when no image could be acquired or
		// delivered.
		m_FrameRateMonitor.incCaptureFrameCount();
		Image image;
		image = null;

		if(reader != null)
			image = reader.acquireLatestImage();

		if(image != null)
		{
			Image.Plane[] planes = image.getPlanes();
			// Three planes are required for YUV_420_888; a frame with fewer planes or no source is
			// dropped but still counted as captured.
			if((planes != null) && (planes.length > 2) && (m_VideoCaptureSource != null))
			{
				Image.Plane yPlane = planes[0];
				Image.Plane uPlane = planes[1];
				Image.Plane vPlane = planes[2];

				m_FrameRateMonitor.incDeliverFrameCount();
				m_VideoCaptureSource.handleVideoFramePlanes(
						-1,
						yPlane.getBuffer(), yPlane.getRowStride(), yPlane.getPixelStride(),
						uPlane.getBuffer(), uPlane.getRowStride(), uPlane.getPixelStride(),
						vPlane.getBuffer(), vPlane.getRowStride(), vPlane.getPixelStride(),
						image.getTimestamp());
			}
			// The image must be closed even when not delivered, or the reader runs out of buffers
			// and stops producing frames.
			image.close();
		}
		m_FrameRateMonitor.updateFramerate();
	}
}
