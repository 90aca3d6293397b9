package com.jaltatia.clientservices.provider.certificate.internal;

/**
 * Raised when the application certificate store is used while it is not in use.
 */
class AppCertificateStoreNotInUseException extends Exception {
}
