/*
 * Watches the device's network connectivity and tells registered listeners when it connects,
 * disconnects, or moves to a different network or address set. start() must run first: it fetches
 * the ConnectivityManager that the other paths read, registers for the connectivity broadcast and
 * a link-properties callback, and under the WAN preference requests cellular and Wi-Fi networks
 * and binds the process to cellular when it appears. Broadcasts (non-WAN only), network callbacks
 * and link-property changes all funnel into the synchronized handleNetworkChange. It compares the
 * latest state against the stored connection flag, network name and IP token list, and notifies
 * listeners only on a difference. stop() undoes the registrations and, for WAN, clears the process
 * binding.
 */
package com.jaltatia.clientservices.provider.networkconnectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.jaltatia.clientservices.base.App;
import com.jaltatia.clientservices.base.NetworkType;
import com.jaltatia.clientservices.base.NetworkUtil;
import com.jaltatia.clientservices.client.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Class for monitoring connectivity changes. It monitors for changes in the network and
 * notifies all interested listeners of these changes.
 */
class NetworkStatusReceiverImpl extends BroadcastReceiver implements NetworkStatusReceiver {

    /**
     * Constructor.
     *
     * @param networkPreference  The network preference for the network monitor for use of the {@link NetworkType}
     */
    public NetworkStatusReceiverImpl (NetworkType networkPreference) {

        Log.d(TAG + "()");
        // The preference is fixed for the object's life; start, stop and onReceive all branch on
        // whether it equals WAN.
        mNetworkPreference = networkPreference;
    }

    @Override
    public synchronized void start() {

        IntentFilter intentFilter = new IntentFilter();
        Context context = App.getContext();
        Log.d(TAG + ".start(): registering as CONNECTIVITY_ACTION receiver");

        // The manager is stored only here, so onReceive, the network callbacks and the
        // process-binding helpers all depend on start having run first.
        mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // stop unregisters this receiver unconditionally, so start and stop are expected to be
        // called in pairs.
        context.registerReceiver(this, intentFilter);

        // The link-properties callback is registered for every preference, so address changes on
        // the same network are caught whether or not the WAN callbacks run.
        registerLinkPropertiesChangedCallback();

        // Only the WAN preference requests cellular and Wi-Fi networks; for other preferences, the
        // broadcast handled in onReceive is the source of connect and disconnect events.
        if (NetworkType.WAN == mNetworkPreference)
        {
            registerForNetworkChangeNotifications();
        }
    }

    @Override
    public synchronized void stop() {

        Log.d(TAG + ".unregisterListener(): unregistering as CONNECTIVITY_ACTION receiver");

        // For WAN, the process binding is cleared before the cellular and Wi-Fi callbacks are
        // removed, and listeners hear onProcessBoundToCellular(false) if the clear succeeds.
        if (NetworkType.WAN == mNetworkPreference)
        {
            //Reset default network as cellular.
            resetProcessDefaultNetworkAsCellular();

            unRegisterNetworkChangeNotifications();
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if(mConnectivityManager != null)
            {
                // The link-properties callback is only created on Lollipop and above with a
                // manager present, which matches the checks here.
                mConnectivityManager.unregisterNetworkCallback(mLinkPropertiesChangedCallback);
            }
        }

        App.getContext().unregisterReceiver(this);

    }

    @Override
    public synchronized void registerListener(NetworkStatusListener listener) {

        Log.d(TAG + ".registerListener()");
        // The set ignores a listener that is already present, so registering the same listener
        // twice still yields one notification per event.
        mListeners.add(listener);

    }

    @Override
    public synchronized void unregisterListener(NetworkStatusListener listener) {

        Log.d(TAG + ".unregisterListener()");
        mListeners.remove(listener);

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG + " onReceive");
        // Under the WAN preference the broadcast is ignored because the cellular and Wi-Fi
        // callbacks drive the handler and may substitute the process-bound network; otherwise the
        // system's active network is evaluated.
        if(NetworkType.WAN != mNetworkPreference)
            handleNetworkChange(mConnectivityManager.getActiveNetworkInfo());

    }

    /**
     * Whether two lists contain the same elements. Order does not matter.
     * @param list1
     * @param list2
     * @return Boolean
     */
    private boolean hasTheSameValues(ArrayList<String> list1, ArrayList<String>list2)
    {
        // Returns false when exactly one of the two lists is null.
        if((null == list1 && null != list2) ||
           (null == list2 && null != list1)){
            return false;
        }
        else if(list2.size() != list1.size()){
            return false;
        }
        else{
            // Sorting copies leaves the caller's lists, including the stored previous tokens, in
            // their original order. Duplicates count: [a, b] and [b, a] match, while [a, a, b] and
            // [a, b, b] have the same size but differ once sorted.
            ArrayList<String> copy1 = new ArrayList<String>(list1);
            ArrayList<String> copy2 = new ArrayList<String>(list2);
            Collections.sort(copy1);
            Collections.sort(copy2);
            return copy1.equals(copy2);
        }
    }

    /**
     * Determines whether the device has switched from one network of {@link NetworkType} to another.
     * @return true if connected before and now, and the IP token list or the network name changed.
     */
    private boolean hasNetworkSwitched(boolean currentlyConnected,
                                       NetworkType latestNetworkType,
                                       String latestNetworkName,
                                       ArrayList<String> latestIPToken)
    {
        boolean result = false;
        boolean sameNetworkName = true;

        // The token comparison runs on every call but only affects the result when both the
        // previous and the current state are connected.
        boolean hasIPAddressListChanged = !hasTheSameValues(mPreviousIPToken, latestIPToken);
        Log.d(TAG + " " + String.format(Locale.US, "hasIPAddressListChanged = %1$s", Boolean.toString(hasIPAddressListChanged)));

        // With no stored name yet, or when currently disconnected, the name is treated as
        // unchanged.
        if (null != mPreviousNetworkName && currentlyConnected) {
            sameNetworkName = mPreviousNetworkName.equals(latestNetworkName);
        }

        // Example: previously connected to name N with tokens [t1], now connected to N with [t2],
        // gives true. If the previous state was disconnected, the result is false whatever
        // changed, because that case is reported as a plain connect.
        if (currentlyConnected && mPreviouslyConnected) {
            result = (hasIPAddressListChanged || !sameNetworkName);
        }

        return result;
    }

    private void logNetworkStateChange(NetworkStatusListener.NetworkChangeType type,
                               NetworkType latestNetworkType,
                               String latestNetworkName,
                               ArrayList<String> latestIPToken)
    {
        switch (type) {
            case NETWORK_DISCONNECTED:
                Log.d(TAG + " Network state = Disconnected");
                break;
            case NETWORK_CONNECTED:
                Log.d(TAG + " " + String.format(Locale.US, "Network state = Connected to %1$s, name = %2$s, token = %3$s", latestNetworkType, latestNetworkName, latestIPToken));
                break;
            case NETWORK_SWITCHED:
                Log.d(TAG + " " + String.format(Locale.US, "Network state = Switched to %1$s, name = %2$s, token = %3$s", latestNetworkType, latestNetworkName, latestIPToken));
                break;
            default:
                // Do Nothing.
                break;
        }
    }

    private void notifyNetworkStatusChanged(NetworkStatusListener.NetworkChangeType type,
                           NetworkType networkType) {

        // Iterating the copy-on-write set walks a snapshot, so a listener that registers or
        // unregisters during the loop does not disturb this pass. Listeners run on the caller's
        // thread; when called from handleNetworkChange, that is while this object's lock is held.
        for (NetworkStatusListener listener : mListeners) {

            listener.onNetworkStatusChanged(type, networkType);

        }
    }

    private void notifyProcessBoundToCellular(boolean isProcessBoundToCellular) {

        for (NetworkStatusListener listener : mListeners) {

            // Called with true after the process is bound to cellular, and with false after that
            // binding is cleared.
            listener.onProcessBoundToCellular(isProcessBoundToCellular);

        }
    }

    private static NetworkStatusListener.NetworkChangeType getNetworkChangeType(boolean currentlyConnected,
                                               boolean hasNetworkSwitched) {
        NetworkStatusListener.NetworkChangeType networkChangeType;

        // Connected and switched gives NETWORK_SWITCHED, connected alone gives NETWORK_CONNECTED,
        // and not connected gives NETWORK_DISCONNECTED.
        if (currentlyConnected) {
            if (hasNetworkSwitched) {
                networkChangeType = NetworkStatusListener.NetworkChangeType.NETWORK_SWITCHED;
            } else {
                networkChangeType = NetworkStatusListener.NetworkChangeType.NETWORK_CONNECTED;
            }
        } else {
            // A switch without being connected should never happen.
            if (hasNetworkSwitched) {
                // hasNetworkSwitched only returns true when currentlyConnected is true, so
                // handleNetworkChange never reaches this branch.
                throw new AssertionError("Unexpected combination of flags");
            } else {
                networkChangeType = NetworkStatusListener.NetworkChangeType.NETWORK_DISCONNECTED;
            }
        }
        return networkChangeType;
    }

    /**
     * The same handler serves the broadcast receiver and the network callbacks. It is
     * synchronized, so the previous-state fields are read and written by one thread at a time.
     */
    private synchronized void handleNetworkChange(NetworkInfo activeNetworkInfo) {
        Log.d (TAG + ".handleNetworkChange() " + ", mNetworkPreference = " + mNetworkPreference.toString() );

        if (null != activeNetworkInfo) {
            Log.d(TAG + " ActiveNetworkInfo detailed state = " + activeNetworkInfo.getDetailedState() + ", isConnected = " + String.valueOf(activeNetworkInfo.isConnected()) + ", isConnectedOrConnecting = " + String.valueOf(activeNetworkInfo.isConnectedOrConnecting()));
        } else {
            Log.d(TAG + " activeNetworkInfo is NULL");
        }

        // A null info, as when no network is active, counts as disconnected.
        boolean currentlyConnected = (null != activeNetworkInfo) && activeNetworkInfo.isConnected();
        NetworkType latestNetworkType = NetworkUtil.getNetworkType(activeNetworkInfo);
        String latestNetworkName = NetworkUtil.getNetworkName(activeNetworkInfo);

        // The IP tokens come from NetworkUtil rather than from the info passed in.
        ArrayList<String> latestIPTokens = NetworkUtil.getIPAddressesToken();

        boolean isConnectionStatusChanged = (currentlyConnected != mPreviouslyConnected);
        boolean hasNetworkSwitched = hasNetworkSwitched(currentlyConnected, latestNetworkType, latestNetworkName, latestIPTokens);

        Log.d(TAG + " " + String.format(Locale.US, "CurrentlyConnected = %1$s, CurrentNetworkName =%2$s, CurrentIPToken = %3$s, LatestNetworkType = %4$s",
                String.valueOf(currentlyConnected), latestNetworkName, latestIPTokens, latestNetworkType));

        Log.d(TAG + " " + String.format(Locale.US, "ConnectionStatusChanged = %1$s, NetworkSwitched =%2$s",
                String.valueOf(isConnectionStatusChanged), String.valueOf(hasNetworkSwitched)));

        // Example: while connected, a call with the same name and tokens notifies nothing. A call
        // that finds no active network gives NETWORK_DISCONNECTED. The next connected call gives
        // NETWORK_CONNECTED, not SWITCHED, because mPreviouslyConnected is now false, even if the
        // name differs.
        if (isConnectionStatusChanged || hasNetworkSwitched) {
            NetworkStatusListener.NetworkChangeType networkChangeType = getNetworkChangeType(currentlyConnected, hasNetworkSwitched);
            logNetworkStateChange (networkChangeType, latestNetworkType, latestNetworkName, latestIPTokens);

            // Type, name and tokens are kept only from connected states, so after a disconnect
            // they still describe the last connected network.
            if (currentlyConnected) {

                mCurrentNetworkType = latestNetworkType;
                mPreviousNetworkName = latestNetworkName;
                mPreviousIPToken = latestIPTokens;

            }

            // The flag is only written when a change is reported; when nothing changed it already
            // equals currentlyConnected.
            mPreviouslyConnected = currentlyConnected;

            Log.d(TAG + " " + String.format(Locale.US, "networkChangeType = %1$s, latestNetworkType =%2$s", String.valueOf(networkChangeType), String.valueOf(latestNetworkType)));
            notifyNetworkStatusChanged(networkChangeType, latestNetworkType);
        }
    }

    /**
     * Binds the process to the given cellular network and returns the info the handler should
     * evaluate: the cellular network's info on success, otherwise the caller's active info
     * unchanged.
     */
    private NetworkInfo setProcessDefaultNetworkAsCellular(NetworkInfo activeNetworkInfo, Network cellularNetwork)
    {
        /**
         * Only Lollipop and above is supported.
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            return activeNetworkInfo;
        }

        NetworkInfo cellularNetworkInfo = mConnectivityManager.getNetworkInfo(cellularNetwork);

        boolean isProcessDefaultNetworkSet = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // From Marshmallow the instance method bindProcessToNetwork is used; the static
            // setProcessDefaultNetwork covers Lollipop.
            isProcessDefaultNetworkSet = mConnectivityManager.bindProcessToNetwork(cellularNetwork);
        }

        /**
         * On Lollipop the process traffic is bound to the cellular network
         * through #setProcessDefaultNetwork.
         */
         else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            try {
                isProcessDefaultNetworkSet = ConnectivityManager.setProcessDefaultNetwork(cellularNetwork);

            } catch(IllegalStateException ex)
            {
                // A failed bind is logged and treated as not bound, so the active network info is
                // returned unchanged.
                Log.e("Unable to set default network as cellular. ", ex);
            }
        }

        if(isProcessDefaultNetworkSet)
        {

            Log.d(TAG + " : " + String.format(Locale.US, "setProcessDefaultNetwork successful for network type = %1$s and sub-type = %2$s",
                    cellularNetworkInfo.getTypeName(), cellularNetworkInfo.getSubtypeName()));

            // Listeners learn of the binding before the handler runs with the cellular info.
            notifyProcessBoundToCellular(true);

            activeNetworkInfo = cellularNetworkInfo;
        }
        else
        {
            Log.d(TAG + " : " +

                    String.format(Locale.US, "setProcessDefaultNetwork failed for network type = %1$s and sub-type = %2$s",
                            cellularNetworkInfo.getTypeName(), cellularNetworkInfo.getSubtypeName())
            );
        }

        return activeNetworkInfo;
    }

    private void registerForNetworkChangeNotifications() {

        Log.d(TAG + " registerForNetworkChangeNotifications");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // requestNetwork, unlike a passive registration, asks the system to satisfy the
            // request, so a cellular network with internet can be brought up alongside Wi-Fi and
            // then used for binding.
            NetworkRequest cellularNetwork = new NetworkRequest.Builder()

                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .build();

            mCellularNetworkCallback = new ConnectivityManager.NetworkCallback(){

                @Override
                public void onAvailable(Network cellularNetwork) {

                    Log.d(TAG + " Cellular Network connectivity gained. ");

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Log.d(TAG + " " + String.format(Locale.US, "Cellular Network handle :- = %1$s, sub Type :- %2$s, IP address :- %3$s",
                                cellularNetwork.getNetworkHandle(),
                                mConnectivityManager.getNetworkInfo(cellularNetwork).getSubtypeName(),
                                mConnectivityManager.getLinkProperties(cellularNetwork).getLinkAddresses())
                        );
                    }

                    NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

                    // The cellular info replaces the system's active network here, so the handler
                    // may report cellular even while Wi-Fi is the device default.
                    activeNetworkInfo = setProcessDefaultNetworkAsCellular(activeNetworkInfo,cellularNetwork);

                    handleNetworkChange(activeNetworkInfo);
                }

                @Override
                public void onLost(Network network) {
                    Log.d(TAG + " Cellular Network connectivity lost");
                    // The binding is cleared before the active network is read, so the handler
                    // sees the system default rather than the lost cellular network.
                    resetProcessDefaultNetworkAsCellular();

                    NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

                    handleNetworkChange(activeNetworkInfo);
                }

                @Override
                public void onCapabilitiesChanged(Network network,
                                                  NetworkCapabilities networkCapabilities) {
                    // Capability changes are only logged and never run the handler.
                    Log.d(TAG + " Cellular Network Capabilities Changed ");

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        Log.d(TAG + " "+ String.format(Locale.US, "Cellular Network handle :- = %1$s , sub Type :- %2$s, IP address :- %3$s",
                                network.getNetworkHandle(),
                                mConnectivityManager.getNetworkInfo(network).getSubtypeName(),
                                mConnectivityManager.getLinkProperties(network).getLinkAddresses())
                        );
                    }
                }

                @Override
                public void onLinkPropertiesChanged(Network network,
                                                    LinkProperties linkProperties) {
                    // Only logged here; address changes reach the handler through the separate
                    // link-properties callback.
                    Log.d(TAG + " Cellular Network Link Properties Changed ");
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Log.d(TAG + " "+String.format(Locale.US, "Cellular Network handle :- = %1$s, sub Type :- %2$s, IP address :- %3$s",
                                network.getNetworkHandle(),
                                mConnectivityManager.getNetworkInfo(network).getSubtypeName(),
                                linkProperties.getLinkAddresses())
                        );
                    }
                }
            };

            mConnectivityManager.requestNetwork(cellularNetwork, mCellularNetworkCallback);

            NetworkRequest wifiNetwork = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)

                    .build();

            mWifiNetworkCallback = new ConnectivityManager.NetworkCallback(){

                @Override

                public void onAvailable(Network network) {

                    Log.d(TAG + " wifi Network connectivity gained. ");

                    NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

                    // While the process is bound, a Wi-Fi gain is evaluated against the bound
                    // network, so it reports nothing unless that network's state differs from the
                    // stored one.
                    Network networkInUse = getDefaultProcessNetwork();

                    if(networkInUse != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        activeNetworkInfo = mConnectivityManager.getNetworkInfo(networkInUse);
                    }

                    handleNetworkChange(activeNetworkInfo);

                }

                @Override
                public void onLost(Network network) {
                    Log.d(TAG + " wifi Network connectivity lost");

                    NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

                    // As in onAvailable, the bound network, when present, takes precedence over
                    // the system's active network.
                    Network networkInUse = getDefaultProcessNetwork();

                    if(networkInUse != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        activeNetworkInfo = mConnectivityManager.getNetworkInfo(networkInUse);
                    }

                    handleNetworkChange(activeNetworkInfo);

                }
            };

            mConnectivityManager.requestNetwork(wifiNetwork, mWifiNetworkCallback);
        }
    }

    /**
     * Returns the network the process is bound to, or null when it is unbound or the platform is
     * below Lollipop.
     */
    private Network getDefaultProcessNetwork() {

        Network networkInUse = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            networkInUse = mConnectivityManager.getBoundNetworkForProcess();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            networkInUse = ConnectivityManager.getProcessDefaultNetwork();
        }

        return networkInUse;
    }

    private void unRegisterNetworkChangeNotifications() {

        // Both callbacks are removed together, because registerForNetworkChangeNotifications
        // creates them together.
        if (null != mConnectivityManager && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            mConnectivityManager.unregisterNetworkCallback(mCellularNetworkCallback);
            mConnectivityManager.unregisterNetworkCallback(mWifiNetworkCallback);
        }
    }


    /**
     * Resets current Process default network type as cellular. This API should be called when we
     * loose WAN data connection, by calling the API #setProcessDefaultNetwork with the network passes it as null.
     */
    private void resetProcessDefaultNetworkAsCellular() {

        /**
         * Only Lollipop and above is supported.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            boolean isProcessDefaultNetworkSet = false;
            // Binding to null clears the process binding, so traffic follows the system default
            // network again.
            isProcessDefaultNetworkSet = mConnectivityManager.bindProcessToNetwork(null);

            if (isProcessDefaultNetworkSet) {
                notifyProcessBoundToCellular(false);
                Log.d(TAG + " : Cellular Network reset successfully. ");

            } else {
                Log.d(TAG + " : Cellular Network reset failed. ");
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            try {

                // Lollipop path: the static call with null clears the default, and a thrown
                // IllegalStateException is logged without notifying listeners.
                boolean isCellularNetworkReset = ConnectivityManager.setProcessDefaultNetwork(null);
                if (isCellularNetworkReset) {
                    notifyProcessBoundToCellular(false);
                    Log.d(TAG + " : Cellular Network reset successfully. ");

                } else {
                    Log.d(TAG + " : Cellular Network reset failed. ");
                }

            } catch (IllegalStateException ex) {
                Log.e("Unable to reset default network as cellular. ", ex);
            }
        }
    }

    private void registerLinkPropertiesChangedCallback() {

        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) || (mConnectivityManager == null))
        {
            /** Network callbacks need Lollipop and a connectivity manager. */
            return;
        }

        // A request with no added capability or transport is passed to registerNetworkCallback,
        // which listens to matching networks without asking the system to bring any up.
        NetworkRequest networkRequest = new NetworkRequest.Builder().build();

        mLinkPropertiesChangedCallback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onLinkPropertiesChanged(Network network,
                                                LinkProperties linkProperties) {

                Log.d(TAG + ": " + String.format(Locale.US,
                        "changed link properties  :- = %1$s", linkProperties));

                NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

                Network networkInUse = getDefaultProcessNetwork();

                // The process-bound network, when present, is evaluated instead of the system
                // default, matching the WAN callbacks.
                if (networkInUse != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    activeNetworkInfo = mConnectivityManager.getNetworkInfo(networkInUse);
                }

                boolean currentlyConnected = (null != activeNetworkInfo) && activeNetworkInfo.isConnected();

                // False when no network name has been stored yet, so the handler is never invoked
                // from here before a first connected state is recorded.
                boolean sameNetworkName = (null != mPreviousNetworkName)
                        && mPreviousNetworkName.equals(NetworkUtil.getNetworkName(activeNetworkInfo));

                Log.d(TAG + " " + String.format(Locale.US,
                        "mCurrentNetworkType :- = %1$s, getNetworkType :- %2$s, mPreviouslyConnected :- %3$s , " +
                                "currentlyConnected :- %4$s, sameNetworkName : - %5$s",
                        mCurrentNetworkType.toString(), NetworkUtil.getNetworkType().toString(),
                        Boolean.toString(mPreviouslyConnected), Boolean.toString(currentlyConnected),
                        Boolean.toString(sameNetworkName)));

                // Only a still-connected network with the same type and name passes. This path
                // catches address changes on the network already in use: the handler reports
                // NETWORK_SWITCHED if the IP tokens differ and does nothing if they match.
                // Connects, disconnects and moves to another network are left to the broadcast and
                // the WAN callbacks.
                if ((mCurrentNetworkType == NetworkUtil.getNetworkType((activeNetworkInfo)))
                        && mPreviouslyConnected && currentlyConnected && sameNetworkName) {

                    handleNetworkChange(activeNetworkInfo);
                }
            }
        };

        mConnectivityManager.registerNetworkCallback(networkRequest, mLinkPropertiesChangedCallback);

        Log.d(TAG + ": " + "mLinkPropertiesChangedCallback has been registered");
    }

    private static final String TAG = "NetworkStatusReceiverImpl";

    /** Registered NetworkStatusListener list. */
    private final Set<NetworkStatusListener> mListeners = new CopyOnWriteArraySet<NetworkStatusListener>();

    /** NetworkPreference. */
    private NetworkType mNetworkPreference = NetworkType.NONE;

    /** Boolean for maintaining previous connectivity status. */
    private boolean mPreviouslyConnected = false;

    /** current Network Type. */
    private NetworkType mCurrentNetworkType = NetworkType.NONE;

    private boolean mIsFirstOnReceiveEvent = true;

    /**
     * Name of the last network seen connected; it stays null until the handler first reports a
     * connected state.
     */
    private String mPreviousNetworkName = null;

    /**
     * IP tokens from the last connected state. They stay null until then, so the first comparison
     * counts as changed, which has no effect because the previous state is not yet connected.
     */
    private ArrayList<String> mPreviousIPToken = null;

    /**
     * Created and requested only under the WAN preference on Lollipop and above; stop removes it.
     */
    private ConnectivityManager.NetworkCallback mCellularNetworkCallback;

    /**
     * Created alongside the cellular callback and removed with it in
     * unRegisterNetworkChangeNotifications.
     */
    private ConnectivityManager.NetworkCallback mWifiNetworkCallback;

    /**
     * Stays null below Lollipop or without a manager, which is why stop checks the same conditions
     * before unregistering it.
     */
    private ConnectivityManager.NetworkCallback mLinkPropertiesChangedCallback;

    /**
     * Assigned in start and read by every callback and binding helper.
     */
    private ConnectivityManager mConnectivityManager;
}
