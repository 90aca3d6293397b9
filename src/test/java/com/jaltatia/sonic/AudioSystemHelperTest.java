/*
 * Plays generated WAV data through AudioSystemHelper's callback the way the native library calls
 * it, then checks the AudioManager before and after playback. The context the helper needs is set
 * by the test and cleared afterwards. The helper must reject a header whose byte rate does not fit
 * the format and leave the speakerphone alone. For a valid clip it must switch to the speaker and
 * set the ring volume. Once the clip's length has passed on the main looper, it must restore both.
 */
package com.jaltatia.sonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;
import android.os.Looper;

import com.jaltatia.testing.NativeCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioSystemHelperTest {

    /** Mono 16-bit WAV of the given sample count at 8 kHz. */
    private static byte[] wav(int samples, int byteRate) {
        // Two bytes per 16-bit mono sample, so 4000 samples give 8000 data bytes.
        int dataLength = samples * 2;
        // The 44 bytes hold the canonical PCM header.
        ByteBuffer wav = ByteBuffer.allocate(44 + dataLength).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size covers everything after its own 8 bytes: 36 header bytes plus the data.
        // Then come format 1, one channel, 8000 Hz, the given byte rate, a block align of 2 and 16
        // bits.
        wav.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(byteRate)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataLength);
        return wav.array();
    }

    /** The callback the native Sonic library calls; returns the SonicResult ordinal. */
    private static int play(byte[] wav, float volumePercent) {
        // The final false is passed unchanged to the callback; its return value is unboxed to the
        // result ordinal.
        return (int) NativeCore.callback(new AudioSystemHelper(), "playSonicSignal", wav, wav.length, volumePercent, false);
    }

    @After
    public void tearDown() {
        // Clearing the context keeps one test's application from leaking into the next.
        SonicApp.setContext(null);
    }

    @Test
    public void signalIsPlayedAndTheAudioSettingsAreRestored() {
        Application app = RuntimeEnvironment.getApplication();
        SonicApp.setContext(app);
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Read before the volume is changed, so the expected scaled value can be computed.
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
        // A low starting volume of 1 makes the later restore observable.
        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);

        // byte rate 1000 does not match 8000 Hz mono 16-bit
        assertEquals(SonicResult.FAILED, SonicResult.fromInt(play(wav(4000, 1000), 50)));
        assertFalse(audio.isSpeakerphoneOn());

        // 4000 samples at 8 kHz play for half a second, on the speaker at half volume
        assertEquals(SonicResult.SUCCESS, SonicResult.fromInt(play(wav(4000, 16000), 50)));
        assertTrue(audio.isSpeakerphoneOn());
        // A 50 percent volume becomes round(max × 0.5); for example, a maximum of 7 gives
        // Math.round(3.5) = 4.
        assertEquals(Math.round(maxVolume * 0.5), audio.getStreamVolume(AudioManager.STREAM_RING));

        // 8000 data bytes at 16000 bytes per second last 500 ms, so idling that long runs the
        // restore scheduled for the end of playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
    }
}
