/*
 * Reports the outcome of setting FIPS mode and later changes to its state.
 */
package com.jaltatia.clientservices.client;

public interface FIPSModeListener {
    void onFIPSModeSetSucceeded(Client client);

    void onFIPSModeSetFailed(Client client);

    void onFIPSModeStateChanged(Client client, boolean enabled);
}
