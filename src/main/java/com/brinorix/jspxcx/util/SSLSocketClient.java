/*
 * Builds one OkHttpClient on the first request and returns that same instance to every caller, so
 * the connection pool, timeouts and TLS settings are shared. The builder gets a 10-second connect
 * timeout and 30-second read and write timeouts. It then gets a TLS socket factory and a host name
 * verifier from the two private helpers. If setting up TLS throws, the client is built without
 * them.
 */
package com.brinorix.jspxcx.util;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * 共用的 OkHttpClient：信任所有证书和主机名（服务器多为自签名证书）
 */
public class SSLSocketClient {

    /**
     * Written only inside the synchronized getHttp, so concurrent first calls still create a
     * single client.
     */
    private static OkHttpClient client = null;

    /**
     * 获取共用的 OkHttpClient。连接超时 10 秒，读写超时 30 秒；
     * 连不上或超时时 onFailure 收到 ConnectException / SocketTimeoutException。
     */
    public static synchronized OkHttpClient getHttp() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS);
            X509TrustManager trustManager = getTrustManager();
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // The same trust manager goes to both init and sslSocketFactory, since OkHttp
                // expects the factory and trust manager to match.
                sslContext.init(null, new TrustManager[] { trustManager }, new SecureRandom());
                SSLSocketFactory factory = sslContext.getSocketFactory();
                builder.sslSocketFactory(factory, trustManager);
                builder.hostnameVerifier(getHostnameVerifier());
            } catch (Exception e) {
                // SSL 初始化失败时仍用默认设置，http 请求不受影响
                e.printStackTrace();
            }
            // Built after the try, so the timeouts apply whether or not TLS setup succeeded.
            client = builder.build();
        }
        return client;
    }

    /** 信任所有证书 */
    private static X509TrustManager getTrustManager() {
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
    }

    /** 信任所有主机名 */
    private static HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };
    }
}
