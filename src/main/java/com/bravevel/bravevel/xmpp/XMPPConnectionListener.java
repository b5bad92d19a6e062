/*
 * Turns Smack connection lifecycle callbacks into events on the application event bus. Reaching
 * the server starts an immediate login. Authentication and reconnection post a connected status to
 * both the chat session list and the message service, while a normal close, a failed reconnection
 * or a pending reconnection posts only to the session list. A device conflict, reported either as
 * a SASL failure during login or as a stream error that closes the connection, posts a conflict
 * status and a LoginConflictEvent that carries the server's descriptive text.
 */
package com.bravevel.bravevel.xmpp;

import android.util.Log;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.fragment.ChatSessionListFragment;
import com.bravevel.bravevel.service.MessageService;
import com.bravevel.bravevel.utils.AgentUtils;

import java.io.IOException;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.sasl.SASLErrorException;

public class XMPPConnectionListener implements ConnectionListener {

    private AbstractXMPPConnection conn;
    public XMPPConnectionListener(AbstractXMPPConnection conn) {
        this.conn = conn;
    }
    @Override
    public void authenticated(XMPPConnection arg0, boolean arg1) {
        Log.i("Xmpp", "authenticated");
        Log.i("Xmpp", "authenticated"+arg1);
        YHApplication.get().getEventBus().post(new ChatSessionListFragment.ConnStatusEvent(ChatSessionListFragment.ConnStatusEvent.Status.connected));
        YHApplication.get().getEventBus().post(new MessageService.ConnectionStatusEvent(MessageService.ConnectionStatusEvent.Status.connected));
    }

    @Override
    public void connected(final XMPPConnection connection) {

        Log.i("Xmpp", "connected");
        try {
           ((AbstractXMPPConnection) connection).login();
        } catch (SmackException | IOException | XMPPException e) {
            // Only SASL failures are checked for a conflict; other login errors are just printed.
            if (e instanceof SASLErrorException) {
                SASLErrorException saslException = (SASLErrorException) e;
                // The text is fetched with the argument "device-conflict", and a blank result
                // posts nothing, so only failures that carry this text reach the UI as a conflict.
                String errorInfo = saslException.getSASLFailure().getDescriptiveText("device-conflict");
                AgentUtils.getDeviceId(YHApplication.get().getApplicationContext());
                if(!AgentUtils.isBlank(errorInfo)){
                    YHApplication.get().getEventBus().post(new ChatSessionListFragment.ConnStatusEvent(ChatSessionListFragment.ConnStatusEvent.Status.conflict));
                    MainActivity.LoginConflictEvent event = new MainActivity.LoginConflictEvent();
                    event.message = errorInfo;
                    YHApplication.get().getEventBus().post(event);
                }

            }
            e.printStackTrace();
        }



    }
    @Override
    public void connectionClosed() {
        YHApplication.get().getEventBus().post(new ChatSessionListFragment.ConnStatusEvent(ChatSessionListFragment.ConnStatusEvent.Status.disconnect));
    }
    @Override
    public void connectionClosedOnError(Exception arg0) {
        Log.i("XMPP", "connectionClosedOnError");


        AgentUtils.getDeviceId(YHApplication.get().getApplicationContext());
        // Both checks must pass: the message must contain "conflict" and the exception must be a
        // stream error. Unlike connectionClosed, no disconnect status is posted on this path.
        if(arg0.getMessage() != null && arg0.getMessage().contains("conflict")){
            if(arg0 instanceof XMPPException.StreamErrorException){
                XMPPException.StreamErrorException se = (XMPPException.StreamErrorException)arg0;
                // The text is read for language "en"; a blank text suppresses both events.
                String errorInfo = se.getStreamError().getDescriptiveText("en");
                if(!AgentUtils.isBlank(errorInfo)){
                    YHApplication.get().getEventBus().post(new ChatSessionListFragment.ConnStatusEvent(ChatSessionListFragment.ConnStatusEvent.Status.conflict));
                    MainActivity.LoginConflictEvent event = new MainActivity.LoginConflictEvent();
                    event.message = errorInfo;
                    YHApplication.get().getEventBus().post(event);
                }
            }
        }
    }
    @Override
    public void reconnectingIn(int seconds) {
        // The seconds value is not used; the session list is only told that a reconnect is
        // pending.
        YHApplication.get().getEventBus().post(new ChatSessionListFragment.ConnStatusEvent(ChatSessionListFragment.ConnStatusEvent.Status.connecting));
    }
    @Override
    public void reconnectionFailed(Exception arg0) {
        YHApplication.get().getEventBus().post(new ChatSessionListFragment.ConnStatusEvent(ChatSessionListFragment.ConnStatusEvent.Status.disconnect));
    }
    @Override
    public void reconnectionSuccessful() {
        Log.i("XMPP", "reconnectionSuccessful");
        YHApplication.get().getEventBus().post(new ChatSessionListFragment.ConnStatusEvent(ChatSessionListFragment.ConnStatusEvent.Status.connected));
        YHApplication.get().getEventBus().post(new MessageService.ConnectionStatusEvent(MessageService.ConnectionStatusEvent.Status.connected));
    }
}
