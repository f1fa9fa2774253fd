/*
 * Lazily created singleton that routes each HTTP call, upload and download to one of two singleton
 * clients, chosen per request by the URL's scheme. Every interface method passes its arguments
 * unchanged to the client picked by getClient and returns that client's result. Uploads choose the
 * client by the target URL and downloads by the source URL. No state is kept beyond the single
 * instance.
 */
package net.torlenix.framework.http;

import java.io.File;
import java.io.InputStream;

import net.torlenix.framework.utils.StringUtils;

import org.springframework.lang.Nullable;
import org.springframework.web.multipart.MultipartFile;

public class HttpClientManager implements HttpClientInterface {

    /**
     * Set only by getInstance; the private constructor leaves that method as the only way to
     * obtain an instance.
     */
    private static HttpClientManager instance;

    /**
     * Constructor
     */
    private HttpClientManager() {};

    /**
     * 获取单例实例
     * 
     * @return
     */
    public static HttpClientManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops a thread
        // that waited on the lock from replacing an instance another thread has just created.
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null)
                    instance = new HttpClientManager();
            }
        }

        return instance;
    }

    @Override
    public String sendHttpGet(String url) {
        return getClient(url).sendHttpGet(url);
    }

    @Override
    public String sendHttpPost(String url, String jsonString) {
        return getClient(url).sendHttpPost(url, jsonString);
    }

    @Override
    public String sendHttpPut(String url, String jsonString) {
        return getClient(url).sendHttpPut(url, jsonString);
    }

    @Override
    public String sendHttpDelete(String url) {
        return getClient(url).sendHttpDelete(url);
    }

    @Override
    public String upload(String targetUrl, MultipartFile multipartFile) {
        return getClient(targetUrl).upload(targetUrl, multipartFile);
    }

    @Override
    public String upload(String targetUrl, File file) {
        return getClient(targetUrl).upload(targetUrl, file);
    }

    @Override
    public String upload(String targetUrl, String fileName, InputStream is) {
        return getClient(targetUrl).upload(targetUrl, fileName, is);
    }

    @Override
    public String upload(String targetUrl, String fileName, String sourceUrl) {
        return getClient(targetUrl).upload(targetUrl, fileName, sourceUrl);
    }

    @Override
    public <T> String upload(String targetUrl, MultipartFile multipartFile, @Nullable T param) {
        return getClient(targetUrl).upload(targetUrl, multipartFile, param);
    }

    @Override
    public <T> String upload(String targetUrl, File file, @Nullable T param) {
        return getClient(targetUrl).upload(targetUrl, file, param);
    }

    @Override
    public <T> String upload(String targetUrl, String fileName, InputStream is, @Nullable T param) {
        return getClient(targetUrl).upload(targetUrl, fileName, is, param);
    }

    @Override
    public <T> String upload(String targetUrl, String fileName, String sourceUrl, @Nullable T param) {
        return getClient(targetUrl).upload(targetUrl, fileName, sourceUrl, param);
    }

    @Override
    public void download(String sourceUrl, String targetPath) {
        getClient(sourceUrl).download(sourceUrl, targetPath);
    }

    @Override
    public void download(String sourceUrl, File targetFile) {
        getClient(sourceUrl).download(sourceUrl, targetFile);
    }

    @Override
    public InputStream download(String url) {
        return getClient(url).download(url);
    }

    private HttpClientInterface getClient(String url) {
        return (StringUtils.startsWithIgnoreCase(url, "https:") ? HttpsSimpleClient.getInstance() :
                HttpSimpleClient.getInstance());
    }
}
