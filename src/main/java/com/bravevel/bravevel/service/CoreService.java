package com.bravevel.bravevel.service;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.service.BaseService;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.XmppConnectionUtil;

import org.jivesoftware.smack.AbstractXMPPConnection;

/**
 * Keeps the message channel up while the app is in use. Started by MainActivity after login, it
 * looks every 30 seconds whether the XMPP connection is missing or dropped and, when the app is
 * in front, the network is up and a user is logged in, connects again. The first connection
 * after login is made by the ConnectionChangeReceiver that MessageService registers.
 */
public class CoreService extends BaseService {

    private static final String TAG = "CoreService";

    /** 1000 * 30 ms: the connection is looked at every 30 seconds. */
    private static final int INTERVAL = 1000 * 30;

    private HandlerThread handlerThread;
    private Handler handler;
    private final Runnable keepAlive = new Runnable() {
        @Override
        public void run() {
            checkConnection();
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start restarts the 30 s count instead of adding a second loop.
        handler.removeCallbacks(keepAlive);
        handler.postDelayed(keepAlive, INTERVAL);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(keepAlive);
        handlerThread.quit();
    }

    /**
     * Reconnects when there is no live connection. Nothing is done in the background (the app
     * closes the connection itself when it leaves the screen), without network or without a
     * logged-in user.
     */
    void checkConnection() {
        YHApplication app = YHApplication.get();
        if (app.isScreenOff() || !AgentUtils.isNetworkAvailable(this)) {
            return;
        }
        if (AgentUtils.isBlank(AgentSharedPreferences.getUserInfo(this).getToken())) {
            return;
        }
        AbstractXMPPConnection connection = app.getXMPPConnection();
        if (connection == null || !connection.isConnected()) {
            XmppConnectionUtil.connectXmpp(this, false, AgentUtils.getDeviceName(),
                    AgentUtils.getDeviceId(this), AgentSharedPreferences.getLoginType(this));
        }
    }
}
