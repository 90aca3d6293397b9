package com.jaltatia.clientservices.common;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents the configurable behavior of the revocation check service.
 * <br></br>
 * An SecurityPolicyConfiguration instance may be used to configure the behavior of the <tt>SCEPProvider</tt>
 * during operations that request a revocation check.
 * <br></br>
 */
public class SecurityPolicyConfiguration
{

    /**
     * Default Constructor
     */
    public SecurityPolicyConfiguration()
    {
        // Java-side defaults are set first so that the native initialization, run last, can
        // replace them.
        mRevocationCheckPolicy = SecurityPolicy.BEST_EFFORT;
        mCertRenew = 90;
        // The cipher set is created here and never replaced, so the getter's unmodifiable view
        // stays tied to it.
        mBlackListedCiphers = new HashSet<String>();

        // This runs after the defaults, so values the native layer supplies win over them.
        initializeWithNativeConfiguration();
    }

    /**
     * Checks if the private trust store is used.
     *
     * @return a flag indicating whether SIP Endpoint application uses private trust store.
     * @see #setPrivateTrustStoreEnabled(boolean)
     */
    public boolean isPrivateTrustStoreEnabled()
    {
        return mPrivateTrustStoreEnabled;
    }

    /**
     * Sets whether SIP Endpoint application should use private trust store.
     *
     * @param isPrivateTrustStoreEnabled - A flag indicating if private trust store should be used.
     * @see #isPrivateTrustStoreEnabled()
     */
    public void setPrivateTrustStoreEnabled(boolean isPrivateTrustStoreEnabled)
    {
        mPrivateTrustStoreEnabled = isPrivateTrustStoreEnabled;
    }

    /**
     * Get the revocation check policy.
     *
     * @return One of {@link SecurityPolicy}.
     * @see #setRevocationCheckPolicy(SecurityPolicy)
     */
    public SecurityPolicy getRevocationCheckPolicy()
    {
        return mRevocationCheckPolicy;
    }

    /**
     * Set the revocation check policy.<br>
     *
     * @param revocationCheckPolicy - One of {@link SecurityPolicy}.
     * @see #getRevocationCheckPolicy()
     */
    public void setRevocationCheckPolicy(SecurityPolicy revocationCheckPolicy)
    {
        mRevocationCheckPolicy = revocationCheckPolicy;
    }

    /**
     * Return flag indicating if TLS is allowed despite a server identity failure.
     *
     * @return flag indicating whether TLS is allowed despite server identity failure.
     * @see #setContinueOnTlsServerIdentityFailure(boolean)
     */
    public boolean isContinueOnTlsServerIdentityFailure()
    {
        return mContinueOnTLSServerIdentityFailure;
    }

    /**
     * Set the flag indicating if TLS is allowed despite a server identity failure.
     *
     * @param continueOnTLSServerIdentityFailure -  allow TLS even if server identity fails
     * @see #isContinueOnTlsServerIdentityFailure()
     */
    public void setContinueOnTlsServerIdentityFailure(boolean continueOnTLSServerIdentityFailure)
    {
        mContinueOnTLSServerIdentityFailure = continueOnTLSServerIdentityFailure;
    }

    /**
     * Set the number of days prior to the expiry of the stack's client certificate at which the
     * application wishes to be notified.
     *
     * @param days - the number of days prior to certificate expiry at which to notify, 0 to disable
     * @see #getCertificateRenewalValue()
     */
    public void setCertificateRenewalValue( int days )
    {
        // 0 turns the notification off; no range check is done here.
        mCertRenew = days;
    }

    /**
     * Get the number of days prior to expiry of client certificates at which notifications will be sent
     *
     * @return  int  number of days
     * @see #setCertificateRenewalValue(int)
     */
    public int getCertificateRenewalValue()
    {
        return mCertRenew;
    }

    /**
     * Set the lowest permitted TLS protocol value
     * @param val one of the {@link  TLSProtocolVersion} values
     * @see #getMinimumPermittedTLSProtocolVersion()
     */
    public void setMinimumPermittedTLSProtocolVersion( TLSProtocolVersion val )
    {
        mMinimumPermittedTLSProtcolVersion = val;
    }

    /**
     * Get the lowest permitted TLS protocol value
     * @return  {@link  TLSProtocolVersion}  one of the values defined in {@link  TLSProtocolVersion}
     * @see #setMinimumPermittedTLSProtocolVersion(TLSProtocolVersion)
     */
    public TLSProtocolVersion getMinimumPermittedTLSProtocolVersion()
    {
        return mMinimumPermittedTLSProtcolVersion;
    }

    /**
     * Get the {@link  TrustStoreMode}
     * @return {@link  TrustStoreMode} value defined in {@link TrustStoreMode}
     * @see #setTrustStoreMode(TrustStoreMode)
     */
    public TrustStoreMode getTrustStoreMode()
    {
        return mTrustStoreMode;
    }

    /**
     * Set the {@link TrustStoreMode} value
     * @param val {@link TrustStoreMode} value defined in {@link TrustStoreMode}
     * @see #getTrustStoreMode()
     */
    public void setTrustStoreMode( TrustStoreMode val )
    {
        mTrustStoreMode = val;
    }

    /**
     * Set the FIPS mode enabled value
     * @param val Flag indicating whether or not FIPS mode is enabled
     * @see #isFIPSModeEnabled()
     */
    public void setFIPSModeEnabled( boolean val )
    {
        mFIPSModeEnabled = val;
    }

    /**
     * Get the FIPS mode enabled value
     * @return Flag indicating that FIPS mode is enabled
     * @see #setFIPSModeEnabled(boolean)
     */
    public boolean isFIPSModeEnabled()
    {
        return mFIPSModeEnabled;
    }


     /**
     * Get the set of blacklisted used cipher suites
     * @return Set of blacklisted used cipher suites
     * @see #setBlackListedCipherSuites(Set)
     */
    public Set<String> getBlackListedCipherSuites()
    {
        //so we don't pollute our model
        return Collections.unmodifiableSet( mBlackListedCiphers );
    }

    /**
     * Set the list of blacklisted cipher suites.
     * @param blackListedCipherSuites - The new list of blacklisted cipher suites
     * @see #getBlackListedCipherSuites()
     */
    public void setBlackListedCipherSuites( final Set<String> blackListedCipherSuites )
    {
        // The contents are copied rather than the reference kept, so the caller's set can change
        // later without affecting this one; a null argument throws after the existing entries have
        // already been cleared.
        mBlackListedCiphers.clear();
        mBlackListedCiphers.addAll( blackListedCipherSuites );
    }

    /**
     * Callback used by native code to retrieve settings.
     * @return An Array of Strings
     * @see #getBlackListedCipherSuites()
     */
    @SuppressWarnings("unused") // used by JNI code for JNI setters
    private Object[] getBlackListedCipherSuitesAsArray()
    {
        // Object[] rather than String[] is returned; the native caller relies on this exact
        // signature, so rename or retype it with care.
        return mBlackListedCiphers.toArray();
    }

    /**
     * Set the minimum RSA key length accepted
     * @param val RSA key length, in bits
     */
    public void setMinimumRSAKeyLength( int val )
    {
        mMinimumRSAKeyLength = val;
    }

    /**
     * Get the minimum RSA key length accepted
     * @return RSA key length, in bits
     */
    public int getMinimumRSAKeyLength()
    {
        return mMinimumRSAKeyLength;
    }

    /**
     * Get the status of the key usage requirements check
     * @return boolean,  true if checking is enabled
     */
    public boolean isKeyUsageRequired()
    {
        return mKeyUsageRequired;
    }

    /**
     * Set the status of the key usage requirements check
     * @param val  true to enable checking
     */
    public void setKeyUsageRequired( boolean val )
    {
        mKeyUsageRequired = val;
    }


    private native void initializeWithNativeConfiguration();

    private boolean mPrivateTrustStoreEnabled;
    private SecurityPolicy mRevocationCheckPolicy;
    private boolean mContinueOnTLSServerIdentityFailure;
    private int mCertRenew;
    private TLSProtocolVersion mMinimumPermittedTLSProtcolVersion;
    private TrustStoreMode mTrustStoreMode;
    private boolean mFIPSModeEnabled;
    private final Set<String> mBlackListedCiphers;
    private int mMinimumRSAKeyLength;
    private boolean mKeyUsageRequired;
}
