/*
 * Drives an Android MediaCodec video encoder whose raw frames come from native code and whose
 * encoded output goes back to it. The constructor picks the codec description and a platform input
 * color format, then creates the native peer. setFormat checks and records size, bit rate, frame
 * rate, profile and level, then tells native code. start reconfigures the codec from those fields
 * and starts it. The two dequeue methods each move at most one buffer through the native handlers
 * and return a queue result code. They return failed until start has succeeded, and uninitialize
 * releases the codec so that a later initialize builds a new one.
 */
package com.jaltatia.clientservices.media.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;

import com.jaltatia.clientservices.media.Logger;
import com.jaltatia.clientservices.media.MediaServicesInstance;
import com.jaltatia.clientservices.media.gui.VideoSink;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoEncoder extends VideoSink
{
    private static final Logger log     = Logger.getInstance(VideoEncoder.class);
    /**
     * Passed to every VideoCodecInfo lookup in this class so that they select encoders rather than
     * decoders.
     */
    private static final boolean
            s_bIsEncoder                = true;
    private static final long
            TIMEOUT_USECS               = 10000;
    private static final boolean
            ENABLE_DEBUG_LOGS           = false;
    /**
     * Results of the dequeue methods: -1 means an error or the encoder was not running, 0 means
     * one buffer went through, 1 means buffers or the output format changed, 2 means nothing was
     * ready within the timeout.
     */
    private static final int
            eQueueResultFailed          = -1,
            eQueueResultQueued          =  0,
            eQueueResultChanged         =  1,
            eQueueResultBusy            =  2;

    private int                 m_nVideoCodecType = 0;
    private String              m_strFormat = MediaFormat.MIMETYPE_VIDEO_AVC;
    private String              m_strDriver;
    private VideoCodecInfo      m_VideoCodecInfo = null;
    private boolean             m_bStarted = false;
    /**
     * The requested size is what the caller asked for. The supported size is what the codec info
     * maps it to, and it is the size used to configure the codec and to describe input buffers to
     * native code.
     */
    private int                 m_nRequestedWidth = 640;
    private int                 m_nRequestedHeight = 360;
    private int                 m_nSupportedWidth = 640;
    private int                 m_nSupportedHeight = 360;
    private int                 m_nBitRate = 384000;
    private int                 m_nFrameRate = 30;
    private int                 m_nSliceSize = 1260;
    /**
     * Defaults are High profile at level 3.1; setFormat replaces the profile with the highest one
     * the codec allows at the requested level.
     */
    private int                 m_nProfile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
    private int                 m_nLevel = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
    /**
     * Stays 0 unless the constructor matches a platform. It is sent both as KEY_COLOR_FORMAT and
     * to handleInputBuffer.
     */
    private int                 m_nColorFormat = 0;
    /**
     * KEY_I_FRAME_INTERVAL is in seconds, so the encoder places sync frames on its own only every
     * 30 s unless requestKeyFrame forces one sooner.
     */
    private int                 m_nIFrameInterval = 30;
    /**
     * Counts calls to requestKeyFrame, whether or not they succeed; it is only logged.
     */
    private int                 m_nKeyFrameRequested = 0;
    private MediaCodec          m_codec = null;
    /**
     * Last output format seen by dequeueOutputBuffer. start clears it, so the first format after a
     * start is always logged.
     */
    private VideoMediaFormat    m_outputFormat = null;

    /**
     * Raw key strings written into the configure format.
     */
    private static final String
            KEY_LEVEL                    = "level",
            KEY_SLICE_SIZE               = "slice-size",
            KEY_SLICE_HEIGHT             = "slice-height",
            KEY_STRIDE                   = "stride",
            KEY_PREPEND_SPS_PPS_TO_IDR   = "prepend-sps-pps-to-idr-frames";


    /**
     * Runs once at class load, before any instance can call a native method.
     */
    static
    {
        initIDs();
    }

    /**
     * H.264 codecs are accepted by platform. Platform 2 needs a name match. Platform 3 needs a
     * name prefix plus Baseline or Main support at level 3.1. Other platforms need High profile
     * support. Codecs of any other format always pass.
     */
    private static class CodecVerifier implements VideoCodecInfo.PredicateVideoCodecInfo
    {
        @Override
        public boolean test( VideoCodecInfo ci )
        {
            if( ci.isH264() )
            {
                if( MediaServicesInstance.IsVantagePlatform2() )
                    return ci.getName().contains( "OMX.v4l.h264.encoder" );
                else if( MediaServicesInstance.IsVantagePlatform3() )
                    return ci.getName().contains( "OMX.rk." ) && ( ci.supportsProfileAndLevel( MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline, MediaCodecInfo.CodecProfileLevel.AVCLevel31 ) || ci.supportsProfileAndLevel( MediaCodecInfo.CodecProfileLevel.AVCProfileMain, MediaCodecInfo.CodecProfileLevel.AVCLevel31 ) );
                else
                    return ci.supportsProfile( MediaCodecInfo.CodecProfileLevel.AVCProfileHigh );
            }
            return true;
        }
    };

    /**
     * Below Lollipop this returns null without querying VideoCodecInfo.
     */
    public static String getDriverForFormat( String strFormat )
    {
        return ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) ? VideoCodecInfo.getDriverForFormat( s_bIsEncoder, strFormat, new CodecVerifier() ) : null;
    }

    /**
     * The codec description is looked up by format alone; strDriver is only stored and handed to
     * the native peer. On other platforms the color format stays 0.
     */
    public VideoEncoder( int nVideoCodecType, String strFormat, String strDriver ) throws IOException
    {
        log.logW( "VideoEncoder", "calling createNativeObject" );

        m_nVideoCodecType = nVideoCodecType;
        m_strFormat = strFormat;
        m_strDriver = strDriver;
        m_VideoCodecInfo = VideoCodecInfo.getCodecInfoForFormat( s_bIsEncoder, strFormat );

        // platform-specific input color formats
        if( MediaServicesInstance.IsVantagePlatform2() )
            m_nColorFormat = VideoCodecInfo.COLOR_FORMAT_NV12;
        else if( MediaServicesInstance.IsVantagePlatform3() )
            m_nColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;

        // Runs last, so the fields above are set before the native peer exists.
        createNativeObject( nVideoCodecType, strFormat, strDriver );
    }

    private native void createNativeObject( int nVideoCodecType, String strFormat, String strDriver );
    public native void setVideoDecoder( VideoDecoder videoDecoder );

    /**
     * Only records the new format. A running codec keeps its old settings until the next start. A
     * null strFormat throws NullPointerException.
     */
    synchronized public boolean setFormat( String strFormat, int nRequestedWidth, int nRequestedHeight, int nBitRate, int nFrameRate, int nProfile, int nLevel )
    {
        if( !strFormat.equals( m_strFormat ))
            return false;

        // A result of -1 means no profile is supported at this level; the call is then refused
        // before any field changes, so the next start keeps the last accepted format.
        int nMaxProfile = m_VideoCodecInfo.getMaxProfileForLevel( nProfile, nLevel );
        if( nMaxProfile == -1 )
        {
            // Any profile that is neither High nor Main is labelled "base" in the log.
            log.logE( "setFormat", "{0} {1}x{2} {3}bps {4}fps profile:{5} ({6}) level:{7} - not supported", strFormat, nRequestedWidth, nRequestedHeight, nBitRate, nFrameRate, nProfile, ( nProfile == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh ? "high" : ( nProfile == MediaCodecInfo.CodecProfileLevel.AVCProfileMain ? "main" : "base" )), nLevel );
            return false;
        }
        m_nRequestedWidth = nRequestedWidth;
        m_nRequestedHeight = nRequestedHeight;
        // The codec info may round the requested size to one the encoder accepts; the two
        // differences are logged below.
        m_nSupportedWidth = m_VideoCodecInfo.getSupportedWidth( nRequestedWidth );
        m_nSupportedHeight = m_VideoCodecInfo.getSupportedHeight( nRequestedHeight );
        m_nBitRate = nBitRate;
        m_nFrameRate = nFrameRate;
        // Stores the profile returned for the level, which may be lower than the one requested.
        m_nProfile = nMaxProfile;
        m_nLevel = nLevel;

        log.logW( "setFormat", "{0} {1}x{2} {3}bps {4}fps profile:{5} ({6}) level:{7}", strFormat, m_nRequestedWidth, m_nRequestedHeight, nBitRate, nFrameRate, nProfile, ( nProfile == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh ? "high" : ( nProfile == MediaCodecInfo.CodecProfileLevel.AVCProfileMain ? "main" : "base" )), nLevel );
        if(( m_nRequestedWidth != m_nSupportedWidth ) || ( m_nRequestedHeight != m_nSupportedHeight ))
        {
            log.logW( "setFormat", "Internally using closest supported format {0}x{1}", m_nSupportedWidth, m_nSupportedHeight );
        }
        if( nProfile != m_nProfile )
        {
            log.logW( "setFormat", "Internally using closest supported profile:{0} ({1}) level:{2}", m_nProfile, ( m_nProfile == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh ? "high" : ( m_nProfile == MediaCodecInfo.CodecProfileLevel.AVCProfileMain ? "main" : "base" )), nLevel );
        }

        // Native code is told the supported size and profile, not the requested ones.
        handleFormatChange( strFormat, m_nSupportedWidth, m_nSupportedHeight, m_nBitRate, m_nFrameRate, m_nProfile, m_nLevel );
        return true;
    }

    /**
     * Calls stop first so a running codec is flushed and stopped before it is configured again.
     * initialize creates a codec only when none exists, so the same MediaCodec is reused. Errors
     * are logged, not thrown. If configure throws, start is still tried, and m_bStarted becomes
     * true only if codec.start returns.
     */
    synchronized public void start()
    {
        stop();
        initialize();

        if( m_codec != null )
        {
            m_outputFormat = null;

            // The format uses the supported size, the one input buffers are filled at, which
            // differs from the requested size when setFormat had to pick a closer size.
            MediaFormat format = MediaFormat.createVideoFormat( m_strFormat, m_nSupportedWidth, m_nSupportedHeight );

            format.setInteger( MediaFormat.KEY_COLOR_FORMAT, m_nColorFormat );
            format.setInteger( MediaFormat.KEY_BIT_RATE, m_nBitRate );
            format.setInteger( MediaFormat.KEY_FRAME_RATE, m_nFrameRate );
            format.setInteger( MediaFormat.KEY_I_FRAME_INTERVAL, m_nIFrameInterval );

            // Constant bit rate. requestBitRate can later change the target while the codec runs.
            format.setInteger( MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR );

            if( m_strFormat.equals( MediaFormat.MIMETYPE_VIDEO_AVC ))
            {
                format.setInteger( MediaFormat.KEY_PROFILE, m_nProfile );
                format.setInteger( KEY_LEVEL, m_nLevel );
                // Platform 3 gets no slice size.
                if( !MediaServicesInstance.IsVantagePlatform3() )
                    format.setInteger( KEY_SLICE_SIZE, m_nSliceSize );

                // Default stride and slice height assume tightly packed planes at the supported
                // size; the platform branch below overrides both.
                format.setInteger( KEY_STRIDE, m_nSupportedWidth );
                format.setInteger( KEY_SLICE_HEIGHT, m_nSupportedHeight );
                if( MediaServicesInstance.IsVantagePlatform2() )
                {
                    // Both values round up to a multiple of 32: 640 stays 640 and 360 becomes
                    // (360+31)&~31 = 384.
                    format.setInteger( KEY_STRIDE,       ( m_nSupportedWidth+31 ) & ~31 );
                    format.setInteger( KEY_SLICE_HEIGHT, ( m_nSupportedHeight+31 ) & ~31 );
                }

                // Platform 3 is asked to put SPS and PPS before each IDR frame.
                if( MediaServicesInstance.IsVantagePlatform3() )
                {
                    // emit SPS and PPS with every key frame
                    format.setInteger( KEY_PREPEND_SPS_PPS_TO_IDR, 1 );
                }
            }

            try {
                log.logD( "start", "Calling codec.configure: {0}", format );
                m_codec.configure( format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE );
            } catch( Throwable t ) {
                log.logE( "start", "Exception in codec.configure", t );
            }
            try {
                log.logD( "start", "Calling codec.start" );
                m_codec.start();
                m_bStarted = true;
            } catch( Throwable t ) {
                log.logE( "start", "Exception in codec.start", t );
            }
        } else {
            log.logE( "start", "No codec set!" );
        }
    }

    /**
     * Does nothing unless running. It clears the flag first, so dequeue calls made after this fail
     * at once. It flushes and then stops the codec but does not release it; uninitialize does
     * that.
     */
    synchronized public void stop()
    {
        if( m_bStarted )
        {
            m_bStarted = false;

            log.logW( "stop", "" );
            if( m_codec != null )
            {
                try {
                    log.logD( "stop", "Calling codec.flush" );
                    m_codec.flush();
                } catch( Throwable t ) {
                    log.logE( "stop", "Exception in codec.flush", t );
                }
                try {
                    log.logD( "stop", "Calling codec.stop" );
                    m_codec.stop();
                } catch( Throwable t ) {
                    log.logE( "stop", "Exception in codec.stop", t );
                }
            }
            else
            {
                log.logI( "stop", "No codec set!" );
            }
        }
    }

    /**
     * Creates the codec only when m_codec is null. The color probes below only log; they do not
     * change m_nColorFormat.
     */
    public void initialize()
    {
        if( m_codec == null )
        {
            log.logW( "initialize", "initialize({0})", m_strFormat );
            boolean bValid = ( m_VideoCodecInfo != null );
            if( bValid )
            {
                try {
                    m_codec = m_VideoCodecInfo.createCodec();
                } catch( Throwable t ) {
                    log.logE( "initialize", "createCodec failed", t );
                }
                // createCodec either throwing or returning null leaves m_codec null, and both
                // cases are logged as a failure.
                bValid = ( m_codec != null );
                if( bValid )
                {
                    boolean bNV12 = m_VideoCodecInfo.supportsColor( VideoCodecInfo.COLOR_FORMAT_NV12 );
                    if( bNV12 )
                    {
                        log.logI( "initialize", "supports NV12" );
                    }
                    boolean bNV12NV21 = m_VideoCodecInfo.supportsColor( MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar );
                    if( bNV12NV21 )
                    {
                        log.logI( "initialize", "supports NV12 or NV21 (usually NV21 for encoder)" );
                    }
                    boolean bI420YV12 = m_VideoCodecInfo.supportsColor( MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar );
                    if( bI420YV12 )
                    {
                        log.logI( "initialize", "supports I420 and YV12" );
                    }
                    log.logW( "initialize", "initialized!" );
                }
                else
                {
                    log.logE( "initialize", "createCodec failed" );
                }
            }
            else
            {
                log.logE( "initialize", "VideoCodecInfo is not set!" );
            }
        }
        else
        {
            log.logW( "initialize", "Already initialized" );
        }
    }

    /**
     * Stops and then releases the codec. The finally block nulls m_codec even if release throws,
     * so the next initialize builds a fresh codec.
     */
    public void uninitialize()
    {
        stop();

        log.logW( "uninitialize", "" );
        if( m_codec != null )
        {
            try
            {
                log.logD( "uninitialize", "Calling codec.release" );
                m_codec.release();
            }
            catch( Throwable t )
            {
                log.logE( "uninitialize", "Exception in codec.release", t );
            }
            finally
            {
                log.logD( "uninitialize", "setting m_codec = null" );
                m_codec = null;
            }
        }
        else
        {
            log.logW( "uninitialize", "No codec set!" );
        }
    }

    /**
     * The codec is released before the parent class is destroyed.
     */
    @Override
    public void destroy()
    {
        log.logW( "destroy", "" );
        uninitialize();

        super.destroy();
    }

    private native void handleFormatChange( String strFormat, int nSupportedWidth, int nSupportedHeight, int nBitRate, int nFrameRate, int nProfile, int nLevel );
    private native void handleInputBuffer( int nColorFormat, int nSupportedWidth, int nSupportedHeight, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo );
    private native void handleOutputBuffer( ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo );

    /**
     * Nothing is sent when the rate equals m_nBitRate: with 384000 current, a request for 384000
     * only logs. initialize creates the codec if needed but does not start it. The stored rate
     * changes only after setParameters succeeds, so a failed request is tried again on the next
     * call, and the next start configures with the last accepted rate.
     */
    synchronized public void requestBitRate( int nBitRate )
    {
        if( m_nBitRate != nBitRate )
        {
            log.logW( "requestBitRate", "requestBitRate from: {0} to: {1}", m_nBitRate, nBitRate );
            Bundle params = null;
            try
            {
                initialize();

                params = new Bundle();
                params.putInt( MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, nBitRate );
                // If initialize could not create a codec, m_codec is null here and the resulting
                // exception is caught and logged.
                m_codec.setParameters( params );
                m_nBitRate = nBitRate;
            }
            catch( Throwable t )
            {
                log.logE( "requestBitRate", "requestBitRate: {0} m_codec.setParameters failed", nBitRate, t );
            }
        }
        else
        {
            log.logD( "requestBitRate", "requestBitRate: {0} (unchanged)", nBitRate );
        }
    }

    /**
     * The counter rises before the request is sent, so it counts attempts rather than successes.
     */
    synchronized public void requestKeyFrame()
    {
        log.logW( "requestKeyFrame", "({0})", m_nKeyFrameRequested );
        ++m_nKeyFrameRequested;

        Bundle params = null;
        try
        {
            initialize();

            params = new Bundle();
            params.putInt( MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0 );
            m_codec.setParameters( params );
        }
        catch( Throwable t )
        {
            log.logE( "requestKeyFrame", "requestKeyFrame", t );
        }
    }

    /**
     * Waits up to 10 ms for a free input buffer and lets native code fill it. The buffer is then
     * queued with the offset, size, timestamp and flags left in bufferInfo.
     */
    synchronized private int dequeueInputBuffer()
    {
        if( m_bStarted && ( m_codec != null ))
        {
            try {
                int inputBufferIndex = m_codec.dequeueInputBuffer( TIMEOUT_USECS );

                if( inputBufferIndex >= 0 )
                {
                    // Starts with zero fields; whatever handleInputBuffer leaves in it is exactly
                    // what queueInputBuffer receives.
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    logD( "dequeueInputBuffer", "Calling codec.getInputBuffer({0})", inputBufferIndex );
                    ByteBuffer buffer = m_codec.getInputBuffer( inputBufferIndex );
                    logD( "dequeueInputBuffer", "Calling native.handleInputBuffer({0})", inputBufferIndex );
                    handleInputBuffer( m_nColorFormat, m_nSupportedWidth, m_nSupportedHeight, buffer, bufferInfo );
                    logD( "dequeueInputBuffer", "Calling codec.queueInputBuffer({0})", inputBufferIndex );
                    m_codec.queueInputBuffer( inputBufferIndex, bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags );
                    return eQueueResultQueued;
                }
                else if( inputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER )
                {
                    logD( "dequeueInputBuffer", "INFO_TRY_AGAIN_LATER" );
                    return eQueueResultBusy;
                }
                else if( inputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED )
                {
                    logD( "dequeueInputBuffer", "INFO_OUTPUT_BUFFERS_CHANGED" );
                    return eQueueResultChanged;
                }
                else if( inputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED )
                {
                    // This side only compares and logs and does not store the new format in
                    // m_outputFormat; only dequeueOutputBuffer records it.
                    VideoMediaFormat outputFormat = new VideoMediaFormat( m_codec.getOutputFormat() );
                    if(( m_outputFormat == null ) || !m_outputFormat.Equals( outputFormat ))
                    {
                        log.logW( "dequeueInputBuffer", "INFO_OUTPUT_FORMAT_CHANGED: {0}", outputFormat );
                    }

                    return eQueueResultChanged;
                }
                else
                {
                    // Any other negative index falls through to the failed result.
                    log.logE( "dequeueInputBuffer", "error:{0}", inputBufferIndex );
                }
            } catch( Throwable t ) {
                log.logE( "dequeueInputBuffer", "dequeueInputBuffer", t );
            }
        }
        else
        {
            if( !m_bStarted )
                log.logE( "dequeueInputBuffer", "Not started!" );
            else
                log.logE( "dequeueInputBuffer", "No codec set!" );
        }

        return eQueueResultFailed;
    }

    /**
     * Waits up to 10 ms for encoded data, passes it to native code and releases the buffer without
     * rendering.
     */
    synchronized private int dequeueOutputBuffer()
    {
        if( m_bStarted && ( m_codec != null ))
        {
            try {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int outputBufferIndex = m_codec.dequeueOutputBuffer( bufferInfo, TIMEOUT_USECS );

                if( outputBufferIndex >= 0 )
                {
                    logD( "dequeueOutputBuffer", "codec.dequeueOutputBuffer({0}) returned-> size:{1} ofst:{2} ts:{3}", TIMEOUT_USECS, bufferInfo.size, bufferInfo.offset, bufferInfo.presentationTimeUs );
                    ByteBuffer buffer = m_codec.getOutputBuffer( outputBufferIndex );
                    logD( "dequeueOutputBuffer", "codec.getOutputBuffer({0}) = {1}", outputBufferIndex, buffer );
                    logD( "dequeueOutputBuffer", "Calling native.handleOutputBuffer({0})", outputBufferIndex );
                    handleOutputBuffer( buffer, bufferInfo );
                    logD( "dequeueOutputBuffer", "Calling codec.releaseOutputBuffer({0})", outputBufferIndex );
                    // The buffer goes back to the codec only after handleOutputBuffer returns, so
                    // its contents are valid only during that call.
                    m_codec.releaseOutputBuffer( outputBufferIndex, false );

                    return eQueueResultQueued;
                }
                else if( outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER )
                {
                    logD( "dequeueOutputBuffer", "INFO_TRY_AGAIN_LATER" );
                    return eQueueResultBusy;
                }
                else if( outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED )
                {
                    logD( "dequeueOutputBuffer", "INFO_OUTPUT_BUFFERS_CHANGED" );
                    return eQueueResultChanged;
                }
                else if( outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED )
                {
                    logD( "dequeueOutputBuffer", "INFO_OUTPUT_FORMAT_CHANGED" );
                    VideoMediaFormat outputFormat = new VideoMediaFormat( m_codec.getOutputFormat() );
                    // Equals compares size and crop only, so a change in color format alone is
                    // neither logged nor stored.
                    if(( m_outputFormat == null ) || !m_outputFormat.Equals( outputFormat ))
                    {
                        log.logW( "dequeueOutputBuffer", "INFO_OUTPUT_FORMAT_CHANGED: {0}", outputFormat );
                        m_outputFormat = outputFormat;
                    }

                    return eQueueResultChanged;
                }
                else
                {
                    log.logE( "dequeueOutputBuffer", "error:{0}", outputBufferIndex );
                }
            } catch( Throwable t ) {
                log.logE( "dequeueOutputBuffer", "dequeueOutputBuffer", t );
            }
        }
        else
        {
            if( !m_bStarted )
                log.logE( "dequeueOutputBuffer", "Not started!" );
            else
                log.logE( "dequeueOutputBuffer", "No codec set!" );
        }

        return eQueueResultFailed;
    }

    /**
     * Because ENABLE_DEBUG_LOGS is a false constant, nothing is logged here, though callers still
     * build the argument array.
     */
    private void logD( String strFunction, String strText, Object... args )
    {
        if( ENABLE_DEBUG_LOGS )
            log.logD( strFunction, strText, args );
    }

    private static native void initIDs();
}
