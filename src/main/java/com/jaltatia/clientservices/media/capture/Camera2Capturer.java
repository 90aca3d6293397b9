/*
 * Drives an Android camera through the camera2 API and feeds its YUV frames to the base class's
 * video capture source. startCamera takes the shared open/close lock and opens the device
 * asynchronously. onOpened then runs configureCameraSession, which sizes an ImageReader, builds a
 * preview request and creates a capture session; that session's onConfigured starts the repeating
 * request. The lock stays held across these callbacks and is handed back through releaseOpenLock
 * on success, configure failure, disconnect or error, with m_bOpenPending preventing a second
 * release. stopCamera tears down the session, preview callback, reader and device, while the
 * helper methods read camera characteristics and log a fallback when a key is missing.
 */
package com.jaltatia.clientservices.media.capture;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.jaltatia.clientservices.media.Logger;

import java.util.Collections;
import java.util.List;

/**
 * Camera2Capturer handles Camera using camera2 API
 */
class Camera2Capturer extends CameraCapturer
{
/*
 ===========================================================================================================
 MEMBER VARIABLES
 ===========================================================================================================
 */
	/** Logger for this class */
	private static final Logger mLog = Logger.getInstance(Camera2Capturer.class);

	/** Instance of CameraManager or null if failed to create */
	private CameraManager m_CameraManager = null;

	/** Current CameraDevice or null if no device is opened */
	private CameraDevice m_CameraDevice = null;

	/** Camera capture session or null */
	private CameraCaptureSession m_CaptureSession = null;

	/** Capture request builder */
	private CaptureRequest.Builder m_CaptureRequest = null;

	/** Image reader or null */
	private ImageReader m_ImageReader = null;

	/** True while an open attempt still holds the open/close lock */
	private boolean m_bOpenPending = false;

/*
 ===========================================================================================================
 METHODS
 ===========================================================================================================
 */

	/**
	 * Constructor
	 *
	 * @param context Application context
	 */
	Camera2Capturer(Context context)
	{
		mLog.logI("Camera2Capturer", "Using Camera2Capturer");
		// CameraManager is fetched once here; if it is null, findCameraOfType finds nothing and
		// startCamera skips opening a device.
		m_CameraManager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
	}

	/**
	 * @see com.jaltatia.clientservices.media.capture.CameraCapturer#destroy()
	 */
	public void destroy()
	{
		mLog.logI("destroy", "");

		super.destroy();
	}

	/**
	 * @see com.jaltatia.clientservices.media.capture.CameraCapturer#hasVideoCamera(com.jaltatia.clientservices.media.capture.VideoCamera)
	 */
	public boolean hasVideoCamera(VideoCamera in_camera) throws VideoCaptureException
	{
		boolean bHasCamera;

		// The base class answer is kept, so the result is true if either the base class or a
		// camera2 device of the requested facing has the camera; the camera2 lookup can only turn
		// false into true.
		bHasCamera = super.hasVideoCamera(in_camera);
		try
		{
			if(findCameraOfType(in_camera) != null)
				bHasCamera = true;
		}
		catch(CameraAccessException e)
		{
			mLog.logE("hasVideoCamera", "Failed to get camera info", e);
			// Camera access failures during enumeration are rethrown wrapped rather than treated
			// as having no camera.
			throw new VideoCaptureException("Failed to get camera info", e);
		}

		return bHasCamera;
	}

	/**
	 * @see com.jaltatia.clientservices.media.capture.CameraCapturer#startCamera(com.jaltatia.clientservices.media.capture.VideoCamera)
	 */
	public void startCamera(final VideoCamera in_camera) throws VideoCaptureException
	{
		// Becomes true once openCamera returned without throwing; from then on the lock belongs to
		// the camera callbacks instead of the finally block below.
		boolean bStarting = false;

		mLog.logI("startCamera", "");
		try
		{
			// Taken before the base start, so the whole open attempt, including the asynchronous
			// callbacks, runs under the lock shared with the base class.
			m_CameraOpenCloseLock.acquire();
			super.startCamera(in_camera);

			// Start camera capture
			if((m_CameraManager != null) && (in_camera != null) && (m_PreviewHandler != null))
			{
				String strCameraId;
				strCameraId = findCameraOfType(in_camera);
				if(strCameraId != null)
				{
					// open camera
					m_bOpenPending = true;
					// Opening is asynchronous: openCamera returns at once and the outcome arrives
					// on m_PreviewHandler through the callbacks below. m_bOpenPending is set first
					// so whichever callback ends the attempt can release the lock.
					m_CameraManager.openCamera(strCameraId, new CameraDevice.StateCallback()
					{

						@Override
						public void onOpened(CameraDevice camera)
						{
							mLog.logI("startCamera callback.onOpened", ": camera={0}", camera.getId());
							// Runs on the preview handler thread with the lock still held;
							// configureCameraSession or its session callbacks release it.
							configureCameraSession(camera);
						}

						@Override
						public void onDisconnected(CameraDevice camera)
						{
							mLog.logW("startCamera callback.onDisconnected", ": camera={0}", camera.getId());
							// Disconnect and error end the open attempt, so each releases the lock
							// itself if the attempt still holds it.
							reportError(new VideoCaptureException("Camera is disconnected"));
							releaseOpenLock();
						}

						@Override
						public void onError(CameraDevice camera, int error)
						{
							mLog.logE("startCamera callback.onError", ": camera={0} error={1}", camera.getId(), error);
							reportError(new VideoCaptureException("Camera error " + error));
							releaseOpenLock();
						}
					}, m_PreviewHandler);

					// If no camera of the requested facing exists or a precondition is null,
					// bStarting stays false, nothing is opened, and the finally below releases the
					// lock before returning.
					bStarting = true;
				}
			}
		}
		catch(Throwable e)
		{
			mLog.logE("startCamera", "Failed to start camera", e);
			// Any throwable, including one from openCamera, is wrapped; bStarting is still false
			// then, so the finally below hands back the lock.
			throw new VideoCaptureException("Failed to start camera", e);
		}
		finally
		{
			// The lock is released by the camera callbacks once opening was started
			if(!bStarting)
			{
				// Cleared together with the release so a late callback from this attempt cannot
				// release the lock a second time.
				m_bOpenPending = false;
				m_CameraOpenCloseLock.release();
			}
		}
	}

	/**
	 * Configures camera session once the camera device is opened
	 *
	 * @param in_CameraDevice Camera to use for capture
	 */
	private void configureCameraSession(CameraDevice in_CameraDevice)
	{
		try
		{
			// Configure camera capture
			m_CameraDevice = in_CameraDevice;
			// The device is stored before anything can fail, so stopCamera closes it even if
			// configuration aborts below.
			CameraCharacteristics characteristics = m_CameraManager.getCameraCharacteristics(m_CameraDevice.getId());
			logCameraHardwareLevel(characteristics);

			VideoCaptureController.Params capture_params = getParams();
			// Select format and resolution for camera stream
			int iTargetFormat = ImageFormat.YUV_420_888;
			// Picks the largest supported YUV_420_888 size not exceeding the requested input width
			// and height; the source input format and the ImageReader below both use exactly this
			// size.
			Size currentCameraResolution = getBestCameraSize(characteristics, iTargetFormat, new Size(capture_params.inputWidth, capture_params.inputHeight));

			if(m_VideoCaptureSource != null)
				m_VideoCaptureSource.setVideoInputFormat(-1, currentCameraResolution.getWidth(), currentCameraResolution.getHeight());
			if(m_VideoCaptureSource != null)
				m_VideoCaptureSource.setVideoOutputFormat(842094158, capture_params.outputWidth, capture_params.outputHeight, capture_params.outputRotate, capture_params.outputScale);

			// Preview template; the request's only target is the ImageReader surface added below,
			// with no display surface.
			m_CaptureRequest = m_CameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

			boolean bBackCamera = isBackCamera(characteristics);

			// create capture preview callback
			Camera2PreviewCallback l_PreviewCallback;
			l_PreviewCallback = new Camera2PreviewCallback(m_VideoCaptureSource, bBackCamera, getSensorOrientation(characteristics));
			m_PreviewCallback = l_PreviewCallback;
			// The preview callback is assigned and started before any frame can arrive, and from
			// here isCameraStarted reports true even though the capture session is not configured
			// yet.
			m_PreviewCallback.startPreview();
			// The reader may hold up to 10 images; its listener runs on m_CaptureHandler, separate
			// from the preview handler that receives state callbacks, and the callback takes only
			// the latest image, so older buffered frames are skipped.
			m_ImageReader = ImageReader.newInstance(currentCameraResolution.getWidth(), currentCameraResolution.getHeight(), iTargetFormat, 10);
			m_ImageReader.setOnImageAvailableListener(l_PreviewCallback, m_CaptureHandler);
			m_CaptureRequest.addTarget(m_ImageReader.getSurface());

			Range<Integer> fpsRange;
			fpsRange = getPreferredFPS(characteristics);
			// When a supported range containing the target was found, the auto-exposure loop is
			// asked for it and the capture rate is expected to match the target; otherwise no
			// range is set and 30 fps is assumed.
			if(fpsRange != null)
			{
				m_CaptureRequest.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
				m_PreviewCallback.setRequestedCaptureFrameRate(capture_params.framesPerSecond);
			}
			else
				m_PreviewCallback.setRequestedCaptureFrameRate(30);
			// The deliver rate is always the requested rate, whether or not an fps range was
			// applied.
			m_PreviewCallback.setRequestedDeliverFrameRate(capture_params.framesPerSecond);
			m_CaptureRequest.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);

			// Create capture session
			List<Surface> lstTargetSurface = null;
			try
			{
				lstTargetSurface = Collections.singletonList(m_ImageReader.getSurface());
				// The session is built from the same single reader surface the request targets; a
				// request naming a surface outside the session would fail, so the two must stay in
				// step.
				m_CameraDevice.createCaptureSession(lstTargetSurface, new CameraCaptureSession.StateCallback()
				{

					@Override
					public void onConfigured(CameraCaptureSession session)
					{
						mLog.logI("configureCameraSession callback.onConfigured", "");
						try
						{
							// Stored before building the request so stopCamera can close the
							// session even if setRepeatingRequest throws.
							m_CaptureSession = session;
							final CaptureRequest request = m_CaptureRequest.build();
							// Repeats the preview request until the session is closed; no capture
							// callback is passed because frames are taken from the ImageReader.
							m_CaptureSession.setRepeatingRequest(request, null, m_CaptureHandler);

							reportSuccess();
						}
						catch(CameraAccessException e)
						{
							reportError(new VideoCaptureException("Failed to configure capture session" + e.getMessage(), e));
							mLog.logE("configureCameraSession", "createCaptureSession: Failed to update preview", e);
						}
						finally
						{
							// Runs whether the repeating request started or failed, ending this
							// open attempt either way.
							releaseOpenLock();
						}
					}

					@Override
					public void onConfigureFailed(CameraCaptureSession session)
					{
						mLog.logE("configureCameraSession", " Failed to configure capture session");
						final String strMessage = "Failed to configure capture session";
						reportError(new VideoCaptureException(strMessage));
						// A configure failure ends the open attempt with m_CaptureSession still
						// null.
						releaseOpenLock();
					}
				}, m_PreviewHandler);
			}
			catch(Exception e)
			{
				// Release target surfaces if the session could not be created
				if(lstTargetSurface != null)
				{
					// Reached only when createCaptureSession threw; the surfaces are released,
					// then the rethrow reaches the outer catch, which reports the error and
					// releases the lock.
					for(Surface surface : lstTargetSurface)
					{
						if(surface != null)
							surface.release();
					}
				}
				throw e;
			}
		}
		catch(Exception e)
		{
			mLog.logE("configureCameraSession", "Failed to configure camera session", e);
			reportError(new VideoCaptureException("Failed to configure camera session. " + e.getMessage(), e));
			// Ends the open attempt for any failure that happened before session callbacks could
			// take over the lock.
			releaseOpenLock();
		}
	}

	/**
	 * Releases the open/close lock if the open attempt still holds it
	 */
	private void releaseOpenLock()
	{
		// Without this check, a disconnect or error arriving after onConfigured already released
		// the lock would release it again.
		if(m_bOpenPending)
		{
			m_bOpenPending = false;
			m_CameraOpenCloseLock.release();
		}
	}

	/**
	 * @see com.jaltatia.clientservices.media.capture.CameraCapturer#stopCamera()
	 */
	public void stopCamera() throws VideoCaptureException
	{
		mLog.logI("stopCamera", "");
		// The base stop runs first and the lock is not taken here; the session is closed before
		// its reader surface and the device it belongs to.
		super.stopCamera();

		// Destroy capture session
		if(m_CaptureSession != null)
		{
			m_CaptureSession.close();
			m_CaptureSession = null;
		}

		// stop capture callback
		if(m_PreviewCallback != null)
		{
			m_PreviewCallback.stopPreview();
			m_PreviewCallback = null;
		}

		// destroy ImageReader
		if(m_ImageReader != null)
		{
			m_ImageReader.close();
			m_ImageReader = null;
		}

		// close camera device
		if(m_CameraDevice != null)
		{
			m_CameraDevice.close();
			m_CameraDevice = null;
		}
	}

	/**
	 * @see com.jaltatia.clientservices.media.capture.CameraCapturer#isCameraStarted()
	 */
	public boolean isCameraStarted()
	{
		// True from the moment configureCameraSession creates the preview callback, which is
		// before the capture session exists, until stopCamera clears it.
		return m_PreviewCallback != null;
	}

	/**
	 * Finds camera device for the given camera type
	 *
	 * @param in_Camera Camera type we are looking for
	 * @return Corresponding logical Camera Id or null
	 */
	private String findCameraOfType(VideoCamera in_Camera) throws CameraAccessException
	{
		String cameraId = null;
		if(m_CameraManager != null)
		{
			String[] ids;
			// Ids are scanned in the order CameraManager returns them, and the first with a
			// matching facing wins.
			ids = m_CameraManager.getCameraIdList();
			for(String id : ids)
			{
				CameraCharacteristics characteristics = m_CameraManager.getCameraCharacteristics(id);
				if(characteristics != null)
				{
					// isBackCamera defaults to true when LENS_FACING is missing, so such a camera
					// matches only a Back request; a Front request matches any camera not facing
					// back, for example an external one.
					boolean bBackCamera = isBackCamera(characteristics);
					if(((in_Camera.facing == VideoCamera.Front.facing) && (!bBackCamera))
							|| ((in_Camera.facing == VideoCamera.Back.facing) && bBackCamera))
					{
						cameraId = id;
						break;
					}
				}
			}
		}

		return cameraId;
	}

	/**
	 * Logs information about camera capabilities
	 *
	 * @param in_characteristics Camera characteristics to analyze
	 */
	private void logCameraHardwareLevel(CameraCharacteristics in_characteristics)
	{
		// Logging only; a missing key or failed read is logged and never stops configuration.
		if(in_characteristics.getKeys().contains(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL))
		{
			try
			{
				int hwLevel = in_characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
				switch (hwLevel)
				{
					case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED:
						mLog.logI("logCameraHardwareLevel", "Device hardware level: LIMITED");
						break;

					case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL:
						mLog.logI("logCameraHardwareLevel", "Device hardware level: FULL");
						break;

					case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY:
						mLog.logI("logCameraHardwareLevel", "Device hardware level: LEGACY");
						break;

					// EXTERNAL shares the default branch, so it is logged as unknown together with
					// its numeric level.
					case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL:
					default:
						mLog.logI("logCameraHardwareLevel", "Unknown device level {0}", hwLevel);
						break;
				}
			}
			catch(Exception e)
			{
				// A null value throws when unboxed to int and also lands here.
				mLog.logE("logCameraHardwareLevel", "Failed to find CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL key");
			}
		}
		else
			mLog.logE("logCameraHardwareLevel", "Failed to find CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL key");
	}

	/**
	 * Logs list of all supported camera resolutions
	 *
	 * @param in_Resolutions Supported camera resolutions
	 */
	private void logCameraResolutions(Size[] in_Resolutions)
	{
		for(int i = 0; i < in_Resolutions.length; i++)
		{
			mLog.logI("logCameraResolutions", "Camera supported resolution: {0}. {1}", i, in_Resolutions[i]);
		}
	}

	/**
	 * Finds camera resolution that best fits given target size
	 *
	 * @param in_characteristics Camera characteristics to analyze
	 * @param in_iTargetFormat   Target image format
	 * @param in_TargetSize      Target resolution
	 * @return Best fit resolution to use
	 */
	private Size getBestCameraSize(CameraCharacteristics in_characteristics, int in_iTargetFormat, Size in_TargetSize)
	{
		Size currentCameraResolution;
		currentCameraResolution = null;
		if(in_characteristics.getKeys().contains(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP))
		{
			StreamConfigurationMap configurations;
			configurations = in_characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
			Size[] choices = configurations.getOutputSizes(in_iTargetFormat);
			if(choices != null)
			{
				int iWidth = 0;
				int iHeight = 0;
				logCameraResolutions(choices);

				for(Size resolution : choices)
				{
					// A candidate replaces the current pick only if it is at least as wide and as
					// tall and still fits the target. Example with target 1280x720 and choices
					// 1920x1080, 1280x720, 640x480: 1920x1080 is too wide, 1280x720 is taken, and
					// 640x480 is skipped, giving 1280x720. Because growth is needed in both
					// dimensions, the result depends on list order: after 1280x480, a later
					// 960x720 is skipped although it is taller.
					if( (iWidth <= resolution.getWidth())
						  && (resolution.getWidth() <= in_TargetSize.getWidth())
						  && (iHeight <= resolution.getHeight())
						  && (resolution.getHeight() <= in_TargetSize.getHeight()))
					{
						iWidth = resolution.getWidth();
						iHeight = resolution.getHeight();
					}
				}
				// Zero in either dimension means no choice fit, and null is returned.
				if((iWidth != 0) && (iHeight != 0))
				{
					currentCameraResolution = new Size(iWidth, iHeight);
					mLog.logI("getBestCameraSize", "Selected camera resolution: {0} for target size:{1} format:{2}", currentCameraResolution, in_TargetSize, getImageFormatString(in_iTargetFormat));
				}
				else
					mLog.logE("getBestCameraSize", "Failed to find suitable resolution for target size:{0} format:{1}", in_TargetSize, getImageFormatString(in_iTargetFormat));
			}
			else
				mLog.logE("getBestCameraSize", "Failed to find any resolutions for target size:{0} format:{1}", in_TargetSize, getImageFormatString(in_iTargetFormat));
		}
		else
			mLog.logE("getBestCameraSize", "Failed to find CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP key for target size:{0} format:{1}", in_TargetSize, getImageFormatString(in_iTargetFormat));

		return currentCameraResolution;
	}

	/**
	 * Determines if it is back camera based on it's characteristics
	 *
	 * @param in_characteristics Camera characteristics
	 * @return true if it is back camera, false otherwise
	 */
	private boolean isBackCamera(CameraCharacteristics in_characteristics)
	{
		boolean bIsBackCamera;
		// Defaults to back when the key is absent or reading it fails.
		bIsBackCamera = true;
		if(in_characteristics.getKeys().contains(CameraCharacteristics.LENS_FACING))
		{
			try
			{
				bIsBackCamera = (CameraMetadata.LENS_FACING_BACK == in_characteristics.get(CameraCharacteristics.LENS_FACING));
			}
			catch(Exception e)
			{
				mLog.logE("isBackCamera", "Failed to find CameraCharacteristics.LENS_FACING key");
			}
		}
		else
			mLog.logE("isBackCamera", "Failed to find CameraCharacteristics.LENS_FACING key");

		return bIsBackCamera;
	}

	/**
	 * Returns the current sensor orientation.
	 *
	 * @param in_characteristics Camera characteristics
	 * @return Sensor orientation, or 0 if it does't support orientation.
	 */
	private int getSensorOrientation(CameraCharacteristics in_characteristics)
	{
		int iSensorOrientation;
		// 0 is returned when the orientation cannot be read.
		iSensorOrientation = 0;
		if(in_characteristics.getKeys().contains(CameraCharacteristics.SENSOR_ORIENTATION))
		{
			try
			{
				iSensorOrientation = in_characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
			}
			catch(Exception e)
			{
				mLog.logE("getSensorOrientation", "Failed to find CameraCharacteristics.SENSOR_ORIENTATION key");
			}
		}
		else
			mLog.logE("getSensorOrientation", "Failed to find CameraCharacteristics.SENSOR_ORIENTATION key");

		return iSensorOrientation;
	}

	/**
	 * Get preferred frame rate range.
	 * <p>Frame rate ranges are comparable with frames per second multiplied by 1000, or 60 fps is 60000</p>
	 * @param in_characteristics Camera characteristics
	 * @return Preferred FPS range or null if failed to find any
	 */
	private Range<Integer> getPreferredFPS(CameraCharacteristics in_characteristics)
	{
		Range<Integer> selectedFpsRange;
		selectedFpsRange = null;
		if(in_characteristics.getKeys().contains(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES))
		{
			Range<Integer>[] fpsRanges;
			fpsRanges = in_characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

			Integer target_fps = getParams().framesPerSecond;
			// Both forms are tested because ranges may be given in plain fps or scaled by 1000.
			// Example with target 30: a range [15,30] matches on 30 and a range [15000,30000]
			// matches on 30000. The first match in array order wins, not the narrowest one.
			Integer target_frame = target_fps * 1000;

			mLog.logI("getPreferredFPS", "{0}", target_fps);
			try
			{
				// A null array from get makes this loop throw; the catch below logs it and null is
				// returned.
				for(Range<Integer> fpsRange : fpsRanges)
				{
					mLog.logI("getPreferredFPS", "Supported fps range: {0}", fpsRange);
					if(fpsRange.contains(target_fps) || fpsRange.contains(target_frame))
					{
						mLog.logI("getPreferredFPS", "Selecting fps range: {0} for {1}", fpsRange, target_fps);
						selectedFpsRange = fpsRange;
						break;
					}
				}
			}
			catch(Exception e)
			{
				mLog.logE("getPreferredFPS", "Failed to find CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES key");
			}

			if(selectedFpsRange == null)
				mLog.logE("getPreferredFPS", "Failed to find preferred fps range for target: {0}", target_fps);
		}
		else
			mLog.logE("getPreferredFPS", "Failed to find CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES key");

		return selectedFpsRange;
	}
}
