/*
 * Starts or restarts the app's shared XMPP connection for the stored user, running network work on
 * short-lived background threads. connectXmpp first checks that a user id and token are stored,
 * then picks one case. The cases are a forced reconnect (disconnect, then connect 200 ms later), a
 * first connection, reconnecting an existing connection that has dropped, or, when the connection
 * is already authenticated, only announcing "connected" on the event bus. connXMPP has the
 * application build a connection when none exists or the current one is disconnected, attaches a
 * listener to it and connects. The connection itself lives in the application and is read again on
 * each access.
 */
package com.bravevel.bravevel.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.fragment.ChatSessionListFragment;
import com.bravevel.bravevel.service.MessageService;
import com.bravevel.bravevel.xmpp.XMPPConnectionListener;

import java.io.IOException;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class XmppConnectionUtil {



    /**
     * isAnyWay forces a disconnect and reconnect even when a connection is up; dev_id may be blank
     * and is then filled in by connXMPP.
     */
    public static void connectXmpp(final Context context, boolean isAnyWay, final String dev_name, final String dev_id, final String login_type) {

        // With no stored user info nothing happens and no status event is posted.
        if(AgentSharedPreferences.getUserInfo(context) == null){
            return;
        }
        final String jid = AgentSharedPreferences.getUserInfo(context).getUser_id();
        final String token = AgentSharedPreferences.getUserInfo(context).getToken();


        if(!(AgentUtils.isBlank(jid) || AgentUtils.isBlank(token))){
            if (isAnyWay) {
                // Both runnables go to this thread's looper, so the disconnect runs before the
                // delayed connect; the 200 ms delay is counted from posting.
                final HandlerThread handlerThread = new HandlerThread("handlerThread");
                handlerThread.start();
                Handler backgroundHandler = new Handler(handlerThread.getLooper());
                backgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getXMPPConnection() != null) {
                            getXMPPConnection().disconnect();
                        }
                    }
                });
                backgroundHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            connXMPP(context, dev_name, dev_id, login_type);
                        } finally {
                            // Quitting in finally ends the thread even if connXMPP throws.
                            handlerThread.quit();
                        }
                    }
                }, 200);
            } else if (getXMPPConnection() == null) {
                final HandlerThread handlerThread = new HandlerThread("handlerThread");
                handlerThread.start();
                Handler backgroundHandler = new Handler(handlerThread.getLooper());
                backgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            connXMPP(context, dev_name, dev_id, login_type);
                        } finally {
                            handlerThread.quit();
                        }
                    }
                });
            } else if (!getXMPPConnection().isConnected()) {
                HandlerThread handlerThread = new HandlerThread("handlerThread");
                handlerThread.start();
                Handler backgroundHandler = new Handler(handlerThread.getLooper());
                backgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            YHApplication.get().getEventBus().post(new ChatSessionListFragment.ConnStatusEvent(ChatSessionListFragment.ConnStatusEvent.Status.connecting));
                            // Writes the login type into the existing configuration before
                            // connect, so the reconnect uses the value passed in this call.
                            getXMPPConnection().getConfiguration().setLogin_type(login_type);
                            getXMPPConnection().connect();
                        } catch (SmackException e) {
                            // Failures are only printed, and no further status event is posted
                            // from here.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (XMPPException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (getXMPPConnection().isAuthenticated()) {
                // Runs synchronously on the caller's thread; a connection that is connected but
                // not authenticated matches no case, and nothing is posted.
                YHApplication.get().getEventBus().post(new ChatSessionListFragment.ConnStatusEvent(ChatSessionListFragment.ConnStatusEvent.Status.connected));
                YHApplication.get().getEventBus().post(new MessageService.ConnectionStatusEvent(MessageService.ConnectionStatusEvent.Status.connected));
            }
        }


    }

    /**
     * Reads the application's connection on every call, so a connection configured by connXMPP is
     * seen at once.
     */
    private static AbstractXMPPConnection getXMPPConnection() {
        return YHApplication.get().getXMPPConnection();
    }

    public static void connXMPP(Context context, String dev_name, String dev_id, String login_type){

        // Posted before the credential check, so "connecting" is announced even when the stored id
        // or token turns out blank.
        YHApplication.get().getEventBus().post(new ChatSessionListFragment.ConnStatusEvent(ChatSessionListFragment.ConnStatusEvent.Status.connecting));
        // Expects stored user info; connectXmpp checks for it before it reaches this method.
        String jid = AgentSharedPreferences.getUserInfo(context).getUser_id();
        String token = AgentSharedPreferences.getUserInfo(context).getToken();

        if(!(AgentUtils.isBlank(jid) || AgentUtils.isBlank(token))){


            // A live connection is reused as it is; only a missing or dropped one is replaced with
            // a freshly configured one.
            if(getXMPPConnection()==null || !getXMPPConnection().isConnected()){

                if (AgentUtils.isBlank(dev_id)) {
                    // A blank device id falls back to the id read from the device.
                    dev_id = AgentUtils.getDeviceId(context);
                }

                YHApplication.get().configXmppConnection(jid, token, "mobile",
                        AgentSharedPreferences.getXmppServer(context), dev_name, dev_id, login_type);

                // The listener is attached only to a newly configured connection, so a reused
                // connection keeps whatever listener it already has.
                getXMPPConnection().addConnectionListener(new XMPPConnectionListener(getXMPPConnection()));
            }
            try {
                if(!(AgentUtils.isBlank(jid) || AgentUtils.isBlank(token))){
                    getXMPPConnection().connect();
                }

            } catch (SmackException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XMPPException e) {
                e.printStackTrace();
            }
        }




    }
}
