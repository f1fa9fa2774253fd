/*
 * Narrows HttpSimpleClient to https URLs by overriding the one method every request uses to open
 * its connection. Certificate checking is left to the JVM's defaults, and all other behaviour is
 * inherited.
 */
package net.torlenix.framework.http;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

import net.torlenix.framework.exception.NetworkException;

/**
 * 基于java.net的HTTPS客户端(单例), 证书按JVM默认的信任库校验; 其余行为同{@link HttpSimpleClient}
 */
public class HttpsSimpleClient extends HttpSimpleClient {

    private static final HttpsSimpleClient INSTANCE = new HttpsSimpleClient();

    protected HttpsSimpleClient() {
    }

    /**
     * 获取单例实例
     */
    public static HttpsSimpleClient getInstance() {
        return INSTANCE;
    }

    /**
     * 打开HTTPS连接, 地址不是https时抛出{@link NetworkException}
     */
    @Override
    protected HttpURLConnection openConnection(String url) throws IOException {
        // The parent has already rejected schemes that are not HTTP, so only plain http is left to
        // refuse here.
        final HttpURLConnection connection = super.openConnection(url);
        if (!(connection instanceof HttpsURLConnection)) {
            // The connection is released before throwing, since no caller will receive it to
            // close.
            connection.disconnect();
            throw new NetworkException("Not an https url: " + url);
        }
        return connection;
    }
}
