package com.bravevel.bravevel.xmpp.live;

import com.selmera.xmpp.base.YHBodyBase;

/**
 * The "data" part of a circle signal; LiveSignalHelper reads it as raw JSON, so no field is
 * declared here.
 */
public class YHSignalLiveData extends YHBodyBase {
}
