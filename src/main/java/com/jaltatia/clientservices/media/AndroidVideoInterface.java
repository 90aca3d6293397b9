/*
 * Bridges a native video engine to Java. The constructor hands the engine pointer to nativeInit,
 * and most operations are native methods or thin wrappers that unpack Java objects into
 * primitives. Video events reach Java through onVideoInactive and onVideoResumed, which pass them
 * to the registered listeners. initIDs runs once when the class loads, before any constructor, and
 * shutdown calls nativeClose and then zeroes m_pVideoEngine.
 */
package com.jaltatia.clientservices.media;

import com.jaltatia.clientservices.media.gui.VideoSink;
import com.jaltatia.clientservices.media.gui.VideoSource;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

class AndroidVideoInterface implements VideoInterface
{
    private long m_pVideoEngine = 0;
    /**
     * Copy-on-write set: a duplicate listener is stored only once, and iteration works on a
     * snapshot, so a listener may add or remove listeners while being notified without a
     * ConcurrentModificationException.
     */
    CopyOnWriteArraySet<VideoInterfaceListener> mListeners = new CopyOnWriteArraySet<VideoInterfaceListener>();

    AndroidVideoInterface(long pEngine)
    {
        nativeInit(pEngine);
    }

    public void shutdown()
    {
        nativeClose();
        m_pVideoEngine = 0;
    }

    @Override
    public void addListener(VideoInterfaceListener listener)
    {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(VideoInterfaceListener listener)
    {
        mListeners.remove(listener);
    }

    @Override
    public native VideoSink getLocalVideoSink( int dwModelId );

    @Override
    public native VideoSource getRemoteVideoSource(int source);

    @Override
    public boolean setDscp(int dscp) {
        return nativeSetDSCPValue(dscp);
    }

    @Override
    public native boolean isVideoReceiving(int source);

    @Override
    public boolean enableCPUAdaptiveVideo(boolean isEnable)
    {
        return nativeEnableCPUAdaptiveVideo(isEnable);
    }

    @Override
    public boolean registerCPUThresholdConfig(CPUThresholdConfiguration cpuThresholdConfig) {
        // The threshold type is sent as its enum ordinal, so the native side depends on the
        // declaration order of CPUThresholdType. Reordering its constants changes which type gets
        // registered.
        return nativeRegisterCPUThresholdConfig(cpuThresholdConfig.getThresholdType().ordinal(),
                cpuThresholdConfig.getProcessCPUUsagePercent(),
                cpuThresholdConfig.getTotalCPUUsagePercent(),
                cpuThresholdConfig.getNumOfSamples(),
                cpuThresholdConfig.getThresholdTriggerPercent()
        );
    }

    @Override
    public boolean unRegisterCPUThresholdConfig(CPUThresholdType cpuThresholdType) {
        // Uses the same ordinal mapping as registration, so unregistering a type matches the entry
        // that was registered for it.
        return nativeUnRegisterCPUThresholdConfig(cpuThresholdType.ordinal());
    }

    @Override
    public boolean isThresholdAlreadyRegistered(CPUThresholdType cpuThresholdType,CPUThresholdConfiguration cpuThresholdConfig){
        // Java has no out-parameters, so each value comes back in element 0 of a one-element array
        // that the native lookup fills.
        int[] processCPUUsagePercent = new int[1];
        int[] totalCPUUsagePercent = new int[1];
        int[] numSamples = new int[1];
        int[] thresholdTriggerPercent = new int[1];
        if(!nativeGetRegisteredThresholdConfigForType(cpuThresholdType.ordinal(), processCPUUsagePercent,
                totalCPUUsagePercent, numSamples, thresholdTriggerPercent)){
            // If the lookup fails for the type, cpuThresholdConfig is left exactly as it was
            // passed in.
            return false;
        }

        cpuThresholdConfig.setThresholdType(cpuThresholdType);
        cpuThresholdConfig.setProcessCPUUsagePercent(processCPUUsagePercent[0]);
        cpuThresholdConfig.setTotalCPUUsagePercent(totalCPUUsagePercent[0]);
        cpuThresholdConfig.setNumOfSamples(numSamples[0]);
        cpuThresholdConfig.setThresholdTriggerPercent(thresholdTriggerPercent[0]);
        return true;
    }

    private void onVideoInactive(int reason)
    {
        // The iterator is a snapshot of the set at this point, so a listener removed during the
        // loop may still receive this call.
        Iterator<VideoInterfaceListener> itr = mListeners.iterator();
        while (itr.hasNext())
        {
            VideoInterfaceListener listener = itr.next();
            listener.onVideoInactive(reason);
        }
    }

    private void onVideoResumed(int source)
    {
        Iterator<VideoInterfaceListener> itr = mListeners.iterator();
        while (itr.hasNext())
        {
            VideoInterfaceListener listener = itr.next();
            listener.onVideoResumed(source);
        }
    }

    private native void nativeInit(long pEngine);
    private native void nativeClose();
    private native boolean nativeSetDSCPValue( int dscp );
    private native boolean nativeEnableCPUAdaptiveVideo( boolean isEnable );
    private native boolean nativeRegisterCPUThresholdConfig(int cpuThresholdType,
                                                            int processCPUUsagePercent,
                                                            int totalCPUUsagePercent,
                                                            int numOfSamples,
                                                            int thresholdTriggerPercent);
    private native boolean nativeUnRegisterCPUThresholdConfig(int cpuThresholdType);

    private native boolean nativeGetRegisteredThresholdConfigForType(int cpuThresholdType,
                                                                     int[] processCPUUsagePercent,
                                                                     int[] totalCPUUsagePercent,
                                                                     int[] numSamples,
                                                                     int[] thresholdTriggerPercent);

    /** Initialize this class. */
    private static native void initIDs();

    /**
     * Runs once per class load, so the native IDs are set up before any instance calls a native
     * method.
     */
    static
    {
        initIDs();
    }
}
