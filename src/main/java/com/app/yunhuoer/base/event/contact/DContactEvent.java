package com.app.yunhuoer.base.event.contact;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.contact.body.YHContactDelete;

/**
 * Asks the message service to delete a contact on the server (dcontact).
 */
public class DContactEvent extends BaseEvent {

    private YHContactDelete body;
    private String to;

    public DContactEvent(YHContactDelete body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHContactDelete getBody() {
        return body;
    }

    public String getTo() {
        return to;
    }
}
