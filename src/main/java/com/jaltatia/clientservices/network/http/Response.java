/*
 * Holds the result of an HTTP exchange: status code, raw body bytes, headers, redirect history and
 * the proxy used. The headers are copied from HttpClient Header objects into HttpHeader entries.
 * Only the code and the body have getters here.
 */
package com.jaltatia.clientservices.network.http;

import android.util.Pair;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

class Response
{
    Response(int responseCode, byte[] response, org.apache.http.Header[] headers, List<Pair<Integer, URI>> redirectionHistory)
    {
        this.responseCode = responseCode;
        this.response = response;
        this.redirectionHistory = redirectionHistory;
        headersList = new ArrayList<HttpHeader>();
        // headers must not be null; each entry is copied by name and value, keeping the original
        // order.
        for(int i = 0; i < headers.length; ++i)
        {
            HttpHeader header = new HttpHeader(headers[i].getName(), headers[i].getValue());
            headersList.add(header);
        }
        // This is the value when no proxy details are given; the longer constructor chains here
        // and then overwrites it.
        proxyType = "DIRECT";
    }

    Response(int responseCode, byte[] response, org.apache.http.Header[] headers, List<Pair<Integer, URI>> redirectionHistory, String proxyAddress, int proxyPort, String proxyType)
    {
        this(responseCode, response, headers, redirectionHistory);
        this.proxyAddress = proxyAddress;
        this.proxyPort = proxyPort;
        this.proxyType = proxyType;
    }

    int getResponseCode()
    {
        return responseCode;
    }

    byte[] getResponse()
    {
        return response;
    }

    public String toString()
    {
        return
                "Response{" +
                        "responseCode=" + responseCode +
                        ", response='" + response + '\'' +
                        ", headersList=" + headersList +
                        '}';
    }

    private int responseCode;
    private byte[] response;
    private List<HttpHeader> headersList;
    private List<Pair<Integer, URI>> redirectionHistory;
    private String proxyAddress;
    private int proxyPort = 0;
    private String proxyType;
}
