/*
 * Stand-in for WebRTC's legacy voice engine audio manager, which no registry serves.
 * It only keeps the AAudio blacklist flag that the media code sets.
 */
package org.webrtc.voiceengine;

public class WebRtcAudioManager {
    private static boolean blacklistDeviceForAAudio;

    public static synchronized void setBlackListDeviceForAAudio(boolean enable) {
        blacklistDeviceForAAudio = enable;
    }
}
