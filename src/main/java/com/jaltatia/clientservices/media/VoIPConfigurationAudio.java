package com.jaltatia.clientservices.media;

import android.os.Build;

import com.jaltatia.clientservices.common.Layer2PriorityMarking;

import java.util.List;
import java.util.Vector;

/**
 * Class allowing to store the Audio Codecs configuration parameters
 */
public class VoIPConfigurationAudio {
    /**
     * Holds plain settings with no validation; setters store whatever they are given, including
     * null, and getters hand back the stored reference.
     */
    private EchoCancellationMode                    mEchoCancellationMode;
    private EchoCancellationMobileMode              mEchoCancellationMobileMode;
    private NoiseSuppressionMode                    mTransmitNoiseSuppressionMode;
    private NoiseSuppressionMode                    mReceiveNoiseSuppressionMode;
    private BackgroundNoiseGenerationMode           mBackgroundNoiseGenerationMode;
    private VoiceActivityDetectionMode              mVoiceActivityDetectionMode;
    private AutomaticGainControlMode                mTransmitAutomaticGainControlMode;
    private AutomaticGainControlMode                mReceiveAutomaticGainControlMode;
    private AutomaticGainControlConfiguration       mAutomaticGainControlConfiguration;
    private boolean                                 mDisableSilenceSup;
    private OpusCodecProfileMode                    mOpusCodecMode;
    private boolean                                 mMediaEncryptionEnabled;
    private int                                     mDscpAudio;
    private boolean                                 mAutomaticDscpConfigurationEnabled;
    private int                                     mFirstPingInterval;
    private int                                     mPeriodicPingInterval;
    private int                                     mMinPortRange;
    private int                                     mMaxPortRange;
    private int                                     mDtmfPayloadType;
    private int                                     mOpusPayloadType;
    private List<Integer>                           mCodecList;
    private List<AudioCodec>                        mAudioCodecList;
    private String                                  mToneFilePath;
    private DSCPPrecedenceConfiguration             mDSCPConfig;
    private Layer2PriorityMarking                   mLayer2Priority;

    /**
     * Constructs VoIPConfigurationAudio object
     */
    public VoIPConfigurationAudio() {
        // Every enum field starts at a non-null value so equals can compare them with == without
        // null checks on a fresh object.
        mEchoCancellationMode = EchoCancellationMode.DEFAULT;
        mEchoCancellationMobileMode = EchoCancellationMobileMode.DEFAULT;
        mTransmitNoiseSuppressionMode = NoiseSuppressionMode.DEFAULT;
        mReceiveNoiseSuppressionMode = NoiseSuppressionMode.DEFAULT;
        mBackgroundNoiseGenerationMode = BackgroundNoiseGenerationMode.DEFAULT;
        mVoiceActivityDetectionMode = VoiceActivityDetectionMode.DEFAULT;
        mTransmitAutomaticGainControlMode = AutomaticGainControlMode.DEFAULT;
        mReceiveAutomaticGainControlMode = AutomaticGainControlMode.DEFAULT;
        // A fresh AGC object per instance, so the three-argument setter can mutate it without
        // reaching another configuration's copy.
        mAutomaticGainControlConfiguration = new AutomaticGainControlConfiguration();
        // True here means silence suppression is off by default, matching the setter's note.
        mDisableSilenceSup = true;
        mOpusCodecMode = OpusCodecProfileMode.WIDE_BAND;
        mMediaEncryptionEnabled = false;
        // Audio DSCP default; the getter documents the valid range as 0-63.
        mDscpAudio = 46;
        mAutomaticDscpConfigurationEnabled = true;
        mFirstPingInterval = 2;
        mPeriodicPingInterval = 15;
        // Default audio port window is 1024-1535 inclusive, 512 ports, ending just below the video
        // default of 1536.
        mMinPortRange = 1024;
        mMaxPortRange = 1535;
        // Both defaults sit inside the 96-127 dynamic payload range the getters document, and
        // differ from each other.
        mDtmfPayloadType = 120;
        mOpusPayloadType = 116;
        // Codec lists start empty rather than null, so the array getters return a zero-length
        // array instead of throwing.
        mCodecList = new Vector<Integer>();
        mAudioCodecList = new Vector<AudioCodec>();
        // Empty path is the documented default.
        mToneFilePath = "";
        // Null means no precedence configuration was set; getDSCPPrecedenceConfiguration returns
        // null until a setter is called.
        mDSCPConfig = null;
        mLayer2Priority = Layer2PriorityMarking.BEST_EFFORT;

        // Must run last so the model overrides replace the defaults above rather than being
        // overwritten by them.
        forceValuesForCustomModels();
    }

    /**
     * Forces configuration values to overwrite default values for the Android devices
     * those require workarounds.
     */
    private void forceValuesForCustomModels() {
        // Build.MODEL is compared by exact string; a model not listed keeps every default.
        switch (Build.MODEL) {
            case "SM-G930W8":
            case "SM-G935W8":
            case "SM-G950U":
            case "SM-A720F":
            case "SM-A320FL":
                // Only these two fields are overridden; a later setter call still replaces them.
                mEchoCancellationMode = EchoCancellationMode.MOBILE;
                mTransmitNoiseSuppressionMode = NoiseSuppressionMode.HIGH_SUPPRESSION;
                break;
        }
    }

    /**
     * This method allows to set echo cancellation mode
     * @param mode - settings what mode of echo cancellation should be used: full or mobile.
     */
    public void setEchoCancellationMode(EchoCancellationMode mode) {
        mEchoCancellationMode = mode;
    }

    /**
     * This method allows to query echo cancellation mode.
     * Note: The method returns previously configured mode value or the default mode value if not
     * configured.
     * @return set echo cancellation mode
     */
    public EchoCancellationMode getEchoCancellationMode() {
        return mEchoCancellationMode;
    }

    /**
     * This method allows to set echo cancellation mode for mobile devices
     * @param mode - settings what mode of echo cancellation is used for mobile devices.
     */
    public void setEchoCancellationMobileMode(EchoCancellationMobileMode mode) {
        mEchoCancellationMobileMode = mode;
    }

    /**
     * This method allows to query echo cancellation mode of mobile devices
     * Note: The method returns previously configured mode value or the default mode value if not
     * configured.
     * @return set echo cancellation mode for mobile device
     */
    public EchoCancellationMobileMode getEchoCancellationMobileMode() {
        return mEchoCancellationMobileMode;
    }

    /**
     * This method allows to set level of background noise suppression applied on the transmitted signal
     * @param mode - @see NoiseSuppressionMode
     */
    public void setTransmitNoiseSuppressionMode(NoiseSuppressionMode mode) {
        mTransmitNoiseSuppressionMode = mode;
    }

    /**
     * This method allows to query level of noise suppression applied on the transmitted signal
     * Note: The method returns previously configured suppression value or a default value if not
     * configured.
     * @return transmit noise suppression mode
     */
    public NoiseSuppressionMode getTransmitNoiseSuppressionMode() {
        return mTransmitNoiseSuppressionMode;
    }

    /**
     * This method allows to set level of noise suppression applied on the received signal
     * @param mode - @see NoiseSuppressionMode
     */
    public void setReceiveNoiseSuppressionMode(NoiseSuppressionMode mode) {
        mReceiveNoiseSuppressionMode = mode;
    }

    /**
     * This method allows to query level of noise suppression applied on the received signal
     * Note: The method returns previously configured suppression value or a default value if not
     * configured.
     * @return receive noise suppression mode
     */
    public NoiseSuppressionMode getReceiveNoiseSuppressionMode() {
        //on the Vantage platform noise suppression of the received signal is always off
        if(MediaServicesInstance.IsVantagePlatform()) {
            return NoiseSuppressionMode.OFF;
        }
        return mReceiveNoiseSuppressionMode;
    }

    /**
     * This method allows to set the level of background noise signals added to the transmitted signal
     * Note: By default the "DEFAULT" mode is used.
     * @param mode - @see BackgroundNoiseGenerationMode
     */
    public void setBackgroundNoiseGenerationMode(BackgroundNoiseGenerationMode mode) {
        mBackgroundNoiseGenerationMode = mode;
    }

    /**
     * This method allows to query level of background noise generation mode settings
     * Note: The method returns previously configured generation mode value or a default value if not
     * configured.
     * @return set back ground noise generation mode
     */
    public BackgroundNoiseGenerationMode getBackgroundNoiseGenerationMode() {
        //on the Vantage platform background noise generation is always off
        if(MediaServicesInstance.IsVantagePlatform()) {
            return BackgroundNoiseGenerationMode.OFF;
        }
        return mBackgroundNoiseGenerationMode;
    }

    /**
     * This method allows to set the Voice Activity Detection thresholds with the specified mode settings
     * @param mode - @see VoiceActivityDetectionMode
     */
    public void setVoiceActivityDetectionMode(VoiceActivityDetectionMode mode) {
        mVoiceActivityDetectionMode = mode;
    }

    /**
     * This method allows to query previously set VAD threshold. Note that default value will be returned if no
     * new value were explicitly set.
     * @return set VoiceActivityDetection mode
     */
    public VoiceActivityDetectionMode getVoiceActivityDetectionMode() {
        return mVoiceActivityDetectionMode;
    }

    /**
     * This method allows to set the Automatic Gain Control settings for the audio signal to be
     * transmitted.
     * @param mode - @see AutomaticGainControlMode
     */
    public void setTransmitAutomaticGainControlMode(AutomaticGainControlMode mode) {
        mTransmitAutomaticGainControlMode = mode;
    }

    /**
     * This method allows to query currently configured AGC settings for transmitted audio signal
     * Note: default value will be returned if AGC setting were not explicitly configured.
     * @return currently configured Automatic Gain Control mode for transmit signal
     */
    public AutomaticGainControlMode getTransmitAutomaticGainControlMode() {
        return mTransmitAutomaticGainControlMode;
    }

    /**
     * This method allows to set the Automatic Gain Control settings for the received audio signal.
     * @param mode - @see AutomaticGainControlMode
     */
    public void setReceiveAutomaticGainControlMode(AutomaticGainControlMode mode) {
        mReceiveAutomaticGainControlMode = mode;
    }

    /**
     * This method allows to query the Automatic Gain Control settings for the received audio signal.
     * @return AutomaticGainControlMode
     */
    public AutomaticGainControlMode getReceiveAutomaticGainControlMode() {
        //on the Vantage platform AGC of the received signal is always off
        if(MediaServicesInstance.IsVantagePlatform()) {
            return AutomaticGainControlMode.OFF;
        }
        return mReceiveAutomaticGainControlMode;
    }

    /**
     * This method allows to set fine grained values for several parameters of Automatic Gain Control
     * unit.
     * @param limiterEnabled  - Whether the limiting gain of AGC is enabled.
     * @param targetLeveldBOv - Target level (desired signal level by AGC at its output) in dBOv
     *                        (Decibels from Overload)
     * @param digitalCompressionGaindB - Maximum digital compression supported by AGC in dB
     */
    public void setAutomaticGainControlConfiguration(boolean limiterEnabled, int targetLeveldBOv, int digitalCompressionGaindB) {
        // Mutates the held AGC object in place; if that object was passed in through the other
        // overload, the caller's instance changes too.
        mAutomaticGainControlConfiguration.setLimiterEnabled(limiterEnabled);
        mAutomaticGainControlConfiguration.setTargetLeveldBOv(targetLeveldBOv);
        mAutomaticGainControlConfiguration.setDigitalCompressionGaindB(digitalCompressionGaindB);
    }

    /**
     * This method allows to set fine grained values for several parameters of Automatic Gain Control
     *  unit.
     * @param config - reference to AutomaticGainControlConfiguration object allowing to access
     *                 the AGC fine grained setting values.
     */
    public void setAutomaticGainControlConfiguration(AutomaticGainControlConfiguration config) {
        // Stores the reference as given; null is accepted, and the three-argument overload would
        // then throw NullPointerException.
        mAutomaticGainControlConfiguration = config;
    }

    /**
     * This method allows to query previously configured AGC fine grained settings
     * Note: default values are returned unless new values explicitly specified via appropriate methods
     * of this class or AutomaticGainControlConfiguration
     * @return AutomaticGainControlConfiguration
     */
    public AutomaticGainControlConfiguration getAutomaticGainControlConfiguration() {
        return mAutomaticGainControlConfiguration;
    }

    /**
     * This method allows to enable or disable silence suppression
     * Note: silence suppression is disabled by default i.e. parameter is set to true
     * @param disable - whether silence suppression should be disabled or not
     */
    public void setDisableSilenceSup(boolean disable) {
        mDisableSilenceSup = disable;
    }

    /**
     * This method allows to query current state of Silence Suppression configuration
     * @return whether silence suppression is disabled, or not
     */
    public boolean getDisableSilenceSup() {
        return mDisableSilenceSup;
    }

    /**
     * This method allows to set OPUS audio RTP stream payload type
     * Note: PT shall be in range 96-127
     * @param opusPayloadType - OPUS payload type
     */
    public void setOpusPayloadType( int opusPayloadType ) {
        // No range check; values outside 96-127 are stored unchanged.
        mOpusPayloadType = opusPayloadType;
    }

    /**
     * This method returns set OPUS audio RTP stream payload type
     * Note: PT shall be in range 96-127
     * @return set OPUS payload type
     */
    public int getOpusPayloadType() {
        return mOpusPayloadType;
    }

    /**
     * This method allows to specify which codec profile should be used for OPUS
     * @param mode  - @see OpusCodecProfileMode specifying profile for OPUS codec
     */
    public void setOpusMode(OpusCodecProfileMode mode) {
        mOpusCodecMode = mode;
    }

    /**
     * This method allows to query configured OPUS codec mode setting.
     * Note: default value will be returned if explicit value for mode was not set yet.
     * @return OpusCodecProfileMode specifying which profile should be used for OPUS codec
     */
    public OpusCodecProfileMode getOpusMode() {
        return mOpusCodecMode;
    }

    /**
     * This method allows to enable or disable Media Encryption
     * Note: Media Encryption is disabled by default, so appropriate value is 'false' for this parameter
     * @param enable - whether Media Encryption should be enabled or not
     */
    public void setMediaEncryptionEnabled(boolean enable) {
        mMediaEncryptionEnabled = enable;
    }

    /**
     * This method allows to query the current state of Media Encryption.
     * Note: Media Encryption feature is disabled by default
     * @return whether Media Encryption is enabled, or not
     */
    public boolean getMediaEncryptionEnabled() {
        return mMediaEncryptionEnabled;
    }

    /**
     * This method allows to specify DSCP precedence settings i.e. what DSCP audio mode is used.
     * @param config - @see DSCPPrecedenceConfiguration specifying precedence level to use
     */
    public void setDSCPPrecedenceConfiguration(DSCPPrecedenceConfiguration config){
        mDSCPConfig = config;
    }

    /**
     * This method allows to query currently set DSCP precedence settings for audio data stream
     * Note: default value will be returned if explicit value wasn't specified via
     * setDSCPPrecedenceConfiguration method
     * @return currently set DSCP precedence settings
     */
    public DSCPPrecedenceConfiguration getDSCPPrecedenceConfiguration(){
        return mDSCPConfig;
    }
    
    /**
    * This method allows to set the DSCP audio value. Range is 0-63
    * @param value from 0 to 63
    */
    public void setDscpAudio( int value ) {
        // No clamping to 0-63 is done here.
        mDscpAudio = value;
    }

    /**
     * This method returns the DSCP audio current value. Range is 0-63
     * @return DSCP audio
     */
    public int getDscpAudio() {
        return mDscpAudio;
    }

    /**
     * This method enables or disables the automatic configuration of DSCP audio
     * Note: automatic configuration of DSCP for audio stream is enabled by default
     * @param enable - whether automatic configuration of DCSP precedence should be enabled
     */
    public void setAutomaticDscpConfigurationEnabled(boolean enable) {
        mAutomaticDscpConfigurationEnabled = enable;
    }

    /**
     * This method returns if automatic configuration of DSCP audio is enabled or disabled.
     * Note: True is default value
     * @return true if DSCP is enabled, false if DSCP is disabled
     */
    public boolean isAutomaticDscpConfigurationEnabled() {
        return mAutomaticDscpConfigurationEnabled;
    }

    /**
     * This method set first audio ping interval
     * @param interval - interval of the first ping packet, positive value in seconds
     */
    public void setFirstPingInterval(int interval) {
        mFirstPingInterval = interval;
    }

    /**
     * This method returns the previously set value of interval for first ping audio packet
     * Note:  default value will be returned if explicit value wasn't specified via setFirstPingInterval method
     * @return First Ping interval
     */
    public int getFirstPingInterval() {
        return mFirstPingInterval;
    }

    /**
     * This method set periodic audio ping interval
     * @param   interval - interval of the periodic ping packet, positive value in seconds
     */
    public void setPeriodicPingInterval( int interval ) {
        mPeriodicPingInterval = interval;
    }

    /**
     * This method returns the previously set value of interval for periodic audio ping packets
     * Note:  default value will be returned if explicit value wasn't specified via setPeriodicPingInterval method
     * @return Periodic Ping interval
     */
    public int getPeriodicPingInterval() {
        return mPeriodicPingInterval;
    }

    /**
     * This method set the audio minimum port range
     * @param port - minimum port
     */
    public void setMinPortRange( int port ) {
        // Min and max are set independently; nothing keeps min at or below max.
        mMinPortRange = port;
    }

    /**
     * This method returns the audio minimum port range
     * @return Min port range
     */
    public int getMinPortRange() {
        return mMinPortRange;
    }

    /**
     * This method set the audio maximum port range
     * @param port - maximum port
     */
    public void setMaxPortRange( int port ) {
        mMaxPortRange = port;
    }

    /**
     * This method returns the audio maximum port range
     * @return Max port range
     */
    public int getMaxPortRange() {
        return mMaxPortRange;
    }

    /**
     * This method allows to set telephony-event payload type for audio data stream
     * Note: PT shall be in range 96-127
     * @param payloadType desired value of telephony-event payload, from range 96-127
     */
    public void setTelephonyEventPayloadType( int payloadType ) {
        mDtmfPayloadType = payloadType;
    }

    /**
     * This method allows to query currently set telephony-event payload type for audio data stream
     * Note: default value will be returned if explicit value wasn't specified via setTelephonyEventPayloadType method
     * @return the payload type value
     */
    public int getTelephonyEventPayloadType() {
        return mDtmfPayloadType;
    }

    /**
     * This method allows to set Audio codec list.
     * @param codecList - codec list to be used in negotiation
     */
    public void setCodecList(List<Integer> codecList) {
        // instanceof is false for null, so a null list leaves the current list in place; otherwise
        // the elements are copied so later changes to the caller's list do not show here.
        if (codecList instanceof List)
            mCodecList = new Vector<Integer>(codecList);
    }

    /**
     * This method allows to query Audio codec list
     * @return array of ints where items correspond to the audio codecs from the list
     */
    public int[] getCodecList() {
        // A null element in the list would throw NullPointerException when unboxed into the int
        // array.
        int[] retCodecList = new int[mCodecList.size()];
        for (int i = 0; i < mCodecList.size(); i++)
        {
            retCodecList[i] = mCodecList.get(i);
        }
        return retCodecList;
    }


    /**
     * Sets list of audio codecs used (and prioritized) during negotiation.
     * @param audioCodecList - list of the audio codecs (@see AudioCodec) to be used in negotiation
     */
    public void setAudioCodecList(List<AudioCodec> audioCodecList) {
        // Null is ignored; a non-null list is copied, keeping the caller's order, which sets
        // negotiation priority.
        if (audioCodecList instanceof List)
            mAudioCodecList = new Vector<AudioCodec>(audioCodecList);
    }

    /**
     * Returns list of the audio codecs to be used in negotiation
     * @return array of @see AudioCodec items
     */
    public AudioCodec[] getAudioCodecList() {
        // The array is new but its elements are the same AudioCodec objects held in the list.
        AudioCodec[] retCodecList = new AudioCodec[mAudioCodecList.size()];
        for (int i = 0; i < mAudioCodecList.size(); i++)
        {
            retCodecList[i] = mAudioCodecList.get(i);
        }
        return retCodecList;
    }

    /**
     * Sets tone file path.
     * Note: Default value is an empty string.
     * @param path              the path to the tone file
     */
    public void setToneFilePath(String path) { mToneFilePath = path; }

    /**
     * Returns previously configured path to tone file. The configured value is returned.
     * default value is returned if no new path was set
     * @return the path to the tone file
     */
    public String getToneFilePath() { return mToneFilePath; }

    /**
     * Not part of equals, so two configurations differing only in layer 2 marking compare equal.
     */
    public void setLayer2Marking(Layer2PriorityMarking priority) { mLayer2Priority = priority; }

    public Layer2PriorityMarking getLayer2Marking() { return mLayer2Priority; }

    /**
     * hashCode is not overridden, so equal objects may hash differently in hash-based collections.
     */
    @Override
    public boolean equals(Object obj) {

        if (null == obj) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if ( !(obj instanceof VoIPConfigurationAudio) ) {
            return false;
        }

        final VoIPConfigurationAudio other = (VoIPConfigurationAudio) obj;

        // Enums compare by identity; objects and lists by null-safe equals, with list order
        // significant.
        return (
            mEchoCancellationMode == other.mEchoCancellationMode &&
            mEchoCancellationMobileMode == other.mEchoCancellationMobileMode &&
            mTransmitNoiseSuppressionMode == other.mTransmitNoiseSuppressionMode &&
            mReceiveNoiseSuppressionMode == other.mReceiveNoiseSuppressionMode &&
            mBackgroundNoiseGenerationMode == other.mBackgroundNoiseGenerationMode &&
            mVoiceActivityDetectionMode == other.mVoiceActivityDetectionMode &&
            mTransmitAutomaticGainControlMode == other.mTransmitAutomaticGainControlMode &&
            mReceiveAutomaticGainControlMode == other.mReceiveAutomaticGainControlMode &&
            mDisableSilenceSup == other.mDisableSilenceSup &&
            mOpusCodecMode == other.mOpusCodecMode &&
            mMediaEncryptionEnabled == other.mMediaEncryptionEnabled &&
            mDscpAudio == other.mDscpAudio &&
            mFirstPingInterval == other.mFirstPingInterval &&
            mPeriodicPingInterval == other.mPeriodicPingInterval &&
            mMinPortRange == other.mMinPortRange &&
            mMaxPortRange == other.mMaxPortRange &&
            mDtmfPayloadType == other.mDtmfPayloadType &&
            mOpusPayloadType == other.mOpusPayloadType &&
            mAutomaticDscpConfigurationEnabled == other.mAutomaticDscpConfigurationEnabled &&
            (
                mAutomaticGainControlConfiguration == null ?
                    other.mAutomaticGainControlConfiguration == null:
                    mAutomaticGainControlConfiguration.equals(other.mAutomaticGainControlConfiguration)
            ) &&
            (
                mToneFilePath == null ?
                    other.mToneFilePath == null:
                    mToneFilePath.equals(other.mToneFilePath)
            ) &&
            (
                mDSCPConfig == null ?
                    other.mDSCPConfig == null:
                    mDSCPConfig.equals(other.mDSCPConfig)
            ) &&
            (
                mCodecList == null ?
                    other.mCodecList == null:
                    mCodecList.equals(other.mCodecList)
            ) &&
            (
                mAudioCodecList == null ?
                    other.mAudioCodecList == null:
                    mAudioCodecList.equals(other.mAudioCodecList)
            )
        );
    }
}
