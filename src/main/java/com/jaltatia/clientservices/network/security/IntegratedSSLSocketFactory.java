/*
 * Builds TLS sockets for Apache HttpClient whose trust decisions and client identity come from one
 * CertificateManager. The constructor sets up an SSLContext with IntegratedKeyManager and
 * IntegratedTrustManager, keeps its socket factory, and creates an IntegratedHostnameVerifier with
 * the same private-store flag. Both socket paths pass the configured cipher list to SecurityUtils
 * and secure the socket with the current minimum TLS version; one path layers over an existing
 * socket, the other connects a new one. Each then runs the verifier, which starts the handshake
 * and throws IOException when validation fails.
 */
package com.jaltatia.clientservices.network.security;

import com.jaltatia.clientservices.common.TLSProtocolVersion;
import com.jaltatia.clientservices.network.util.IdentityHandler;
import com.jaltatia.clientservices.provider.certificate.CertificateManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class IntegratedSSLSocketFactory implements LayeredSocketFactory {

    public IntegratedSSLSocketFactory(CertificateManager certificateManager, IdentityHandler identityHandler, boolean overridePrivateTrustStore, List<String> cipherSuites)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {

        // sslContext comes from a field initializer, so it already exists here; its getInstance
        // call is why every constructor declares NoSuchAlgorithmException. A null SecureRandom
        // lets the context pick its default source.
        sslContext.init(
                new KeyManager[] { new IntegratedKeyManager(certificateManager, identityHandler) },
                new TrustManager[] { new IntegratedTrustManager(certificateManager, overridePrivateTrustStore) },
                null);
        this.sslSocketFactory = sslContext.getSocketFactory();

        // The verifier gets the same manager and flag as the trust manager, so the handshake chain
        // check and the later host check use the same settings.
        hostnameVerifier = new IntegratedHostnameVerifier(certificateManager, overridePrivateTrustStore);

        updateConfiguredSSLCipherSuites(cipherSuites);
    }

    public IntegratedSSLSocketFactory(CertificateManager certificateManager, IdentityHandler identityHandler)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException{
        this(certificateManager, identityHandler, false, null);
    }

    public IntegratedSSLSocketFactory(CertificateManager certificateManager) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        this(certificateManager, null, false, null);
    }

    private void updateConfiguredSSLCipherSuites(List<String> cipherSuites) {
        // A null or empty list leaves configuredCipherSuites unchanged, which for a new factory
        // means it stays empty.
        if(cipherSuites != null && !cipherSuites.isEmpty()) {
            configuredCipherSuites.clear();
            configuredCipherSuites.addAll(cipherSuites);
        }
    }

    @Override
    public Socket createSocket(Socket sock, String host, int port,
                               boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(sock, host, port, autoClose);

        // apply the configured cipher suites to the newly created SSLSocket
        SecurityUtils.updateConfiguredSSLCipherSuites(configuredCipherSuites);
        SecurityUtils.secure(sslSocket, minTLSProtocolVersion);
        // When verification throws here, the IOException goes straight to the caller and the
        // socket is not closed by this method.
        hostnameVerifier.verify(host, sslSocket);
        
        return sslSocket;
    }

    public Socket createSocket() throws IOException {
        // Returns an unconnected socket, which connectSocket later secures, binds and connects.
        return sslSocketFactory.createSocket();
    }

    public Socket connectSocket(Socket sock, String host, int port,
                                InetAddress localAddress, int localPort, HttpParams params)
            throws IOException {
        if (host == null) {
            throw new IllegalArgumentException(
                    "Target host may not be null.");
        }
        if (params == null) {
            throw new IllegalArgumentException(
                    "Parameters may not be null.");
        }

        SSLSocket sslSock;

        // A supplied SSL socket, normally the unconnected one from createSocket(), is used here.
        if (sock instanceof SSLSocket) {
            sslSock = (SSLSocket) sock;
        }
        else {
            sslSock = (SSLSocket) createSocket();
        }

        // apply the configured cipher suites to sslSock, whichever way it was obtained
        SecurityUtils.updateConfiguredSSLCipherSuites(configuredCipherSuites);
        // Securing is done before connect, so the settings are in place for the handshake that the
        // verifier starts.
        SecurityUtils.secure(sslSock, minTLSProtocolVersion);
        
        // Binding happens only with a local address or a positive port: a null address with port
        // -1 skips it, while an address with port -1 binds to any port.
        if ((localAddress != null) || (localPort > 0)) {
            // we need to bind explicitly
            if (localPort < 0) {
                localPort = 0; // indicates "any"
            }
            InetSocketAddress isa =
                new InetSocketAddress(localAddress, localPort);
            sslSock.bind(isa);
        }

        int timeout = HttpConnectionParams.getConnectionTimeout(params);

        int so = HttpConnectionParams.getSoTimeout(params);
        // The read timeout is set before connecting, and the connection timeout bounds only
        // connect; both come from the HttpParams.
        sslSock.setSoTimeout(so);
        
        InetSocketAddress remoteAddress;
        remoteAddress = new InetSocketAddress(host, port);
        
        sslSock.connect(remoteAddress, timeout);
        
        try {
            hostnameVerifier.verify(host, sslSock);
            // verifier will throw an exception
        }
        catch (IOException iox) {
            // close the socket before re-throwing the exception
            sslSock.close();
            throw iox;
        }
  
        return sslSock;
	}

	/**
	 * Gives true only for a connected, open SSLSocket; other socket types give false, and an
	 * unconnected or closed SSLSocket throws instead.
	 */
	public boolean isSecure(Socket sock) throws IllegalArgumentException {
        if (!(sock instanceof SSLSocket)) {
            return false;
        }
        if (!(sock.isConnected())) {
            throw new IllegalArgumentException(
                    "Unconnected socket provided.");
        }
        if (sock.isClosed()) {
            throw new IllegalArgumentException(
                    "Closed socket provided.");
        }
        return true;
    }

    public void setMinTLSProtocolVersion(TLSProtocolVersion minTLSProtocolVersion) {
        // The version is read each time a socket is secured, so a change applies only to sockets
        // made afterwards; the default is TLS1.
        this.minTLSProtocolVersion = minTLSProtocolVersion;
    }
    
    private final SSLContext sslContext = SSLContext.getInstance("TLS");
    
    private final SSLSocketFactory sslSocketFactory;
    private final X509HostnameVerifier hostnameVerifier;

    private final char[] keyStorePassword = "KEYSTORE_PASSWORD".toCharArray();
    /**
     * Filled only from a non-empty list given to the constructor.
     */
    private final List<String> configuredCipherSuites = new ArrayList<String>();
    private TLSProtocolVersion minTLSProtocolVersion = TLSProtocolVersion.TLS1;
}
