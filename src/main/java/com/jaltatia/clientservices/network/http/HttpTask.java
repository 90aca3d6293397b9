/*
 * Runs one HTTP request for the native core with Apache HttpClient. execute copies its arguments
 * into a Request, then builds the HttpClient request from it with timeouts, the system proxy, any
 * proxy authorization and any user credentials. The request goes out through a single-connection
 * manager whose https sockets come from the IntegratedSSLSocketFactory by way of the inner
 * adapter. Redirects are followed for every method and each hop is recorded, and the whole
 * response body is read into a Response. A request body is read from a NativeRequestInputStream
 * that is given this task as its handler, and onProgress passes progress on to native code.
 */
package com.jaltatia.clientservices.network.http;

import android.util.Pair;

import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.network.security.IntegratedSSLSocketFactory;
import com.jaltatia.clientservices.network.util.SdkProxyInfo;
import com.jaltatia.clientservices.provider.certificate.CertificateManager;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.auth.AUTH;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultRedirectStrategy;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * One HTTP request of the native core, run with Apache HttpClient. The core creates it with its
 * request handle, which serves the request body, and calls execute; the body's upload progress
 * goes back to the core.
 * </p>
 */
@SuppressWarnings({ "unused" })
class HttpTask implements IHttpTaskHandler {
    // Prefix for log lines; execute appends its own name to it.
    private static final String TAG = "HttpTask.";

    // Pointer to the native request wrapper.
    private final long requestWrapperPtr;

    // Connects, secures and verifies https connections.
    private final IntegratedSSLSocketFactory sslSocketFactory;

    // The factory is built once per task and serves every https connection of this request,
    // including those opened for redirects.
    HttpTask(long requestWrapperPtr, CertificateManager certificateManager)
            throws NoSuchAlgorithmException, KeyManagementException, UnrecoverableKeyException, KeyStoreException {
        this.requestWrapperPtr = requestWrapperPtr;
        sslSocketFactory = new IntegratedSSLSocketFactory(certificateManager);
    }

    /**
     * Runs the request and follows its redirects.
     *
     * @param proxyAuthorization Proxy-Authorization header value for the proxy, or null
     */
    Response execute(String uri, String method, String username, String password, Map<String, String> headers,
                     int timeout, boolean hasBody, String proxyAuthorization) throws URISyntaxException, IOException {
        // The HttpClient request below is built from this Request's getters, not from the raw
        // parameters.
        Request request = new Request(uri, method, username, password);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        request.setTimeout(timeout);
        // The stream reads the body from the native wrapper and reports to this task through
        // IHttpTaskHandler.
        if (hasBody) {
            request.setInputStream(new NativeRequestInputStream(requestWrapperPtr, this));
        }
        Log.d(TAG + "execute(): " + request);

        RequestBuilder requestBuilder = RequestBuilder.create(request.getMethod().name()).setUri(request.getUri());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            requestBuilder.addHeader(header.getKey(), header.getValue());
        }
        // InputStreamEntity is not repeatable, so BufferedHttpEntity reads the whole stream into
        // memory here. The declared length is whatever available() returns at this point.
        InputStream body = request.getInputStream();
        if (body != null) {
            // Buffered so that a redirect sends the body again.
            requestBuilder.setEntity(new BufferedHttpEntity(new InputStreamEntity(body, body.available())));
        }

        // One timeout value serves both connecting and each socket read. HttpClient reads it as
        // milliseconds.
        RequestConfig.Builder config = RequestConfig.custom()
                .setConnectTimeout(request.getTimeout()).setSocketTimeout(request.getTimeout());
        // A fresh context per request, so proxy auth state and credentials never carry over to
        // another task.
        HttpClientContext context = HttpClientContext.create();
        // The proxy is chosen for this request's URI. Its type decides below whether HttpClient
        // routes through it.
        SdkProxyInfo proxyInfo = new SdkProxyInfo(request.getUri());
        InetSocketAddress proxyAddress = proxyInfo.getProxyAddress();
        // HttpClient routes through HTTP proxies; the platform's sockets apply SOCKS ones.
        if (proxyAddress != null && Proxy.Type.HTTP.name().equals(proxyInfo.getProxyType())) {
            config.setProxy(new HttpHost(proxyAddress.getHostName(), proxyAddress.getPort()));
            // An empty or null header leaves proxy authentication to HttpClient's own handling.
            // Otherwise the core's header value is placed in the context's proxy auth state.
            if (proxyAuthorization != null && !proxyAuthorization.isEmpty()) {
                ProxyAuthScheme proxyAuthScheme = new ProxyAuthScheme();
                proxyAuthScheme.setAuthHeader(new BasicHeader(AUTH.PROXY_AUTH_RESP, proxyAuthorization));
                ProxyAuthState proxyAuthState = new ProxyAuthState();
                proxyAuthState.setAuthScheme(proxyAuthScheme);
                context.setAttribute(HttpClientContext.PROXY_AUTH_STATE, proxyAuthState);
            }
        }
        // Credentials are scoped to the URI's host and port. With no explicit port, getPort() is
        // -1, which AuthScope treats as any port.
        if (request.getUsername() != null) {
            BasicCredentialsProvider credentials = new BasicCredentialsProvider();
            credentials.setCredentials(new AuthScope(request.getUri().getHost(), request.getUri().getPort()),
                    new UsernamePasswordCredentials(request.getUsername(), request.getPassword()));
            context.setCredentialsProvider(credentials);
        }
        context.setRequestConfig(config.build());

        // Filled by the redirect strategy while execute runs, and returned inside the Response
        // afterwards.
        final List<Pair<Integer, URI>> redirectionHistory = new ArrayList<Pair<Integer, URI>>();
        // Plain sockets serve http. The adapter hands https to the task's own SSL factory.
        BasicHttpClientConnectionManager connectionManager = new BasicHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory())
                        .register("https", new SSLConnectionSocketFactoryAdapter())
                        .build());
        // Failures go to the core, which decides whether to try again.
        try (CloseableHttpClient client = HttpClients.custom().setConnectionManager(connectionManager).disableAutomaticRetries()
                .setRedirectStrategy(new DefaultRedirectStrategy() {
                    // The default strategy redirects only safe methods such as GET and HEAD.
                    // Returning true lets POST, PUT and the rest follow redirects too.
                    @Override
                    protected boolean isRedirectable(String method) {
                        return true;
                    }

                    // Each redirect is recorded, and the request goes again as it was to the new
                    // location.
                    @Override
                    public HttpUriRequest getRedirect(HttpRequest redirected, HttpResponse response, HttpContext httpContext)
                            throws ProtocolException {
                        // Stores the redirect status with the URI that was redirected from. For
                        // example, a 302 from /a to /b adds (302, /a).
                        redirectionHistory.add(new Pair<Integer, URI>(response.getStatusLine().getStatusCode(),
                                ((HttpUriRequest) redirected).getURI()));
                        // The copy keeps the method, headers and buffered entity, so the body goes
                        // out again to the new location.
                        return RequestBuilder.copy(redirected).setUri(getLocationURI(redirected, response, httpContext)).build();
                    }
                }).build();
             CloseableHttpResponse response = client.execute(requestBuilder.build(), context)) {
            // A response with no entity, such as a 204, yields an empty body. Try-with-resources
            // then closes both the response and the client.
            byte[] responseBody = response.getEntity() != null ? EntityUtils.toByteArray(response.getEntity()) : new byte[0];
            // With no proxy, the host is null and the port 0. The proxy type is passed on even
            // when it is not HTTP.
            return new Response(response.getStatusLine().getStatusCode(), responseBody, response.getAllHeaders(),
                    redirectionHistory, proxyAddress != null ? proxyAddress.getHostName() : null,
                    proxyAddress != null ? proxyAddress.getPort() : 0, proxyInfo.getProxyType());
        }
    }

    @Override
    public void onProgress(long total, long current) {
        // Native code receives the body size and the bytes sent so far.
        nativeOnProgress(total, current);
    }

    private native void nativeOnProgress(long total, long current);

    /**
     * Gives HttpClient's https connections to the IntegratedSSLSocketFactory.
     */
    private class SSLConnectionSocketFactoryAdapter implements LayeredConnectionSocketFactory {
        // The factory connects a socket of its own; this one only carries HttpClient's socket
        // options to connectSocket.
        @Override
        public Socket createSocket(HttpContext context) {
            // Unconnected. HttpClient sets its options, such as the read timeout, on it before
            // connectSocket.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            // The factory takes its timeouts as HttpParams. The read timeout is taken from the
            // socket that HttpClient prepared.
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
            HttpConnectionParams.setSoTimeout(params, socket.getSoTimeout());
            // A null socket lets the factory open its own. It is given the host name rather than
            // the resolved address, and port 0 when no local address is bound.
            return sslSocketFactory.connectSocket(null, host.getHostName(), remoteAddress.getPort(),
                    localAddress != null ? localAddress.getAddress() : null, localAddress != null ? localAddress.getPort() : 0, params);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            // Used when HttpClient tunnels through a proxy: TLS is layered over the already
            // connected socket. autoClose true also closes that socket when the TLS socket closes.
            return sslSocketFactory.createSocket(socket, target, port, true);
        }
    }
}
