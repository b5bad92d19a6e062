// Stand-in for the storage service the app uploads files to (its form upload of one file) and,
// on the BUSS stand-in, the download of what was stored.
package standin.http;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Upload tokens are shaped as the storage SDK reads them ("access:sign:policy", the policy the
 * URL-safe Base64 of {"scope","deadline"}), so that its uploader accepts them. The SDK posts a
 * multipart form ("token", "key", "file") to its upload host; here that host is a small listener
 * on 127.0.0.1 ({@link #port()}, chosen by the system), because the SDK takes an answer only with
 * an "X-Reqid" header written in exactly that case, which the BUSS server's header handling does
 * not keep. The file is kept when its token is the one issued for its key, and answered with
 * {"key","hash"}. GET /file/{key} on BUSS (the download URLs /file/download/singletoken gives)
 * serves the stored bytes.
 */
public final class UploadRoutes {
    private UploadRoutes() {
    }

    private static ServerSocket listener;

    /** A token for one key, as /file/upload/singletoken and /file/upload/token hand it out. */
    static String uploadToken(String key) {
        JSONObject policy = new JSONObject(true);
        policy.put("scope", "standin:" + key);
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        return "standin:" + UUID.randomUUID().toString().replace("-", "") + ":" + encoded;
    }

    static void register(StandInHttp s) {
        final State st = s.state;
        s.buss("GET", "/file/(.+)", r -> {
            byte[] file = st.fileBytes.get(r.p(1));
            if (file == null) throw ApiError.notFound("file " + r.p(1));
            return new StandInHttp.Raw(200, "application/octet-stream", file);
        });
    }

    /**
     * The port of the upload host (started on first use, for the life of the process); uploads
     * go to the BUSS stand-in running at the time.
     */
    public static synchronized int port() throws IOException {
        if (listener == null) {
            listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            final Socket c = listener.accept();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    serve(c);
                                }
                            }, "standin-upload").start();
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            }, "standin-upload-host");
            t.setDaemon(true);
            t.start();
        }
        return listener.getLocalPort();
    }

    private static void serve(Socket c) {
        try {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            Map<String, String> head = new LinkedHashMap<String, String>();
            String request = line(in);
            for (String l = line(in); l != null && !l.isEmpty(); l = line(in)) {
                int colon = l.indexOf(':');
                if (colon > 0) head.put(l.substring(0, colon).trim().toLowerCase(), l.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(head.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] body = "chunked".equalsIgnoreCase(head.get("transfer-encoding")) ? chunked(in)
                    : exactly(in, Integer.parseInt(head.getOrDefault("content-length", "0")));
            int status;
            String answer;
            if (request == null || !request.startsWith("POST ")) {
                status = 405;
                answer = "{\"error\":\"form upload only\"}";
            } else {
                StandInHttp http = StandInHttp.get();
                if (http == null) {
                    status = 503;
                    answer = "{\"error\":\"no server\"}";
                } else {
                    synchronized (http.state) {
                        String[] result = upload(http.state, multipart(body));
                        status = Integer.parseInt(result[0]);
                        answer = result[1];
                    }
                }
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            String reply = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                    + "Content-Type: application/json\r\n"
                    + "X-Reqid: " + UUID.randomUUID().toString().replace("-", "") + "\r\n"
                    + "Content-Length: " + bytes.length + "\r\n"
                    + "Connection: close\r\n\r\n";
            out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
            out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Keeps one uploaded file; returns the status and the JSON answer. */
    private static String[] upload(State st, Map<String, byte[]> form) {
        String token = text(form.get("token"));
        String key = text(form.get("key"));
        byte[] file = form.get("file");
        JSONObject f = key == null ? null : st.files.get(key);
        if (f == null || token == null || !token.equals(f.getString("token"))) {
            return new String[] {"401", "{\"error\":\"bad token\"}"};
        }
        if (file == null) {
            return new String[] {"400", "{\"error\":\"file missing\"}"};
        }
        st.fileBytes.put(key, file);
        f.put("size", file.length);
        JSONObject o = new JSONObject(true);
        o.put("key", key);
        o.put("hash", sha1(file));
        return new String[] {"200", o.toJSONString()};
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) != -1) {
            if (ch == '\n') break;
            if (ch != '\r') b.write(ch);
        }
        return ch == -1 && b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] exactly(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) break;
            off += r;
        }
        return b;
    }

    private static byte[] chunked(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        while (true) {
            String size = line(in);
            int n = size == null ? 0 : Integer.parseInt(size.split(";")[0].trim(), 16);
            if (n == 0) {
                line(in);
                return b.toByteArray();
            }
            b.write(exactly(in, n));
            line(in);
        }
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8).trim();
    }

    /** The parts of a multipart form by name; the boundary is the body's first line. */
    private static Map<String, byte[]> multipart(byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (eol < 2) return parts;
        byte[] delimiter = ("\r\n" + new String(body, 0, eol, StandardCharsets.ISO_8859_1))
                .getBytes(StandardCharsets.ISO_8859_1);
        int start = eol + 2;
        while (start < body.length) {
            int end = indexOf(body, delimiter, start);
            if (end < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < end) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int n = head.indexOf("name=\"");
                if (n >= 0) {
                    String name = head.substring(n + 6, head.indexOf('"', n + 6));
                    byte[] value = new byte[end - headEnd - 4];
                    System.arraycopy(body, headEnd + 4, value, 0, value.length);
                    parts.put(name, value);
                }
            }
            start = end + delimiter.length + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String sha1(byte[] b) {
        try {
            return Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(b));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
