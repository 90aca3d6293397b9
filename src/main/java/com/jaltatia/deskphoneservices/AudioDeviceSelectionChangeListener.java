/*
 * Listener with two callbacks: one for a changed user audio device and one for a USB plug-in
 * event.
 */
package com.jaltatia.deskphoneservices;

import com.jaltatia.clientservices.media.AudioDevice;

public interface AudioDeviceSelectionChangeListener
{
    void onUserDeviceChanged(AudioDevice device);
    void onUsbPlugged();
}
