package com.app.yunhuoer.base;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.app.yunhuoer.base.AgoraVoice.MediaHandlerMgr;
import com.baidu.mapapi.SDKInitializer;
import com.bravevel.bravevel.utils.AgentUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.tendcloud.tenddata.TCAgent;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import de.greenrobot.event.EventBus;
import io.agora.rtc.RtcEngine;

/**
 * The application: holds what every screen, service and job shares (event bus, HTTP clients, job
 * managers, the XMPP connection, the voice engine) and sets up the libraries once at start.
 */
public class YHApplication extends Application {

    private static final String TAG = "YHApplication";

    /** Domain of every user and group JID ("<id>@im.example"). */
    private static final String XMPP_DOMAIN = "im.example";

    /** Port used when the configured XMPP server gives none. */
    private static final int XMPP_DEFAULT_PORT = 5222;

    private static YHApplication instance;

    /** Height of the status bar, measured by the splash screen. */
    public static int statusHeight;

    /** Every open activity, weakly held; BaseActivity adds itself in onCreate, removes in onDestroy. */
    private static final ArrayList<WeakReference<Activity>> activityList = new ArrayList<WeakReference<Activity>>();

    private EventBus eventBus;
    private RequestQueue requestQueue;
    private AsyncHttpClient httpClient;
    private JobManager postJobManager;
    private JobManager netJobManager;
    private JobManager receiveJobManager;

    private AbstractXMPPConnection xmppConnection;
    private String token;
    /** The chat shown on screen, so its messages raise no notification. */
    private String chatId;
    private boolean isScreenOff;

    /** Sync in flight per bare JID, and how many notifies arrived while it ran. */
    private final Map<String, Boolean> syncRun = new ConcurrentHashMap<String, Boolean>();
    private final Map<String, Integer> syncArc = new ConcurrentHashMap<String, Integer>();
    private final Map<String, Boolean> sigSyncRun = new ConcurrentHashMap<String, Boolean>();
    private final Map<String, Integer> sigSyncArc = new ConcurrentHashMap<String, Integer>();

    private final ClipBoard clipBoard = new ClipBoard();

    private RtcEngine agoraAudio;
    private final MediaHandlerMgr mediaHandlerMgr = new MediaHandlerMgr();
    private String joinMeetingId;

    public static YHApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        eventBus = new EventBus();
        initImageLoader();
        SDKInitializer.initialize(this);
        TCAgent.init(this);
    }

    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The disk cache sits in the image cache folder with the default file names, where the
        // sticker screen looks for a downloaded picture.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(new File(AgentUtils.getImageCachePath())))
                .defaultDisplayImageOptions(options)
                .threadPoolSize(3)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static void add(WeakReference<Activity> activity) {
        synchronized (activityList) {
            activityList.add(activity);
        }
    }

    public static void remove(WeakReference<Activity> activity) {
        synchronized (activityList) {
            activityList.remove(activity);
        }
    }

    public ArrayList<WeakReference<Activity>> getActivityList() {
        return activityList;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /** Volley queue, made on first use. */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /** Shared loopj client, made on first use. */
    public synchronized AsyncHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        return httpClient;
    }

    /** Jobs that send (chat, posts, uploads). */
    public synchronized JobManager getPostJobManager() {
        if (postJobManager == null) {
            postJobManager = createJobManager("post");
        }
        return postJobManager;
    }

    /** Jobs that call the HTTP servers. */
    public synchronized JobManager getNetJobManager() {
        if (netJobManager == null) {
            netJobManager = createJobManager("net");
        }
        return netJobManager;
    }

    /** Jobs that store what the XMPP server sends. */
    public synchronized JobManager getReceiveJobManager() {
        if (receiveJobManager == null) {
            receiveJobManager = createJobManager("receive");
        }
        return receiveJobManager;
    }

    private JobManager createJobManager(String id) {
        Configuration configuration = new Configuration.Builder(this)
                .minConsumerCount(1)
                .maxConsumerCount(3)
                .loadFactor(3)
                .consumerKeepAlive(120)
                .id(id)
                .build();
        return new JobManager(this, configuration);
    }

    public AbstractXMPPConnection getXMPPConnection() {
        return xmppConnection;
    }

    public void setXMPPConnection(AbstractXMPPConnection connection) {
        this.xmppConnection = connection;
    }

    /**
     * Builds a new connection to server ("host:port") for the user jid, logging in with the token;
     * the device name, id and login type go to the server with the login.
     */
    public void configXmppConnection(String jid, String token, String resource, String server,
            String dev_name, String dev_id, String login_type) {
        String host = server;
        int port = XMPP_DEFAULT_PORT;
        int colon = server.lastIndexOf(':');
        if (colon > 0) {
            host = server.substring(0, colon);
            port = Integer.parseInt(server.substring(colon + 1));
        }
        String domain = XMPP_DOMAIN;
        XMPPTCPConnectionConfiguration conf = XMPPTCPConnectionConfiguration.builder()
                .setHost(host)
                .setPort(port)
                .setServiceName(domain)
                .setUsernameAndPassword(jid, token)
                .setResource(resource)
                .build();
        conf.setDev_name(dev_name);
        conf.setDev_id(dev_id);
        conf.setLogin_type(login_type);
        xmppConnection = new XMPPTCPConnection(conf);
    }

    /** The login token, set at login and renewed from the servers' "token" header. */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public boolean isScreenOff() {
        return isScreenOff;
    }

    public void setIsScreenOff(boolean isScreenOff) {
        this.isScreenOff = isScreenOff;
    }

    public void lockSyncRun(String jid) {
        syncRun.put(jid, Boolean.TRUE);
    }

    public void releaseSyncRun(String jid) {
        syncRun.remove(jid);
    }

    public boolean getSyncRun(String jid) {
        return syncRun.containsKey(jid);
    }

    /** Counts a notify that came while the sync of jid was running. */
    public void lockSyncArc(String jid) {
        Integer arc = syncArc.get(jid);
        syncArc.put(jid, arc == null ? 1 : arc + 1);
    }

    public void releaseSyncArc(String jid) {
        syncArc.remove(jid);
    }

    public int getSyncArc(String jid) {
        Integer arc = syncArc.get(jid);
        return arc == null ? 0 : arc;
    }

    public void lockSigSyncRun(String jid) {
        sigSyncRun.put(jid, Boolean.TRUE);
    }

    public void releaseSigSyncRun(String jid) {
        sigSyncRun.remove(jid);
    }

    public boolean getSigSyncRun(String jid) {
        return sigSyncRun.containsKey(jid);
    }

    public void lockSigSyncArc(String jid) {
        Integer arc = sigSyncArc.get(jid);
        sigSyncArc.put(jid, arc == null ? 1 : arc + 1);
    }

    public void releaseSigSyncArc(String jid) {
        sigSyncArc.remove(jid);
    }

    public int getSigSyncArc(String jid) {
        Integer arc = sigSyncArc.get(jid);
        return arc == null ? 0 : arc;
    }

    public ClipBoard getClipBoard() {
        return clipBoard;
    }

    /** Appends the stack trace of e, with the time, to log/error.log in the app folder. */
    public void saveErrorLog(Throwable e) {
        File dir = new File(AgentUtils.getAppPath(), "log");
        dir.mkdirs();
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(new File(dir, "error.log"), true));
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            e.printStackTrace(writer);
        } catch (IOException ioe) {
            Log.w(TAG, "error log not written", ioe);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /** Voice engine of the current meeting, or null before the first one. */
    public RtcEngine getAgoraAudio() {
        return agoraAudio;
    }

    /** Makes a new voice engine for the meeting key; its events go to the media handlers. */
    public void createAudioSDKInstance(String key) {
        agoraAudio = RtcEngine.create(this, key, mediaHandlerMgr);
    }

    public MediaHandlerMgr getMediaHandlerMgr() {
        return mediaHandlerMgr;
    }

    public void setJoinMeetingId(String joinMeetingId) {
        this.joinMeetingId = joinMeetingId;
    }

    /** The app's own copy history: the texts copied from chat, newest last. */
    public static class ClipBoard {
        private static final int MAX = 20;
        private final LinkedList<String> items = new LinkedList<String>();

        public synchronized void push(String text) {
            items.addLast(text);
            if (items.size() > MAX) {
                items.removeFirst();
            }
        }
    }
}
