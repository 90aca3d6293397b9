package com.jaltatia.clientservices.media.capture;

import android.os.SystemClock;

import com.jaltatia.clientservices.media.Logger;

/**
 * @internal
 * Class used to monitor the camera frame capture and deliver rates.
 */
class FrameRateMonitor {
    private static final Logger m_Log = Logger.getInstance(FrameRateMonitor.class);
    private long m_lCaptureFrameCount;
    private long m_lDeliverFrameCount;
    private long m_lLastReportTime;
    private int m_nReqCaptureFrameRate;
    private int m_nReqDeliverFrameRate;
    private int m_nActCaptureFrameRate;
    private int m_nActDeliverFrameRate;
    private String m_strContext;

    /**
     * Constructor
     *
     * @param strContext
     *          The context for logging
     */
    FrameRateMonitor(String strContext) {
        this.m_lCaptureFrameCount = 0;
        this.m_lDeliverFrameCount = 0;
        this.m_lLastReportTime = 0;
        // Both requested rates default to 30 until a caller sets them.
        this.m_nReqCaptureFrameRate = 30;
        this.m_nReqDeliverFrameRate = 30;
        this.m_nActCaptureFrameRate = 0;
        this.m_nActDeliverFrameRate = 0;
        this.m_strContext = strContext;
    }

    /**
     * Reset class state.
     */
    synchronized void reset() {
        // Requested rates and the last report time are kept across a reset.
        m_lCaptureFrameCount = 0;
        m_lDeliverFrameCount = 0;
        m_nActCaptureFrameRate = 0;
        m_nActDeliverFrameRate = 0;
    }

    /**
     * Sets the requested capture frame rate.
     *
     * @param frameRate
     */
    synchronized void setRequestedCaptureFrameRate(int frameRate) {
        m_nReqCaptureFrameRate = frameRate;
    }

    /**
     * Sets the requested deliver frame rate.
     *
     * @param frameRate
     */
    synchronized void setRequestedDeliverFrameRate(int frameRate) {
        m_nReqDeliverFrameRate = frameRate;
    }

    /**
     * Increments the capture frame count
     */
    synchronized void incCaptureFrameCount() {
        ++m_lCaptureFrameCount;
        // The first counted frame starts the measuring interval if it has not started yet.
        if (0 == m_lLastReportTime) {
            m_lLastReportTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Increments the deliver frame count
     */
    synchronized void incDeliverFrameCount() {
        ++m_lDeliverFrameCount;
        if (0 == m_lLastReportTime) {
            m_lLastReportTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * @return returns the requested capture frame rate.
     */
    synchronized int getRequestedCaptureFrameRate() {
        return m_nReqCaptureFrameRate;
    }

    /**
     * @return returns the requested delivery frame rate.
     */
    synchronized int getRequestedDeliverFrameRate() {
        return m_nReqDeliverFrameRate;
    }

    /**
     * @return returns the measured capture frame rate.
     */
    synchronized int getMeasuredCaptureFrameRate() {
        return m_nActCaptureFrameRate;
    }

    /**
     * @return returns the measured delivery frame rate.
     */
    synchronized int getMeasuredDeliverFrameRate() {
        return m_nActDeliverFrameRate;
    }

    /**
     * Determines whether the frame rate should be updated.  If so, logs the frame
     * rate.  Should be called each time a frame is processed.
     */
    synchronized void updateFramerate() {
        // Uses elapsed real time, which keeps counting during sleep and is not affected by wall
        // clock changes.
        long lCurrentTime = SystemClock.elapsedRealtime();

        if (0 == m_lLastReportTime) {
            // initialize last report time
            m_lLastReportTime = lCurrentTime;
        } else {
            // already initialized, check if time to report
            long diff = lCurrentTime - m_lLastReportTime;

            // Rates are worked out at most once per 5 seconds or more; calls in between only
            // count. Example: 152 frames over 5067 ms gives 152000 / 5067 = 29 frames per second,
            // rounded down.
            if (diff >= 5000) {
                // rates over the elapsed interval (at least 5 seconds)
                int nActualCaptureRate = (int) ((m_lCaptureFrameCount * 1000L) / diff);
                int nActualDeliverRate = (int) ((m_lDeliverFrameCount * 1000L) / diff);

                // reset counts and update report time
                m_lCaptureFrameCount = 0;
                m_lDeliverFrameCount = 0;
                // Counting starts over from this moment, so each rate covers only its own
                // interval.
                m_lLastReportTime = lCurrentTime;

                // only report if rate has changed
                if ((nActualCaptureRate != m_nActCaptureFrameRate)
                        || (nActualDeliverRate != m_nActDeliverFrameRate)) {

                    // Stored and logged only when either rate changes, so a steady rate writes no
                    // log line.
                    m_nActCaptureFrameRate = nActualCaptureRate;
                    m_nActDeliverFrameRate = nActualDeliverRate;

                    m_Log.logD("updateFramerate", "{0} capture[req: {1} act: {2}] deliver[req: {3} act: {4}]",
                            m_strContext,
                            m_nReqCaptureFrameRate, m_nActCaptureFrameRate,
                            m_nReqDeliverFrameRate, m_nActDeliverFrameRate);
                }
            }
        }
    }
}
