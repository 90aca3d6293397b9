package com.jaltatia.clientservices.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utility methods for determining network connectivity and management
 * type.
 *
 */
public final class NetworkUtil
{
  private final static String NETWORK_TYPE_WIFI = "WIFI";

  private NetworkUtil()
  {
    // Do not allow instances.
  }

  /**
   * Returns true if connected to any network.
   * @return true if connected to any network and false otherwise.
   */
  public static boolean isConnectedToNetwork()
  {
    // App.getContext() is null when no Application is registered, and this call then throws.
    ConnectivityManager manager =
        (ConnectivityManager)App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();

    // Has networkInfo been initialized. If not assume network connected true for emulator, and false for real device
    if(activeNetworkInfo == null)
    {
      // With no active network info, the emulator reports connected and a device reports not
      // connected.
      if(Build.MODEL.equals("sdk")) // running in emulator
        return(true);
      else
        return(false);
    }

    return activeNetworkInfo.isConnected();
  } // end of isConnectedToNetwork()

  public static String getNetworkTypeName(NetworkInfo connectionInfo)
  {

    if (null == connectionInfo)
      return "";

    String typeName = connectionInfo.getTypeName();
    String subtypeName = connectionInfo.getSubtypeName();
    String result;
    // Example: "MOBILE" with subtype "LTE" gives "MOBILE[LTE]". A blank or null subtype leaves
    // just the type name.
    if ((null != subtypeName) && (!subtypeName.trim().isEmpty()))
    {
      result = typeName + "[" + subtypeName + "]";
    }
    else
    {
      result = typeName;
    }
    return result;

  }

  public static String getNetworkName(NetworkInfo connectionInfo)
  {
    if (null == connectionInfo)
      return "";

    // Returns the extra info, or "" when there is none, so callers never get null.
    String result = connectionInfo.getExtraInfo();
    if (null == result)
      result = "";

    return result;
  }



  public static NetworkType getNetworkType(NetworkInfo connectionInfo)
  {
    NetworkType networkType = NetworkType.NONE;
    // Null info means NONE on a device but LAN on the emulator, matching isConnectedToNetwork.
    if (null == connectionInfo)
    {
      if(Build.MODEL.equals("sdk")) // running in emulator
        return(NetworkType.LAN);

      return(networkType);
    }

    // WiFi and Ethernet count as LAN. Any other connected type counts as WAN, and a disconnected
    // network counts as NONE.
    if(connectionInfo.isConnected())
    {
      int networkInterface = connectionInfo.getType();
      switch( networkInterface )
      {
        case ConnectivityManager.TYPE_WIFI:
        case  ConnectivityManager.TYPE_ETHERNET:
          networkType = NetworkType.LAN;
          break;

        default:
          networkType = NetworkType.WAN;
      }
    }
    return(networkType);
  }

  public static NetworkType getNetworkType()
  {
    ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo connectionInfo = cm.getActiveNetworkInfo();

    Network currentNetwork = null;
    // A network bound to the process, when present, replaces the system's active network in this
    // check.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      currentNetwork = cm.getBoundNetworkForProcess();  //SDK level 23 new apis that overrides the network selected by ConnectivityManager
    }
    else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    {
      // or SDK >= 21, from SDK v23 on, it deprecated the call  cm.getProcessDefaultNetwork()
      currentNetwork = ConnectivityManager.getProcessDefaultNetwork();  //SDK level 21 or above.
    }

    if((currentNetwork != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP))
    {
        connectionInfo = cm.getNetworkInfo(currentNetwork);
    }

    return getNetworkType(connectionInfo);
  } // end of getNetworkType()

  /**
   * Returns true if the provided address is an v4 address
   * and false otherwise.
   * @param address the address string to check
   * @return true if the provided address is an v4 address *
   */
  public static boolean isIPv4Address(final String address)
  {
    boolean result = false;
    final String[] hexNumbers = address.split("\\.");
    result = true;
    if (4 != hexNumbers.length)
      result = false;
    else
    {
      for (final String hexNumber : hexNumbers)
      {
        try
        {
          int decimalNumber = Integer.parseInt(hexNumber);
          if (0 > decimalNumber || 255 < decimalNumber)
          {
            result = false;
            break;
          }
        }
        catch(NumberFormatException nfe)
        {
          result = false;
          break;
        }
      }
    }
    return (result);
  } // end of isIPv4Address()

  /**
   * Get the IPv4 or IPv6 addresses associated with the local device
   * @return List of IP address strings
   */
  public static ArrayList<String> getIPAddressesToken()
  {
    ArrayList<String> result = new ArrayList<>();
    try
    {
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface intf : interfaces)
      {
        List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
        for (InetAddress addr : addrs)
        {
          // The string is upper-cased so IPv6 hex digits come out in one case.
          String sAddr = addr.getHostAddress().toUpperCase();
          if (!addr.isLoopbackAddress() && !addr.isLinkLocalAddress())
          {
            if (isIPv4Address(sAddr))
              result.add(sAddr);
            else
            {
              // Remove zone ID from IPv6 address
              int delim = sAddr.indexOf('%');
              // Example: "FE80::1%WLAN0" would become "FE80::1", although link-local addresses are
              // already filtered out above.
              result.add(delim<0 ? sAddr : sAddr.substring(0, delim));
            }
          }
          else
          {
            Log.println(Log.DEBUG, "JaltatiaClientServices", "Ignoring loopback or link local IP address " + sAddr);
          }

        } // end of all inet addresses in the network interface
      }


    }
    catch (SocketException | NullPointerException ignored)
    {
    }
    return (result);
  } // end of getIPAddressesToken()

} // end of NetworkUtil
