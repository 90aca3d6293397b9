/*
 * Holds the state of a SIP connection's TLS session: callers fill in the local and peer
 * certificate chains, peer host and port through setters, and the SSLSession getters return those
 * values. The creation time and a 4-byte identifier are fixed when the object is built, with the
 * identifier taken from a counter shared by all instances. Session-context, attribute, buffer-size
 * and validity methods throw UnsupportedOperationException. The cipher suite is reported as null
 * and the protocol as "SIP".
 */
package com.jaltatia.clientservices.client;

import java.nio.ByteBuffer;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.security.cert.CertificateException;

/**
 * Simple implementation of a {@link SSLSession} holding the certificate
 * chains and peer address of a SIP connection.
 */
class SIPSSLSession implements SSLSession {

    /**
     * Field initializers do the work: the first instance takes counter value 1, so its id is the
     * big-endian bytes 00 00 00 01, the next gets 00 00 00 02.
     */
    public SIPSSLSession() {}

    @Override
    public int getApplicationBufferSize() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getCreationTime() {
        return mCreationTime;
    }

    @Override
    public byte[] getId() {
        // Returns the stored array itself, so callers share it with this session.
        return mId;
    }

    @Override
    public long getLastAccessedTime() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        // The X509Certificate array is returned as Certificate[] through array covariance; null
        // until setLocalCertificateChain is called.
        return mLocalCertificateChain;
    }

    public void setLocalCertificateChain(X509Certificate[] chain) {
        mLocalCertificateChain = chain;
    }

    @Override
    public Principal getLocalPrincipal() {
        // A null or empty chain yields null instead of an exception; otherwise the subject of the
        // chain's first element is used.
        if (mLocalCertificateChain != null &&
                mLocalCertificateChain.length > 0) {
            return mLocalCertificateChain[0].getSubjectX500Principal();
        }
        return null;
    }

    @Override
    public int getPacketBufferSize() {
        throw new UnsupportedOperationException();
    }

    @Override
    public javax.security.cert.X509Certificate[] getPeerCertificateChain()
        throws SSLPeerUnverifiedException {
        // A null or zero-length chain counts as an unverified peer.
        if (mPeerCertificateChain == null ||
                mPeerCertificateChain.length <= 0) {
            throw new SSLPeerUnverifiedException("No peer certificates");
        }

        // Each certificate is re-parsed from its encoded bytes into the legacy javax.security.cert
        // type; if encoding or parsing fails, that slot is left null, so the result keeps the
        // chain's length and order.
        javax.security.cert.X509Certificate [] chain =
            new javax.security.cert.X509Certificate[mPeerCertificateChain.length];
        for(int x = 0; x < mPeerCertificateChain.length; ++x) {
            try {
                chain[x] = javax.security.cert.X509Certificate
                            .getInstance(mPeerCertificateChain[x].getEncoded());
            } catch (CertificateException e) {
                // Deliberately empty
            } catch (CertificateEncodingException e) {
                // Deliberately empty
            }
        }

        return chain;
    }

    public void setPeerCertificateChain(X509Certificate[] chain) {
        mPeerCertificateChain = chain;
    }

    @Override
    public Certificate[] getPeerCertificates() {
        // Unlike getPeerPrincipal, this returns null rather than throwing when no peer chain was
        // set.
        return mPeerCertificateChain;
    }

    @Override
    public String getPeerHost() {
        // Null until setPeerHost is called.
        return mPeerHost;
    }

    public void setPeerHost(String peerHost) {
        mPeerHost = peerHost;
    }

    @Override
    public int getPeerPort() {
        // 0 until setPeerPort is called.
        return mPeerPort;
    }

    public void setPeerPort(int port) {
        mPeerPort = port;
    }

    @Override
    public Principal getPeerPrincipal()
        throws SSLPeerUnverifiedException {
        if (mPeerCertificateChain == null ||
                mPeerCertificateChain.length <= 0) {
            throw new SSLPeerUnverifiedException("No peer certificates");
        }
        // The peer principal is the subject of the first certificate in the stored chain.
        return mPeerCertificateChain[0].getSubjectX500Principal();
    }

    @Override
    public SSLSessionContext getSessionContext() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getValue(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String[] getValueNames() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void invalidate() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isValid() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void putValue(String name, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeValue(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getCipherSuite() {
        // No cipher suite is recorded for this session.
        return null;
    }

    @Override
    public String getProtocol() {
        return "SIP";
    }

    /** Next object unique identifier. */
    static AtomicInteger nextId = new AtomicInteger();

    /** Absolute creation time.  */
    long mCreationTime = System.currentTimeMillis();

    /** Unique identifier. */
    byte[] mId = ByteBuffer.allocate(4).putInt(nextId.incrementAndGet())
            .array();

    /** The local end's certificate chain. */
    X509Certificate[] mLocalCertificateChain = null;

    /** The peer's certificate chain. */
    X509Certificate[] mPeerCertificateChain = null;

    /** The peer's host address. */
    String mPeerHost;

    /** The peer's port. */
    int mPeerPort;
}
