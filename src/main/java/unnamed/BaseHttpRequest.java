package unnamed;

import com.lenovo.browser.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One HTTP request over HttpURLConnection, run on a worker thread. Subclasses configure the
 * NetTask before it is sent (the prepare hooks, under their several names), may parse the body
 * (the parse hooks, returning false to report a failure), and a RequestListener hears the result
 * on the worker thread.
 *
 * The params string of send and its aliases is a full URL when it starts with "http", else it is
 * appended to the base URL as its query (a "?" is put between them unless either has one). A request whose method is 2 (POST) and that has no body sends the
 * params as its body instead.
 */
public class BaseHttpRequest {
    public static final byte METHOD_GET = 1;
    public static final byte METHOD_POST = 2;
    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    /** Default lifetime of a fetched response, used when no ExpireConfig is given. */
    private static long sExpireTime = 30 * 60 * 1000;

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BaseHttpRequest");
            t.setDaemon(true);
            return t;
        }
    });

    public interface RequestListener {
        void onRequestFail();

        void onReceiveSuccess(byte[] data);

        void onReceiveHeadSuccess();
    }

    private String url;
    private String cookie;
    private RequestListener listener;
    private byte requestMethod = METHOD_GET;
    private final ExpireConfig expireConfig;
    private final boolean verifyContent;
    private final boolean cacheModified;
    private final boolean cacheExpired;

    /** Body of the last response. */
    protected ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /** Set when the last response came back with a 2xx status and its body was read. */
    protected volatile boolean responded;
    protected volatile boolean saved;
    protected volatile boolean running;
    /** Task of the request most recently started. */
    private volatile NetTask currentTask;
    /** currentTimeMillis of the last accepted response, 0 before any. */
    private volatile long respondedTime;
    private volatile long dataLength;

    public BaseHttpRequest(String url) {
        this(url, null, false, null, false, false, null);
    }

    public BaseHttpRequest(String url, RequestListener listener, boolean verifyContent, String cookie, boolean cacheModified,
            boolean cacheExpired, ExpireConfig expireConfig) {
        this.url = url;
        this.listener = listener;
        this.verifyContent = verifyContent;
        this.cookie = cookie;
        this.cacheModified = cacheModified;
        this.cacheExpired = cacheExpired;
        this.expireConfig = expireConfig;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void setRequestListener(RequestListener listener) {
        this.listener = listener;
    }

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    // ---- sending: every name the callers use runs the same request ----

    public boolean send(String params, boolean flag, Object tag) {
        if (running) {
            return false;
        }
        running = true;
        final NetTask task = new NetTask(resolveUrl(params));
        currentTask = task;
        task.setTag(tag);
        task.setMethod(requestMethod);
        task.setTimeout(DEFAULT_TIMEOUT);
        final String extra = params != null && !params.startsWith("http") ? params : null;
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                perform(task, extra);
            }
        });
        return true;
    }

    public boolean send(String params, Object tag) {
        return send(params, false, tag);
    }

    public boolean start(String params, boolean flag, Object tag) {
        return send(params, flag, tag);
    }

    public boolean execute(String params, boolean flag, Object tag) {
        return send(params, flag, tag);
    }

    public boolean post(String params, boolean flag, Object tag) {
        return send(params, flag, tag);
    }

    public boolean request(String params, boolean flag, Object tag) {
        return send(params, flag, tag);
    }

    public boolean startRequest(String params, boolean flag, Object tag) {
        return send(params, flag, tag);
    }

    public boolean sendRequest(String params, boolean flag, Object tag) {
        return send(params, flag, tag);
    }

    public boolean startRequest(String params, Object tag) {
        return send(params, false, tag);
    }

    public boolean sendRequest(String params, Object tag) {
        return send(params, false, tag);
    }

    public boolean setParamWhenReady(String params, boolean flag, Object tag) {
        return send(params, flag, tag);
    }

    public boolean setParam(String params, Object tag) {
        return send(params, false, tag);
    }

    /** The method (METHOD_GET or METHOD_POST) the request starts with; a prepare hook may change it. */
    public byte getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(byte method) {
        requestMethod = method;
    }

    public byte getRequestMode() {
        return requestMethod;
    }

    public void setRequestMode(byte method) {
        requestMethod = method;
    }

    private String resolveUrl(String params) {
        if (params != null && params.startsWith("http")) {
            return params;
        }
        return url;
    }

    // ---- hooks ----

    /** Base preparation: the cookie given to this request. */
    protected void handleResponse(NetTask task) {
        if (cookie != null) {
            task.addHeader("Cookie", cookie);
        }
    }

    protected void prepareRequest(NetTask task) {
    }

    protected void prepareTask(NetTask task) {
    }

    protected void configureTask(NetTask task) {
    }

    protected void configure(NetTask task) {
    }

    protected void setupTask(NetTask task) {
    }

    protected void onPrepareTask(NetTask task) {
    }

    protected void onPrepareRequest(NetTask task) {
    }

    protected void buildRequest(NetTask task) {
    }

    public void onResponseCode(NetTask task, int responseCode) {
    }

    public void onReceiveHeaders(NetTask task) {
        if (listener != null) {
            listener.onReceiveHeadSuccess();
        }
    }

    /** Parse hooks: each returns false to report the body as a failure. */
    protected boolean parseResponse(byte[] data, NetTask task) {
        return true;
    }

    protected boolean onParse(byte[] data, NetTask task) {
        return true;
    }

    protected boolean onResponse(byte[] data, NetTask task) {
        return true;
    }

    protected boolean handleResponse(byte[] data, NetTask task) {
        return true;
    }

    protected boolean onReceiveData(byte[] data, NetTask task) {
        return true;
    }

    /** Records an accepted response, which restarts its expiry. */
    protected void markResponded(NetTask task) {
        respondedTime = System.currentTimeMillis();
    }

    /** Called when the request ends, with responded telling whether a body came back. */
    public void onComplete(NetTask task) {
        byte[] data = buffer.toByteArray();
        boolean ok = responded && parseResponse(data, task) && onParse(data, task) && onResponse(data, task)
                && handleResponse(data, task) && onReceiveData(data, task);
        running = false;
        if (ok) {
            markResponded(task);
            if (listener != null) {
                listener.onReceiveSuccess(data);
            }
        } else if (listener != null) {
            listener.onRequestFail();
        }
    }

    public void reset() {
        buffer.reset();
        responded = false;
    }

    private void perform(NetTask task, String extra) {
        HttpURLConnection conn = null;
        reset();
        try {
            handleResponse(task);
            prepareRequest(task);
            prepareTask(task);
            configureTask(task);
            configure(task);
            setupTask(task);
            onPrepareTask(task);
            onPrepareRequest(task);
            buildRequest(task);

            boolean post = task.getMethod() == METHOD_POST;
            byte[] body = task.getBody();
            String target = task.getUrl();
            if (extra != null) {
                if (post && body == null) {
                    body = extra.getBytes("utf-8");
                } else {
                    target = target + (extra.startsWith("?") || target.contains("?") ? "" : "?") + escapeQuery(extra);
                }
            }
            conn = (HttpURLConnection) new URL(target).openConnection();
            task.setConnection(conn);
            conn.setConnectTimeout(task.getTimeout() > 0 ? task.getTimeout() : DEFAULT_TIMEOUT);
            conn.setReadTimeout(task.getTimeout() > 0 ? task.getTimeout() : DEFAULT_TIMEOUT);
            conn.setRequestMethod(post ? "POST" : "GET");
            Map<String, String> headers = task.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (post) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                if (body != null) {
                    out.write(body);
                }
                out.close();
            }
            int code = conn.getResponseCode();
            onResponseCode(task, code);
            onReceiveHeaders(task);
            if (code >= 200 && code < 300) {
                InputStream in = conn.getInputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                in.close();
                dataLength = buffer.size();
                responded = true;
            }
        } catch (Exception e) {
            Logger.debug(getLogTag(), "request failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        onComplete(task);
        if (currentTask == task) {
            running = false;
        }
    }

    /**
     * Percent-encodes the characters a URL can't carry (spaces, quotes, braces, non-ASCII) and
     * keeps the rest, so "words={\"a\":1}" goes out as words=%7B%22a%22:1%7D.
     */
    private static String escapeQuery(String query) throws java.io.UnsupportedEncodingException {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < query.length(); ) {
            int c = query.codePointAt(i);
            i += Character.charCount(c);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "-._~!$&'()*+,;=:@/?%".indexOf(c) >= 0) {
                out.appendCodePoint(c);
            } else {
                for (byte b : new String(Character.toChars(c)).getBytes("utf-8")) {
                    out.append('%').append(String.format("%02X", b & 0xff));
                }
            }
        }
        return out.toString();
    }

    // ---- state ----

    /** True while a request is in flight; callers start no second fetch then. */
    public boolean isFinished() {
        return running;
    }

    public long getDataLength() {
        return dataLength;
    }

    /** currentTimeMillis of the last accepted response, 0 before any. */
    public long getElapsedTime() {
        return respondedTime;
    }

    public boolean isExpired() {
        long lifetime = expireConfig != null ? expireConfig.wifiExpireMs : sExpireTime;
        return respondedTime == 0 || System.currentTimeMillis() - respondedTime > lifetime;
    }

    public boolean isCacheValid() {
        return !isExpired();
    }

    /** Parses an HTTP date (as in an Expires header) into millis; 0 when it can't be read. */
    public static long parseExpireTime(String httpDate) {
        if (httpDate == null) {
            return 0;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = format.parse(httpDate);
            return date.getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static void setExpireTime(long time) {
        sExpireTime = time;
    }
}
