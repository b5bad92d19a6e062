package com.selmera.xmpp.group.body;

import com.selmera.xmpp.base.YHBodyBase;

/**
 * Has no fields of its own; the group joined is the IQ's recipient and the member is the sender.
 */
public class YHGroupJoin extends YHBodyBase {

}
