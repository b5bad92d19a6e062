/*
 * A sync request body holding a single signal entry, whose toString writes it as JSON with fixed
 * settings.
 */
package com.selmera.xmpp.signal.body;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders = {"signal"})
public class YHSigSync extends YHBodyBase {
	
	private YHSigSyncSignal signal = null;

	public YHSigSyncSignal getSignal() {
		return signal;
	}

	public void setSignal(YHSigSyncSignal signal) {
		this.signal = signal;
	}
	
	@Override
	public String toString() {
		// Null strings are written as "", null numbers as 0 and null lists as []. With
		// circular-reference detection off, a shared object is written out in full each time
		// instead of as a "$ref".
		SerializerFeature[] features = {
				SerializerFeature.DisableCircularReferenceDetect,
				SerializerFeature.WriteNullNumberAsZero,
				SerializerFeature.WriteNonStringKeyAsString,
				SerializerFeature.WriteNullListAsEmpty,
				SerializerFeature.WriteNullStringAsEmpty
		};
		return JSON.toJSONString(this, features);
	}
}
