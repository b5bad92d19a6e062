package com.app.yunhuoer.base.event;

/**
 * Asks the message service to log this device out of the XMPP server (devlogout).
 */
public class LogoutEvent extends BaseEvent {
}
