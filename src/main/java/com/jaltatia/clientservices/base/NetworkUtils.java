/*
 * Finds the local network interface that owns a given IP address string, compared without case,
 * and formats its hardware address as hex. It falls back to DEFAULT_MAC_ADDRESS when no address
 * matches, when the interface has no hardware address, or when enumeration throws SocketException.
 */
package com.jaltatia.clientservices.base;

import com.jaltatia.clientservices.client.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

public class NetworkUtils
{
  public static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";

  public static String getMACAddressFromIPAddress(String ipAddress, boolean includeColons)
  {
    String macAddress = DEFAULT_MAC_ADDRESS;

    // Without colons the fallback reads 020000000000, the same shape as colonless output.
    if ( includeColons == false )
    {
      macAddress = macAddress.replace(":", "");
    }

    try
    {
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface intf : interfaces)
      {
        List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
        for (InetAddress addr : addrs)
        {
          String sAddr = addr.getHostAddress();
          if ( ipAddress.equalsIgnoreCase(sAddr) )
          {
            byte[] mac = intf.getHardwareAddress();
            if(mac != null)
            {
              StringBuilder buf = new StringBuilder();
              // The colon form is uppercase: bytes 0x0A,0x1B give 0A:1B:, trimmed to 0A:1B. The
              // colonless form is lowercase: 0a1b.
              for (byte aMac : mac)
                if ( includeColons )
                  buf.append(String.format("%02X:", aMac)); // hex and add a separator
                else
                  buf.append(String.format("%02x", aMac));

              if (buf.length() > 0)
                if ( includeColons )
                  buf.setLength(buf.length() - 1); // strip off the trailing colon

              macAddress = buf.toString();
              // This break leaves only the address loop, so later interfaces are still scanned.
              break;
            }
          }
        }
      }
    }
    catch (SocketException ex)
    {
      Log.e("Error getting macAddress : ", ex);
    }

    return macAddress;
  }
}
