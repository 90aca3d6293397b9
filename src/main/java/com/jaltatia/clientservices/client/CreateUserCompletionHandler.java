/*
 * Receives the created User, or a UserCreatedException on failure.
 */
package com.jaltatia.clientservices.client;

import com.jaltatia.clientservices.user.User;

public interface CreateUserCompletionHandler {
    void onSuccess(User user);

    void onError(UserCreatedException error);
}
