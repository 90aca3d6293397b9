/*
 * Wraps an Android MediaCodec video decoder so a native layer can feed it compressed data and
 * receive decoded frames. The constructor picks a decoder through VideoCodecInfo, registers the
 * native object and creates the codec. start() then configures and starts it. dequeueInputBuffer
 * asks native code to fill each input buffer. dequeueOutputBuffer passes each decoded frame, and
 * each new output format with its crop rectangle, back to native code. Calls go through the
 * instance lock and share m_bStarted, m_bResetRequested and m_outputFormat, so the order must be
 * construction, start, dequeue calls, then stop, uninitialize or destroy.
 */
package com.jaltatia.clientservices.media.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import com.jaltatia.clientservices.media.Logger;
import com.jaltatia.clientservices.media.MediaServicesInstance;
import com.jaltatia.clientservices.media.gui.VideoSource;

import java.nio.ByteBuffer;

public class VideoDecoder extends VideoSource {
    private static final Logger log = Logger.getInstance(VideoDecoder.class);
    /**
     * Constant false, so the debug log line in initialize is never emitted.
     */
    private static final boolean s_bDebugLog = false;
    /**
     * Passed to every VideoCodecInfo lookup in this class, so those lookups select decoders rather
     * than encoders.
     */
    private static final boolean s_bIsEncoder = false;
    private int     m_nVideoCodecType    = 0;
    private String  m_strFormat          = MediaFormat.MIMETYPE_VIDEO_AVC;
    private String  m_strDriver          = "";
    private VideoCodecInfo m_VideoCodecInfo  = null;
    private boolean m_bStarted           = false;
    /**
     * Set by reset() and cleared by dequeueInputBuffer once it has flushed the codec, so a reset
     * becomes a deferred flush.
     */
    private boolean m_bResetRequested    = false;
    /**
     * Counts reset() calls; the count is only written to the log.
     */
    private int     m_nResetRequested    = 0;
    private int     m_nWidth             = 0;
    private int     m_nHeight            = 0;
    private int     m_nBitRate           = 0;
    private int     m_nFrameRate         = 0;
    /**
     * Set to YUV420 semi-planar only on Vantage platforms 2 and 3 and otherwise stays 0. It is
     * sent to configure and passed unchanged to both native output handlers.
     */
    private int     m_nColorFormat       = 0;
    private MediaCodec m_codec          = null;

    /**
     * Microseconds each dequeue call waits for a buffer, that is 10 ms.
     */
    private static final long   TIMEOUT_USECS = 10000;
    /**
     * Status codes returned by the two dequeue methods: failed, buffer handled, format or buffers
     * changed, no buffer free yet.
     */
    private static final int    eQueueResultFailed = -1;
    private static final int    eQueueResultQueued = 0;
    private static final int    eQueueResultChanged = 1;
    private static final int    eQueueResultBusy = 2;

    /**
     * Last output format reported to native code; start() resets it to null, so the first format
     * change after a start is always reported.
     */
    private VideoMediaFormat m_outputFormat = null;

    public VideoDecoder(
            int nVideoCodecType,
            String strFormat,
            String strDriver) 
    {
        log.logW("VideoDecoder", "calling createNativeObject");
        m_nVideoCodecType = nVideoCodecType;
        m_strFormat = strFormat;
        m_strDriver = strDriver;

        // May be null when no decoder matches, in which case initialize logs an error and leaves
        // m_codec null.
        m_VideoCodecInfo = VideoCodecInfo.getCodecInfoForFormat(s_bIsEncoder, strFormat);

        if (MediaServicesInstance.IsVantagePlatform2()) {
            m_nColorFormat      = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        } else if (MediaServicesInstance.IsVantagePlatform3()) {
            m_nColorFormat      = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        }

        // The native object is created before initialize, so it exists even when codec creation
        // fails.
        createNativeObject(m_nVideoCodecType, m_strFormat, m_strDriver);
        initialize();
    }



    /**
     * Returns null below Lollipop. The no-argument CodecVerifier requires Android 8 for H.264 on
     * Vantage platform 2.
     */
    public static String getDriverForFormat(String strFormat)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return VideoCodecInfo.getDriverForFormat(s_bIsEncoder, strFormat, new VideoDecoder.CodecVerifier());
        }
        return null;
    }

    /**
     * Same lookup, but the caller decides whether Vantage platform 2 must run Android 8 or later.
     */
    public static String getDriverForFormat(String strFormat, boolean bRequireVantageAndroid8)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return VideoCodecInfo.getDriverForFormat(s_bIsEncoder, strFormat, new VideoDecoder.CodecVerifier(bRequireVantageAndroid8));
        }
        return null;
    }


    /**
     * Releases the codec through uninitialize before the base class is destroyed.
     */
    public void destroy() {
        log.logW("destroy", "");
        uninitialize();
        super.destroy();
    }

    /**
     * Returns at once if a codec already exists, so repeated calls keep the same instance. An
     * exception from createCodec is caught and logged, and the null check that follows then stops
     * initialization.
     */
    public void initialize() 
    {
        if (null != m_codec) {
            log.logW("initialize", "Already initialized");
            return;
        }

        if (s_bDebugLog) log.logD("initialize", "({0})", m_strFormat);
        log.logW("initialize", "initialize({0})", m_strFormat);

        if (null == m_VideoCodecInfo)
        {
            log.logE("initialize", "VideoCodecInfo is not set!");
            return;
        }

        try
        {
            m_codec = m_VideoCodecInfo.createCodec();
        } catch (Throwable ex0) {
            log.logE("initialize", "createCodec failed", ex0);
        }

        if (null == m_codec) {
            log.logE("initialize", "createCodec failed");
            return;
        }

        // These capability checks only write to the log; they do not change m_nColorFormat.
        if (m_VideoCodecInfo.supportsColor(MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar)) {
            log.logI("initialize", "supports NV12");
        }

        if (m_VideoCodecInfo.supportsColor(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)) {
            log.logI("initialize", "supports NV12 or NV21 (usually NV12 for decoder)");

        }

        if (m_VideoCodecInfo.supportsColor(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)) {
            log.logI("initialize", "supports I420 and YV12");
        
        }

        log.logW("initialize", "initialized!");
    }

    /**
     * Stops the codec before releasing it. m_codec is cleared in finally, so a failed release
     * still lets a later initialize create a new codec.
     */
    public void uninitialize() {
        log.logW("uninitialize", "");
        if (null  != m_codec) 
        {
            stop();
            try
            {
                log.logW("uninitialize", "Calling codec.release");
                m_codec.release();
            } catch (Throwable ex0) {
                log.logE("uninitialize", "Exception in codec.release", ex0);
            } finally {
                m_codec = null;
            }
        } else {
            log.logW("uninitialize", "No codec set!");
        }
    }

    private static native void initIDs();

    private native void createNativeObject(
        int nVideoCodecType, 
        String strFormat,
        String strDriver);

    private native void handleInputBuffer(
        ByteBuffer buffer, 
        MediaCodec.BufferInfo bufferInfo);
        
    private native void handleOutputBuffer(
        ByteBuffer buffer, 
        MediaCodec.BufferInfo bufferInfo,
        int nColorFormat,
        int nWidth,
        int nHeight,
        int nLeft,
        int nTop,
        int nRight,
        int nBottom);
 
    private native void handleOutputFormatChanged(
        int nColorFormat,
        int nWidth,
        int nHeight,
        int nLeft,
        int nTop,
        int nRight,
        int nBottom);

    /**
     * Does not change the format. It reports only whether the requested MIME type equals the one
     * chosen at construction.
     */
    synchronized public boolean setFormat(String strFormat) {
        log.logW("setFormat", "setFormat {0}", strFormat);

        if(strFormat.equals(m_strFormat) == false) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Calls stop() first, so a codec that is already running is flushed and stopped before it is
     * reconfigured.
     */
    synchronized public void start() {
        stop();
        log.logW("start", "");

        if (null != m_codec) 
        {
            m_outputFormat = null;
            // 1920x1080 is only the size given to configure; the real frame size and crop come
            // from the codec's output format.
            MediaFormat format = MediaFormat.createVideoFormat(m_strFormat, 1920, 1080);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, m_nColorFormat);

            try
            {
                log.logD("start", "Calling codec.configure: {0}", format);
                // No Surface is given, so decoded frames arrive as ByteBuffers in
                // dequeueOutputBuffer.
                m_codec.configure(format, null, null, 0);
            } catch (Throwable ex0) {
                // A configure failure is only logged and start is still tried. m_bStarted becomes
                // true only if start returns without throwing.
                log.logE("start", "Exception in codec.configure", ex0);
            }

            try
            {
                log.logD("start", "Calling codec.start");
                m_codec.start();
                m_bStarted = true;
                log.logD("start", "Started!");
            } catch (Throwable ex0) {
                log.logE("start", "Exception in codec.started", ex0);
            }
        } else {
            log.logE("start", "No codec set!");
        }
    }

    /**
     * Does nothing unless started. The flag is cleared before the codec calls, so the decoder
     * counts as stopped even if flush or stop throws.
     */
    synchronized public void stop() {
        if (false == m_bStarted) {
            return;
        }
        log.logW("stop", "");
        m_bStarted = false;
        log.logD("stop", "Stopped!");
        if (null != m_codec) 
        {
            try
            {
                log.logD("stop", "Calling codec.flush");
                m_codec.flush();
            } catch (Throwable ex0) {
                log.logE("stop", "Exception in codec.flush", ex0);
            }
            try
            {
                log.logD("stop", "Calling codec.stop");
                m_codec.stop();
            } catch (Throwable ex0) {
                log.logE("stop", "Exception in codec.stop", ex0);
            }
        } else {
            log.logI("stop", "No codec set!");
        }
    }

    /**
     * Ignored when not started. The flush is not done here; it runs at the next
     * dequeueInputBuffer, under the same lock.
     */
    synchronized public void reset() {
        if (false == m_bStarted) {
            return;
        }
        log.logW("reset", "({0})", m_nResetRequested);
        m_nResetRequested++;
        m_bResetRequested = true;
    }

    synchronized private int dequeueInputBuffer() {

        // Handle any flush requests
        if ( (true == m_bStarted) && (true == m_bResetRequested) && (null != m_codec) ) {
            m_bResetRequested = false;
            try
            {
                log.logD("dequeueInputBuffer", "Calling codec.flush");
                m_codec.flush();
            } catch (Throwable ex0) {
                log.logE("dequeueInputBuffer", "Exception in codec.flush", ex0);
            }
        }

        if (false == m_bStarted) {
            log.logE("dequeueInputBuffer", "Not started!");
            return eQueueResultFailed;
        }
        if (null == m_codec) {
            log.logE("dequeueInputBuffer", "No codec set!");
            return eQueueResultFailed;
        }

        // A non-negative value is a buffer index; negative values are MediaCodec info codes
        // handled below.
        int inputBufferId = m_codec.dequeueInputBuffer(TIMEOUT_USECS);
        if (inputBufferId >= 0) 
        {
            ByteBuffer inputBuffer = m_codec.getInputBuffer(inputBufferId);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Native code fills the buffer and sets offset, size, timestamp and flags in
            // bufferInfo; those fields are passed straight to queueInputBuffer.
            handleInputBuffer(inputBuffer, bufferInfo);
            // Config buffers carry codec setup data, not a frame, and are logged but still queued
            // like any other.
            if(MediaCodec.BUFFER_FLAG_CODEC_CONFIG == (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) ) {
                log.logD("dequeueInputBuffer", "have config: offset:{0} length:{1} ts:{2} flags:{3}",
                    bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);    
            }
            m_codec.queueInputBuffer(inputBufferId, bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);

            return eQueueResultQueued;
        } else if (inputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) { 
            // No input buffer
            return eQueueResultBusy;
        } else if (inputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // Only logs the new format, without storing it or notifying native code;
            // dequeueOutputBuffer handles that.
            MediaFormat outputFormat = m_codec.getOutputFormat();
            VideoMediaFormat format = new VideoMediaFormat(outputFormat);
            if ( (null == m_outputFormat) || (false == m_outputFormat.Equals(format))) {
                 log.logW("dequeueInputBuffer", "INFO_OUTPUT_FORMAT_CHANGED: {0}", format);
            }
            return eQueueResultChanged;
        } else if (inputBufferId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            return eQueueResultChanged;
        } else {
            // Some other error
            log.logE("dequeueInputBuffer", "error:{0}", inputBufferId);
            return eQueueResultFailed;
        }
    }

    synchronized private int dequeueOutputBuffer() {
        if (false == m_bStarted) {
            log.logE("dequeueOutputBuffer", "Not started!");
            return eQueueResultFailed;
        }
        if (null == m_codec) {
            log.logE("dequeueOutputBuffer", "No codec set!");
            return eQueueResultFailed;
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outputBufferId = m_codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USECS);
        if (outputBufferId >= 0) {
            // got decoded data
            ByteBuffer outputBuffer = m_codec.getOutputBuffer(outputBufferId);
            // The crop rectangle is read again from the current output format for every frame, so
            // each native call gets the current geometry.
            VideoMediaFormat format = new VideoMediaFormat(m_codec.getOutputFormat());
            handleOutputBuffer(outputBuffer, 
                bufferInfo, 
                m_nColorFormat,
                format.m_nWidth,
                format.m_nHeight,
                format.m_nLeft,
                format.m_nTop,
                format.m_nRight,
                format.m_nBottom);
            // Releases without rendering, since no Surface is configured. This must come after
            // handleOutputBuffer, because the buffer goes back to the codec here.
            m_codec.releaseOutputBuffer(outputBufferId, false);
            return eQueueResultQueued;
        } 
        else if (outputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // no output available
            return eQueueResultBusy;
        }
        else if (outputBufferId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            return eQueueResultChanged;
        }
        else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // Native code hears of a format only when it differs from the last one stored. For
            // example, two identical 1920x1080 format events cause one handleOutputFormatChanged
            // call.
            VideoMediaFormat format = new VideoMediaFormat(m_codec.getOutputFormat());
            if ( (null == m_outputFormat) || (false == m_outputFormat.Equals(format))) {
                log.logW("dequeueOutputBuffer", "INFO_OUTPUT_FORMAT_CHANGED: {0}", format);
                m_outputFormat = format;

                handleOutputFormatChanged(
                    m_nColorFormat,
                    m_outputFormat.m_nWidth,
                    m_outputFormat.m_nHeight,
                    m_outputFormat.m_nLeft,
                    m_outputFormat.m_nTop,
                    m_outputFormat.m_nRight,
                    m_outputFormat.m_nBottom);
            }

            return eQueueResultChanged;
        } 
        else 
        {
            log.logE("dequeueOutputBuffer", "error:{0}", outputBufferId);
            return eQueueResultFailed;
        }
    }

    static {
        // Runs once when the class loads, before any instance can call a native method.
        initIDs();
    }

    /**
     * Decides whether a codec listed by VideoCodecInfo is acceptable; only H.264 codecs face extra
     * rules.
     */
    private static class CodecVerifier implements VideoCodecInfo.PredicateVideoCodecInfo {
        /**
         * Defaults to true, so the no-argument constructor requires Android 8 on Vantage platform
         * 2.
         */
        private boolean m_bRequireVantageAndroid8 = true;   

        CodecVerifier() {
        }

        CodecVerifier(boolean bRequireVantageAndroid8) {
            m_bRequireVantageAndroid8 = bRequireVantageAndroid8;
        }

        /**
         * Example: on Vantage platform 2 with SDK 26 (O) or later, a codec whose name contains
         * OMX.v4l.h264.decoder is accepted. Below SDK 26 it is rejected unless the Android 8
         * requirement is off.
         */
        public boolean test(VideoCodecInfo info) {
            if (info.isH264()) {
                if (MediaServicesInstance.IsVantagePlatform2()) {
                    // Below Android 8 the codec is rejected when Android 8 is required
                    boolean bAndroid8Found = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
                    if ((false == bAndroid8Found) && m_bRequireVantageAndroid8) {
                        return false;                        
                    }

                    // Vantage V2 accepts only OMX.v4l.h264.decoder
                    return info.getName().contains("OMX.v4l.h264.decoder");
                } else if (MediaServicesInstance.IsVantagePlatform3()) {
                    // Vantage V3 accepts only OMX.rk. decoders with High profile
                    return info.getName().contains("OMX.rk.")
                            && info.supportsProfile(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
                } else {
                    // Others check for high profile
                    return info.supportsProfile(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
                }
            }

            // Non-H264 codecs are accepted
            return true;
        }
    }
}
