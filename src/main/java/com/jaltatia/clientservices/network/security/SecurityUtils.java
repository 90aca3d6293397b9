/*
 * Restricts the TLS protocol versions and cipher suites an SSLEngine or SSLSocket may use. Each
 * secure overload intersects what the engine or socket reports as supported with an allow-list,
 * then enables only the result. Protocols come from a fixed list chosen by TLSProtocolVersion.
 * Cipher suites come from one static list shared by every secure call, which
 * updateConfiguredSSLCipherSuites can replace. That list is read at each call, so an update only
 * affects engines and sockets secured afterwards.
 */
package com.jaltatia.clientservices.network.security;

import com.jaltatia.clientservices.common.TLSProtocolVersion;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocket;

public class SecurityUtils
{
    /**
     * Default protocol allow-list, also used when no TLSProtocolVersion is given or when a version
     * matches no case in getSupportedProtocols.
     */
    public static final String[] SUPPORTED_PROTOCOLS = new String[] 
    { 
    	"TLSv1", "TLSv1.1", "TLSv1.2"     // only allow TLS
    };

    /**
     * Allow-list for TLS1_1: it drops TLSv1 but keeps TLSv1.2, so the chosen version acts as a
     * minimum rather than an exact version.
     */
    public static final String[] SUPPORTED_PROTOCOLS_TLS1_1 = new String[] 
    { 
        "TLSv1.1", "TLSv1.2"     // allow TLS1_1 and TLS1_2
    };

    public static final String[] SUPPORTED_PROTOCOLS_TLS1_2 = new String[]
    {
            "TLSv1.2"     // allow TLS1_2
    };

    /**
     * Default cipher suite allow-list. Names that a provider does not report as supported are
     * dropped by intersection, not rejected.
     */
    public static final String[] SUPPORTED_CIPHER_SUITES = new String[] 
    {
        "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
        "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
        "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
        "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384",
        "TLS_DH_DSS_WITH_AES_256_GCM_SHA384",
        "TLS_DHE_DSS_WITH_AES_256_GCM_SHA384",
        "TLS_DH_RSA_WITH_AES_256_GCM_SHA384",
        "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",
        "TLS_DHE_RSA_WITH_AES_256_CBC_SHA256",
        "TLS_DHE_DSS_WITH_AES_256_CBC_SHA256",
        "TLS_DH_RSA_WITH_AES_256_CBC_SHA256",
        "TLS_DH_DSS_WITH_AES_256_CBC_SHA256",
        "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
        "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
        "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
        "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
        "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256",
        "TLS_DH_DSS_WITH_AES_128_GCM_SHA256",
        "TLS_DHE_DSS_WITH_AES_128_GCM_SHA256",
        "TLS_DH_RSA_WITH_AES_128_GCM_SHA256",
        "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
        "TLS_DHE_RSA_WITH_AES_128_CBC_SHA256",
        "TLS_DHE_DSS_WITH_AES_128_CBC_SHA256",
        "TLS_DH_RSA_WITH_AES_128_CBC_SHA256",
        "TLS_DH_DSS_WITH_AES_128_CBC_SHA256",
        "TLS_DHE_RSA_WITH_AES_128_CBC_SHA",
        "TLS_ECDH_RSA_WITH_AES_256_GCM_SHA384",
        "TLS_ECDH_ECDSA_WITH_AES_256_GCM_SHA384",
        "TLS_ECDH_RSA_WITH_AES_256_CBC_SHA384",
        "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA384",
        "TLS_RSA_WITH_AES_256_GCM_SHA384",
        "TLS_RSA_WITH_AES_256_CBC_SHA256",
        "TLS_RSA_WITH_AES_256_CBC_SHA",
        "TLS_ECDH_RSA_WITH_AES_128_GCM_SHA256",
        "TLS_ECDH_ECDSA_WITH_AES_128_GCM_SHA256",
        "TLS_ECDH_RSA_WITH_AES_128_CBC_SHA256",
        "TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA256",
        "TLS_RSA_WITH_AES_128_GCM_SHA256",
        "TLS_RSA_WITH_AES_128_CBC_SHA256",
        "TLS_RSA_WITH_AES_128_CBC_SHA",
    };

    /**
     * Cipher suite allow-list shared by all secure calls. It starts as the default list and is
     * replaced only by a non-empty update.
     */
    private static String[] configuredSSLCipherSuites = SUPPORTED_CIPHER_SUITES;

    /**
     * 
     * @param supportedValues Array of supported values
     * @param preference Preference array restricting the supported values (can be null, then all supported values are kept).
     * Only values from the supported values array that are also in the preference array are enabled. 
     * @return new array of enabled values
     */
    private static String[] intersection(String[] supportedValues, String[] preference)
    {
        // The set starts from the supported values, so a preferred name the engine lacks is never
        // enabled, and duplicates collapse; for example, supported {A, B, C} with preference {B,
        // C, D} yields {B, C}.
        Set<String> prefSet = new HashSet<String>(Arrays.asList(supportedValues));
        if(preference != null) {
            prefSet.retainAll(Arrays.asList(preference));
        }
        // The result follows HashSet iteration order, not the order of either array, so allow-list
        // order does not express a preference. If nothing overlaps, an empty array is returned.
        return prefSet.toArray(new String[prefSet.size()]);
    }
    
    /**
     * A null or empty list leaves the current allow-list unchanged. Otherwise the list is copied
     * into a new array, so later changes to the caller's List have no effect.
     */
    public static void updateConfiguredSSLCipherSuites(List<String> configuredSSLCipherSuites)
    {
        if(configuredSSLCipherSuites != null && !configuredSSLCipherSuites.isEmpty())
        {
            SecurityUtils.configuredSSLCipherSuites = configuredSSLCipherSuites.toArray(new String[configuredSSLCipherSuites.size()]);
        }
    }

    public static void secure(final SSLEngine engine)
    {
        // Uses the full default protocol list; the cipher suites follow the shared configured
        // list.
        engine.setEnabledProtocols(intersection(engine.getSupportedProtocols(), SUPPORTED_PROTOCOLS));
        engine.setEnabledCipherSuites(intersection(engine.getSupportedCipherSuites(), configuredSSLCipherSuites));
    }

    public static void secure(final SSLSocket socket)
    {
        socket.setEnabledProtocols(intersection(socket.getSupportedProtocols(), SUPPORTED_PROTOCOLS));
        socket.setEnabledCipherSuites(intersection(socket.getSupportedCipherSuites(), configuredSSLCipherSuites));
    }

    /**
     * Works like secure(SSLEngine), except that the protocol allow-list depends on the version;
     * for example, TLS1_2 on an engine supporting TLSv1, TLSv1.1 and TLSv1.2 enables only TLSv1.2.
     */
    public static void secure(final SSLEngine engine, TLSProtocolVersion tlsProtocolVersion)
    {
        engine.setEnabledProtocols(intersection(engine.getSupportedProtocols(), getSupportedProtocols(tlsProtocolVersion)));
        engine.setEnabledCipherSuites(intersection(engine.getSupportedCipherSuites(), configuredSSLCipherSuites));
    }

    public static void secure(final SSLSocket socket, TLSProtocolVersion tlsProtocolVersion)
    {
        socket.setEnabledProtocols(intersection(socket.getSupportedProtocols(), getSupportedProtocols(tlsProtocolVersion)));
        socket.setEnabledCipherSuites(intersection(socket.getSupportedCipherSuites(), configuredSSLCipherSuites));
    }

    /**
     * Maps a version to its allow-list, with null and any unmatched version falling back to
     * SUPPORTED_PROTOCOLS. The returned arrays are the public constants themselves, not copies.
     */
    private static String[] getSupportedProtocols(TLSProtocolVersion tlsProtocolVersion)
    {
        String[] supportedProtocols;
        if(tlsProtocolVersion == null)
        {
            return SUPPORTED_PROTOCOLS;
        }
        switch(tlsProtocolVersion)
        {
            case TLS1:
                supportedProtocols = SUPPORTED_PROTOCOLS;
                break;
            case TLS1_1:
                supportedProtocols = SUPPORTED_PROTOCOLS_TLS1_1;
                break;
            case TLS1_2:
                supportedProtocols = SUPPORTED_PROTOCOLS_TLS1_2;
                break;
            default:
                supportedProtocols = SUPPORTED_PROTOCOLS;
                break;
        }
        return supportedProtocols;
    }
}
