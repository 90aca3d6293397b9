/*
 * Passes audio device list changes, active device changes and errors to registered listeners on
 * the Android main thread, whichever thread reports them. Each report is logged right away and
 * then posted to a main-looper Handler. Listeners therefore run later, once per post, in the order
 * the reports were posted.
 */
package com.jaltatia.clientservices.media;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

class AudioDeviceNotifier
{
    //-------------------------------------------------------------------------
    // Logging

    private static final Logger mLog = Logger.getInstance(AudioDeviceNotifier.class);

    //-------------------------------------------------------------------------
    // Declarations

    private final Set<AudioDeviceListener> mAudioDeviceListeners = new CopyOnWriteArraySet<AudioDeviceListener>();

    //-------------------------------------------------------------------------
    // Ensure runnable is run on the main thread.

    protected Handler mMainHandler = new Handler(Looper.getMainLooper());

    //-------------------------------------------------------------------------
    // Packaged Methods

    void addAudioDeviceListener(AudioDeviceListener listener) {
        mLog.logD("addAudioDeviceListener", "");
        // Adding the same listener twice keeps only one entry, because the set ignores duplicates.
        mAudioDeviceListeners.add(listener);
    }

    void removeAudioDeviceListener(AudioDeviceListener listener) {
        mLog.logD("removeAudioDeviceListener", "");
        mAudioDeviceListeners.remove(listener);
    }

    void onAudioDeviceListChanged(final List<AudioDevice> newDeviceList, final boolean activeDeviceChanged) {

        // A change of the active device is logged as a warning, while a plain list change is
        // logged only at info level.
        if (activeDeviceChanged) {
            mLog.logW("onAudioDeviceListChanged", "activeDeviceChanged");
        }
        else {
            mLog.logI("onAudioDeviceListChanged", "");
        }

        // The list object is handed to listeners as is, so changes the caller makes to it before
        // the Runnable runs are visible to them.
        mMainHandler.post(new Runnable() {
            public void run() {
                // The set is read when the Runnable runs, not when it is posted, so a listener
                // added in between still receives the event.
                for (AudioDeviceListener listener : mAudioDeviceListeners) {
                    listener.onAudioDeviceListChanged(newDeviceList, activeDeviceChanged);
                }
            }
        });
    }

    void onAudioDeviceChanged(final AudioDevice newDevice) {

        mLog.logD("onAudioDeviceChanged", "{0}", newDevice);

        mMainHandler.post(new Runnable() {
            public void run() {
                for (AudioDeviceListener listener : mAudioDeviceListeners) {
                    listener.onAudioDeviceChanged(newDevice);
                }
            }
        });
    }

    void onAudioDeviceError(final AudioDeviceError error) {

        mLog.logE("onAudioDeviceError", ": {0}", error);
        mMainHandler.post(new Runnable() {
            public void run() {
                for (AudioDeviceListener listener : mAudioDeviceListeners) {
                    listener.onAudioDeviceError(error);
                }
            }
        });
    }
}
