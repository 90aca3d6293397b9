/*
 * Declares the video controls of the media engine: listener registration for video activity
 * events, access to the local sink and to remote sources by index, DSCP marking, a receive check
 * per source, and CPU-adaptive video, whose thresholds are registered per configuration and
 * unregistered by type alone.
 */
package com.jaltatia.clientservices.media;

import com.jaltatia.clientservices.media.gui.VideoSink;
import com.jaltatia.clientservices.media.gui.VideoSource;

/**
 * Video control of the media engine.
 */
public interface VideoInterface
{
    void addListener(VideoInterfaceListener listener);
    void removeListener(VideoInterfaceListener listener);
    VideoSink getLocalVideoSink(int dwModelId);
    VideoSource getRemoteVideoSource(int source);
    boolean setDscp(int dscp);
    boolean isVideoReceiving(int source);
    boolean enableCPUAdaptiveVideo(boolean isEnable);
    boolean registerCPUThresholdConfig(CPUThresholdConfiguration cpuThresholdConfig);
    boolean unRegisterCPUThresholdConfig(CPUThresholdType cpuThresholdType);
    boolean isThresholdAlreadyRegistered(CPUThresholdType cpuThresholdType, CPUThresholdConfiguration cpuThresholdConfig);
}
