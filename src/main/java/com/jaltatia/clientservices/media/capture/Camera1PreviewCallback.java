package com.jaltatia.clientservices.media.capture;

import android.hardware.Camera;

import java.nio.ByteBuffer;

/**
 * Camera 1 preview frames (NV21) handed to the video capture source as Y and interleaved V/U
 * planes.
 */
@SuppressWarnings("deprecation")
class Camera1PreviewCallback extends CameraPreviewCallback implements Camera.PreviewCallback
{
	private final int m_iWidth;
	private final int m_iHeight;

	/** Direct copy of the last frame; native code reads the planes by address */
	private ByteBuffer m_Frame = null;

	Camera1PreviewCallback(VideoCaptureSource in_VideoCaptureSource, boolean in_bIsBackCamera, int in_iOrientation,
						   int in_iWidth, int in_iHeight)
	{
		super(in_VideoCaptureSource, in_bIsBackCamera, in_iOrientation);
		m_iWidth = in_iWidth;
		m_iHeight = in_iHeight;
	}

	@Override
	public synchronized void onPreviewFrame(byte[] data, Camera camera)
	{
		m_FrameRateMonitor.incCaptureFrameCount();
		int ySize = m_iWidth * m_iHeight;
		// NV21 needs width*height luma bytes plus half that again, e.g. 640x480 needs 460800;
		// shorter frames count as captured but are not delivered.
		if ((data != null) && (data.length >= ySize + ySize / 2) && (m_VideoCaptureSource != null))
		{
			// The buffer is reused across frames and only ever grows.
			if (m_Frame == null || m_Frame.capacity() < data.length)
				m_Frame = ByteBuffer.allocateDirect(data.length);
			m_Frame.clear();
			m_Frame.put(data);
			// NV21: the Y plane, then V and U interleaved at half resolution
			ByteBuffer yPlane = slice(0, ySize);
			ByteBuffer vPlane = slice(ySize, ySize / 2);
			// U starts one byte after V in the interleaved block, so it is one byte shorter to
			// stay inside the frame.
			ByteBuffer uPlane = slice(ySize + 1, ySize / 2 - 1);
			m_FrameRateMonitor.incDeliverFrameCount();
			m_VideoCaptureSource.handleVideoFramePlanes(
					-1,
					yPlane, m_iWidth, 1,
					uPlane, m_iWidth, 2,
					vPlane, m_iWidth, 2,
					System.nanoTime());
		}
		m_FrameRateMonitor.updateFramerate();
	}

	private ByteBuffer slice(int offset, int length)
	{
		// A duplicate keeps m_Frame's own position and limit untouched for the other planes.
		ByteBuffer plane = m_Frame.duplicate();
		plane.position(offset);
		plane.limit(offset + length);
		return plane.slice();
	}
}
