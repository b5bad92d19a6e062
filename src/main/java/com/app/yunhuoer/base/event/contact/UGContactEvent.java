package com.app.yunhuoer.base.event.contact;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.contact.body.YHGContactUpdate;

/**
 * Asks the message service to update a group's settings in the user's contacts (ucontact).
 */
public class UGContactEvent extends BaseEvent {

    private YHGContactUpdate body;
    private String to;

    public UGContactEvent(YHGContactUpdate body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHGContactUpdate getBody() {
        return body;
    }

    public String getTo() {
        return to;
    }
}
