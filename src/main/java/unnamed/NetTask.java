package unnamed;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request as the request classes configure it: url, method, headers, body, timeout and
 * retries. BaseHttpRequest sends it and sets the connection once it is open.
 */
public class NetTask {
    public static final byte METHOD_GET = 1;
    public static final byte METHOD_POST = 2;

    private String url;
    private byte method = METHOD_GET;
    private Map<String, String> headers = new HashMap<String, String>();
    private byte[] body;
    private int contentLength = -1;
    private int timeout;
    private int retries;
    private Object tag;
    private HttpURLConnection connection;

    public NetTask(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte getMethod() {
        return method;
    }

    /** 1 is GET, 2 is POST. */
    public void setMethod(byte method) {
        this.method = method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers != null ? headers : new HashMap<String, String>();
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    /** The length of the body to send, as the POST requests set it. */
    public void setStatus(int contentLength) {
        setContentLength(contentLength);
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }
}
