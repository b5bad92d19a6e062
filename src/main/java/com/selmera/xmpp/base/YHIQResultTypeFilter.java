/*
 * A StanzaFilter that accepts only IQ stanzas of one IQ.Type, along with shared instances for each
 * result type and for error. The managers can pass these constants to Smack wherever a filter is
 * needed, so they don't have to build new ones each time. Stanzas that are not IQs are always
 * rejected.
 */
package com.selmera.xmpp.base;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Accepts the IQs of one type.
 */
public class YHIQResultTypeFilter implements StanzaFilter {

	/**
	 * Each constant keeps its own type for good and has no other state, so one instance can be
	 * shared by any number of listeners.
	 */
	public static final StanzaFilter ROSTER_RESULT = new YHIQResultTypeFilter(IQ.Type.roster_result);
	public static final StanzaFilter INVITE_RESULT = new YHIQResultTypeFilter(IQ.Type.invite_result);
	public static final StanzaFilter RINVITE_RESULT = new YHIQResultTypeFilter(IQ.Type.rinvite_result);
	public static final StanzaFilter DCONTACT_RESULT = new YHIQResultTypeFilter(IQ.Type.dcontact_result);
	public static final StanzaFilter UCONTACT_RESULT = new YHIQResultTypeFilter(IQ.Type.ucontact_result);
	public static final StanzaFilter CHAT_RESULT = new YHIQResultTypeFilter(IQ.Type.chat_result);
	public static final StanzaFilter GCHAT_RESULT = new YHIQResultTypeFilter(IQ.Type.gchat_result);
	public static final StanzaFilter DEVLOGOUT_RESULT = new YHIQResultTypeFilter(IQ.Type.devlogout_result);
	public static final StanzaFilter SYNC_RESULT = new YHIQResultTypeFilter(IQ.Type.sync_result);
	public static final StanzaFilter GETKEY_RESULT = new YHIQResultTypeFilter(IQ.Type.getkey_result);
	public static final StanzaFilter SIGNAL_RESULT = new YHIQResultTypeFilter(IQ.Type.signal_result);
	public static final StanzaFilter GSIGNAL_RESULT = new YHIQResultTypeFilter(IQ.Type.gsignal_result);
	public static final StanzaFilter SIGSYNC_RESULT = new YHIQResultTypeFilter(IQ.Type.sigsync_result);
	public static final StanzaFilter GCREATE_RESULT = new YHIQResultTypeFilter(IQ.Type.gcreate_result);
	public static final StanzaFilter GGET_RESULT = new YHIQResultTypeFilter(IQ.Type.gget_result);
	public static final StanzaFilter GINVITE_RESULT = new YHIQResultTypeFilter(IQ.Type.ginvite_result);
	public static final StanzaFilter GJOIN_RESULT = new YHIQResultTypeFilter(IQ.Type.gjoin_result);
	public static final StanzaFilter GREMOVE_RESULT = new YHIQResultTypeFilter(IQ.Type.gremove_result);
	public static final StanzaFilter GUPDATE_RESULT = new YHIQResultTypeFilter(IQ.Type.gupdate_result);
	public static final StanzaFilter GOWNER_RESULT = new YHIQResultTypeFilter(IQ.Type.gowner_result);
	public static final StanzaFilter GADDROSTER_RESULT = new YHIQResultTypeFilter(IQ.Type.gaddroster_result);
	public static final StanzaFilter GDELETEROSTER_RESULT = new YHIQResultTypeFilter(IQ.Type.gdeleteroster_result);
	/**
	 * Matches error IQs of any kind, whatever request they answer.
	 */
	public static final StanzaFilter ERROR = new YHIQResultTypeFilter(IQ.Type.error);

	/**
	 * Compared by identity in accept. If this is null, the filter accepts only IQs whose type is
	 * null.
	 */
	private final IQ.Type type;

	public YHIQResultTypeFilter(IQ.Type type) {
		this.type = type;
	}

	@Override
	public boolean accept(Stanza stanza) {
		// The instanceof check comes first, so non-IQ stanzas are rejected before the cast.
		return stanza instanceof IQ && ((IQ) stanza).getType() == type;
	}
}
