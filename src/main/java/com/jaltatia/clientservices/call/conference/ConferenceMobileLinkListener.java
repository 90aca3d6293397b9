/*
 * Reports when a mobile link connects, with its details, and when it disconnects, with a flag for
 * authentication errors.
 */
package com.jaltatia.clientservices.call.conference;

/**
 * Listener of {@link ConferenceMobileLink} events.
 */
public interface ConferenceMobileLinkListener {
    void onConferenceMobileLinkConnected(ConferenceMobileLink mobileLink, ConferenceMobileLinkConnectionDetails details);

    void OnConferenceMobileLinkDisconnected(ConferenceMobileLink mobileLink, boolean isAuthenticationError);
}
