/*
 * Exercises the audio interface of a media services instance under Robolectric, with shadow
 * AudioManager and TelephonyManager objects and the main looper taking the platform's place.
 * Broadcasts are delivered and posted routing work runs only when the main looper is idled. Each
 * check therefore sends an intent or makes a request, idles, and then inspects the AudioManager's
 * speakerphone and SCO flags, the device list, or the events the listener recorded. tearDown
 * closes the shared engine, and the phone-call test closes its own.
 */
package com.jaltatia.clientservices.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioRoutingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audioManager = app.getSystemService(AudioManager.class);
    /**
     * The configuration object is kept in a field so the mute and effects test can check that
     * modes set through the audio interface are written into it.
     */
    private final VoIPConfigurationAudio config = new VoIPConfigurationAudio();
    private final MediaServicesInstance engine = MediaServicesProvider.newProviderInstance(app, config, new VoIPConfigurationVideo(), null);
    private final AudioInterface audio = engine.getAudioInterface();
    /**
     * Every listener callback appends one line here, so tests can check both order and contents.
     * In the routing test, events.get(1) is the second callback received.
     */
    private final List<String> events = new ArrayList<>();
    private final AudioDeviceListener listener = new AudioDeviceListener() {
        @Override
        public void onAudioDeviceListChanged(List<AudioDevice> devices, boolean activeDeviceChanged) {
            events.add("list " + devices + " " + activeDeviceChanged);
        }

        @Override
        public void onAudioDeviceChanged(AudioDevice device) {
            events.add("device " + device);
        }

        @Override
        public void onAudioDeviceError(AudioDeviceError error) {
            events.add("error " + error);
        }
    };

    @After
    public void tearDown() {
        engine.close();
    }

    /**
     * Runs everything queued on the main looper, which is where broadcast receivers and posted
     * work run under Robolectric.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void devicesAreListedAndTheSpeakerIsRouted() {
        audio.addAudioDeviceListener(listener);
        // With nothing plugged in, only the handset and the speaker are offered, in that order.
        assertEquals("[Handset, Speaker]", audio.getDevices().toString());

        // Both the AudioManager's wired-headset flag and a plug broadcast with state 1 are set up.
        // After idling, the headset has replaced the handset in the list, and exactly one list
        // event arrives with activeDeviceChanged false.
        audioManager.setWiredHeadsetOn(true);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        assertEquals(List.of("list [3.5mm Headset, Speaker] false"), events);

        // Index 1 is the speaker, as the list checked just above shows.
        AudioDevice speaker = audio.getDevices().get(1);
        assertTrue(audio.setUserRequestedDevice(speaker));
        idle();
        assertTrue(audioManager.isSpeakerphoneOn());
        // assertSame shows that the requested device object is kept as given, while the active
        // device is compared only by equals.
        assertSame(speaker, audio.getUserRequestedDevice());
        assertEquals(speaker, audio.getActiveDevice());
        assertEquals("device Speaker", events.get(1));

        // Bluetooth takes over from the speaker, with no SCO state known yet.
        assertTrue(audio.setUserRequestedDevice(AudioDevice.bluetoothHeadset));
        // No idle precedes this check, so switching the speakerphone off happens within the
        // request call itself.
        assertFalse(audioManager.isSpeakerphoneOn());
    }

    @Test
    public void muteFlagsAndEffectModesAreKept() {
        // Microphone mute and speaker mute are separate flags; only the microphone one is cleared
        // and checked again.
        audio.mute(true);
        audio.muteSpeaker(true);
        assertTrue(audio.isMuted());
        assertTrue(audio.isSpeakerMuted());
        audio.mute(false);
        assertFalse(audio.isMuted());

        audio.setEchoCancellationMode(EchoCancellationMode.OFF);
        audio.setAutomaticGainControlMode(AutomaticGainControlMode.NATIVE);
        audio.setNoiseSuppressionMode(NoiseSuppressionMode.HIGH_SUPPRESSION);
        // Echo cancellation and gain control are read back from the shared configuration, and
        // noise suppression from the interface.
        assertEquals(EchoCancellationMode.OFF, config.getEchoCancellationMode());
        assertEquals(AutomaticGainControlMode.NATIVE, config.getTransmitAutomaticGainControlMode());
        assertEquals(NoiseSuppressionMode.HIGH_SUPPRESSION, audio.getNoiseSuppressionMode());
    }

    @Test
    public void bluetoothYieldsDuringAPhoneCallAndReturnsAfterIt() {
        // without READ_PHONE_STATE the system TelephonyManager is watched
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // This instance is built after the permission is denied, unlike the field engine, so it
        // sees READ_PHONE_STATE missing.
        MediaServicesInstance phoneEngine = new MediaServicesInstance(app, new VoIPConfigurationAudio(), new VoIPConfigurationVideo(), null);
        AudioInterface phoneAudio = phoneEngine.getAudioInterface();
        // Because the broadcast is sticky, the connected SCO state is delivered to receivers
        // registered later, so the Bluetooth request finds SCO connected.
        app.sendStickyBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        assertTrue(phoneAudio.setUserRequestedDevice(AudioDevice.bluetoothHeadset));
        assertTrue(audioManager.isBluetoothScoOn());
        assertTrue(phoneAudio.isYieldBluetoothOnPhoneCall());

        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // An off-hook call state plus the phone-state broadcast makes the instance drop SCO,
        // because yielding Bluetooth on a phone call is enabled.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
        assertFalse(audioManager.isBluetoothScoOn());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
        // Right after the call ends, SCO is still off. It comes back only after the looper has run
        // 200 ms of delayed work.
        assertFalse(audioManager.isBluetoothScoOn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(audioManager.isBluetoothScoOn());
        phoneEngine.close();
    }
}
