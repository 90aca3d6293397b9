package com.jaltatia.clientservices.common;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Representing a SIP server for use with {@link Client}.
 *
 */
public class SignalingServer
{
    /**
     * Failback policy when the stack decides to register with a server with
     * a higher priority after being registered for some time with a lower priority server.
     */
    public enum FailbackPolicy
    {
        /**
         * Automatic Failback
         */
        AUTOMATIC,

        /**
         * Manual Failback
         */
        MANUAL
    }

    /**
     * The scheme strings are what toString puts in front of the host.
     */
    public enum TransportType
    {
        /*
         * Use the supported transport types. TLS has priority over TCP; TCP has priority over UDP.
         */
        AUTO("auto"),

        /*
         * TLS Transport type.
         */
        TLS("tls"),

        /*
         * TCP Transport type.
         */
        TCP("tcp"),

        /*
         * UDP Transport type.
         */
        UDP("udp");

        private final String scheme;

        /**
         * Constructor
         * @param transportType
         *        The scheme string of the transport type
         */
        TransportType(String transportType)
        {
            this.scheme = transportType;
        }

        /**
         * Returns the core scheme
         * @return the scheme string of the transport type
         */
        public String getScheme()
        {
            return this.scheme;
        }
    }

    /**
     * Constructor with hostname and failbackPolicy.
     *
     * <p>
     * This constructor has a spaceholder port identifier = <b>0</b>. When port is set to <b>0</b>, the
     * application uses the default value of the transport protocol used (TCP, UDP or TLS).
     * </p>
     *
     * @param hostname - hostname of server
     * @param failbackPolicy - automatic or manual failback policy
     */
    public SignalingServer( String hostname, FailbackPolicy failbackPolicy )
    {
        // Port 0 means the transport's default port.
        this(TransportType.AUTO, hostname, 0, failbackPolicy, null, false);
    }

    /**
     * Constructor with hostname, port and transportType.
     *
     * @param type - transport type
     * @param hostname - hostname of server
     * @param port - port for transport
     * @param failbackPolicy - automatic or manual failback policy
     */
    public SignalingServer( TransportType type, String hostname, int port, FailbackPolicy failbackPolicy )
    {
        this(type, hostname, port, failbackPolicy, null, false);
    }

    /**
     * Constructor with hostname, port and transportType.
     *
     * @param type - transport type
     * @param hostname - hostname of server
     * @param port - port for transport
     * @param failbackPolicy - automatic or manual failback policy
     */
    public SignalingServer( TransportType type, String hostname, int port, FailbackPolicy failbackPolicy, String[] preloadedRoutes, boolean permanentMemberOfRegistrationGroup )
    {
        mHostname = hostname;
        mFailbackPolicy = failbackPolicy;
        // A new map holds just the one transport/port pair, so this server is equal to another
        // built from a map with that single entry.
        mTransporTypeToPortMap = new HashMap<SignalingServer.TransportType, Integer>();
        mTransporTypeToPortMap.put(type, port);
        mPreloadedRoutes = preloadedRoutes;
        mPermanentMemberOfRegistrationGroup = permanentMemberOfRegistrationGroup;
    }

    /**
     * Constructor for a set of signaling servers.
     * Most appropriate for a set of servers that support multiple transport types.
     *
     * @param hostName - hostname for the signaling servers
     * @param transportTypeToPortMap - map type of transport to port number
     * @param failbackPolicy - automatic or manual failback policy
     * @param preloadedRoutes - list of preloaded server routes
     */
    public SignalingServer( String hostName, Map<TransportType, Integer> transportTypeToPortMap, FailbackPolicy failbackPolicy,
            String[] preloadedRoutes, boolean permanentMemberOfRegistrationGroup)
    {
        mHostname = hostName;
        mFailbackPolicy = failbackPolicy;
        // The caller's map is kept by reference, so later changes to it change this server, its
        // equality and its hash code.
        mTransporTypeToPortMap = transportTypeToPortMap;
        mPreloadedRoutes = preloadedRoutes;
        mPermanentMemberOfRegistrationGroup = permanentMemberOfRegistrationGroup;
    }

    /**
     * Get the SIP server's hostname or IP address.
     * @return String  hostname of server
     */
    public String getHostname()
    {
        return mHostname;
    }

    /**
     * Get the failback policy
     * @return {@link FailbackPolicy}
     */
    public FailbackPolicy getFailbackPolicy()
    {
        return mFailbackPolicy;
    }

    /**
     * Get the type of transport and corresponding port number.
     * @return An Map of {@link TransportType} and port number.
     */
    public Map<TransportType, Integer> getTransportTypeToPortMap()
    {
        return mTransporTypeToPortMap;
    }

    /**
     * Returns the preloaded routes of this server.
     * @return An array of Strings
     */
    public String[] getPreloadedRoutes() {
        return mPreloadedRoutes;
    }

    /**
     * Returns a flag to let us know whether this server is a permanent member of a
     * {@link RegistrationLocus}s registration servers
     *
     * @return boolean flag
     */
    public boolean isPermanentMemberOfRegistrationGroup() {
        return mPermanentMemberOfRegistrationGroup;
    }

    /**
     * Determines whether the provided object is equal to this SignalingServer object
     * @param o The object to which this SignalingServer is to be compared
     * @return {@code true} if the supplied object is equivalent to this SignalingServer; {@code false} otherwise
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        SignalingServer that = (SignalingServer) o;

        // mHostname must not be null or equals and hashCode throw; every other field is only
        // compared once the hostnames match.
        boolean equals = mHostname.equals(that.mHostname);

        if (equals && mPermanentMemberOfRegistrationGroup != that.mPermanentMemberOfRegistrationGroup)
            return false;

        if(equals && mFailbackPolicy != that.mFailbackPolicy)
            return false;

        // Maps compare by entries, so the same transports and ports in a different map
        // implementation still match.
        if(equals && !mTransporTypeToPortMap.equals(that.getTransportTypeToPortMap()))
            return false;

        // Routes compare element by element and in order; two null arrays are equal.
        if(equals && !Arrays.equals(mPreloadedRoutes, that.mPreloadedRoutes))
            return false;

        return equals;
    }

    /**
     * @return an integer hash code for this SignalingServer
     */
    @Override
    public int hashCode()
    {
        int result = mHostname.hashCode();
        // A null failback policy makes this line throw.
        result = 31 * result + mFailbackPolicy.hashCode();
        result = 31 * result + (mPermanentMemberOfRegistrationGroup ? 1 : 0);
        result = 31 * result + (mPreloadedRoutes != null ? Arrays.hashCode(mPreloadedRoutes) : 0);
        // The same fields as equals are mixed in, keeping equal servers at equal hash codes.
        result = 31 * result + (mTransporTypeToPortMap != null ? mTransporTypeToPortMap.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        String connectionString = "SignalingServer {";
        for (Map.Entry<TransportType, Integer> transporter : mTransporTypeToPortMap.entrySet())
        {
            connectionString += (transporter.getKey().getScheme() + "://" + mHostname + ":" + transporter.getValue());
        }
        connectionString += " }";
        return connectionString + ", failbackPolicy=" + mFailbackPolicy;
    }

    private final String mHostname;
    private final FailbackPolicy mFailbackPolicy;
    private final Map<TransportType, Integer> mTransporTypeToPortMap;
    private final String[] mPreloadedRoutes;
    private final boolean mPermanentMemberOfRegistrationGroup;
}
