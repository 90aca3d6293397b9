package com.jaltatia.clientservices.media;

import android.content.Context;
import android.os.Build;

import com.jaltatia.clientservices.media.audio.AudioCapturer;
import com.jaltatia.clientservices.media.audio.AudioCapturerConfig;
import com.jaltatia.clientservices.media.audio.AudioCapturerException;
import com.jaltatia.clientservices.media.audio.AudioMixer;
import com.jaltatia.clientservices.media.audio.AudioMixerConfig;
import com.jaltatia.clientservices.media.audio.AudioMixerException;
import com.jaltatia.clientservices.media.audio.AudioStreamListener;
import com.jaltatia.clientservices.media.gui.NativeObject;

import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Class for the native audio interface
 *
 * This class interfaces to the native audio engine and configures the audio
 * effects of the active VoIP session.
 */
class AndroidAudioInterface extends NativeObject
                            implements AudioInterface
                                     , AudioDeviceManagerListener
                                     , AudioStateListener
{
  /**
   * Logger shared by all instances of this class.
   */
  private static final Logger mLogger = Logger.getInstance(AndroidAudioInterface.class);

  /*
   * Helper enumeration that lists the different audio effects handled
   */
  private enum AudioEffect{
    AUTOMATIC_GAIN_CONTROL,
    ECHO_CANCELLATION,
    NOISE_SUPPRESSION
  }

  /*
   * Helper enumeration that lists the different algorithms supported
   */
  private enum AudioAlgorithm{
    OFF,
    SOFTWARE,
    ANDROID,
  }

  /**
   * Built once when the class loads from android.os.Build, so it reflects the running device and
   * never changes during the process.
   */
  static final String mSoftwareInfo = "Android SDK: " + android.os.Build.VERSION.SDK_INT + ", Release: " + android.os.Build.VERSION.RELEASE + ", Brand: " + android.os.Build.BRAND + ", Device: " + android.os.Build.DEVICE + ", Id: " + android.os.Build.ID;
  static final String mHardwareInfo = "Hardware: " + android.os.Build.HARDWARE + ", Manufacturer: " + android.os.Build.MANUFACTURER + ", Model: " + android.os.Build.MODEL + ", Product: " + android.os.Build.PRODUCT;
  /**
   * Logged by the constructor so each log starts with the device model.
   */
  static final String mModel = " Build.MODEL: '"+android.os.Build.MODEL+"'";
  
  
  /**
   * Lazily built description, cached for the process lifetime; null means not yet computed. Shared
   * by all instances because the blacklist depends only on the device.
   */
  private static String mHardwareBlackList = null;
  private static String mSoftwareBlackList = null;

  private Context mContext = null;
  /**
   * Native media engine pointer, handed to the software effects, capturers, mixers and file
   * players created here.
   */
  private long mNativeMediaEngine = 0;

  private VoIPConfigurationAudio mConfig = null;

  /**
   * -1 means no active VoIP session; any other value is the session the effects are bound to.
   */
  private int mSessionId = -1;

  private AudioEffectNative mAudioEffectNative = null;

  private AudioEffectSoftware mAudioEffectSoftware = null;

  private AudioDeviceManager mAudioDeviceManager = null;

  /**
   * Application requested audio off
   */
  private boolean mAppMute = false;

  /**
   * Application requested 0 volume level
   */
  private boolean mSafeMute = false;

  /**
   * Application requested to mute the speakers
   */
  private boolean mSpeakerMute = false;

  /**
   * Shutdown takes the write lock; every other guarded call takes the read lock. Callers therefore
   * never see the managers and effects nulled part way through a call, and shutdown waits for all
   * calls in progress. The lock is reentrant, so guarded methods may call each other, for example
   * onStartRecording calls setAudioSessionId, which calls configureAudioAlgorithms.
   */
  private ReentrantReadWriteLock mRWLock = null;

  /**
   * Constructor
   *
   * @param context Application context
   * @param nativeMediaEngine the native media engine pointer
   * @param config the initial configuration of the media engine
   * @param pluginManager unused
   */
  AndroidAudioInterface(Context context, long nativeMediaEngine, Object pluginManager, VoIPConfigurationAudio config)
  {
	// Logs the device model first so every trace shows which handset it came from.
	mLogger.logI("AndroidAudioInterface","{0}", mModel);
    mContext = context;
    // save the media engine pointer (native)
    mNativeMediaEngine = nativeMediaEngine;

    mConfig = config;

    // create the native audio interface
    createNativeObject(nativeMediaEngine);

    mAudioEffectNative = new AudioEffectNative();

    // create an AudioEffectSoftware object
    mAudioEffectSoftware = new AudioEffectSoftware(mNativeMediaEngine, mConfig);
    // The platform check picks the device manager type. Both managers get this instance as their
    // listener, so device changes arrive through onActiveDeviceChanged.
    if (MediaServicesInstance.IsVantagePlatform())
    {
      mAudioDeviceManager= new VantageDeviceManager(mContext, this);
    }
    else
    {
      mAudioDeviceManager= new AndroidDeviceManager(mContext, this);
    }
    // The lock is created last. No locked method may run until the constructor returns, because
    // mRWLock is still null before this line.
    mRWLock = new ReentrantReadWriteLock();
  }

  /**
   * Get the blacklist for the Hardware audio processing
   *
   * @return a description of which hardware effects are blacklisted
   */
  private String GetHardwareBlacklist()
  {
	// Computed on the first call only. Later calls return the cached text even if the effect
	// blacklists would now answer differently.
	if(mHardwareBlackList == null)
	{
      mHardwareBlackList = "Is HW Blacklisted? "
    		  + " AEC:" + (JaltatiaAudioEffects.isAcousticEchoCancelerBlacklisted() ? "YES" : "NO")
    		  + ", AGC:" + (JaltatiaAudioEffects.isAutomaticGainControlBlacklisted() ? "YES" : "NO")
    		  + ", NS:" + (JaltatiaAudioEffects.isNoiseSuppressorBlacklisted() ? "YES" : "NO");
	}

    return mHardwareBlackList;
  }

  /**
   * Get the blacklist for the software audio processing
   *
   * @return a description of which software effects are blacklisted
   */
  private String GetSoftwareBlacklist()
  {
    // Same lazy caching as the hardware blacklist, for the software effects.
    if(mSoftwareBlackList == null)
    {
      mSoftwareBlackList = "Is SW Blacklisted? "
    		  + " AEC:" + (AudioEffectSoftware.isBlackListedForEchoCancellation() ? "YES" : "NO")
    		  + ", AGC:" + (AudioEffectSoftware.isBlackListedForAutomaticGainControl() ? "YES" : "NO")
    		  + ", NS:" + (AudioEffectSoftware.isBlackListedForNoiseSuppression() ? "YES" : "NO");
	}

    return mSoftwareBlackList;
  }

  /**
   * Shutdown the AndroidAudioInterface
   */
  void shutdown()
  {
    // The write lock waits for all readers to finish, so no device or effect call is still running
    // when the fields are cleared.
    mRWLock.writeLock().lock();
    mLogger.logI("shutdown", "");

    // Any exception is logged and swallowed, so the steps after a failing step are skipped. The
    // write lock is still released.
    try
    {

      // Teardown order is device manager, then native effects, then software effects, then the
      // native object. Each field is nulled so later calls find null, log an error and return
      // their default.
      if (mAudioDeviceManager != null)
      {
        mAudioDeviceManager.shutdown();
        mAudioDeviceManager = null;
      }

      if (mAudioEffectNative != null)
      {
        mAudioEffectNative.shutdown();
        mAudioEffectNative = null;
      }

      if (mAudioEffectSoftware != null)
      {
        mAudioEffectSoftware.shutdown();
        mAudioEffectSoftware = null;
      }

      // The context is dropped so it is not kept alive after shutdown.
      mContext = null;

      // destroy the native object
      destroy();
    }catch(Exception exp)
    {
      mLogger.logE("shutdown", "Exception: {0}", exp);
    } finally
    {
      mRWLock.writeLock().unlock();
    }
  }

  /**
   * Set the audio session id for an active VoIP session
   *
   * @param sessionId id of a VoIP session or -1 if the session is to be removed
   */
  void setAudioSessionId(int sessionId)
  {
    // A read lock is enough here. It only guards against shutdown clearing the effects, not
    // against concurrent session changes.
    mRWLock.readLock().lock();
    try
    {
      // save the session ID
      mLogger.logD("setAudioSessionId", ": {0}", sessionId);

      // Passing -1 clears the session, and configureAudioAlgorithms then stops the native effects
      // instead of applying them.
      mSessionId = sessionId;

      // config the effect driver
      // must be called before configureAudioAlgorithms
      if (mAudioEffectNative != null)
      {
        mAudioEffectNative.setAudioSessionId(sessionId);
      }
      else
      {
        mLogger.logE("setAudioSessionId", "mAudioEffectNative is null");
      }

      // configure the effects according to session state
      LogInfo();
      // Always runs, even if the native effect was null, so the session state and effect
      // configuration are refreshed together.
      configureAudioAlgorithms();
    }catch(Exception exp)
    {
      mLogger.logE("setAudioSessionId", "Exception: {0}", exp);
    } finally
    {
      mRWLock.readLock().unlock();
    }
  }


  /**
   * Get the configuration for this audio interface
   *
   * @return the configuration for this audio interface
   */
  public VoIPConfigurationAudio getVoIPConfigurationAudio()
  {
    mLogger.logD("getVoIPConfigurationAudio", "= {0}", mConfig);
    return mConfig;
  }

  /**
   * This method is here to fulfill the interface contract.
   * If it is called it will do nothing and log the call to the method at debug.
   */
  @Override
  public void registerRecordPlayStatusListener(AudioRecordPlayStatusListener listener)
  {
    // Listener is ignored; record and play status comes through the AudioStateListener callbacks
    // instead.
    mLogger.logD("registerRecordPlayStatusListener", "**does nothing**");
  }

  /**
   * Helper method to log the software and hardware information about the mobile device
   */
  private void LogInfo()
  {
    mLogger.logI("LogInfo", "{0}", mSoftwareInfo);
    mLogger.logI("LogInfo", "{0}", mHardwareInfo);
    mLogger.logI("LogInfo", "{0}", GetHardwareBlacklist());
    // The software blacklist is logged only while the software effect exists, that is before
    // shutdown.
    if(mAudioEffectSoftware != null)
    {
      mLogger.logI("LogInfo", "{0}", GetSoftwareBlacklist());
    }
  }

  /**
   * Create an AudioCapturer.
   *
   * @param config AudioCapturer configuration settings
   * @param streamListener AudioCapture audio stream listener to notify when the capturer has audio
   *                       available.
   * @return An AudioCapture to read audio from the Android microphone
   * @throws AudioCapturerException if an error occurs during creation
   */
  @Override
  public AudioCapturer createAudioCapturer(AudioCapturerConfig config, AudioStreamListener streamListener)
          throws AudioCapturerException
  {
    // Not guarded by the lock. It uses the stored engine pointer, which shutdown does not clear.
    return new AudioCapturerImpl(mNativeMediaEngine, config, streamListener);
  }

  /**
   * Create an AudioMixer
   *
   * @param config AudioMixer configuration settings
   * @return An AudioMixer to mix AudioStreams together and/or to the device speaker and/or an application AudioStream
   * @throws AudioMixerException if an error occurs during creation
   */
  @Override
  public AudioMixer createAudioMixer(AudioMixerConfig config) throws AudioMixerException
  {
    return new AudioMixerImpl(mNativeMediaEngine, config);
  }

  /**
   * Get a list of available hardware devices that can be used as input or output devices.
   *
   * @return a list of available audio devices, or null if unavailable
   */
  public List<AudioDevice> getDevices()
  {
    mRWLock.readLock().lock();
    List<AudioDevice> deviceList = null;
    try
    {
      if (mAudioDeviceManager != null)
      {
        deviceList = mAudioDeviceManager.getDevices();
      }
      else
      {
        mLogger.logE("getDevices", "mAudioDeviceManager is null");
      }
    }catch(Exception exp)
    {
      mLogger.logE("getDevices", "Exception: {0}", exp);
    } finally
    {
      mRWLock.readLock().unlock();
    }

    return deviceList;
  }

  /**
   * Return the current active device
   *
   * The active device is the device currently used by the underlying platform.
   *
   * @return the active device, or null if unavailable
   */
  public AudioDevice getActiveDevice()
  {
    mRWLock.readLock().lock();
    AudioDevice ad = null;
    try
    {
      if (mAudioDeviceManager != null)
      {
        ad = mAudioDeviceManager.getActiveDevice();
      }
      else
      {
        mLogger.logE("getActiveDevice", "mAudioDeviceManager is null");
      }
    }catch(Exception exp)
    {
      mLogger.logE("getActiveDevice", "Exception: {0}", exp);
    } finally
    {
      mRWLock.readLock().unlock();
    }

    return ad;
  }

  /**
   * Get the user requested audio device
   *
   * @return the audio device as requested by the user, or null if unavailable
   */
  public AudioDevice getUserRequestedDevice()
  {
    mRWLock.readLock().lock();
    AudioDevice ad = null;
    try
    {
      if (mAudioDeviceManager != null)
      {
        ad = mAudioDeviceManager.getUserRequestedDevice();
      }
      else
      {
        mLogger.logE("getUserRequestedDevice", "mAudioDeviceManager is null");
      }
    }catch(Exception exp)
    {
      mLogger.logE("getUserRequestedDevice", "Exception: {0}", exp);
    } finally
    {
      mRWLock.readLock().unlock();
    }

    return ad;
  }

  /**
   * Request that VoIP media use a particular audio device.
   *
   * @param device the audio device the user requests be used
   * @return the result reported by the device manager, false if it is unavailable
   */
  public boolean setUserRequestedDevice(AudioDevice device)
  {
    mRWLock.readLock().lock();
    boolean retVal = false;
    try
    {
      if (mAudioDeviceManager != null)
      {
        // The device manager decides whether the request is accepted; false is also returned after
        // shutdown or on an exception.
        retVal = mAudioDeviceManager.setUserRequestedDevice(device);
      }
      else
      {
        mLogger.logE("setUserRequestedDevice", "mAudioDeviceManager is null");
      }
    }catch(Exception exp)
    {
      mLogger.logE("setUserRequestedDevice", "Exception: {0}", exp);
    } finally
    {
      mRWLock.readLock().unlock();
    }

    return retVal;
  }

  /**
   * Add an AudioDeviceListener to receive active device change events.
   *
   * @param listener the AudioDeviceListener to add
   */
  public void addAudioDeviceListener(AudioDeviceListener listener)
  {
    mRWLock.readLock().lock();
    try
    {
      if (mAudioDeviceManager != null)
      {
        mAudioDeviceManager.addAudioDeviceListener(listener);
      }
      else
      {
        mLogger.logE("addAudioDeviceListener", "mAudioDeviceManager is null");
      }
    }catch(Exception exp)
    {
      mLogger.logE("addAudioDeviceListener", "Exception: {0}", exp);
    } finally
    {
      mRWLock.readLock().unlock();
    }
  }

  /**
   * Remove an AudioDeviceListener to stop it from receiving device change events.
   *
   * @param listener the AudioDeviceListener to remove
   */
  public void removeAudioDeviceListener(AudioDeviceListener listener)
  {
    mRWLock.readLock().lock();
    try
    {
      if (mAudioDeviceManager != null)
      {
        mAudioDeviceManager.removeAudioDeviceListener(listener);
      }
      else
      {
        mLogger.logE("removeAudioDeviceListener", "mAudioDeviceManager is null");
      }
    }catch(Exception exp)
    {
      mLogger.logE("removeAudioDeviceListener", "Exception: {0}", exp);
    } finally
    {
      mRWLock.readLock().unlock();
    }
  }

  /**
   * Call back for onActiveDevice changed.  This method is called by
   * the DeviceManger to notify the audio interface of a change in active
   * device.
   *
   * @param device the new active audio device
   */
  @Override
  public void onActiveDeviceChanged(AudioDevice device)
  {
    // Active Device changed, set configuration as applicable to device
    configureAudioAlgorithms();

    // The effects are reconfigured first, so the algorithms already match the new device when the
    // native side switches.
    updateAudioDevice(device);
  }

  /**
   * Safe mute folds into both outputs: the speaker is muted if safe or speaker mute is set, and
   * audio is muted if app or safe mute is set.
   */
  @Override
  public synchronized void setSafeMute(boolean mute)
  {
    mSafeMute = mute;

    setSpeakerMute( mSafeMute || mSpeakerMute);    //AUDMGR supports safe mode by muting speaker

    // Audio mute is recomputed so that clearing safe mute unmutes audio only when the app has not
    // muted it.
    updateAudioMute();
  }

  /**
   * Refresh the state of MUTE by resending it to the native audio engine.
   */
  private synchronized void updateAudioMute()
  {
    //Audio muted if app requests off, or volume set safe
    setAudioMute(mAppMute || mSafeMute);
  }

  /**
   * Set the audio mode
   * @param mode the audio mode to use
   *
   * @see com.jaltatia.clientservices.media.AudioInterface#setMode(AudioMode)
   */
  @Override
  public void setMode(AudioMode mode)
  {
    mRWLock.readLock().lock();
    try
    {
      if (mAudioDeviceManager != null)
      {
        mAudioDeviceManager.setMode(mode);
      }
      else
      {
        mLogger.logE("setMode", "mAudioDeviceManager is null");
      }
    }catch(Exception exp)
    {
      mLogger.logE("setMode", "Exception: {0}", exp);
    } finally
    {
      mRWLock.readLock().unlock();
    }
  }

  /**
   * Get the current audio mode
   * @return the audio mode in use
   *
   * @see com.jaltatia.clientservices.media.AudioInterface#getMode()
   */
  public AudioMode getMode()
  {
    mRWLock.readLock().lock();
    AudioMode audioMode = null;
    try
    {
      if (mAudioDeviceManager != null)
      {
        audioMode = mAudioDeviceManager.getMode();
      }
      else
      {
        mLogger.logE("getMode", "mAudioDeviceManager is null");
      }
    }catch(Exception exp)
    {
      mLogger.logE("getMode", "Exception: {0}", exp);
    } finally
    {
      mRWLock.readLock().unlock();
    }

    return audioMode;
  }

  /**
   * Take control of the bluetooth headset if available
   *
   * @return the result reported by the device manager, false if it is unavailable
   */
  @Override
  public boolean yieldBluetooth()
  {
    mRWLock.readLock().lock();
    boolean retVal = false;
    try
    {
      if (mAudioDeviceManager != null)
      {
        retVal = mAudioDeviceManager.yieldBluetooth();
      }
      else
      {
        mLogger.logE("yieldBluetooth", "mAudioDeviceManager is null");
      }
    }catch(Exception exp)
    {
      mLogger.logE("yieldBluetooth", "Exception: {0}", exp);
    } finally
    {
      mRWLock.readLock().unlock();
    }

    return retVal;
  }

  /**
   * Set the auto take control of a connected bluetooth headset
   * when a phone call is made
   *
   * @param yieldOnPhoneCall whether bluetooth should "yield" automatically when
   *                         a phone call occurs.
   *
   * @return the result reported by the device manager, false if it is unavailable
   */
  @Override
  public boolean setYieldBluetoothOnPhoneCall(boolean yieldOnPhoneCall)
  {
    mRWLock.readLock().lock();
    boolean retVal = false;
    try
    {
      if (mAudioDeviceManager != null)
      {
        retVal = mAudioDeviceManager.setYieldBluetoothOnPhoneCall(yieldOnPhoneCall);
      }
      else
      {
        mLogger.logE("setYieldBluetoothOnPhoneCall", "mAudioDeviceManager is null");
      }
    }catch(Exception exp)
    {
      mLogger.logE("setYieldBluetoothOnPhoneCall", "Exception: {0}", exp);
    } finally
    {
      mRWLock.readLock().unlock();
    }

    return retVal;
  }

  /**
   * Returns check status for setting "Yeild Bluetooth On PhoneCall".
   * Checks whether to yield the bluetooth on phone call or not.
   * @return true, if it is needed to yield bluetooth on phone call else false.
   */
  @Override
  public boolean isYieldBluetoothOnPhoneCall() {
      mRWLock.readLock().lock();
      boolean yieldOnPhoneCall = false;
      try
      {
        if (mAudioDeviceManager != null)
        {
          yieldOnPhoneCall = mAudioDeviceManager.isYieldBluetoothOnPhoneCall();
        }
        else
        {
          mLogger.logE("isYieldBluetoothOnPhoneCall", "mAudioDeviceManager is null");
        }
      }catch(Exception exp)
      {
        mLogger.logE("isYieldBluetoothOnPhoneCall", "Exception: {0}", exp);
      } finally
      {
        mRWLock.readLock().unlock();
      }

      return yieldOnPhoneCall;
  }

  /**
   * Mute or unmute media during an active audio session
   *
   * @param muted  whether the session audio should be muted or not
   *
   * @return always true
   */
  @Override
  synchronized public boolean mute(boolean muted)
  {
    mLogger.logI("mute", ": {0}", muted);

    // Only the app flag changes; safe mute can still keep audio muted after mute(false).
    mAppMute = muted;

    updateAudioMute();

    return true;
  }

  /**
   * Get the mute status for the VoIP audio session
   *
   * @return the mute state of the VoIP audio session
   */
  synchronized public boolean isMuted()
  {
    // Reports only the application request. Audio may still be muted by safe mute.
    mLogger.logD("isMuted", "= {0}", mAppMute);

    return mAppMute;
  }


  /**
   * Speaker mute also stays on while safe mute is set, whatever is requested here.
   */
  @Override
  synchronized public boolean muteSpeaker(boolean mute)
  {
    mLogger.logI("muteSpeaker", ": {0}", mute);

    mSpeakerMute=mute;

    setSpeakerMute(mSpeakerMute || mSafeMute);  //AUDMGR supports safe mode by muting speaker

    return true;
  }


  synchronized public boolean isSpeakerMuted()
  {
    // Reports only the application's speaker request, not the effective state that includes safe
    // mute.
    mLogger.logD("isSpeakerMuted", "= {0}", mSpeakerMute);

    return mSpeakerMute;
  }

  /**
   * Set current codec type
   *
   * @param isLowQuality sets if the codec is low quality (narrow band)
   */
  private void onCodecTypeChanged(boolean isLowQuality)
  {
    mRWLock.readLock().lock();
    try
    {
      if (mAudioDeviceManager != null)
      {
        mAudioDeviceManager.onCodecTypeChanged(isLowQuality);
      }
      else
      {
        mLogger.logE("onCodecTypeChanged", "mAudioDeviceManager is null");
      }
    }catch(Exception exp)
    {
      mLogger.logE("onCodecTypeChanged", "Exception: {0}", exp);
    } finally
    {
      mRWLock.readLock().unlock();
    }
  }

  /**
   * Create an audio file player using the configured tone file path
   * @return the audio file player
   */
  @Override
  public AudioFilePlayer createAudioFilePlayer(Context context,
                                               AudioFilePlayerListener listener)
  {
    // The tone file path comes from the stored configuration at creation time.
    return new AudioFilePlayerImpl(context, mNativeMediaEngine,
            listener, mConfig.getToneFilePath());
  }


  /**
   * Set the mode for echo cancellation.
   *
   * The algorithms are reconfigured only if the mode changes.
   *
   * @param mode - the echo cancellation mode
   *
   * @return true if successful
   *
   * @see EchoCancellationMobileMode
   */
  @Override
  public boolean setEchoCancellationMode(EchoCancellationMode mode)
  {
    boolean retVal = true;
    // Enum identity check. An unchanged mode returns true without touching the effects.
    if(mode != mConfig.getEchoCancellationMode())
    {
      mConfig.setEchoCancellationMode(mode);
      // configureAudioAlgorithms always returns true, so this method never reports failure.
      retVal = configureAudioAlgorithms();
    }
    return retVal;
  }

  /**
   * Get the current mode for echo cancellation.
   *
   * @return the echo cancellation mode
   */
  @Override
  public EchoCancellationMode getEchoCancellationMode()
  {
    return mConfig.getEchoCancellationMode();
  }


  /**
   * Set the mode for echo cancellation when using mobile mode.
   *
   * @param mode - the echo cancellation mobile mode
   *
   * @return true if successful
   */
  @Override
  public boolean setEchoCancellationMobileMode(EchoCancellationMobileMode mode)
  {
    boolean retVal = true;

    // Mobile mode only matters to software echo cancellation in MOBILE or DEFAULT mode. There it
    // is derived from the active device, which overrides the stored value.
    if(mode != mConfig.getEchoCancellationMobileMode())
    {
      mConfig.setEchoCancellationMobileMode(mode);
      retVal = configureAudioAlgorithms();
    }

    return retVal;
  }

  /**
   * Get the current mode for echo cancellation mobile mode.
   *
   * @return the echo cancellation mobile mode
   */
  @Override
  public EchoCancellationMobileMode getEchoCancellationMobileMode()
  {
    return mConfig.getEchoCancellationMobileMode();
  }

  /**
   * Set the mode for noise suppression
   *
   * The algorithms are reconfigured only if the mode changes.
   *
   * @param mode - the noise suppression mode
   *
   * @return true if successful
   *
   * @see NoiseSuppressionMode
   */
  @Override
  public boolean setNoiseSuppressionMode(NoiseSuppressionMode mode)
  {
    boolean retVal = true;
    if(mode != mConfig.getTransmitNoiseSuppressionMode())
    {
      mConfig.setTransmitNoiseSuppressionMode(mode);
      retVal = configureAudioAlgorithms();
    }

    return retVal;
  }

  /**
   * Get the current mode for noise suppression.
   *
   * @return the noise suppression
   */
  @Override
  public NoiseSuppressionMode getNoiseSuppressionMode()
  {
    return mConfig.getTransmitNoiseSuppressionMode();
  }

  /**
   * Set the mode for automatic gain control
   *
   * The algorithms are reconfigured only if the mode changes.
   *
   * @param mode - the automatic gain control mode
   *
   * @return true if successful
   *
   * @see AutomaticGainControlMode
   */
  @Override
  public boolean setAutomaticGainControlMode(AutomaticGainControlMode mode)
  {
    boolean retVal = true;
    if(mode != mConfig.getTransmitAutomaticGainControlMode())
    {
      mConfig.setTransmitAutomaticGainControlMode(mode);
      retVal = configureAudioAlgorithms();
    }

    return retVal;
  }

  /**
   * Get the current mode for automatic gain control.
   *
   * @return the automatic gain control mode
   */
  @Override
  public AutomaticGainControlMode getAutomaticGainControlMode()
  {
    return mConfig.getTransmitAutomaticGainControlMode();
  }


  /**
   * Set the configuration to use for automatic gain control.
   *
   * The configuration is stored and applied to software AGC when it is enabled.
   *
   * @see com.jaltatia.clientservices.media.AutomaticGainControlConfiguration
   *
   * @return true if successful
   */
  @Override
  public boolean setAutomaticGainControlConfiguration(AutomaticGainControlConfiguration agcConfig)
  {
    boolean retVal = true;

    // agcConfig must not be null: its getters are called here for logging before it is stored.
    mLogger.logI("setAutomaticGainControlConfiguration", ": limiterEnable: {0}, targetLeveldBOv: {1}, digitalCompressionGaindB: {2}",
                 agcConfig.isLimiterEnabled(),
                 agcConfig.getTargetLeveldBOv(),
                 agcConfig.getDigitalCompressionGaindB());

    // Only stored. Software AGC picks it up on the next configureAudioAlgorithms, which runs on
    // session or device change or when an effect mode changes.
    mConfig.setAutomaticGainControlConfiguration(agcConfig);

    return retVal;
  }

  /**
   * Get the current configuration for Automatic Gain Control
   *
   * @return the automatic gain control configuration
   *
   * @see com.jaltatia.clientservices.media.AutomaticGainControlConfiguration
   */
  @Override
  public AutomaticGainControlConfiguration getAutomaticGainControlConfiguration()
  {
    // The stored configuration is dereferenced for logging, so it must have been set before this
    // is called.
    AutomaticGainControlConfiguration agcConfig = mConfig.getAutomaticGainControlConfiguration();
    mLogger.logD("getAutomaticGainControlConfiguration", "= limiterEnable:{0} targetLeveldBOv: {1} digitalCompressionGaindB: {2}",
                 agcConfig.isLimiterEnabled(),
                 agcConfig.getTargetLeveldBOv(),
                 agcConfig.getDigitalCompressionGaindB());

    return agcConfig;
  }

  /**
   * Checks whether a VoIP session is active
   *
   * A VoIP session is considered active if the mSessionId variable is set != -1.
   * This method should only be used in contexts where the the mRwLock is owned
   *
   * @return true if a session is active, false otherwise
   */
  private boolean isActiveVoIPSession()
  {
    // -1 is the "no session" sentinel set by setAudioSessionId and onStopRecording.
    boolean retVal = (mSessionId != -1) ;

    mLogger.logD("isActiveVoIPSession", "= {0}", retVal);

    return retVal;
  }

  /**
   * Configure the audio algorithms (AEC, AGC etc.) according to state of session.
   *
   * This method applies the latest config to the active device if there is a
   * VoIP session in progress, otherwise it stops the native effects.
   *
   * @return always true
   */
  private boolean configureAudioAlgorithms()
  {
    // Takes the read lock itself, because it is also reached through the unlocked mode setters and
    // onActiveDeviceChanged.
    mRWLock.readLock().lock();
    try
    {
      // Effects are applied only while a session exists; otherwise the native effects are stopped
      // and software state is left as is.
      if (isActiveVoIPSession())
      {
        mLogger.logI("configureAudioAlgorithms", "apply settings to device {0}", getActiveDevice());

        if(mAudioEffectNative == null || mAudioEffectSoftware == null)
        {
          mLogger.logE("configureAudioAlgorithms", " effect is null: mAudioEffectNative={0} mAudioEffectSoftware={1}", mAudioEffectNative, mAudioEffectSoftware);
        }
        else
        {
          // Applied in the order echo cancellation, gain control, noise suppression. An exception
          // in one skips the ones after it.
          applyEchoCancellation();
          applyAutomaticGainControl();
          applyNoiseSuppression();
        }
      }
      else
      {
        // clear session
        mLogger.logD("configureAudioAlgorithms", "stop");

        if (mAudioEffectNative != null)
        {
          mAudioEffectNative.stop();
        }
        else
        {
          mLogger.logE("configureAudioAlgorithms", "mAudioEffectNative is null");
        }
      }
    }catch(Exception exp)
    {
      mLogger.logE("configureAudioAlgorithms", "Exception: {0}", exp);
    } finally
    {
      mRWLock.readLock().unlock();
    }

    // Always true; failures are only logged.
    return true;
  }

  /**
   * Utility method to determine the default algorithm
   *
   * Selects off when a bluetooth headset is active, otherwise Android
   * algorithms if the device supports audio effects, otherwise software.
   *
   * @param effect the effect for which correct default algorithm should be calculated
   * @return the default algorithm for the effect
   */
  private AudioAlgorithm getDefaultAudioAlgorithm(AudioEffect effect)
  {
    AudioAlgorithm algorithm;
    String reason;
    // Bluetooth takes priority: with a Bluetooth headset active, the default is to run no local
    // effect on that path.
    if (getActiveDevice().getType() == AudioDevice.Type.BLUETOOTH_HEADSET)
    {
      algorithm=AudioAlgorithm.OFF;
      reason="bluetooth connected";
    }
    else if(mAudioEffectNative.deviceSupportsAudioEffects())
    {
      algorithm=AudioAlgorithm.ANDROID;
      reason= ">= Jelly Bean";
    }
    else
    {
      algorithm=AudioAlgorithm.SOFTWARE;
      reason="default";
    }

    mLogger.logI("getDefaultAudioAlgorithm", "({0}) = {1} ({2})", effect, algorithm, reason);

    return algorithm;
  }

  /**
   * Helper method to handle applying configured setting
   *
   * This method handles applying the appropriate algorithm for AGC and configuring software.  It should
   * only be called when a VoIP session exists
   */
  private void applyAutomaticGainControl()
  {
    // Exactly one of native or software ends up active per mode. When the native effect runs,
    // software is set to OFF, and the reverse.
    AutomaticGainControlMode mode = getAutomaticGainControlMode();
    // Configure the requested audio effect (software always configured it is just enabled or not)
    if(mode.equals(AutomaticGainControlMode.OFF))
    {
      mAudioEffectNative.stopAutomaticGainControl();
      applySoftwareAutomaticGainControl(AutomaticGainControlMode.OFF);
    }
    else if(mode.equals(AutomaticGainControlMode.DEFAULT))
    {
      // Default, select based on device capability, BT connected?
      AudioAlgorithm algorithm = getDefaultAudioAlgorithm(AudioEffect.AUTOMATIC_GAIN_CONTROL);
      // OFF from the default choice stops both implementations.
      if(algorithm.equals(AudioAlgorithm.OFF))
      {
        mAudioEffectNative.stopAutomaticGainControl();
        applySoftwareAutomaticGainControl(AutomaticGainControlMode.OFF);
      }
      else if(algorithm.equals(AudioAlgorithm.ANDROID) && mAudioEffectNative.startAutomaticGainControl())
      {
        applySoftwareAutomaticGainControl(AutomaticGainControlMode.OFF);
      }
      else
      {
        // The native effect is stopped explicitly in case an earlier configuration left it
        // running.
        mAudioEffectNative.stopAutomaticGainControl();
        applySoftwareAutomaticGainControl(AutomaticGainControlMode.DEFAULT);
      }
    }
    else if(mode.equals(AutomaticGainControlMode.NATIVE))
    {
      // Native, software if native cannot be started
      if(mAudioEffectNative.startAutomaticGainControl())
      {
        applySoftwareAutomaticGainControl(AutomaticGainControlMode.OFF);
      }
      else
      {
        mAudioEffectNative.stopAutomaticGainControl();
        applySoftwareAutomaticGainControl(AutomaticGainControlMode.DEFAULT);
      }
    }
    else
    {
      // Software
      mAudioEffectNative.stopAutomaticGainControl();
      applySoftwareAutomaticGainControl(mode);
    }
  }

  /**
   * Helper method for applying the given basic software algorithm enablement
   * and handle target level
   *
   * @param mode the software AGC mode to apply
   */
  private void applySoftwareAutomaticGainControl(AutomaticGainControlMode mode)
  {
    mLogger.logI("applySoftwareAutomaticGainControl", ": {0}", mode);
    // Configure the requested audio effect (software always configured it is just enabled or not)
    if (null != mAudioEffectSoftware)
    {
      // The configuration is pushed only if the software effect accepted the mode and the mode is
      // not OFF, so a disabled AGC is never reconfigured.
      if(mAudioEffectSoftware.setAutomaticGainControlMode(mode))
      {
        if(!mode.equals(AutomaticGainControlMode.OFF))
        {
          mAudioEffectSoftware.setAutomaticGainControlConfiguration(getAutomaticGainControlConfiguration());
        }
      }
    }
    else
    {
      mLogger.logE("applySoftwareAutomaticGainControl", "mAudioEffectSoftware is null");
    }
  }

  /**
   * Helper method to handle setting echo cancellation in software or hardware
   * according to user settings.  This method should only be called when a audio session is active
   */
  private void applyEchoCancellation()
  {
    // Same selection rules as automatic gain control, with an added mobile mode choice in the
    // software path.
    EchoCancellationMode mode = getEchoCancellationMode();

    if(mode.equals(EchoCancellationMode.OFF))
    {
      mAudioEffectNative.stopEchoCancellation();
      applySoftwareEchoCancellation(EchoCancellationMode.OFF);
    }
    else if(mode.equals(EchoCancellationMode.DEFAULT))
    {
      // Default, select based on device capability, BT connected?
      AudioAlgorithm algorithm = getDefaultAudioAlgorithm(AudioEffect.ECHO_CANCELLATION);
      if(algorithm.equals(AudioAlgorithm.OFF))
      {
        mAudioEffectNative.stopEchoCancellation();
        applySoftwareEchoCancellation(EchoCancellationMode.OFF);
      }
      else if(algorithm.equals(AudioAlgorithm.ANDROID) && mAudioEffectNative.startEchoCancellation())
      {
        // Calls the software effect directly, so mobile mode is not touched in this case, unlike
        // applySoftwareEchoCancellation.
        mAudioEffectSoftware.setEchoCancellationMode(EchoCancellationMode.OFF);
      }
      else
      {
        mAudioEffectNative.stopEchoCancellation();
        applySoftwareEchoCancellation(EchoCancellationMode.DEFAULT);
      }
    }
    else if(mode.equals(EchoCancellationMode.NATIVE))
    {
      // Native, software if native cannot be started
      if(mAudioEffectNative.startEchoCancellation())
      {
        applySoftwareEchoCancellation(EchoCancellationMode.OFF);
      }
      else
      {
        mAudioEffectNative.stopEchoCancellation();
        applySoftwareEchoCancellation(EchoCancellationMode.DEFAULT);
      }
    }
    else
    {
      // Just software
      mAudioEffectNative.stopEchoCancellation();
      applySoftwareEchoCancellation(mode);
    }
  }

  /**
   * Helper method for applying the given basic software algorithm enablement
   * and handle mobile mode state configuration
   *
   * @param mode the software echo cancellation mode to apply
   */
  private void applySoftwareEchoCancellation(EchoCancellationMode mode)
  {
    mLogger.logI("applySoftwareEchoCancellation", ": {0}", mode);
    // Configure the requested audio effect (software always configured it is just enabled or not)
    if(mAudioEffectSoftware.setEchoCancellationMode(mode))
    {
      // select the mobile mode according to the active device
      if(mode.equals(EchoCancellationMode.MOBILE) || mode.equals(EchoCancellationMode.DEFAULT))
      {
        // Each getActiveDevice call takes the read lock again and asks the device manager afresh.
        if (getActiveDevice().equals(AudioDevice.speaker))
        {
          mAudioEffectSoftware.setEchoCancellationMobileMode(EchoCancellationMobileMode.SPEAKERPHONE);
        }
        else if (getActiveDevice().getType() != AudioDevice.Type.BLUETOOTH_HEADSET)
        {
          mAudioEffectSoftware.setEchoCancellationMobileMode(EchoCancellationMobileMode.QUIET_EARPIECE_OR_HEADSET);
        }
        else
        {
          mAudioEffectSoftware.setEchoCancellationMobileMode(EchoCancellationMobileMode.DEFAULT);
        }
      }
    }
  }

  /**
   * Helper method to handle setting noise suppression in software or hardware
   * according to user settings.  This method should only be called when a audio
   * session is active
   */
  private void applyNoiseSuppression()
  {
    // Same selection rules as automatic gain control. The software effect is set directly, with no
    // extra configuration step.
    NoiseSuppressionMode mode = getNoiseSuppressionMode();

    if(mode.equals(NoiseSuppressionMode.OFF))
    {
      mAudioEffectNative.stopNoiseSuppression();
      mAudioEffectSoftware.setNoiseSuppressionMode(NoiseSuppressionMode.OFF);
    }
    else if(mode.equals(NoiseSuppressionMode.DEFAULT))
    {
      // Default, select based on device capability, BT connected?
      AudioAlgorithm algorithm = getDefaultAudioAlgorithm(AudioEffect.NOISE_SUPPRESSION);
      if(algorithm.equals(AudioAlgorithm.OFF))
      {
        mAudioEffectNative.stopNoiseSuppression();
        mAudioEffectSoftware.setNoiseSuppressionMode(NoiseSuppressionMode.OFF);
      }
      else if(algorithm.equals(AudioAlgorithm.ANDROID) && mAudioEffectNative.startNoiseSuppression())
      {
        mAudioEffectSoftware.setNoiseSuppressionMode(NoiseSuppressionMode.OFF);
      }
      else
      {
        mAudioEffectNative.stopNoiseSuppression();
        mAudioEffectSoftware.setNoiseSuppressionMode(NoiseSuppressionMode.DEFAULT);
      }
    }
    else if(mode.equals(NoiseSuppressionMode.NATIVE))
    {
      // Native, software if native cannot be started
      if(mAudioEffectNative.startNoiseSuppression())
      {
        mAudioEffectSoftware.setNoiseSuppressionMode(NoiseSuppressionMode.OFF);
      }
      else
      {
        mAudioEffectNative.stopNoiseSuppression();
        mAudioEffectSoftware.setNoiseSuppressionMode(NoiseSuppressionMode.DEFAULT);
      }
    }
    else
    {
      // Just software
      mAudioEffectNative.stopNoiseSuppression();
      mAudioEffectSoftware.setNoiseSuppressionMode(mode);
    }
  }

  /**
   * Helper to notify the native implementation of a change in active device
   *
   * @param ad the new active device
   */
  private void updateAudioDevice(AudioDevice ad)
  {
    // The ad parameter is not forwarded; the native side is always sent the value 0.
    setAudioDevice(0);  //set device in native implementation
  }

  /**
   * Called by callback from Java VoiceCallSession to set as capture starting
   *
   * @param sessionId the sessionId of the starting session or -1 if null
   */
  @Override
  public void onStartRecording(int sessionId)
  {
    mRWLock.readLock().lock();
    try
    {
      // config for this capture session
      setAudioSessionId(sessionId);

      if (mAudioDeviceManager != null)
      {
        mAudioDeviceManager.setRecordingStateOn(true, sessionId);
      }
      else
      {
        mLogger.logE("onStartRecording", "mAudioDeviceManager is null");
      }
    }catch(Exception exp)
    {
      mLogger.logE("onStartRecording", "Exception: {0}", exp);
    } finally
    {
      mRWLock.readLock().unlock();
    }
  }

  /**
   * Called by callback from Java VoiceCallSession to set as capture stopping
   *
   * @param sessionId the sessionId of the stopping session or -1 if null
   */
  @Override
  public void onStopRecording(int sessionId)
  {
    mRWLock.readLock().lock();
    try
    {
      if (mAudioDeviceManager != null)
      {
        // Reverse of onStartRecording: the device manager is told first, and then the session is
        // cleared, which stops the native effects.
        mAudioDeviceManager.setRecordingStateOn(false, sessionId);
      }
      else
      {
        mLogger.logE("onStopRecording", "mAudioDeviceManager is null");
      }

      // remove the session for this capture session
      setAudioSessionId(-1);
    }catch(Exception exp)
    {
      mLogger.logE("onStopRecording", "Exception: {0}", exp);
    } finally
    {
      mRWLock.readLock().unlock();
    }
  }

  @Override
  public void onInitPlayback()
  {
    // not used
  }

  @Override
  public void onInitRecording()
  {
    // not used
  }

  /**
   * Called by callback from Java VoiceCallSession to set as playback starting
   *
   * @param sessionId the sessionId of the starting session or -1 if null
   */
  @Override
  public void onStartPlayback(int sessionId)
  {
    mRWLock.readLock().lock();
    try
    {
      if (mAudioDeviceManager != null)
      {
        mAudioDeviceManager.setPlaybackStateOn(true, sessionId);
      }
      else
      {
        mLogger.logE("onStartPlayback", "mAudioDeviceManager is null");
      }
    }catch(Exception exp)
    {
      mLogger.logE("onStartPlayback", "Exception: {0}", exp);
    } finally
    {
      mRWLock.readLock().unlock();
    }
  }

  /**
   * Called by callback from Java VoiceCallSession to set as playback stopping
   *
   * @param sessionId the sessionId of the stopping session or -1 if null
   */
  @Override
  public void onStopPlayback(int sessionId)
  {
    mRWLock.readLock().lock();
    try
    {
      if (mAudioDeviceManager != null)
      {
        mAudioDeviceManager.setPlaybackStateOn(false, sessionId);
      }
      else
      {
        mLogger.logE("onStopPlayback", "mAudioDeviceManager is null");
      }
    }catch(Exception exp)
    {
      mLogger.logE("onStopPlayback", "Exception: {0}", exp);
    } finally
    {
      mRWLock.readLock().unlock();
    }
  }

  /**
   * Implemented in native code; not guarded by the lock.
   */
  @Override
  public native boolean setDscp(int dscp);

  //native calls
  private native void createNativeObject(long nativeMediaEngine);
  /**
   * The native methods below act on the object made by createNativeObject and are only valid until
   * shutdown calls destroy().
   */
  private native void setAudioDevice(int audioDevice);
  private native void setAudioMute(boolean enableMuteForApplication);
  private native boolean getAudioMute();
  private native void setSpeakerMute(boolean enableMuteForApplication);
  private native boolean getSpeakerMute();
}
