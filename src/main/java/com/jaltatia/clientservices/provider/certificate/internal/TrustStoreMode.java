package com.jaltatia.clientservices.provider.certificate.internal;

/**
 * Which trusted anchors validate a server chain.
 */
enum TrustStoreMode {
    /**
     * Returned by AndroidCertificateProviderSecurityPolicy.getTrustStoreMode.
     */
    PRIVATE_ONLY,
    PRIVATE_AND_SYSTEM
}
