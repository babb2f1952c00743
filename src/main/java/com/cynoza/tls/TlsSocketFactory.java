/*
 * Supplies TLS sockets to Apache HttpClient from one SSLContext, created on first use with the
 * platform's default key managers, trust managers and random source. connectSocket creates or
 * takes a socket, binds it locally when asked, connects with the connection timeout from the
 * HttpParams, sets the read timeout, and checks the hostname with the default HttpsURLConnection
 * verifier. The layered createSocket wraps an existing socket and checks it the same way.
 */
package com.cynoza.tls;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory implements LayeredSocketFactory,
        SocketFactory {
    private SSLContext sslContext = null;

    private static SSLContext createTlsContext() throws IOException {
        // Any failure from getInstance or init is rethrown as an IOException that keeps only the
        // original message.
        try {
            SSLContext context = SSLContext.getInstance("TLS");

            context.init(null, null, null);

            return (context);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    public Socket connectSocket(Socket sock, String host, int port,
                                InetAddress localAddress, int localPort, HttpParams params)
            throws IOException {
        if (sock == null) {
            sock = createSocket();
        }

        if ((localAddress != null) || (localPort > 0)) {
            // A negative port given with an address becomes 0, which lets the system choose a free
            // local port.
            if (localPort < 0) localPort = 0;
            sock.bind(new InetSocketAddress(localAddress, localPort));
        }

        sock.connect(new InetSocketAddress(host, port),
                HttpConnectionParams.getConnectionTimeout(params));
        sock.setSoTimeout(HttpConnectionParams.getSoTimeout(params));

        if (sock instanceof SSLSocket) {
            verifyHostname((SSLSocket) sock, host);
        }

        return (sock);
    }

    private static void verifyHostname(SSLSocket socket, String host)
            throws IOException {
        // getSession runs the handshake if it has not happened yet; on a mismatch the socket is
        // closed before the exception is thrown.
        SSLSession session = socket.getSession();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session)) {
            socket.close();
            throw new SSLPeerUnverifiedException("Hostname " + host
                    + " not verified");
        }
    }

    public Socket createSocket() throws IOException {
        return (getSslContext().getSocketFactory().createSocket());
    }

    public Socket createSocket(Socket s, String name, int port,
                               boolean autoClose) throws IOException {
        // From API level 8 the given socket is layered with TLS; below that, s, name and port are
        // unused and a new unconnected TLS socket is returned.
        if (Build.VERSION.SDK_INT >= 8) {
            SSLSocket sslSocket = (SSLSocket) getSslContext().getSocketFactory()
                    .createSocket(s, name, port, autoClose);
            verifyHostname(sslSocket, name);
            return (sslSocket);
        }

        return (createSocket());
    }

    public boolean equals(Object obj) {
        return (obj != null && obj.getClass().equals(TlsSocketFactory.class));
    }

    private SSLContext getSslContext() throws IOException {
        if (sslContext == null) {
            sslContext = createTlsContext();
        }

        return (sslContext);
    }

    public int hashCode() {
        return (TlsSocketFactory.class.hashCode());
    }

    public boolean isSecure(Socket sock) {
        return (true);
    }
}
