// Stand-in for Smack 4.1 (the app's forked build): org.jivesoftware.smack.tcp.XMPPTCPConnection.
// It speaks a plain line protocol with the stand-in chat server (stubs/standin/xmpp): one XML
// element per line, no TLS, no SASL mechanisms, no stream resumption.
package org.jivesoftware.smack.tcp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A TCP connection to the configured host and port. Lines on the wire:
 * <ul>
 * <li>client: {@code <auth user="" token="" resource="" domain="" dev_name="" dev_id="" login_type=""/>};
 * server: {@code <success jid=""/>} or {@code <failure condition=""><text lang="">..</text></failure>}</li>
 * <li>both ways: {@code <iq .../>} and {@code <message .../>} stanzas as Stanza.toXML writes them</li>
 * <li>server: {@code <stream-error condition=""><text lang="">..</text></stream-error>} before it closes</li>
 * <li>both ways: {@code <close/>} before closing in order</li>
 * </ul>
 */
public class XMPPTCPConnection extends AbstractXMPPConnection {
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final long LOGIN_TIMEOUT_MS = 10000;

    private Socket socket;
    private Writer writer;
    private volatile boolean closing;
    private volatile StreamError streamError;
    private final BlockingQueue<Element> authAnswers = new LinkedBlockingQueue<Element>();

    public XMPPTCPConnection(XMPPTCPConnectionConfiguration config) {
        super(config);
    }

    @Override
    protected void connectInternal() throws SmackException, IOException {
        Socket s = new Socket();
        // Connects straight to the configured host, while Smack falls back to the service's DNS
        // SRV records when no host is set; here a null host makes InetSocketAddress throw instead.
        s.connect(new InetSocketAddress(config.getHost(), config.getPort()), CONNECT_TIMEOUT_MS);
        socket = s;
        writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
        closing = false;
        streamError = null;
        authAnswers.clear();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        Thread readerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(reader);
            }
        }, "Smack Reader (" + config.getUsername() + ")");
        readerThread.setDaemon(true);
        readerThread.start();
    }

    @Override
    protected String loginInternal(String username, String password, String resource)
            throws SmackException, IOException, XMPPException {
        StringBuilder auth = new StringBuilder("<auth");
        attribute(auth, "user", username);
        attribute(auth, "token", password);
        attribute(auth, "resource", resource);
        attribute(auth, "domain", config.getServiceName());
        attribute(auth, "dev_name", config.getDev_name());
        attribute(auth, "dev_id", config.getDev_id());
        attribute(auth, "login_type", config.getLogin_type());
        // Logs in with one plain auth line carrying the token and device fields, where Smack 4.1
        // runs a SASL exchange; any refusal is still reported as a SASLErrorException, naming the
        // mechanism TOKEN.
        writeLine(auth.append("/>").toString());
        Element answer;
        try {
            answer = authAnswers.poll(LOGIN_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new SmackException(e);
        }
        if (answer == null) {
            throw new SmackException("No response from the server to the login");
        }
        if ("success".equals(answer.getTagName())) {
            return answer.getAttribute("jid");
        }
        throw new SASLErrorException("TOKEN",
                new SASLErrorException.SASLFailure(answer.getAttribute("condition"), texts(answer)));
    }

    @Override
    protected void sendStanzaInternal(Stanza stanza) throws SmackException.NotConnectedException {
        try {
            // Writes on the caller's thread and turns any IOException into NotConnectedException,
            // whereas Smack queues the stanza for a separate writer thread.
            writeLine(stanza.toXML().toString());
        } catch (IOException e) {
            throw new SmackException.NotConnectedException();
        }
    }

    @Override
    protected void shutdown() {
        closing = true;
        try {
            // Ends the session with a close line, where Smack writes the closing stream tag
            // instead.
            writeLine("<close/>");
        } catch (IOException ignored) {
            // the socket may already be gone
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // nothing left to release
        }
    }

    private synchronized void writeLine(String line) throws IOException {
        if (writer == null) {
            throw new IOException("not connected");
        }
        writer.write(line);
        writer.write('\n');
        writer.flush();
    }

    private void readLoop(BufferedReader reader) {
        Exception cause = null;
        try {
            DocumentBuilder parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                Element element = parser.parse(new InputSource(new StringReader(line))).getDocumentElement();
                String name = element.getTagName();
                if ("success".equals(name) || "failure".equals(name)) {
                    authAnswers.offer(element);
                } else if ("iq".equals(name)) {
                    processStanza(parseIQ(element, line));
                } else if ("message".equals(name)) {
                    processStanza(parseMessage(element));
                } else if ("stream-error".equals(name)) {
                    streamError = new StreamError(element.getAttribute("condition"), texts(element));
                } else if ("close".equals(name) && streamError == null) {
                    // The server ended the session in order (after a device logout).
                    disconnect();
                    return;
                }
            }
        } catch (Exception e) {
            cause = e;
        }
        if (closing) {
            return;
        }
        if (streamError != null) {
            notifyConnectionError(new XMPPException.StreamErrorException(streamError));
        } else {
            notifyConnectionError(cause != null ? cause : new IOException("Connection closed by the server"));
        }
    }

    /** The child element is kept as the raw XML between the iq's tags. */
    private static IQ parseIQ(Element element, String line) {
        int start = line.indexOf('>');
        CharSequence content = null;
        if (line.charAt(start - 1) != '/') {
            content = line.substring(start + 1, line.lastIndexOf("</iq>"));
        }
        UnparsedIQ iq = new UnparsedIQ(IQ.Type.fromString(element.getAttribute("type")), content);
        fillCommon(iq, element);
        return iq;
    }

    private static Message parseMessage(Element element) {
        Message message = new Message();
        if (element.hasAttribute("type")) {
            message.setType(Message.Type.fromString(element.getAttribute("type")));
        }
        NodeList bodies = element.getElementsByTagName("body");
        if (bodies.getLength() > 0) {
            message.setBody(bodies.item(0).getTextContent());
        }
        fillCommon(message, element);
        return message;
    }

    private static void fillCommon(Stanza stanza, Element element) {
        stanza.setStanzaId(element.hasAttribute("id") ? element.getAttribute("id") : null);
        stanza.setTo(element.hasAttribute("to") ? element.getAttribute("to") : null);
        stanza.setFrom(element.hasAttribute("from") ? element.getAttribute("from") : null);
        stanza.setLanguage(element.hasAttribute("xml:lang") ? element.getAttribute("xml:lang") : null);
    }

    /** The text children keyed by their lang attribute. */
    private static Map<String, String> texts(Element element) {
        Map<String, String> texts = new LinkedHashMap<String, String>();
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element && "text".equals(((Element) child).getTagName())) {
                texts.put(((Element) child).getAttribute("lang"), child.getTextContent());
            }
        }
        return texts;
    }

    private static void attribute(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append(' ').append(name).append("=\"").append(Stanza.escape(value)).append('"');
        }
    }
}
