/*
 * Pairs a roster-fetch body with its recipient; the constructor sets both fields and nothing
 * changes them afterwards, so the event carries a fixed request.
 */
package com.app.yunhuoer.base.event.contact;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.contact.body.YHRoster;

/**
 * Asks the message service to fetch the roster (roster).
 */
public class RosterEvent extends BaseEvent {

    private YHRoster body;
    private String to;

    public RosterEvent(YHRoster body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHRoster getBody() {
        return body;
    }

    public String getTo() {
        return to;
    }
}
