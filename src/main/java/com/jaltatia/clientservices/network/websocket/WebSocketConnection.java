package com.jaltatia.clientservices.network.websocket;

import android.os.AsyncTask;

import com.jaltatia.clientservices.base.CpuWakeLock;
import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.common.TLSProtocolVersion;
import com.jaltatia.clientservices.network.exceptions.ConnectionNotEstablishedException;
import com.jaltatia.clientservices.network.exceptions.ProxyUnauthenticatedException;
import com.jaltatia.clientservices.network.security.IntegratedHostnameVerifier;
import com.jaltatia.clientservices.network.security.IntegratedKeyManager;
import com.jaltatia.clientservices.network.security.IntegratedTrustManager;
import com.jaltatia.clientservices.network.security.SecurityUtils;
import com.jaltatia.clientservices.network.util.IdentityHandler;
import com.jaltatia.clientservices.network.util.SSLErrorResolver;
import com.jaltatia.clientservices.network.util.SdkProxyInfo;
import com.jaltatia.clientservices.provider.certificate.CertificateManager;

import io.netty.channel.Channel;
import io.netty.handler.proxy.ProxyConnectException;

import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.TrustManager;

/**
 * <p>
 * Definition of WebSocket connection handled by Netty. It opens, closes and sends
 * messages on the websocket channel and reports errors to the native
 * WebSocketSession.
 * </p>
 */

@SuppressWarnings({ "unused" })
class WebSocketConnection implements ErrorHandler, OpenConnectionTask.ConnectFuture, IdentityHandler, ProxyCredentialsHandler {
    // Prefix for log messages; each message appends the method name.
    private static final String TAG = "WebSocketConnection.";

    // Pointer to native WebSocketSession object.
    private long websocketSessionPtr;

    // Information about ssl connection used on initialisation.
    private SSLContext sslContext;

    // Verifies the server host name.
    private HostnameVerifier hostnameVerifier;

    // True when an identity certificate was requested but none was available.
    private boolean identityCertWasRequestedAndNull = false;

    // WebSocket channel
    private Channel channel;

    // Only the latest connect attempt is tracked; a new connect cancels a running one.
    private OpenConnectionTask mConnectionTask;
    private boolean mClosing = false;

    // Connection handling configuration
    private TLSProtocolVersion minTLSProtocolVersion = TLSProtocolVersion.TLS1;

    // True if an error occurred on the connection.
    private boolean mErrorOccurred = false;
    // When true, proxy connect failures and unsupported proxy auth schemes retry the connection
    // directly.
    private boolean mUseProxyFallback = false;

    // Proxy credentials
    private String mProxyAuthorization = "";

    // Information about websocket connection configuration
    private WebSocketConnectionInfo mConnectionInfo;


    private native void nativeDelete();

    // Builds one TLS context shared by every connect attempt of this object, so key and trust
    // managers come from the same certificate manager each time.
    WebSocketConnection(long webSocketSessionPtr, CertificateManager certificateManager,
                               String httpLayerProtocol, boolean useProxyFallback, List<String> configuredCiphers)
            throws NoSuchAlgorithmException, KeyManagementException, UnrecoverableKeyException, KeyStoreException {
        this.websocketSessionPtr = webSocketSessionPtr;

        sslContext = SSLContext.getInstance("TLS");
        // The key manager gets this object so it can record, through IdentityHandler, that an
        // identity certificate was requested but none was available.
        sslContext.init(new KeyManager[] { new IntegratedKeyManager(certificateManager, this) }, new TrustManager[] { new IntegratedTrustManager(certificateManager) }, null);
        hostnameVerifier = new IntegratedHostnameVerifier(certificateManager);

        minTLSProtocolVersion = TLSProtocolVersion.convert(httpLayerProtocol);

        // Updates cipher suites through a static helper, so the effect is not limited to this
        // connection.
        SecurityUtils.updateConfiguredSSLCipherSuites(configuredCiphers);

        mUseProxyFallback = useProxyFallback;
    }

    /**
     * Starts asynchronous connection with server.
     * This method is not blocking.
     *
     * @param uri           Websocket URI used to connect
     * @param isForwardProxyEnabled Indicates whether connection to server is made by forward proxy
     * @param httpHeadersMap HTTP headers sent with the connection request
     */
    void connect(String uri, boolean isForwardProxyEnabled, HashMap<String, String> httpHeadersMap) throws URISyntaxException {
        // Wraps the URI and headers so a proxy fallback can later reconnect with the same
        // information.
        this.connect(new WebSocketConnectionInfo(uri, httpHeadersMap), isForwardProxyEnabled);
    }

    /**
     * Starts asynchronous connection with server.
     * This method is not blocking.
     *
     * @param webSocketConnectionInfo Information about the connection to open
     * @param isForwardProxyEnabled Indicates whether connection to server is made by forward proxy
     */
    void connect(WebSocketConnectionInfo webSocketConnectionInfo, boolean isForwardProxyEnabled) throws URISyntaxException {
        Log.d(TAG + "connect():  uri=" + webSocketConnectionInfo.GetURIAsString() + ", useProxy=" + isForwardProxyEnabled);

        mConnectionInfo = webSocketConnectionInfo;

        // Initialise variables related to connection state.
        mClosing = false;
        // Errors from an earlier attempt must not leave the handler suppressing channel-closed
        // notifications for this one.
        mErrorOccurred = false;

        // An earlier attempt may still be connecting on the network after its task has finished.
        if (mConnectionTask != null) {
            // Cancels the previous task so two attempts do not both deliver an opened channel.
            mConnectionTask.cancel(true);
        }

        // Create appropriate proxy handler is isForwardProxyEnabled = true.
        SdkProxyInfo sdkProxyInfo = null;
        if (isForwardProxyEnabled) {
            // Only builds proxy info for the target URI; if no proxy address results, the
            // connection goes direct.
            sdkProxyInfo = new SdkProxyInfo(WebSocketConnectionUtils.createProxyURI(mConnectionInfo.GetURIAsString()));
        }

        WebSocketProxyHandler proxyHandler = null;

        if (sdkProxyInfo != null && sdkProxyInfo.getProxyAddress() != null) {
            InetSocketAddress proxyInetAddressWithResolvedDns = sdkProxyInfo.getProxyAddress();
            String unresolvedHostname = proxyInetAddressWithResolvedDns.getHostName();
            // A new unresolved address is built from the host name and port, so the proxy handler
            // gets the name rather than the already resolved address.
            InetSocketAddress unresolvedProxyInetAddres = new InetSocketAddress(proxyInetAddressWithResolvedDns.getHostName(), proxyInetAddressWithResolvedDns.getPort());
            // The stored proxy authorization is sent with the CONNECT request; it stays empty
            // unless set elsewhere.
            proxyHandler = new WebSocketProxyHandler(unresolvedProxyInetAddres, this, unresolvedHostname, mProxyAuthorization);
        }

        mConnectionTask = new OpenConnectionTask(
                mConnectionInfo.GetURI(), websocketSessionPtr, this, this, sslContext, hostnameVerifier, minTLSProtocolVersion, proxyHandler, mConnectionInfo.getHttpHeaderMap());
        mConnectionTask.executeTask();
    }

    /**
     * Closes connection when already opened.
     */
    void close() {
        // Init action.
        mClosing = true;

        // Close channel action.
        if (channel != null && channel.isOpen()) {
            // Closing runs asynchronously; if the channel is not open yet, onConnectionOpened
            // closes it once it arrives.
            new CloseConnectionTask(channel).executeTask();
        } else {
            Log.d(TAG + "close() Cannot close channel cause it is already closed or has not been created");
        }

        // Stops an attempt that is still connecting so it cannot open a channel after close.
        if (mConnectionTask != null && mConnectionTask.getStatus() == AsyncTask.Status.RUNNING) {
            mConnectionTask.cancel(true);
        }
    }

    /**
     * Sends message in text format to server after connection has been opened.
     *
     * @param message String value to send
     * @param messageWakeLockHandle Cpu wake lock handle for channel sending the message
     */
    void sendText(String message, long messageWakeLockHandle) {
        // Sending needs an active channel; otherwise the error is reported and the wake lock
        // released here, because no task will release it.
        if (channel != null && channel.isActive()) {
            SendTextTask task = new SendTextTask(channel, messageWakeLockHandle);
            task.executeTask(message);
        }
        else {
            onError(new ConnectionNotEstablishedException("Cannot send text message, websocket connection is not active"));
            CpuWakeLock.releaseWakeLock(messageWakeLockHandle);
        }
    }

    /**
     * Sends message in binary format to server after connection has been opened.
     *
     * @param message binary array to send
     * @param messageWakeLockHandle Cpu wake lock handle for channel sending the message
     */
    void sendBinary(byte[] message, long messageWakeLockHandle) {
        // Same rule as sendText: the wake lock is released on every path.
        if (channel != null && channel.isActive()) {
            SendBinaryTask task = new SendBinaryTask(channel, messageWakeLockHandle);
            task.executeTask(message);
        }
        else {
            onError(new ConnectionNotEstablishedException("Cannot send binary message, websocket connection is not active"));
            CpuWakeLock.releaseWakeLock(messageWakeLockHandle);
        }
    }

    public native void nativeOnError(Throwable exception);

    @Override
    public void onError(Throwable throwable) {
        Log.d(TAG + "onError(): " + throwable);

        // Set before the native error report so channelInactive skips the closed notification for
        // this failure.
        mErrorOccurred = true;

        // TLS failures arrive wrapped, so the cause is checked; the "identity cert requested but
        // missing" flag is consumed and reset for the next attempt.
        if (throwable.getCause() instanceof SSLProtocolException) {
            Exception sslProtocolException = SSLErrorResolver.resolveOpenSSLError((SSLProtocolException) throwable.getCause(), identityCertWasRequestedAndNull);
            identityCertWasRequestedAndNull = false;
            nativeOnError(sslProtocolException);
        } else if (throwable.getCause() instanceof CertificateException) {
            nativeOnError(throwable.getCause());
        } else if (throwable instanceof ProxyUnauthenticatedException) {
            handleProxyAuthenticatedException((ProxyUnauthenticatedException) throwable);
        } else if (mUseProxyFallback && (throwable instanceof ProxyConnectException)) {
            handleProxyFallback(throwable);
        } else {
            nativeOnError(throwable);
        }
    }

    @Override
    public void onConnectionOpened(Channel webSocketChannel) {
        // Stored even when closing so the later close call sees the channel.
        channel = webSocketChannel;
        // Close was requested while the connection was being opened.
        if (mClosing) {
            webSocketChannel.close();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // A zero pointer means there is no native object to delete.
        if (websocketSessionPtr != 0) {
            nativeDelete();
        }

        super.finalize();
    }

    @Override
    public boolean isErrorState() {
        return mErrorOccurred;
    }

    @Override
    public void setIdentityCertWasRequestedAndNull(boolean certWasRequestedAndNull) {
        identityCertWasRequestedAndNull = certWasRequestedAndNull;
    }

    @Override
    public boolean getIdentityCertWasRequestedAndNull() {
        return identityCertWasRequestedAndNull;
    }

    // Reconnects through connect with proxy disabled, which also resets the closing and error
    // flags.
    private void handleProxyFallback(Throwable throwable) {
        // The proxy could not be used; try again without it.
        Log.i(TAG + "handleProxyFallback(): Proxy fallback is enable trying to connect without proxy.");

        // This situation shouldn't never happen.
        if (mConnectionInfo == null) {
            // Without stored connection information a direct retry is impossible, so the original
            // error is reported.
            Log.e(TAG + "handleProxyFallback(): There is no information about connection.");
            nativeOnError(throwable);
            return;
        }

        try {
            // Retry the connection without a proxy.
            connect(mConnectionInfo, false);
        } catch (URISyntaxException e) {
            Log.e(TAG + "handleProxyFallback(): " + e);
            nativeOnError(e);
        }
    }

    private void handleProxyAuthenticatedException(ProxyUnauthenticatedException proxyUnauthenticatedException) {
        // May be empty if the proxy sent no Proxy-Authenticate header.
        String authenticateHeaderValue = proxyUnauthenticatedException.getAuthenticateHeader();

        // Fall back to a direct connection if the authentication scheme is unsupported and fallback is enabled.
        if (mUseProxyFallback && !WebSocketConnectionUtils.isSupportedAuthenticateHeader(authenticateHeaderValue)) {
            Log.w(TAG + "Unsupported proxy authentication type - using fallback. Header: " + authenticateHeaderValue + ";");
            handleProxyFallback(proxyUnauthenticatedException);
        } else {
            // Otherwise ask for proxy credentials.
            requestProxyAuthorizationHeader(proxyUnauthenticatedException.getHost(), authenticateHeaderValue);
        }
    }

    @Override
    public native void requestProxyAuthorizationHeader(String unresolvedHostName, String authenticateHeaderValue);

    @Override
    public native void proxyCredentialsAccepted();
}
