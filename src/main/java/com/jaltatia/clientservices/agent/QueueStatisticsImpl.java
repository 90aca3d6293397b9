/*
 * Wraps one native queue statistics record. Its getters read values through native methods, and
 * its private on* methods pass active-status, skill-name and information changes to registered
 * QueueStatisticsListeners. The mNativeStorage handle marks whether a native record is bound, and
 * dispose and finalize release it only when the handle is nonzero.
 */
package com.jaltatia.clientservices.agent;

import com.jaltatia.clientservices.common.Disposable;

import java.util.concurrent.CopyOnWriteArraySet;

public class QueueStatisticsImpl implements QueueStatistics, Disposable {
    /**
     * Zero means no native record is attached, and hasNativeQueueStatistics tests exactly that.
     */
    private long mNativeStorage = 0;

    /**
     * Copy-on-write set, so the notify loops iterate a snapshot and a repeated add keeps one
     * entry.
     */
    private CopyOnWriteArraySet<QueueStatisticsListener> mListeners = new CopyOnWriteArraySet<QueueStatisticsListener>();

    private boolean hasNativeQueueStatistics() {
        return mNativeStorage != 0;
    }

    @Override
    public void dispose() {
        if (hasNativeQueueStatistics()) {
            nativeDelete();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the native record at collection if the owner never called dispose.
        dispose();
        super.finalize();
    }

    // QueueStatistics implementation

    @Override
    public void addListener(QueueStatisticsListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(QueueStatisticsListener listener) {
        mListeners.remove(listener);
    }

    // Native methods delegation

    private void onActiveStatusChanged(boolean isActive) {
        for (QueueStatisticsListener listener : mListeners) {
            listener.onQueueStatisticsActiveStatusChanged(this, isActive);
        }
    }

    private void onSkillNameChanged(String skillName) {
        for (QueueStatisticsListener listener : mListeners) {
            listener.onQueueStatisticsSkillNameChanged(this, skillName);
        }
    }

    private void onStatisticsInformationUpdated() {
        // The event carries only this object, so listeners read the updated figures back through
        // the getters.
        for (QueueStatisticsListener listener : mListeners) {
            listener.onQueueStatisticsInformationUpdated(this);
        }
    }

    // Native methods implementation

    public native int getSkillId();

    public native String getSkillName();

    public native int getOldestQueueTime();

    public native int getQueuedCallsNumber();

    public native boolean isActive();

    public native boolean isQueueTimeThresholdReached();

    public native boolean isQueuedCallsThresholdReached();

    public native int getButtonNumber();

    private native void nativeDelete();
}
