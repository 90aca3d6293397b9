package com.jaltatia.clientservices.common;

import java.net.MalformedURLException;
import java.net.URL;

/**
 *
 * Represents the configurable behavior of the SCEP service.
 * <br></br>
 * A SCEPConfiguration instance may be used to configure the behavior of the <tt>SCEPProvider</tt>
 * during operations that request a new identity certificate.
 * <br></br>
 * <b>Modifying a SCEPService configuration will only take effect on subsequent certification
 * requests.</b>
 *
 */
public class ScepConfiguration {

    /**
     *  Default Constructor
     */
    public ScepConfiguration() {
        // Fields are filled by the native layer; anything it does not set stays null, zero or
        // false.
        initializeWithNativeConfiguration();
    }
    /**
     * Gets the URL of the SCEP/CPS server.<br>A {@link URL} is used to store a URL string.
     * The URL must be valid.
     * <br></br>
     * Example url: https://scep.example:8443/scep-server
     * @return {@link URL} the SCEP server URL
     * @see #setServerUrl(URL)
     */
    public URL getServerUrl() {
        // An unset or unparsable stored string, including the empty string stored for a null
        // argument, yields null instead of an exception.
        URL serverUrl = null;
        try {
            serverUrl = new URL(mServerUrl);
        } catch (MalformedURLException e) {
            serverUrl = null;
        }
        return serverUrl;
    }

    /**
     * Sets the URL of the SCEP/CPS server.
     * <br></br>
     * <b>Note: When storing the URL value, it is first converted into String by
     * calling its toString() method.</b>
     * @param serverUrl - {@link URL} Containing the server URL
     *
     */
    public void setServerUrl(URL serverUrl) {
        // Null is kept as an empty string, which getServerUrl then reports as null.
        mServerUrl = serverUrl != null ? serverUrl.toString() : "";
    }

    /**
     * Gets the HTTP Proxy URL.
     * <br></br>
     * An HTTP Proxy URL points to a {@link URL} of the HTTP/HTTPS proxy to be used
     * to access the certificate and revocation information.
     * <br></br>
     * If <tt>null</tt> is returned, no proxy information was provided.
     * The URL must be valid.
     * <br></br>
     * Example url: http://192.168.110.1:8080
     * @return {@link URL} Containing the URL of the HTTP/HTTPS proxy.
     * @see #setHttpProxy(URL)
     */
    public URL getHttpProxy() {
        URL proxy = null;
        try {
            // An unset or unparsable stored value, including the empty string stored when null is
            // passed, returns null here.
            proxy = new URL(mHttpProxy);
        } catch (MalformedURLException e) {
            proxy = null;
        }
        return proxy;
    }

    /**
     * Sets the HTTP Proxy URL.
     * <br></br>
     * Provides a {@link URL} of the HTTP/HTTPS proxy to be used
     * to access the certificate and revocation information.
     * <br>
     * If <tt>null</tt> is set, no proxy information will
     * be used.
     * <br></br>
     * <b>Note: When storing the URL value, it is first converted into String by
     * calling its toString() method.</b>
     * @param proxy - {@link URL} of the HTTP/HTTPS proxy.
     * @see #getHttpProxy()
     */
    public void setHttpProxy(URL proxy) {
        // Null is stored as the empty string so the getter reports no proxy.
        mHttpProxy = proxy != null ? proxy.toString() : "";
    }

    /**
     * Retrieves the certificate's common name value of an identity certificate request.
     *
     * @return <tt>String</tt> containing the certificate's common name.
     * @see #setCertificateCommonName(String)
     */
    public String getCertificateCommonName() {
        return mCertCN;
    }

    /**
     * Sets the certificate's common name value for an identity certificate request.
     *
     * <br></br><b>Modifying this value will only take effect on subsequent certification
     * requests.</b>
     *
     * @param mCertCN - <tt>String</tt> containing the common
     * name to be used inside certificate requests.
     * @see #getCertificateCommonName()
     */
    public void setCertificateCommonName(String mCertCN) {
        // The parameter shadows the field, so the this qualifier is required or the assignment
        // would be lost.
        this.mCertCN = mCertCN;
    }

    /**
     * Retrieves the certificate's distinguished name value of an identity certificate request.
     *
     * @return <tt>String</tt> containing the distinguished name of certificate requests.
     * @see #setCertificateDistinguishedName(String)
     */
    public String getCertificateDistinguishedName() {
        return mCertDN;
    }

    /**
     * Sets the certificate's distinguished name value for an identity certificate request.
     *
     * <br></br><b>Modifying this value will only take effect on subsequent certification
     * requests.</b>
     *
     * @param mCertDN - <tt>String</tt> containing the distinguished
     * name to be used inside certificate requests.
     * @see #getCertificateDistinguishedName()
     */
    public void setCertificateDistinguishedName(String mCertDN) {
        // The parameter shadows the field, so the this qualifier is required.
        this.mCertDN = mCertDN;
    }

    /**
     * Retrieves the Certificate Authority (CA) identifier of the SCEP server.
     *
     * @return <tt>String</tt> containing the CA identifier
     * @see #setCAIdentifier(String)
     */
    public String getCAIdentifier() {
        return mCAIdentifier;
    }

    /**
     * Sets the Certificate Authority (CA) identifier of the SCEP server.
     *
     * <br></br><b>Modifying this value will only take effect on subsequent certification
     * requests.</b>
     *
     * @param mCAIdentifier - <tt>String</tt> containing the CA identifier.
     * @see #getCAIdentifier()
     */
    public void setCAIdentifier(String mCAIdentifier) {
        // The parameter shadows the field, so the this qualifier is required.
        this.mCAIdentifier = mCAIdentifier;
    }

    /**
     * Retrieves the password to be used after pending certificate is received from server
     * to verify identity.
     *
     * <br></br><b>Note: This function is optional and does not have to be set.</b>
     *
     * @return <tt>String</tt> containing the current identity certificate's access password.
     * @see #setChallengePassword(String)
     */
    public String getChallengePassword() {
        return mChallengePassword;
    }

    /**
     * Sets the password to be used after pending certificate is received from server
     * to verify identity.
     *
     * <br></br><b>Note: This function is optional and does not have to be set.</b>
     *
     * @param mChallengePassword - <tt>String</tt> containing the identity certificate's access password.
     * @see #getChallengePassword()
     */
    public void setChallengePassword(String mChallengePassword) {
        // Stored as a plain String for the life of this object.
        this.mChallengePassword = mChallengePassword;
    }

    /**
     * Retrieves the length of the public key to be included in certificate request.
     *
     * @return <tt>int</tt> containing the current identity certificate's public key length.
     * @see #setCertificateKeyLength(int)
     */
    public int getCertificateKeyLength() {
        return mCertKeyLen;
    }

    /**
     * Sets the length of the public key to be included in certificate request.
     *
     * <br></br><b>Modifying this value will only take effect on
     * subsequent certification requests.</b>
     *
     * @param mCertKeyLen - <tt>int</tt> containing the current certificate's
     * public key length. Specify in bits (e.g. 1024).
     * @see #getCertificateKeyLength()
     */
    public void setCertificateKeyLength(int mCertKeyLen) {
        // The value is not checked here; the caller supplies bits and any range rule is applied
        // later.
        this.mCertKeyLen = mCertKeyLen;
    }

    /**
     * Retrieves a flag indicating whether the request should be submitted
     * in a certificate waiting state.
     *
     * @return A flag indicating if the request is waiting on approval.
     * @see #setRequestWaitingApproval(boolean)
     */
    public boolean isRequestWaitingApproval() {
        return mCertWait;
    }

    /**
     * Sets a flag indicating whether the request should be submitted
     * in a certificate waiting state or if it should be considered immediately valid.
     *
     * <br></br><b>Modifying this value will only take effect on subsequent certification
     * requests.</b>
     *
     * @param mCertWait A flag indicating if the request is waiting on approval.
     * @see #isRequestWaitingApproval()
     */
    public void setRequestWaitingApproval(boolean mCertWait) {
        // The parameter shadows the field, so the this qualifier is required.
        this.mCertWait = mCertWait;
    }

    /**
     * Fills this object's fields from the native configuration.
     */
    private native void initializeWithNativeConfiguration();

    private String mServerUrl;
    private String mHttpProxy;
    private String mCertCN;
    private String mCertDN;
    private String mCAIdentifier;
    private String mChallengePassword;
    private int mCertKeyLen;
    private boolean mCertWait;
}
