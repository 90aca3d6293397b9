package com.jaltatia.clientservices.common;

/**
 * ConnectionPolicy defines a policy for connecting to a group of SIP signaling servers.
 * Use this policy to provide the Client SDK with a list of signaling servers and some parameters
 * for the behavior when connecting to them.
 **/

public class ConnectionPolicy {

    /**
     * Group of servers that shall be included in this ConnectionPolicy
     */
    SignalingServerGroup mSignalingServerGroup;

    /**
     * Signaling Environment this ConnectionPolicy was built for.
     */
    SignalingEnvironment mSignalingEnvironment;

    /**
     * Client initiated CRLF ping interval. Indicates the period between ClientSDK initiated ping messages.
     */
    int mCRLFPingInterval;

    /**
     * Client initiated CRLF ping timeout. Indicates the period between ClientSDK initiated ping messages
     * and corresponding difference with the response time.
     */
    int mCRLFPingTimeout;

    /**
     * TCP keep alive interval. Indicates the period to send tcp keep alive messages between ClientSDK
     * and selected signaling server.
     */
    int mTCPKeepAliveInterval;

    /**
     * TCP keep alive count. Indicates the number of retries to send tcp keep alive messages between
     * ClientSDK and selected signaling server.
     */
    int mTCPKeepAliveCount;

    /**
     * Initial reconnect interval.
     */
    int mInitialReconnectInterval;

    /**
     * Maximum reconnect interval.
     */
    int mMaxReconnectInterval;

    /**
     * Local port range minimum.
     */
    int mLocalUDPPortMin;

    /**
     * Local port range maximum.
     */
    int mLocalUDPPortMax;

    /**
     * ConnectionPolicy constructor
     * @param signalingServerGroup The group of the SignalingServer the Client SDK should use.
     */
    public ConnectionPolicy(SignalingServerGroup signalingServerGroup) {
        mSignalingServerGroup=signalingServerGroup;
        // The native call fills in the default values of this object, so it has to run after the
        // server group is set and before any setter.
        initializeWithNativeConnectionPolicy();
    }

    /**
     * ConnectionPolicy constructor
     * @param signalingServer The SignalingServer the Client SDK should use.
     */
    public ConnectionPolicy(SignalingServer signalingServer) {
        mSignalingServerGroup=new SignalingServerGroup(signalingServer);
        initializeWithNativeConnectionPolicy();
    }

    /**
     * ConnectionPolicy constructor
     * @param signalingServerGroup The group of the SignalingServer the Client SDK should use.
     * @param signalingEnvironment The SignalingEnvironment the Client SDK should use.
     */
    public ConnectionPolicy(SignalingServerGroup signalingServerGroup,SignalingEnvironment signalingEnvironment) {
        mSignalingServerGroup = signalingServerGroup;
        initializeWithNativeConnectionPolicy();
        // The environment is set after the native call, so that call sees a null environment; the
        // two constructors taking a single argument never set it.
        mSignalingEnvironment =signalingEnvironment;
    }

    /**
     * ConnectionPolicy constructor
     * @param signalingServer The SignalingServer the Client SDK should use.
     * @param signalingEnvironment The SignalingEnvironment the Client SDK should use.
     */
    public ConnectionPolicy(SignalingServer signalingServer,SignalingEnvironment signalingEnvironment) {
        mSignalingServerGroup=new SignalingServerGroup(signalingServer);
        initializeWithNativeConnectionPolicy();
        mSignalingEnvironment = signalingEnvironment;
    }

    /**
     * Set the time in seconds at which a Ping is transmitted to the SIP proxy to check
     * the health of the SIP/TCP connection.
     * @param ping_interval Period (in seconds) between two consecutive CRLF pings. Valid
     * range is [0 - 65535] seconds.
     * @param ping_timeout Timeout period (in seconds) for CRLF ping. Valid range is [0 - 65535] seconds.
     * If the ping_interval is set to 0, CRLF pings are disabled and ping_timeout is ignored.
     * @param tcp_keepalive_interval TCP keep alive interval. When a socket is used to
     * transmit SIP traffic on a LAN, it may block longer before an error is detected on a
     * socket write. Consequently, an additional mechanism to detect the connection state
     * is provided. When keep alive interval is set to non-zero, the endpoint accepts keep
     * alive events from the TL and forward these keep alive notifications to the SIP
     * proxy. If the keep alive interval is set to zero, the endpoint ignores keep alive
     * notifications. The interval value is in seconds.
     * @param tcp_keepalive_count TCP keep alive count. Maximum number of keep alive ping
     * that are sent when the keep alive interval expires. If the count is not expired and
     * the other side didn't reply, then keep alive stops and the TCP session is closed. A
     * zero length count means that keep alive has no timeout. The ping is stopped only
     * when the other side replies to the keep alive notification.
     */
    public void setOutboundPingPolicy(int ping_interval, int ping_timeout,
                                      int tcp_keepalive_interval,
                                      int tcp_keepalive_count) {
        // Unlike the reconnect setters, these values are stored without any range check, so values
        // outside [0 - 65535] reach the policy unchanged.
        mCRLFPingInterval = ping_interval;
        mCRLFPingTimeout = ping_timeout;
        mTCPKeepAliveInterval = tcp_keepalive_interval;
        mTCPKeepAliveCount = tcp_keepalive_count;
    }

    /**
     * Sets initial reconnect interval in seconds
     * @param initialReconnectInterval the initial reconnect interval in seconds
     * The valid range for the value is from 0 to 65535 inclusive.
     * Note: this value will be ignored if its state is not in the valid range and will remain
     * with its original value
     */
    public void setInitialReconnectInterval(int initialReconnectInterval) {
        // Out-of-range values are dropped silently, so the native default or the last valid value
        // stays. For example 70000 leaves the old value in place.
        if (initialReconnectInterval >= 0 && initialReconnectInterval <= 65535)
            mInitialReconnectInterval=initialReconnectInterval;
    }

    /**
     * Sets the maximum reconnection interval in seconds
     * @param maxReconnectInterval the maximum reconnect interval in seconds.
     * The valid range for the value is from 0 to 65535 inclusive.
     * Note: this value will be ignored if its state is not in the valid range and will remain
     * with its original value
     */
    public void setMaxReconnectInterval(int maxReconnectInterval) {
        // Same range rule as the initial interval. Nothing checks that this maximum is at least
        // the initial interval.
        if (maxReconnectInterval >= 0 && maxReconnectInterval <= 65535)
            mMaxReconnectInterval=maxReconnectInterval;
    }

    /** Sets Local UDP port range minimum
     * @param localUDPPortMin minimum port range. Any value accepted.
     */
    public void setLocalUDPPortMin(int localUDPPortMin) {
        // No check that the minimum stays at or below the maximum, so an inverted range can be
        // stored.
        mLocalUDPPortMin=localUDPPortMin;
    }

    /** Sets Local UDP port range maximum
     * @param localUDPPortMax maximum port range. Any value accepted.
     */
    public void setLocalUDPPortMax(int localUDPPortMax) {
        mLocalUDPPortMax=localUDPPortMax;
    }

    /**
     * Gets Client initiated CRLF ping interval.
     * Indicates the period between ClientSDK initiated ping messages.
     * Returns the CRLF ping interval in seconds.
     */
    public int getCRLFPingInterval() {
        return mCRLFPingInterval;
    }

    /**
     * Gets Client initiated CRLF ping timeout.
     * Indicates the time out value between ClientSDK initiated ping messages.
     * Returns the CRLF ping timeout in seconds.
     */
    public int getCRLFPingTimeout() {
        return mCRLFPingTimeout;
    }

    /**
     * Gets the TCP keep alive interval. Indicates the period to send tcp keep alive messages
     * between the ClientSDK and the currently-selected signaling server.
     * Returns the TCP keep alive interval in seconds.
     */
    public int getTCPKeepAliveInterval() {
        return mTCPKeepAliveInterval;
    }
    /**
     * Gets the TCP keep alive count.
     * Indicates the maximum number of retries to send the Tcp keep alive messages
     * between the ClientSDK and the selected signaling server.
     * Returns the TCP keep alive count.
     */
    public int getTCPKeepAliveCount() {
        return mTCPKeepAliveCount;
    }

    /**
     * Gets initial reconnect interval.
     * Returns the initial reconnect interval in seconds.
     */
    public int getInitialReconnectInterval() {
        return mInitialReconnectInterval;
    }

    /**
     * Gets maximum reconnect interval.
     * Returns the maximum attempt reconnect interval in seconds.
     */
    public int getMaxReconnectInterval() {
        return mMaxReconnectInterval;
    }

    /**
     * Gets local port range minimum.
     * Returns the local port range minimum.
     */
    public int getLocalUDPPortMin() {
        return mLocalUDPPortMin;
    }

    /**
     * Gets local port range maximum.
     * Returns the local port range maximum.
     */
    public int getLocalUDPPortMax() {
        return mLocalUDPPortMax;
    }

    /**
     * Returns the SignalingServerGroup used by this ConnectionPolicy.
     * @return The SignalingServerGroup of this policy.
     */
    public SignalingServerGroup getSignalingServerGroup() {
        return mSignalingServerGroup;
    }

    @Override
    public String toString() {
        // Only some fields are printed; the UDP port range, the maximum reconnect interval and the
        // signaling environment are left out.
        return "ConnectionPolicy {" +
                "CRLF Ping" + "(interval=" + mCRLFPingInterval + " timeout=" + mCRLFPingTimeout + ") " +
                "TCP Keep-Alive" + "(interval=" + mTCPKeepAliveInterval + " count=" + mTCPKeepAliveCount + ") " +
                "initialReconnectInterval=" + mInitialReconnectInterval +" "+ mSignalingServerGroup+ "}";
    }

    private native void initializeWithNativeConnectionPolicy();
}
