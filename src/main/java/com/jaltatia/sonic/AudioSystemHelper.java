/*
 * Parses a PCM WAV byte buffer and plays its samples through a static AudioTrack on the ring
 * stream, once or in a loop. Before playing it saves the ringer mode, vibrate settings,
 * speakerphone state and stream volume, then forces normal ringer mode, speakerphone on and the
 * requested volume. A handler on the main looper runs playFinishedCallback after the computed
 * duration: in loop mode it rewinds and reposts itself, otherwise it restores the saved settings
 * and notifies native code. disableAllEffects(false) must run before disableAllEffects(true),
 * since the first call records each effect's enabled state in effectsMap for the second to put
 * back.
 */
package com.jaltatia.sonic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AudioEffect;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

class AudioSystemHelper
{
	/**
	 * Both the volume that is saved and forced and the AudioTrack use this stream, so the saved
	 * volume always refers to the stream being played.
	 */
	private static final int STREAM_TYPE = AudioManager.STREAM_RING;
	/**
	 * Offset of the samples, matching the parser's layout: 12 bytes of RIFF/WAVE, 8 of fmt chunk
	 * header, 16 of fmt body and 8 of data chunk header.
	 */
	private static final int WAV_HEADER_LENGTH = 44;
	/**
	 * Percentage used when the caller passes a volume of zero; 100 means the stream's maximum.
	 */
	private static final int SONIC_VOLUME_VALUE = 100;

	/**
	 * Saved audio settings, captured in playSonicSignal and written back by restoreVolumeLevel
	 * only while volumeNeedsRestore is true.
	 */
	private static int ringerMode = AudioManager.RINGER_MODE_NORMAL;
	private static int currentVolume;
	private static boolean volumeNeedsRestore;
	private static int vibrateRinger;
	private static int vibrateNotification;
	private static boolean isSpeakerphoneOn;

	// Used for synchronization of 'player'
	private static ReentrantLock lock = new ReentrantLock();
	private static AudioTrack player = null;
	/**
	 * Posts to the main looper, so playFinishedCallback always runs on the main thread.
	 */
	private static Handler playFinishedHandler = new Handler(Looper.getMainLooper());
	/**
	 * Kept so that each loop pass can repost the callback with the same delay.
	 */
	private static float durationSeconds = 0.0f;
	private static boolean bPlayInLoop = false;

	/**
	 * Maps an effect descriptor uuid to its enabled state recorded before disabling; read back on
	 * restore.
	 */
	private static HashMap<UUID, Boolean> effectsMap = new HashMap<>();

	private static Runnable playFinishedCallback = new Runnable()
	{
		@Override
		public void run()
		{
			// The flag is read on every firing, so clearing it through stopPlaySonicSignal ends
			// playback after the current pass.
			if (false == bPlayInLoop)
			{
				restoreVolumeLevel();
				onPlaySonicSignalFinishedJNI(true);
			}
			else
			{
				// reloadStaticData rewinds the static buffer to its start, so the same samples
				// play again without being rewritten.
				player.pause();
				player.reloadStaticData();
				player.play();
				// next callback
				playFinishedHandler.postDelayed(playFinishedCallback, (long) (durationSeconds * 1000));
			}
		}
	};

	private static void restoreVolumeLevel()
	{
		// The volumeNeedsRestore check makes repeated calls harmless: only the first call after a
		// play restores anything.
		lock.lock();
		try
		{
			if (volumeNeedsRestore)
			{
				volumeNeedsRestore = false;

				Context context = SonicApp.getContext();
				if (null != player)
				{
					// With restore set to true, each effect gets back its recorded state, and
					// effects with no recorded entry are disabled.
					disableAllEffects(player.getAudioSessionId(), true); // don't disable, just restore original state
					player.release();
					player = null;
				}

				AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
				audio.setStreamVolume(STREAM_TYPE, currentVolume, 0);
				audio.setSpeakerphoneOn(isSpeakerphoneOn);

				// Ringer mode and vibrate settings were changed only when the original mode was
				// not normal, so only then are they put back.
				if (ringerMode != AudioManager.RINGER_MODE_NORMAL)
				{
					audio.setRingerMode(ringerMode);
					audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, vibrateRinger);
					audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, vibrateNotification);
				}
			}
		}
		catch (Exception e)
		{
			Log.LOGE("restoreVolumeLevel() " + e.getMessage());
		}
		finally
		{
			lock.unlock();
		}
	}

	@SuppressLint("MissingPermission")
	private static void disableAllEffects(int sessionId, boolean restore)
	{
		// The microphone recorder is never started; it only supplies a second session id for the
		// fallback below.
		int bufferSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 48000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

		int priority = 0;
		AudioEffect.Descriptor[] descriptors = AudioEffect.queryEffects();
		for (AudioEffect.Descriptor descriptor : descriptors)
		{
			try
			{
				// If this lookup throws, the outer catch skips the descriptor silently.
				Constructor<AudioEffect> constructor = AudioEffect.class.getConstructor(UUID.class, UUID.class, int.class, int.class);
				try
				{
					AudioEffect effect = constructor.newInstance(
						descriptor.type,
						descriptor.uuid,
						priority,
						sessionId);

					if (restore) // Move back effect to original state
					{
						// Restore path: recorded state if present, otherwise disabled.
						Boolean enabled = effectsMap.get(descriptor.uuid);
						if (enabled != null)
						{
							effect.setEnabled(enabled);
						}
						else
						{
							effect.setEnabled(false);
						}
					}
					else // Disable effect
					{
						// Disable path: record the current state first so that a later restore
						// call can return to it.
						effectsMap.put(descriptor.uuid, effect.getEnabled());
						effect.setEnabled(false);
					}

					effect.release();
				}
				catch (Exception e1)
				{
					// Fall back to the recorder's session
					try
					{
						// Same record-or-restore logic on the recorder's session, stored under the
						// same uuid; failures here are ignored.
						AudioEffect effect = constructor.newInstance(
							descriptor.type,
							descriptor.uuid,
							priority,
							audioRecord.getAudioSessionId());

						if (restore) // Move back effect to original state
						{
							Boolean enabled = effectsMap.get(descriptor.uuid);
							if (enabled != null)
							{
								effect.setEnabled(enabled);
							}
							else
							{
								effect.setEnabled(false);
							}
						}
						else
						{
							effectsMap.put(descriptor.uuid, effect.getEnabled());
							effect.setEnabled(false);
						}

						effect.release();
					}
					catch (Exception e2) {}
				}
			}
			catch (Exception e) {}
		}
		audioRecord.release();
	}


	/**
	 * Play WAV audio file to system properly
	 * @param data WAVE data
	 * @param length number of bytes in data array
	 * @param volumePercent volume level to use for playes signal (volume level in percent)
	 * @param bPlayInLoop flag to indicates that signal must be played in loop
	 * @return ordinal of the SonicResult
	 */
	private static int playSonicSignal(byte[] data, int length, float volumePercent, boolean bPlayInLoop)
	{
		Log.LOGI("AudioSystemHelper::playSonicSignal(byte[] data = " + data + ", int length = " + length + ", float volumeLevel = " + volumePercent + ", boolean playInLoop = " + bPlayInLoop + ")");

		try
		{
			Context context = SonicApp.getContext();
			if (null == context)
			{
				throw new IOException("there is no SonicApp.context");
			}

			// Stored statically so that playFinishedCallback can read it later.
			AudioSystemHelper.bPlayInLoop = bPlayInLoop;

			BufferedInputStream input = new BufferedInputStream(new ByteArrayInputStream(data, 0, length));
			readId(input, "RIFF");
			readInt(input); // total size - 8 ('RIFF' and size field)

			readId(input, "WAVE");

			readId(input, "fmt ");

			// Only a 16-byte fmt chunk followed directly by the data chunk is accepted, which
			// keeps the samples at WAV_HEADER_LENGTH.
			int formatLength = readInt(input);
			if (16 != formatLength)
			{
				throw new IOException("fmt chunk length not 16");
			}

			// Format type is not checked; channels and bit depth are used only for the checks and
			// duration, because the track is always built as mono 16-bit.
			readShort(input); // format type
			int channels = readShort(input);
			int sampleRate = readInt(input);
			int byteRate = readInt(input);
			int fmtBlockAlign = readShort(input);
			int bitsPerSample = readShort(input);

			// Example: 48000 Hz, 1 channel, 16 bits gives a byte rate of 96000 and a block align
			// of 2.
			int calcByteRate = (sampleRate * channels * bitsPerSample) / 8;
			if (byteRate != calcByteRate)
			{
				throw new IOException("fmt.ByteRate field inconsistent");
			}

			int calcBlockAlign = (channels * bitsPerSample) / 8;
			if (fmtBlockAlign != calcBlockAlign)
			{
				throw new IOException("fmt.BlockAlign field inconsistent");
			}

			readId(input, "data");

			int dataLength = readInt(input);

			// Cancels a pending finish from an earlier play so it cannot restore settings or
			// notify native code during this one.
			playFinishedHandler.removeCallbacks(playFinishedCallback); // Remove previous player related tasks

			if (null != player)
			{
				// Explicitly stop/release previous player
				player.stop();
				player.release();
			}

			// Puts back any settings still forced by an earlier play, so the values captured below
			// are the user's own.
			restoreVolumeLevel(); // Incase when called consequently

			AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

			ringerMode = audio.getRingerMode();
			vibrateRinger = audio.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
			vibrateNotification = audio.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);
			if (ringerMode != AudioManager.RINGER_MODE_NORMAL)
			{
				audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}

			isSpeakerphoneOn = audio.isSpeakerphoneOn();
			audio.setSpeakerphoneOn(true);

			currentVolume = audio.getStreamVolume(STREAM_TYPE);
			float volumeValue;
			// Any volume whose magnitude is below Float.MIN_NORMAL, including zero, selects the
			// default 100 percent.
			if (Math.abs(volumePercent) < Float.MIN_NORMAL)
			{
				volumeValue = SONIC_VOLUME_VALUE;
			}
			else
			{
				volumeValue = volumePercent;
			}
			{
				// Example: maximum 7 at 50 percent gives 3.5, rounded to 4.
				int maxVolume = audio.getStreamMaxVolume(STREAM_TYPE);
				double volume = maxVolume * volumeValue;
				double volumeLevel = volume / 100;
				audio.setStreamVolume(STREAM_TYPE, (int)Math.round(volumeLevel), 0);
			}
			// From here on, restoreVolumeLevel will undo the changes above.
			volumeNeedsRestore = true;

			// The buffer is exactly dataLength bytes in static mode, so the whole signal must be
			// written before play.
			player = new AudioTrack(STREAM_TYPE, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, dataLength, AudioTrack.MODE_STATIC);
			int audioSessionId = player.getAudioSessionId();
			disableAllEffects(audioSessionId, false);

			// A partial write is treated as a failure, and the catch block restores the settings.
			int writeReturn = player.write(data, WAV_HEADER_LENGTH, dataLength);
			if (writeReturn != dataLength)
			{
				throw new IOException("AudioTrack.write() did not write all buffer data");
			}

			// Start play
			player.play();

			// Calculate duration and set timer for stop
			durationSeconds = (float)dataLength / (float)((bitsPerSample / 8) * channels) / sampleRate;

			// Example: 96000 data bytes, 16-bit mono at 48000 Hz gives 48000 frames, 1.0 s, and a
			// 1000 ms delay.
			playFinishedHandler.postDelayed(playFinishedCallback, (long) (durationSeconds * 1000));
		}
		catch (Exception e)
		{
			// Every failure above ends here: the error is logged, settings are restored and the
			// FAILED ordinal is returned.
			Log.LOGE("playSonicSignal() " + e.getMessage());
			restoreVolumeLevel();
			return SonicResult.FAILED.ordinal();
		}

		return SonicResult.SUCCESS.ordinal();
	}

	private static void stopPlaySonicSignal()
	{
		// The track is not stopped; the current pass finishes and the callback then restores
		// settings and notifies native code.
		bPlayInLoop = false;
	}

	/*
	 * Following methods are helpers for reading from a binary file
	 */
	private static void readId(InputStream input, String tag) throws IOException
	{
		// Compares one byte per character; a mismatch or end of stream (-1) throws.
		for (int i = 0; i < tag.length(); i++)
			if (tag.charAt(i) != input.read())
			{
				throw new IOException(tag + " tag not present");
			}
	}

	private static int readInt(InputStream input) throws IOException
	{
		// Little-endian 32-bit: the first byte read is the lowest.
		return input.read() | (input.read() << 8) | (input.read() << 16) | (input.read() << 24);
	}

	private static short readShort(InputStream input) throws IOException
	{
		// Little-endian 16-bit, sign-extended by the short cast.
		return (short) (input.read() | (input.read() << 8));
	}

	private native static void onPlaySonicSignalFinishedJNI(boolean completion);
}
