/*
 * Turns admin requests for a user into system broadcasts. A remote reboot request becomes an
 * explicit REMOTE_REBOOT broadcast and a configuration reload request becomes an implicit
 * RELOAD_CONFIG broadcast, each only when FeatureControl enables handling it. The controller
 * subscribes to the Client in its constructor, attaches itself as the admin-event listener of each
 * user as that user is created, and detaches when the user is removed.
 */
package com.jaltatia.deskphoneservices;

import android.content.Context;
import android.content.Intent;

import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.client.ClientListener;
import com.jaltatia.clientservices.common.SignalingServerGroup;
import com.jaltatia.clientservices.user.User;
import com.jaltatia.clientservices.user.UserAdminChangeType;
import com.jaltatia.clientservices.user.UserAdminEventListener;

class DeskPhoneAdminEventsController implements ClientListener, UserAdminEventListener {
    private final Context context;
    private final FeatureControl featureControl;

    DeskPhoneAdminEventsController(Context context, Client client, FeatureControl featureControl) {
        this.context = context;
        this.featureControl = featureControl;
        client.addListener(this);
    }

    @Override
    public void onClientShutdown(Client client) {
        // do nothing
    }

    @Override
    public void onClientUserCreated(Client client, User user) {
        user.addAdminEventListener(this);
    }

    @Override
    public void onClientUserRemoved(Client client, User user) {
        user.removeAdminEventListener(this);
    }

    @Override
    public void onIdentityCertificateEnrollmentFailed(Client client, int i, String s, String s1) {
        // do nothing
    }

    @Override
    public void onRebootRequested(User user) {
        // With remote reboot left to the app, it sends the broadcast through DeskPhoneService.onRemoteReboot.
        if (!featureControl.isRemoteRebootHandlingEnabled()) {
            return;
        }
        Intent intent = new Intent("com.jaltatia.endpoint.REMOTE_REBOOT");
        // Setting the component makes this broadcast explicit, so it is delivered only to
        // DeskPhoneIntentConstants.REMOTE_REBOOT_COMPONENT.
        intent.setComponent(DeskPhoneIntentConstants.REMOTE_REBOOT_COMPONENT);
        context.sendBroadcast(intent);
    }

    @Override
    public void onConfigurationReloadRequested(User user, UserAdminChangeType userAdminChangeType) {
        // With configuration reload left to the app, it sends the broadcast through DeskPhoneService.onReloadConfiguration.
        if (!featureControl.isReloadConfigurationHandlingEnabled()) {
            return;
        }
        Intent intent = new Intent("com.jaltatia.endpoint.action.RELOAD_CONFIG");
        // The code extra is the change type's ordinal, so it depends on UserAdminChangeType's
        // declaration order: the first constant sends 0, the second sends 1.
        intent.putExtra("code" , userAdminChangeType.ordinal());
        context.sendBroadcast(intent);
    }

    @Override
    public void onSignalingServerGroupReceived(User user, SignalingServerGroup signalingServerGroup) {
        // do nothing
    }
}
