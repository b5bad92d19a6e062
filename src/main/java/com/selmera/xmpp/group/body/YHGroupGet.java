package com.selmera.xmpp.group.body;

import com.selmera.xmpp.base.YHBodyBase;

/**
 * Has no fields of its own; the group asked for is the IQ's recipient.
 */
public class YHGroupGet extends YHBodyBase {

}
