/*
 * Network event whose request code is always RESULT_ERROR, -1.
 */
package com.app.yunhuoer.base.event;

public class TokenNotAvailableEvent extends NetworkEvent {

    public TokenNotAvailableEvent() {
        super(NetworkEvent.RESULT_ERROR);
    }
}
