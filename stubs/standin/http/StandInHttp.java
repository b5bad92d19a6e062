// Stand-in for the app's HTTP servers (SSO and BUSS): not the real backend, a small in-memory
// server on 127.0.0.1 that answers the paths the app builds (ServerConstants.Path and the URL
// builders beside it) so that the app's own code can run here.
package standin.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SSO (accounts, passwords, version) listens on 127.0.0.1:18081 and BUSS (everything else) on
 * 127.0.0.1:18082, the hosts the manifest's SSO_HTTPS_HOST and BUSS_HTTPS_HOST meta-data name.
 * Both share one {@link State}: nothing is canned, every answer comes from what the app sent.
 * Success is {"data": ...}; failure is {"error":{"code","description"}} with a 4xx status.
 *
 * Tests: {@code StandInHttp.start()} ... {@code StandInHttp.stop()}. By hand: run {@link #main}.
 */
public class StandInHttp {
    public static final int SSO_PORT = 18081;
    public static final int BUSS_PORT = 18082;

    private static StandInHttp running;

    final State state;
    private final List<Route> routes = new ArrayList<Route>();
    private HttpServer sso;
    private HttpServer buss;
    private ExecutorService pool;

    interface Handler {
        Object handle(Req r);
    }

    static final class Route {
        final String host;
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String host, String method, String regex, Handler handler) {
            this.host = host;
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.handler = handler;
        }
    }

    /**
     * The chat stand-in, told of what this server does that the chat side must carry: a signal
     * to push (e.g. "meeting" with signalType addMeetingInfo / modifyMeetingInfo / modifyMember /
     * removeMeetingInfo and the meeting id, to the member user ids), and a user who joined a
     * group over HTTP (the group QR code's /group/join). Called on a server thread, under this
     * server's state lock.
     */
    public interface Listener {
        void event(String sigtype, JSONObject body, java.util.List<String> toUserIds);

        void joined(String groupId, String userId);

        /**
         * A message this server sends into a chat for a user (/user/send/im): type "chat" or
         * "gchat", the sender's and the recipient's JIDs (or ids), the message body as the chat
         * IQ carries it.
         */
        default void sent(String type, String from, String to, String body) {
        }

        /** A phone announcement the server's admin sends to a user (its text). */
        default void announce(String userId, String info) {
        }
    }

    private static final java.util.List<Listener> LISTENERS = new java.util.concurrent.CopyOnWriteArrayList<Listener>();

    public static void listen(Listener l) {
        LISTENERS.add(l);
    }

    public static void unlisten(Listener l) {
        LISTENERS.remove(l);
    }

    static void joined(String groupId, String userId) {
        for (Listener l : LISTENERS) {
            try {
                l.joined(groupId, userId);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    static void sent(String type, String from, String to, String body) {
        for (Listener l : LISTENERS) {
            try {
                l.sent(type, from, to, body);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    static void fire(String sigtype, JSONObject body, java.util.List<String> to) {
        for (Listener l : LISTENERS) {
            try {
                l.event(sigtype, body, to);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** A page answered as HTML rather than JSON. */
    static final class Html {
        final String page;

        Html(String page) {
            this.page = page;
        }
    }

    /** An answer sent as it is: status, content type and bytes (a stored file). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** Wraps a whole answer that is not put under "data". */
    static final class Whole {
        final Object body;

        Whole(Object body) {
            this.body = body;
        }
    }

    private StandInHttp() {
        state = new State();
        SsoRoutes.register(this);
        UserRoutes.register(this);
        SocialRoutes.register(this);
        PostRoutes.register(this);
        WalletRoutes.register(this);
        UploadRoutes.register(this);
        CommonRoutes.register(this);
        LbsRoutes.register(this);
    }

    void sso(String method, String regex, Handler h) {
        routes.add(new Route("sso", method, regex, h));
    }

    void buss(String method, String regex, Handler h) {
        routes.add(new Route("buss", method, regex, h));
    }

    /**
     * Starts both servers (once); later calls return the running one. The ports are the
     * manifest's, so when another run on this machine holds them this waits for them (up to two
     * minutes) before giving up.
     */
    public static synchronized StandInHttp start() throws IOException {
        if (running == null) {
            StandInHttp s = new StandInHttp();
            long end = System.currentTimeMillis() + 120000;
            while (true) {
                try {
                    s.listen();
                    break;
                } catch (java.net.BindException busy) {
                    if (System.currentTimeMillis() > end) throw busy;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw busy;
                    }
                }
            }
            running = s;
        }
        return running;
    }

    /** Stops both servers and forgets every account and record. */
    public static synchronized void stop() {
        if (running != null) {
            running.sso.stop(0);
            running.buss.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    public static synchronized StandInHttp get() {
        return running;
    }

    /**
     * The last captcha "texted" to this phone (the stand-in sends no SMS; a person reads it from
     * the console, a test from here). Null if none was issued.
     */
    public String captchaFor(String phone) {
        return state.captchaFor(phone);
    }

    /** The reports received so far (a moderator reads them here; so does a test). */
    public java.util.List<JSONObject> reports() {
        synchronized (state) {
            return new java.util.ArrayList<JSONObject>(state.reports);
        }
    }

    /**
     * Puts up the start-screen advert, as the operators would: its picture (served from here),
     * the link it opens and how many seconds it shows.
     */
    public void putScreenAdvert(byte[] picture, String link, int interval) {
        synchronized (state) {
            CommonRoutes.putScreenAdvert(state, picture, link, interval);
        }
    }

    /**
     * Puts up a sticker library, as the operators would: its name, its cover picture and its
     * stickers (name to picture, in order), every picture served from here. Returns the library id.
     */
    public String putFaceLib(String name, byte[] cover, java.util.Map<String, byte[]> faces) {
        synchronized (state) {
            return SocialRoutes.putFaceLib(state, name, cover, faces);
        }
    }

    /**
     * Puts up a card in the activity centre (/common/advertising/center), as the operators would:
     * its picture (served from here) and what it opens, a post (id, empty link) or a web link.
     */
    public void putCenterAdvert(byte[] picture, long postId, String link) {
        synchronized (state) {
            CommonRoutes.putCenterAdvert(state, picture, postId, link);
        }
    }

    /**
     * Publishes a release, as the operators would: its version, notes, download link and whether
     * the update is forced. The update check offers it to an app whose version is older.
     */
    public void publishRelease(String version, String notes, String url, boolean force) {
        synchronized (state) {
            state.release = SsoRoutes.release(version, notes, url, force);
        }
    }

    /**
     * Puts up the find screen's advert (/common/discover/data), as the operators would: its picture
     * (served from here), the link it opens, how often it shows (display 0 every start, 1 once a
     * day, 2 every time) and until when (ms).
     */
    public void putDiscoverAdvert(byte[] picture, String link, int display, long endTime) {
        synchronized (state) {
            CommonRoutes.putDiscoverAdvert(state, picture, link, display, endTime);
        }
    }

    /**
     * Adds a picture to the circle's banner (/common/slider), as the operators would: the picture
     * (served from here) and what it opens, a post (id, empty link) or a web link.
     */
    public void putBanner(byte[] picture, long postId, String link) {
        synchronized (state) {
            CommonRoutes.putBanner(state, picture, postId, link);
        }
    }

    /**
     * Sends a phone announcement to a user, as the server's admin would: the chat stand-in of this
     * process delivers it to the user's devices online now.
     */
    public void announce(String userId, String info) {
        for (Listener l : LISTENERS) {
            l.announce(userId, info);
        }
    }

    /**
     * Records a group as the chat side holds it now (id, name, owner and all member user ids), so
     * that BUSS /group/{id} answers for it. For the chat stand-in; does nothing when not running.
     */
    public static void putGroup(String groupId, String name, String owner, java.util.List<String> members) {
        SocialRoutes.putGroup(groupId, name, owner, members);
    }

    /** A chat message the chat stand-in carried from a user to users: a note card lets them read the note. */
    public static void chatted(String from, java.util.List<String> to, String body) {
        SocialRoutes.chatted(from, to, body);
    }

    private void listen() throws IOException {
        pool = Executors.newFixedThreadPool(8);
        try {
            sso = HttpServer.create(new InetSocketAddress("127.0.0.1", SSO_PORT), 0);
            buss = HttpServer.create(new InetSocketAddress("127.0.0.1", BUSS_PORT), 0);
        } catch (IOException e) {
            // neither port stays held when one of them is busy
            if (sso != null) sso.stop(0);
            sso = null;
            buss = null;
            pool.shutdownNow();
            throw e;
        }
        sso.createContext("/", new Dispatch("sso"));
        buss.createContext("/", new Dispatch("buss"));
        sso.setExecutor(pool);
        buss.setExecutor(pool);
        sso.start();
        buss.start();
    }

    private final class Dispatch implements HttpHandler {
        private final String host;

        Dispatch(String host) {
            this.host = host;
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            int status = 200;
            Object answer;
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            try {
                path = java.net.URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
            } catch (IllegalArgumentException ignored) {
            }
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            String method = ex.getRequestMethod().toUpperCase();
            String body = read(ex.getRequestBody());
            Req req = new Req(state, method, path, ex.getRequestURI().getRawQuery(), body,
                    ex.getRequestHeaders().getFirst("token"));
            try {
                Route route = find(method, path, req);
                if (route == null) throw ApiError.notFound(method + " " + path);
                Object out;
                synchronized (state) {
                    out = route.handler.handle(req);
                }
                if (out instanceof Html) {
                    byte[] page = ((Html) out).page.getBytes(StandardCharsets.UTF_8);
                    ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                    ex.sendResponseHeaders(200, page.length);
                    OutputStream os = ex.getResponseBody();
                    os.write(page);
                    os.close();
                    return;
                }
                if (out instanceof Raw) {
                    Raw w = (Raw) out;
                    ex.getResponseHeaders().set("Content-Type", w.type);
                    ex.sendResponseHeaders(w.status, w.bytes.length);
                    OutputStream os = ex.getResponseBody();
                    os.write(w.bytes);
                    os.close();
                    return;
                }
                if (out instanceof Whole) {
                    answer = ((Whole) out).body;
                } else {
                    JSONObject o = new JSONObject(true);
                    o.put("data", out == null ? new JSONObject() : out);
                    answer = o;
                }
            } catch (ApiError e) {
                status = e.status;
                JSONObject err = new JSONObject(true);
                err.put("code", e.codeText != null ? e.codeText : (Object) e.code);
                err.put("description", e.getMessage());
                JSONObject o = new JSONObject();
                o.put("error", err);
                answer = o;
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                JSONObject err = new JSONObject(true);
                err.put("code", 50000);
                err.put("description", String.valueOf(e));
                JSONObject o = new JSONObject();
                o.put("error", err);
                answer = o;
            }
            byte[] bytes = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect)
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        }

        private Route find(String method, String path, Req req) {
            for (Route r : routes) {
                if (!r.host.equals(host)) continue;
                if (!r.method.equals(method)) continue;
                Matcher m = r.pattern.matcher(path);
                if (m.matches()) {
                    req.match = m;
                    return r;
                }
            }
            return null;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Runs the whole backend until the process is stopped: SSO, BUSS and, in the same process
     * (the chat server checks the tokens issued here), the chat stand-in on 127.0.0.1:15222.
     * Captchas are printed here.
     */
    public static void main(String[] args) throws IOException {
        State.printCaptchas = true;
        start();
        new standin.xmpp.XmppServer().start(standin.xmpp.XmppServer.DEFAULT_PORT);
        System.out.println("SSO stand-in on http://127.0.0.1:" + SSO_PORT
                + ", BUSS stand-in on http://127.0.0.1:" + BUSS_PORT
                + ", chat stand-in on 127.0.0.1:" + standin.xmpp.XmppServer.DEFAULT_PORT + " (Ctrl-C stops)");
    }
}
