/*
 * Wraps one contact-update body and its recipient; neither field has a setter, so whatever the
 * constructor receives, null included, is what getBody and getTo return.
 */
package com.app.yunhuoer.base.event.contact;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.contact.body.YHContactUpdate;

/**
 * Asks the message service to update a contact's settings (ucontact).
 */
public class UContactEvent extends BaseEvent {

    private YHContactUpdate body;
    private String to;

    public UContactEvent(YHContactUpdate body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHContactUpdate getBody() {
        return body;
    }

    public String getTo() {
        return to;
    }
}
