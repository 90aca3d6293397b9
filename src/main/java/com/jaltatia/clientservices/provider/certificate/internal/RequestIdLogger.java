package com.jaltatia.clientservices.provider.certificate.internal;

/**
 * Log prefix naming the validation request.
 */
class RequestIdLogger {
    static String create(int requestId) {
        // For requestId 7 this gives "[requestId=7] ", trailing space included.
        return "[requestId=" + requestId + "] ";
    }
}
