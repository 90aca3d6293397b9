/*
 * Tests how VideoEncoder and VideoDecoder find a codec by MIME type, and which format the encoder
 * hands to MediaCodec. Before each test, ShadowMediaCodecList registers one AVC encoder and one
 * AVC decoder, both with High profile at level 3.1. Lookups for formats that are not listed give
 * an empty string. The second test accepts one format, then has a second format refused, and reads
 * the input format from the codec after start.
 */
package com.jaltatia.clientservices.media.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
// The codec list is read once, when VideoCodecInfo loads. A looper mode of its own gives this test
// its own sandbox, so VideoCodecInfo loads after the codecs below are listed.
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class VideoCodecLookupTest {

    /**
     * Builds a codec with one profile at AVC level 3.1, a 1280x720 format for the MIME type and
     * the flexible YUV 420 color format; the encoder flag is set on both the info and its
     * capabilities.
     */
    private static MediaCodecInfo codec(String name, boolean encoder, String mime, int profile) {
        MediaCodecInfo.CodecProfileLevel profileLevel = new MediaCodecInfo.CodecProfileLevel();
        profileLevel.profile = profile;
        profileLevel.level = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(mime, 1280, 720))
                        .setIsEncoder(encoder)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {profileLevel})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build();
    }

    @Before
    public void listCodecs() {
        ShadowMediaCodecList.addCodec(codec("c2.test.avc.encoder", true, MediaFormat.MIMETYPE_VIDEO_AVC,
                MediaCodecInfo.CodecProfileLevel.AVCProfileHigh));
        ShadowMediaCodecList.addCodec(codec("c2.test.avc.decoder", false, MediaFormat.MIMETYPE_VIDEO_AVC,
                MediaCodecInfo.CodecProfileLevel.AVCProfileHigh));
    }

    @Test
    public void driversAreFoundForListedFormatsOnly() {
        // The lookup goes by MIME type and by the encoder flag, so the same type gives a different
        // name for each side.
        assertEquals("c2.test.avc.encoder", VideoEncoder.getDriverForFormat(MediaFormat.MIMETYPE_VIDEO_AVC));
        assertEquals("c2.test.avc.decoder", VideoDecoder.getDriverForFormat(MediaFormat.MIMETYPE_VIDEO_AVC));
        // An unlisted type gives an empty string, not null.
        assertEquals("", VideoEncoder.getDriverForFormat(MediaFormat.MIMETYPE_VIDEO_VP8));
        assertEquals("", VideoDecoder.getDriverForFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, false));
    }

    @Test
    public void encoderIsConfiguredWithTheLastAcceptedFormat() throws Exception {
        String avc = MediaFormat.MIMETYPE_VIDEO_AVC;
        // The driver name comes from the lookup, so this encoder wraps the listed AVC encoder.
        VideoEncoder encoder = new VideoEncoder(0, avc, VideoEncoder.getDriverForFormat(avc));
        // 641x361 is off the codec's alignment of 16: the encoder works at 656x368.
        assertTrue(encoder.setFormat(avc, 641, 361, 500000, 15, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh,
                MediaCodecInfo.CodecProfileLevel.AVCLevel31));
        // No profile at level 4: refused, and the format above stays.
        assertFalse(encoder.setFormat(avc, 1280, 720, 2000000, 30, -1, MediaCodecInfo.CodecProfileLevel.AVCLevel4));
        // Starting configures the codec with the last format that was accepted.
        encoder.start();
        // m_codec is the private MediaCodec, and its input format shows what was configured.
        MediaFormat format = ((MediaCodec) ReflectionHelpers.getField(encoder, "m_codec")).getInputFormat();
        // Each side is rounded up to a multiple of 16: 641 needs 41 blocks (656) and 361 needs 23
        // (368). The stride equals the width, and the bit rate and profile come from the first
        // call rather than the refused one.
        assertEquals("656x368 stride 656 500000bps profile " + MediaCodecInfo.CodecProfileLevel.AVCProfileHigh,
                format.getInteger(MediaFormat.KEY_WIDTH) + "x" + format.getInteger(MediaFormat.KEY_HEIGHT)
                        + " stride " + format.getInteger("stride") + " " + format.getInteger(MediaFormat.KEY_BIT_RATE)
                        + "bps profile " + format.getInteger(MediaFormat.KEY_PROFILE));
        encoder.destroy();
    }
}
