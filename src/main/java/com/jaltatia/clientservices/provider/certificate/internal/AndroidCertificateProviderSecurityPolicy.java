package com.jaltatia.clientservices.provider.certificate.internal;

/**
 * The trust store settings of the security policy, filled in by the native configuration.
 */
class AndroidCertificateProviderSecurityPolicy {
    private boolean mPrivateTrustStoreEnabled;
    private TrustStoreMode mTrustStoreMode;

    AndroidCertificateProviderSecurityPolicy() {
        // Both fields are written only by this native call. Nothing in Java sets them.
        initializeWithNativeConfiguration();
    }

    boolean isPrivateTrustStoreEnabled() {
        return mPrivateTrustStoreEnabled;
    }

    TrustStoreMode getTrustStoreMode() {
        return mTrustStoreMode;
    }

    private native void initializeWithNativeConfiguration();
}
