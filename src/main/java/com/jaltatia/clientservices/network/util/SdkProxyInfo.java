package com.jaltatia.clientservices.network.util;

import com.jaltatia.clientservices.client.Log;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Class encapsulates logic for proxy settings support.
 * <p>
 * It uses the default ProxySelector to find the proxies to use for a server address.
 */
public class SdkProxyInfo
{
    /** This list is sorted by the proxy priority. The first entry represents the highest priority proxy. */
    private List<Proxy> mProxyList;

    private final String TAG = "SdkProxyInfo.";

    /** Currently used proxy server index in the mProxyList. */
    private int mCurrentProxyAddress = 0;

    /**
     *
     * @brief Constructor.
     * @param address The address to which the connection is required.
     */
    public SdkProxyInfo(String address)
    {
        // On a malformed address the error is logged and mProxyList stays null, so the object
        // reports DIRECT and a null proxy address.
        try
        {
            URI serverAddress = new URI(address);
            findProxyInfo(serverAddress);
          
        }
        catch (URISyntaxException e)
        {
            Log.e(TAG + "SdkProxyInfo(): ", e);
        }
    }
    
    /**
     *
     * @brief Constructor.
     * @param serverAddress The address to which the connection is required.
     */
    public SdkProxyInfo(URI serverAddress)
    {
      findProxyInfo(serverAddress);
    }

    /** @return {@code true} if there is at least one available proxy server, {@code false} otherwise. */
    private boolean hasProxyInfo()
    {
        return mProxyList != null && mProxyList.size() > 0;
    }

    /**
     * Tries to find proxy for provided URI.
     *
     * @param serverAddress URI to which connection should be made.
     */
    private void findProxyInfo(URI serverAddress)
    {
        try
        {
            mProxyList = ProxySelector.getDefault().select(serverAddress);
            removeSystemCredentials(mProxyList);
        }
        catch (IllegalArgumentException e)
        {
            // The ProxySelector rejected the address.
            mProxyList = new ArrayList<Proxy>();
        }
    }

    /**
     * Removes system credentials for proxy.
     * @param proxyList list of proxies for server address on which operation is adjusted to.
     */
    private void removeSystemCredentials(List<Proxy> proxyList)
    {
        // Only the first entry decides. The credentials are removed from the JVM-wide system
        // properties, which affects every other user of them in the process.
        if(proxyList != null && proxyList.size() != 0 && !proxyList.get(0).type().equals(Proxy.Type.DIRECT))
        {
            // Clear the system wide proxy credentials when a proxy is used.
            final Properties props = System.getProperties();
            props.remove("http.proxyUser");
            props.remove("http.proxyPassword");
            System.setProperties(props);
        }
    }

    /** @return the address of the currently used proxy server for connecting to a server or null if no proxy is used. */
    public InetSocketAddress getProxyAddress()
    {
        // For a DIRECT entry, address() is null, so this also returns null when the selector chose
        // no proxy.
        return hasProxyInfo() ? (InetSocketAddress) mProxyList.get(mCurrentProxyAddress).address() : null;
    }

    /**
     * Notify the object that there might be a problem with the proxy server currently used to connect to the server.
     *
     * @return {@code true} if there exists another proxy server and it should be used now. {@code false} if there are no more servers,
     * the first server is already in use.
     */
    public boolean reportError()
    {
        // Advances to the next proxy. Past the end it wraps to 0 and returns false, so the next
        // attempt starts again at the highest priority. Example: with two proxies, index 0 goes to
        // 1 and returns true, then 2 wraps to 0 and returns false.
        mCurrentProxyAddress++;
        if (mProxyList != null && mProxyList.size() > mCurrentProxyAddress)
        {
            return true;
        }
        else
        {
            mCurrentProxyAddress = 0;
            return false;
        }
    }

    /** @return The proxy type of the currently used proxy. The type can be {@code HTTP}, {@code SOCKS} or {@code DIRECT} (if no proxy is used). */
    public String getProxyType()
    {
        return hasProxyInfo() ? mProxyList.get(mCurrentProxyAddress).type().name() : Proxy.Type.DIRECT.name();
    }

    /**
     * Also true when no proxy list could be found.
     */
    public boolean isDirectProxyType()
    {
        return getProxyType().equals(Proxy.Type.DIRECT.name());
    }

    /**
     * DIRECT entries become an SdkProxy with an empty host and port 0. If the URI cannot be
     * parsed, the result is an empty list.
     */
    private static List<SdkProxy> getProxyListForAddress(String address)
    {
        List<SdkProxy> proxyList = new ArrayList<>();
        try
        {
            List<Proxy> proxyListFromSystem = ProxySelector.getDefault().select(new URI(address));

            for(Proxy proxy : proxyListFromSystem)
            {
                if(proxy.type() != Proxy.Type.DIRECT)
                {
                    proxyList.add(new SdkProxy(proxy.type().toString(),
                            ((InetSocketAddress)proxy.address()).getHostName(),
                            ((InetSocketAddress)proxy.address()).getPort()));
                }
                else
                {
                    proxyList.add(new SdkProxy(proxy.type().toString(),
                            "",0));
                }
            }
        }
        catch (URISyntaxException e)
        {
            e.printStackTrace();
        }
        return proxyList;
    }

}
