/*
 * Tests NetworkStatusReceiverImpl by setting the active network on Robolectric's
 * ConnectivityManager shadow, broadcasting CONNECTIVITY_ACTION and idling the main looper. The
 * receiver therefore handles each change before the next one is made. A Recorder proxy logs each
 * listener call as a string in order, and the single test checks which transitions produce events.
 */
package com.jaltatia.clientservices.provider.networkconnectivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jaltatia.clientservices.base.App;
import com.jaltatia.clientservices.base.NetworkType;
import com.jaltatia.testing.Recorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkStatusReceiverImplTest {

    @After
    public void tearDown() {
        // Clears the App that the test set.
        App.release();
    }

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * A null wifiName means no active network; otherwise a connected Wi-Fi NetworkInfo is built
     * whose extra info holds the name.
     */
    private void connectivityChanged(String wifiName) {
        NetworkInfo info = null;
        if (wifiName != null) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            shadowOf(info).setExtraInfo(wifiName);
        }
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the queued broadcast delivery so the receiver has reacted before this method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listenersHearOfConnectSwitchAndDisconnect() {
        App.set(mApp);
        List<String> events = new ArrayList<String>();
        NetworkStatusReceiverImpl receiver = new NetworkStatusReceiverImpl(NetworkType.LAN);
        receiver.registerListener(Recorder.of(NetworkStatusListener.class, events));
        receiver.start();
        // The receiver starts while there is no network, and the expected log shows no event for
        // it.
        connectivityChanged(null);

        connectivityChanged("home");
        // A second "home" brings no event, "office" reports NETWORK_SWITCHED, and losing the
        // network reports NETWORK_DISCONNECTED with type NONE.
        connectivityChanged("home");
        connectivityChanged("office");
        connectivityChanged(null);
        receiver.stop();

        assertEquals(Arrays.asList("onNetworkStatusChanged NETWORK_CONNECTED LAN", "onNetworkStatusChanged NETWORK_SWITCHED LAN",
                "onNetworkStatusChanged NETWORK_DISCONNECTED NONE"), events);
    }
}
