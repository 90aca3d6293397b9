/*
 * Mutable settings bean of five plain fields, each with a getter and setter and no checks, so any
 * int, negative or above 100, is stored as given. A new instance holds a null type and zero in
 * every int until set.
 */
package com.jaltatia.clientservices.media;

/**
 * CPU usage threshold for CPU adaptive video.
 */
public class CPUThresholdConfiguration
{
    /**
     * Null until setThresholdType is called.
     */
    private CPUThresholdType mThresholdType;
    private int mProcessCPUUsagePercent;
    private int mTotalCPUUsagePercent;
    private int mNumOfSamples;
    /**
     * Like the other percent fields, not limited to 0 to 100.
     */
    private int mThresholdTriggerPercent;

    public CPUThresholdType getThresholdType() { return mThresholdType; }
    public void setThresholdType(CPUThresholdType type) { mThresholdType = type; }
    public int getProcessCPUUsagePercent() { return mProcessCPUUsagePercent; }
    public void setProcessCPUUsagePercent(int percent) { mProcessCPUUsagePercent = percent; }
    public int getTotalCPUUsagePercent() { return mTotalCPUUsagePercent; }
    public void setTotalCPUUsagePercent(int percent) { mTotalCPUUsagePercent = percent; }
    public int getNumOfSamples() { return mNumOfSamples; }
    public void setNumOfSamples(int samples) { mNumOfSamples = samples; }
    public int getThresholdTriggerPercent() { return mThresholdTriggerPercent; }
    public void setThresholdTriggerPercent(int percent) { mThresholdTriggerPercent = percent; }
}
