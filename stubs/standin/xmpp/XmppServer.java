// STAND-IN: a small chat server standing in for the app's XMPP server, which can't be had. It is not
// part of the app. It speaks the line protocol of the Smack stand-in (stubs/org/jivesoftware/smack/tcp/
// XMPPTCPConnection): one XML element per line, a token login checked against standin.Accounts, and the
// app's JSON IQs and notify messages, routed by user id whatever domain the JIDs name (see ChatRouter).
// Run with the HTTP stand-in: java -cp <build class path> standin.http.StandInHttp (starts both); alone:
// java -cp <build class path> standin.xmpp.XmppServer [port]   (listens on 127.0.0.1:15222). Groups made
// here are told to the HTTP stand-in of the same process, and its signals (meetings) are carried here.
package standin.xmpp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import com.alibaba.fastjson.JSONObject;

import standin.http.StandInHttp;

/**
 * Accepts connections on 127.0.0.1 and runs one reader thread per session; the protocol itself is
 * in ChatRouter.
 */
public class XmppServer {
    public static final int DEFAULT_PORT = 15222;

    private final ChatRouter router = new ChatRouter();
    /** what the HTTP stand-in in this process hands over: its signals, joins, messages sent over HTTP and announcements */
    private final StandInHttp.Listener fromHttp = new StandInHttp.Listener() {
        @Override
        public void event(String sigtype, JSONObject body, List<String> toUserIds) {
            router.signalFromHttp(sigtype, body, toUserIds);
        }

        @Override
        public void joined(String groupId, String userId) {
            router.joinedOverHttp(groupId, userId);
        }

        @Override
        public void sent(String type, String from, String to, String body) {
            router.sentOverHttp(type, from, to, body);
        }

        @Override
        public void announce(String userId, String info) {
            router.announce(userId, info);
        }
    };
    private final List<Session> sessions = new ArrayList<Session>();
    private ServerSocket serverSocket;
    private Thread acceptThread;

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        XmppServer server = new XmppServer();
        server.start(port);
        System.out.println("Stand-in chat server listening on 127.0.0.1:" + server.getPort());
        // Serves until the process is stopped.
        server.acceptThread.join();
    }

    /** Starts listening on 127.0.0.1 at the port (0: any free port). */
    public synchronized void start(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        final ServerSocket listening = serverSocket;
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop(listening);
            }
        }, "standin-xmpp-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        StandInHttp.listen(fromHttp);
    }

    public synchronized int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Stops listening, closes every session and forgets all stored data. */
    public synchronized void stop() {
        StandInHttp.unlisten(fromHttp);
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
        List<Session> open;
        synchronized (sessions) {
            open = new ArrayList<Session>(sessions);
        }
        for (Session session : open) {
            session.close();
        }
        router.reset();
    }

    private void acceptLoop(ServerSocket listening) {
        while (!listening.isClosed()) {
            try {
                final Session session = new Session(listening.accept());
                synchronized (sessions) {
                    sessions.add(session);
                }
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        session.readLoop();
                    }
                }, "standin-xmpp-session");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                // the socket was closed by stop()
            }
        }
    }

    /**
     * One client connection. Before login it only accepts {@code <auth/>}; after it, stanzas go to
     * the router.
     */
    final class Session {
        private final Socket socket;
        private final Writer writer;
        volatile String userId;
        volatile String fullJid;
        volatile String domain;
        volatile String devId;
        volatile String devName;
        private volatile boolean closed;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        void readLoop() {
            try {
                DocumentBuilder parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while (!closed && (line = reader.readLine()) != null) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    Element element = parser.parse(new InputSource(new StringReader(line))).getDocumentElement();
                    String name = element.getTagName();
                    if ("close".equals(name)) {
                        break;
                    } else if ("auth".equals(name)) {
                        router.login(this, element);
                    } else if (userId == null) {
                        send("<stream-error condition=\"not-authorized\"><text lang=\"en\">Log in first</text></stream-error>");
                        break;
                    } else if ("iq".equals(name)) {
                        router.handleIQ(this, element);
                    }
                }
            } catch (Exception e) {
                if (!closed) {
                    e.printStackTrace();
                }
            } finally {
                close();
            }
        }

        synchronized void send(String line) {
            if (closed) {
                return;
            }
            try {
                writer.write(line);
                writer.write('\n');
                writer.flush();
            } catch (IOException e) {
                close();
            }
        }

        /** Ends the session, telling the client why first when a stream error is given. */
        void close(String condition, String text) {
            send("<stream-error condition=\"" + ChatRouter.escape(condition) + "\"><text lang=\"en\">"
                    + ChatRouter.escape(text) + "</text></stream-error>");
            close();
        }

        void close() {
            if (closed) {
                return;
            }
            closed = true;
            router.logout(this);
            synchronized (sessions) {
                sessions.remove(this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // nothing left to release
            }
        }
    }
}
