package com.jaltatia.clientservices.media.capture;

import com.jaltatia.clientservices.media.Logger;

/**
 * Camera2Ndk handles Camera using camera2 NDK API
 */
@SuppressWarnings("JniMissingFunction")
class Camera2Ndk extends CameraCapturer
{
/*
 ===========================================================================================================
 MEMBER VARIABLES
 ===========================================================================================================
 */
	/** Logger for this class */
	private static final Logger mLog = Logger.getInstance(Camera2Ndk.class);

	/** Native method result: success */
	static private final int NATIVE_SUCCESS = 0;

	/** Flag indicating that capturer is started */
	private boolean m_bStarted;

/*
 ===========================================================================================================
 METHODS
 ===========================================================================================================
 */

	/**
	 * Constructor
	 */
	Camera2Ndk() throws Exception
	{
		m_bStarted = false;
		mLog.logI("Camera2Ndk", "Using Camera2Ndk");
		createNativeObject();
		// The native object must exist before it is initialized; failure releases it and the
		// capture threads, and aborts construction so no half-built capturer is returned.
		if(!nativeInitialize())
		{
			destroy();
			throw new Exception("Failed to initialize NDK capturer");
		}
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

		bHasCamera = false;
		if(in_camera != null)
			bHasCamera = nativeHasCamera(in_camera.ordinal());
		return bHasCamera;
	}

	/**
	 * @see com.jaltatia.clientservices.media.capture.CameraCapturer#isCameraStarted()
	 */
	@Override
	public boolean isCameraStarted()
	{
		return m_bStarted;
	}

	/**
	 * @see com.jaltatia.clientservices.media.capture.CameraCapturer#setParams(com.jaltatia.clientservices.media.capture.VideoCaptureController.Params)
	 */
	public void setParams(VideoCaptureController.Params in_params)
	{
		super.setParams(in_params);

		// Parameters are pushed to native code on every change, after the base class records them.
		nativeSetVideoParams(in_params.framesPerSecond, in_params.inputWidth, in_params.inputHeight, in_params.outputWidth, in_params.outputHeight, in_params.outputRotate, in_params.outputScale);
	}

	/**
	 * @see com.jaltatia.clientservices.media.capture.CameraCapturer#startCamera(com.jaltatia.clientservices.media.capture.VideoCamera)
	 */
	public void startCamera(final VideoCamera in_camera) throws VideoCaptureException
	{
		// The source is handed to native code before starting so frames have a target as soon as
		// capture begins.
		nativeSetVideoCaptureSource(m_VideoCaptureSource);

		super.startCamera(in_camera);

		// Start camera capture
		int result;
		// A null camera throws NullPointerException here, not VideoCaptureException.
		result = nativeStartCamera(in_camera.ordinal());
		if(result != NATIVE_SUCCESS)
		{
			mLog.logE("startCamera", "Failed to start camera");
			throw new VideoCaptureException("Failed to start camera");
		}

		mLog.logI("startCamera", "Camera started");
		m_bStarted = true;
	}

	/**
	 * @see CameraCapturer#stopCamera()
	 */
	@Override
	public void stopCamera() throws VideoCaptureException
	{
		// The source is detached first so native code stops delivering frames before capture is
		// stopped.
		nativeSetVideoCaptureSource(null);
		super.stopCamera();

		int result;
		result = nativeStopCamera();
		if(result != NATIVE_SUCCESS)
		{
			mLog.logE("stopCamera", "Failed to stop camera");
			throw new VideoCaptureException("Failed to stop camera");
		}
		else
			mLog.logI("stopCamera", "Camera stopped");

		// Reached only when the native stop succeeded; on failure the capturer stays marked as
		// started.
		m_bStarted = false;
	}

	/**
	 * Initialize JNI callback method IDs
	 */
	private static native void initIDs();

	/**
	 * Creates native object for Camera2
	 */
	private native void createNativeObject();

	/**
	 * Initializes non-static native elements of Camera2
	 */
	private native boolean nativeInitialize();

	/**
	 * Indicates if camera of requested type is available
	 *
	 * @param in_iCameraType Camera type to search for: 0 - front camera, 1 - back camera
	 * @return <code>true</code> if camera is available
	 */
	private native boolean nativeHasCamera(int in_iCameraType);

	/**
	 * Sets video parameters
	 */
	private native void nativeSetVideoParams(int in_iFramesPerSecond, int in_iInputWidth, int in_iInputHeight, int in_iOutputWidth, int in_iOutputHeight, boolean in_bOutputRotate, boolean in_bOutputScale);

	/**
	 * Sets reference to external video capture source
	 *
	 * @param in_VideoCaptureSource video capture source
	 */
	private native void nativeSetVideoCaptureSource(VideoCaptureSource in_VideoCaptureSource);

	/**
	 * Start native camera
	 *
	 * @param in_iCameraType Camera type: 0 - front camera, 1 - back camera
	 * @return 0 if call succeeded
	 */
	private native int nativeStartCamera(int in_iCameraType);

	/**
	 * Stops native camera
	 *
	 * @return 0 if call succeeded
	 */
	private native int nativeStopCamera();

	/**
	 * @see com.jaltatia.clientservices.media.capture.CameraCapturer#getRequestedCaptureFrameRate()
	 */
	public native int getRequestedCaptureFrameRate();

	/**
	 * @see com.jaltatia.clientservices.media.capture.CameraCapturer#getRequestedDeliverFrameRate()
	 */
	public native int getRequestedDeliverFrameRate();

	/**
	 * @see com.jaltatia.clientservices.media.capture.CameraCapturer#getMeasuredCaptureFrameRate()
	 */
	public native int getMeasuredCaptureFrameRate();

	/**
	 * @see com.jaltatia.clientservices.media.capture.CameraCapturer#getMeasuredDeliverFrameRate()
	 */
	public native int getMeasuredDeliverFrameRate();
}
