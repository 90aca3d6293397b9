package com.jaltatia.deskphoneservices;

/**
 * Turns platform commands into configuration, login and logout requests.
 */
interface DeskPhoneCommandHandler {
    /**
     * Each method answers one kind of platform command.
     */
    void onConfigurationChange();

    void onLogin();

    void onLogout();
}
