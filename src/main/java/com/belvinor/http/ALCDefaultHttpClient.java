package com.belvinor.http;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.protocol.HttpContext;

/**
 * The one Apache HttpClient shared by every HttpConnection. Its connection pool allows as many
 * connections as ConnectionManager runs requests at once.
 */
public class ALCDefaultHttpClient {

    private static final int TIMEOUT_MILLIS = 30 * 1000;

    private static HttpClient sInstance;

    private ALCDefaultHttpClient() {
    }

    public static synchronized HttpClient getIntance(Context context) {
        if (sInstance == null) {
            RequestConfig requestConfig = RequestConfig.custom()
                    .setConnectTimeout(TIMEOUT_MILLIS)
                    .setSocketTimeout(TIMEOUT_MILLIS)
                    .build();
            sInstance = HttpClients.custom()
                    .setDefaultRequestConfig(requestConfig)
                    .setMaxConnTotal(ConnectionManager.MAX_CONNECTIONS)
                    .setMaxConnPerRoute(ConnectionManager.MAX_CONNECTIONS)
                    .setSSLSocketFactory(new TlsSocketFactory())
                    .build();
        }
        return sInstance;
    }

    /**
     * HTTPS sockets from the platform's default TLS factory, checked by the client's host name
     * verifier. The client's own SSLConnectionSocketFactory can't be used: Android's framework
     * carries an older org.apache.http.conn.ssl.AllowAllHostnameVerifier, which makes that class
     * fail to load.
     */
    private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {

        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            Socket sock = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                sock.bind(localAddress);
            }
            sock.connect(remoteAddress, connectTimeout);
            return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            SSLSocket sslSocket = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(socket, target, port, true);
            sslSocket.startHandshake();
            if (!new DefaultHostnameVerifier().verify(target, sslSocket.getSession())) {
                sslSocket.close();
                throw new SSLPeerUnverifiedException("Host name " + target + " not verified");
            }
            return sslSocket;
        }
    }
}
