package com.jaltatia.clientservices.call;

/**
 * VideoStatistics class contains statistics for video media such as
 * resolution, bitrate, frame rate, keyframe, and loss information.
 */
public class VideoStatistics
{
    /**
     * Frame rates are stored and returned as whole numbers; toString prints them with an "fps"
     * suffix.
     */
    public int getTargetFrameRate() { return this.mTargetFrameRate; }
    public int getActualFrameRate() { return this.mActualFrameRate; }

    /**
     * Gets the resolution's width
     * 
     * @return width in pixels of current resolution
     */
    public int getResolutionWidth() {
        return this.mResolutionWidth;
    }
    /**
     * Gets the resolution's height
     * 
     * @return height in pixels of current resolution
     */
    public int getResolutionHeight() {
        return this.mResolutionHeight;
    }
    
    /**
     * Gets the jitter buffer size
     * 
     * @return jitter buffer size in ms
     */
    public int getJitterBufferSizeMillis() {
        return this.mJitterBufferSizeMillis;
    }
    
    /**
     * Gets targeted bitrate
     * 
     * @return the target bit rate in bits per second
     */
    public int getTargetBitRate() {
        return this.mTargetBitRate;
    }
    
    /**
     * Gets actual bitrate
     * 
     * @return the actual bit rate in bits per second
     */
    public int getActualBitRate() {
        return this.mActualBitRate;
    }

    /**
     * Returns RTP packet count
     * 
     * @return the RTP packet count
     */
    public long getPacketCount() {
        return this.mPacketCount;
    }
   
    /**
     * Returns RTP byte count
     * 
     * @return the RTP byte count
     */
    public long getByteCount() {
        return this.mByteCount;
    }
    
    /**
     * Returns number of keyframes
     * 
     * @return the RTP keyframe count
     */
    public long getKeyFrameCount() {
        return this.mKeyFrameCount;
    }
 
    /**
     * Returns total RTP packet loss
     * 
     * @return total packet loss
     */
    public int getPacketLossTotal()
    {
        return this.mPacketLossTotal;
    }
 
    /**
     * Returns RTP packet loss fraction
     * 
     * @return fractional packet loss
     */
    public int getPacketLossFraction()
    {
        return this.mPacketLossFraction;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        // The initial capacity of 256 only sizes the buffer; longer output still grows it.
        StringBuilder sb = new StringBuilder(256);
        sb.append(this.getClass().getSimpleName());
        sb.append("[");
        sb.append("resolution=").append(this.mResolutionWidth).append("x").append(this.mResolutionHeight);
        sb.append(", targetFrameRate=").append(this.mTargetFrameRate).append("fps");
        sb.append(", actualFrameRate=").append(this.mActualFrameRate).append("fps");
        sb.append(", targetBitRate=").append(this.mTargetBitRate).append("bps");
        sb.append(", actualBitRate=").append(this.mActualBitRate).append("bps");
        // Byte count, total packet loss and the target/actual split of loss are left out of this
        // text; only the loss fraction is printed.
        sb.append(", packetCount=").append(this.mPacketCount);
        sb.append(", fractionLost=").append(this.mPacketLossFraction);
        sb.append(", keyFrameCount=").append(this.mKeyFrameCount);
        sb.append(", jitterBufferSize=").append(this.mJitterBufferSizeMillis).append("ms");
        sb.append("]");
        return sb.toString();
    }

    /**
     * These fields have package access and no setters, so they are filled from outside this class;
     * a new instance holds zero in every field.
     */
    int mTargetFrameRate;
    int mActualFrameRate;
    int mResolutionWidth;
    int mResolutionHeight;
    int mJitterBufferSizeMillis;
    int mTargetBitRate;
    int mActualBitRate;
    long mPacketCount;
    long mByteCount;
    long mKeyFrameCount;
    int mPacketLossTotal;
    int mPacketLossFraction;
}
