package com.jaltatia.clientservices.media;

import com.jaltatia.clientservices.common.Layer2PriorityMarking;

/**
 * <p> This class allows to store the Video Codecs configuration parameters.
 */
public class VoIPConfigurationVideo {
    /**
     * Like the audio class, plain settings with no validation in any setter.
     */
    private boolean                     mEnabled;
    private boolean                     mCpuAdaptiveVideoEnabled;
    private int                         mDscpVideo;
    private boolean                     mAutomaticDscpConfigurationEnabled;
    private int                         mFirstVideoPingInterval;
    private int                         mPeriodicVideoPingInterval;
    private int                         mMinPortRange;
    private int                         mMaxPortRange;
    private boolean                     mEnableMultipleVideoStreamSupport;
    private int                         mAnyNetworkBandwidthLimitKbps;
    private int                         mCellularNetworkBandwidthLimitKbps;
    private BfcpTransportMode           mBfcpMode;
    private CongestionControlAlgorithm  mCongestionControlAlgorithm;
    private MaxVideoResolution          mMaxVideoResolution;
    private ForwardErrorCorrection      mForwardErrorCorrection;
    private VideoCodecVendor            mVideoCodecVendor;
    private DSCPPrecedenceConfiguration mDSCPConfig;
    private boolean                     mRetransmissionEnabled;
    private boolean                     mH264HighProfileEnabled;
    private Layer2PriorityMarking       mLayer2Priority;
    
    /** 
     * Constructs VoIPConfigurationVideo object.
     */
    public VoIPConfigurationVideo()
    {
        // Video is enabled by default; enum fields all start non-null so equals can use == and the
        // deprecated String getters do not throw on a fresh object.
        mEnabled = true;
        mCpuAdaptiveVideoEnabled = true;
        // Video DSCP default differs from the audio default of 46, so the two streams can be told
        // apart.
        mDscpVideo = 34;
        mAutomaticDscpConfigurationEnabled = true;
        mFirstVideoPingInterval = 2;
        mPeriodicVideoPingInterval = 15;
        // Default video port window 1536-2047 inclusive, 512 ports, directly after the audio
        // default window.
        mMinPortRange = 1536;
        mMaxPortRange = 2047;
        // Default limits in kbps: 1280 on any network, 512 on cellular.
        mAnyNetworkBandwidthLimitKbps = 1280;
        mCellularNetworkBandwidthLimitKbps = 512;
        mEnableMultipleVideoStreamSupport = false;
        mBfcpMode = BfcpTransportMode.DISABLED;
        mCongestionControlAlgorithm = CongestionControlAlgorithm.GOOGLE;
        mMaxVideoResolution = MaxVideoResolution.MAX_AUTO;
        mForwardErrorCorrection = ForwardErrorCorrection.NONE;
        mVideoCodecVendor = VideoCodecVendor.RADVISION;
        // Null until set; the getter returns null, not a default object.
        mDSCPConfig = null;
        mRetransmissionEnabled = true;
        mH264HighProfileEnabled = true;
        mLayer2Priority = Layer2PriorityMarking.BEST_EFFORT;
    }

    /**
     * This method allows to set enabled status for Video Codec.
     * @param enable Boolean value to indicate desired enabled status
     */
    public void setEnabled(boolean enable) { mEnabled = enable; }

    /**
     * This method allows to get enabled status for Video Codec.
     * @return Enabled status of the Video Codec
     */
    public boolean isEnabled() { return mEnabled; }

    /**
     * This method allows to set the CPU adaptive video support for hardware video codec
     * @param value boolean value indicating whether adaptive video support is enabled
     */
    public void setCpuAdaptiveVideoEnabled(boolean value) { mCpuAdaptiveVideoEnabled = value; }

    /**
     * This method allows to retrieve the CPU adaptive video support for hardware video codec
     * @return value boolean value indicating whether adaptive video support is enabled
     */
    public boolean isCpuAdaptiveVideoEnabled() { return mCpuAdaptiveVideoEnabled; }

    /**
     * This method allows to set the DSCP video current value. Range is 0-63
     * @param value int value of precedence
     */
    public void setDscpVideo(int value) { mDscpVideo = value; }

    /**
     * This method returns the DSCP video current value. Range is 0-63
     * @return DSCP video
     */
    public int getDscpVideo() { return mDscpVideo; }

    /**
     * This method enables or disables the automatic configuration of DSCP video
     * @param enable whether automatic DSCP video should be enabled, or not
     */
    public void setAutomaticDscpConfigurationEnabled(boolean enable) {
        // No range check on DSCP or ports in this class; min and max port may be set in any order.
        mAutomaticDscpConfigurationEnabled = enable;
    }

    /**
     * This method returns status of automatic configuration of DSCP video
     * Note: true is by default
     * @return whether the automatic DSCP video is enabled or not
     */
    public boolean isAutomaticDscpConfigurationEnabled() {
        return mAutomaticDscpConfigurationEnabled;
    }

    /**
     * This method sets the interval of the first video ping packet
     * @param interval interval of the first video ping packet
     */
    public void setFirstVideoPingInterval(int interval) { mFirstVideoPingInterval = interval; }

    /**
     * This method returns the interval of the first video ping packet
     * @return previously set value, or default if no value set explicitly
     */
    public int getFirstVideoPingInterval() { return mFirstVideoPingInterval; }

    /**
     * This method sets the interval of the periodic video ping packets
     * @param interval interval of the periodic video ping packets
     */
    public void setPeriodicVideoPingInterval(int interval) { mPeriodicVideoPingInterval = interval; }

    /**
     * This method returns the interval of the periodic video ping packets
     * @return previously set value, or default if no value set explicitly
     */
    public int getPeriodicVideoPingInterval() { return mPeriodicVideoPingInterval; }

    /**
     * This method allows setting minimum port number to be used.
     * @param port minimal port number allowed
     */
    public void setMinPortRange(int port) { mMinPortRange = port; }

    /**
     * This method allows to get minimum port number used for current instance.
     * @return minimal port number used
     */
    public int getMinPortRange() { return mMinPortRange; }

    /**
     * This method allows setting maximum port number to be used.
     * @param port maximal port number allowed
     */
    public void setMaxPortRange(int port) { mMaxPortRange = port; }

    /**
     * This method allows to get maximum port number used for current instance.
     * @return maximal port number used
     */
    public int getMaxPortRange() { return mMaxPortRange; }

    /**
     * This method allows setting the bitrateLimit parameter of the media engine
     * to limit the video data stream for any network
     * @param bandwidth  an integer value (in kbps, range 0-...)
     */
    public void setAnyNetworkBandwidthLimitKbps(int bandwidth){
        // No lower or upper bound is enforced; negative values are stored unchanged.
        mAnyNetworkBandwidthLimitKbps = bandwidth;
    }
    
    /**
     * This method allows to get bandwidth limit for video stream over any network.
     * @return configured bandwidth limit for any network
     */
    public int getAnyNetworkBandwidthLimitKbps() { return mAnyNetworkBandwidthLimitKbps; }

    /**
     * This method allows setting limit for video bitrate over cellular connection.
     * @param  bandwidth limit value for connection over cellular network
     */
    public void setCellularNetworkBandwidthLimitKbps(int bandwidth) {
        mCellularNetworkBandwidthLimitKbps = bandwidth;
    }

    /**
     * This method allows to get video stream bandwidth limit.
     * @return cellular network bandwidth limit
     */
    public int getCellularNetworkBandwidthLimitKbps() {
        return mCellularNetworkBandwidthLimitKbps;
    }

    /**
     * This method allows to set the enableMultipleVideoStreamSupport parameter to configure
     * multiple video stream support
     * @param enable boolean value indicating whether multiple video stream is supported
     */
    public void setEnableMultipleVideoStreamSupport(boolean enable){
        mEnableMultipleVideoStreamSupport = enable;
    }

    /**
     * This method allows to get value of enableMultipleVideoStreamSupport configuration parameter
     * indicating whether multiple video stream is supported
     * @return boolean value indicating whether multiple video stream is supported
     */
    public boolean isMultipleVideoStreamSupport(){
        return mEnableMultipleVideoStreamSupport;
    }

    /**
     * This method allows to set transport mode for BFCP stream.
     * Note: By default the BFCP stream is disabled.
     * @param mode- @see BfcpTransportMode
     */
    public void setBfcpMode(BfcpTransportMode mode){
        mBfcpMode = mode;
    }

    /**
     * Returns BFCP tunnel mode.
     * @return BfcpTransportMode
     */
    public BfcpTransportMode getBfcpTransportMode(){
        return mBfcpMode;
    }

    /**
     * This method allows to query BFCP mode.
     * Deprecated method, use getBfcpTransportMode to get type of BFCP stream.
     * @return BFCP tunnel mode
     */
    @Deprecated
    public String getBfcpMode() { return mBfcpMode.name(); }


    /**
     * This method allows to set congestion control algorithm to be used for Video streaming
     * @param mode '@see CongestionControlAlgorithm'
     */
    public void setCongestionControlAlgorithm(CongestionControlAlgorithm mode){
        mCongestionControlAlgorithm = mode;
    }

    /**
     * This method returns congestion control mode
     * @return CC mode
     */
    public CongestionControlAlgorithm getCongestionControlAlgorithmMode(){
        return mCongestionControlAlgorithm;
    }

    /**
     * This method allows to query congestion control algorithm
     * @return String with congestion control setting
     */
    @Deprecated
    public String getCongestionControlAlgorithm(){
        // Same as the other deprecated getters: name of the constant, and a null mode makes this
        // throw.
        return mCongestionControlAlgorithm.name();
    }

    /**
     * This method allows to set max resolution of outgoing video.
     * @param mode '@see MaxVideoResolution'
     */
    public void setMaxVideoResolution( MaxVideoResolution mode ){
        mMaxVideoResolution = mode;
    }

    /**
     * This method returns configured max video resolution
     * @return MaxVideoResolution
     */
    public MaxVideoResolution getMaxVideoResolutionMode() {
        return mMaxVideoResolution;
    }

    /**
     * This method allows to query max resolution of outgoing video
     * before encoding
     * @return name of the configured max video resolution
     */
    @Deprecated
    public String getMaxVideoResolution(){
        return mMaxVideoResolution.name();
    }

    /**
     * This method allows to set vendor of video codec implementation.
     * Note: By default Radvision codec is used.
     * @param mode - @see VideoCodecVendor
     */
    public void setVideoCodecVendor(VideoCodecVendor mode) { mVideoCodecVendor = mode; }

    /**
     * This method allows to query the vendor of video codec implementation.
     * @return - video codec vendor currently set
     */
    public VideoCodecVendor getVideoCodecVendor() { return mVideoCodecVendor; }

    /**
     * Sets forward error correct property.
     * Note: By default this feature is disabled
     * @param mode '@see ForwardErrorCorrection'
     */
    public void setForwardErrorCorrection(ForwardErrorCorrection mode){
        mForwardErrorCorrection = mode;
    }

    /**
     * Returns previously configured FEC mode.
     * @return ForwardErrorCorrection
     */
    public ForwardErrorCorrection getForwardErrorCorrectionMode() {
        return mForwardErrorCorrection;
    }

    /**
     * Returns previously configured FEC mode.
     * @return String
     */
    @Deprecated
    public String getForwardErrorCorrection(){
        return mForwardErrorCorrection.name();
    }

    /**
     * This method allows to specify DSCP precedence settings i.e. what DSCP Video mode is used.
     * @param config - @see DSCPPrecedenceConfiguration specifying precedence level to use
     */
    public void setDSCPPrecedenceConfiguration(DSCPPrecedenceConfiguration config){
        mDSCPConfig = config;
    }

    /**
     * This method allows to query currently set DSCP precedence settings for video data stream
     * Note: default value will be returned if explicit value wasn't specified via
     * setDSCPPrecedenceConfiguration method
     * @return currently set DSCP precedence settings
     */
    public DSCPPrecedenceConfiguration getDSCPPrecedenceConfiguration(){
        return mDSCPConfig;
    }

    /**
     * Enables or disables packet retransmission.
     * @param enabled whether packet retransmission should be enabled
     */
    public void setRetransmissionEnabled(boolean enabled){
        mRetransmissionEnabled = enabled;
    }

    /**
     * Returns whether the packet retransmission is enabled.
     * @return true if retransmission is enabled, false otherwise
     */
    public boolean getRetransmissionEnabled(){
        return mRetransmissionEnabled;
    }

    /**
     * Allows to configure usage of H.264 encoder HIGH PROFILE
     * @param enabled Boolean value to indicate desired status
     */
    public void setH264HighProfileEnabled(boolean enabled){
        mH264HighProfileEnabled = enabled;
    }

    /**
     * Returns usage of H.264 encoder high profile configuration status
     * @return boolean true if enabled, false otherwise
     */
    public boolean getH264HighProfileEnabled(){
        return mH264HighProfileEnabled;
    }

    /**
     * Layer 2 marking is left out of equals below.
     */
    public void setLayer2Marking(Layer2PriorityMarking priority) { mLayer2Priority = priority; }

    public Layer2PriorityMarking getLayer2Marking() { return mLayer2Priority; }
    
    /**
     * hashCode uses the same fields as equals; the DSCP configuration contributes only whether it
     * is set.
     */
    @Override
    public int hashCode() {
        int result = mEnabled ? 1 : 0;
        result = 31 * result + (mCpuAdaptiveVideoEnabled ? 1 : 0);
        result = 31 * result + mDscpVideo;
        result = 31 * result + mFirstVideoPingInterval;
        result = 31 * result + mPeriodicVideoPingInterval;
        result = 31 * result + mMinPortRange;
        result = 31 * result + mMaxPortRange;
        result = 31 * result + mAnyNetworkBandwidthLimitKbps;
        result = 31 * result + mCellularNetworkBandwidthLimitKbps;
        result = 31 * result + (mEnableMultipleVideoStreamSupport ? 1 : 0);
        result = 31 * result + (mBfcpMode == null ? 0 : mBfcpMode.hashCode());
        result = 31 * result + (mCongestionControlAlgorithm == null ? 0 : mCongestionControlAlgorithm.hashCode());
        result = 31 * result + (mMaxVideoResolution == null ? 0 : mMaxVideoResolution.hashCode());
        result = 31 * result + (mForwardErrorCorrection == null ? 0 : mForwardErrorCorrection.hashCode());
        result = 31 * result + (mRetransmissionEnabled ? 1 : 0);
        result = 31 * result + (mVideoCodecVendor == null ? 0 : mVideoCodecVendor.hashCode());
        result = 31 * result + (mH264HighProfileEnabled ? 1 : 0);
        result = 31 * result + (mAutomaticDscpConfigurationEnabled ? 1 : 0);
        result = 31 * result + (mDSCPConfig == null ? 0 : 1);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        
        if (null == obj) {
            return false;
        } 

        if (this == obj) {
            return true;
        }

        if ( !(obj instanceof VoIPConfigurationVideo) ) {
            return false;
        }
        
        final VoIPConfigurationVideo other = (VoIPConfigurationVideo) obj;
        
        // Every field except the layer 2 marking takes part; the DSCP configuration is compared
        // null-safely.
        return (
            mEnabled == other.mEnabled &&
            mCpuAdaptiveVideoEnabled == other.mCpuAdaptiveVideoEnabled &&
            mDscpVideo == other.mDscpVideo &&
            mFirstVideoPingInterval == other.mFirstVideoPingInterval &&
            mPeriodicVideoPingInterval == other.mPeriodicVideoPingInterval &&
            mMinPortRange == other.mMinPortRange &&
            mMaxPortRange == other.mMaxPortRange &&
            mAnyNetworkBandwidthLimitKbps == other.mAnyNetworkBandwidthLimitKbps &&
            mCellularNetworkBandwidthLimitKbps == other.mCellularNetworkBandwidthLimitKbps &&
            mEnableMultipleVideoStreamSupport == other.mEnableMultipleVideoStreamSupport &&
            mBfcpMode == other.mBfcpMode &&
            mCongestionControlAlgorithm == other.mCongestionControlAlgorithm &&
            mMaxVideoResolution == other.mMaxVideoResolution &&
            mForwardErrorCorrection == other.mForwardErrorCorrection &&
            mRetransmissionEnabled == other.mRetransmissionEnabled &&
            mVideoCodecVendor == other.mVideoCodecVendor &&
            mH264HighProfileEnabled == other.mH264HighProfileEnabled &&
            mAutomaticDscpConfigurationEnabled == other.mAutomaticDscpConfigurationEnabled &&
            (
                mDSCPConfig == null ?
                    other.mDSCPConfig == null:
                    mDSCPConfig.equals(other.mDSCPConfig)
            )
         );
    }
}
