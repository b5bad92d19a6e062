package com.bravevel.bravevel.xmpp.meeting;

import com.selmera.xmpp.base.YHBodyBase;

/**
 * Sender part of a meeting signal; the app reads no field of it (SigSyncResultJob takes the
 * meeting's id and status from the signal body).
 */
public class YHSignalMeetingSender extends YHBodyBase {
}
