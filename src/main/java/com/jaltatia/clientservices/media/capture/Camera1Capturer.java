package com.jaltatia.clientservices.media.capture;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.jaltatia.clientservices.media.Logger;

import java.util.List;

/**
 * Camera1Capturer handles the camera through the android.hardware.Camera API. The camera is
 * opened on the capture thread, so its preview frames arrive there.
 */
@SuppressWarnings("deprecation")
class Camera1Capturer extends CameraCapturer
{
	private static final Logger mLog = Logger.getInstance(Camera1Capturer.class);

	/** Current camera or null if no camera is opened */
	private Camera m_Camera = null;

	/** Preview target; Camera1 delivers no frames without one */
	private SurfaceTexture m_PreviewTexture = null;

	Camera1Capturer()
	{
		mLog.logI("Camera1Capturer", "Using Camera1Capturer");
	}

	@Override
	public boolean hasVideoCamera(VideoCamera in_camera) throws VideoCaptureException
	{
		// Falls back to listing the Camera1 devices when the base class does not report the
		// camera.
		return super.hasVideoCamera(in_camera) || findCameraOfType(in_camera) >= 0;
	}

	@Override
	public boolean isCameraStarted()
	{
		return m_Camera != null;
	}

	@Override
	public void startCamera(VideoCamera in_camera) throws VideoCaptureException
	{
		super.startCamera(in_camera);
		int iCameraId = findCameraOfType(in_camera);
		// -1 means no camera faces that way; nothing is open yet, so there is nothing to release.
		if (iCameraId < 0)
		{
			throw new VideoCaptureException("No camera of type " + in_camera);
		}
		try
		{
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(iCameraId, info);
			VideoCaptureController.Params capture_params = getParams();
			m_Camera = Camera.open(iCameraId);

			// Closest preview size to the requested input size, NV21 frames, and the fps range
			// closest to the requested rate
			Camera.Parameters parameters = m_Camera.getParameters();
			Camera.Size size = getBestPreviewSize(parameters.getSupportedPreviewSizes(), capture_params.inputWidth, capture_params.inputHeight);
			// If the camera lists no preview sizes, the requested input size is used as is.
			int width = (size != null) ? size.width : capture_params.inputWidth;
			int height = (size != null) ? size.height : capture_params.inputHeight;
			parameters.setPreviewSize(width, height);
			// Camera1 fps ranges are in frames per second times 1000, e.g. 30 fps asks for a
			// maximum of 30000.
			int[] fpsRange = getPreferredFPS(parameters.getSupportedPreviewFpsRange(), capture_params.framesPerSecond * 1000);
			if (fpsRange != null)
			{
				parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
			}
			m_Camera.setParameters(parameters);
			mLog.logI("startCamera", "camera={0} size={1}x{2} orientation={3}", iCameraId, width, height, info.orientation);

			if (m_VideoCaptureSource != null)
				m_VideoCaptureSource.setVideoInputFormat(-1, width, height);
			if (m_VideoCaptureSource != null)
				m_VideoCaptureSource.setVideoOutputFormat(842094158, capture_params.outputWidth, capture_params.outputHeight, capture_params.outputRotate, capture_params.outputScale);

			Camera1PreviewCallback previewCallback = new Camera1PreviewCallback(m_VideoCaptureSource,
					info.facing == Camera.CameraInfo.CAMERA_FACING_BACK, info.orientation, width, height);
			// The range maximum back in whole fps, e.g. 30000 gives 30; 30 when no range was set.
			previewCallback.setRequestedCaptureFrameRate((fpsRange != null) ? fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] / 1000 : 30);
			previewCallback.setRequestedDeliverFrameRate(capture_params.framesPerSecond);
			m_PreviewCallback = previewCallback;
			// The callback is started before the camera gets it, so the first frame finds it
			// ready.
			previewCallback.startPreview();

			// Offscreen target with texture name 0; frames are read only through the preview
			// callback.
			m_PreviewTexture = new SurfaceTexture(0);
			m_Camera.setPreviewTexture(m_PreviewTexture);
			m_Camera.setPreviewCallback(previewCallback);
			m_Camera.startPreview();
		}
		catch (Throwable e)
		{
			mLog.logE("startCamera", "Failed to start camera", e);
			// Undoes whatever part was started before rethrowing, so a failed start leaves no
			// camera open.
			releaseCamera();
			throw new VideoCaptureException("Failed to start camera", e);
		}
	}

	@Override
	public void stopCamera() throws VideoCaptureException
	{
		mLog.logI("stopCamera", "");
		super.stopCamera();
		releaseCamera();
	}

	/**
	 * Stops the preview and releases the camera; safe on a half started camera.
	 */
	private void releaseCamera()
	{
		if (m_Camera != null)
		{
			// The callback is removed first so no frame arrives while the camera stops or is
			// released.
			m_Camera.setPreviewCallback(null);
			m_Camera.stopPreview();
			m_Camera.release();
			m_Camera = null;
		}
		if (m_PreviewCallback != null)
		{
			m_PreviewCallback.stopPreview();
			m_PreviewCallback = null;
		}
		if (m_PreviewTexture != null)
		{
			m_PreviewTexture.release();
			m_PreviewTexture = null;
		}
	}

	/**
	 * @return the id of the first camera facing as requested, or -1
	 */
	private int findCameraOfType(VideoCamera in_Camera)
	{
		// Any value other than Back looks for a front camera.
		int wantedFacing = (in_Camera == VideoCamera.Back) ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Ids run from 0 to getNumberOfCameras() - 1; the first match wins.
		for (int id = 0; id < Camera.getNumberOfCameras(); id++)
		{
			Camera.getCameraInfo(id, info);
			if (info.facing == wantedFacing)
			{
				return id;
			}
		}
		return -1;
	}

	/**
	 * @return the supported size with the smallest difference in width and height, or null
	 */
	private Camera.Size getBestPreviewSize(List<Camera.Size> sizes, int width, int height)
	{
		Camera.Size best = null;
		if (sizes != null)
		{
			for (Camera.Size size : sizes)
			{
				// Score is |dw| + |dh|; for 1280x720, 1280x960 scores 240 and 960x720 scores 320.
				// Ties keep the earlier size.
				if (best == null || Math.abs(size.width - width) + Math.abs(size.height - height)
						< Math.abs(best.width - width) + Math.abs(best.height - height))
				{
					best = size;
				}
			}
		}
		return best;
	}

	/**
	 * @return the supported range whose maximum is closest to the target, the narrowest first;
	 *         null if none is listed
	 */
	private int[] getPreferredFPS(List<int[]> ranges, int targetFps)
	{
		int[] best = null;
		if (ranges != null)
		{
			for (int[] range : ranges)
			{
				// With a target of 15000, [15000,15000] beats [7000,15000]: equal maximum, higher
				// minimum.
				if (best == null || Math.abs(range[1] - targetFps) < Math.abs(best[1] - targetFps)
						|| (range[1] == best[1] && range[0] > best[0]))
				{
					best = range;
				}
			}
		}
		return best;
	}
}
