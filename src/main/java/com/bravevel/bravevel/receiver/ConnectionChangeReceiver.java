package com.bravevel.bravevel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.XmppConnectionUtil;

/**
 * Connects the message channel whenever the network is there: MessageService registers it for
 * "android.net.conn.CONNECTIVITY_CHANGE", whose last state is delivered at once on registration,
 * so starting MessageService after login connects, and a network coming back reconnects. A
 * connection that is already up is left alone.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AgentUtils.isNetworkAvailable(context)) {
            return;
        }
        XmppConnectionUtil.connectXmpp(context, false, AgentUtils.getDeviceName(),
                AgentUtils.getDeviceId(context), AgentSharedPreferences.getLoginType(context));
    }
}
