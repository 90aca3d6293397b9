package com.jaltatia.clientservices.media.codec;

import static org.junit.Assert.assertEquals;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
// The codec list is read once, when VideoCodecInfo loads. A looper mode of its own gives this test
// its own sandbox, so VideoCodecInfo loads after the codecs below are listed.
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class VideoCodecLookupTest {

    /**
     * Each codec advertises one profile at AVC level 3.1 and the flexible YUV 4:2:0 colour format,
     * for a 1280x720 video format of the given MIME type.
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

    @Test
    public void driversAreFoundForListedFormatsOnly() {
        // Only AVC is listed, as one encoder and one decoder, so VP8 and HEVC have no driver.
        ShadowMediaCodecList.addCodec(codec("c2.test.avc.encoder", true, MediaFormat.MIMETYPE_VIDEO_AVC,
                MediaCodecInfo.CodecProfileLevel.AVCProfileHigh));
        ShadowMediaCodecList.addCodec(codec("c2.test.avc.decoder", false, MediaFormat.MIMETYPE_VIDEO_AVC,
                MediaCodecInfo.CodecProfileLevel.AVCProfileHigh));

        assertEquals("c2.test.avc.encoder", VideoEncoder.getDriverForFormat(MediaFormat.MIMETYPE_VIDEO_AVC));
        assertEquals("c2.test.avc.decoder", VideoDecoder.getDriverForFormat(MediaFormat.MIMETYPE_VIDEO_AVC));
        // A format with no listed codec yields an empty string, not null.
        assertEquals("", VideoEncoder.getDriverForFormat(MediaFormat.MIMETYPE_VIDEO_VP8));
        // The two-argument decoder lookup also yields an empty string for an unlisted format.
        assertEquals("", VideoDecoder.getDriverForFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, false));
    }
}
