// Stand-in for Smack 4.1 (the app's forked build): org.jivesoftware.smack.AbstractXMPPConnection.
package org.jivesoftware.smack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Connection state, listeners and stanza delivery; the transport (connect, login, send, close) is
 * left to the subclass. Sync stanza listeners run one stanza after another on a single delivery
 * thread, async ones on pool threads. Connection listeners are called on the thread that caused
 * the change (connect, login, disconnect) or on the reader thread for errors.
 */
public abstract class AbstractXMPPConnection implements XMPPConnection {

    protected final ConnectionConfiguration config;
    protected volatile boolean connected = false;
    protected volatile boolean authenticated = false;
    protected volatile String user;

    private final Set<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<ConnectionListener>();
    private final Map<StanzaListener, StanzaFilter> syncRecvListeners = new LinkedHashMap<StanzaListener, StanzaFilter>();
    private final Map<StanzaListener, StanzaFilter> asyncRecvListeners = new LinkedHashMap<StanzaListener, StanzaFilter>();

    private final ExecutorService syncDelivery = Executors.newSingleThreadExecutor(daemonThreads("Smack Sync Delivery"));
    private final ExecutorService asyncDelivery = Executors.newCachedThreadPool(daemonThreads("Smack Async Delivery"));

    protected AbstractXMPPConnection(ConnectionConfiguration configuration) {
        this.config = configuration;
    }

    public ConnectionConfiguration getConfiguration() {
        return config;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * Opens the transport, then tells the connection listeners (which may log in from there).
     */
    public synchronized AbstractXMPPConnection connect() throws SmackException, IOException, XMPPException {
        if (connected) {
            throw new SmackException("Client is already connected");
        }
        connectInternal();
        connected = true;
        for (ConnectionListener listener : connectionListeners) {
            listener.connected(this);
        }
        return this;
    }

    /**
     * Logs in with the configured user name and password (the app's token) and resource.
     */
    public synchronized void login() throws SmackException, IOException, XMPPException {
        if (!connected) {
            throw new SmackException.NotConnectedException();
        }
        if (authenticated) {
            throw new SmackException("Client is already logged in");
        }
        user = loginInternal(config.getUsername(), config.getPassword(), config.getResource());
        authenticated = true;
        for (ConnectionListener listener : connectionListeners) {
            listener.authenticated(this, false);
        }
    }

    public void disconnect() {
        if (!connected) {
            return;
        }
        shutdown();
        connected = false;
        authenticated = false;
        for (ConnectionListener listener : connectionListeners) {
            listener.connectionClosed();
        }
    }

    @Override
    public void sendStanza(Stanza stanza) throws SmackException.NotConnectedException {
        if (!connected) {
            throw new SmackException.NotConnectedException();
        }
        sendStanzaInternal(stanza);
    }

    @Override
    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null) {
            connectionListeners.add(listener);
        }
    }

    @Override
    public void addSyncStanzaListener(StanzaListener listener, StanzaFilter filter) {
        synchronized (syncRecvListeners) {
            syncRecvListeners.put(listener, filter);
        }
    }

    @Override
    public void addAsyncStanzaListener(StanzaListener listener, StanzaFilter filter) {
        synchronized (asyncRecvListeners) {
            asyncRecvListeners.put(listener, filter);
        }
    }

    /**
     * Hands a received stanza to every listener whose filter (null: any) accepts it.
     */
    protected void processStanza(final Stanza stanza) {
        for (final StanzaListener listener : accepting(asyncRecvListeners, stanza)) {
            asyncDelivery.submit(new Runnable() {
                @Override
                public void run() {
                    deliver(listener, stanza);
                }
            });
        }
        final List<StanzaListener> syncListeners = accepting(syncRecvListeners, stanza);
        if (!syncListeners.isEmpty()) {
            syncDelivery.submit(new Runnable() {
                @Override
                public void run() {
                    for (StanzaListener listener : syncListeners) {
                        deliver(listener, stanza);
                    }
                }
            });
        }
    }

    /**
     * The transport broke or the server closed the stream: the state is reset and the listeners
     * are told with the cause.
     */
    protected void notifyConnectionError(Exception e) {
        if (!connected) {
            return;
        }
        shutdown();
        connected = false;
        authenticated = false;
        for (ConnectionListener listener : connectionListeners) {
            listener.connectionClosedOnError(e);
        }
    }

    private static List<StanzaListener> accepting(Map<StanzaListener, StanzaFilter> listeners, Stanza stanza) {
        List<StanzaListener> result = new ArrayList<StanzaListener>();
        synchronized (listeners) {
            for (Map.Entry<StanzaListener, StanzaFilter> entry : listeners.entrySet()) {
                if (entry.getValue() == null || entry.getValue().accept(stanza)) {
                    result.add(entry.getKey());
                }
            }
        }
        return result;
    }

    private static void deliver(StanzaListener listener, Stanza stanza) {
        try {
            listener.processPacket(stanza);
        } catch (RuntimeException e) {
            // One failing listener must not stop delivery to the others.
            e.printStackTrace();
        }
    }

    private static ThreadFactory daemonThreads(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    protected abstract void connectInternal() throws SmackException, IOException, XMPPException;

    /** Returns the full JID the server bound for the session. */
    protected abstract String loginInternal(String username, String password, String resource)
            throws SmackException, IOException, XMPPException;

    protected abstract void sendStanzaInternal(Stanza stanza) throws SmackException.NotConnectedException;

    /** Closes the transport; no listener is called from here. */
    protected abstract void shutdown();
}
