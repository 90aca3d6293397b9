/*
 * Receives client events: shutdown, user creation and removal, and failed identity certificate
 * enrollment with its HTTP status.
 */
package com.jaltatia.clientservices.client;

import com.jaltatia.clientservices.user.User;

public interface ClientListener {
    void onClientShutdown(Client client);

    void onClientUserCreated(Client client, User user);

    void onClientUserRemoved(Client client, User user);

    void onIdentityCertificateEnrollmentFailed(Client client, int httpStatus, String username, String serviceName);
}
