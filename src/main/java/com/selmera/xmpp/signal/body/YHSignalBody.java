/*
 * An empty YHBodyBase subclass used as the type of sigbody.
 */
package com.selmera.xmpp.signal.body;

import com.selmera.xmpp.base.YHBodyBase;

public class YHSignalBody extends YHBodyBase {
}
