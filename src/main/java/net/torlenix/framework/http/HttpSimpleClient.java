/*
 * Sends HTTP requests over java.net connections and returns the results as strings, streams or
 * files. All four text methods run through sendText. Every upload overload ends in the InputStream
 * variant, which writes the multipart body. Every download variant ends in download(String), which
 * returns a stream tied to its connection. All of these paths open connections through the
 * overridable openConnection and check the response with checkStatus, so a subclass can narrow the
 * accepted URLs in one place.
 */
package net.torlenix.framework.http;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSON;

import net.torlenix.framework.exception.NetworkException;
import net.torlenix.framework.utils.FileUtils;
import net.torlenix.framework.utils.StringUtils;

import org.springframework.lang.Nullable;
import org.springframework.web.multipart.MultipartFile;

/**
 * 基于java.net的HTTP客户端(单例)
 *
 * <p>请求体和文本响应按UTF-8处理(响应声明了charset时按其charset); 非2xx响应抛出
 * {@link NetworkException}(消息为状态码), IO异常包装为{@link NetworkException}</p>
 * <p>上传为multipart/form-data的POST请求, 文件字段名为"file"; 附加参数为Map时每个键值为一个字段,
 * 为其他对象时按其JSON对象的属性逐个为字段(非对象时为字段"param"), 非文本的值以JSON文本发送</p>
 */
public class HttpSimpleClient implements HttpClientInterface {

    /**
     * 连接超时(毫秒)
     */
    protected static final int CONNECT_TIMEOUT = 30 * 1000;

    /**
     * 读取超时(毫秒)
     */
    protected static final int READ_TIMEOUT = 5 * 60 * 1000;

    /**
     * 上传文件的字段名
     */
    public static final String UPLOAD_FILE_FIELD = "file";

    /**
     * Multipart lines end in CRLF. The same separator also follows the file bytes, before the
     * closing boundary.
     */
    private static final String LINE_END = "\r\n";

    private static final HttpSimpleClient INSTANCE = new HttpSimpleClient();

    /**
     * The constructor is protected, so outside this package only subclasses such as
     * HttpsSimpleClient can create an instance.
     */
    protected HttpSimpleClient() {
    }

    /**
     * 获取单例实例
     */
    public static HttpSimpleClient getInstance() {
        return INSTANCE;
    }

    @Override
    public String sendHttpGet(String url) {
        // GET and DELETE pass a null body, so no Content-Type header is set and no output stream
        // is opened.
        return sendText("GET", url, null);
    }

    @Override
    public String sendHttpPost(String url, String jsonString) {
        // The string is sent as-is in UTF-8 under a JSON content type; nothing checks that it is
        // JSON.
        return sendText("POST", url, jsonString);
    }

    @Override
    public String sendHttpPut(String url, String jsonString) {
        return sendText("PUT", url, jsonString);
    }

    @Override
    public String sendHttpDelete(String url) {
        return sendText("DELETE", url, null);
    }

    @Override
    public String upload(String targetUrl, MultipartFile multipartFile) {
        // The short overloads pass a null param, which adds no text fields beside the file part.
        return upload(targetUrl, multipartFile, null);
    }

    @Override
    public String upload(String targetUrl, File file) {
        return upload(targetUrl, file, null);
    }

    @Override
    public String upload(String targetUrl, String fileName, InputStream is) {
        return upload(targetUrl, fileName, is, null);
    }

    @Override
    public String upload(String targetUrl, String fileName, String sourceUrl) {
        return upload(targetUrl, fileName, sourceUrl, null);
    }

    @Override
    public <T> String upload(String targetUrl, MultipartFile multipartFile, @Nullable T param) {
        // The stream is opened and closed here. An IOException from opening or reading it becomes
        // a NetworkException.
        try (InputStream is = multipartFile.getInputStream()) {
            return upload(targetUrl, multipartFile.getOriginalFilename(), is, param);
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }

    @Override
    public <T> String upload(String targetUrl, File file, @Nullable T param) {
        // A missing file makes FileInputStream throw FileNotFoundException, which is an
        // IOException and is rethrown as NetworkException.
        try (InputStream is = new FileInputStream(file)) {
            return upload(targetUrl, file.getName(), is, param);
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }

    /**
     * The given stream is read to its end but never closed here; the caller keeps ownership of it.
     */
    @Override
    public <T> String upload(String targetUrl, String fileName, InputStream is, @Nullable T param) {
        // A random UUID without dashes makes it unlikely that the boundary appears inside the file
        // bytes or a field value.
        final String boundary = "----SinoBoundary" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = null;
        try {
            connection = openConnection(targetUrl);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Chunked mode streams the body in 64 KiB chunks without knowing its length in
            // advance.
            connection.setChunkedStreamingMode(64 * 1024);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream os = new BufferedOutputStream(connection.getOutputStream())) {
                // Text fields are written first, one part each, in the map's iteration order; the
                // file part always comes last.
                for (Map.Entry<String, String> field : toFormFields(param).entrySet()) {
                    write(os, "--" + boundary + LINE_END);
                    write(os, "Content-Disposition: form-data; name=\"" + escapeQuotes(field.getKey()) + "\"" + LINE_END);
                    write(os, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                    // A null value is sent as an empty field rather than being skipped.
                    write(os, (field.getValue() == null ? "" : field.getValue()) + LINE_END);
                }
                write(os, "--" + boundary + LINE_END);
                write(os, "Content-Disposition: form-data; name=\"" + UPLOAD_FILE_FIELD + "\"; filename=\""
                    + escapeQuotes(fileName == null ? "" : fileName) + "\"" + LINE_END);
                write(os, "Content-Type: application/octet-stream" + LINE_END + LINE_END);
                // A null stream still produces a file part, with an empty body.
                if (is != null) {
                    is.transferTo(os);
                }
                // The CRLF ends the file content, and the closing boundary carries the trailing
                // dashes.
                write(os, LINE_END + "--" + boundary + "--" + LINE_END);
            }
            return readText(connection);
        } catch (IOException e) {
            throw new NetworkException(e);
        } finally {
            if (connection != null) {
                // The connection is dropped on both success and failure, since each call opens its
                // own.
                connection.disconnect();
            }
        }
    }

    @Override
    public <T> String upload(String targetUrl, String fileName, String sourceUrl, @Nullable T param) {
        // the source is fetched by the client its own scheme calls for
        try (InputStream is = HttpClientManager.getInstance().download(sourceUrl)) {
            return upload(targetUrl, fileName, is, param);
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }

    @Override
    public void download(String sourceUrl, String targetPath) {
        download(sourceUrl, Paths.get(targetPath).toFile());
    }

    @Override
    public void download(String sourceUrl, File targetFile) {
        final Path target = targetFile.toPath();
        FileUtils.makeDirs(target);
        try (InputStream is = download(sourceUrl)) {
            // REPLACE_EXISTING overwrites a file already at the path instead of failing.
            Files.copy(is, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }

    /**
     * 下载为输入流, 调用者须关闭该流(关闭时断开连接)
     */
    @Override
    public InputStream download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(url);
            connection.setRequestMethod("GET");
            // The status is checked before the stream is handed out, so the caller never receives
            // an error body.
            checkStatus(connection);
            final HttpURLConnection finalConnection = connection;
            // The wrapper disconnects in a finally block, so the connection is released even if
            // closing the stream throws.
            return new FilterInputStream(connection.getInputStream()) {
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        finalConnection.disconnect();
                    }
                }
            };
        } catch (IOException | RuntimeException e) {
            if (connection != null) {
                connection.disconnect();
            }
            // A NetworkException, such as the one from checkStatus, passes through unchanged. Any
            // other exception is wrapped in a NetworkException.
            throw e instanceof NetworkException ? (NetworkException) e : new NetworkException(e);
        }
    }

    /* ********************************************************************************
     * Protected & Private Methods
     **********************************************************************************/

    /**
     * 打开HTTP连接(设置超时)
     *
     * @param url 地址
     * @return 连接
     */
    protected HttpURLConnection openConnection(String url) throws IOException {
        final URLConnection connection = new URL(url).openConnection();
        // A scheme such as file: yields another URLConnection type, which is refused before any
        // request is made.
        if (!(connection instanceof HttpURLConnection)) {
            throw new NetworkException("Not an http(s) url: " + url);
        }
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        // Caching is off, so every call reaches the server.
        connection.setUseCaches(false);
        return (HttpURLConnection) connection;
    }

    private String sendText(String method, String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(url);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json, text/plain, */*");
            if (body != null) {
                // The length is counted in UTF-8 bytes, not chars. For example, the body "aé" is 2
                // chars but 3 bytes.
                final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                // Fixed-length mode sends a Content-Length header, so exactly bytes.length bytes
                // must be written.
                connection.setFixedLengthStreamingMode(bytes.length);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(bytes);
                }
            }
            return readText(connection);
        } catch (IOException e) {
            throw new NetworkException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String readText(HttpURLConnection connection) throws IOException {
        checkStatus(connection);
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (InputStream is = connection.getInputStream()) {
            // The whole body is buffered before decoding, so a multi-byte character is never split
            // between reads.
            is.transferTo(bos);
        }
        return new String(bos.toByteArray(), getCharset(connection.getContentType()));
    }

    private void checkStatus(HttpURLConnection connection) throws IOException {
        // getResponseCode sends the request if it has not gone out yet, and returns -1 when the
        // response is not valid HTTP. For example, 204 passes, while 404 and -1 throw.
        final int statusCode = connection.getResponseCode();
        if (statusCode < 200 || statusCode >= 300) {
            // The error body is closed unread, so only the status code reaches the caller.
            final InputStream es = connection.getErrorStream();
            if (es != null) {
                es.close();
            }
            throw new NetworkException(statusCode);
        }
    }

    private Charset getCharset(String contentType) {
        if (contentType != null) {
            // For example, the header value 'text/plain; charset="ISO-8859-1"' splits into two
            // parts. The second part trims to 'charset="ISO-8859-1"', passes the prefix test and,
            // once its quotes are stripped, gives ISO-8859-1.
            for (String part : contentType.split(";")) {
                final String value = part.trim();
                if (StringUtils.startsWithIgnoreCase(value, "charset=")) {
                    try {
                        return Charset.forName(value.substring("charset=".length()).replace("\"", "").trim());
                    } catch (IllegalArgumentException e) {
                        // An unknown or illegal name stops the search and the UTF-8 default is
                        // used; for example, charset=foo gives UTF-8.
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private <T> Map<String, String> toFormFields(T param) {
        final Map<String, String> fields = new LinkedHashMap<>();
        if (param == null) {
            return fields;
        }
        if (param instanceof CharSequence) {
            // A text param becomes a single field named param, sent as it is without JSON quoting.
            fields.put("param", param.toString());
            return fields;
        }
        // A Map is used directly. Other objects go through fastjson, which turns a bean into a map
        // of its properties but a list into a JSONArray.
        final Object json = param instanceof Map ? param : JSON.toJSON(param);
        // For example, a bean with name "a" and count 3 gives the fields name=a and count=3.
        // Nested values become JSON text, and null values are sent as empty fields.
        if (json instanceof Map) {
            ((Map<?, ?>) json).forEach((k, v) -> fields.put(String.valueOf(k),
                v == null ? null : (v instanceof CharSequence ? v.toString() : JSON.toJSONString(v))));
        } else {
            // A value that is not a map ends up here; for example, a list of 1 and 2 gives the
            // field param=[1,2].
            fields.put("param", JSON.toJSONString(param));
        }
        return fields;
    }

    private static void write(OutputStream os, String text) throws IOException {
        // Headers and field text are encoded in UTF-8, the charset that each text part declares.
        os.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String escapeQuotes(String text) {
        // Quotes become %22 and CR and LF are dropped, so a name cannot end the quoted header
        // value or start a new header line.
        return text.replace("\"", "%22").replace("\r", "").replace("\n", "");
    }
}
