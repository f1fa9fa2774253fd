package net.torlenix.framework.http;

import java.io.File;
import java.io.InputStream;

import org.springframework.lang.Nullable;
import org.springframework.web.multipart.MultipartFile;

/**
 * HttpClientManager implements this and forwards each call to a client chosen by URL scheme, so
 * both HTTP and HTTPS clients must implement every method.
 */
public interface HttpClientInterface {
	/**
	 * send http get request
	 * 
	 * @param url
	 * @return
	 */
	String sendHttpGet(String url);
	
	/**
	 * send http post request
	 * 
	 * @param url
	 * @param jsonString
	 * @return
	 */
	String sendHttpPost(String url, String jsonString);
	
	/**
	 * send http put request
	 * 
	 * @param url
	 * @param jsonString
	 * @return
	 */
	String sendHttpPut(String url, String jsonString);
	
	/**
	 * send http delete request
	 * 
	 * @param url
	 * @return
	 */
	String sendHttpDelete(String url);

	String upload(String targetUrl, MultipartFile multipartFile);

	String upload(String targetUrl, File file);

	String upload(String targetUrl, String fileName, InputStream is);

	/**
	 * The overloads above have no extra argument; the matching ones below add a param that may be
	 * null.
	 */
	String upload(String targetUrl, String fileName, String sourceUrl);

	<T> String upload(String targetUrl, MultipartFile multipartFile, @Nullable T param);

	<T> String upload(String targetUrl, File file, @Nullable T param);

	<T> String upload(String targetUrl, String fileName, InputStream is, @Nullable T param);

	<T> String upload(String targetUrl, String fileName, String sourceUrl, @Nullable T param);

	/**
	 * The first two overloads write to disk; the third returns the body as a stream.
	 */
	void download(String sourceUrl, String targetPath);

	void download(String sourceUrl, File targetFile);

	InputStream download(String url);
}
