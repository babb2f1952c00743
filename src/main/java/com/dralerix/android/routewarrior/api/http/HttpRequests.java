/*
 * Keeps one process-wide Apache HttpClient and sends GET, POST, PUT and DELETE requests through it
 * with retries. getInstance must run before any send: it creates the shared context, the default
 * header group and the client, whose request interceptor copies those defaults onto every request.
 * Each send first starts the idle-connection monitor if none is running, then applies per-call
 * headers and a content type. It then loops, asking the client's retry handler after each failure,
 * and throws an undeclared ConnectException once retrying stops. All of this state is static and
 * shared by every caller.
 */
package com.dralerix.android.routewarrior.api.http;

import java.io.IOException;
import java.net.ConnectException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

import com.dralerix.android.routewarrior.api.ApiClient;

/**
 * Generic http requests utility
 */
public class HttpRequests {

    private static HttpRequests instance;
    private static DefaultHttpClient client;
    /**
     * The pool that IdleConnectionMonitor reads to close expired and idle connections.
     */
    static ThreadSafeClientConnManager connectionManager;
    /**
     * Null while no monitor runs; execute starts one, and the monitor's shutdown sets this back to
     * null.
     */
    static IdleConnectionMonitor monitor;
    /**
     * Defaults that RequestHeaderInterceptor adds to every request; this stays null until
     * getInstance runs.
     */
    static HeaderGroup headers;
    /**
     * Parent of each per-request context, so values stored here are visible to every send.
     */
    private static SyncBasicHttpContext context;

    /**
     * updateHeader replaces the first header with the same name, or appends one if there is none.
     */
    public static void addHeader(String name, String value) {
        headers.updateHeader(new BasicHeader(name, value));
    }

    public static HttpResponse delete(String uri) {
        return HttpRequests.execute(new HttpDelete(uri), null, null);
    }

    public static HttpResponse delete(String uri, Header[] headers) {
        return HttpRequests.execute(new HttpDelete(uri), headers, null);
    }

    public static HttpResponse get(String url, Header[] headers, FormParams formParams) {
        // Form parameters go into the query string, because a GET carries no body.
        url = appendParams(url, formParams);
        HttpGet get = new HttpGet(url);
        return HttpRequests.execute(get, headers, null);
    }

    public static HttpClient getClient() {
        return client;
    }

    /**
     * For example, /x with a=1 gives /x?a=1, while /x?y=2 gives /x?y=2&a=1. Null params leave the
     * url unchanged, but an empty list still appends a bare separator.
     */
    private static String appendParams(String url, FormParams formParams) {
        if (formParams != null) {
            String paramStr = formParams.encode();
            if (url.indexOf("?") == -1) url += "?" + paramStr;
            else url += "&" + paramStr;
        }
        return url;
    }

    /**
     * deviceId is used only on the first call; later calls return the existing instance and ignore
     * any new id.
     */
    public static HttpRequests getInstance(String deviceId) {
        if (instance == null) {
            context = new SyncBasicHttpContext(new BasicHttpContext());

            headers = new HeaderGroup();
            headers.addHeader(new BasicHeader("Accept-Encoding", "gzip"));
            headers.addHeader(new BasicHeader("deviceId", deviceId));
            headers.addHeader(new BasicHeader("productId", "2"));
            headers.addHeader(new BasicHeader("User-Agent", System.getProperty("http.agent")));

            instance = new HttpRequests(deviceId);
        }
        return instance;
    }

    public static HttpResponse post(String uri, Header[] headers, HttpEntity entity, String contentType) {
        HttpPost post = new HttpPost(uri);
        // A null entity sends the request without a body.
        if (entity != null) post.setEntity(entity);

        return HttpRequests.execute(post, headers, contentType);
    }

    public static HttpResponse put(String uri, Header[] headers, HttpEntity entity, String contentType) {
        HttpPut put = new HttpPut(uri);
        if (entity != null) put.setEntity(entity);

        return HttpRequests.execute(put, headers, contentType);
    }

    /**
     * Sends on the shared client, in a context of its own whose parent is the shared one; after
     * the last failed attempt throws a ConnectException caused by the last IOException, though it
     * is not declared.
     */
    private static HttpResponse execute(HttpUriRequest request,
                                        Header[] headers, final String contentType) {

        // The monitor stops itself once the pool is empty, so each send checks whether to start a
        // new one.
        if (monitor == null) {
            monitor = new IdleConnectionMonitor();
            monitor.start();
        }

        if (ApiClient.debugEnabled) {
            System.out.println("Method : " + request.getRequestLine().getMethod());
            System.out.println("URL : " + request.getRequestLine().getUri());
        }

        if (headers != null) {
            // setHeaders drops any headers already on the request. The interceptor then adds the
            // shared defaults on top, so a per-call header with a default's name is sent twice.
            request.setHeaders(headers);
        }

        if (contentType != null) {
            request.addHeader("Content-Type", contentType);
        }

        IOException lastException = null;
        // This is the RequestRetryHandler(5) set in the constructor; DefaultHttpClient also
        // consults it internally during client.execute.
        final HttpRequestRetryHandler handler = client.getHttpRequestRetryHandler();
        // A fresh child context keeps per-attempt attributes such as HTTP_REQ_SENT out of the
        // shared context, while lookups still fall back to the parent.
        final BasicHttpContext requestContext = new BasicHttpContext(context);

        int executionCount = 0;
        boolean retry = true;

        while (retry) {
            try {
                // The same request object is re-sent on every attempt.
                HttpResponse response = client.execute(request, requestContext);

                if (ApiClient.debugEnabled) {
                    System.out.println(response.getStatusLine().getStatusCode() + " : " + response.getStatusLine().getReasonPhrase());
                    for (Header header : response.getAllHeaders()) {
                        System.out.println(header.getName() + " : " + header.getValue());
                    }
                }

                // The caller must consume the entity so the connection returns to the pool, as
                // JsonResponseHandler does.
                return response;
            } catch (IOException ex) {
                lastException = ex;
                executionCount++;
                retry = handler.retryRequest(lastException, executionCount, requestContext);
            } catch (NullPointerException npe) {
                // An NPE from inside the client is turned into an IOException so the same retry
                // rules decide.
                lastException = new IOException("NPE in HttpClient" + npe.getMessage());
                executionCount++;
                retry = handler.retryRequest(lastException, executionCount, requestContext);
            }
        }

        ConnectException ex = new ConnectException();
        ex.initCause(lastException);
        throw sneakyThrow(ex);
    }

    private HttpRequests(String deviceId) {

        HttpParams params = new BasicHttpParams();

        // Up to 10 connections per host route and 30 in total.
        ConnManagerParams.setMaxConnectionsPerRoute(params,
                new ConnPerRouteBean(10));

        ConnManagerParams.setMaxTotalConnections(params, 30);

        // Waits up to 60 seconds for a free pooled connection before failing.
        ConnManagerParams.setTimeout(params, 60L * 1000L);

        // Both connecting and each socket read time out after 60 seconds.
        HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
        HttpConnectionParams.setSoTimeout(params, 60 * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        // Checks a pooled connection for staleness before reusing it.
        HttpConnectionParams.setStaleCheckingEnabled(params, true);
        HttpConnectionParams.setTcpNoDelay(params, true);

        HttpClientParams.setRedirecting(params, true);

        // Create and initialize scheme registry
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Only http on port 80 and https on port 443 are registered, so any other scheme cannot be
        // sent.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
        client = new DefaultHttpClient(connectionManager, params);
        // In execute's own loop, failures 1 to 5 may retry and the sixth stops, which allows at
        // most six attempts.
        client.setHttpRequestRetryHandler(new RequestRetryHandler(5));
        client.addRequestInterceptor(new RequestHeaderInterceptor(this));
        client.addResponseInterceptor(new ResponseInterceptor(this));
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
