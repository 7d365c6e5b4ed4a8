// Stand-in for the program's servers (news and its marquee, weather and head graph picture, site icons, safe hosts, smart connect, comment messages, hot words, search engines, quick search sites, ad block, black list, read mode, function switches, launch page, app store, updates, feedback, statistics and analytics events, reward points, user center, bookmark sync by sign-in ticket, wifi registration).
package com.lenovo.browser.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One local HTTP server on 127.0.0.1 for every server the code names. It is reached through the
 * JVM's proxy setting (http(s).proxyHost / http(s).proxyPort, which start() sets), so each URL the code
 * builds arrives here unchanged in proxy form and is told apart by its path; no named host is
 * contacted. Data lives in memory and the requests change it. Paths and answer forms follow the
 * clients that send them; each handler's heading names those clients.
 */
public class ReplacementServer {
    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    private static final int PAGE = 10;
    // RSS channels (title as the client knows it) over the news categories of the same topic
    private static final String[][] RSS_CHANNELS = {{"Top stories", "热点"}, {"Society", "社会"}, {"Sports", "体育"}, {"Tech", "科技"}};
    private static final String[] CATEGORIES = {"推荐", "热点", "社会", "科技", "体育", "娱乐", "财经"};
    // reward tasks 1..4 (sign-in, read, comment, share) with the steps of RewardTasks.getDefaultTasks()
    private static final int[] TASK_STEPS = {1, 5, 3, 1};
    private static final int[] TASK_CREDITS = {10, 20, 15, 10};
    // search engines (name, id, link); the second is the address bar's default
    private static final String[][] ENGINES = {{"搜狗", "search_sougou", "http://wap.sogou.com/web/sl?keyword="},
            {"百度", "search_baidu", "http://m.baidu.com/s?word="}, {"必应", "search_bing", "http://cn.bing.com/search?q="}};
    // search categories (id, title, engines by index into ENGINES; the first is the category's default)
    private static final String[][] SEARCH_CATEGORIES = {{"page", "网页", "1", "2"}, {"novel", "小说", "0"}};
    // quick search sites (name, search link the words are appended to, icon name)
    private static final String[][] PRECISE_SITES = {{"知乎", "http://zhihu.example/search?q=", "zhihu"},
            {"淘宝", "http://taobao.example/search?q=", "taobao"}, {"丁香", "http://dingxiang.example/search?q=", "dingxiang"},
            {"点评", "http://dianping.example/search?q=", "dianping"}, {"美食", "http://meishi.example/search?q=", "meishi"}};
    private static final byte[] APK = "replacement browser package".getBytes(StandardCharsets.UTF_8);
    // a 1x1 PNG, the other pictures served (launch page, head graph, marquee banner)
    private static final byte[] ICON = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    // a plain 48x48 PNG of one solid colour, the icon of every navigation site
    private static final byte[] SITE_ICON = icon(0x3C8DBC);
    // the same of another colour, the icon of every search engine
    private static final byte[] ENGINE_ICON = icon(0x43A047);

    private static byte[] icon(int rgb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[48 * 48];
        java.util.Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, 48, 48, pixels, 0, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "replacement-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();
    // the last event's parameters under each key of counts that events() makes
    private final Map<String, Map<String, String>> lastEvents = new HashMap<>();
    private final Random random = new Random();
    private int clock;
    private final String[] proxy = new String[PROXY_KEYS.length];

    // feedback: stored per imei, newest last
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, String> hotQuestions = new LinkedHashMap<>();
    // user center: accounts by "type:uid", tokens to accounts, captchas by phone
    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final Map<String, JSONObject> syncData = new HashMap<>();
    private final Map<String, JSONObject> points = new HashMap<>();
    // bookmark sync by sign-in ticket (LeUserIdNet): note tokens to accounts (the tickets' names), and the content with its version per account
    private final Map<String, String> noteTokens = new HashMap<>();
    private final Map<String, JSONObject> notes = new HashMap<>();
    // news: items per category, issued access tokens
    private final Map<String, List<JSONObject>> news = new HashMap<>();
    private final Map<Integer, JSONObject> newsById = new HashMap<>();
    private final Map<String, String> newsTokens = new HashMap<>();
    private String newsSource = "tencent";
    // fireworks cards, newest first, and the recommendation ids of devices (hashed imei -> id)
    private final List<JSONObject> cards = new ArrayList<>();
    private final Map<String, Integer> recsysUsers = new HashMap<>();
    // search words with the number of times they were asked for
    private final Map<String, Integer> words = new LinkedHashMap<>();
    // app store: registered devices and the catalog (package -> [name, versionCode])
    private final Map<String, String[]> clients = new HashMap<>();
    private final Map<String, String[]> catalog = new LinkedHashMap<>();
    private final Map<String, String[]> cities = new HashMap<>();
    // the versions of the data each module fetches (universion/get), their sum is the unified version
    private final Map<String, Integer> modules = new LinkedHashMap<>();
    // hosts whose pages may use the rabbit hole (check/checkRabbitUrl)
    private final java.util.Set<String> rabbitHosts = new java.util.HashSet<>(java.util.Arrays.asList("rabbit.example"));
    // navigation sites of the home screen: name -> link
    private final Map<String, String> sites = new LinkedHashMap<>();
    // the operator's pages for the home grid: title -> link
    private final Map<String, String> operations = new LinkedHashMap<>();
    // ad-block rules (host -> code for the template) and templates (name -> format string of the rule's script)
    private final Map<String, String> adBlockRules = new LinkedHashMap<>();
    private final Map<String, String> adBlockTemplates = new LinkedHashMap<>();
    // black-listed urls with the list version that added each, and the hosts read mode offers
    private final Map<String, Integer> blackList = new LinkedHashMap<>();
    // function switches (name -> status: 1 lets traffic saving work on that network) and the launch picture's version
    private final Map<String, String> switches = new LinkedHashMap<>();
    private int launchPageVersion = 1;
    private final List<String> readModeHosts = java.util.Arrays.asList("news.example.com", "books.example.com");
    // hosts the address bar is not to mark safe, and the head graph's operation picture (background, event image, link)
    private final List<String> unsafeHosts = java.util.Arrays.asList("blocked.example", "phishing.example");
    private final String[] leftFigure = {"background.png", "event.png", "http://news.example.com/"};
    private final int leftFigureRelease = (int) (System.currentTimeMillis() / 1000);
    // the smart-connect script: at a page's end it appends the page that the "next" link names (whose own link is then the next)
    private static final String NEXT_AGENT = "(function(){var busy=false;window.addEventListener('scroll',function(){"
            + "var a=document.querySelector('a[rel=next]');if(busy||!a||innerHeight+scrollY<document.body.scrollHeight-50)return;"
            + "busy=true;fetch(a.href).then(function(r){return r.text();}).then(function(t){var d=new DOMParser().parseFromString(t,'text/html');"
            + "document.body.insertAdjacentHTML('beforeend',d.body.innerHTML);"
            + "a.removeAttribute('rel');busy=false;});});})();";
    // wifi passwords that devices shared, by "ssid/bssid"
    private final Map<String, String> wifiPasswords = new HashMap<>();
    private final Map<String, String[]> wifiDevices = new HashMap<>();
    // the browser version published for update, none at first
    private String latestVersion;
    private int latestVersionCode;

    interface Handler {
        Object handle(Request r) throws Exception;
    }

    static final class Request {
        String method;
        String path;
        String body;
        byte[] raw;
        String cookie;
        String authToken;
        Map<String, String> params = new HashMap<>();

        String p(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        JSONObject json() {
            try {
                return new JSONObject(body);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
    }

    private ReplacementServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        hotQuestions.put("如何设置默认浏览器", "使用|设置里打开“设为默认浏览器”。");
        hotQuestions.put("下载的文件在哪里", "下载|菜单里打开“下载管理”即可看到。");
        hotQuestions.put("如何清除历史记录", "使用|设置里选择“清除数据”。");
        for (String w : new String[]{"天气", "新闻", "小说", "视频", "游戏", "音乐"}) {
            words.put(w, 0);
        }
        catalog.put("com.example.reader", new String[]{"阅读", "12"});
        catalog.put("com.example.player", new String[]{"播放器", "30"});
        catalog.put("com.example.notes", new String[]{"便签", "5"});
        for (String m : new String[]{"url_issue", "nav_hotword", "nav_site", "left_figure", "default_search", "category_search", "adb_block", "read_mode", "function_switches", "home_operation"}) {
            modules.put(m, 1);
        }
        sites.put("新闻", "http://news.example.com/");
        sites.put("视频", "http://video.example.com/");
        sites.put("小说", "http://books.example.com/");
        sites.put("游戏", "http://games.example.com/");
        operations.put("Operator", "http://operator.example.com/");
        adBlockRules.put("news.example.com", ".ad-banner");
        adBlockTemplates.put("ad_block_template",
                "(function(){var n=document.querySelectorAll('%s');for(var i=0;i<n.length;i++){n[i].style.display='none';}})();");
        // the kernel rules (LeAdBlockManager.AD_BLOCK_KERNAL_RULE): element hiding lines that FilterRule reads
        adBlockTemplates.put("kernal", "news.example.com##.ad-float\n! a comment line\n");
        blackList.put("http://blocked.example/", 1);
        switches.put("traffic_save_wifi", "1");
        switches.put("traffic_save_cell", "0");
        cities.put("101010100", new String[]{"北京", "晴", "18", "55"});
        cities.put("101020100", new String[]{"上海", "多云", "21", "40"});
        cities.put("101280101", new String[]{"广州", "小雨", "26", "30"});
        register("/universion/get", this::versions);
        register("/urlissue/get", this::versions);
        register("/usercenter/feedback", this::feedback);
        register("/usercenter/feedback/reply", this::feedback);
        register("/op/hot-question", this::feedback);
        register("/UserCenter/GTUser/login", this::user);
        register("/UserCenter/GTUser/sendCaptcha", this::user);
        register("/UserCenter/GTUser/get", this::user);
        register("/UserCenter/GTUser/update", this::user);
        register("/UserCenter/GTUser/updateLogo", this::user);
        register("/UserCenter/GTUser/logo", this::user);
        register("/usercenter/sync", this::sync);
        register("/usercenter/bookmark", this::sync);
        register("/bookmark/login", this::notes);
        register("/bookmark/get", this::notes);
        register("/bookmark/put", this::notes);
        register("/user_credits/client/get", this::reward);
        register("/user_credits/client/get_tasks", this::reward);
        register("/user_credits/client/put_task", this::reward);
        register("/user_credits/client/mall", this::reward);
        register("/data/fetch_news/get_type", this::news);
        register("/data/fetch_news/get_token", this::news);
        register("/data/fetch_news/fetch", this::news);
        register("/data/fetch_news/report", this::news);
        register("/data/news_category/get", this::news);
        register("/data/read_banner/get", this::marquee);
        register("/read_banner", this::marquee);
        register("/update", this::news);
        register("/news", this::news);
        register("/next", this::news);
        register("/getListMore", this::news);
        register("/weather/unit/get", this::weather);
        register("/app/weather/api.php", this::weather);
        register("/data/hotword/get", this::words);
        register("/navsite/get", this::words);
        register("/home/operation/get", this::words);
        register("/check/checkRabbitUrl", this::rabbit);
        register("/data/NewsCategoryList/get", this::rss);
        register("/rss/list", this::rss);
        register("/data/plugin/get", this::plugins);
        register("/data/precise_search/get", this::preciseSearch);
        register("/data/default_search/get", this::engines);
        register("/data/SearchEngine/get", this::engines);
        register("/data/SearchEngine/icon", this::engines);
        register("/ad-block/update", this::adBlock);
        register("/ad-block/template", this::adBlock);
        register("/data/black_list/get", this::blackList);
        register("/kernel/readmode/readmode.dat", this::readMode);
        register("/kernel/nextagent/nextagent.dat", this::readMode);
        register("/data/safeAddress/get", this::readMode);
        register("/data/LeftScreenFigure/get", this::weather);
        register("/left_figure", this::weather);
        register("/liteapp/queryimage", this::words);
        register("/liteapp/sug", this::words);
        register("/usercenter/message/comment", this::user);
        register("/net_switches/get", this::switches);
        register("/data/launch_page/get", this::switches);
        register("/launch_page", this::switches);
        register("/plugin", this::plugins);
        register("/navsite/icon", this::words);
        register("/rs/word/get_all", this::words);
        register("/rs/profile/add_history", this::words);
        register("/rs/firework/get", this::fireworks);
        register("/rs/firework/up", this::fireworks);
        register("/rs/firework/down", this::fireworks);
        register("/newUser", this::fireworks);
        register("/su", this::words);
        register("/sug", this::words);
        register("/ams/api/register", this::store);
        register("/ams/3.0/queryupgrade.do", this::store);
        register("/data/app/search", this::store);
        register("/ams/api/safedownload", this::store);
        register("/apk", this::store);
        register("/intercept_download/status", this::store);
        register("/updates/get", this::update);
        register("/browser/browser.apk", this::update);
        register("/sus/query", this::update);
        register("/doSdkReg", this::wifi);
        register("/getSdkWifiApPro", this::wifiPasswords);
        register("/view", this::events);
        register("/favor", this::events);
        register("/addStat", this::events);
        register("/uploadConnWifiapRes", this::events);
        register("/greatlibrary/content/put", this::events);
        register("/indexes", this::events);
        register("/reaper/events", this::events);
    }

    /**
     * Starts a server on a free port of 127.0.0.1 and points the JVM's HTTP proxy setting at it.
     */
    public static ReplacementServer start() throws IOException {
        ReplacementServer server = new ReplacementServer();
        server.http.start();
        // https requests (ad and sign-in hosts) reach the server too and fail there, as an unreachable host would.
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            server.proxy[i] = System.getProperty(PROXY_KEYS[i]);
            System.setProperty(PROXY_KEYS[i], i % 2 == 0 ? "127.0.0.1" : String.valueOf(server.port()));
        }
        return server;
    }

    /** Stops the server and puts back the proxy setting that was there before start(). */
    public void stop() {
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            if (proxy[i] == null) {
                System.clearProperty(PROXY_KEYS[i]);
            } else {
                System.setProperty(PROXY_KEYS[i], proxy[i]);
            }
        }
        http.stop(0);
        executor.shutdown();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    /** Requests received on a path, or events counted under a key such as "/view:12". */
    public int count(String key) {
        Integer n = counts.get(key);
        return n == null ? 0 : n;
    }

    /** The parameters of the last event counted under a key such as "/reaper/events:entry/entryenter", or null. */
    public synchronized Map<String, String> lastEvent(String key) {
        return lastEvents.get(key);
    }

    /** The code that sendCaptcha sent to a phone, as the user would read it from the message. */
    public synchronized String captcha(String phone) {
        return captchas.get(phone);
    }

    /** The bookmarks (as the client sent them) or main pages that an account holds, e.g. synced("0:13800000000", "bookmark"). */
    public synchronized JSONArray synced(String account, String kind) {
        JSONObject data = syncData.get(account);
        return data == null ? new JSONArray() : data.optJSONArray(kind);
    }

    /** An operator's answer to the newest feedback of a device. */
    public synchronized void reply(String imei, String text) {
        for (int i = feedback.size() - 1; i >= 0; i--) {
            JSONObject item = feedback.get(i);
            if (imei.equals(item.optString("imei"))) {
                put(item, "reply", text);
                put(item, "reply_time", tick());
                return;
            }
        }
    }

    /** Publishes a new browser version, which the update queries offer from then on. */
    public synchronized void publish(String version, int versionCode) {
        latestVersion = version;
        latestVersionCode = versionCode;
    }

    /** Chooses the news source that /data/fetch_news/get_type hands out ("tencent" or "toutiao"). */
    public synchronized void setNewsSource(String source) {
        newsSource = source;
    }

    private void register(String path, Handler handler) {
        handlers.put(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object answer;
        int status = 200;
        try {
            Request r = parse(exchange);
            bump(r.path);
            Handler handler = handlers.get(r.path);
            if (handler == null && r.path.lastIndexOf('/') > 0) {
                handler = handlers.get(r.path.substring(0, r.path.lastIndexOf('/')));
            }
            synchronized (this) {
                answer = handler == null ? null : handler.handle(r);
            }
            if (answer == null) {
                System.err.println("replacement-server: 404 " + r.method + " " + r.path);
                status = 404;
                answer = "{\"err_no\":404,\"err_msg\":\"no such endpoint\"}";
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"err_no\":500,\"err_msg\":\"" + e + "\"}";
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer
                : answer.toString().getBytes(StandardCharsets.UTF_8);
        String type = answer instanceof byte[] ? "application/octet-stream"
                : answer.toString().startsWith("<") ? "text/html; charset=utf-8"
                : "application/json; charset=utf-8";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The path loses doubled slashes (several hosts end in "/" and their paths start with one), and
     * parameters come from the query, from a form body and from text appended after "&".
     */
    private static Request parse(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        int amp = path.indexOf('&');
        if (amp >= 0) {
            query = path.substring(amp) + (query == null ? "" : "&" + query);
            path = path.substring(0, amp);
        }
        path = path.replaceAll("/{2,}", "/");
        r.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        r.cookie = exchange.getRequestHeaders().getFirst("Cookie");
        r.authToken = exchange.getRequestHeaders().getFirst("AuthToken");
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            r.raw = out.toByteArray();
            r.body = new String(r.raw, StandardCharsets.UTF_8);
        }
        addParams(r.params, query);
        String trimmed = r.body.trim();
        if (!trimmed.startsWith("{") && !trimmed.startsWith("[")) {
            addParams(r.params, trimmed);
        }
        return r;
    }

    private static void addParams(Map<String, String> params, String text) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("[?&]")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private void bump(String key) {
        counts.merge(key, 1, Integer::sum);
    }

    private int tick() {
        clock = Math.max(clock + 1, (int) (System.currentTimeMillis() / 1000));
        return clock;
    }

    private static JSONObject put(JSONObject object, String key, Object value) {
        try {
            return object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject obj(Object... pairs) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            put(object, (String) pairs[i], pairs[i + 1]);
        }
        return object;
    }

    private static String time(int seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000L));
    }

    // ---- data versions at start (VersionSyncRequest, UrlIssueLoader) ----

    private Object versions(Request r) {
        int unified = 0;
        for (int v : modules.values()) {
            unified += v;
        }
        if (r.path.equals("/urlissue/get")) {
            // No address is handed out (every URL already reaches this server); a client behind the
            // url_issue version gets the empty list and that version.
            String version = String.valueOf(modules.get("url_issue"));
            return obj("err_no", 0, "version", version, "result", version.equals(r.p("version")) ? "" : obj());
        }
        if (String.valueOf(unified).equals(r.p("version"))) {
            return obj("err_no", 0, "version", String.valueOf(unified), "result", "");
        }
        JSONArray result = new JSONArray();
        for (Map.Entry<String, Integer> m : modules.entrySet()) {
            result.put(obj("key", m.getKey(), "version", String.valueOf(m.getValue())));
        }
        return obj("err_no", 0, "version", String.valueOf(unified), "result", result);
    }

    // ---- feedback (FeedbackApi, LeFeedbackManager, LeFeedbackBridger) ----

    private Object feedback(Request r) {
        String imei = r.p("imei");
        if (r.path.endsWith("/reply")) {
            int lastTime = parseInt(r.p("last_time"));
            int added = 0;
            for (JSONObject item : feedback) {
                if (imei.equals(item.optString("imei")) && item.optInt("reply_time") > lastTime) {
                    added++;
                }
            }
            return obj("code", 0, "result", added);
        }
        if (r.path.equals("/op/hot-question")) {
            Map<String, JSONArray> groups = new LinkedHashMap<>();
            for (Map.Entry<String, String> q : hotQuestions.entrySet()) {
                String[] parts = q.getValue().split("\\|", 2);
                if (!groups.containsKey(parts[0])) {
                    groups.put(parts[0], new JSONArray());
                }
                groups.get(parts[0]).put(obj("category", parts[0], "title", q.getKey(), "content", parts[1]));
            }
            JSONArray result = new JSONArray();
            for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
                result.put(obj("name", g.getKey(), "items", g.getValue()));
            }
            return obj("code", 0, "result", result);
        }
        if (!r.body.trim().isEmpty()) {
            JSONObject sent = r.json();
            // the imei may be empty: Android 10 and later give apps none
            if (sent.optString("content").trim().isEmpty()) {
                return obj("code", 1, "msg", "content is required");
            }
            put(sent, "created_at", time(tick()));
            feedback.add(sent);
            return obj("code", 0);
        }
        JSONArray items = new JSONArray();
        int lastTime = 0;
        for (JSONObject item : feedback) {
            if (imei.equals(item.optString("imei"))) {
                JSONObject out = obj("content", obj("text", item.optString("content")),
                        "category", item.optString("category"), "created_at", item.optString("created_at"));
                if (item.has("reply")) {
                    put(out, "reply", item.optString("reply"));
                    lastTime = Math.max(lastTime, item.optInt("reply_time"));
                }
                items.put(out);
            }
        }
        return obj("code", 0, "result", obj("items", items, "last_time", lastTime));
    }

    // ---- user center (LoginClient, FetchUserInfoTask, SyncNetwork) ----

    private Object user(Request r) {
        if (r.path.equals("/usercenter/message/comment")) {
            // replies to the account's comments: the program posts none (its comment page does), so the list is empty
            return tokens.containsKey(r.p("token")) ? obj("code", "0", "result", obj("items", new JSONArray()))
                    : obj("code", "1", "err_msg", "invalid token");
        }
        if (r.path.endsWith("/sendCaptcha")) {
            String phone = r.p("phone");
            if (!phone.matches("\\d{5,15}")) {
                return obj("err_no", 1, "err_msg", "bad phone number");
            }
            captchas.put(phone, String.valueOf(1000 + random.nextInt(9000)));
            return obj("err_no", 0);
        }
        if (r.path.endsWith("/get")) {
            JSONObject account = tokens.get(r.p("token"));
            return account == null ? obj("err_no", 1, "err_msg", "invalid token") : obj("err_no", 0, "user", account);
        }
        if (r.path.startsWith("/UserCenter/GTUser/logo/")) {
            return avatars.get(r.path.substring(r.path.lastIndexOf('/') + 1));
        }
        JSONObject sent = r.json();
        if (r.path.contains("/update")) {
            JSONObject account = tokens.get(r.params.containsKey("token") ? r.p("token") : sent.optString("token"));
            if (account == null) {
                return obj("err_no", 1, "err_msg", "invalid token");
            }
            if (r.path.endsWith("/updateLogo")) {
                String name = account.optString("type") + "_" + account.optString("uid") + ".png";
                avatars.put(name, r.raw);
                put(account, "logo", url("/UserCenter/GTUser/logo/" + name));
            } else {
                for (java.util.Iterator<String> it = sent.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (!key.equals("token") && !key.equals("uid") && !key.equals("type")) {
                        put(account, key, sent.opt(key));
                    }
                }
            }
            return obj("err_no", 0);
        }
        String type = sent.optString("type");
        String uid = sent.optString("uid");
        if ("0".equals(type)) {
            // A phone login names no uid; the phone is the one the code was sent to.
            String phone = null;
            for (Map.Entry<String, String> c : captchas.entrySet()) {
                if (c.getValue().equals(sent.optString("code")) && (uid.isEmpty() || uid.equals(c.getKey()))) {
                    phone = c.getKey();
                }
            }
            if (phone == null) {
                return obj("err_no", 1, "err_msg", "wrong captcha");
            }
            captchas.remove(phone);
            uid = phone;
        } else if ("4".equals(type)) {
            // A Lenovo ID login sends the sign-in SDK's ticket as its code; the account is the ticket's.
            uid = ticketAccount(sent.optString("code"));
            if (uid == null) {
                return obj("err_no", 1, "err_msg", "invalid ticket");
            }
        } else if (uid.isEmpty()) {
            return obj("err_no", 1, "err_msg", "no uid");
        }
        JSONObject account = accounts.get(type + ":" + uid);
        if (account == null) {
            account = obj("type", type, "uid", uid, "nick_name", uid, "logo", "", "credits", 0);
            accounts.put(type + ":" + uid, account);
        }
        for (String key : new String[]{"nick_name", "logo"}) {
            if (!sent.optString(key).isEmpty()) {
                put(account, key, sent.optString(key));
            }
        }
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + tokens.size();
        put(account, "token", token);
        tokens.put(token, account);
        return obj("err_no", 0, "result", account);
    }

    private Object sync(Request r) {
        JSONObject sent = r.json();
        String token = r.params.containsKey("token") ? r.p("token") : sent.optString("token");
        JSONObject account = tokens.get(token);
        if (account == null) {
            return obj("code", "1", "msg", "invalid token");
        }
        String key = account.optString("type") + ":" + account.optString("uid");
        JSONObject data = syncData.get(key);
        if (data == null) {
            data = obj("version", 0L, "bookmark", new JSONArray(), "mainpage", new JSONArray());
            syncData.put(key, data);
        }
        boolean bookmarks = r.path.endsWith("/bookmark");
        if (!r.body.trim().isEmpty()) {
            if (bookmarks) {
                put(data, "bookmark", sent.optJSONArray("bookmark") == null ? new JSONArray() : sent.optJSONArray("bookmark"));
                put(data, "version", Math.max(data.optLong("version"), sent.optLong("version")) + 1);
            } else {
                put(data, "mainpage", sent.optJSONArray("mainpage") == null ? new JSONArray() : sent.optJSONArray("mainpage"));
            }
            return obj("code", "0");
        }
        JSONObject result = bookmarks ? obj("version", data.optLong("version"), "bookmark", data.optJSONArray("bookmark"))
                : obj("mainpage", data.optJSONArray("mainpage"));
        return obj("code", "0", "result", result);
    }

    // ---- bookmark sync by sign-in ticket (LeUserIdNet: login, then get and put with the note token) ----

    private Object notes(Request r) {
        JSONObject sent = r.json();
        if (r.path.endsWith("/login")) {
            // the ticket is the sign-in SDK's, for the account signed in there
            String key = ticketAccount(sent.optString("lpsust"));
            if (key == null) {
                return obj("returnCode", "200", "loginStatus", "0");
            }
            String noteToken = "n" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            noteTokens.put(noteToken, key);
            return obj("returnCode", "200", "loginStatus", "1", "userName", key, "lenovoAccountID", key,
                    "openAuthName", "", "rootCategoryID", "0", "uid", key, "leNoteToken", noteToken);
        }
        String key = noteTokens.get(r.authToken);
        if (key == null) {
            return obj("returnCode", "401", "returnMessage", "invalid token");
        }
        JSONObject data = notes.get(key);
        if (data == null) {
            data = obj("content", "", "version", 0L);
            notes.put(key, data);
        }
        if (r.path.endsWith("/put")) {
            put(data, "content", sent.optString("content"));
            put(data, "version", data.optLong("version") + 1);
        }
        return obj("returnCode", "200", "content", data.optString("content"), "version", data.optLong("version"));
    }

    // ---- reward points (CheckRewardPointTask, CheckRewardTaskTask, FinishRewardTask) ----

    private Object reward(Request r) {
        JSONObject account = tokens.get(r.p("token"));
        if (account == null) {
            return obj("code", "1", "msg", "invalid token");
        }
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String key = account.optString("type") + ":" + account.optString("uid");
        JSONObject day = points.get(key);
        if (day == null || !today.equals(day.optString("day"))) {
            day = obj("day", today, "today", 0, "progress", new JSONArray().put(0).put(0).put(0).put(0));
            points.put(key, day);
        }
        JSONArray progress = day.optJSONArray("progress");
        if (r.path.endsWith("/mall")) {
            return "<html><body><h1>积分商城</h1><p>" + account.optInt("credits") + "</p></body></html>";
        }
        if (r.path.endsWith("/get")) {
            return obj("code", "0", "data", obj("total", account.optInt("credits"), "today", day.optInt("today")));
        }
        if (r.path.endsWith("/get_tasks")) {
            JSONArray data = new JSONArray();
            for (int i = 0; i < TASK_STEPS.length; i++) {
                data.put(obj("type", i + 1, "progress", progress.optInt(i), "steps", TASK_STEPS[i]));
            }
            return obj("code", "0", "data", data);
        }
        int type = parseInt(r.p("type"));
        if (type < 1 || type > TASK_STEPS.length) {
            return obj("code", "2", "msg", "unknown task");
        }
        int done = progress.optInt(type - 1);
        int credits = 0;
        if (done < TASK_STEPS[type - 1]) {
            done++;
            try {
                progress.put(type - 1, done);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            if (done == TASK_STEPS[type - 1]) {
                credits = TASK_CREDITS[type - 1];
                put(account, "credits", account.optInt("credits") + credits);
                put(day, "today", day.optInt("today") + credits);
            }
        }
        return obj("code", "0", "data", obj("progress", done, "steps", TASK_STEPS[type - 1], "credits", credits));
    }

    // ---- news (NewsSourceRequest, AccessTokenRequest, NewsListTask, the id/batch tasks, TouTiaoReportTask) ----

    private List<JSONObject> category(String name) {
        List<JSONObject> list = news.get(name);
        if (list == null) {
            list = new ArrayList<>();
            int now = tick();
            for (int i = 0; i < 6 * PAGE; i++) {
                // the newer an item, the higher its id, as the id pool's client sorts and pages them
                int id = 1000 * (news.size() + 1) + 6 * PAGE - i;
                JSONObject item = obj("id", String.valueOf(id), "type", "news", "category", name,
                        "title", name + " " + (i + 1), "source", "本地新闻", "created_at", (long) now - 60L * i,
                        "behot_time", (long) now - 60L * i, "url", url("/news/" + id));
                list.add(item);
                newsById.put(id, item);
            }
            news.put(name, list);
        }
        return list;
    }

    private Object news(Request r) {
        if (r.path.startsWith("/news/")) {
            // a news or fireworks page, as its "url" names it
            int id = parseInt(r.path.substring("/news/".length()));
            JSONObject item = newsById.get(id);
            for (JSONObject card : cards) {
                item = item == null && card.optInt("id") == id ? card : item;
            }
            return item == null ? null : "<html><head><title>" + item.optString("title") + "</title></head><body><h1>"
                    + item.optString("title") + "</h1><p>" + item.optString("source") + "</p></body></html>";
        }
        JSONObject sent = r.json();
        switch (r.path) {
            case "/data/fetch_news/get_type":
                return obj("err_no", "0", "result", obj("source", newsSource, "dynamic_ym", "0"));
            case "/data/fetch_news/get_token": {
                String token = "tt" + Integer.toHexString(random.nextInt());
                newsTokens.put(token, r.p("device_id"));
                return obj("err_no", "0", "result", obj("access_token", token, "expires_in", "7200"));
            }
            case "/data/fetch_news/report":
                bump("/data/fetch_news/report:" + sent.optString("type"));
                return obj("err_no", "0");
            case "/data/fetch_news/fetch": {
                String fetchType = r.p("fetch_type");
                if (fetchType.equals("toutiao") && !newsTokens.containsKey(sent.optString("token"))) {
                    return obj("err_no", "1", "err_msg", "invalid access token");
                }
                List<JSONObject> list = category(decode(sent.optString("category")));
                List<JSONObject> page = new ArrayList<>();
                boolean more;
                long max = sent.optLong("max", -1);
                if (fetchType.equals("toutiao") && max != -1) {
                    for (JSONObject item : list) {
                        if (item.optLong("behot_time") < max && page.size() < PAGE) {
                            page.add(item);
                        }
                    }
                    more = !page.isEmpty() && list.indexOf(page.get(page.size() - 1)) < list.size() - 1;
                } else {
                    int from = fetchType.equals("toutiao") ? 0 : Math.max(0, sent.optInt("start")) * PAGE;
                    page = list.subList(Math.min(from, list.size()), Math.min(from + PAGE, list.size()));
                    more = from + PAGE < list.size();
                }
                return obj("err_no", "0", "has_more", more, "result", new JSONArray(page));
            }
            case "/data/news_category/get": {
                // Version 1 of the tab list; a client that already holds it gets no entries.
                JSONArray result = new JSONArray();
                for (int i = 0; !r.p("version").equals("1") && i < CATEGORIES.length; i++) {
                    result.put(obj("name", CATEGORIES[i], "position", i, "selected", i < 4 ? "1" : "0", "fixed", i == 0 ? "1" : "0"));
                }
                return obj("err_no", "0", "version", "1", "result", result);
            }
            case "/getListMore": {
                JSONArray ids = sent.optJSONArray("id");
                JSONArray result = new JSONArray();
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    JSONObject item = newsById.get(ids.optInt(i));
                    if (item != null) {
                        result.put(item);
                    }
                }
                return obj("err_no", "0", "result", result);
            }
            default: {
                // "/update" hands out the newest ids above "start" (the client's highest), "/next" the
                // next ids below "end" (its lowest).
                List<JSONObject> list = category(r.p("category"));
                boolean next = r.path.equals("/next");
                int bound = parseInt(r.p(next ? "end" : "start"));
                JSONArray result = new JSONArray();
                for (int i = 0; i < list.size() && result.length() < PAGE; i++) {
                    int id = parseInt(list.get(i).optString("id"));
                    if (next ? id < bound : id > bound) {
                        result.put(obj("id", String.valueOf(id), "score", list.size() - i));
                    }
                }
                return obj("err_no", "0", "personalized", 0, "result", result);
            }
        }
    }

    // ---- the home marquee (NewsMarqueeLoader): the newest hot news titles, linking to the newest ----

    private Object marquee(Request r) {
        if (r.path.startsWith("/read_banner/")) {
            return ICON;
        }
        List<JSONObject> hot = category(CATEGORIES[1]);
        JSONArray titles = new JSONArray();
        for (int i = 0; i < 3; i++) {
            titles.put(hot.get(i).optString("title"));
        }
        return obj("err_no", "0", "version", "1", "result", obj("img", url("/read_banner/icon.png"),
                "link", hot.get(0).optString("url"), "status", 1, "titles", titles));
    }

    // ---- RSS channels (RssChannelCache) and their feeds (RssChannelFeedLoader), paged over the news ----

    private Object rss(Request r) {
        JSONArray list = new JSONArray();
        if (r.path.equals("/data/NewsCategoryList/get")) {
            for (int i = 0; i < RSS_CHANNELS.length; i++) {
                list.put(obj("pk", String.valueOf(i + 1), "title", RSS_CHANNELS[i][0],
                        "api_url", "http://rss.feeds.example/rss/list?channel=" + (i + 1)));
            }
            return obj("stat", 1, "data", obj("list", list));
        }
        int channel = parseInt(r.p("channel"));
        if (channel < 1 || channel > RSS_CHANNELS.length) {
            return obj("stat", 0, "msg", "no such channel");
        }
        // pages of 10 over the channel's news, 3 pages; the next page's URL rides on each item
        int page = Math.max(1, parseInt(r.p("page")));
        List<JSONObject> source = category(RSS_CHANNELS[channel - 1][1]);
        String next = page < 3 ? "http://rss.feeds.example/rss/list?channel=" + channel + "&page=" + (page + 1) : "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        for (int i = (page - 1) * PAGE; i < Math.min(page * PAGE, source.size()); i++) {
            JSONObject item = source.get(i);
            list.put(obj("pk", "rss" + item.optString("id"), "title", item.optString("title"), "url", item.optString("url"),
                    "date", format.format(new Date(item.optLong("created_at") * 1000L)), "category", next,
                    "author_name", item.optString("source"), "thumbnail_pic", ""));
        }
        return obj("stat", 1, "data", obj("list", list, "next_url", next));
    }

    // ---- rabbit-hole check of lite pages (RabbitHoleRequest) ----

    private Object rabbit(Request r) {
        if (r.p("url").isEmpty()) {
            return obj("err_no", 1, "err_msg", "url is required");
        }
        String host;
        try {
            host = java.net.URI.create(r.p("url").trim()).getHost();
        } catch (IllegalArgumentException e) {
            host = null;
        }
        return obj("err_no", 0, "result", obj("state", host != null && rabbitHosts.contains(host) ? 1 : 0));
    }

    // ---- plugins (PluginListLoader) and their packages ----

    private Object plugins(Request r) {
        if (r.path.startsWith("/plugin/")) {
            return r.path.endsWith("/pdfplugin.apk") || r.path.endsWith("/officeplugin.apk") ? APK : null;
        }
        // list version 2; a client that holds it gets no entries
        JSONArray result = new JSONArray();
        for (String type : r.p("version").equals("2") ? new String[0] : new String[]{"pdf", "office"}) {
            result.put(obj("type", type, "name", type + "plugin.apk", "url", "http://config.example/plugin/" + type + "plugin.apk",
                    "version", "2", "issue_version", "2"));
        }
        return obj("err_no", 0, "version", "2", "result", result);
    }

    // ---- search engines (AddressSearchTask, CategorySearchTask); their versions are the modules' ----

    private Object engines(Request r) {
        if (r.path.startsWith("/data/SearchEngine/icon/")) {
            return ENGINE_ICON;
        }
        boolean address = r.path.equals("/data/default_search/get");
        JSONArray result = new JSONArray();
        if (address) {
            for (int i = 0; i < ENGINES.length; i++) {
                result.put(obj("name", ENGINES[i][0], "name_id", ENGINES[i][1], "link", ENGINES[i][2], "img", "", "status", i == 1 ? 1 : 2));
            }
        }
        for (String[] category : address ? new String[0][] : SEARCH_CATEGORIES) {
            JSONArray list = new JSONArray();
            for (int i = 2; i < category.length; i++) {
                String[] e = ENGINES[parseInt(category[i])];
                // ids in the form "search_<category>_<engine>", which the client shortens to "search_<engine>"
                list.put(obj("name", e[0], "name_id", e[1].replace("search_", "search_" + category[0] + "_"), "link", e[2],
                        "image", url("/data/SearchEngine/icon/" + e[1] + ".png"), "status", i == 2 ? 1 : 2));
            }
            result.put(obj("name", category[1], "name_id", category[0], "status", 2, "engine_list", list));
        }
        return obj("err_no", 0, "version", String.valueOf(modules.get(address ? "default_search" : "category_search")), "result", result);
    }

    // ---- ad block (AdBlockUpdateTask &version=V, AdBlockTemplateDownloader) ----

    private Object adBlock(Request r) {
        if (r.path.startsWith("/ad-block/template/")) {
            return adBlockTemplates.get(r.path.substring("/ad-block/template/".length()));
        }
        String version = String.valueOf(modules.get("adb_block"));
        JSONArray items = new JSONArray();
        JSONArray templates = new JSONArray();
        if (!version.equals(r.p("version"))) {
            for (Map.Entry<String, String> rule : adBlockRules.entrySet()) {
                items.put(obj("host", rule.getKey(), "code", rule.getValue(), "template", "ad_block_template", "status", 0));
            }
            for (String name : adBlockTemplates.keySet()) {
                templates.put(obj("template", name, "url", "http://file.mb.service-b.example/ad-block/template/" + name, "status", 0));
            }
        }
        return obj("err_no", "0", "version", version, "result", obj("ad_block_item", items, "ad_block_template", templates));
    }

    // ---- black list (LeBlackListManager, version=V): the urls added after the client's version ----

    private Object blackList(Request r) {
        int version = 0;
        JSONArray result = new JSONArray();
        for (Map.Entry<String, Integer> url : blackList.entrySet()) {
            version = Math.max(version, url.getValue());
            if (url.getValue() > parseInt(r.p("version"))) {
                result.put(obj("url", url.getKey(), "operation", 0));
            }
        }
        return obj("err_no", 0, "version", version, "result", result);
    }

    // ---- read mode hosts (ReadModeHostsConfig), the smart-connect script (LeNextAgentManager), safe hosts (SafeAddressCheck) ----

    private Object readMode(Request r) {
        if (r.path.equals("/kernel/nextagent/nextagent.dat")) {
            return NEXT_AGENT;
        }
        if (r.path.equals("/data/safeAddress/get")) {
            // status 1 marks the host safe in the address bar; a listed host gets 0
            return r.p("host").isEmpty() ? obj("err_no", 1, "err_msg", "host is required")
                    : obj("err_no", 0, "result", obj("status", unsafeHosts.contains(r.p("host")) ? 0 : 1));
        }
        return obj("version", String.valueOf(modules.get("read_mode")), "hosts", new JSONArray(readModeHosts));
    }

    // ---- function switches (FunctionSwitchFetcher &version=V) and the launch page (WelcomePageManager) ----

    private Object switches(Request r) {
        if (r.path.startsWith("/launch_page/")) {
            return r.path.equals("/launch_page/" + launchPageVersion + ".png") ? ICON : null;
        }
        if (r.path.equals("/data/launch_page/get")) {
            // the client's URL carries "version=0/get": a client behind the server's picture gets it
            return obj("err_no", "0", "version", launchPageVersion, "result", parseInt(r.p("version")) >= launchPageVersion ? obj()
                    : obj("img", "http://file.mb.service-b.example/launch_page/" + launchPageVersion + ".png"));
        }
        String version = String.valueOf(modules.get("function_switches"));
        JSONArray result = new JSONArray();
        for (Map.Entry<String, String> s : version.equals(r.p("version")) ? new HashMap<String, String>().entrySet() : switches.entrySet()) {
            result.put(obj("name", s.getKey(), "status", s.getValue()));
        }
        return obj("err_no", 0, "version", version, "result", result);
    }

    // ---- quick search (PreciseSearchConfig): the sites the address bar's suggestions offer to search the typed words on ----

    private Object preciseSearch(Request r) {
        JSONArray result = new JSONArray();
        for (String[] site : PRECISE_SITES) {
            // the client picks each site's built-in icon by the picture's file name
            result.put(obj("name", site[0], "link", site[1], "img", "http://file.mb.service-b.example/precise/" + site[2] + ".png"));
        }
        return obj("err_no", 0, "version", 1, "result", result);
    }

    // ---- weather (HeadGraphWeatherTask) and the head graph's picture (HeadGraphPictureTask) ----

    private Object weather(Request r) {
        if (r.path.startsWith("/left_figure/")) {
            return r.path.endsWith("/" + leftFigure[0]) || r.path.endsWith("/" + leftFigure[1]) ? ICON : null;
        }
        if (r.path.equals("/data/LeftScreenFigure/get")) {
            // the head graph's picture (HeadGraphPictureTask &version=V); a client that holds the version gets none
            String version = String.valueOf(modules.get("left_figure"));
            return version.equals(r.p("version")) ? obj("err_no", "0") : obj("err_no", "0", "version", version, "result",
                    obj("background_img", "http://file.mb.service-b.example/left_figure/" + leftFigure[0],
                            "event_img", "http://file.mb.service-b.example/left_figure/" + leftFigure[1],
                            "event_link", leftFigure[2], "release_time", String.valueOf(leftFigureRelease)));
        }
        String[] city = cities.get(r.p("city_id"));
        if (city == null) {
            return obj("err_no", "1", "err_msg", "unknown city");
        }
        JSONArray days = new JSONArray();
        for (int i = 0; i < 5; i++) {
            days.put(obj("weather_day", city[1], "temp", city[2]));
        }
        return obj("err_no", "0", "result", obj("city_name", city[0], "today", obj("temp", city[2]),
                "5day", obj("weather_list", days), "point", obj("aqi", city[3])));
    }

    // ---- hot words and search and lite app suggestions (hot words manager, SuggestRequest, LiterAppSearchTask), site icons (MainPageImageQueryTask), home grid operations ----

    private Object words(Request r) throws JSONException {
        if (r.path.equals("/home/operation/get")) {
            // the operator's pages join the home grid (OperationQueryTask &version=V); none for a client that holds the version
            String version = String.valueOf(modules.get("home_operation"));
            JSONArray result = new JSONArray();
            for (Map.Entry<String, String> op : operations.entrySet()) {
                result.put(obj("command", 1, "unique_mark", result.length() + 1, "title", op.getKey(), "url", op.getValue()));
            }
            return obj("err_no", 0, "version", version, "result", version.equals(r.p("version")) ? "" : result);
        }
        if (r.path.equals("/liteapp/queryimage")) {
            // {"urls":[..]}: each page on a navigation site's host gets that site's icon, others none
            JSONArray urls = r.json().optJSONArray("urls");
            JSONArray result = new JSONArray();
            for (int i = 0; urls != null && i < urls.length(); i++) {
                String img = "";
                int n = 0;
                for (String link : sites.values()) {
                    if (img.isEmpty() && hostOf(link).equals(hostOf(urls.optString(i)))) {
                        img = "http://file.mb.service-b.example/navsite/icon/" + n + ".png";
                    }
                    n++;
                }
                result.put(obj("url", urls.optString(i), "img", img));
            }
            return obj("err_no", 0, "result", result);
        }
        if (r.path.equals("/liteapp/sug")) {
            // word=..: the navigation sites whose name starts with the words, each as a lite app with its host and icon
            String asked = r.p("word").trim();
            JSONArray result = new JSONArray();
            int i = 0;
            for (Map.Entry<String, String> site : sites.entrySet()) {
                if (!asked.isEmpty() && site.getKey().startsWith(asked)) {
                    result.put(obj("name", site.getKey(), "dcrp", hostOf(site.getValue()), "link", site.getValue(), "src", url("/navsite/icon/" + i + ".png")));
                }
                i++;
            }
            return obj("err_no", 0, "result", result);
        }
        if (r.path.startsWith("/navsite/")) {
            // the home screen's sites, each with an icon served here
            if (r.path.startsWith("/navsite/icon/")) {
                return SITE_ICON;
            }
            JSONArray result = new JSONArray();
            int i = 0;
            for (Map.Entry<String, String> site : sites.entrySet()) {
                result.put(obj("name", site.getKey(), "link", site.getValue(), "img", url("/navsite/icon/" + i++ + ".png")));
            }
            return obj("err_no", "0", "version", "1", "result", result);
        }
        if (r.path.equals("/data/hotword/get")) {
            List<Map.Entry<String, Integer>> ranked = new ArrayList<>(words.entrySet());
            ranked.sort((a, b) -> b.getValue() - a.getValue());
            JSONArray result = new JSONArray();
            for (Map.Entry<String, Integer> w : ranked) {
                result.put(obj("name", w.getKey(), "link", w.getKey(), "count", w.getValue()));
            }
            return obj("err_no", 0, "result", result);
        }
        if (r.path.equals("/rs/word/get_all")) {
            JSONArray result = new JSONArray();
            for (Map.Entry<String, Integer> w : words.entrySet()) {
                result.put(obj("word", w.getKey(), "usage", obj("I", 1.0, "count", (double) w.getValue())));
            }
            return obj("err_no", 0, "result", result);
        }
        if (r.path.equals("/rs/profile/add_history")) {
            // {"<word>":<new uses>,...,"city":..}: each use counts for the word
            JSONObject used = new JSONObject(r.p("words").isEmpty() ? "{}" : r.p("words"));
            for (java.util.Iterator<String> it = used.keys(); it.hasNext(); ) {
                String w = it.next();
                if (!w.equals("city")) {
                    words.merge(w, used.optInt(w), Integer::sum);
                }
            }
            return obj("err_no", 0);
        }
        String asked = r.p(r.path.equals("/su") ? "wd" : "q").trim();
        if (words.containsKey(asked)) {
            words.merge(asked, 1, Integer::sum);
        }
        JSONArray matches = new JSONArray();
        JSONArray pairs = new JSONArray();
        for (Map.Entry<String, Integer> w : words.entrySet()) {
            if (!asked.isEmpty() && w.getKey().startsWith(asked)) {
                matches.put(w.getKey());
                pairs.put(new JSONArray().put(w.getKey()).put(String.valueOf(w.getValue())));
            }
        }
        if (r.path.equals("/su")) {
            return "window.baidu.sug(" + obj("q", asked, "p", false, "s", matches) + ");";
        }
        return "sug(" + obj("result", pairs) + ");";
    }

    // ---- fireworks (FireworksLoader, LeFireworksManager praise, FireworksUserRegistrar) ----

    private Object fireworks(Request r) {
        if (r.path.equals("/newUser")) {
            String imei = r.p("hashed_imei");
            if (imei.isEmpty()) {
                return obj("err_no", 1, "err_msg", "hashed_imei is required");
            }
            if (!recsysUsers.containsKey(imei)) {
                recsysUsers.put(imei, 7000 + recsysUsers.size());
            }
            return obj("err_no", 0, "result", recsysUsers.get(imei));
        }
        if (cards.isEmpty()) {
            int now = tick();
            for (int i = 0; i < 3 * 20; i++) {
                cards.add(obj("id", i + 1, "type", i % 2 == 0 ? "news" : "funny", "title", "烟花 " + (i + 1), "imgs", "", "url", url("/news/" + (i + 1)),
                        "text", "烟花 " + (i + 1) + " 的推荐内容", "src_name", "本地", "src_url", "", "tag", "", "time", now - 600 * i, "desc", "",
                        "duration", "", "category", "推荐", "praise", 0));
            }
        }
        if (!r.path.endsWith("/get")) {
            int id = parseInt(r.p("id"));
            for (JSONObject card : cards) {
                if (card.optInt("id") == id) {
                    put(card, "praise", Math.max(0, card.optInt("praise") + (r.path.endsWith("/up") ? 1 : -1)));
                    return obj("err_no", 0);
                }
            }
            return obj("err_no", 1, "err_msg", "no such card");
        }
        // start=N: the newest 20 from time N on; end=N: the 20 before and at time N
        boolean newer = r.params.containsKey("start");
        int bound = parseInt(r.p(newer ? "start" : "end"));
        JSONArray result = new JSONArray();
        for (JSONObject card : cards) {
            int time = card.optInt("time");
            if ((newer ? time >= bound : time <= bound) && result.length() < 20) {
                result.put(card);
            }
        }
        return obj("err_no", 0, "result", result);
    }

    // ---- app store (RegisterTask, AmsUpdateTask, SearchTask) ----

    private Object store(Request r) throws JSONException {
        if (r.path.startsWith("/apk/")) {
            // a catalog app's package, where the search's downloadUrl points
            return catalog.containsKey(r.path.substring(5).replaceFirst("\\.apk$", "")) ? APK : null;
        }
        if (r.path.equals("/ams/api/register")) {
            String device = r.json().optString("deviceId");
            if (device.isEmpty()) {
                return obj("error", "deviceId is required");
            }
            String[] ids = clients.get(device);
            if (ids == null) {
                ids = new String[]{"c" + (clients.size() + 1), "pa" + Integer.toHexString(random.nextInt())};
                clients.put(device, ids);
            }
            return obj("clientid", ids[0], "pa", ids[1]);
        }
        if (r.path.equals("/intercept_download/status")) {
            return obj("err_no", 0, "result", obj("svc", "100"));
        }
        if (r.path.equals("/ams/api/safedownload")) {
            // A download is safe when its file is a catalog app's package, as the search hands it out.
            String file = r.p("url").replaceFirst(".*/", "").replaceFirst("\\.apk$", "");
            String[] v = catalog.get(file);
            return v == null ? obj() : obj("appDownloadInfo", obj("package_name", file, "app_name", v[0],
                    "versioncode", v[1], "size", parseInt(r.p("size"))).toString());
        }
        String clientId = r.path.equals("/data/app/search") ? r.p("clientid")
                : r.cookie == null ? "" : r.cookie.replaceFirst(".*clientid=([^;]*).*", "$1");
        boolean registered = false;
        for (String[] ids : clients.values()) {
            registered |= ids[0].equals(clientId);
        }
        if (!registered) {
            return obj("error", "unregistered client");
        }
        JSONArray list = new JSONArray();
        if (r.path.equals("/data/app/search")) {
            String keyword = r.p("k");
            for (Map.Entry<String, String[]> app : catalog.entrySet()) {
                String[] v = app.getValue();
                if (!keyword.isEmpty() && (v[0].contains(keyword) || app.getKey().contains(keyword))) {
                    list.put(obj("k", v[0], "d", v[0], "s", 1024L * 1024, "hqt", 0, "pn", app.getKey(),
                            "icon", url("/icon/" + app.getKey()), "t", 1, "sch", "", "vc", v[1],
                            "detailUrl", url("/app/" + app.getKey()), "downloadUrl", url("/apk/" + app.getKey() + ".apk")));
                }
            }
            return obj("result", list);
        }
        JSONArray installed = new JSONArray(r.p("data").isEmpty() ? "[]" : r.p("data"));
        for (int i = 0; i < installed.length(); i++) {
            JSONObject app = installed.getJSONObject(i);
            String[] v = catalog.get(app.optString("packagename"));
            if (v != null && parseInt(v[1]) > app.optInt("versioncode")) {
                list.put(obj("package_name", app.optString("packagename"), "app_versioncode", v[1], "app_name", v[0]));
            }
        }
        return obj("dataList", list);
    }

    // ---- updates (VersionVerifyTask) ----

    private Object update(Request r) throws Exception {
        if (r.path.endsWith(".apk")) {
            return APK;
        }
        if (r.path.equals("/sus/query")) {
            // the update service's answer: every value URL-encoded, as LeUpdateManager decodes them
            if (latestVersion == null || latestVersionCode <= parseInt(r.p("versioncode"))) {
                return obj("RES", "LATESTVERSION");
            }
            JSONObject info = obj("RES", "SUCCESS");
            String[] pairs = {"ChannelKey", r.p("channel"), "VerCode", String.valueOf(latestVersionCode),
                    "VerName", latestVersion, "DownloadURL", url("/browser/browser.apk"), "Size", String.valueOf(APK.length),
                    "UpdateDesc", "新版本 " + latestVersion, "FileName", "browser.apk", "ForceUpdate", "0",
                    "CustKey", "", "PackageId", r.p("packagename")};
            for (int i = 0; i < pairs.length; i += 2) {
                put(info, pairs[i], java.net.URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
            return info;
        }
        if (latestVersion == null) {
            return obj("err_no", 0, "result", "");
        }
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(APK)) {
            sign.append(String.format("%02x", b));
        }
        JSONObject result = obj("version", latestVersion, "sign", sign.toString(), "path", url("/browser/browser.apk"));
        return obj("err_no", 0, "result", result.toString());
    }

    // ---- wifi registration (WifiAccountManager) ----

    private Object wifi(Request r) {
        // A device is known by its imei, else by all that it sends.
        String device = r.p("imei").isEmpty() ? new TreeMap<>(r.params) + r.body : r.p("imei");
        if (device.equals("{}")) {
            return obj("code", 1001, "msg", "no device");
        }
        String[] ids = wifiDevices.get(device);
        if (ids == null) {
            ids = new String[]{"j" + (wifiDevices.size() + 1), String.valueOf(500000 + wifiDevices.size())};
            wifiDevices.put(device, ids);
        }
        return obj("code", 1000, "res", obj("jeid", ids[0], "uid", ids[1]));
    }

    /** The password of an access point, as a device that joined it shares it; the password queries hand it out from then on. */
    public synchronized void shareWifiPassword(String ssid, String bssid, String password) {
        wifiPasswords.put(ssid + "/" + bssid, password);
    }

    // ---- wifi passwords (WifiService): the asked points whose password is known, at the default level 3 ----

    private Object wifiPasswords(Request r) {
        JSONArray asked = r.json().optJSONArray("wifiApPros");
        if (asked == null) {
            return obj("code", 1001, "msg", "no access points");
        }
        JSONArray succ = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            JSONObject point = asked.optJSONObject(i);
            String password = point == null ? null : wifiPasswords.get(point.optString("ssid") + "/" + point.optString("bssid"));
            if (password != null) {
                succ.put(obj("ssid", point.optString("ssid"), "bssid", point.optString("bssid"), "pwd", password, "pwdLevel", 3));
            }
        }
        return obj("code", 1000, "succ", succ);
    }

    // ---- reported events: video views and likes, shares, wifi statistics, usage indexes, analytics events ----

    private Object events(Request r) {
        JSONObject sent = r.json();
        JSONObject data = sent.optJSONObject("data");
        String id = r.params.containsKey("action") ? r.p("category") + "/" + r.p("action")
                : data != null && data.keys().hasNext() ? data.keys().next() : sent.optString("id");
        bump(r.path + ":" + id);
        lastEvents.put(r.path + ":" + id, r.params);
        if (r.path.equals("/indexes")) {
            return obj("code", "0");
        }
        return r.path.equals("/view") || r.path.equals("/favor") ? "{\"err_no\":0}" : obj("err_no", 0, "code", 1000);
    }

    /** The account that a sign-in SDK ticket ("ST-" and the account's name in URL-safe Base64) is for, or null. */
    private static String ticketAccount(String ticket) {
        if (!ticket.startsWith("ST-") || ticket.length() == 3) {
            return null;
        }
        try {
            return new String(java.util.Base64.getUrlDecoder().decode(ticket.substring(3)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String hostOf(String url) {
        try {
            String host = java.net.URI.create(url.trim()).getHost();
            return host == null ? "" : host;
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
